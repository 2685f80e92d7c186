/*
 * Runs /craftgpt for players. The words confirm, cancel, quest and quest cancel act on the
 * caller's pending plan or active quest, and any other text is sent to the AI. The reply is parsed
 * into a plan and its message is shown. ActionPolicy then rejects the actions, parks them in
 * PendingActionManager until confirm, or runs them at once through WorldActionExecutor. Pending
 * plans are keyed by the player's UUID, so confirm and cancel reach only the caller's own plan.
 */
package ru.zensavio.craftGPT.commands;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import ru.zensavio.craftGPT.actions.ActionPlan;
import ru.zensavio.craftGPT.actions.ActionPolicy;
import ru.zensavio.craftGPT.actions.PendingActionManager;
import ru.zensavio.craftGPT.actions.WorldAction;
import ru.zensavio.craftGPT.actions.WorldActionExecutor;
import ru.zensavio.craftGPT.ai.ChatClient;
import ru.zensavio.craftGPT.config.Configuration;
import ru.zensavio.craftGPT.quests.PlayerQuest;
import ru.zensavio.craftGPT.quests.QuestGoal;
import ru.zensavio.craftGPT.quests.QuestManager;

public class CraftGPTCommand implements CommandExecutor {

    private final Plugin plugin;
    private final Configuration configuration;
    private final ActionPolicy actionPolicy;
    private final WorldActionExecutor executor;
    private final PendingActionManager pendingActions;
    private final QuestManager questManager;
    private final ChatClient chatClient;

    public CraftGPTCommand(Plugin plugin, Configuration configuration, ActionPolicy actionPolicy,
            WorldActionExecutor executor, PendingActionManager pendingActions, QuestManager questManager,
            ChatClient chatClient) {
        this.plugin = plugin;
        this.configuration = configuration;
        this.actionPolicy = actionPolicy;
        this.executor = executor;
        this.pendingActions = pendingActions;
        this.questManager = questManager;
        this.chatClient = chatClient;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning true after the message stops Bukkit from also printing the usage.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cЭту команду могут использовать только игроки.");
            return true;
        }
        // False with no arguments makes the server show the command's usage; CraftGPTTest expects
        // that line for a bare /craftgpt.
        if (args.length == 0) return false;
        Player player = (Player) sender;
        String text = String.join(" ", args);
        // Only the copy used for matching is lower-cased, so "QUEST Cancel" matches while the AI
        // still gets the text in its original case.
        switch (text.toLowerCase()) {
            case "confirm":
                // Null means nothing was stored or the plan outlived its timeout, as RulesTest
                // shows for expiry.
                ActionPlan plan = pendingActions.take(player.getUniqueId());
                if (plan == null) player.sendMessage("§cНет действий, ожидающих подтверждения.");
                else execute(player, plan);
                break;
            case "cancel":
                player.sendMessage(pendingActions.remove(player.getUniqueId())
                        ? "§aДействия отменены." : "§cНет действий, ожидающих подтверждения.");
                break;
            case "quest":
                showQuest(player);
                break;
            case "quest cancel":
                player.sendMessage(questManager.cancelQuest(player) ? "§aКвест отменен." : "§cУ вас нет активного квеста.");
                break;
            default:
                // runTask moves parsing and any world changes back onto the server thread. On
                // failure whenComplete sees the exception wrapped in a CompletionException, so
                // getCause shows the underlying one, for example java.net.ConnectException.
                chatClient.ask(text).whenComplete((reply, error) -> Bukkit.getScheduler().runTask(plugin, () -> {
                    if (error == null) handle(player, ActionPlan.parse(reply));
                    else player.sendMessage("§cОшибка запроса к ИИ: " + error.getCause());
                }));
        }
        return true;
    }

    private void handle(Player player, ActionPlan plan) {
        // The message is shown even when the actions are then denied.
        if (!plan.getMessage().isEmpty()) player.sendMessage(plan.getMessage());
        // Plain-text replies carry no actions and end here.
        if (!plan.hasActions()) return;
        ActionPolicy.ActionPolicyResult result = actionPolicy.evaluate(player, plan);
        // Denial is checked before confirmation, so a denied plan is never stored.
        if (!result.isAllowed()) {
            player.sendMessage("§c" + result.getMessage());
        } else if (result.isConfirmationRequired()) {
            // The plan is kept for the configured number of seconds, and each action is listed by
            // type and summary.
            pendingActions.put(player.getUniqueId(), plan, configuration.getConfirmationTimeoutSeconds());
            player.sendMessage("§eИИ предлагает действия:");
            for (WorldAction action : plan.getActions()) {
                player.sendMessage("§e- " + action.getType() + ": " + action.getSummary());
            }
            player.sendMessage("§e/craftgpt confirm - выполнить, /craftgpt cancel - отменить.");
        } else {
            execute(player, plan);
        }
    }

    private void execute(Player player, ActionPlan plan) {
        // The executor returns result lines in action order, failures included; the language only
        // changes the inspect text.
        for (String line : executor.execute(player, plan, configuration.getLanguage())) {
            player.sendMessage(line);
        }
    }

    private void showQuest(Player player) {
        PlayerQuest quest = questManager.getQuest(player);
        if (quest == null) {
            player.sendMessage("§eУ вас нет активного квеста.");
            return;
        }
        player.sendMessage("§eКвест: " + quest.getTitle());
        // One progress line is shown per goal under the title.
        for (QuestGoal goal : quest.getGoals()) {
            player.sendMessage("§e- " + goal.getProgressLine());
        }
    }
}
