package de.taltario.PressureWarp.Utils;

import de.taltario.PressureWarp.Main;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;

public class WarpCache implements Runnable {
    /** The block location of each linked pressure plate or button, with the warp it leads to */
    public static Map<Location, String> warpCache = new ConcurrentHashMap<Location, String>();

    /** Runs on Main's cache thread: reads the links of buttons.yml again each second, until Main stops the thread*/
    @Override
    public void run(){
        while(true){
            try{
                // buttonsConfig is read anew, since /pw reload replaces it with what buttons.yml holds now
                Map<Location, String> linked = new HashMap<Location, String>();
                ConfigurationSection buttons = Main.main.buttonsConfig.getConfigurationSection("buttons");
                if(buttons != null){
                    for(String key : buttons.getKeys(false)){
                        linked.put(toLocation(key), buttons.getString(key));
                    }
                }
                warpCache.keySet().retainAll(linked.keySet());
                warpCache.putAll(linked);
            }catch(RuntimeException ex){
                // buttonsConfig was changed while it was read; the next round reads it again
            }
            try{
                Thread.sleep(1000);
            }catch(InterruptedException ex){
                return;
            }
        }
    }

    /** The block location of a key of buttons.yml, "world;x;y;z" */
    private static Location toLocation(String key){
        String[] parts = key.split(";");
        return new Location(Bukkit.getWorld(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
    }
}
