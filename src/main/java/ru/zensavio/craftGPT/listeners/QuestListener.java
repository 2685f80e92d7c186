/*
 * Passes game events to QuestManager. Block breaks, item pickups, kills by a player and movement
 * each try to advance the player's quest, and quitting clears it. When an advance reports
 * progress, the player sees every goal's progress line and, once the quest is done, a completion
 * line. The quest is fetched before the advance because arguments run left to right. After a
 * completing advance the test finds no active quest, so fetching it afterwards would leave report
 * without one.
 */
package ru.zensavio.craftGPT.listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

import ru.zensavio.craftGPT.quests.PlayerQuest;
import ru.zensavio.craftGPT.quests.QuestGoal;
import ru.zensavio.craftGPT.quests.QuestManager;

public class QuestListener implements Listener {

    private final QuestManager questManager;

    public QuestListener(QuestManager questManager) {
        this.questManager = questManager;
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        report(player, questManager.getQuest(player), questManager.advanceBlock(player, event.getBlock().getType().name()));
    }

    @EventHandler
    public void onPickup(EntityPickupItemEvent event) {
        // Pickups by mobs are ignored.
        if (!(event.getEntity() instanceof Player)) return;
        Player player = (Player) event.getEntity();
        ItemStack item = event.getItem().getItemStack();
        // The stack size is passed, so picking up 2 bread at once counts 2.
        report(player, questManager.getQuest(player),
                questManager.advanceItem(player, item.getType().name(), item.getAmount()));
    }

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        // getKiller is null unless a player caused the death, and such deaths are skipped.
        Player killer = event.getEntity().getKiller();
        if (killer == null) return;
        report(killer, questManager.getQuest(killer), questManager.advanceMob(killer, event.getEntity().getType().name()));
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        // PlayerMoveEvent also fires on head turns, so every look change reaches advanceLocation
        // too.
        report(player, questManager.getQuest(player), questManager.advanceLocation(player, event.getTo()));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Quitting drops the quest; CraftGPTTest finds nothing to cancel after quit.
        questManager.clear(event.getPlayer());
    }

    private void report(Player player, PlayerQuest quest, boolean advanced) {
        // The quest is read only when advanced is true.
        if (!advanced) return;
        for (QuestGoal goal : quest.getGoals()) {
            player.sendMessage("§e" + goal.getProgressLine());
        }
        if (quest.isComplete()) player.sendMessage("§aКвест выполнен: " + quest.getTitle());
    }
}
