package de.taltario.PressureWarp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Part 001: the jobs of PartTest, and what 001 does its own way. */
class PressureWarpTest extends PartTest {

    @Test
    void aNonNumberRewardOrCostGetsNoReply() {
        run("/pw make spawn");
        assertEquals("Steve runs /pw cost spawn x", run("/pw cost spawn x").trim());
    }
}
