// Stand-in for the Paper API: the item and block types the plugin and the console name.
package org.bukkit;

public enum Material {
    AIR, STONE, NETHER_STAR, BREAD, GOLDEN_CARROT, GOLDEN_APPLE, ENCHANTED_GOLDEN_APPLE,
    DIAMOND_SWORD, DIAMOND_AXE, TRIDENT;

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isOccluding() {
        return this == STONE;
    }
}
