// Stand-in for the Paper API: the one world, holding its entities and printing the particles and sounds shown in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public class World {
    /** A particle, sound or lightning shown in the world, as a test reads it back. */
    public record Shown(String name, int count, Location location, Color color) {
    }

    private final List<Entity> entities = new ArrayList<>();
    private final List<Shown> shown = new ArrayList<>();

    public void add(Entity entity) {
        entities.add(entity);
    }

    public void remove(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getEntities() {
        return List.copyOf(entities);
    }

    public LivingEntity spawnMob(String name, Location location) {
        LivingEntity mob = new LivingEntity(name, location);
        add(mob);
        return mob;
    }

    public List<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        return entities.stream().filter(entity -> entity.overlaps(location, x, y, z)).toList();
    }

    public List<Shown> getShown() {
        return shown;
    }

    private void show(String name, int count, Location location, Color color) {
        shown.add(new Shown(name, count, location.clone(), color));
        System.out.println("world: " + name + " x" + count + " at " + location + (color == null ? "" : " " + color));
    }

    public void spawnParticle(Particle particle, Location location, int count) {
        // Any particle is accepted here without data, unlike Paper, which throws
        // IllegalArgumentException for one such as DUST that needs DustOptions.
        show(particle.name(), count, location, null);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        // Offsets and extra are ignored here; Paper spreads the particles by the offsets and uses
        // extra as their speed.
        show(particle.name(), count, location, null);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, T data) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, 0, data);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {
        show(particle.name(), count, location, data instanceof Particle.DustOptions dust ? dust.getColor() : null);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        show(sound.name(), 1, location, null);
    }

    public void strikeLightningEffect(Location location) {
        show("LIGHTNING", 1, location, null);
    }

    /** Every entity moves by its velocity. */
    public void tick() {
        for (Entity entity : getEntities()) {
            entity.tick();
        }
    }
}
