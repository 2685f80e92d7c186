/*
 * Describes one quest objective parsed from JSON. Its type decides which matches method can accept
 * an event, and its target, world, coordinates and radius narrow the match. Matching and counting
 * are separate steps: callers test a matches method first and then call advance, which caps
 * progress at required and refuses further changes once the goal is complete.
 */
package ru.zensavio.craftGPT.quests;

import org.bukkit.Location;

import org.json.JSONObject;

public class QuestGoal {
    private final String type;
    private final String target;
    private final int required;
    private final String world;
    private final double x;
    private final double y;
    private final double z;
    private final double radius;
    private int progress;

    public QuestGoal(String type, String target, int required, String world, double x, double y, double z, double radius) {
        this.type = type == null ? "" : type.toLowerCase();
        this.target = target == null ? "" : target.toUpperCase();
        this.required = Math.max(1, required);
        this.world = world == null ? "" : world;
        this.x = x;
        this.y = y;
        this.z = z;
        // Zero or negative radii become 3.0, the same default that fromJson uses.
        this.radius = radius <= 0 ? 3.0 : radius;
    }

    public static QuestGoal fromJson(JSONObject json, Location fallbackLocation) {
        String type = json.optString("type", "");
        String target = json.optString("target", "");
        // The amount key wins over required, and 1 is used when both are missing; the constructor
        // lifts values below 1 to 1, so {"required":0} gives 1.
        int required = json.optInt("amount", json.optInt("required", 1));
        // Missing world or coordinates fall back to the player's location at creation, so such a
        // reach_location goal matches right where the quest was started.
        String world = json.optString("world", fallbackLocation.getWorld().getName());
        double x = json.optDouble("x", fallbackLocation.getX());
        double y = json.optDouble("y", fallbackLocation.getY());
        double z = json.optDouble("z", fallbackLocation.getZ());
        double radius = json.optDouble("radius", 3.0);
        return new QuestGoal(type, target, required, world, x, y, z, radius);
    }

    public boolean matchesBlock(String material) {
        return ("break_block".equals(type) || "mine_block".equals(type)) && matchesTarget(material);
    }

    public boolean matchesItem(String material) {
        return "collect_item".equals(type) && matchesTarget(material);
    }

    public boolean matchesMob(String entityType) {
        return "kill_mob".equals(type) && matchesTarget(entityType);
    }

    public boolean matchesLocation(Location location) {
        if (!"reach_location".equals(type) || location.getWorld() == null || !location.getWorld().getName().equals(world)) {
            return false;
        }
        // Comparing squared distances avoids a square root. With radius 3, a point 2 blocks off on
        // each axis gives 4+4+4=12, which is more than 9, so it does not match.
        return location.distanceSquared(new Location(location.getWorld(), x, y, z)) <= radius * radius;
    }

    public boolean advance(int amount) {
        if (isComplete()) {
            return false;
        }
        // Amounts below 1 still count as 1, and the sum is clamped: required 5, progress 4 and
        // amount 3 give 5.
        progress = Math.min(required, progress + Math.max(1, amount));
        return true;
    }

    public boolean isComplete() {
        return progress >= required;
    }

    public String getProgressLine() {
        return type + " " + target + ": " + progress + "/" + required;
    }

    private boolean matchesTarget(String value) {
        // A blank or "*" target matches any value; the comparison ignores case.
        return target.isEmpty() || "*".equals(target) || target.equalsIgnoreCase(value);
    }
}
