/*
 * Handles the /pressurewarp command for players. It dispatches first on the number of arguments
 * and then on the first word, compared without regard to case. Each action checks its own
 * permission and, where a warp name is given, confirms the warp exists. The change or lookup is
 * then handed to WarpsManager. Replies are LanguageManager messages looked up by key and prefixed
 * with Main.prefix.
 */
package de.taltario.PressureWarp.Commands;

import de.taltario.PressureWarp.Main;
import de.taltario.PressureWarp.Utils.LanguageManager;
import de.taltario.PressureWarp.Utils.WarpsManager;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class PressureWarpCommand implements CommandExecutor {

    /**
     * Both economy fields are resolved once, when the class is initialised. That first happens
     * when Main.initVariables constructs this executor during onEnable, and the provider is read
     * from whatever Economy registration exists at that moment.
     */
    private static final RegisteredServiceProvider<Economy> economyProvider = Bukkit.getServicesManager().getRegistration(Economy.class);
    private static final Economy economy = economyProvider.getProvider();

    /**
     * Every path returns true, so Bukkit never falls back to printing the command's usage text.
     * Problems are shown only as chat messages, or not at all.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Only players can use the command; any other sender, such as the console, gets no reply.
        if (!(sender instanceof Player)) {

            return true;

        }

        Player p = (Player) sender;

        // Dispatch goes by argument count first, so one word can mean different things. For
        // example, /pw info inspects the targeted button, while /pw info spawn prints stored data
        // for the warp spawn.
        if (args.length == 0) {

            // nothing
            return true;

        } else if (args.length == 1) {

            // /pw info -> get info about which warp is linked
            if (args[0].equalsIgnoreCase("info")) {

                // check permission
                if (!p.hasPermission("pressurewarp.*") && !p.hasPermission("pressurewarp.admin") && !p.hasPermission("pressurewarp.mod") && !p.hasPermission("pressurewarp.info")) {

                    // Each action accepts pressurewarp.*, pressurewarp.admin, pressurewarp.mod or
                    // its own node. cmd and cmd-executor further down leave pressurewarp.mod out.
                    p.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
                    return true;

                }

                // get info
                if (!WarpsManager.searchforButton(p)) {

                    // doesn't look at a button
                    p.sendMessage(Main.prefix + LanguageManager.getMessage("isntbutton"));
                    // A true result sends nothing here and falls through to the final return true.
                    return true;

                }

            } else {

                // check permission
                if (!p.hasPermission("pressurewarp.*") && !p.hasPermission("pressurewarp.admin") && !p.hasPermission("pressurewarp.mod") && !p.hasPermission("pressurewarp.teleport")) {

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
                    return true;

                }

                // teleport to warp
                String warp = args[0];

                // Any single argument other than info is taken as a warp name. So /pw make or /pw
                // spawn both try to teleport, and a warp named info cannot be reached this way.
                if (WarpsManager.exists(warp)) {

                    // the warp exists, teleport the player to it
                    p.teleport(WarpsManager.getLoc(warp));
                    // getLoc is called only after exists has confirmed the name.
                    return true;

                } else {

                    // didn't exists
                    p.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
                    return true;

                }

            }

        } else if (args.length == 2) {

            // make and create are aliases. The warp name is args[1], and the stored location is
            // where the player stands, including the direction they face.
            if (args[0].equalsIgnoreCase("make") || args[0].equalsIgnoreCase("create")) {

                // make warp -> /pw make warp_name
                // check permission
                if (!p.hasPermission("pressurewarp.*") && !p.hasPermission("pressurewarp.admin") && !p.hasPermission("pressurewarp.mod") && !p.hasPermission("pressurewarp.create")) {

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
                    return true;

                }

                // check for '.'
                // please no '.' on the name
                if (args[1].contains(".")) {

                    // Bukkit configuration paths use '.' as their separator, so a dotted name is
                    // refused before anything is stored. This reply is fixed English text rather
                    // than a language key.
                    p.sendMessage(Main.prefix + "The warp couldn't contains a '.'");
                    return true;

                }

                // make the warp
                WarpsManager.createWarp(args[1], p.getLocation());

                // message
                p.sendMessage(Main.prefix + LanguageManager.getMessage("created"));
                // There is no existence check before createWarp, so a name already in use is
                // passed straight to it. The created message is sent either way.
                return true;

            } else if (args[0].equalsIgnoreCase("delete") || args[0].equalsIgnoreCase("remove")) {

                // delete a warp -> /pw delete warp_name
                // check permission
                if (!p.hasPermission("pressurewarp.*") && !p.hasPermission("pressurewarp.admin") && !p.hasPermission("pressurewarp.mod") && !p.hasPermission("pressurewarp.remove")) {

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
                    return true;

                }

                // check if the warp exists
                String warp = args[1];
                // delete and remove are aliases; an unknown name only gets didntexists.
                if (WarpsManager.exists(warp)) {

                    // yes it does. destroy it, my plugin!
                    WarpsManager.delete(warp);

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("removed"));
                    return true;

                } else {

                    // no, it didn't

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
                    return true;

                }

            } else if (args[0].equalsIgnoreCase("link")) {

                // link a warp with a pressure plate
                // link -> /pw link warp_name
                // check permission
                if (!p.hasPermission("pressurewarp.*") && !p.hasPermission("pressurewarp.admin") && !p.hasPermission("pressurewarp.mod") && !p.hasPermission("pressurewarp.link")) {

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
                    return true;

                }

                // check if it exists
                if (!WarpsManager.exists(args[1])) {

                    // The warp must exist before linking; the check on the targeted block happens
                    // inside linkWarp, which receives the player for that reason.
                    p.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
                    return true;

                }

                // link the warp
                if (!WarpsManager.linkWarp(p, args[1])) {

                    // isn't looking at a button

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("isntbutton"));
                    // A false result from linkWarp is shown as isntbutton. A true result sends
                    // nothing here and ends at the final return true.
                    return true;

                }

            } else if (args[0].equalsIgnoreCase("unlink")) {

                // unlink a warp
                // unlink -> /pw unlink warp_name
                // check permission
                if (!p.hasPermission("pressurewarp.*") && !p.hasPermission("pressurewarp.admin") && !p.hasPermission("pressurewarp.mod") && !p.hasPermission("pressurewarp.unlink")) {

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
                    return true;

                }

                // check if it exists
                if (!WarpsManager.exists(args[1])) {

                    // Unlinking also requires the warp to exist before unlinkWarp looks at the
                    // player's target.
                    p.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
                    return true;

                }

                // unlink it
                if (!WarpsManager.unlinkWarp(p, args[1])) {

                    // A false result from unlinkWarp is shown with the same didntexists key used
                    // for an unknown warp. Success sends nothing here.
                    p.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
                    return true;

                }

            } else if (args[0].equalsIgnoreCase("info")) {

                // warp info -> /pw info warp_name
                // check permission
                if (!p.hasPermission("pressurewarp.*") && !p.hasPermission("pressurewarp.admin") && !p.hasPermission("pressurewarp.mod") && !p.hasPermission("pressurewarp.info")) {

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
                    return true;

                }

                // check if it exists
                if (!WarpsManager.exists(args[1])) {

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
                    return true;

                }

                // send the info
                WarpsManager.sendInfo(p, args[1]);
                // With a name, info prints stored warp data instead of inspecting a block.
                return true;

            }
        } else if (args.length == 3) {

            // edit the settings for the warp
            // reward -> /pw reward warp_name reward
            if (args[0].equalsIgnoreCase("reward")) {

                // check permission
                if (!p.hasPermission("pressurewarp.*") && !p.hasPermission("pressurewarp.admin") && !p.hasPermission("pressurewarp.mod") && !p.hasPermission("pressurewarp.reward")) {

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
                    return true;
                }

                // The amount is checked before the warp lookup. A non-integer amount ends the
                // command without any message, even for an unknown warp: /pw reward spawn ten says
                // nothing, while /pw reward spawn -5 stores -5.
                if (PressureWarpCommand.isInteger(args[2])) {

                    // check if it exists
                    if (!WarpsManager.exists(args[1])) {

                        p.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
                        return true;

                    }

                    // set it
                    int reward = Integer.parseInt(args[2]);
                    // parseInt cannot throw here, because isInteger has already parsed the same
                    // string.
                    WarpsManager.setReward(args[1], reward);

                    // message
                    p.sendMessage(Main.prefix + LanguageManager.getMessage("setreward"));
                    return true;

                } else {

                    // didn't a int

                    return true;

                }

            } else if (args[0].equalsIgnoreCase("cost")) {

                // cost -> /pw cost warp_name cost

                // check permission
                if (!p.hasPermission("pressurewarp.*") && !p.hasPermission("pressurewarp.admin") && !p.hasPermission("pressurewarp.mod") && !p.hasPermission("pressurewarp.cost")) {

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
                    return true;
                }

                // Same order as reward: number first, then warp existence. Negative costs pass the
                // check.
                if (PressureWarpCommand.isInteger(args[2])) {

                    // check if it exists
                    if (!WarpsManager.exists(args[1])) {

                        p.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
                        return true;

                    }

                    // set it
                    int cost = Integer.parseInt(args[2]);
                    WarpsManager.setCost(args[1], cost);

                    // message
                    p.sendMessage(Main.prefix + LanguageManager.getMessage("setcost"));
                    return true;

                } else {

                    // didn't a int
                    return true;

                }

            } else if (args[0].equalsIgnoreCase("msg")) {

                // msg -> /pw msg warp_name msg
                // check permission
                if (!p.hasPermission("pressurewarp.*") && !p.hasPermission("pressurewarp.admin") && !p.hasPermission("pressurewarp.mod") && !p.hasPermission("pressurewarp.msg")) {

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
                    return true;

                }

                // check if it exists
                if (WarpsManager.exists(args[1])) {

                    // With exactly three arguments the message is a single word, stored as typed
                    // and without the trailing space that the longer form adds.
                    String msg = args[2];

                    WarpsManager.setMsg(args[1], msg);

                    // color codes
                    ChatColor.translateAlternateColorCodes('&', msg);

                    // message
                    p.sendMessage(Main.prefix + LanguageManager.getMessage("setmsg"));

                    return true;

                } else {

                    // didn't exists

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
                    return true;

                }

            } else if (args[0].equalsIgnoreCase("cmd-executor")) {

                /*

                 cmd-executor -> /pw cmd-executor warp_name player/console

                 */
                // check permission
                if (!p.hasPermission("pressurewarp.*") && !p.hasPermission("pressurewarp.admin") && !p.hasPermission("pressurewarp.cmd-executor")) {

                    // cmd-executor accepts only pressurewarp.*, pressurewarp.admin or its own
                    // node; pressurewarp.mod alone is not enough here.
                    p.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
                    return true;

                }

                // get warp_name
                String warp = args[1];

                // check if it exists
                if (!WarpsManager.exists(warp)) {

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
                    return true;

                }

                // Only player or console, in any case, are accepted, and each is passed on in
                // lowercase. Any other word gets cmd_executor_not_found.
                if (args[2].equalsIgnoreCase("player")) {

                    // set it
                    if (!WarpsManager.setExecutor(warp, "player")) {

                        // didn't exists

                        p.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
                        // A false result from setExecutor is reported with the didntexists key.
                        return true;

                    }

                    // message
                    p.sendMessage(Main.prefix + LanguageManager.getMessage("cmd_executor_set"));
                    return true;

                } else if (args[2].equalsIgnoreCase("console")) {

                    // set it
                    if (!WarpsManager.setExecutor(warp, "console")) {

                        // didn't exists

                        p.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
                        return true;

                    }

                    // message
                    p.sendMessage(Main.prefix + LanguageManager.getMessage("cmd_executor_set"));
                    return true;

                } else {

                    // didn't found the executor

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("cmd_executor_not_found"));
                    return true;

                }

            } else if (args[0].equalsIgnoreCase("cmd")) {

                /*

                 cmd -> /pw cmd warp_name command

                 */
                // check permission
                if (!p.hasPermission("pressurewarp.*") && !p.hasPermission("pressurewarp.admin") && !p.hasPermission("pressurewarp.cmd")) {

                    // As with cmd-executor, pressurewarp.mod alone does not grant cmd.
                    p.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
                    return true;

                }

                // get warp
                String warp = args[1];

                // check if it exists
                if (!WarpsManager.exists(warp)) {

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
                    return true;

                }

                // set it
                if (!WarpsManager.setCmd(warp, args[2])) {

                    // didn't exists

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
                    // A false result from setCmd is reported with the didntexists key.
                    return true;

                }

                // message
                p.sendMessage(Main.prefix + LanguageManager.getMessage("cmd_set"));
                return true;

            }
        } else if (args.length > 3) {

            // With more than three arguments, msg and cmd join everything from args[2] onward into
            // one text, so it may contain spaces.
            if (args[0].equalsIgnoreCase("msg")) {

                // msg -> /pw msg warp_name msg
                // check permission
                if (!p.hasPermission("pressurewarp.*") && !p.hasPermission("pressurewarp.admin") && !p.hasPermission("pressurewarp.mod") && !p.hasPermission("pressurewarp.msg")) {

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
                    return true;

                }

                // check if it exists
                if (WarpsManager.exists(args[1])) {

                    // yes, it does

                    String msg = "";
                    // Each word is followed by one space. For example, /pw msg spawn Hello there
                    // stores "Hello there " with a trailing space.
                    for (int i = 2; i < args.length; ++i) {

                        msg += args[i] + " ";

                    }

                    WarpsManager.setMsg(args[1], msg);

                    // color codes
                    ChatColor.translateAlternateColorCodes('&', msg);

                    // message
                    p.sendMessage(Main.prefix + LanguageManager.getMessage("setmsg"));

                    return true;

                } else {

                    // didn't exists

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
                    return true;

                }

            } else if (args[0].equalsIgnoreCase("cmd")) {

                /*

                 cmd -> /pw cmd warp_name command

                 */
                // check permission
                if (!p.hasPermission("pressurewarp.*") && !p.hasPermission("pressurewarp.admin") && !p.hasPermission("pressurewarp.cmd")) {

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
                    return true;

                }

                // get warp
                String warp = args[1];

                // check if it exists
                if (!WarpsManager.exists(warp)) {

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
                    return true;

                }

                // set it
                String command = "";

                // join the remaining arguments
                for (int i = 2; i < args.length; ++i) {

                    // add it up
                    command += args[i] + " ";

                }

                // set
                if (!WarpsManager.setCmd(warp, command)) {

                    // didn't exists

                    p.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
                    // setCmd receives the joined text; for example, /pw cmd spawn say hi gives
                    // "say hi ". A false result is shown as didntexists.
                    return true;

                }

                // message
                p.sendMessage(Main.prefix + LanguageManager.getMessage("cmd_set"));
                return true;

            }

        }

        // Reached by unknown subcommands and by a count with no matching word. It is also reached
        // after a successful link or unlink and after button info returns true.
        return true;
    }

    /**
     * Accepts exactly what Integer.parseInt accepts: an optional sign followed by decimal digits
     * within int range. "3000000000" and "1.5" give false, while "-5" and "+7" give true.
     */
    private static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

}
