/*
 * Enables the plugin by writing the default config.yml if none exists, then building one
 * Configuration, QuestManager and ActionPolicy and sharing them. The same QuestManager goes to the
 * executor that starts quests and to the listener that advances them, so both work on one set of
 * quests.
 */
package ru.zensavio.craftGPT;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import ru.zensavio.craftGPT.actions.ActionPolicy;
import ru.zensavio.craftGPT.actions.PendingActionManager;
import ru.zensavio.craftGPT.actions.WorldActionExecutor;
import ru.zensavio.craftGPT.ai.ChatClient;
import ru.zensavio.craftGPT.commands.CraftGPTCommand;
import ru.zensavio.craftGPT.config.Configuration;
import ru.zensavio.craftGPT.listeners.QuestListener;
import ru.zensavio.craftGPT.quests.QuestManager;

public class CraftGPT extends JavaPlugin {

    @Override
    public void onEnable() {
        saveDefaultConfig();
        Configuration configuration = new Configuration(this);
        QuestManager questManager = new QuestManager();
        ActionPolicy actionPolicy = new ActionPolicy(configuration);
        // plugin.yml must declare craftgpt, because getCommand returns null for a command it does
        // not list.
        getCommand("craftgpt").setExecutor(new CraftGPTCommand(this, configuration, actionPolicy,
                new WorldActionExecutor(actionPolicy, questManager), new PendingActionManager(), questManager,
                new ChatClient(configuration)));
        Bukkit.getPluginManager().registerEvents(new QuestListener(questManager), this);
    }
}
