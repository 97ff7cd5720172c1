/*
 * Tests sword parrying. A right click opens a parry that a hit right away meets as perfect and a
 * hit after a wait meets as imperfect. Each parry adds stance exhaustion until the stance breaks,
 * and the parry ends if the sword leaves the hand.
 */
package com.example.knightsduel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ParryTest extends ConsoleTest {

    @BeforeEach
    void players() throws Exception {
        type("join Alice 0 0", "join Bob 0 2 180", "hold Alice diamond_sword");
    }

    @Test
    void parryWindowsAndStanceBreak() throws Exception {
        // A hit straight after the click is a perfect parry: no damage, 10% exhaustion, and Bob
        // pushed back along +z.
        type("right Alice", "hit Bob Alice 4");
        assertEquals(20, player("Alice").getHealth());
        assertTrue(heard("Alice", "PERFECT PARRY!") && heard("Alice", "Stance Exhaustion: 10%"));
        assertTrue(heard("Bob", "PARRIED!"));
        assertTrue(player("Bob").getVelocity().getZ() > 0.4);

        // Met after a 400 wait, the parry is imperfect: half of the 4 damage (20 to 18) and 30
        // more exhaustion.
        type("sleep 60", "right Alice", "sleep 400", "hit Bob Alice 4");
        assertEquals(18, player("Alice").getHealth());
        assertTrue(heard("Alice", "IMPERFECT PARRY!") && heard("Alice", "Stance Exhaustion: 40%"));

        // Two more imperfect parries raise exhaustion to 100% and drop health to 14, and the
        // stance breaks; the next hit lands in full, 14 to 10.
        type("right Alice", "sleep 400", "hit Bob Alice 4", "right Alice", "sleep 400", "hit Bob Alice 4");
        assertTrue(heard("Alice", "title: STANCE BROKEN! / Locked out of parrying for 25s"));
        type("right Alice");
        assertTrue(heard("Alice", "Stance exhausted! You cannot parry yet."));
        type("hit Bob Alice 4");
        assertEquals(10, player("Alice").getHealth());
    }

    @Test
    void stanceDropsWithTheItemAndExhaustionDecays() throws Exception {
        type("right Alice", "hit Bob Alice 4", "tick 20", "sleep 60", "right Alice", "hit Bob Alice 4");
        assertTrue(heard("Alice", "Stance Exhaustion: 15%"));

        // Swapping to the axe or dropping the sword ends the parry, so each hit lands in full: 20
        // to 16, then 16 to 12.
        type("sleep 60", "right Alice", "hold Alice diamond_axe", "hit Bob Alice 4");
        assertEquals(16, player("Alice").getHealth());
        type("hold Alice diamond_sword", "sleep 60", "right Alice", "drop Alice", "hit Bob Alice 4");
        assertEquals(12, player("Alice").getHealth());
    }
}
