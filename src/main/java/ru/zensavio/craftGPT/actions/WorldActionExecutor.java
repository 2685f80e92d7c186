/*
 * Carries out each action of an ActionPlan in the player's world and collects one result line per
 * action. execute dispatches by type to a handler that reads its JSON parameters, clamps or
 * defaults them, and calls Bukkit. Handlers signal bad input by throwing, and execute turns each
 * exception into an error line so that later actions still run. No policy check happens here; only
 * command normalization is shared with ActionPolicy.
 */
package ru.zensavio.craftGPT.actions;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.json.JSONObject;

import ru.zensavio.craftGPT.context.PlayerContextBuilder;
import ru.zensavio.craftGPT.quests.PlayerQuest;
import ru.zensavio.craftGPT.quests.QuestManager;

public class WorldActionExecutor {

    private final ActionPolicy actionPolicy;
    private final QuestManager questManager;

    public WorldActionExecutor(ActionPolicy actionPolicy, QuestManager questManager) {
        this.actionPolicy = actionPolicy;
        this.questManager = questManager;
    }

    public List<String> execute(Player player, ActionPlan plan, String lang) {
        List<String> lines = new ArrayList<String>();
        for (WorldAction action : plan.getActions()) {
            try {
                lines.add(executeAction(player, action, lang));
            } catch (Exception e) {
                lines.add("§cНе удалось выполнить " + action.getType() + ": " + e.getMessage());
            }
        }
        return lines;
    }

    private String executeAction(Player player, WorldAction action, String lang) {
        // Types arrive lowercased from WorldAction, and an unknown type yields an error line
        // instead of throwing.
        switch (action.getType()) {
            case "give_item":
                return giveItem(player, action.getParameters());
            case "place_block":
                return placeBlock(player, action.getParameters());
            case "teleport":
                return teleport(player, action.getParameters());
            case "set_time":
                return setTime(player, action.getParameters());
            case "set_weather":
                return setWeather(player, action.getParameters());
            case "show_particles":
                return showParticles(player, action.getParameters());
            case "inspect":
                return PlayerContextBuilder.buildInspection(player, lang);
            case "quest_start":
                return startQuest(player, action.getParameters());
            case "server_command":
                return runServerCommand(player, action.getParameters());
            default:
                return "§cНеизвестное действие: " + action.getType();
        }
    }

    private String giveItem(Player player, JSONObject parameters) {
        // Reads "material" and falls back to "item"; the name must resolve to a material that is
        // not air.
        Material material = material(parameters.optString("material", parameters.optString("item", "")));
        // Amount is clamped to 1..2304 (64*36), so 0 becomes 1 and 5000 becomes 2304.
        int amount = Math.max(1, Math.min(64 * 36, parameters.optInt("amount", 1)));
        player.getInventory().addItem(new ItemStack(material, amount));
        return "§aВыдан предмет: " + material.name() + " x" + amount;
    }

    private String placeBlock(Player player, JSONObject parameters) {
        Material material = material(parameters.optString("material", parameters.optString("block", "")));
        // With a null transparent set only air is see-through. The last block in the list is the
        // one hit within 8 blocks, and the first is the block just before it on the line of sight.
        List<Block> blocks = player.getLastTwoTargetBlocks(null, 8);
        Block target = blocks.get(blocks.size() - 1);
        // If nothing solid is within range, the target is air and gets filled. Otherwise the block
        // is placed in the block just before the one looked at.
        Block destination = target.getType() == Material.AIR ? target : blocks.get(0);
        destination.setType(material);
        return "§aПоставлен блок: " + material.name();
    }

    private String teleport(Player player, JSONObject parameters) {
        // The world defaults to the player's current world, and each missing coordinate or angle
        // keeps the player's current value, so {"y":100} changes only the height.
        World world = Bukkit.getWorld(parameters.optString("world", player.getWorld().getName()));
        if (world == null) throw new IllegalArgumentException("мир не найден");
        double x = parameters.optDouble("x", player.getLocation().getX());
        double y = parameters.optDouble("y", player.getLocation().getY());
        double z = parameters.optDouble("z", player.getLocation().getZ());
        float yaw = (float) parameters.optDouble("yaw", player.getLocation().getYaw());
        float pitch = (float) parameters.optDouble("pitch", player.getLocation().getPitch());
        player.teleport(new Location(world, x, y, z, yaw, pitch));
        return "§aТелепортация выполнена.";
    }

    private String setTime(Player player, JSONObject parameters) {
        long time = parseTime(parameters.optString("time", parameters.optString("value", "day")));
        player.getWorld().setTime(time);
        return "§aВремя мира изменено.";
    }

    private String setWeather(Player player, JSONObject parameters) {
        String weather = parameters.optString("weather", parameters.optString("value", "clear")).toLowerCase();
        World world = player.getWorld();
        // "thunder" and "storm" set both flags, "rain" sets storm only, and any other value,
        // including a typo, clears the weather.
        if ("thunder".equals(weather) || "storm".equals(weather)) {
            world.setStorm(true);
            world.setThundering(true);
        } else if ("rain".equals(weather)) {
            world.setStorm(true);
            world.setThundering(false);
        } else {
            world.setStorm(false);
            world.setThundering(false);
        }
        return "§aПогода изменена.";
    }

    private String showParticles(Player player, JSONObject parameters) {
        String rawParticle = parameters.optString("particle", "VILLAGER_HAPPY").toUpperCase();
        // Count is clamped to 1..200, and the particles spawn one block above the player's feet.
        int count = Math.max(1, Math.min(200, parameters.optInt("count", 30)));
        // An unknown name makes valueOf throw IllegalArgumentException, which execute turns into
        // an error line.
        Particle particle = Particle.valueOf(rawParticle);
        player.getWorld().spawnParticle(particle, player.getLocation().add(0, 1, 0), count);
        return "§aЧастицы показаны.";
    }

    private String startQuest(Player player, JSONObject parameters) {
        PlayerQuest quest = questManager.startQuest(player, parameters);
        // A quest with no goals is cancelled right after it was started and is reported as a
        // failure.
        if (quest.getGoals().isEmpty()) {
            questManager.cancelQuest(player);
            return "§cИИ не указал цели квеста.";
        }
        return "§aКвест начат: " + quest.getTitle();
    }

    private String runServerCommand(Player player, JSONObject parameters) {
        // The command is normalized the same way as in ActionPolicy and runs as the console
        // sender, not as the player.
        String command = actionPolicy.normalizeCommand(parameters.optString("command", ""));
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
        return "§aВыполнена команда: /" + command;
    }

    private Material material(String name) {
        // Names are uppercased before lookup, and unknown names or AIR throw, so give_item and
        // place_block never use air.
        Material material = Material.matchMaterial(name == null ? "" : name.toUpperCase());
        if (material == null || material == Material.AIR) throw new IllegalArgumentException("материал не найден");
        return material;
    }

    /**
     * Named values map to world times in ticks: day 1000, noon 6000, night 13000 and midnight
     * 18000. Anything else must be a number, so "7000" gives 7000 and "dusk" throws
     * NumberFormatException.
     */
    private long parseTime(String value) {
        String normalized = value == null ? "day" : value.toLowerCase();
        if ("day".equals(normalized)) return 1000L;
        if ("noon".equals(normalized)) return 6000L;
        if ("night".equals(normalized)) return 13000L;
        if ("midnight".equals(normalized)) return 18000L;
        return Long.parseLong(normalized);
    }
}
