/*
 * Tests the plugin end to end through a simulated server with one player, Steve, and a local HTTP
 * chat endpoint. The endpoint answers with the text it is sent, so the words after /craftgpt serve
 * as the AI reply under test. Lines such as break stone, kill zombie, pickup bread 2, move 5 64 5
 * and quit are used to produce the matching game events.
 */
package ru.zensavio.craftGPT;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.Material;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import stubs.ChatServer;
import stubs.Server;

class CraftGPTTest {

    /**
     * One chat endpoint is shared by all tests; port 0 lets the system pick a free port, which
     * start reads back.
     */
    static HttpServer chat;
    Server server;

    @BeforeAll
    static void startChat() throws Exception {
        chat = ChatServer.start(0);
    }

    @BeforeEach
    void start(@TempDir File folder) throws Exception {
        // Each test gets a fresh server and temporary folder, so config changes do not leak
        // between tests.
        server = new Server(getClass().getClassLoader(), folder);
        server.plugin.getConfig().set("ai.url", "http://127.0.0.1:" + chat.getAddress().getPort() + "/");
    }

    private List<String> run(String line) {
        // Clearing first leaves only this line's output in the returned list.
        server.steve.messages.clear();
        server.handle(line);
        return server.steve.messages;
    }

    private List<String> ask(String reply) throws Exception {
        // Single quotes become double quotes so JSON can be written without escapes; this also
        // changes any apostrophe in a plain reply.
        run("/craftgpt " + reply.replace('\'', '"'));
        // The reply is handled in a scheduled task. poll waits up to 10 seconds for it and then
        // runs it as the server thread would; a timeout gives null and fails the test.
        server.scheduler.tasks.poll(10, TimeUnit.SECONDS).run();
        return server.steve.messages;
    }

    @Test
    void replyIsShownAndFailuresAreOneRedLine() throws Exception {
        assertEquals(List.of("Hi, Steve"), ask("Hi, Steve"));
        assertEquals(List.of("§e/craftgpt <текст> | confirm | cancel | quest [cancel]"), run("/craftgpt"));
        server.plugin.getConfig().set("ai.url", "http://127.0.0.1:1/");
        // Port 1 has no listener, so the request fails with ConnectException.
        assertEquals(List.of("§cОшибка запроса к ИИ: java.net.ConnectException"), ask("Hi"));
    }

    @Test
    void allowedPlanIsCarriedOut() throws Exception {
        // The message comes first, then one line per action; the inspect line shows Steve at 0.5
        // 64.0 0.5 in clear weather.
        assertEquals(List.of("ok", "§aВыдан предмет: DIAMOND x3", "§eМир: world, координаты: 0.5 64.0 0.5, время: 0, "
                + "погода: ясно, блок перед вами: AIR"), ask("{'message':'ok','actions':[{'type':'give_item',"
                + "'parameters':{'material':'diamond','amount':3}},{'type':'inspect'}]}"));
        assertTrue(server.steve.getInventory().contains(Material.DIAMOND, 3));
    }

    @Test
    void planIsDeniedOrWaitsForConfirmOrCancel() throws Exception {
        // Server commands are off in the test config, so the plan is denied and nothing runs.
        assertEquals(List.of("§cСерверные команды отключены в конфиге."),
                ask("{'actions':[{'type':'server_command','parameters':{'command':'op Steve'}}]}"));
        String night = "{'actions':[{'type':'set_time','summary':'ночь','parameters':{'time':'night'}}]}";
        // Index 1 skips the heading line; the plan has no message, so nothing comes before the
        // heading.
        assertEquals("§e- set_time: ночь", ask(night).get(1));
        assertEquals(List.of("§aВремя мира изменено."), run("/craftgpt confirm"));
        // night sets the time to 13000.
        assertEquals(13000, server.world.getTime());
        ask(night.replace("night", "day"));
        assertEquals(List.of("§aДействия отменены."), run("/craftgpt cancel"));
        assertEquals(List.of("§cНет действий, ожидающих подтверждения."), run("/craftgpt confirm"));
    }

    @Test
    void questIsStartedAdvancedShownAndCancelled() throws Exception {
        String quest = "{'actions':[{'type':'quest_start','parameters':{'title':'Q','goals':[{'type':'mine_block',"
                + "'target':'stone'},{'type':'kill_mob','target':'zombie'},{'type':'collect_item','target':'bread',"
                + "'amount':2},{'type':'reach_location','x':5,'y':64,'z':5}]}}]}";
        assertEquals(List.of("§aКвест начат: Q"), ask(quest));
        // Dirt is not a goal, so there is no advance and no output.
        assertEquals(List.of(), run("break dirt"));
        run("break stone");
        run("kill zombie");
        assertEquals(List.of("§eКвест: Q", "§e- mine_block STONE: 1/1", "§e- kill_mob ZOMBIE: 1/1",
                "§e- collect_item BREAD: 0/2", "§e- reach_location : 0/1"), run("/craftgpt quest"));
        run("pickup bread 2");
        // The fifth line, at index 4, follows the four progress lines.
        assertEquals("§aКвест выполнен: Q", run("move 5 64 5").get(4));
        assertEquals(List.of("§eУ вас нет активного квеста."), run("/craftgpt quest"));
        ask(quest);
        run("quit");
        assertEquals(List.of("§cУ вас нет активного квеста."), run("/craftgpt quest cancel"));
        ask(quest);
        assertEquals(List.of("§aКвест отменен."), run("/craftgpt quest cancel"));
    }
}
