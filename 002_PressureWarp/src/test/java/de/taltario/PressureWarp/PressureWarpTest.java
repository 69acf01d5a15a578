/*
 * Adds tests for the answer to a non-number reward, for list and reload, and for cooldowns, all
 * run through PartTest's console helpers.
 */
package de.taltario.PressureWarp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** Part 002: the jobs of PartTest (compiled here from part 001's tests), and those only 002 has. */
class PressureWarpTest extends PartTest {

    @Test
    void aNonNumberRewardIsAnswered() {
        run("/pw make spawn");
        assertTrue(run("/pw reward spawn x").contains("x isn't a valid number"));
    }

    @Test
    void listShowsTheWarpsAndReloadReadsTheFiles() throws Exception {
        // With no warps yet, list must still answer without an internal error.
        assertFalse(run("/pw list").contains("internal error"));
        String out = run("/pw make spawn", "/pw make shop", "/pw list");
        assertTrue(out.contains("- spawn") && out.contains("- shop"), out);
        YamlConfiguration language = yaml("language");
        language.set("language.noperm", "&cNope");
        language.save(file("language"));
        // reload reads language.yml again, so the edited message applies with no restart.
        assertTrue(run("/pw reload", "player Alex", "/pw list").contains("Alex <- [PressureWarp] Nope"));
    }

    @Test
    void cooldownRefusesWithTheTimeLeftUntilItEnds() throws Exception {
        linked(70);
        assertTrue(run("/pw cooldown spawn 3725").contains("Cooldown set to 3725 seconds"));
        run("step 2 64 0");
        String out = run("step 2 64 0");
        // 3725 s is 1 h 2 min 5 s; a moment has passed since the first step, so the time left may
        // show as 01:02:05 or 01:02:04, and only the common prefix is checked.
        assertTrue(out.contains("You have to wait 01:02:0") && out.contains("interaction cancelled"), out);
        assertTrue(run("/pw removecooldown spawn").contains("Cooldown of spawn removed"));
        assertTrue(run("step 2 64 0").contains("event WarpEvent"));
        assertTrue(run("/pw removecooldown spawn").contains("This warp has no cooldown"));
        run("/pw cooldown spawn 1", "step 2 64 0");
        // Sleeping 1100 ms lets the 1-second cooldown end before the next step.
        Thread.sleep(1100);
        assertTrue(run("step 2 64 0").contains("event WarpEvent"));
    }
}
