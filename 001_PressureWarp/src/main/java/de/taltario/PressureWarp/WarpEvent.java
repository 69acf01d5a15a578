package de.taltario.PressureWarp;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called by the listeners after a player was warped, so other plugins can react to it.
 */
public class WarpEvent extends Event {

    private static final HandlerList handlers = new HandlerList();

    private final Player player;

    private final String warp;

    public WarpEvent(Player player, String warp) {
        this.player = player;
        this.warp = warp;
    }

    public Player getPlayer() {
        return player;
    }

    public String getWarp() {
        return warp;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

}
