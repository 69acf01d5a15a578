/*
 * Starts and stops the plugin. On enable it sets the static instance, registers the interact
 * listener, and makes sure the data folder and five YAML files exist, loading each into a
 * configuration. It then binds the pressurewarp command, writes default messages into an empty
 * language file, takes the chat prefix from it and starts the cache thread. On disable it
 * interrupts that thread.
 */
package de.taltario.PressureWarp;

import de.taltario.PressureWarp.Commands.PressureWarpCommand;
import de.taltario.PressureWarp.Listener.InteractListener;
import de.taltario.PressureWarp.Metrics.Metrics;
import de.taltario.PressureWarp.Utils.WarpCache;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. Holds the five YAML files and their loaded configurations as public fields
 * so commands and listeners reach them through the static instance.
 */
public class Main extends JavaPlugin {

    /**
     * Assigned in initVariables, before any file is loaded; it is null until onEnable reaches that
     * step.
     */
    public static Main main;

    /**
     * The default stays in use until onEnable replaces it with the prefix stored in language.yml.
     */
    public static String prefix = "§6[PressureWarp] §r";

    // files
    public File warps;
    /**
     * Each File is paired with the configuration loaded from it in initFiles, and saving a
     * configuration writes it back to its File.
     */
    public YamlConfiguration warpsConfig;
    public File buttons;
    public YamlConfiguration buttonsConfig;
    public File used;
    public YamlConfiguration usedConfig;
    public File language;
    public YamlConfiguration languageConfig;
    public File cooldowns;
    public YamlConfiguration cooldownsConfig;

    private PressureWarpCommand pressurecmd;

    private InteractListener interactlistener;

    private WarpCache warpcache;
    /**
     * The thread running warpcache, kept so onDisable can interrupt it.
     */
    private Thread cache;

    @Override
    public void onDisable() {

        System.out.println("[PressureWarp] Disabling PressureWarp v" + this.getDescription().getVersion() + " by exampledev");

        // stop cache thread
        if (cache != null) {
            // The null check covers a disable that happens before onEnable created the thread.
            // interrupt only signals the thread; it does not wait for it to finish.
            cache.interrupt();
        }

        System.out.println("[PressureWarp] Plugin disabled");
        super.onDisable();
    }

    @Override
    public void onEnable() {

        // start metrics
        try {

            // If Metrics throws IOException, enabling simply continues without metrics.
            Metrics metrics = new Metrics(this);
            metrics.start();

        } catch (IOException e) {
            // metrics failed
        }

        // The steps below must keep their order. initVariables creates the executor before
        // initCommands binds it, and initFiles loads languageConfig before setupLanguage and the
        // prefix read use it.
        System.out.println("[PressureWarp] Enabling PressureWarp v" + this.getDescription().getVersion() + " by exampledev");

        // init variables
        this.initVariables();

        // init files and folders
        this.initFiles();

        // init commands
        this.initCommands();

        // setup language
        this.setupLanguage();

        // init prefix
        String prefixA = languageConfig.getString("language.prefix");
        // Read after setupLanguage so a fresh file already holds the default; '&' becomes '§',
        // e.g. "&6[PressureWarp] &r" turns into "§6[PressureWarp] §r". A file without the key keeps
        // the default above.
        prefix = prefixA == null ? prefix : prefixA.replaceAll("&", "§");

        // start cache thread
        this.cache = new Thread(warpcache, "PressureWarp-Cache");
        // Started last, once every configuration has been loaded.
        cache.start();

        System.out.println("[PressureWarp] Plugin enabled");
        super.onEnable();
    }

    /*
     init all variables...
     so u can use them later in other methods
     */
    private void initVariables() {
        // Set first, so the static instance is available from this point on.
        main = this;

        // Constructing the executor initialises its static economy fields, so a Vault Economy
        // registration is expected to exist at this point.
        this.pressurecmd = new PressureWarpCommand();

        this.warpcache = new WarpCache();

        this.interactlistener = new InteractListener();

        // registerEvents ties the listener to this plugin, so Bukkit drops it when the plugin is
        // disabled.
        getServer().getPluginManager().registerEvents(this.interactlistener, this);
    }

    /*
     init files
     */
    private void initFiles() {

        if (!getDataFolder().exists()) {

            // mkdirs also creates any missing parent folders.
            getDataFolder().mkdirs();

        }

        this.warps = new File(this.getDataFolder(), "warps.yml");

        // A missing file is created empty, and loading an empty file gives an empty configuration.
        // If creation fails, the error is logged at SEVERE and loading still runs.
        if (!warps.exists()) {

            try {
                warps.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

        this.warpsConfig = YamlConfiguration.loadConfiguration(warps);

        // The same create-then-load pattern repeats for buttons, used, language and cooldowns.
        this.buttons = new File(this.getDataFolder(), "buttons.yml");

        if (!buttons.exists()) {

            try {
                buttons.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

        this.buttonsConfig = YamlConfiguration.loadConfiguration(buttons);

        this.used = new File(this.getDataFolder(), "used.yml");

        if (!used.exists()) {

            try {
                used.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

        this.usedConfig = YamlConfiguration.loadConfiguration(used);

        this.language = new File(this.getDataFolder(), "language.yml");

        if (!language.exists()) {

            try {
                language.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

        this.languageConfig = YamlConfiguration.loadConfiguration(language);

        this.cooldowns = new File(this.getDataFolder(), "cooldowns.yml");

        if (!cooldowns.exists()) {

            try {
                cooldowns.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

        this.cooldownsConfig = YamlConfiguration.loadConfiguration(cooldowns);
    }

    /*
     setup the languageConfig
     */
    private void setupLanguage() {

        // Defaults are written only when the whole language section is missing. A file that has
        // the section but lacks some keys is left as it is.
        if (!languageConfig.contains("language")) {
            // default messages
            String prefix = "&6[PressureWarp] &r";
            String noperm = "&cNo permissions";
            String alreadyused = "&cYou've already used that button/pressureplate";
            String notenoughmoney = "&cYou haven't enough money";
            String isntbutton = "&cThe block you are looking at isn't a button";
            String didntexists = "&cThis warp didn't exists";
            String created = "&aWarp successfully created";
            String removed = "&aWarp successfully removed";
            String setreward = "&aReward set";
            String setcost = "&aCost set";
            String setmsg = "&aMessage set";
            String cmd_executor_set = "&aCommand Executor set";
            String cmd_executor_not_found = "&aCommand Executor not found";
            String cmd_set = "&aCommand set";
            String button_linked = "&aButton linked";
            String already_linked = "&aThat button is already linked";
            String isnt_linked = "&aThat button isn't linked";
            String unlinked = "&aThat button is now unlinked";
            // The placeholders %t, %s and %w are stored as literal text; nothing here replaces
            // them.
            String cooldown_denied = "&cYou have to wait %t &cbefore you can use this warp again";
            String cooldown_set = "&aCooldown set to %s seconds";
            String cooldown_removed = "&aCooldown of %w removed";
            String cooldown_nothave = "&cThis warp has no cooldown";

            // set it !!!
            languageConfig.set("language.prefix", prefix);
            languageConfig.set("language.noperm", noperm);
            languageConfig.set("language.alreadyused", alreadyused);
            languageConfig.set("language.notenoughmoney", notenoughmoney);
            languageConfig.set("language.isntbutton", isntbutton);
            languageConfig.set("language.didntexists", didntexists);
            languageConfig.set("language.created", created);
            languageConfig.set("language.removed", removed);
            languageConfig.set("language.setreward", setreward);
            languageConfig.set("language.setcost", setcost);
            languageConfig.set("language.setmsg", setmsg);
            languageConfig.set("language.cmd_executor_set", cmd_executor_set);
            languageConfig.set("language.cmd_executor_not_found", cmd_executor_not_found);
            languageConfig.set("language.cmd_set", cmd_set);
            languageConfig.set("language.button_linked", button_linked);
            languageConfig.set("language.already_linked", already_linked);
            languageConfig.set("language.isnt_linked", isnt_linked);
            languageConfig.set("language.unlinked", unlinked);
            languageConfig.set("language.cooldown_denied", cooldown_denied);
            languageConfig.set("language.cooldown_set", cooldown_set);
            languageConfig.set("language.cooldown_removed", cooldown_removed);
            languageConfig.set("language.cooldown_nothave", cooldown_nothave);

            try {
                // Saving writes the defaults to language.yml, so the file holds every key after
                // the first run. A failure is only logged, and the defaults then remain in memory.
                languageConfig.save(language);
            } catch (IOException ex) {
                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /*
     init commands
     */
    private void initCommands() {

        // Looks up the pressurewarp command the plugin declares and routes every invocation of it
        // to the shared executor.
        this.getCommand("pressurewarp").setExecutor(this.pressurecmd);

    }

}
