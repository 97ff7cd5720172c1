// Stand-in for the Paper API: a player switches the item in hand.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerItemHeldEvent extends PlayerEvent implements Cancellable {
    public PlayerItemHeldEvent(Player player) {
        super(player);
    }
}
