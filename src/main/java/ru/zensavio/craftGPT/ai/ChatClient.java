/*
 * Sends each question as a chat-completions request with a system and a user message, and
 * completes a future with the text of the first choice. Every call reads the URL, model, prompt
 * and key from Configuration again, so config changes apply to the next request without a new
 * client.
 */
package ru.zensavio.craftGPT.ai;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.zensavio.craftGPT.config.Configuration;

public class ChatClient {

    /**
     * One HttpClient is reused for all requests.
     */
    private final HttpClient httpClient = HttpClient.newHttpClient();
    private final Configuration configuration;

    public ChatClient(Configuration configuration) {
        this.configuration = configuration;
    }

    public CompletableFuture<String> ask(String text) {
        JSONArray messages = new JSONArray()
                .put(new JSONObject().put("role", "system").put("content", configuration.getSystemPrompt()))
                .put(new JSONObject().put("role", "user").put("content", text));
        JSONObject body = new JSONObject().put("model", configuration.getModel()).put("messages", messages);
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(configuration.getAiUrl()))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()));
        // With the default empty key no Authorization header is sent.
        if (!configuration.getApiKey().isEmpty()) {
            request.header("Authorization", "Bearer " + configuration.getApiKey());
        }
        // The future completes on an HTTP client thread, so callers must switch to the server
        // thread before touching game state.
        return httpClient.sendAsync(request.build(), HttpResponse.BodyHandlers.ofString()).thenApply(response -> {
            // Any status outside 200–299 fails the future; for example a 401 becomes "HTTP 401: "
            // followed by the body.
            if (response.statusCode() / 100 != 2) {
                throw new IllegalStateException("HTTP " + response.statusCode() + ": " + response.body());
            }
            // A reply without choices, message or content makes JSONObject throw, which also fails
            // the future.
            return new JSONObject(response.body()).getJSONArray("choices").getJSONObject(0)
                    .getJSONObject("message").getString("content");
        });
    }
}
