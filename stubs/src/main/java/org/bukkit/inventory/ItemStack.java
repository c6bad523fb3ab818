// Stand-in for the Bukkit API: a stack of items with its enchantments and its damage. Like the
// real one, getItemMeta hands out a copy, which setItemMeta stores back.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private int amount;
    private int damage;
    private final Map<Enchantment, Integer> enchantments = new EnumMap<>(Enchantment.class);

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean containsEnchantment(Enchantment enchantment) {
        return enchantments.containsKey(enchantment);
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    /** Null for air, which has no meta. */
    public ItemMeta getItemMeta() {
        return type.isAir() ? null : new Meta(damage);
    }

    public boolean setItemMeta(ItemMeta meta) {
        // A null meta keeps the damage, unlike Bukkit, where null clears the meta; only damage
        // goes through the meta here, while Bukkit keeps enchantments in it too.
        if (meta instanceof Damageable d) damage = d.getDamage();
        return true;
    }

    private static class Meta implements Damageable {
        private int damage;

        Meta(int damage) {
            this.damage = damage;
        }

        @Override
        public int getDamage() {
            return damage;
        }

        @Override
        public void setDamage(int damage) {
            this.damage = damage;
        }
    }
}
