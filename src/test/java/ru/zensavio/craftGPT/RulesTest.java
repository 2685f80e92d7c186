/*
 * Unit tests for plan parsing, policy verdicts under changing config, expiry of pending plans, the
 * executor's result for each action, and quest goal defaults and progress caps. Each test gets a
 * fresh simulated server with Steve, and policy reads config live, so set calls take effect at
 * once.
 */
package ru.zensavio.craftGPT;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.zensavio.craftGPT.actions.ActionPlan;
import ru.zensavio.craftGPT.actions.ActionPolicy;
import ru.zensavio.craftGPT.actions.PendingActionManager;
import ru.zensavio.craftGPT.actions.WorldActionExecutor;
import ru.zensavio.craftGPT.config.Configuration;
import ru.zensavio.craftGPT.quests.PlayerQuest;
import ru.zensavio.craftGPT.quests.QuestManager;
import stubs.Server;

class RulesTest {

    Server server;
    ActionPolicy policy;

    @BeforeEach
    void start(@TempDir File folder) throws Exception {
        server = new Server(getClass().getClassLoader(), folder);
        policy = new ActionPolicy(new Configuration(server.plugin));
    }

    /**
     * Wraps the given action objects in an actions array and swaps quotes so JSON can be written
     * without escapes.
     */
    private static ActionPlan plan(String actions) {
        return ActionPlan.parse(("{'actions':[" + actions + "]}").replace('\'', '"'));
    }

    private String verdict(String actions) {
        ActionPolicy.ActionPolicyResult result = policy.evaluate(server.steve, plan(actions));
        // Reduces a result to "allow", "confirm" or the denial message.
        return result.isAllowed() ? (result.isConfirmationRequired() ? "confirm" : "allow") : result.getMessage();
    }

    private String command(String command) {
        return verdict("{'type':'server_command','parameters':{'command':'" + command + "'}}");
    }

    @Test
    void parseFindsThePlanInTextElseKeepsPlainText() {
        // The JSON is found inside the surrounding text, the type is lower-cased, and the bare 7
        // is dropped, leaving one action.
        ActionPlan plan = ActionPlan.parse("Here: {\"message\":\"ok\",\"actions\":[{\"type\":\"GIVE_ITEM\"},7]} .");
        assertEquals("ok", plan.getMessage());
        assertEquals("give_item", plan.getActions().get(0).getType());
        assertEquals(1, plan.getActions().size());
        // Plain text and malformed JSON both give an unstructured plan whose message is the whole
        // input.
        for (String text : new String[] {"text", "broken {\"message\": }"}) {
            assertFalse(ActionPlan.parse(text).isStructured());
            assertEquals(text, ActionPlan.parse(text).getMessage());
        }
    }

    @Test
    void policyDeniesAllowsAndAsksForConfirmation() {
        // Both types are enabled and need confirmation under the test config.
        assertEquals("confirm", verdict("{'type':'give_item'},{'type':'teleport'}"));
        assertEquals("Действие fly отключено в конфиге.", verdict("{'type':'fly'}"));
        // Six actions exceed the default limit of 5, so the count message comes back even though
        // the actions are empty.
        assertEquals("Слишком много действий в одном запросе.", verdict("{},{},{},{},{},{}"));
        server.plugin.getConfig().set("world_interaction.server_commands.enabled", true);
        // A leading slash and extra spaces still match an allowed pattern for Steve, while the
        // same command for Alex is refused.
        assertEquals("confirm", command("/ give  Steve diamond"));
        assertEquals("Команда не входит в список разрешенных шаблонов.", command("give Alex diamond"));
        // The minecraft: prefix and upper case still hit the deny list.
        assertEquals("Команда запрещена политикой сервера.", command("/minecraft:OP Steve"));
        // A slash alone counts as an empty command.
        assertEquals("Серверная команда пустая.", command("/"));
        server.plugin.getConfig().set("world_interaction.server_commands.allow_unlisted", true);
        // allow_unlisted lets an unlisted command through, but it still needs confirmation.
        assertEquals("confirm", command("weather clear"));
        server.plugin.getConfig().set("world_interaction.enabled", false);
        // With world interaction off, even an enabled type is denied.
        assertEquals("Взаимодействие с миром отключено в конфиге.", verdict("{'type':'give_item'}"));
    }

    @Test
    void pendingPlanExpires() throws Exception {
        PendingActionManager pending = new PendingActionManager();
        UUID first = UUID.randomUUID();
        UUID second = UUID.randomUUID();
        // Both plans get a 1-second timeout, and after 1.1 seconds both take and remove find
        // nothing.
        pending.put(first, plan(""), 1);
        pending.put(second, plan(""), 1);
        Thread.sleep(1100);
        assertNull(pending.take(first));
        assertFalse(pending.remove(second));
    }

    @Test
    void executorRunsEachTypeAndGoesOnPastFailures() {
        // Ten actions give ten lines in order, and the failed first one does not stop the rest.
        // The en language changes only the inspect line.
        List<String> lines = new WorldActionExecutor(policy, new QuestManager()).execute(server.steve, plan(
                "{'type':'give_item','parameters':{'material':'nope'}},{'type':'place_block','parameters':{'material':"
                + "'stone'}},{'type':'place_block','parameters':{'block':'glass'}},{'type':'set_weather','parameters':"
                + "{'weather':'rain'}},{'type':'show_particles'},{'type':'teleport','parameters':{'x':10}},{'type':"
                + "'inspect'},{'type':'fly'},{'type':'quest_start'},{'type':'server_command','parameters':{'command':"
                + "'/say hi'}}"), "en");
        assertEquals(List.of("§cНе удалось выполнить give_item: материал не найден", "§aПоставлен блок: STONE",
                "§aПоставлен блок: GLASS", "§aПогода изменена.", "§aЧастицы показаны.", "§aТелепортация выполнена.",
                "§eWorld: world, coordinates: 10.0 64.0 0.5, time: 0, weather: rain, block ahead: AIR",
                "§cНеизвестное действие: fly", "§cИИ не указал цели квеста.", "§aВыполнена команда: /say hi"), lines);
        assertEquals(Material.STONE, server.world.getType(0, 65, 8));
        assertEquals(Material.GLASS, server.world.getType(0, 65, 7));
    }

    @Test
    void questGoalsFallBackToThePlayerAndProgressIsCappedUntilDone() {
        QuestManager quests = new QuestManager();
        // reach_location with only a radius takes its point from the player, and the bare 1 is not
        // an object and is skipped, leaving two goals.
        PlayerQuest quest = quests.startQuest(server.steve, new JSONObject("{'goals':[{'type':'reach_location','radius':2},"
                + "{'type':'collect_item','target':'bread','required':3},1]}"));
        assertEquals(2, quest.getGoals().size());
        // Steve stands at x 0.5, so x 3 is 2.5 away, beyond radius 2, while x 2.5 is exactly 2.0
        // and counts.
        assertFalse(quests.advanceLocation(server.steve, new Location(server.world, 3, 64, 0.5)));
        assertTrue(quests.advanceLocation(server.steve, new Location(server.world, 2.5, 64, 0.5)));
        // Five bread against a requirement of 3 stops at 3/3.
        assertTrue(quests.advanceItem(server.steve, "bread", 5));
        assertEquals("collect_item BREAD: 3/3", quest.getGoals().get(1).getProgressLine());
    }
}
