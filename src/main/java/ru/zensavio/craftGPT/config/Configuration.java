/*
 * Reads the plugin's config.yml on demand, with a fallback default for each key that is absent.
 * Nothing is cached, so values set at runtime, as the tests do, apply to the next call.
 */
package ru.zensavio.craftGPT.config;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Configuration {

    private final JavaPlugin plugin;

    public Configuration(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    private FileConfiguration config() {
        // getConfig is called on every read rather than stored, so the object that reloadConfig
        // puts in place is picked up.
        return plugin.getConfig();
    }

    public String getAiUrl() {
        return config().getString("ai.url", "https://api.openai.com/v1/chat/completions");
    }

    public String getApiKey() {
        // The empty default makes ChatClient send no Authorization header.
        return config().getString("ai.api_key", "");
    }

    public String getModel() {
        return config().getString("ai.model", "gpt-4o-mini");
    }

    public String getSystemPrompt() {
        return config().getString("ai.system_prompt", "");
    }

    public String getLanguage() {
        return config().getString("language", "ru");
    }

    public boolean isWorldInteractionEnabled() {
        return config().getBoolean("world_interaction.enabled", false);
    }

    public int getMaxActionsPerRequest() {
        return config().getInt("world_interaction.max_actions_per_request", 5);
    }

    public int getConfirmationTimeoutSeconds() {
        return config().getInt("world_interaction.confirmation_timeout_seconds", 60);
    }

    public boolean isBuiltinActionEnabled(String type) {
        // Only types in the enabled list pass; a missing list enables none.
        return config().getStringList("world_interaction.builtin_actions.enabled").contains(type);
    }

    public boolean doesBuiltinActionRequireConfirmation(String type) {
        String path = "world_interaction.builtin_actions.require_confirmation";
        // If the key is not a list at all, every type needs confirmation. If it is a list, only
        // the listed types do. For example, with the key missing give_item gives true; with
        // [teleport] give_item gives false.
        return !config().isList(path) || config().getStringList(path).contains(type);
    }

    public boolean isServerCommandsEnabled() {
        return config().getBoolean("world_interaction.server_commands.enabled", false);
    }

    public boolean doServerCommandsRequireConfirmation() {
        // Server commands need confirmation unless this is set to false.
        return config().getBoolean("world_interaction.server_commands.require_confirmation", true);
    }

    public boolean isUnlistedServerCommandsAllowed() {
        // Unlisted commands are refused unless this is set to true.
        return config().getBoolean("world_interaction.server_commands.allow_unlisted", false);
    }

    public List<String> getAllowedServerCommandPatterns() {
        return config().getStringList("world_interaction.server_commands.allowed");
    }

    public List<String> getDeniedServerCommandPatterns() {
        return config().getStringList("world_interaction.server_commands.denied");
    }
}
