/*
 * Keeps a player's aura progress in the player's persistent data container under seven
 * plugin-scoped keys: level, XP, gauge, aura type and three color channels. The static keys are
 * set by initKeys, which must run before any profile is built, because the constructor reads them
 * at once to fill in missing values. Instances are short-lived views over that container. The one
 * piece of state shared between them is the boss bar map, keyed by player UUID. Gauge changes
 * refresh the boss bar, level changes reapply potion buffs, and addWinAndXp drives leveling.
 */
package com.example.knightsduel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Color;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class AuraProfile {

    /**
     * Nine auras, three per weapon; each display name is rendered bold in the aura's own color.
     */
    public enum AuraType {
        RAGE_BURST("Rage Burst (Sword)", NamedTextColor.RED),
        AURA_SLASH("Aura Slash (Sword)", NamedTextColor.AQUA),
        AURA_BURST("Aura Burst (Sword)", NamedTextColor.LIGHT_PURPLE),
        SPINNING_EXECUTION("Spinning Execution (Axe)", NamedTextColor.GOLD),
        HEAVY_PIN("Heavy Pin (Axe)", NamedTextColor.AQUA),
        TRENCH_RUNNER("Trench Runner (Axe)", NamedTextColor.RED),
        TIDAL_RIPTIDE("Tidal Riptide (Trident)", NamedTextColor.AQUA),
        SCYLLAS_SURGE("Scylla's Surge (Trident)", NamedTextColor.DARK_AQUA),
        ABYSSAL_JAVELIN("Abyssal Javelin (Trident)", NamedTextColor.BLUE);

        private final String displayName;
        private final NamedTextColor color;

        AuraType(String displayName, NamedTextColor color) {
            this.displayName = displayName;
            this.color = color;
        }

        public Component getDisplayName() {
            return Component.text(displayName, color, TextDecoration.BOLD);
        }
    }

    /**
     * These are not final because they can only be built once a Plugin instance exists, inside
     * initKeys.
     */
    private static NamespacedKey KEY_LEVEL;
    private static NamespacedKey KEY_XP;
    private static NamespacedKey KEY_GAUGE;
    private static NamespacedKey KEY_AURA_TYPE;
    private static NamespacedKey KEY_COLOR_R;
    private static NamespacedKey KEY_COLOR_G;
    private static NamespacedKey KEY_COLOR_B;

    /**
     * The map is shared across all profiles, so a later profile for the same player updates the
     * bar shown earlier instead of adding another. An entry stays until removeBossBar is called.
     */
    private static final Map<UUID, BossBar> activeBossBars = new HashMap<>();

    public static void initKeys(Plugin plugin) {
        KEY_LEVEL = new NamespacedKey(plugin, "aura_level");
        KEY_XP = new NamespacedKey(plugin, "aura_xp");
        KEY_GAUGE = new NamespacedKey(plugin, "aura_gauge");
        KEY_AURA_TYPE = new NamespacedKey(plugin, "aura_type");
        KEY_COLOR_R = new NamespacedKey(plugin, "aura_color_r");
        KEY_COLOR_G = new NamespacedKey(plugin, "aura_color_g");
        KEY_COLOR_B = new NamespacedKey(plugin, "aura_color_b");
    }

    private final Player player;
    private final PersistentDataContainer pdc;

    public AuraProfile(Player player) {
        this.player = player;
        this.pdc = player.getPersistentDataContainer();
        setDefaultValuesIfNeeded();
    }

    /**
     * Only keys not already present are written, so existing progress is kept; the defaults match
     * the fallbacks used in the getters.
     */
    private void setDefaultValuesIfNeeded() {
        if (!pdc.has(KEY_LEVEL, PersistentDataType.INTEGER)) {
            pdc.set(KEY_LEVEL, PersistentDataType.INTEGER, 1);
        }
        if (!pdc.has(KEY_XP, PersistentDataType.INTEGER)) {
            pdc.set(KEY_XP, PersistentDataType.INTEGER, 0);
        }
        if (!pdc.has(KEY_GAUGE, PersistentDataType.FLOAT)) {
            pdc.set(KEY_GAUGE, PersistentDataType.FLOAT, 1.0f);
        }
        if (!pdc.has(KEY_AURA_TYPE, PersistentDataType.STRING)) {
            pdc.set(KEY_AURA_TYPE, PersistentDataType.STRING, AuraType.RAGE_BURST.name());
        }
        if (!pdc.has(KEY_COLOR_R, PersistentDataType.INTEGER)) {
            pdc.set(KEY_COLOR_R, PersistentDataType.INTEGER, 255);
        }
        if (!pdc.has(KEY_COLOR_G, PersistentDataType.INTEGER)) {
            pdc.set(KEY_COLOR_G, PersistentDataType.INTEGER, 85);
        }
        if (!pdc.has(KEY_COLOR_B, PersistentDataType.INTEGER)) {
            pdc.set(KEY_COLOR_B, PersistentDataType.INTEGER, 85);
        }
    }

    public int getLevel() {
        return pdc.getOrDefault(KEY_LEVEL, PersistentDataType.INTEGER, 1);
    }

    public void setLevel(int level) {
        // The level is floored at 1 with no upper bound, so setting 0 or -4 stores 1.
        int clampedLevel = Math.max(1, level);
        pdc.set(KEY_LEVEL, PersistentDataType.INTEGER, clampedLevel);
        // Buffs are reapplied on every change, so reaching level 3 or 5 grants the effect
        // immediately.
        applyPassiveBuffs();
    }

    public int getXp() {
        return pdc.getOrDefault(KEY_XP, PersistentDataType.INTEGER, 0);
    }

    public float getGauge() {
        return pdc.getOrDefault(KEY_GAUGE, PersistentDataType.FLOAT, 1.0f);
    }

    public void setGauge(float value) {
        // For example, 1.3 is stored as 1.0 and -0.2 as 0.0, and the boss bar is then refreshed.
        float clamped = Math.max(0.0f, Math.min(1.0f, value));
        pdc.set(KEY_GAUGE, PersistentDataType.FLOAT, clamped);
        updateBossBar();
    }

    /**
     * The gauge is only spent when the full amount is available. With a gauge of 0.3 and a cost of
     * 0.5 this returns false and changes nothing. With 0.5 and 0.3 it stores about 0.2.
     */
    public boolean consumeGauge(float amount) {
        float current = getGauge();
        if (current >= amount) {
            setGauge(current - amount);
            return true;
        }
        return false;
    }

    public void refillGauge() {
        setGauge(1.0f);
    }

    public AuraType getAuraType() {
        String name = pdc.getOrDefault(KEY_AURA_TYPE, PersistentDataType.STRING, AuraType.RAGE_BURST.name());
        // A stored string that matches no constant falls back to RAGE_BURST instead of throwing.
        try {
            return AuraType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return AuraType.RAGE_BURST;
        }
    }

    public void setAuraType(AuraType type) {
        pdc.set(KEY_AURA_TYPE, PersistentDataType.STRING, type.name());
    }

    public Color getAuraColor() {
        int r = pdc.getOrDefault(KEY_COLOR_R, PersistentDataType.INTEGER, 255);
        int g = pdc.getOrDefault(KEY_COLOR_G, PersistentDataType.INTEGER, 85);
        int b = pdc.getOrDefault(KEY_COLOR_B, PersistentDataType.INTEGER, 85);
        return Color.fromRGB(r, g, b);
    }

    /**
     * The three channels are stored as separate integers, each already within 0 to 255 because
     * they come from a Color.
     */
    public void setAuraColor(Color color) {
        pdc.set(KEY_COLOR_R, PersistentDataType.INTEGER, color.getRed());
        pdc.set(KEY_COLOR_G, PersistentDataType.INTEGER, color.getGreen());
        pdc.set(KEY_COLOR_B, PersistentDataType.INTEGER, color.getBlue());
    }


    /**
     * At most one level is gained per call, and the leftover XP is not checked again. For example,
     * level 2 with 350 XP plus 100 gives 450 against a threshold of 400, so level 3 is reached
     * with 50 XP stored.
     */
    public void addWinAndXp(int amount) {
        int currentXp = getXp() + amount;
        int currentLevel = getLevel();
        int xpNeeded = currentLevel * 200;

        if (currentXp >= xpNeeded) {
            currentXp -= xpNeeded;
            currentLevel++;
            setLevel(currentLevel);
            player.sendMessage(Component.text("🎉 Your Aura has grown stronger! Level " + currentLevel, NamedTextColor.GOLD, TextDecoration.BOLD));
            player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
        }
        // XP is written whether or not a level was gained, holding either the new total or the
        // leftover after leveling.
        pdc.set(KEY_XP, PersistentDataType.INTEGER, currentXp);
    }

    public void applyPassiveBuffs() {
        int level = getLevel();

        // Level 3: Resistance I, infinite
        if (level >= 3) {
            // Amplifier 0 is level I; the flags turn off the ambient look and particles but keep
            // the effect icon.
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, -1, 0, false, false, true));
        }

        // Level 5: Speed I, infinite
        if (level >= 5) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, -1, 0, false, false, true));
        }
    }

    public void updateBossBar() {
        UUID uuid = player.getUniqueId();
        BossBar bar = activeBossBars.get(uuid);
        // The value is clamped again because boss bar progress must lie between 0 and 1.
        float progress = Math.max(0.0f, Math.min(1.0f, getGauge()));
        
        Component title = Component.text("Aura Gauge: ", NamedTextColor.AQUA)
                .append(Component.text((int)(progress * 100) + "%", NamedTextColor.WHITE));

        // The first update for a UUID creates and shows the bar; later updates change the same bar
        // in place, which its viewers see.
        if (bar == null) {
            bar = BossBar.bossBar(title, progress, BossBar.Color.BLUE, BossBar.Overlay.PROGRESS);
            activeBossBars.put(uuid, bar);
            player.showBossBar(bar);
        } else {
            bar.name(title);
            bar.progress(progress);
        }
    }

    /**
     * This is static so it can be called without building a profile. Removing the map entry means
     * the next updateBossBar creates and shows a fresh bar.
     */
    public static void removeBossBar(Player player) {
        BossBar bar = activeBossBars.remove(player.getUniqueId());
        if (bar != null) {
            player.hideBossBar(bar);
        }
    }
}
