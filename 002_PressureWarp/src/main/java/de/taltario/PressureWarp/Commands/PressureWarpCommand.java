/*
 * Handles the player-only warp command: the number of arguments picks a branch, the first argument
 * picks the subcommand, and each subcommand is gated by permission nodes before it reads or
 * changes warp data through WarpsManager. Replies are LanguageManager messages prefixed with
 * Main.prefix, apart from a few fixed English texts. The reload subcommand swaps the YAML
 * configurations held on Main.main, which the list branch and other code then read. Every path
 * returns true, so Bukkit never prints the command's usage text.
 */
package de.taltario.PressureWarp.Commands;

import de.taltario.PressureWarp.Main;
import de.taltario.PressureWarp.Utils.LanguageManager;
import de.taltario.PressureWarp.Utils.WarpsManager;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PressureWarpCommand implements CommandExecutor {
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
	
		// Senders that are not players, such as the console, get no reply at all; returning true
		// still stops Bukkit from showing usage.
		if (!(sender instanceof Player)) {
			return true;
		}
		Player player = (Player) sender;
		// A bare command with no arguments does nothing and falls through to the final return.
		if (args.length == 0) {
			
		}else if (args.length == 1) {
			if (args[0].equalsIgnoreCase("info")) {
				// Most subcommands accept four nodes: the wildcard, admin, mod, or the
				// subcommand's own node. Reload, cmd-executor, cmd and cooldown leave out mod, so
				// moderators cannot use them.
				if (player.hasPermission("pressurewarp.*") || player.hasPermission("pressurewarp.admin") || player.hasPermission("pressurewarp.mod") || player.hasPermission("pressurewarp.info")) {
					// Only a false result produces a reply here; when searchforButton returns
					// true, nothing more is sent from this method.
					if (!WarpsManager.searchforButton(player)) {
						player.sendMessage(Main.prefix + LanguageManager.getMessage("isntbutton"));
						return true;
					}
				}else {
					player.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
					return true;
				}
				
			}else if (args[0].equalsIgnoreCase("list")) {
				if (player.hasPermission("pressurewarp.*") || player.hasPermission("pressurewarp.admin") || player.hasPermission("pressurewarp.mod") || player.hasPermission("pressurewarp.list")) {
					player.sendMessage("§aAvailable warps:");
					// getKeys(false) lists only the direct children of "warps", so each warp
					// appears once rather than once per nested field.
					// Before the first warp is made, warps.yml has no "warps" section.
					if (Main.main.warpsConfig.contains("warps")) {
						for (String warp : Main.main.warpsConfig.getConfigurationSection("warps").getKeys(false)) {
							
							player.sendMessage("§a- " + warp);
						}
					}
				}else {
					player.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
					return true;
				}
			}else if (args[0].equalsIgnoreCase("reload")) {
				if (player.hasPermission("pressurewarp.*") || player.hasPermission("pressurewarp.admin") || player.hasPermission("pressurewarp.reload")) {
					player.sendMessage("§aReloading files...");
					// Each file is read again from disk into a new configuration object, so
					// in-memory changes that were never saved are lost. The old objects are simply
					// replaced on Main.main.
					Main.main.buttonsConfig = YamlConfiguration.loadConfiguration(Main.main.buttons);
					Main.main.cooldownsConfig = YamlConfiguration.loadConfiguration(Main.main.cooldowns);
					Main.main.languageConfig = YamlConfiguration.loadConfiguration(Main.main.language);
					Main.main.usedConfig = YamlConfiguration.loadConfiguration(Main.main.used);
					Main.main.warpsConfig = YamlConfiguration.loadConfiguration(Main.main.warps);
					player.sendMessage("§aFiles reloaded successfully!");
				}else {
					player.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
					return true;
				}
			}else {
				// Any other single argument is treated as a warp name. Because info, list and
				// reload are tested first, a warp with one of those names can never be reached
				// this way.
				if (player.hasPermission("pressurewarp.*") || player.hasPermission("pressurewarp.admin") || player.hasPermission("pressurewarp.mod") || player.hasPermission("pressurewarp.teleport")) {
					if (WarpsManager.exists(args[0])) {
						// The teleport goes straight to the stored location; this branch checks no
						// cost, reward or cooldown.
						player.teleport(WarpsManager.getLoc(args[0]));
					}else {
						player.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
						return true;
					}
				}else {
					player.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
					return true;
				}
			}
		}else if (args.length == 2) {
			if (args[0].equalsIgnoreCase("make") || args[0].equalsIgnoreCase("create")) {
				if (player.hasPermission("pressurewarp.*") || player.hasPermission("pressurewarp.admin") || player.hasPermission("pressurewarp.mod") || player.hasPermission("pressurewarp.create")) {
					 
					// Warp names become keys under the warps section, and Bukkit configuration
					// paths use '.' as the separator. A name like "a.b" would therefore be split
					// into nested keys.
					if (args[1].contains(".")) {
						player.sendMessage(Main.prefix + "The warp couldn't contains a '.'");
						return true;
					}else {
						// Existence is not checked here, so a name that already exists is passed
						// to createWarp as well. The success message is sent whatever createWarp
						// does.
						WarpsManager.createWarp(args[1], player.getLocation());
						player.sendMessage(Main.prefix+ LanguageManager.getMessage("created"));
						return true;
					}
				}else {
					player.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
					return true;
				}
			}else if (args[0].equalsIgnoreCase("delete") || args[0].equalsIgnoreCase("remove")) {
				if (player.hasPermission("pressurewarp.*") || player.hasPermission("pressurewarp.admin") || player.hasPermission("pressurewarp.mod") || player.hasPermission("pressurewarp.remove")) {
					if (WarpsManager.exists(args[1])) {
						WarpsManager.delete(args[1]);
						player.sendMessage(Main.prefix + LanguageManager.getMessage("removed"));
						return true;
					}else {
						player.sendMessage(Main.prefix+LanguageManager.getMessage("didntexists"));
						return true;
					}
				}else {
					player.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
					return true;
				}
			}else if (args[0].equalsIgnoreCase("link")) {
				if (player.hasPermission("pressurewarp.*") || player.hasPermission("pressurewarp.admin") || player.hasPermission("pressurewarp.mod") || player.hasPermission("pressurewarp.link")) {
					if (WarpsManager.exists(args[1])) {
						// The warp must exist before linkWarp is called. A false result is
						// reported as "isntbutton", which tells the player the link target was not
						// a button.
						if (!WarpsManager.linkWarp(player, args[1])) {
							player.sendMessage(Main.prefix + LanguageManager.getMessage("isntbutton"));
						}
					}else {
						player.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
						return true;
					}
				}else {
					player.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
					return true;
				}
			}else if (args[0].equalsIgnoreCase("unlink")) {
				if (player.hasPermission("pressurewarp.*") || player.hasPermission("pressurewarp.admin") || player.hasPermission("pressurewarp.mod") || player.hasPermission("pressurewarp.unlink")) {
					if (WarpsManager.exists(args[1])) {
						// A false result from unlinkWarp reuses the "didntexists" message, so the
						// player cannot tell it apart from an unknown warp name.
						if (!WarpsManager.unlinkWarp(player, args[1])) {
							player.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
						}
					}else {
						player.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
						return true;
					}
				}else {
					player.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
					return true;
				}
			}else if (args[0].equalsIgnoreCase("info")) {
				if (player.hasPermission("pressurewarp.*") || player.hasPermission("pressurewarp.admin") || player.hasPermission("pressurewarp.mod") || player.hasPermission("pressurewarp.info")) {
					if (WarpsManager.exists(args[1])) {
						// The two-argument info form reports on a named warp, while the
						// one-argument form in the branch above works from the player instead.
						WarpsManager.sendInfo(player, args[1]);
					}else {
						player.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
						return true;
					}
				}else {
					player.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
					return true;
				}
			}else if (args[0].equalsIgnoreCase("removecooldown")) {
				if (player.hasPermission("pressurewarp.*") || player.hasPermission("pressurewarp.admin") || player.hasPermission("pressurewarp.mod") || player.hasPermission("pressurewarp.cooldown")) {
					if (WarpsManager.exists(args[1])) {
						// A false result means the warp had no cooldown to remove. On success,
						// "%w" in the message is replaced with the warp name.
						if (!WarpsManager.removeCooldown(args[1])) {
							player.sendMessage(Main.prefix + LanguageManager.getMessage("cooldown_nothave"));
							return true;
						}else {
							player.sendMessage(Main.prefix + LanguageManager.getMessage("cooldown_removed").replace("%w", args[1]));
							return true;
						}
					}else {
						player.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
						return true;
					}
				}else {
					player.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
					return true;
				}
			}
		}else if (args.length == 3) {
			if (args[0].equalsIgnoreCase("reward")) {
				if (player.hasPermission("pressurewarp.*") || player.hasPermission("pressurewarp.admin") || player.hasPermission("pressurewarp.mod") || player.hasPermission("pressurewarp.reward")) {
					// The number is validated before the warp is looked up. With "reward spawn
					// abc" the player gets the invalid-number text even if spawn does not exist.
					// "-5" passes and stores a negative reward, and "3000000000" fails because it
					// overflows int.
					if (isInteger(args[2])) {
						
						// Exists
						if (WarpsManager.exists(args[1])) {
							int reward = Integer.parseInt(args[2]);
							WarpsManager.setReward(args[1], reward);
							player.sendMessage(Main.prefix + LanguageManager.getMessage("setreward"));
							return true;
						}else {
							player.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
							return true;
						}
						
					}else {
						player.sendMessage(Main.prefix + "§c" + args[2] + " isn't a valid number");
						return true;
					}
					
				}else {
					player.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
					return true;
				}
			}else if (args[0].equalsIgnoreCase("cost")) {
				if (player.hasPermission("pressurewarp.*") || player.hasPermission("pressurewarp.admin") || player.hasPermission("pressurewarp.mod") || player.hasPermission("pressurewarp.cost")) {
					// Validation follows the same order as reward, with the same int range. "cost
					// spawn 50" ends up calling setCost("spawn", 50).
					if (isInteger(args[2])) {
						
						// Exists
						if (WarpsManager.exists(args[1])) {
							int cost = Integer.parseInt(args[2]);
							WarpsManager.setCost(args[1], cost);
							player.sendMessage(Main.prefix + LanguageManager.getMessage("setcost"));
							return true;
						}else {
							player.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
							return true;
						}
						
					}else {
						player.sendMessage(Main.prefix + "§c" + args[2] + " isn't a valid number");
						return true;
					}
					
				}else {
					player.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
					return true;
				}
			}else if (args[0].equalsIgnoreCase("msg")) {
				if (player.hasPermission("pressurewarp.*") || player.hasPermission("pressurewarp.admin") || player.hasPermission("pressurewarp.mod") || player.hasPermission("pressurewarp.msg")) {
					
					// Exists
					if (WarpsManager.exists(args[1])) {
						// With exactly three arguments the message is a single word. Longer
						// messages are handled by the branch for more than three arguments.
						String msg = args[2];
						WarpsManager.setMsg(args[1], msg);
						msg = ChatColor.translateAlternateColorCodes('&', msg);
						player.sendMessage(Main.prefix + LanguageManager.getMessage("setmsg"));
						return true;
					}else {
						player.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
						return true;
					}
					
					
				}else {
					player.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
					return true;
				}
			}else if (args[0].equalsIgnoreCase("cmd-executor")) {
				// Only "player" and "console" are accepted, in any letter case, and the value is
				// always stored in lowercase. Anything else gets "cmd_executor_not_found".
				if (player.hasPermission("pressurewarp.*") || player.hasPermission("pressurewarp.admin") || player.hasPermission("pressurewarp.cmd-executor")) {
					String warp = args[1];
					if (!WarpsManager.exists(warp)) {
						player.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
						return true;
					}else {
						String executor = args[2];
						if (executor.equalsIgnoreCase("player")) {
							if (!WarpsManager.setExecutor(warp, "player")) {
								player.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
								return true;
							}else {
								player.sendMessage(Main.prefix + LanguageManager.getMessage("cmd_executor_set"));
								return true;
							}
							
						}else if (executor.equalsIgnoreCase("console")) {
							if (!WarpsManager.setExecutor(warp, "console")) {
								player.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
								return true;
							}else {
								player.sendMessage(Main.prefix + LanguageManager.getMessage("cmd_executor_set"));
								return true;
							}
						}else {
							player.sendMessage(Main.prefix + LanguageManager.getMessage("cmd_executor_not_found"));
							return true;
						}
					}
				}else {
					player.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
					return true;
				}
			}else if (args[0].equalsIgnoreCase("cmd")) {
				if (player.hasPermission("pressurewarp.*") || player.hasPermission("pressurewarp.admin") || player.hasPermission("pressurewarp.cmd")) {
					String warp = args[1];
					if (!WarpsManager.exists(warp)) {
						player.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
						return true;
					}else {
						String command = args[2];
						// A false result from setCmd is reported as "didntexists", the same text
						// as an unknown warp.
						if (!WarpsManager.setCmd(warp, command)) {
							player.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
							return true;
						}else {
							player.sendMessage(Main.prefix + LanguageManager.getMessage("cmd_set"));
							return true;
						}
					}
				}else {
					player.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
					return true;
				}
			}else if (args[0].equalsIgnoreCase("cooldown")) {
				if (player.hasPermission("pressurewarp.*") || player.hasPermission("pressurewarp.admin") || player.hasPermission("pressurewarp.cooldown")) {
					String warp = args[1];
					
					// The number is checked before the warp, like reward and cost. "cooldown spawn
					// 30" stores 30 through setCooldown.
					if (isInteger(args[2])) {
						int time = Integer.parseInt(args[2]);
						if (!WarpsManager.exists(warp)) {
							player.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
							return true;
						}else {
							if (!WarpsManager.setCooldown(warp, time)) {
								player.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
								return true;
							}else {
								String msg = LanguageManager.getMessage("cooldown_set");
								// replaceAll treats "%s" as a regex, which matches the literal
								// text "%s", so a template like "Cooldown set to %s" becomes
								// "Cooldown set to 30". This success path has no return of its own
								// and ends at the final return true.
								msg = msg.replaceAll("%s", time+"");
								player.sendMessage(Main.prefix + msg);
							}
						}
					}else {
						player.sendMessage(Main.prefix + "§c" + args[2] + " isn't a valid number");
						return true;
					}
				}else {
					player.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
					return true;
				}
			}
		}else if (args.length > 3) {
			if (args[0].equalsIgnoreCase("msg")) {
				if (player.hasPermission("pressurewarp.*") || player.hasPermission("pressurewarp.admin") || player.hasPermission("pressurewarp.mod") || player.hasPermission("pressurewarp.msg")) {
					
					// Exists
					if (WarpsManager.exists(args[1])) {
						String msg = "";
						// The words from index 2 onward are joined with a space after each one.
						// "msg spawn Hello &aworld" stores "Hello &aworld ", including the
						// trailing space.
						for (int i = 2 ; i<args.length ; i++) {
							msg = msg + args[i] + " ";
						}
						WarpsManager.setMsg(args[1], msg);
						msg = ChatColor.translateAlternateColorCodes('&', msg);
						player.sendMessage(Main.prefix + LanguageManager.getMessage("setmsg"));
						return true;
					}else {
						player.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
						return true;
					}
					
					
				}else {
					player.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
					return true;
				}
			}else if (args[0].equalsIgnoreCase("cmd")) {
				if (player.hasPermission("pressurewarp.*") || player.hasPermission("pressurewarp.admin") || player.hasPermission("pressurewarp.cmd")) {
					String warp = args[1];
					if (!WarpsManager.exists(warp)) {
						player.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
						return true;
					}else {
						String command = "";
						// The command is joined the same way as msg. "cmd spawn give %p diamond"
						// stores "give %p diamond ", trailing space included.
						for (int i = 2 ; i<args.length ; i++) {
							command = command + args[i] + " ";
						}
						if (!WarpsManager.setCmd(warp, command)) {
							player.sendMessage(Main.prefix + LanguageManager.getMessage("didntexists"));
							return true;
						}else {
							player.sendMessage(Main.prefix + LanguageManager.getMessage("cmd_set"));
							return true;
						}
					}
				}else {
					player.sendMessage(Main.prefix + LanguageManager.getMessage("noperm"));
					return true;
				}
			}
		}
		
		// Unknown subcommands and argument counts that fit no branch reach this point without any
		// reply.
		return true;
		
	}
	
	/**
	 * Integer.parseInt is tried and its NumberFormatException is caught, so the result matches
	 * exactly what the later parse accepts. A leading '+' or '-' is allowed, while decimals,
	 * blanks and values outside the int range return false.
	 */
	private static boolean isInteger(String string) {
	    try {
	        Integer.parseInt(string);
	        return true;
	    } catch (NumberFormatException e) {
	        return false;
	    }
	}

}
