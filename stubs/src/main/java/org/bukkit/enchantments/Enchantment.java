// Stand-in for the Bukkit API: the one enchantment the plug-in reads, Unbreaking.
package org.bukkit.enchantments;

public enum Enchantment {
    DURABILITY
}
