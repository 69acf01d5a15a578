/*
 * Shared tests for the plugin's commands, links and warps, each run in a fresh data folder with a
 * Console started before it and stopped after it. The tests drive the Console with lines through
 * run, then check the printed text or the yml files the plugin saved, which yaml reads back from
 * disk. linked sets up the usual warp-and-plate fixture, and restart keeps the folder so that
 * saved data carries over.
 */
package de.taltario.PressureWarp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.taltario.PressureWarp.Utils.WarpCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.Console;

/** The jobs that both parts have, each part run in the stand-in server and driven as its console is. */
abstract class PartTest {

    /**
     * JUnit fills this with a new empty directory for each test, so no yml file or warp leaks from
     * one test into the next.
     */
    @TempDir
    File dir;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Console console;

    @BeforeEach
    void start() throws Exception {
        // The stream writes UTF-8 because run decodes the captured bytes as UTF-8; any other
        // charset would garble non-ASCII text in the messages.
        console = new Console(dir, new PrintStream(out, true, "UTF-8"), getClass().getClassLoader());
    }

    @AfterEach
    void stop() {
        console.stop();
    }

    /** Runs the console lines and returns what they printed. */
    String run(String... lines) {
        // Clearing first makes the result hold only the output of these lines, not startup
        // messages or earlier runs.
        out.reset();
        for (String line : lines) {
            console.run(line);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    File file(String name) {
        // For example, file("warps") is dir/plugins/PressureWarp/warps.yml, the file the plugin
        // saves to.
        return new File(dir, "plugins/PressureWarp/" + name + ".yml");
    }

    YamlConfiguration yaml(String name) {
        // Reads the file anew on each call, so a check sees what the plugin has saved, not only
        // what it holds in memory.
        return YamlConfiguration.loadConfiguration(file(name));
    }

    void restart() throws Exception {
        // start reuses dir, so the plugin loads again the yml files it saved before stopping.
        console.stop();
        start();
    }

    /** A warp "spawn" at 0 64 0, linked with a block of that id at 2 64 0. */
    String linked(int typeId) {
        // The warp is made where the player stands, and look aims at the new block so that link
        // picks it; the output of all four lines is returned.
        return run("/pw make spawn", "block 2 64 0 " + typeId, "look 2 64 0", "/pw link spawn");
    }

    private static Thread cacheThread() {
        // Finds the thread by name among all threads; it gives null when none is alive, and the
        // startup test then fails at join.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("PressureWarp-Cache") && thread.isAlive()) {
                return thread;
            }
        }
        return null;
    }

    @Test
    void startMakesTheFilesAndStopEndsTheCacheThread() throws Exception {
        for (String name : new String[] {"warps", "buttons", "used", "cooldowns", "language"}) {
            assertTrue(file(name).exists(), name);
        }
        assertEquals("&cNo permissions", yaml("language").getString("language.noperm"));
        Thread cache = cacheThread();
        console.stop();
        cache.join(2000);
        assertFalse(cache.isAlive());
    }

    @Test
    void makeStoresTheWarpAndRefusesADot() {
        // A dot would nest the name in the YAML path, putting a.b under warps.a, so the check
        // below makes sure no warps.a appeared.
        String out = run("goto 3 65 4", "/pw create spawn", "/pw make a.b");
        assertTrue(out.contains("Steve <- [PressureWarp] Warp successfully created"), out);
        assertTrue(out.contains("The warp couldn't contains a '.'"), out);
        assertEquals(65.0, yaml("warps").getDouble("warps.spawn.y"));
        assertFalse(yaml("warps").contains("warps.a"));
    }

    @Test
    void teleportsToAWarpOrAnswersDidntexists() {
        String out = run("goto 3 64 4", "/pw make spawn", "goto 0 64 0", "/pw spawn", "/pw nowhere");
        assertTrue(out.contains("Steve teleported to world 3.0 64.0 4.0"), out);
        assertTrue(out.contains("This warp didn't exists"), out);
    }

    @Test
    void deleteDropsTheWarpAndItsLinks() {
        linked(70);
        // Stepping on the old plate must then fire no WarpEvent, since removing the warp also
        // drops its links.
        String out = run("/pw remove spawn", "step 2 64 0");
        assertTrue(out.contains("Warp successfully removed"), out);
        assertFalse(yaml("warps").contains("warps.spawn"));
        // The buttons section must still exist after its last key is removed; otherwise this line
        // throws instead of asserting.
        assertTrue(yaml("buttons").getConfigurationSection("buttons").getKeys(false).isEmpty());
        assertFalse(out.contains("WarpEvent"), out);
    }

    @Test
    void linkTakesAPlateOrButtonOnly() {
        assertTrue(linked(70).contains("Button linked"));
        assertEquals("spawn", yaml("buttons").getString("buttons.world;2;64;0"));
        assertTrue(run("/pw link spawn").contains("That button is already linked"));
        // Type id 1 is neither a plate (70, 72) nor a button (77, 143), so linking is refused.
        String out = run("block 3 64 0 1", "look 3 64 0", "/pw link spawn");
        assertTrue(out.contains("isn't a button"), out);
    }

    @Test
    void unlink() {
        linked(77);
        assertTrue(run("/pw unlink spawn").contains("That button is now unlinked"));
        assertNull(yaml("buttons").getString("buttons.world;2;64;0"));
        assertTrue(run("/pw unlink spawn").contains("That button isn't linked"));
    }

    @Test
    void infoOfTheLookedAtBlockAndOfAName() {
        linked(72);
        // Without a name, info reports the warp of the block the player still looks at from
        // linked.
        String out = run("/pw reward spawn 7", "/pw info");
        assertTrue(out.contains("Warp: spawn") && out.contains("Reward: 7"), out);
        assertTrue(run("/pw info spawn").contains("Reward: 7"));
    }

    @Test
    void rewardAndCostAreStored() {
        run("/pw make spawn", "/pw reward spawn 5", "/pw cost spawn 3");
        assertEquals(5, yaml("warps").getInt("warps.spawn.reward"));
        assertEquals(3, yaml("warps").getInt("warps.spawn.cost"));
    }

    @Test
    void msgJoinsTheWordsAndIsShownAfterTheWarp() {
        linked(70);
        run("/pw msg spawn &aHello there");
        // Each word is stored followed by a space, hence the space after "there".
        assertEquals("&aHello there ", yaml("warps").getString("warps.spawn.msg"));
        assertTrue(run("step 2 64 0").contains("Steve <- Hello there"));
    }

    @Test
    void cmdRunsWithThePlayersNameAsPlayerOrConsole() {
        linked(70);
        run("/pw cmd spawn pw %p");
        assertTrue(run("step 2 64 0").contains("Steve runs /pw Steve"));
        assertTrue(run("/pw cmd-executor spawn console").contains("Command Executor set"));
        assertTrue(run("step 2 64 0").contains("CONSOLE runs /pw Steve"));
        assertTrue(run("/pw cmd-executor spawn nobody").contains("Command Executor not found"));
    }

    @Test
    void steppingOnALinkedPlateWarpsPaysTheRewardBeforeTheCost() {
        linked(70);
        // Worked example: balance 12, reward 5 gives 17, then cost 12 leaves 5; had the cost come
        // first, the balances would read 0 and then 5.
        String out = run("/pw reward spawn 5", "/pw cost spawn 12", "money 12", "goto 5 64 5", "step 2 64 0");
        assertTrue(out.contains("Steve teleported to world 0.0 64.0 0.0"), out);
        assertTrue(out.indexOf("Steve balance 17.0") < out.indexOf("Steve balance 5.0"), out);
        assertTrue(out.contains("event WarpEvent") && !out.contains("cancelled"), out);
    }

    @Test
    void clickingALinkedButtonWarps() {
        linked(143);
        String out = run("goto 5 64 5", "click 2 64 0");
        assertTrue(out.contains("Steve teleported to world 0.0 64.0 0.0") && out.contains("event WarpEvent"), out);
    }

    @Test
    void useOnceAndTooLittleMoneyAreRefused() throws Exception {
        linked(70);
        run("/pw cost spawn 5");
        YamlConfiguration warps = yaml("warps");
        // useonce is written into the file directly, and the restart makes the plugin load it.
        warps.set("warps.spawn.useonce", true);
        warps.save(file("warps"));
        restart();
        // The cache thread refills the link map about once a second, so this waits up to 100 × 20
        // ms = 2 s for the plate's location before stepping.
        for (int i = 0; i < 100 && !WarpCache.warpCache.containsKey(new Location(Bukkit.getWorld("world"), 2, 64, 0)); i++) {
            Thread.sleep(20);
        }
        // A balance of 4 is below the cost of 5, so the step is refused and cancelled.
        String out = run("block 2 64 0 70", "money 4", "step 2 64 0");
        assertTrue(out.contains("Steve <- [PressureWarp] ") && out.contains("interaction cancelled"), out);
        assertTrue(run("money 5", "step 2 64 0").contains("event WarpEvent"));
        out = run("money 5", "step 2 64 0");
        assertTrue(out.contains("nicht nochmal nutzen") && out.contains("interaction cancelled"), out);
    }

    @Test
    void permissionsAreNeededAndOnlyPlayersAreAnswered() {
        // Alex starts with no permissions: the first make is refused, and the second succeeds once
        // pressurewarp.create is granted.
        String out = run("player Alex", "/pw make spawn", "perm pressurewarp.create", "/pw make spawn");
        assertTrue(out.contains("Alex <- [PressureWarp] No permissions") && out.contains("Warp successfully created"), out);
        assertTrue(run("perm pressurewarp.mod", "/pw cmd spawn x").contains("No permissions"));
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pw make other");
        assertFalse(yaml("warps").contains("warps.other"));
    }

    /**
     * seen keeps the player and warp of the last WarpEvent heard, for example "Steve spawn".
     */
    public static class WarpListener implements Listener {
        String seen;

        @EventHandler
        public void onWarp(WarpEvent event) {
            seen = event.getPlayer().getName() + " " + event.getWarp();
        }
    }

    @Test
    void otherPluginsHearTheWarpEvent() {
        WarpListener listener = new WarpListener();
        Bukkit.getPluginManager().registerEvents(listener, Main.main);
        linked(70);
        run("step 2 64 0");
        assertEquals("Steve spawn", listener.seen);
    }

    @Test
    void editedMessagesAndPrefixAreUsedAfterARestart() throws Exception {
        // The edited prefix and message take effect only after a restart reads language.yml again.
        YamlConfiguration language = yaml("language");
        language.set("language.prefix", "&9[PW] ");
        language.set("language.noperm", "&cNope");
        language.save(file("language"));
        restart();
        assertTrue(run("player Alex", "/pw make spawn").contains("Alex <- [PW] Nope"));
        // With the prefix removed, the restart checks that a language file without it still
        // enables without error.
        language.set("language.prefix", null);
        language.save(file("language"));
        out.reset();
        restart();
        String log = new String(out.toByteArray(), StandardCharsets.UTF_8);
        assertFalse(log.contains("Error occurred while enabling"), log);
    }
}
