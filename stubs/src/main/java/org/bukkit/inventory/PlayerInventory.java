// Stand-in for the Bukkit API: a player's inventory, reduced to the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {

    private ItemStack mainHand = new ItemStack(Material.AIR, 0);

    /** The held stack itself, so changes to it stay; a stack used up to amount 0 is gone. */
    public ItemStack getItemInMainHand() {
        if (mainHand.getAmount() <= 0) mainHand = new ItemStack(Material.AIR, 0);
        return mainHand;
    }

    public void setItemInMainHand(ItemStack item) {
        mainHand = item;
    }
}
