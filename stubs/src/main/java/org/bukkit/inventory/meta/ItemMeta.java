// Stand-in for the Bukkit API: the meta data of an item stack.
package org.bukkit.inventory.meta;

public interface ItemMeta {
}
