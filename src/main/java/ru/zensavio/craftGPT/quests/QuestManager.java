/*
 * Tracks at most one active quest per player, keyed by UUID in a concurrent map. startQuest builds
 * goals from a JSON parameters object and replaces any existing quest. The advance methods pass an
 * event to each unfinished goal whose matcher accepts it, and they drop the quest once all goals
 * are finished.
 */
package ru.zensavio.craftGPT.quests;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestManager {
    private final Map<UUID, PlayerQuest> activeQuests = new ConcurrentHashMap<>();

    public PlayerQuest startQuest(Player player, JSONObject parameters) {
        // A missing goals array, or one with only non-object entries, gives a quest with no goals,
        // which never completes and stays until cancelQuest or clear.
        JSONArray rawGoals = parameters.optJSONArray("goals");
        List<QuestGoal> goals = new ArrayList<>();
        if (rawGoals != null) {
            for (int i = 0; i < rawGoals.length(); i++) {
                JSONObject rawGoal = rawGoals.optJSONObject(i);
                if (rawGoal != null) {
                    goals.add(QuestGoal.fromJson(rawGoal, player.getLocation()));
                }
            }
        }
        // An explicit blank title still becomes "AI Quest" inside PlayerQuest.
        PlayerQuest quest = new PlayerQuest(parameters.optString("title", "AI Quest"), goals);
        activeQuests.put(player.getUniqueId(), quest);
        return quest;
    }

    public boolean cancelQuest(Player player) {
        return activeQuests.remove(player.getUniqueId()) != null;
    }

    public void clear(Player player) {
        activeQuests.remove(player.getUniqueId());
    }

    public PlayerQuest getQuest(Player player) {
        return activeQuests.get(player.getUniqueId());
    }

    public boolean advanceBlock(Player player, String material) {
        return advance(player, goal -> goal.matchesBlock(material), 1);
    }

    public boolean advanceItem(Player player, String material, int amount) {
        return advance(player, goal -> goal.matchesItem(material), amount);
    }

    public boolean advanceMob(Player player, String entityType) {
        return advance(player, goal -> goal.matchesMob(entityType), 1);
    }

    public boolean advanceLocation(Player player, Location location) {
        return advance(player, goal -> goal.matchesLocation(location), 1);
    }

    private boolean advance(Player player, GoalMatcher matcher, int amount) {
        PlayerQuest quest = getQuest(player);
        if (quest == null) {
            return false;
        }
        boolean changed = false;
        for (QuestGoal goal : quest.getGoals()) {
            if (!goal.isComplete() && matcher.matches(goal)) {
                // advance is called on the left of || so every matching goal progresses even after
                // an earlier one has already changed.
                changed = goal.advance(amount) || changed;
            }
        }
        // The finished quest is removed but true is still returned, so the caller can report the
        // final step; the next event finds no quest.
        if (quest.isComplete()) {
            activeQuests.remove(player.getUniqueId());
        }
        return changed;
    }

    private interface GoalMatcher {
        boolean matches(QuestGoal goal);
    }
}
