/*
 * Covers the aura gauge and the level buffs applied on join. On joining, the boss bar reads 100%;
 * a level 3 rejoin gives Resistance without Speed, and level 5 gives both. A level 7 move spends
 * half the gauge and is refused below that, golden food or a kill refills it, and so does
 * respawning.
 */
package com.example.knightsduel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class AuraGaugeTest extends ConsoleTest {

    @Test
    void joiningAppliesLevelBuffsAndShowsGauge() throws Exception {
        type("join Alice 0 0", "join Bob 5 0");
        assertEquals("Aura Gauge: 100%", Server.plain(player("Alice").getBossBars().iterator().next().name()));
        profile("Alice").setLevel(3);
        profile("Bob").setLevel(5);
        for (String name : new String[] {"Alice", "Bob"}) {
            // The effects are stripped before quitting and joining again, so the ones asserted
            // below can only come from the rejoin.
            player(name).removePotionEffect(PotionEffectType.RESISTANCE);
            player(name).removePotionEffect(PotionEffectType.SPEED);
            type("quit " + name, "join " + name);
        }
        assertTrue(player("Alice").hasPotionEffect(PotionEffectType.RESISTANCE));
        assertFalse(player("Alice").hasPotionEffect(PotionEffectType.SPEED));
        assertTrue(player("Bob").hasPotionEffect(PotionEffectType.RESISTANCE));
        assertTrue(player("Bob").hasPotionEffect(PotionEffectType.SPEED));
    }

    @Test
    void movesSpendHalfTheGaugeAndKillsGoldenFoodAndRespawnRefillIt() throws Exception {
        knight("Alice", 0, AuraProfile.AuraType.RAGE_BURST, "diamond_sword");
        knight("Bob", 50, AuraProfile.AuraType.RAGE_BURST, "diamond_sword");
        type("sneak Alice on", "right Alice");
        assertEquals(0.5f, profile("Alice").getGauge());
        assertTrue(heard("Alice", "boss bar: Aura Gauge: 50%"));

        // At 0.25 the half-gauge cost cannot be met, so the move is refused and no Strength is
        // given.
        profile("Bob").setGauge(0.25f);
        type("sneak Bob on", "right Bob");
        assertTrue(heard("Bob", "Aura Gauge empty!"));
        assertFalse(player("Bob").hasPotionEffect(PotionEffectType.STRENGTH));

        // Bread leaves the gauge at 0.25, while each golden food brings it back to full.
        type("eat Bob bread");
        assertEquals(0.25f, profile("Bob").getGauge());
        for (String food : new String[] {"golden_carrot", "golden_apple"}) {
            profile("Bob").setGauge(0.25f);
            type("eat Bob " + food);
            assertEquals(1f, profile("Bob").getGauge(), food);
        }
        profile("Bob").setGauge(0.25f);
        // Zed spawns 3 blocks from Bob, and 20 damage kills it, which refills his gauge.
        type("mob Zed 50 3", "hit Bob Zed 20");
        assertEquals(1f, profile("Bob").getGauge());

        Player bob = player("Bob");
        profile("Bob").setGauge(0.25f);
        // Alice's 20 damage kills Bob; two ticks after he respawns his gauge is full again and his
        // level 7 Resistance is back.
        type("hit Alice Bob 20", "respawn Bob", "tick 2");
        assertEquals(1f, new AuraProfile(bob).getGauge());
        assertTrue(bob.hasPotionEffect(PotionEffectType.RESISTANCE));
    }
}
