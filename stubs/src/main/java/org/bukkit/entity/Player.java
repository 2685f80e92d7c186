// Bukkit API stand-in.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender {

    public final List<String> messages = new ArrayList<>();
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location, null);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        List<Block> blocks = getLastTwoTargetBlocks(transparent, maxDistance);
        return blocks.get(blocks.size() - 1);
    }

    /**
     * Ignores the transparent set and passes over AIR only; sampling every 0.1 block can return
     * the same block twice, whereas Bukkit's walk yields distinct blocks.
     */
    public List<Block> getLastTwoTargetBlocks(Set<Material> transparent, int maxDistance) {
        Location eye = getLocation().add(0, 1.62, 0);
        double yaw = Math.toRadians(eye.getYaw());
        double pitch = Math.toRadians(eye.getPitch());
        double dx = -Math.sin(yaw) * Math.cos(pitch);
        double dy = -Math.sin(pitch);
        double dz = Math.cos(yaw) * Math.cos(pitch);
        List<Block> blocks = new ArrayList<>();
        for (double step = 0; step <= maxDistance; step += 0.1) {
            blocks.add(new Block(getWorld(), (int) Math.floor(eye.getX() + dx * step),
                    (int) Math.floor(eye.getY() + dy * step), (int) Math.floor(eye.getZ() + dz * step)));
            if (blocks.get(blocks.size() - 1).getType() != Material.AIR) break;
        }
        return blocks.subList(Math.max(0, blocks.size() - 2), blocks.size());
    }
}
