/*
 * Tests the Knight's Duel with four players in two facing pairs. A shift right-click on another
 * player challenges, and the same back accepts, putting both on one red scoreboard team with
 * Glowing. Further tests end duels by death, by quitting, by stopping the server and by the
 * half-heart timeout, and check the winner's XP and level. They also check what a duelist may
 * break, hit and be hit by, and that aura moves spare whom the duel rule spares.
 */
package com.example.knightsduel;

import static com.example.knightsduel.AuraProfile.AuraType.ABYSSAL_JAVELIN;
import static com.example.knightsduel.AuraProfile.AuraType.AURA_BURST;
import static com.example.knightsduel.AuraProfile.AuraType.HEAVY_PIN;
import static com.example.knightsduel.AuraProfile.AuraType.SCYLLAS_SURGE;
import static com.example.knightsduel.AuraProfile.AuraType.SPINNING_EXECUTION;
import static com.example.knightsduel.AuraProfile.AuraType.TIDAL_RIPTIDE;
import static com.example.knightsduel.AuraProfile.AuraType.TRENCH_RUNNER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DuelTest extends ConsoleTest {

    @BeforeEach
    void players() throws Exception {
        // Alice and Bob face each other 2 apart at the origin, and Carol and Dave do the same 50
        // blocks along x.
        type("join Alice 0 0", "join Bob 0 2 180", "join Carol 50 0", "join Dave 50 2 180");
    }

    private Scoreboard board() {
        return console.server().getScoreboardManager().getMainScoreboard();
    }

    private boolean inDuel(String name) {
        // Being in a duel needs both Glowing and a scoreboard team entry; either one alone does
        // not count.
        return player(name).hasPotionEffect(PotionEffectType.GLOWING) && board().getEntryTeam(name) != null;
    }

    @Test
    void shiftRightClickChallengesAndAccepts() throws Exception {
        // Without sneaking, using another player challenges no one.
        type("use Alice Bob");
        assertTrue(player("Alice").getMessages().stream().noneMatch(m -> m.startsWith("Challenged")));

        type("sneak Alice on", "use Alice Bob");
        assertTrue(heard("Alice", "Challenged Bob to a Knight's Duel!"));
        assertTrue(heard("Bob", "Alice has challenged you!"));
        type("sneak Bob on", "use Bob Alice");
        assertTrue(heard("Alice", "THE DUEL HAS BEGUN!") && heard("Bob", "THE DUEL HAS BEGUN!"));
        Team team = board().getEntryTeam("Alice");
        assertSame(team, board().getEntryTeam("Bob"));
        assertEquals(NamedTextColor.RED, team.color());
        assertTrue(inDuel("Alice") && inDuel("Bob"));

        type("sneak Carol on", "use Carol Alice");
        assertTrue(heard("Carol", "One of you is already in an active duel!"));

        // Carol is still sneaking, so this challenges Dave; 200 ticks later that challenge has
        // lapsed, so Dave's sneaking use starts his own challenge instead of accepting.
        type("use Carol Dave", "tick 200", "sneak Dave on", "use Dave Carol");
        assertTrue(heard("Dave", "Challenged Carol"));
        assertFalse(inDuel("Dave"));
    }

    @Test
    void deathEndsDuelAndTwoWinsLevelUp() throws Exception {
        duel("Alice", "Bob");
        // 20 damage kills Bob, which ends the duel as a win for Alice and clears both players'
        // glow and team.
        type("hit Alice Bob 20");
        assertTrue(heard("Alice", "🏆 You won the duel!") && heard("Alice", "⚔ +100 Aura XP Earned!"));
        assertTrue(heard("Bob", "Defeated in duel (Killed in action)"));
        assertFalse(inDuel("Alice") || player("Alice").hasPotionEffect(PotionEffectType.GLOWING));
        assertNull(board().getEntryTeam("Bob"));
        assertEquals(100, profile("Alice").getXp());

        type("respawn Bob");
        duel("Alice", "Bob");
        // A second win takes Alice from 100 to 200 XP, which reaches level 2 and leaves 0 XP.
        type("hit Alice Bob 20");
        assertEquals(2, profile("Alice").getLevel());
        assertEquals(0, profile("Alice").getXp());
        assertTrue(heard("Alice", "AURA LEVEL UP! You are now Level 2!"));
    }

    @Test
    void quitGivesTheOtherTheWinAndDisableEndsWithNoWinner() throws Exception {
        duel("Alice", "Bob");
        duel("Carol", "Dave");
        // Quitting counts as losing, so Alice gets the win and its 100 XP.
        type("quit Bob");
        assertTrue(heard("Alice", "You won the duel!"));
        assertEquals(100, profile("Alice").getXp());

        // Stopping the server ends Carol and Dave's duel with no winner: the glow and team are
        // gone and neither hears a win.
        console.server().stop();
        assertFalse(player("Carol").hasPotionEffect(PotionEffectType.GLOWING) || player("Dave").hasPotionEffect(PotionEffectType.GLOWING));
        assertNull(board().getEntryTeam("Carol"));
        assertFalse(heard("Carol", "You won") || heard("Dave", "You won"));
    }

    @Test
    void halfAHeartForfeitsAfter400TicksUnlessHealed() throws Exception {
        duel("Alice", "Bob");
        duel("Carol", "Dave");
        // 19.5 damage leaves Bob and Dave at 0.5 health, half a heart, which warns them and starts
        // a timeout.
        type("hit Alice Bob 19.5", "hit Carol Dave 19.5");
        assertTrue(heard("Bob", "Half a heart remaining!") && heard("Dave", "Half a heart remaining!"));
        // Healing Dave lifts him above half a heart and halts his timeout; Bob, unhealed, is still
        // dueling after 399 ticks.
        type("heal Dave 5", "tick 399");
        assertTrue(inDuel("Bob"));
        // The 400th tick, 20 seconds at 20 ticks a second, forfeits Bob to Alice.
        type("tick 1");
        assertTrue(heard("Bob", "Defeated in duel (20s Low Health Timeout)"));
        assertTrue(heard("Alice", "You won the duel!"));
        assertTrue(inDuel("Dave"));
    }

    @Test
    void duelistsKeepToTheirDuel() throws Exception {
        duel("Alice", "Bob");
        Player alice = player("Alice");
        // A duelist can neither break nor place blocks, while an outsider breaking the same block
        // is not cancelled.
        assertTrue(cancelled(new BlockBreakEvent(alice.getLocation().getBlock(), alice)));
        assertTrue(cancelled(new BlockPlaceEvent(alice.getLocation().getBlock(), alice)));
        assertFalse(cancelled(new BlockBreakEvent(alice.getLocation().getBlock(), player("Carol"))));

        // Hits between a duelist and an outsider do nothing either way; a 5 damage hit on the
        // opponent lands but does not end the duel.
        type("hit Carol Alice 5", "hit Alice Carol 5");
        assertEquals(20, alice.getHealth());
        assertEquals(20, player("Carol").getHealth());
        type("hit Alice Bob 5");
        assertEquals(15, player("Bob").getHealth());
        assertNotNull(board().getEntryTeam("Bob"));
    }

    /** Hit by nothing: no damage, push, slowness or slow falling. */
    private void spared(String name, String after) {
        Player player = player(name);
        assertEquals(20, player.getHealth(), after);
        assertEquals(0, player.getVelocity().lengthSquared(), after);
        assertFalse(player.hasPotionEffect(PotionEffectType.SLOWNESS) || player.hasPotionEffect(PotionEffectType.SLOW_FALLING), after);
    }

    /** Each move by a knight outside the duel with the duelist Bob where it lands, then a duelist's move beside an outsider. */
    @Test
    void auraMovesSpareWhomTheDuelRuleSpares() throws Exception {
        duel("Alice", "Bob");
        // Each row holds the aura, the item to hold, how far ahead along +z Bob stands where that
        // move lands, and the lines that fire it, with %s for the knight.
        Object[][] moves = {
                {AURA_BURST, "diamond_sword", 2, new String[] {"sneak %s on", "right %s"}},
                {SPINNING_EXECUTION, "diamond_axe", 2, new String[] {"sneak %s on", "right %s"}},
                {TRENCH_RUNNER, "diamond_axe", 10, new String[] {"sneak %s on", "right %s", "tick 60"}},
                {HEAVY_PIN, "diamond_axe", 5, new String[] {"left %s", "tick 10"}},
                {TIDAL_RIPTIDE, "trident", 2, new String[] {"right %s", "left %s", "tick 1"}},
                {SCYLLAS_SURGE, "trident", 4, new String[] {"sneak %s on", "right %s"}},
                {ABYSSAL_JAVELIN, "trident", 6, new String[] {"sneak %s on", "left %s", "tick 20"}}};
        for (int i = 0; i < moves.length; i++) {
            String knight = "Knight" + i;
            // Knight 2 (Trench Runner), for example, stands at x 300, and Bob is sent to (300, 0,
            // 10).
            int x = 100 * (i + 1);
            knight(knight, x, (AuraProfile.AuraType) moves[i][0], (String) moves[i][1]);
            type("tp Bob " + x + " 0 " + moves[i][2]);
            for (String line : (String[]) moves[i][3]) {
                type(line.formatted(knight));
                // Bob is checked after every line, so a delayed stage that reached him would fail
                // at the line where it lands.
                spared("Bob", moves[i][0] + ": " + line);
            }
            // Half the gauge gone shows that the move really fired and Bob was spared by the rule.
            assertEquals(0.5, profile(knight).getGauge(), 1e-6);
        }

        type("tp Bob 0 0 2", "tp Carol 0 0 -3", "hold Alice diamond_sword");
        profile("Alice").setLevel(7);
        profile("Alice").setAuraType(AURA_BURST);
        // Alice still sneaks from duel(), so this fires Aura Burst: her opponent Bob, 2 ahead,
        // drops to 4, while the outsider Carol, 3 away, is spared.
        type("right Alice");
        assertEquals(4, player("Bob").getHealth());
        spared("Carol", "duelist's Aura Burst");
    }
}
