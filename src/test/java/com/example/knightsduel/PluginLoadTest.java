/*
 * Loads the plugin from plugin.yml on a bare server with no console. It checks that aura,
 * aurastats and auracolor all run through AuraCommand and that a new player's /aurastats reports
 * level 1.
 */
package com.example.knightsduel;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

class PluginLoadTest {

    @Test
    void loadsFromPluginYmlAndAnswersAurastats() throws Exception {
        Server server = new Server();
        JavaPlugin plugin = server.loadPlugin();
        for (String name : List.of("aura", "aurastats", "auracolor")) {
            assertInstanceOf(AuraCommand.class, plugin.getCommand(name).getExecutor(), name);
        }
        Player alice = server.join("Alice", new Location(server.getWorld(), 0, 0, 0));
        server.dispatchCommand(alice, "/aurastats");
        assertTrue(alice.getMessages().contains("Level: 1"), alice.getMessages().toString());
    }
}
