// Stand-in for the Paper API: the potion effects the plugin gives.
package org.bukkit.potion;

/**
 * An enum here, unlike Paper, where PotionEffectType is a class.
 */
public enum PotionEffectType {
    SPEED, SLOWNESS, STRENGTH, RESISTANCE, WEAKNESS, GLOWING, SLOW_FALLING
}
