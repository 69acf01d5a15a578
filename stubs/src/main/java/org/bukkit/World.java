// Stand-in for a Bukkit world: a name and the type ids of the blocks that were set in it.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {

    private final String name;
    private final Map<String, Integer> typeIds = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** Type id of the block there; 0 (air) where none was set. */
    public int getTypeIdAt(int x, int y, int z) {
        Integer id = typeIds.get(x + " " + y + " " + z);
        return id == null ? 0 : id;
    }

    public void setTypeIdAt(int x, int y, int z, int typeId) {
        typeIds.put(x + " " + y + " " + z, typeId);
    }
}
