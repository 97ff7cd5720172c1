// Stand-in for the Paper API: an item's display name and lore.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;

public class ItemMeta {
    /**
     * Starts empty, unlike Paper, where displayName() gives null until a name is set.
     */
    private Component displayName = Component.empty();
    private List<Component> lore = List.of();

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public List<Component> lore() {
        return lore;
    }

    public void lore(List<Component> lore) {
        this.lore = List.copyOf(lore);
    }

    @Override
    public String toString() {
        return Server.plain(displayName) + lore.stream().map(line -> " | " + Server.plain(line)).collect(Collectors.joining());
    }
}
