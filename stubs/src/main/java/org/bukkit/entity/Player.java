// Stand-in for Bukkit's Player: a name, a place, the block looked at, op or given permission nodes;
// what the player is told and where the player is teleported goes to the server's output.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    private final UUID uniqueId;
    private final Set<String> permissions = new HashSet<>();
    private boolean op;
    private Location location;
    private Block target;

    public Player(String name, Location location) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().log(name + " <- " + message);
    }

    @Override
    public boolean hasPermission(String node) {
        return op || permissions.contains(node);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void addPermission(String node) {
        permissions.add(node);
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location location) {
        this.location = location;
        Bukkit.getServer().log(name + " teleported to " + location);
        return true;
    }

    public void lookAt(Block block) {
        this.target = block;
    }

    /**
     * The block looked at, when it lies within maxDistance; else the block maxDistance away on the
     * way to it, or the block the player stands in when nothing is looked at.
     */
    public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
        Location to = target == null ? location : target.getLocation();
        double distance = location.distance(to);
        if (distance > maxDistance) {
            double f = maxDistance / distance;
            to = new Location(to.getWorld(), location.getX() + (to.getX() - location.getX()) * f,
                    location.getY() + (to.getY() - location.getY()) * f, location.getZ() + (to.getZ() - location.getZ()) * f);
        }
        return to.getWorld().getBlockAt(to.getBlockX(), to.getBlockY(), to.getBlockZ());
    }
}
