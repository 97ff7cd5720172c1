package com.example.knightsduel;

import java.util.List;

import org.bukkit.Color;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.junit.jupiter.api.BeforeEach;

import standin.Console;

/** Loads the plugin through the stand-in server from plugin.yml and drives it with console lines, as a person would. */
abstract class ConsoleTest {
    /**
     * A new Console per test, so no state carries over between tests.
     */
    Console console;
    World world;

    @BeforeEach
    void start() throws Exception {
        console = new Console();
        world = console.server().getWorld();
    }

    /**
     * Lines run in order, one console command each.
     */
    void type(String... lines) throws InterruptedException {
        for (String line : lines) console.run(line);
    }

    /** The challenger shift-right-clicks the other, who accepts the same way. */
    void duel(String challenger, String other) throws InterruptedException {
        // Both must sneak. The first use challenges and the reply use accepts.
        type("sneak " + challenger + " on", "use " + challenger + " " + other, "sneak " + other + " on", "use " + other + " " + challenger);
    }

    LivingEntity entity(String name) {
        // The first entity by that name. Names must be unique in a test, and a missing one throws
        // NoSuchElementException.
        return (LivingEntity) world.getEntities().stream().filter(e -> e.getName().equals(name)).findFirst().orElseThrow();
    }

    Player player(String name) {
        return (Player) entity(name);
    }

    /**
     * A new AuraProfile on each call. The tests rely on a change made through one showing in the
     * next.
     */
    AuraProfile profile(String name) {
        return new AuraProfile(player(name));
    }

    /** Joins a player at that spot at level 7 with the aura, holding the item. */
    void knight(String name, int x, AuraProfile.AuraType aura, String item) throws InterruptedException {
        type("join " + name + " " + x + " 0", "hold " + name + " " + item);
        profile(name).setLevel(7);
        profile(name).setAuraType(aura);
    }

    boolean heard(String name, String text) {
        return player(name).getMessages().stream().anyMatch(message -> message.contains(text));
    }

    /** True when a handler cancelled the event. */
    boolean cancelled(Event event) {
        // Every handler has run by the time the flag is read.
        console.server().getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    /** The dust shown in that colour. */
    List<World.Shown> dust(Color color) {
        // Matches both the particle name and the exact colour.
        return world.getShown().stream().filter(shown -> shown.name().equals("DUST") && color.equals(shown.color())).toList();
    }
}
