// Bukkit API stand-in.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;

/**
 * Unbounded per-material counts; addItem returns no leftover map, unlike Bukkit.
 */
public class PlayerInventory {

    private final Map<Material, Integer> amounts = new EnumMap<>(Material.class);

    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            amounts.merge(item.getType(), item.getAmount(), Integer::sum);
            System.out.println("[inventory] +" + item.getAmount() + " " + item.getType());
        }
    }

    public boolean contains(Material material, int amount) {
        return amounts.getOrDefault(material, 0) >= amount;
    }
}
