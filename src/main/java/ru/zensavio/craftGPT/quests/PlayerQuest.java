/*
 * Holds a titled list of quest goals, putting a default title in place of a null or blank one and
 * an empty list in place of null goals.
 */
package ru.zensavio.craftGPT.quests;

import java.util.Collections;
import java.util.List;

public class PlayerQuest {
    private final String title;
    private final List<QuestGoal> goals;

    public PlayerQuest(String title, List<QuestGoal> goals) {
        this.title = title == null || title.trim().isEmpty() ? "AI Quest" : title;
        this.goals = goals == null ? Collections.emptyList() : goals;
    }

    public String getTitle() {
        return title;
    }

    public List<QuestGoal> getGoals() {
        return goals;
    }

    public boolean isComplete() {
        for (QuestGoal goal : goals) {
            if (!goal.isComplete()) {
                return false;
            }
        }
        // A quest with no goals never reports complete, even though the loop above finds nothing
        // unfinished.
        return !goals.isEmpty();
    }
}
