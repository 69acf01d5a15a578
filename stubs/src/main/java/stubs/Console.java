// The stand-in server's console: loads a part's jar, then plays one world and its players from the
// lines typed on standard input (see the README for the lines it takes).
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {

    private final Server server;
    private final World world;
    private final MemoryEconomy economy = new MemoryEconomy();
    private final Map<String, Player> players = new HashMap<>();
    private final JavaPlugin plugin;
    private Player player;

    /** Starts a server in root with the economy registered, then loads and enables the plug-in that loader holds. */
    public Console(File root, PrintStream out, ClassLoader loader) throws Exception {
        server = new Server(root, out);
        world = server.getWorld("world");
        server.getServicesManager().register(Economy.class, economy);
        player = player("Steve");
        player.setOp(true);
        economy.setBalance("Steve", 100);
        plugin = server.loadPlugin(loader);
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            // as a server does, the plug-in stays loaded and is disabled at stop
            server.log("Error occurred while enabling: " + e);
        }
    }

    public static void main(String[] args) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader());
        Console console = new Console(new File("."), System.out, loader);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && console.run(line)) {
            // each line is run by the condition
        }
        console.stop();
    }

    private Player player(String name) {
        if (!players.containsKey(name)) {
            players.put(name, new Player(name, new Location(world, 0, 64, 0)));
        }
        return players.get(name);
    }

    private Block block(String[] words) {
        return world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    /** Runs one line; false for "stop". */
    public boolean run(String line) {
        String[] words = line.trim().split(" +");
        try {
            if (line.startsWith("/")) {
                server.dispatchCommand(player, line.substring(1));
            } else if (words[0].equals("stop")) {
                return false;
            } else if (words[0].equals("player")) {
                player = player(words[1]);
            } else if (words[0].equals("op")) {
                player.setOp(true);
            } else if (words[0].equals("perm")) {
                player.addPermission(words[1]);
            } else if (words[0].equals("money")) {
                economy.setBalance(player.getName(), Double.parseDouble(words[1]));
            } else if (words[0].equals("goto")) {
                player.teleport(new Location(world, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
            } else if (words[0].equals("block")) {
                world.setTypeIdAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
            } else if (words[0].equals("look")) {
                player.lookAt(block(words));
            } else if (words[0].equals("step") || words[0].equals("click")) {
                PlayerInteractEvent event = new PlayerInteractEvent(player,
                        words[0].equals("step") ? Action.PHYSICAL : Action.RIGHT_CLICK_BLOCK, block(words));
                server.getPluginManager().callEvent(event);
                if (event.isCancelled()) {
                    server.log("interaction cancelled");
                }
            } else if (!line.trim().isEmpty()) {
                server.log("Unknown console line: " + line);
            }
        } catch (RuntimeException e) {
            server.log("An internal error occurred: " + e);
        }
        return true;
    }

    /** Disables the plug-in. */
    public void stop() {
        plugin.onDisable();
    }
}
