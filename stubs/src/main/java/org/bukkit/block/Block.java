// Stand-in for Bukkit's Block: one block position of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * A class here, where Bukkit's Block is an interface.
 */
public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getTypeId() {
        return world.getTypeIdAt(x, y, z);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }
}
