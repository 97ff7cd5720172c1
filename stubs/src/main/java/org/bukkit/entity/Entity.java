// Stand-in for the Paper API: an entity in the world, 0.6 wide and 1.8 high from its feet, moved each tick by its velocity.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
    private final UUID id = UUID.randomUUID();
    private final String name;
    private Location location;
    private Vector velocity = new Vector();
    private boolean onGround = true;

    public Entity(String name, Location location) {
        this.name = name;
        this.location = location.clone();
    }

    public UUID getUniqueId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Component name() {
        return Component.text(name);
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location to) {
        location = to.clone();
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    public boolean isOnGround() {
        return onGround;
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return getWorld().getNearbyEntities(location, x, y, z).stream().filter(entity -> entity != this).toList();
    }

    /** Whether this entity's box meets the box of half-sizes x, y, z around the centre. */
    public boolean overlaps(Location centre, double x, double y, double z) {
        return Math.abs(location.getX() - centre.getX()) <= x + 0.3
                && Math.abs(location.getZ() - centre.getZ()) <= z + 0.3
                && location.getY() <= centre.getY() + y && location.getY() + 1.8 >= centre.getY() - y;
    }

    /** Moves by the velocity, with gravity in the air and friction on the ground at y = 0. */
    public void tick() {
        location.add(velocity);
        onGround = location.getY() <= 0;
        if (onGround) {
            location.add(0, -location.getY(), 0);
            velocity = new Vector(velocity.getX() * 0.5, 0, velocity.getZ() * 0.5);
        } else {
            velocity = new Vector(velocity.getX() * 0.91, velocity.getY() - 0.08, velocity.getZ() * 0.91);
        }
    }
}
