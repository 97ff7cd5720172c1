/*
 * Draws a single frame of weapon-swing particle trails in front of a player, using the
 * AuraProfile's colour for the DUST particles. Each public method reads one location and look
 * direction and builds a set of points: an arc, a straight line, three parallel lines, an arch or
 * a forward-bulging column. It spawns particles at those points in the player's world, and some
 * methods also play a sound. The arcs come from the private Y-axis rotation helper, and no state
 * is kept between calls.
 */
package com.example.knightsduel;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class SwordTrailRenderer {

    // ========================================================================================================
    // 1. ARC SLASH - Expansive horizontal arc sweep
    // ========================================================================================================
    public static void renderArcSlash(Player player, AuraProfile profile) {
        Location loc = player.getEyeLocation();
        Vector dir = loc.getDirection().normalize();
        Color auraColor = profile.getAuraColor();
        Particle.DustOptions dustOptions = new Particle.DustOptions(auraColor, 1.4f);

        // Sixteen points from -75° to 75° in 10° steps, each 1.8 blocks from the eye and 0.2 below
        // it.
        for (double angle = -75; angle <= 75; angle += 10) {
            Vector rotatedDir = rotateVectorAroundY(dir, Math.toRadians(angle));
            // The helper returns a new Vector, so multiplying it in place leaves dir unchanged for
            // the next angle.
            Location particleLoc = loc.clone().add(rotatedDir.multiply(1.8)).add(0, -0.2, 0);
            player.getWorld().spawnParticle(Particle.DUST, particleLoc, 1, 0.05, 0.05, 0.05, 0, dustOptions);
        }
    }

    // ========================================================================================================
    // 2. SHARP STAB - Focused straight line thrust
    // ========================================================================================================
    public static void renderSharpStab(Player player, AuraProfile profile) {
        Location loc = player.getEyeLocation();
        Vector dir = loc.getDirection().normalize();
        Color auraColor = profile.getAuraColor();
        Particle.DustOptions dustOptions = new Particle.DustOptions(auraColor, 1.5f);

        // Eleven points from 0.5 to 3.0 blocks. The clone is required because multiply mutates,
        // and reusing dir would compound the scaling at each step.
        for (double d = 0.5; d <= 3.0; d += 0.25) {
            Location particleLoc = loc.clone().add(dir.clone().multiply(d)).add(0, -0.2, 0);
            player.getWorld().spawnParticle(Particle.DUST, particleLoc, 2, 0.03, 0.03, 0.03, 0, dustOptions);
        }
    }

    // ========================================================================================================
    // 3. TRIDENT POKE THRUST - Triple side-by-side prong thrusts
    // ========================================================================================================
    public static void renderTridentPokeThrust(Player player, AuraProfile profile) {
        Location startLoc = player.getEyeLocation();
        Vector dir = startLoc.getDirection().normalize();

        // Find a right vector for tri-prong alignment
        Vector right = new Vector(-dir.getZ(), 0, dir.getX()).normalize();
        // The right vector just above is (-z, 0, x), the horizontal perpendicular of the look
        // direction. It and up offset the side prongs.
        Vector up = new Vector(0, 1, 0);

        Color color = profile.getAuraColor();
        Particle.DustOptions dust = new Particle.DustOptions(color, 1.4f);

        player.getWorld().playSound(startLoc, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.0f, 1.2f);

        // Nine steps from 0.5 to 2.5 blocks. Unlike the other trails, the centre prong stays at
        // eye height, with no downward offset.
        for (double step = 0.5; step <= 2.5; step += 0.25) {
            Location centerProng = startLoc.clone().add(dir.clone().multiply(step));

            // Prong vectors spaced laterally
            Location leftProng = centerProng.clone().add(right.clone().multiply(-0.35)).add(up.clone().multiply(0.2));
            // Each side prong sits 0.35 blocks off the centre line and 0.2 above it. For a look
            // direction of (0, 0, 1), right is (-1, 0, 0).
            Location rightProng = centerProng.clone().add(right.clone().multiply(0.35)).add(up.clone().multiply(0.2));

            player.getWorld().spawnParticle(Particle.DUST, centerProng, 2, 0.05, 0.05, 0.05, 0, dust);
            player.getWorld().spawnParticle(Particle.DUST, leftProng, 2, 0.05, 0.05, 0.05, 0, dust);
            player.getWorld().spawnParticle(Particle.DUST, rightProng, 2, 0.05, 0.05, 0.05, 0, dust);
        }
    }

    // ========================================================================================================
    // 4. AXE ALTERNATING SLASH - Horizontal sweep or heavy vertical chop
    // ========================================================================================================
    public static void renderAxeAlternatingSlash(Player player, AuraProfile profile, boolean isVertical) {
        Location loc = player.getEyeLocation();
        Vector dir = loc.getDirection().normalize();
        Color color = profile.getAuraColor();
        Particle.DustOptions dust = new Particle.DustOptions(color, 1.6f);

        player.getWorld().playSound(loc, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.0f, 0.7f);

        if (isVertical) {
            // Vertical Chop pattern (Heavier impact)
            for (double i = -1.0; i <= 1.0; i += 0.2) {
                // The cosine gives an arch: at i = 0 the offset is 0.4 + 0.5 = 0.9 above the eye,
                // and at i = ±1 it falls to 0.4.
                double heightOffset = 0.4 + Math.cos(i * Math.PI / 2) * 0.5;
                Location vertLoc = loc.clone().add(dir.clone().multiply(1.6)).add(0, heightOffset, 0);

                // Straddle horizontally to look heavy and wide
                Vector perp = new Vector(-dir.getZ(), 0, dir.getX()).normalize().multiply(i * 0.7);
                // The sign of i sets the side, so the arch runs from 0.7 blocks on one side to 0.7
                // on the other, all 1.6 blocks ahead.
                vertLoc.add(perp);

                player.getWorld().spawnParticle(Particle.DUST, vertLoc, 2, 0.05, 0.05, 0.05, 0, dust);
            }
        } else {
            // Horizontal Swing pattern
            for (double angle = -65; angle <= 65; angle += 10) {
                // Fourteen points from -65° to 65°, 1.7 blocks out and 0.1 below the eye, a
                // narrower arc than renderArcSlash.
                Vector rotatedDir = rotateVectorAroundY(dir, Math.toRadians(angle));
                Location horizLoc = loc.clone().add(rotatedDir.multiply(1.7)).add(0, -0.1, 0);
                player.getWorld().spawnParticle(Particle.DUST, horizLoc, 2, 0.05, 0.05, 0.05, 0, dust);
            }
        }
    }

    // ========================================================================================================
    // 5. AXE HEAVY VERTICAL SLASH - Crit-coated vertical axe chop with heavy power
    // ========================================================================================================
    public static void renderAxeHeavyVerticalSlash(Player player, AuraProfile profile) {
        // Uses the feet location rather than the eyes, so y from 0 to 2.4 spans from the ground to
        // above the head.
        Location loc = player.getLocation();
        Vector dir = loc.getDirection().normalize();
        Color color = profile.getAuraColor();
        Particle.DustOptions dust = new Particle.DustOptions(color, 2.2f);

        player.getWorld().playSound(loc, Sound.ENTITY_PLAYER_ATTACK_STRONG, 1.2f, 0.5f);

        for (double y = 0.0; y <= 2.4; y += 0.2) {
            // The sine bulges the column forward. At y = 0 the distance is 1.5, at y = 1.2 it is
            // 1.5 + 0.5 = 2.0, and it returns to about 1.5 at y = 2.4.
            double depthCurve = Math.sin((y / 2.4) * Math.PI) * 0.5;
            Location slashLoc = loc.clone().add(dir.clone().multiply(1.5 + depthCurve)).add(0, y, 0);

            player.getWorld().spawnParticle(Particle.DUST, slashLoc, 4, 0.08, 0.08, 0.08, 0, dust);
            player.getWorld().spawnParticle(Particle.CRIT, slashLoc, 1, 0.05, 0.05, 0.05, 0);
        }
    }

    // Helper rotation
    private static Vector rotateVectorAroundY(Vector vec, double angle) {
        // Standard rotation about the Y axis. It keeps y and the vector's length, so pitch is
        // preserved. For example, (0, 0, 1) rotated by 90° gives x = -1, z = 0.
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double x = vec.getX() * cos - vec.getZ() * sin;
        double z = vec.getX() * sin + vec.getZ() * cos;
        return new Vector(x, vec.getY(), z);
    }
}
