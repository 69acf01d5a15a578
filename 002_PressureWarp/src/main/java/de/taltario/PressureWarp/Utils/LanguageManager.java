package de.taltario.PressureWarp.Utils;

import de.taltario.PressureWarp.Main;

import org.bukkit.ChatColor;

public class LanguageManager {
    /** Returns the message of the config translated with Bukkit ChatColors*/
    public static String getMessage(String path){
        // Keys are looked up under the "language." prefix of languageConfig.
        String msg = Main.main.languageConfig.getString("language."+path);
        return ChatColor.translateAlternateColorCodes('&', msg);
    }
}
