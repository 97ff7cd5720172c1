package com.example.knightsduel;

import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class AuraAttackListener implements Listener {

    /**
     * Only direct player hits count; a projectile is itself the damager, so ranged hits show no
     * aura.
     */
    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Check if attacker is a player
        if (!(event.getDamager() instanceof Player attacker)) return;
        if (!(event.getEntity() instanceof LivingEntity victim)) return;

        AuraProfile profile = new AuraProfile(attacker);

        // Only spawn aura hit particles at level 7+
        if (profile.getLevel() < 7) return;

        // Use the player's chosen aura color for the particles
        if (profile.getAuraType() != null) {
            // Twenty dust particles of size 1.2, raised one block from the victim's feet and
            // spread 0.3, 0.5, 0.3.
            Particle.DustOptions dust = new Particle.DustOptions(profile.getAuraColor(), 1.2f);

            // Spawn aura burst particles around the victim
            victim.getWorld().spawnParticle(
                    Particle.DUST,
                    victim.getLocation().add(0, 1, 0),
                    20,
                    0.3, 0.5, 0.3,
                    dust
            );
        }
    }
}
