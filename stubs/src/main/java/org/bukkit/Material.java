// Bukkit API stand-in.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, COBBLESTONE, OAK_LOG, OAK_PLANKS, GLASS, TORCH, COAL_ORE, IRON_ORE, DIAMOND,
    IRON_INGOT, BREAD, DIAMOND_SWORD;

    /**
     * Only these fifteen materials exist here.
     */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase().replace("MINECRAFT:", "").replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
