// Stand-in for the Bukkit API: the materials that the bundled config.yml names, AIR and STONE as
// filler, with the tools' real durabilities.
package org.bukkit;

public enum Material {
    AIR, STONE,
    COAL_ORE, COPPER_ORE, IRON_ORE, GOLD_ORE, DIAMOND_ORE,
    OAK_LOG, BIRCH_LOG, SPRUCE_LOG,
    WOODEN_PICKAXE(59), STONE_PICKAXE(131), IRON_PICKAXE(250), GOLDEN_PICKAXE(32),
    DIAMOND_PICKAXE(1561), NETHERITE_PICKAXE(2031),
    WOODEN_AXE(59), STONE_AXE(131), IRON_AXE(250), GOLDEN_AXE(32),
    DIAMOND_AXE(1561), NETHERITE_AXE(2031);

    private final short maxDurability;

    Material() {
        this(0);
    }

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    public boolean isAir() {
        return this == AIR;
    }

    /** The material of that exact name, or null when there is none. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
