// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

import stubs.Server;

public abstract class JavaPlugin implements Plugin {

    /**
     * Read from the static Server.current, which must be set before the plugin is constructed,
     * unlike Bukkit's loader-supplied data folder.
     */
    private final File configFile = new File(Server.current.dataFolder, "config.yml");
    private FileConfiguration config;

    public void onEnable() {
    }

    public void saveDefaultConfig() {
        if (configFile.exists()) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            configFile.getParentFile().mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) config = new FileConfiguration(configFile);
        return config;
    }

    public PluginCommand getCommand(String name) {
        return Server.current.commands.get(name);
    }
}
