// Stand-in for the Bukkit API: one position in the stand-in server's world. Two blocks at the same
// position of the same world are equal.
package org.bukkit.block;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Block {

    private final Map<List<Integer>, Material> world;
    private final int x, y, z;

    public Block(Map<List<Integer>, Material> world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.getOrDefault(List.of(x, y, z), Material.AIR);
    }

    public void setType(Material type) {
        if (type.isAir()) world.remove(List.of(x, y, z));
        else world.put(List.of(x, y, z), type);
    }

    public Block getRelative(int dx, int dy, int dz) {
        return new Block(world, x + dx, y + dy, z + dz);
    }

    public Location getLocation() {
        return new Location(x, y, z);
    }

    /** Turns the block to air; false when it was air already. Nothing is dropped here. */
    public boolean breakNaturally(ItemStack tool) {
        if (getType().isAir()) return false;
        setType(Material.AIR);
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, z);
    }
}
