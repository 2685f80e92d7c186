// Bukkit API stand-in.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import stubs.Server;

public final class Bukkit {

    /**
     * Only the one test world exists here; any other name gives null, whereas Bukkit looks up
     * every loaded world.
     */
    public static World getWorld(String name) {
        return Server.current.world.getName().equals(name) ? Server.current.world : null;
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return Server.current.dispatch(sender, commandLine);
    }

    public static CommandSender getConsoleSender() {
        return Server.current.console;
    }

    public static BukkitScheduler getScheduler() {
        return Server.current.scheduler;
    }

    public static PluginManager getPluginManager() {
        return Server.current.pluginManager;
    }
}
