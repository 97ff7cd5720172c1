/*
 * Drives the three aura commands as a player and as the console would type them. /aura opens a
 * menu that cancels clicks and drags and picks the aura by raw slot. /aurastats prints the stored
 * profile and turns the console away. /auracolor clamps, checks and tab-completes its three
 * channels. Each test asserts on chat lines, the open view or the stored profile.
 */
package com.example.knightsduel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

class AuraCommandTest extends ConsoleTest {

    @Test
    void auraMenuSelectsByRawSlotOnly() throws Exception {
        type("join Alice 0 0", "Alice /aura");
        Player alice = player("Alice");
        assertEquals("✨ Aura Profile", Server.plain(alice.getOpenInventory().title()));
        Inventory menu = alice.getOpenInventory().getTopInventory();
        List<Integer> filled = new ArrayList<>();
        for (int slot = 0; slot < menu.getSize(); slot++) {
            if (menu.getItem(slot) != null) filled.add(slot);
        }
        // Nine items form a three by three block at the left of the first three rows; slot 0 is
        // Rage Burst, already selected for a new player.
        assertEquals(List.of(0, 1, 2, 9, 10, 11, 18, 19, 20), filled);
        assertTrue(menu.getItem(0).toString().contains("Rage Burst (Sword) | ✔ Currently Selected"));

        // Raw slot 27 lies past every filled slot, so the click is cancelled without picking
        // anything, as is a drag, and the aura stays Rage Burst.
        assertTrue(cancelled(new InventoryClickEvent(alice.getOpenInventory(), alice, 27, ClickType.LEFT)));
        assertTrue(cancelled(new InventoryDragEvent(alice.getOpenInventory())));
        assertEquals(AuraProfile.AuraType.RAGE_BURST, profile("Alice").getAuraType());

        // Slot 10 picks Heavy Pin and closes the menu, which leaves the player's default Crafting
        // view open.
        type("click Alice 10");
        assertEquals(AuraProfile.AuraType.HEAVY_PIN, profile("Alice").getAuraType());
        assertEquals("Crafting", Server.plain(alice.getOpenInventory().title()));
    }

    @Test
    void aurastatsShowsProfileAndRefusesConsole() throws Exception {
        type("join Alice 0 0");
        profile("Alice").setLevel(3);
        // Spending half of a full gauge shows as 50%, and at level 3 the next level is reported as
        // 600 XP away.
        profile("Alice").consumeGauge(0.5f);
        type("Alice /aurastats");
        assertTrue(player("Alice").getMessages().containsAll(
                List.of("Level: 3", "XP: 0 / 600", "Aura Gauge: 50%", "Active Aura: Rage Burst (Sword)")));

        List<String> console = new ArrayList<>();
        // The method reference console::add acts as a sender that only records the lines it is
        // sent.
        console().dispatchCommand(console::add, "/aurastats");
        assertEquals(List.of("This command can only be used by players."), console);
    }

    @Test
    void auracolorClampsAndChecksItsArguments() throws Exception {
        // Out-of-range channels are clamped rather than refused: 300 becomes 255, -5 becomes 0 and
        // 128 passes through.
        type("join Alice 0 0", "Alice /auracolor 300 -5 128");
        assertEquals(Color.fromRGB(255, 0, 128), profile("Alice").getAuraColor());
        // Two arguments earn the usage line, and a word where a number belongs earns the range
        // message; neither changes the stored colour.
        type("Alice /auracolor 1 2", "Alice /auracolor 1 two 3");
        assertTrue(heard("Alice", "Usage: /auracolor <red> <green> <blue>"));
        assertTrue(heard("Alice", "Please enter valid numbers between 0 and 255 for RGB."));
        assertEquals(Color.fromRGB(255, 0, 128), profile("Alice").getAuraColor());

        // The same three suggestions come for the first and the third argument, and none once all
        // three are given.
        assertEquals(List.of("255", "85", "0"), console().tabComplete(player("Alice"), "/auracolor "));
        assertEquals(List.of("255", "85", "0"), console().tabComplete(player("Alice"), "/auracolor 1 2 "));
        assertEquals(List.of(), console().tabComplete(player("Alice"), "/auracolor 1 2 3 "));
    }

    private Server console() {
        return console.server();
    }
}
