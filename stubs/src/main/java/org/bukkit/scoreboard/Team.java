// Stand-in for the Paper API: a team of entries (player names) with a colour.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

import net.kyori.adventure.text.format.NamedTextColor;

public class Team {
    private final Scoreboard board;
    private final String name;
    private final Set<String> entries = new HashSet<>();
    private NamedTextColor color;

    Team(Scoreboard board, String name) {
        this.board = board;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public NamedTextColor color() {
        return color;
    }

    public void color(NamedTextColor color) {
        this.color = color;
    }

    public void addEntry(String entry) {
        // Other teams keep the entry here; in Paper it leaves its old team.
        entries.add(entry);
    }

    public boolean hasEntry(String entry) {
        return entries.contains(entry);
    }

    public void unregister() {
        board.teams.remove(name);
    }
}
