// Bukkit API stand-in.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public class World {

    private final String name;
    private final Map<String, Material> blocks = new HashMap<>();
    private long time;
    private boolean storm;
    private boolean thundering;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(x + " " + y + " " + z, Material.AIR);
    }

    /**
     * Every setter here also prints a line to standard output.
     */
    public void setType(int x, int y, int z, Material material) {
        blocks.put(x + " " + y + " " + z, material);
        System.out.println("[world] block " + x + " " + y + " " + z + " = " + material);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
        System.out.println("[world] time = " + time);
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
        System.out.println("[world] storm = " + storm);
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
        System.out.println("[world] thundering = " + thundering);
    }

    /**
     * Only prints a line; no particles are shown to anyone, unlike Bukkit.
     */
    public void spawnParticle(Particle particle, Location location, int count) {
        System.out.println("[world] " + count + " " + particle + " at " + location);
    }
}
