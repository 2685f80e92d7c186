/*
 * Builds one coloured line with the player's world, coordinates, time, weather and the block they
 * look at. The text is Russian when lang is ru in any case, and English otherwise.
 */
package ru.zensavio.craftGPT.context;

import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class PlayerContextBuilder {

    public static String buildInspection(Player player, String lang) {
        boolean ru = "ru".equalsIgnoreCase(lang);
        World world = player.getWorld();
        Location location = player.getLocation();
        // Thunder is checked first so it wins over rain; no storm reads as clear.
        String weather = world.isThundering() ? (ru ? "гроза" : "thunder")
                : world.hasStorm() ? (ru ? "дождь" : "rain") : (ru ? "ясно" : "clear");
        String format = ru
                ? "§eМир: %s, координаты: %.1f %.1f %.1f, время: %d, погода: %s, блок перед вами: %s"
                : "§eWorld: %s, coordinates: %.1f %.1f %.1f, time: %d, weather: %s, block ahead: %s";
        // Locale.ROOT keeps a dot as the decimal mark, so 0.5 never prints as 0,5. getTargetBlock
        // with null treats only air as transparent and looks at most 8 blocks ahead.
        return String.format(Locale.ROOT, format, world.getName(), location.getX(), location.getY(), location.getZ(),
                world.getTime(), weather, player.getTargetBlock(null, 8).getType().name());
    }
}
