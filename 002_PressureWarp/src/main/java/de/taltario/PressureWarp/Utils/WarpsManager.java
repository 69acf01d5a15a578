package de.taltario.PressureWarp.Utils;

import de.taltario.PressureWarp.Main;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/** Reads and changes the warps (warps.yml), their linked blocks (buttons.yml), used.yml and cooldowns.yml; each change is saved at once */
public class WarpsManager {

    /** Creates the warp at loc with its starting values; an existing warp of that name is overwritten */
    public static void createWarp(String name, Location loc){
        String path = "warps." + name + ".";
        YamlConfiguration config = Main.main.warpsConfig;
        config.set(path + "world", loc.getWorld().getName());
        config.set(path + "x", loc.getX());
        config.set(path + "y", loc.getY());
        config.set(path + "z", loc.getZ());
        config.set(path + "yaw", loc.getYaw());
        config.set(path + "pitch", loc.getPitch());
        config.set(path + "reward", 0);
        config.set(path + "cost", 0);
        config.set(path + "msg", null);
        config.set(path + "cmd", "");
        config.set(path + "executor", "player");
        config.set(path + "useonce", false);
        config.set(path + "cooldown", 0);
        save(config, Main.main.warps);
    }

    public static boolean exists(String warp){
        return Main.main.warpsConfig.contains("warps." + warp);
    }

    /** Deletes the warp and the links of blocks to it */
    public static void delete(String warp){
        Main.main.warpsConfig.set("warps." + warp, null);
        save(Main.main.warpsConfig, Main.main.warps);
        ConfigurationSection buttons = Main.main.buttonsConfig.getConfigurationSection("buttons");
        if(buttons != null){
            for(String key : buttons.getKeys(false)){
                if(warp.equals(buttons.getString(key))){
                    buttons.set(key, null);
                }
            }
            save(Main.main.buttonsConfig, Main.main.buttons);
        }
        WarpCache.warpCache.values().removeAll(Collections.singleton(warp));
    }

    public static Location getLoc(String warp){
        String path = "warps." + warp + ".";
        YamlConfiguration config = Main.main.warpsConfig;
        return new Location(Bukkit.getWorld(config.getString(path + "world")), config.getDouble(path + "x"), config.getDouble(path + "y"),
                config.getDouble(path + "z"), (float) config.getDouble(path + "yaw"), (float) config.getDouble(path + "pitch"));
    }

    /** The message shown after the warp, null when it has none */
    public static String getMsg(String warp){
        return Main.main.warpsConfig.getString("warps." + warp + ".msg");
    }

    public static void setMsg(String warp, String msg){
        setValue(warp, "msg", msg);
    }

    public static int getReward(String warp){
        return Main.main.warpsConfig.getInt("warps." + warp + ".reward");
    }

    public static void setReward(String warp, int reward){
        setValue(warp, "reward", reward);
    }

    public static int getCost(String warp){
        return Main.main.warpsConfig.getInt("warps." + warp + ".cost");
    }

    public static void setCost(String warp, int cost){
        setValue(warp, "cost", cost);
    }

    /** The command run on a warp, "" when it has none */
    public static String getCmd(String warp){
        String cmd = Main.main.warpsConfig.getString("warps." + warp + ".cmd");
        return cmd == null ? "" : cmd;
    }

    public static boolean setCmd(String warp, String cmd){
        return setValue(warp, "cmd", cmd);
    }

    /** Who runs the command, "player" or "console"; "player" when unset */
    public static String getExecutor(String warp){
        String executor = Main.main.warpsConfig.getString("warps." + warp + ".executor");
        return executor == null ? "player" : executor;
    }

    public static boolean setExecutor(String warp, String executor){
        return setValue(warp, "executor", executor);
    }

    public static boolean getUseOnce(String warp){
        return Main.main.warpsConfig.getBoolean("warps." + warp + ".useonce");
    }

    /** False only when the warp can be used once and the player has used it */
    public static boolean canUse(Player p, String warp){
        return !getUseOnce(warp) || !Main.main.usedConfig.getBoolean("used." + warp + "." + p.getUniqueId());
    }

    public static void addUseOnce(String warp, Player p){
        Main.main.usedConfig.set("used." + warp + "." + p.getUniqueId(), true);
        save(Main.main.usedConfig, Main.main.used);
    }

    /** Links the plate or button the player looks at with the warp; false when the player looks at neither */
    public static boolean linkWarp(Player p, String warp){
        Block block = getTargetButton(p);
        if(block == null){
            return false;
        }
        String path = "buttons." + toKey(block);
        if(Main.main.buttonsConfig.contains(path)){
            p.sendMessage(Main.prefix + LanguageManager.getMessage("already_linked"));
            return true;
        }
        Main.main.buttonsConfig.set(path, warp);
        save(Main.main.buttonsConfig, Main.main.buttons);
        WarpCache.warpCache.put(block.getLocation(), warp);
        p.sendMessage(Main.prefix + LanguageManager.getMessage("button_linked"));
        return true;
    }

    /** Unlinks the plate or button the player looks at from the warp; false when the player looks at neither */
    public static boolean unlinkWarp(Player p, String warp){
        Block block = getTargetButton(p);
        if(block == null){
            return false;
        }
        String path = "buttons." + toKey(block);
        if(!warp.equals(Main.main.buttonsConfig.getString(path))){
            p.sendMessage(Main.prefix + LanguageManager.getMessage("isnt_linked"));
            return true;
        }
        Main.main.buttonsConfig.set(path, null);
        save(Main.main.buttonsConfig, Main.main.buttons);
        WarpCache.warpCache.remove(block.getLocation());
        p.sendMessage(Main.prefix + LanguageManager.getMessage("unlinked"));
        return true;
    }

    /** Sends the info of the warp linked with the plate or button the player looks at; false when the player looks at neither */
    public static boolean searchforButton(Player p){
        Block block = getTargetButton(p);
        if(block == null){
            return false;
        }
        String warp = Main.main.buttonsConfig.getString("buttons." + toKey(block));
        if(warp == null){
            p.sendMessage(Main.prefix + LanguageManager.getMessage("isnt_linked"));
        }else{
            sendInfo(p, warp);
        }
        return true;
    }

    public static void sendInfo(Player p, String warp){
        String path = "warps." + warp + ".";
        YamlConfiguration config = Main.main.warpsConfig;
        p.sendMessage(Main.prefix + "§aWarp: §r" + warp);
        p.sendMessage("§aLocation: §r" + config.getString(path + "world") + " " + config.getDouble(path + "x") + " "
                + config.getDouble(path + "y") + " " + config.getDouble(path + "z"));
        p.sendMessage("§aReward: §r" + getReward(warp));
        p.sendMessage("§aCost: §r" + getCost(warp));
        p.sendMessage("§aMessage: §r" + (getMsg(warp) == null ? "-" : getMsg(warp)));
        p.sendMessage("§aCommand: §r" + getCmd(warp) + " (" + getExecutor(warp) + ")");
        p.sendMessage("§aUse once: §r" + getUseOnce(warp));
        p.sendMessage("§aCooldown: §r" + config.getInt(path + "cooldown") + "s");
    }

    /** Sets the cooldown in seconds; false when the warp doesn't exist */
    public static boolean setCooldown(String warp, int seconds){
        return setValue(warp, "cooldown", seconds);
    }

    public static boolean hasCooldown(String warp){
        return Main.main.warpsConfig.getInt("warps." + warp + ".cooldown") > 0;
    }

    /** Clears the cooldown and the running cooldowns of its players; false when the warp has none */
    public static boolean removeCooldown(String warp){
        if(!hasCooldown(warp)){
            return false;
        }
        setValue(warp, "cooldown", 0);
        Main.main.cooldownsConfig.set("cooldowns." + warp, null);
        save(Main.main.cooldownsConfig, Main.main.cooldowns);
        return true;
    }

    /** Starts the player's cooldown: cooldowns.<warp>.<uuid> is when it ends, in epoch milliseconds */
    public static void addCooldown(Player p, String warp){
        long end = System.currentTimeMillis() + Main.main.warpsConfig.getInt("warps." + warp + ".cooldown") * 1000L;
        Main.main.cooldownsConfig.set("cooldowns." + warp + "." + p.getUniqueId(), end);
        save(Main.main.cooldownsConfig, Main.main.cooldowns);
    }

    /** True unless the player's cooldown for the warp is still running */
    public static boolean canWarpBecauseOfCooldown(Player p, String warp){
        return Main.main.cooldownsConfig.getLong("cooldowns." + warp + "." + p.getUniqueId()) <= System.currentTimeMillis();
    }

    /** Sets a value of the warp and saves warps.yml; false when the warp doesn't exist */
    private static boolean setValue(String warp, String key, Object value){
        if(!exists(warp)){
            return false;
        }
        Main.main.warpsConfig.set("warps." + warp + "." + key, value);
        save(Main.main.warpsConfig, Main.main.warps);
        return true;
    }

    /** The pressure plate (70, 72) or button (77, 143) the player looks at, or null */
    private static Block getTargetButton(Player p){
        Block block = p.getTargetBlock((HashSet<Byte>) null, 5);
        int id = block.getTypeId();
        return id == 70 || id == 72 || id == 77 || id == 143 ? block : null;
    }

    /** The key of a block in buttons.yml, "world;x;y;z", as WarpCache reads it */
    private static String toKey(Block block){
        Location loc = block.getLocation();
        return loc.getWorld().getName() + ";" + loc.getBlockX() + ";" + loc.getBlockY() + ";" + loc.getBlockZ();
    }

    private static void save(YamlConfiguration config, File file){
        try{
            config.save(file);
        }catch(IOException ex){
            Logger.getLogger(WarpsManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
