/*
 * Turns stepping on a registered pressure plate or right-clicking a registered button into a paid
 * warp. WarpCache maps the block's location to a warp name, and WarpsManager supplies that warp's
 * settings and its cooldown and use-once records. A successful warp runs the warp's command,
 * teleports the player, settles reward and cost through the Vault Economy service, records
 * use-once and cooldown state and fires a WarpEvent. A denied warp sends a message and cancels the
 * interaction; the physical and right-click branches run the same sequence.
 */
package de.taltario.PressureWarp.Listener;

import de.taltario.PressureWarp.Main;
import de.taltario.PressureWarp.Utils.LanguageManager;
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

public class InteractListener implements Listener{

	/**
	 * Both Vault fields are looked up again from the services manager on every interaction that
	 * hits a cached warp block, so they hold whatever provider was registered at that moment and
	 * are shared by every event this listener instance handles.
	 */
	private RegisteredServiceProvider<Economy> economyProvider; //Vault start
	private Economy economy; //Vault end
	
	@EventHandler
	public void onInteract(PlayerInteractEvent evt){		
		// PHYSICAL covers stepping on a block; right-clicks are handled in the later branch, and
		// other actions do nothing.
		if(evt.getAction() == Action.PHYSICAL){
			//Druckplatte betreten
			if(evt.getClickedBlock().getTypeId() == 70 || evt.getClickedBlock().getTypeId() == 72){
				// Only blocks whose exact Location is a key in the warp cache are warps; any other
				// plate or button is ignored and the event is left untouched.
				if(WarpCache.warpCache.containsKey(evt.getClickedBlock().getLocation())){
					
					//Vault
					economyProvider = Bukkit.getServicesManager().getRegistration(Economy.class);
					economy = economyProvider.getProvider();
					//Vault
					
					String buttonName = WarpCache.warpCache.get(evt.getClickedBlock().getLocation());
					// The cooldown check comes before the use-once and money checks, so a player
					// still on cooldown gets the remaining-time message even if they could not
					// afford the warp.
					if(WarpsManager.canWarpBecauseOfCooldown(evt.getPlayer(), buttonName)){
						String msg = WarpsManager.getMsg(buttonName);
						Location toWarp = WarpsManager.getLoc(buttonName);
						int reward = WarpsManager.getReward(buttonName);
						int cost = WarpsManager.getCost(buttonName);			
					
						// A false result here is answered with the "can't use again" text below,
						// which matches the use-once record written further down after a
						// successful warp.
						if(WarpsManager.canUse(evt.getPlayer(), buttonName)){
							// The balance is checked against the cost before the reward is paid,
							// so the reward cannot cover a cost the player cannot already afford.
							if(economy.has(evt.getPlayer().getName(), cost)){//Player has enough money					
					
								// Order on success: command, teleport, message, reward, cost,
								// use-once record, WarpEvent, cooldown. The command runs while the
								// player is still at the plate or button.
								runCmd(evt.getPlayer(), buttonName);
							
								evt.getPlayer().teleport(toWarp);
							if(msg != null){
								evt.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
							}
					
							// Reward is deposited before the cost is withdrawn; with reward 10 and
							// cost 4 the player ends 6 richer. A zero amount skips the economy
							// call.
							if(reward != 0){
								economy.depositPlayer(evt.getPlayer().getName(), reward);
							}
					
							if(cost != 0){
								economy.withdrawPlayer(evt.getPlayer().getName(), cost);
							}
					
							if(WarpsManager.getUseOnce(buttonName)){
								WarpsManager.addUseOnce(buttonName, evt.getPlayer());
							}
							// Listeners of WarpEvent are called only after teleport and payment
							// have happened, and before the cooldown is recorded.
							WarpEvent event = new WarpEvent(evt.getPlayer(),buttonName);
							Bukkit.getPluginManager().callEvent(event);
					
						
							if(WarpsManager.hasCooldown(buttonName)){
								WarpsManager.addCooldown(evt.getPlayer(), buttonName);
															
							}
						 }else{//end of has enough money
							evt.getPlayer().sendMessage(Main.prefix + LanguageManager.getMessage("notenoughmoney"));
							// Cancelling the interaction on any denial keeps the plate or button
							// from acting. A successful warp leaves the event uncancelled.
							evt.setCancelled(true);
						 }
						}else{
							// This denial text is sent as written and is not read from the
							// language config, unlike the other two denial messages.
							evt.getPlayer().sendMessage(Main.prefix + "§cDu kannst diesen Button/diese Druckplatte nicht nochmal nutzen");
							evt.setCancelled(true);
						}		
					}else{
    						Player p = evt.getPlayer();
    						// The stored value is an absolute expiry time in epoch milliseconds,
    						// so timeLeft is the remaining time.
    						long time = Main.main.cooldownsConfig.getLong("cooldowns."+buttonName+"."+p.getUniqueId());
    						long timeLeft = time - System.currentTimeMillis();
    						// Example: timeLeft = 3,725,000 ms gives 1 h, then 125,000 ms gives 2
    						// min, then 5,000 ms gives 5 s, shown as 01:02:05.
    						int stunden = (int) (timeLeft / 3600000);
							// 1000L forces long arithmetic for the hours part. The minutes part
							// can stay in int because minuten is below 60.
							int minuten = (int) ((timeLeft-(stunden*1000L*60*60)) / 60000);
							int sekunden = (int) ((timeLeft-(stunden*1000L*60*60)-(minuten*1000*60)) / 1000);
							String stundenS = stunden+"";
							String minutenS = minuten+"";
							String sekundenS = sekunden+"";
							
							// Pads any value from 0 to 9 to two digits, so 5 becomes "05" while 12
							// stays "12". A negative value such as "-1" matches none of the
							// strings and is left as it is.
							if(stundenS.equalsIgnoreCase("0")||stundenS.equalsIgnoreCase("1")||
									stundenS.equalsIgnoreCase("2")||stundenS.equalsIgnoreCase("3")||
									stundenS.equalsIgnoreCase("4")||stundenS.equalsIgnoreCase("5")||
									stundenS.equalsIgnoreCase("6")||stundenS.equalsIgnoreCase("7")||
									stundenS.equalsIgnoreCase("8")||stundenS.equalsIgnoreCase("9")){
								stundenS = "0" + stundenS;
							}
							
							if(minutenS.equalsIgnoreCase("0")||minutenS.equalsIgnoreCase("1")||
									minutenS.equalsIgnoreCase("2")||minutenS.equalsIgnoreCase("3")||
									minutenS.equalsIgnoreCase("4")||minutenS.equalsIgnoreCase("5")||
									minutenS.equalsIgnoreCase("6")||minutenS.equalsIgnoreCase("7")||
									minutenS.equalsIgnoreCase("8")||minutenS.equalsIgnoreCase("9")){
								minutenS = "0" + minutenS;
							}
							
							if(sekundenS.equalsIgnoreCase("0")||sekundenS.equalsIgnoreCase("1")||
									sekundenS.equalsIgnoreCase("2")||sekundenS.equalsIgnoreCase("3")||
									sekundenS.equalsIgnoreCase("4")||sekundenS.equalsIgnoreCase("5")||
									sekundenS.equalsIgnoreCase("6")||sekundenS.equalsIgnoreCase("7")||
									sekundenS.equalsIgnoreCase("8")||sekundenS.equalsIgnoreCase("9")){
								sekundenS = "0" + sekundenS;
							}
						   
							// %t in the language text becomes HH:MM:SS, with § color codes drawing
							// the digits red and the colons gray.
							p.sendMessage(Main.prefix + LanguageManager.getMessage("cooldown_denied").replaceAll("%t", "§c"+ stundenS +"§7:§c"+ minutenS +"§7:§c"+ sekundenS));
							evt.setCancelled(true);
					}
				}
			}
		}else if(evt.getAction() == Action.RIGHT_CLICK_BLOCK){
			if(evt.getClickedBlock().getTypeId() == 77 || evt.getClickedBlock().getTypeId() == 143){ //Holz-Button oder Stein-Button
				// Same warp flow as the pressure-plate branch, starting from a right-click on one
				// of the two button types instead of a step.
				if(WarpCache.warpCache.containsKey(evt.getClickedBlock().getLocation())){
					
					//Vault
					economyProvider = Bukkit.getServicesManager().getRegistration(Economy.class);
					economy = economyProvider.getProvider();
					//Vault
					
					String buttonName = WarpCache.warpCache.get(evt.getClickedBlock().getLocation());
					if(WarpsManager.canWarpBecauseOfCooldown(evt.getPlayer(), buttonName)){
						String msg = WarpsManager.getMsg(buttonName);
						Location toWarp = WarpsManager.getLoc(buttonName);
						int reward = WarpsManager.getReward(buttonName);
						int cost = WarpsManager.getCost(buttonName);			
					
						if(WarpsManager.canUse(evt.getPlayer(), buttonName)){
							if(economy.has(evt.getPlayer().getName(), cost)){//Player has enough money					
					
								runCmd(evt.getPlayer(), buttonName);
							
								evt.getPlayer().teleport(toWarp);
							if(msg != null){
								evt.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
							}
					
							if(reward != 0){
								economy.depositPlayer(evt.getPlayer().getName(), reward);
							}
					
							if(cost != 0){
								economy.withdrawPlayer(evt.getPlayer().getName(), cost);
							}
					
							if(WarpsManager.getUseOnce(buttonName)){
								WarpsManager.addUseOnce(buttonName, evt.getPlayer());
							}
							WarpEvent event = new WarpEvent(evt.getPlayer(),buttonName);
							Bukkit.getPluginManager().callEvent(event);
					
							//Cooldown
							if(WarpsManager.hasCooldown(buttonName)){
								WarpsManager.addCooldown(evt.getPlayer(), buttonName);
							}
							//Cooldown
							
						 }else{//end of has enough money
							evt.getPlayer().sendMessage(Main.prefix + LanguageManager.getMessage("notenoughmoney"));
							evt.setCancelled(true);
						 }
						}else{
							evt.getPlayer().sendMessage(Main.prefix + "§cDu kannst diesen Button/diese Druckplatte nicht nochmal nutzen");
							evt.setCancelled(true);
						}		
					}else{
    						Player p = evt.getPlayer();
    						// Reads the same per-warp, per-player cooldown key as the
    						// pressure-plate branch, so both kinds of trigger report the same
    						// remaining time.
    						long time = Main.main.cooldownsConfig.getLong("cooldowns."+buttonName+"."+p.getUniqueId());
    						long timeLeft = time - System.currentTimeMillis();
    						int stunden = (int) (timeLeft / 3600000);
							int minuten = (int) ((timeLeft-(stunden*1000L*60*60)) / 60000);
							int sekunden = (int) ((timeLeft-(stunden*1000L*60*60)-(minuten*1000*60)) / 1000);
							String stundenS = stunden+"";
							String minutenS = minuten+"";
							String sekundenS = sekunden+"";
							
							if(stundenS.equalsIgnoreCase("0")||stundenS.equalsIgnoreCase("1")||
									stundenS.equalsIgnoreCase("2")||stundenS.equalsIgnoreCase("3")||
									stundenS.equalsIgnoreCase("4")||stundenS.equalsIgnoreCase("5")||
									stundenS.equalsIgnoreCase("6")||stundenS.equalsIgnoreCase("7")||
									stundenS.equalsIgnoreCase("8")||stundenS.equalsIgnoreCase("9")){
								stundenS = "0" + stundenS;
							}
							
							if(minutenS.equalsIgnoreCase("0")||minutenS.equalsIgnoreCase("1")||
									minutenS.equalsIgnoreCase("2")||minutenS.equalsIgnoreCase("3")||
									minutenS.equalsIgnoreCase("4")||minutenS.equalsIgnoreCase("5")||
									minutenS.equalsIgnoreCase("6")||minutenS.equalsIgnoreCase("7")||
									minutenS.equalsIgnoreCase("8")||minutenS.equalsIgnoreCase("9")){
								minutenS = "0" + minutenS;
							}
							
							if(sekundenS.equalsIgnoreCase("0")||sekundenS.equalsIgnoreCase("1")||
									sekundenS.equalsIgnoreCase("2")||sekundenS.equalsIgnoreCase("3")||
									sekundenS.equalsIgnoreCase("4")||sekundenS.equalsIgnoreCase("5")||
									sekundenS.equalsIgnoreCase("6")||sekundenS.equalsIgnoreCase("7")||
									sekundenS.equalsIgnoreCase("8")||sekundenS.equalsIgnoreCase("9")){
								sekundenS = "0" + sekundenS;
							}
						   
							p.sendMessage(Main.prefix + LanguageManager.getMessage("cooldown_denied").replaceAll("%t", "§c"+ stundenS +"§7:§c"+ minutenS +"§7:§c"+ sekundenS));
							evt.setCancelled(true);
					}
				}
			}
		}
	}
	
	/**
	 * Runs the warp's configured command, with %p replaced by the player's name. An empty command
	 * string means the warp has none, and the method returns without dispatching.
	 */
	private void runCmd(Player p, String warpName){
		if(WarpsManager.getCmd(warpName).equalsIgnoreCase("")){
			return;
		}else{
			String cmdText = WarpsManager.getCmd(warpName);
			String executor = WarpsManager.getExecutor(warpName);
			String cmd = cmdText.replaceAll("%p", p.getName());
			// An executor of "console", in any letter case, runs the command with console
			// permissions. Any other value runs it as the player, so the player's own permissions
			// apply.
			if(executor.equalsIgnoreCase("console")){
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
			}else{
				try{
					// Exceptions from the player-run command are caught and dropped, so the warp
					// goes on. The console dispatch above has no such catch.
					Bukkit.dispatchCommand(p, cmd);
				}catch(Exception ex){}
			}
		}
	}
}
