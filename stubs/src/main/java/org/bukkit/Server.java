// Stand-in for the Minecraft server that hosts a Bukkit plug-in: one world, the plug-in loaded by
// its plugin.yml, its commands dispatched, and a line printed for what happens.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    private final File root;
    private final PrintStream out;
    private final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            log("CONSOLE <- " + message);
        }

        @Override
        public boolean hasPermission(String node) {
            return true;
        }
    };

    /** Becomes the server that Bukkit hands out; plug-ins keep their data under root/plugins. */
    public Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Prints a line, colour codes left out. */
    public void log(String line) {
        out.println(line.replaceAll("§.", ""));
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /** Creates the plug-in's main class from the plugin.yml that loader holds, as a server loads a plug-in. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        for (Map.Entry<String, List<String>> entry : description.getCommands().entrySet()) {
            commands.put(entry.getKey(), new PluginCommand(entry.getKey(), entry.getValue()));
        }
        JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()));
        return plugin;
    }

    /** Runs a command line (without '/') as sender; a command no plug-in declared answers "Unknown command". */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        log(sender.getName() + " runs /" + commandLine);
        String[] parts = commandLine.split(" ");
        for (PluginCommand command : commands.values()) {
            if (command.getName().equalsIgnoreCase(parts[0]) || command.getAliases().contains(parts[0].toLowerCase())) {
                return command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            }
        }
        sender.sendMessage("Unknown command");
        return false;
    }
}
