/*
 * Decides whether a parsed ActionPlan may run for a player and whether it needs confirmation
 * first. evaluate applies the global switch and the per-request action cap, then checks each
 * action in order. Server commands go through normalization, deny patterns and an optional allow
 * list, while built-in actions are checked against per-type config flags. The first denial stops
 * evaluation and its message is returned. Otherwise confirmation is required if any single action
 * asked for it.
 */
package ru.zensavio.craftGPT.actions;

import java.util.List;

import org.bukkit.entity.Player;

import ru.zensavio.craftGPT.config.Configuration;

public class ActionPolicy {

    private final Configuration configuration;

    public ActionPolicy(Configuration configuration) {
        this.configuration = configuration;
    }

    public ActionPolicyResult evaluate(Player player, ActionPlan plan) {
        if (!configuration.isWorldInteractionEnabled()) {
            return ActionPolicyResult.denied("Взаимодействие с миром отключено в конфиге.");
        }
        if (plan.getActions().size() > configuration.getMaxActionsPerRequest()) {
            return ActionPolicyResult.denied("Слишком много действий в одном запросе.");
        }

        // This is the OR of every action's flag, so one action needing confirmation makes the
        // whole plan need it. A plan with no actions is allowed without confirmation.
        boolean confirmationRequired = false;
        for (WorldAction action : plan.getActions()) {
            ActionPolicyResult result = evaluateAction(player, action);
            if (!result.isAllowed()) return result;
            confirmationRequired = confirmationRequired || result.isConfirmationRequired();
        }
        return ActionPolicyResult.allowed(confirmationRequired);
    }

    private ActionPolicyResult evaluateAction(Player player, WorldAction action) {
        if (action.isServerCommand()) {
            return evaluateServerCommand(player, action);
        }
        if (!configuration.isBuiltinActionEnabled(action.getType())) {
            return ActionPolicyResult.denied("Действие " + action.getType() + " отключено в конфиге.");
        }
        return ActionPolicyResult.allowed(configuration.doesBuiltinActionRequireConfirmation(action.getType()));
    }

    private ActionPolicyResult evaluateServerCommand(Player player, WorldAction action) {
        if (!configuration.isServerCommandsEnabled()) {
            return ActionPolicyResult.denied("Серверные команды отключены в конфиге.");
        }

        String command = normalizeCommand(action.getParameters().optString("command", ""));
        if (command.isEmpty()) {
            return ActionPolicyResult.denied("Серверная команда пустая.");
        }
        // Deny patterns are matched after stripping a leading namespace token that has no spaces,
        // so "minecraft:op steve" is checked as "op steve". This check runs before the allow list,
        // so a denied command stays denied even if an allow pattern also matches it.
        if (matchesAny(command.replaceFirst("^[^ :]+:", ""), configuration.getDeniedServerCommandPatterns(), player)) {
            return ActionPolicyResult.denied("Команда запрещена политикой сервера.");
        }
        // When unlisted commands are disallowed, the full normalized command must match at least
        // one allow pattern.
        if (!configuration.isUnlistedServerCommandsAllowed()
                && !matchesAny(command, configuration.getAllowedServerCommandPatterns(), player)) {
            return ActionPolicyResult.denied("Команда не входит в список разрешенных шаблонов.");
        }
        return ActionPolicyResult.allowed(configuration.doServerCommandsRequireConfirmation());
    }

    /**
     * Public so the executor dispatches exactly the string checked here. Line breaks become
     * spaces, every leading slash is removed and whitespace runs collapse, so " //give
     * steve\ndirt " becomes "give steve dirt".
     */
    public String normalizeCommand(String command) {
        if (command == null) return "";
        String normalized = command.replace('\n', ' ').replace('\r', ' ').trim();
        while (normalized.startsWith("/")) {
            normalized = normalized.substring(1).trim();
        }
        return normalized.replaceAll("\\s+", " ");
    }

    private boolean matchesAny(String command, List<String> patterns, Player player) {
        for (String pattern : patterns) {
            if (matches(command, pattern, player)) return true;
        }
        return false;
    }

    /**
     * Case-insensitive glob match in which each '*' spans any run of characters and {player} is
     * replaced by the player's name. With "ab*b" against "ab", the prefix leaves index 2 and the
     * suffix check needs 2-1 >= 2, which fails, so the prefix and suffix may not overlap.
     */
    private boolean matches(String command, String pattern, Player player) {
        String expanded = pattern.replace("{player}", player.getName()).trim().toLowerCase();
        String value = command.trim().toLowerCase();
        if ("*".equals(expanded)) return true;

        // The -1 limit keeps trailing empty parts, so "tp {player} *" yields a last part of "" and
        // is still treated as a wildcard pattern.
        String[] parts = expanded.split("\\*", -1);
        if (parts.length == 1) return value.equals(expanded);
        String first = parts[0];
        String last = parts[parts.length - 1];
        if (!value.startsWith(first)) return false;
        int index = first.length();
        // Middle parts are searched left to right from the current index. Empty parts come from
        // adjacent stars such as "**" and match nothing extra.
        for (int i = 1; i < parts.length - 1; i++) {
            String part = parts[i];
            if (part.isEmpty()) continue;
            int next = value.indexOf(part, index);
            if (next < 0) return false;
            index = next + part.length();
        }
        return value.length() - last.length() >= index && value.endsWith(last);
    }

    /**
     * Denials never request confirmation, and allowed results carry an empty message.
     */
    public static class ActionPolicyResult {
        private final boolean allowed;
        private final boolean confirmationRequired;
        private final String message;

        private ActionPolicyResult(boolean allowed, boolean confirmationRequired, String message) {
            this.allowed = allowed;
            this.confirmationRequired = confirmationRequired;
            this.message = message;
        }

        public static ActionPolicyResult allowed(boolean confirmationRequired) {
            return new ActionPolicyResult(true, confirmationRequired, "");
        }

        public static ActionPolicyResult denied(String message) {
            return new ActionPolicyResult(false, false, message);
        }

        public boolean isAllowed() {
            return allowed;
        }

        public boolean isConfirmationRequired() {
            return confirmationRequired;
        }

        public String getMessage() {
            return message;
        }
    }
}
