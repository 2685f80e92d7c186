// Stand-in for a chat-completions endpoint (no model can be had here): answers with the last user message.
package stubs;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

public class ChatServer {

    public static HttpServer start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Ignores every request field but messages and replies with only choices[0].message,
        // lacking the id, usage and finish_reason a real endpoint sends.
        server.createContext("/", exchange -> {
            JSONArray messages = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"))
                    .getJSONArray("messages");
            JSONObject message = messages.getJSONObject(messages.length() - 1).put("role", "assistant");
            byte[] body = new JSONObject().put("choices", new JSONArray().put(new JSONObject().put("message", message)))
                    .toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("chat stand-in on port " + start(Integer.parseInt(args[0])).getAddress().getPort());
    }
}
