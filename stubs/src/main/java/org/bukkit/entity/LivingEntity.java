// Stand-in for the Paper API: an entity with health and potion effects; used as is for a plain mob.
package org.bukkit.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private double health = 20;
    private boolean dead;
    private Player killer;

    public LivingEntity(String name, Location location) {
        super(name, location);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        // Any value is kept and none kills here; Paper throws IllegalArgumentException outside 0
        // to the maximum health, and 0 kills.
        this.health = health;
    }

    public boolean isDead() {
        return dead;
    }

    public Player getKiller() {
        return killer;
    }

    public Location getEyeLocation() {
        // Every entity gets 1.62 here; in Paper the eye height depends on the entity type and
        // pose.
        return getLocation().add(0, 1.62, 0);
    }

    /** Fires EntityDamageByEntityEvent; unless cancelled, takes its final damage, and at 0 health dies. */
    public void damage(double amount, Entity source) {
        if (dead) return;
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(source, this, amount);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        killer = source instanceof Player player ? player : null;
        health = Math.max(0, health - event.getFinalDamage());
        if (health == 0) {
            dead = true;
            effects.clear();
            System.out.println(getName() + " died");
            die();
        }
    }

    protected void die() {
        Bukkit.getPluginManager().callEvent(new EntityDeathEvent(this));
        getWorld().remove(this);
    }

    protected void revive() {
        dead = false;
        health = 20;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return List.copyOf(effects.values());
    }

    /** Moves, and counts down the potion effects that have a duration. */
    @Override
    public void tick() {
        super.tick();
        effects.replaceAll((type, effect) -> effect.getDuration() < 0 ? effect
                : new PotionEffect(type, effect.getDuration() - 1, effect.getAmplifier()));
        effects.values().removeIf(effect -> effect.getDuration() == 0);
    }
}
