/*
 * Implements four trident attacks, each taking the caster and an AuraProfile whose aura colour
 * tints the dust particles. The launch records a per-player timestamp, and isWaitingForSlam
 * reports it as live for 6000 ms. The slam, or removeCombo, clears that timestamp. The slam and
 * the javelin each schedule a task on the plugin that repeats every tick until a stop condition.
 * Every damaging step filters targets through plugin.canHit, and only the public methods touch the
 * combo map, never the scheduled tasks.
 */
package com.example.knightsduel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class TridentAura {

    /**
     * Used both for the canHit target filter and as the owner of every scheduled task.
     */
    private final KnightsDuelPlugin plugin;

    // Active combo state tracking UUID of the attacker -> timestamp
    private final Map<UUID, ComboState> activeCombos = new HashMap<>();

    /**
     * Holds the launch time in milliseconds from System.currentTimeMillis, and nothing in this
     * class changes it after construction.
     */
    public static class ComboState {
        public long timestamp;
        public ComboState(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    public TridentAura(KnightsDuelPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * The expiry check has a side effect, because a stale entry is removed here. For example, a
     * launch at t=1000 still counts at t=7000 (difference 6000, not greater than 6000), but at
     * t=7001 it is deleted and false is returned.
     */
    public boolean isWaitingForSlam(UUID uuid) {
        if (!activeCombos.containsKey(uuid)) return false;
        // If the combo is older than 6 seconds (120 ticks), it is expired
        if (System.currentTimeMillis() - activeCombos.get(uuid).timestamp > 6000) {
            activeCombos.remove(uuid);
            return false;
        }
        return true;
    }

    public void removeCombo(UUID uuid) {
        activeCombos.remove(uuid);
    }

    // ========================================================================================================
    // 1. TIDAL RIPTIDE LAUNCH - Launches player forward + Up, and juggles mobs upward
    // ========================================================================================================
    public void executeTidalRiptideLaunch(Player player, AuraProfile profile) {
        // The caster gets a velocity, slow falling and a combo entry, and then living targets
        // along four points of the facing line are tossed upward and damaged.
        UUID uuid = player.getUniqueId();
        Location startLoc = player.getLocation();
        Vector dir = startLoc.getDirection().normalize();

        Color color = profile.getAuraColor();
        Particle.DustOptions dust = new Particle.DustOptions(color, 1.8f);

        player.getWorld().playSound(startLoc, Sound.ITEM_TRIDENT_RIPTIDE_3, 1.2f, 0.8f);
        player.getWorld().playSound(startLoc, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.0f, 1.2f);

        // Launch player forward and upward
        Vector launchVel = dir.clone().multiply(1.2).setY(1.2);
        // setY replaces the vertical part instead of adding to it. Facing level east with dir
        // (1,0,0) gives (1.2, 1.2, 0), while looking straight up gives (0, 1.2, 0) with no forward
        // push.
        player.setVelocity(launchVel);

        // Apply slow falling to allow combos high in the air
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 120, 2, false, false, true));

        // Notify the player
        player.sendMessage(Component.text("🌊 TIDAL RIPTIDE: Airborne Juggler Engaged!", NamedTextColor.AQUA, TextDecoration.BOLD));

        // Set combo state active
        activeCombos.put(uuid, new ComboState(System.currentTimeMillis()));

        // Paint immediate splash path and juggle targets in the path
        for (int i = 1; i <= 4; i++) {
            // Points 1 to 4 blocks out from the feet follow the full direction including pitch, so
            // looking down places them lower.
            Location stepLoc = startLoc.clone().add(dir.clone().multiply(i));
            // Location.add changes stepLoc itself, so the entity search below is centred one block
            // above the path point.
            player.getWorld().spawnParticle(Particle.DUST, stepLoc.add(0, 1.0, 0), 20, 0.4, 0.4, 0.4, 0, dust);

            // The boxes are 3 blocks wide but only 1 block apart, so one entity can be matched at
            // several steps and is then hit again each time.
            for (Entity entity : player.getWorld().getNearbyEntities(stepLoc, 1.5, 2.0, 1.5)) {
                if (entity instanceof LivingEntity target && !entity.equals(player) && plugin.canHit(player, target)) {
                    target.setVelocity(new Vector(0, 1.2, 0));
                    target.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 120, 2, false, false, true));
                    target.damage(6.0, player);
                }
            }
        }
    }

    // ========================================================================================================
    // 2. TIDAL SLAM - Slams downward and creates Impact AOE
    // ========================================================================================================
    public void executeTidalRiptideSlam(Player player, AuraProfile profile) {
        UUID uuid = player.getUniqueId();
        // Cleared first so that isWaitingForSlam reports false right away and the same launch
        // cannot feed a second slam.
        activeCombos.remove(uuid); // Completes active juggler cycle

        // Dropping slow falling lets the downward velocity take effect without being damped.
        player.removePotionEffect(PotionEffectType.SLOW_FALLING);

        Location startLoc = player.getLocation();
        Vector dir = startLoc.getDirection().normalize();
        Color color = profile.getAuraColor();
        Particle.DustOptions dust = new Particle.DustOptions(color, 2.0f);

        // Powerfully slam player forward and downward
        Vector slamVel = dir.clone().multiply(1.8).setY(-2.5);
        // Facing level east, this gives (1.8, -2.5, 0), a steep dive forward.
        player.setVelocity(slamVel);

        player.getWorld().playSound(startLoc, Sound.ENTITY_GENERIC_EXPLODE, 0.8f, 1.4f);
        player.getWorld().playSound(startLoc, Sound.ITEM_TRIDENT_THROW, 1.0f, 0.5f);
        player.sendMessage(Component.text("💥 TIDAL SLAM! Driving Targets Downward!", NamedTextColor.DARK_AQUA, TextDecoration.BOLD));

        // Active check to scan nearby entities when hitting ground
        new BukkitRunnable() {
            int ticks = 0;

            @Override
            public void run() {
                ticks++;
                // The task runs one tick after scheduling and stops on landing, on death, on
                // logout, or after 60 ticks. The blast still fires after a timeout or a death as
                // long as the player is online.
                if (!player.isOnline() || player.isDead() || player.isOnGround() || ticks > 60) {
                    cancel();
                    if (player.isOnline()) {
                        // landLoc.add changes landLoc itself, so the entity search is centred half
                        // a block above the landing point.
                        Location landLoc = player.getLocation();
                        // Explode a watery heavy collision blast
                        landLoc.getWorld().spawnParticle(Particle.DUST, landLoc.add(0, 0.5, 0), 40, 1.5, 0.2, 1.5, 0, dust);
                        landLoc.getWorld().playSound(landLoc, Sound.BLOCK_ANVIL_LAND, 1.0F, 0.8F);

                        // Ground juggle blast
                        for (Entity entity : landLoc.getWorld().getNearbyEntities(landLoc, 3.5, 2.0, 3.5)) {
                            if (entity instanceof LivingEntity target && !entity.equals(player) && plugin.canHit(player, target)) {
                                // Removes the slow falling that the launch gave, so juggled
                                // targets actually fall.
                                target.removePotionEffect(PotionEffectType.SLOW_FALLING);
                                target.setVelocity(new Vector(0, -1.5, 0)); // Force slam them into ground
                                target.damage(10.0, player);
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    // ========================================================================================================
    // 3. SCYLLA'S SURGE - Wide frontal push and repulse AOE wave
    // ========================================================================================================
    public void executeScyllasSurge(Player player, AuraProfile profile) {
        Location loc = player.getLocation();
        Vector dir = loc.getDirection().normalize();

        Color color = profile.getAuraColor();
        Particle.DustOptions dust = new Particle.DustOptions(color, 1.8f);

        player.getWorld().playSound(loc, Sound.ENTITY_PLAYER_ATTACK_KNOCKBACK, 1.2f, 0.6f);
        player.getWorld().playSound(loc, Sound.ENTITY_GENERIC_SPLASH, 1.0f, 0.8f);
        player.sendMessage(Component.text("🌊 SCYLLA'S SURGE! Defensive Waves Unleashed!", NamedTextColor.DARK_AQUA, TextDecoration.BOLD));

        // Spawn expanse in an arched cone
        for (int line = -2; line <= 2; line++) {
            // line times 15 degrees gives five spokes at -30, -15, 0, 15 and 30 degrees around the
            // facing direction.
            Vector offsetDir = rotateVectorAroundY(dir, Math.toRadians(line * 15));
            // d runs 1.0, 1.75, up to 11.5, which makes 15 points per spoke and 75 in all.
            for (double d = 1.0; d <= 12.0; d += 0.75) {
                Location waveLoc = loc.clone().add(offsetDir.clone().multiply(d)).add(0, 0.1, 0);
                player.getWorld().spawnParticle(Particle.DUST, waveLoc, 2, 0.1, 0.1, 0.1, 0, dust);
                player.getWorld().spawnParticle(Particle.SPLASH, waveLoc, 1, 0.1, 0.0, 0.1, 0);
            }
        }

        // Repel everything on front cone
        for (Entity entity : player.getWorld().getNearbyEntities(loc, 12, 4, 12)) {
            // Only the caster is skipped here, so entities that are not living still reach canHit
            // and can be pushed.
            if (entity instanceof Player && entity.equals(player)) continue;
            if (!plugin.canHit(player, entity)) continue;

            Location entityLoc = entity.getLocation();
            Vector toEntity = entityLoc.toVector().subtract(loc.toVector());
            // Distance is measured from the caster's feet. The search box is 12 wide but its
            // corners reach beyond 12, so the next check trims it to a sphere.
            double distance = toEntity.length();

            if (distance <= 12.0) {
                // An entity at exactly the caster's position gives a zero vector, and normalizing
                // it yields NaN, so the dot test fails and that entity is left alone.
                Vector toEntityNorm = toEntity.clone().normalize();
                // A dot product above 0.3 means within about 72.5 degrees of the look direction,
                // and that includes pitch.
                if (dir.dot(toEntityNorm) > 0.3) { // Front cone hit
                    // Facing (1,0,0), the push becomes (1, 0.25, 0) normalized, about (0.970,
                    // 0.243, 0), which is a slight upward lift.
                    Vector pushDir = toEntityNorm.clone().setY(0.25).normalize();
                    // Strength falls off linearly, with 2.5 at distance 0 and 1.25 at 6, and
                    // reaches the 0.6 floor beyond about 9.12 blocks.
                    double strength = Math.max(0.6, 2.5 * (1.0 - (distance / 12.0)));
                    entity.setVelocity(pushDir.multiply(strength));

                    if (entity instanceof LivingEntity target) {
                        target.damage(1.0, player);
                    }
                }
            }
        }
    }

    // ========================================================================================================
    // 4. ABYSSAL JAVELIN - Fires a spectral long-ranged shock spear
    // ========================================================================================================
    public void executeAbyssalJavelin(Player player, AuraProfile profile) {
        Location startLoc = player.getEyeLocation();
        Vector dir = startLoc.getDirection().normalize();
        Color color = profile.getAuraColor();
        Particle.DustOptions dust = new Particle.DustOptions(color, 2.0f);

        player.getWorld().playSound(startLoc, Sound.ITEM_TRIDENT_THROW, 1.2f, 0.8f);
        player.sendMessage(Component.text("🔱 ABYSSAL JAVELIN! Spectral Trident Fired!", NamedTextColor.AQUA, TextDecoration.BOLD));

        new BukkitRunnable() {
            // Each tick the spear advances one block, so distance is also the tick count.
            double distance = 0;
            final double maxDist = 16.0;
            Location currentLoc = startLoc.clone();

            @Override
            public void run() {
                distance += 1.0;
                currentLoc.add(dir.clone().multiply(1.0));

                // The spear moves before this check. At tick 17 distance becomes 17 and the spear
                // ends 17 blocks out, or earlier at the first point that lands inside a solid
                // block.
                if (distance > maxDist || !currentLoc.getBlock().getType().isAir()) {
                    cancel();
                    // Global splash explosion at endpoint
                    currentLoc.getWorld().spawnParticle(Particle.DUST, currentLoc, 60, 1.5, 1.5, 1.5, 0, dust);
                    currentLoc.getWorld().spawnParticle(Particle.EXPLOSION, currentLoc, 1);
                    currentLoc.getWorld().playSound(currentLoc, Sound.ENTITY_GENERIC_EXPLODE, 0.8f, 1.2f);
                    // strikeLightningEffect shows lightning without dealing damage or starting
                    // fire.
                    currentLoc.getWorld().strikeLightningEffect(currentLoc);

                    // Targets in the final 6-block box take 16 damage and Slowness amplifier 2 for
                    // 100 ticks, on top of any trail hits.
                    for (Entity entity : currentLoc.getWorld().getNearbyEntities(currentLoc, 3.0, 3.0, 3.0)) {
                        if (entity instanceof LivingEntity target && !entity.equals(player) && plugin.canHit(player, target)) {
                            target.damage(16.0, player);
                            target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 2));
                        }
                    }
                    // Returning skips the trail and hit code on the final tick.
                    return;
                }

                currentLoc.getWorld().spawnParticle(Particle.DUST, currentLoc, 10, 0.2, 0.2, 0.2, 0, dust);
                currentLoc.getWorld().spawnParticle(Particle.SPLASH, currentLoc, 5, 0.1, 0.1, 0.1, 0);

                // Hit tracking inside spear loop
                for (Entity entity : currentLoc.getWorld().getNearbyEntities(currentLoc, 1.5, 1.5, 1.5)) {
                    if (entity instanceof LivingEntity target && !entity.equals(player) && plugin.canHit(player, target)) {
                        target.damage(12.0, player);
                        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 1));
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    /**
     * Rotates in the horizontal plane and keeps y, with x' = x·cos − z·sin and z' = x·sin + z·cos.
     * For example, (0,0,1) turned 90 degrees becomes (-1, y, 0), and the horizontal length stays
     * the same.
     */
    private Vector rotateVectorAroundY(Vector vec, double angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double x = vec.getX() * cos - vec.getZ() * sin;
        double z = vec.getX() * sin + vec.getZ() * cos;
        return new Vector(x, vec.getY(), z);
    }
}
