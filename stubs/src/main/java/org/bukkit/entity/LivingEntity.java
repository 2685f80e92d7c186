// Bukkit API stand-in.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {

    private final Player killer;

    public LivingEntity(EntityType type, Location location, Player killer) {
        super(type, location);
        this.killer = killer;
    }

    public Player getKiller() {
        return killer;
    }
}
