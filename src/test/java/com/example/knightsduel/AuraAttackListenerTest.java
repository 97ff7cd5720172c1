/*
 * A level 7 player's hit on a mob should show exactly one dust burst of 20 particles in her chosen
 * colour.
 */
package com.example.knightsduel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

class AuraAttackListenerTest extends ConsoleTest {

    @Test
    void levelSevenHitOnMobBurstsDustInAuraColour() throws Exception {
        type("join Alice 0 0", "mob Zed 0 3", "Alice /auracolor 10 200 30");
        profile("Alice").setLevel(7);
        Location mob = entity("Zed").getLocation();
        type("hit Alice Zed 5");
        List<World.Shown> dust = dust(Color.fromRGB(10, 200, 30));
        assertEquals(1, dust.size());
        assertEquals(20, dust.get(0).count());
        // The burst sits one block above the mob's feet, so Zed at (0, 0, 3) gives (0, 1, 3).
        assertEquals(0, dust.get(0).location().distance(mob.add(0, 1, 0)), 1e-9);
    }
}
