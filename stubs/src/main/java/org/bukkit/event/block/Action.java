// Stand-in for Bukkit's Action: how a player interacted.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK,
    RIGHT_CLICK_BLOCK,
    PHYSICAL
}
