package de.taltario.PressureWarp.Listener;

import de.taltario.PressureWarp.Main;
import de.taltario.PressureWarp.Utils.WarpCache;
import de.taltario.PressureWarp.Utils.WarpsManager;
import de.taltario.PressureWarp.WarpEvent;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Turns a step on a cached pressure plate, or a right-click on a cached button, into a warp. The
 * order is checks, command, teleport, message, money, use-once record and then a WarpEvent.
 */
public class InteractListener implements Listener {

    private final RegisteredServiceProvider<Economy> economyProvider;
    private final Economy economy;

    public InteractListener() {
        // A Vault Economy provider must already be registered when this listener is constructed.
        // It is looked up once and kept.
        this.economyProvider = Bukkit.getServicesManager().getRegistration(Economy.class);
        this.economy = this.economyProvider.getProvider();
    }

    /**
     * Wenn damit interagiert wurde
     */
    @EventHandler
    public void onInteract(PlayerInteractEvent evt) {

        // Bei einer Druckplatte
        if (evt.getAction() == Action.PHYSICAL) {
            // Überprüfen ob es die Plate ist
            if (evt.getClickedBlock().getTypeId() == 70 || evt.getClickedBlock().getTypeId() == 72)  {

                // Überprüfen ob der Button im Warp-Cache drin ist
                if (WarpCache.warpCache.containsKey(evt.getClickedBlock().getLocation())) {

                    // Daten des Warps anfragen
                    String buttonName = WarpCache.warpCache.get(evt.getClickedBlock().getLocation());
                    String msg = WarpsManager.getMsg(buttonName);
                    Location toWarp = WarpsManager.getLoc(buttonName);
                    int reward = WarpsManager.getReward(buttonName);
                    int cost = WarpsManager.getCost(buttonName);

                    // Überprüfen ob der Spieler den Warp noch nutzen kann
                    if (!WarpsManager.canUse(evt.getPlayer(), buttonName)) {
                        // The use-once check comes before the balance check, so a player who has
                        // used up the warp gets this message even when short of money. Cancelling
                        // also stops the plate or button action itself.
                        evt.getPlayer().sendMessage(Main.prefix + "§cDu kannst diesen Button/diese Druckplatte nicht nochmal nutzen");
                        evt.setCancelled(true);
                        return;
                    }

                    // Überprüfen ob der Spieler genug Geld für den Warp hat
                    if (!this.economy.has(evt.getPlayer().getName(), cost)) {
                        // has() tests the full cost, so a cost of 0 passes for any non-negative
                        // balance.
                        evt.getPlayer().sendMessage(Main.prefix + "§cDu hast nicht genug Geld");
                        evt.setCancelled(true);
                        return;
                    }

                    // Befehl ausführen
                    this.runCmd(evt.getPlayer(), buttonName);

                    // The command runs before the teleport, so it acts while the player is still
                    // at the plate or button.
                    evt.getPlayer().teleport(toWarp);

                    // Formatierte Nachricht an den Spieler senden
                    if (msg != null) {
                        evt.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                    }

                    // Belohnung ausschütten
                    if (reward != 0) {
                        // The reward is paid before the cost is taken. For example, a balance of
                        // 12 with reward 5 and cost 12 ends at 5.
                        this.economy.depositPlayer(evt.getPlayer().getName(), reward);
                    }

                    // Ggf. Kosten abziehen
                    if (cost != 0) {
                        this.economy.withdrawPlayer(evt.getPlayer().getName(), cost);
                    }

                    // Überprüfen ob nur 1x möglich
                    if (WarpsManager.getUseOnce(buttonName)) {
                        // Only a completed warp is recorded. The refusals above never mark the
                        // player.
                        WarpsManager.addUseOnce(buttonName, evt.getPlayer());
                    }

                    // WarpEvent auslösen
                    WarpEvent event = new WarpEvent(evt.getPlayer(), buttonName);
                    // This is fired last, so listeners see the player at the target with money
                    // already settled. A used warp leaves the interaction uncancelled.
                    Bukkit.getPluginManager().callEvent(event);

                }

            }

        // Bei einem Knopf
        } else if (evt.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // Überprüfen ob es ein Knopf ist
            if (evt.getClickedBlock().getTypeId() == 77 || evt.getClickedBlock().getTypeId() == 143)  {

                // Überprüfen ob der Button im Warp-Cache drin ist
                if (WarpCache.warpCache.containsKey(evt.getClickedBlock().getLocation())) {

                    // Daten des Warps anfragen
                    String buttonName = WarpCache.warpCache.get(evt.getClickedBlock().getLocation());
                    // This branch repeats the pressure-plate steps; keep both in step when
                    // changing either.
                    String msg = WarpsManager.getMsg(buttonName);
                    Location toWarp = WarpsManager.getLoc(buttonName);
                    int reward = WarpsManager.getReward(buttonName);
                    int cost = WarpsManager.getCost(buttonName);

                    // Überprüfen ob der Spieler den Warp noch nutzen kann
                    if (!WarpsManager.canUse(evt.getPlayer(), buttonName)) {
                        evt.getPlayer().sendMessage(Main.prefix + "§cDu kannst diesen Button/diese Druckplatte nicht nochmal nutzen");
                        evt.setCancelled(true);
                        return;
                    }

                    // Überprüfen ob der Spieler genug Geld für den Warp hat
                    if (!this.economy.has(evt.getPlayer().getName(), cost)) {
                        evt.getPlayer().sendMessage(Main.prefix + "§cDu hast nicht genug Geld");
                        evt.setCancelled(true);
                        return;
                    }

                    // Befehl ausführen
                    this.runCmd(evt.getPlayer(), buttonName);

                    evt.getPlayer().teleport(toWarp);

                    // Formatierte Nachricht an den Spieler senden
                    if (msg != null) {
                        evt.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                    }

                    // Belohnung ausschütten
                    if (reward != 0) {
                        this.economy.depositPlayer(evt.getPlayer().getName(), reward);
                    }

                    // Ggf. Kosten abziehen
                    if (cost != 0) {
                        this.economy.withdrawPlayer(evt.getPlayer().getName(), cost);
                    }

                    // Überprüfen ob nur 1x möglich
                    if (WarpsManager.getUseOnce(buttonName)) {
                        WarpsManager.addUseOnce(buttonName, evt.getPlayer());
                    }

                    // WarpEvent auslösen
                    WarpEvent event = new WarpEvent(evt.getPlayer(), buttonName);
                    Bukkit.getPluginManager().callEvent(event);
                }

            }
        }

    }

    /**
     * Einen Befehl ausführen lassen
     */
    private void runCmd(Player p, String warpName) {

        // An empty command means this warp runs none.
        if (WarpsManager.getCmd(warpName).equalsIgnoreCase("")) return;

        String cmdText = WarpsManager.getCmd(warpName);
        String executor = WarpsManager.getExecutor(warpName);

        // Every %p becomes the player's name. For a player X, "give %p 1" becomes "give X 1".
        String cmd = cmdText.replaceAll("%p", p.getName());

        // Only "console", in any letter case, runs as the console. Any other value runs the
        // command as the player, with that player's permissions.
        if (executor.equalsIgnoreCase("console")) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
        } else {
            try {
                // Errors from a player-run command are dropped, so the warp still goes on.
                Bukkit.dispatchCommand(p, cmd);
            } catch (Exception ignored) {
            }
        }

    }

}
