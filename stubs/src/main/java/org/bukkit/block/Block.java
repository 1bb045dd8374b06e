// Stand-in for a Bukkit block: a place in a world and its material.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public class Block {
    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public BlockData getBlockData() {
        return new BlockData(type);
    }

    public Material getType() {
        return type;
    }

    /**
     * Only stores the material, while Bukkit also changes the world and by default applies
     * physics.
     */
    public void setType(Material type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type + " at " + getLocation();
    }
}
