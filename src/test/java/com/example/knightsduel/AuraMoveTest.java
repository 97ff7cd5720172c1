/*
 * Exercises the nine level 7 aura moves, three for each of sword, axe and trident, by placing a
 * knight and named mobs at chosen distances. Each step checks health, velocity or effects right
 * after the click or after a set number of ticks. Knights stand 100 blocks apart along x so that
 * no move reaches another's mobs. The last test checks the held-weapon dust trail and the hit
 * burst in the aura colour.
 */
package com.example.knightsduel;

import static com.example.knightsduel.AuraProfile.AuraType.ABYSSAL_JAVELIN;
import static com.example.knightsduel.AuraProfile.AuraType.AURA_BURST;
import static com.example.knightsduel.AuraProfile.AuraType.AURA_SLASH;
import static com.example.knightsduel.AuraProfile.AuraType.HEAVY_PIN;
import static com.example.knightsduel.AuraProfile.AuraType.RAGE_BURST;
import static com.example.knightsduel.AuraProfile.AuraType.SCYLLAS_SURGE;
import static com.example.knightsduel.AuraProfile.AuraType.SPINNING_EXECUTION;
import static com.example.knightsduel.AuraProfile.AuraType.TIDAL_RIPTIDE;
import static com.example.knightsduel.AuraProfile.AuraType.TRENCH_RUNNER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Color;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Level 7 moves, each knight far from the others with mobs placed around it (yaw 0 faces +z). */
class AuraMoveTest extends ConsoleTest {

    /**
     * Spawns a named mob at (x, 0, z) through the console and returns it.
     */
    private LivingEntity mob(String name, int x, int z) throws InterruptedException {
        type("mob " + name + " " + x + " " + z);
        return entity(name);
    }

    @Test
    void swordMoves() throws Exception {
        knight("Alice", 0, RAGE_BURST, "diamond_sword");
        type("sneak Alice on", "right Alice");
        // Rage Burst gives Speed III and Strength V, since amplifiers count from 0.
        assertEquals(2, player("Alice").getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        assertEquals(4, player("Alice").getPotionEffect(PotionEffectType.STRENGTH).getAmplifier());
        // A second use at once, with half the gauge still left, is stopped by the cooldown.
        type("right Alice");
        assertTrue(heard("Alice", "Aura move on cooldown!"));

        knight("Bob", 100, AURA_BURST, "diamond_sword");
        LivingEntity near = mob("Near", 100, 5);
        LivingEntity far = mob("Far", 100, 8);
        // Aura Burst reaches past 5 blocks but not 8: Near drops from 20 to 4 and is thrown up at
        // 2, while Far is untouched.
        type("sneak Bob on", "right Bob");
        assertEquals(4, near.getHealth());
        assertEquals(2, near.getVelocity().getY());
        assertEquals(20, far.getHealth());

        knight("Carol", 200, AURA_SLASH, "diamond_sword");
        LivingEntity inPath = mob("Path", 200, 8);
        LivingEntity aside = mob("Aside", 205, 5);
        // Aura Slash fires on a plain left click: Carol dashes at 2.5 along +z, killing the mob 8
        // ahead and sparing the one set 5 to the side.
        type("left Carol");
        assertEquals(2.5, player("Carol").getVelocity().getZ(), 1e-9);
        assertTrue(inPath.isDead());
        assertEquals(20, aside.getHealth());
    }

    @Test
    void axeMoves() throws Exception {
        knight("Alice", 0, SPINNING_EXECUTION, "diamond_axe");
        LivingEntity near = mob("Near", 0, 3);
        LivingEntity far = mob("Far", 0, 5);
        // Spinning Execution kills a mob 3 blocks away but not one 5 blocks away.
        type("sneak Alice on", "right Alice");
        assertTrue(near.isDead());
        assertEquals(20, far.getHealth());

        knight("Bob", 100, TRENCH_RUNNER, "diamond_axe");
        LivingEntity landing = mob("Landing", 100, 10);
        // Trench Runner first launches Bob 1.5 upward; 30 ticks on the mob 10 ahead is still
        // whole, and by 60 the crater impact has taken 14 from it.
        type("sneak Bob on", "right Bob");
        assertEquals(1.5, player("Bob").getVelocity().getY(), 1e-9);
        type("tick 30");
        assertEquals(20, landing.getHealth());
        type("tick 30");
        assertTrue(heard("Bob", "CRATER IMPACT!"));
        assertEquals(6, landing.getHealth());

        knight("Carol", 200, HEAVY_PIN, "diamond_axe");
        LivingEntity ahead = mob("Ahead", 200, 5);
        // Heavy Pin does nothing at once, then deals 12 after 10 ticks.
        type("left Carol");
        assertEquals(20, ahead.getHealth());
        type("tick 10");
        assertEquals(8, ahead.getHealth());
    }

    @Test
    void tridentMoves() throws Exception {
        knight("Alice", 0, TIDAL_RIPTIDE, "trident");
        LivingEntity juggled = mob("Juggled", 0, 2);
        // Tidal Riptide needs no sneak: the right click lifts Alice and the mob 2 ahead at 1.2 and
        // wounds it, and the left click drives her down at -2.5, killing it a tick later.
        type("right Alice");
        assertEquals(1.2, player("Alice").getVelocity().getY(), 1e-9);
        assertEquals(1.2, juggled.getVelocity().getY(), 1e-9);
        assertTrue(juggled.getHealth() < 20);
        type("left Alice");
        assertEquals(-2.5, player("Alice").getVelocity().getY(), 1e-9);
        type("tick 1");
        assertTrue(juggled.isDead());

        knight("Bob", 100, SCYLLAS_SURGE, "trident");
        LivingEntity front = mob("Front", 100, 4);
        LivingEntity behind = mob("Behind", 100, -4);
        // Scylla's Surge acts only forward: Front is pushed along +z and loses 1, while Behind
        // keeps zero velocity and full health.
        type("sneak Bob on", "right Bob");
        assertTrue(front.getVelocity().getZ() > 1);
        assertEquals(19, front.getHealth());
        assertEquals(0, behind.getVelocity().lengthSquared());
        assertEquals(20, behind.getHealth());

        knight("Carol", 200, ABYSSAL_JAVELIN, "trident");
        LivingEntity target = mob("Target", 200, 6);
        // Abyssal Javelin strikes late: Target is whole until 20 ticks pass, then dies, and
        // lightning is shown.
        type("sneak Carol on", "left Carol");
        assertEquals(20, target.getHealth());
        type("tick 20");
        assertTrue(target.isDead());
        assertTrue(world.getShown().stream().anyMatch(shown -> shown.name().equals("LIGHTNING")));
    }

    @Test
    void trailsAndHitBurstsInAuraColourFromLevelSeven() throws Exception {
        // Bob faces Alice from 2 blocks ahead, at level 1 with the default colour.
        type("join Alice 0 0", "join Bob 0 2 180", "Alice /auracolor 10 200 30", "hold Bob diamond_sword");
        profile("Alice").setLevel(7);
        Color alice = Color.fromRGB(10, 200, 30);
        for (String item : List.of("diamond_sword", "diamond_axe", "trident")) {
            int before = dust(alice).size();
            // Holding each weapon for two ticks adds exactly one more dust entry in Alice's
            // colour.
            type("hold Alice " + item, "tick 2");
            assertEquals(before + 1, dust(alice).size(), item);
        }
        type("hit Alice Bob 2");
        assertTrue(dust(alice).stream().anyMatch(shown -> shown.count() == 20
                && shown.location().distance(player("Bob").getLocation().add(0, 1, 0)) < 1e-9));

        // At level 1, neither Bob's held sword nor his hit adds dust in any other colour.
        type("hit Bob Alice 2");
        assertFalse(world.getShown().stream().anyMatch(shown -> shown.name().equals("DUST") && !alice.equals(shown.color())));
    }
}
