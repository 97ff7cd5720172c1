// Stand-in for the Paper API: a player clicks a raw slot of the open view (the top inventory first, then the player's own).
package org.bukkit.event.inventory;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final Player whoClicked;
    private final int rawSlot;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, Player whoClicked, int rawSlot, ClickType click) {
        this.view = view;
        this.whoClicked = whoClicked;
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public InventoryView getView() {
        return view;
    }

    /** A HumanEntity on Paper; any clicker here is a player. */
    public LivingEntity getWhoClicked() {
        return whoClicked;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ClickType getClick() {
        return click;
    }
}
