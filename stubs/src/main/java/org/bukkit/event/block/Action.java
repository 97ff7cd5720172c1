// Stand-in for the Paper API: how a player clicked.
package org.bukkit.event.block;

public enum Action {
    /**
     * Paper also has PHYSICAL, for stepping on blocks such as pressure plates; this stub lacks it.
     */
    LEFT_CLICK_AIR, LEFT_CLICK_BLOCK, RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
