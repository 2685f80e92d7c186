/*
 * Turns a model reply into a message plus a list of world actions. parse cuts out the outermost
 * brace-delimited span, reads "message" and an "actions" array of objects, and wraps each object
 * as a WorldAction. A reply with no braces, or with JSON that fails to parse, becomes a plain-text
 * plan with the reply as its message, no actions and structured set to false.
 */
package ru.zensavio.craftGPT.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionPlan {

    private final String message;
    private final List<WorldAction> actions;
    /**
     * True only for plans built from parsed JSON, even when that JSON listed no actions or had no
     * "actions" key at all.
     */
    private final boolean structured;

    public ActionPlan(String message, List<WorldAction> actions, boolean structured) {
        this.message = message == null ? "" : message;
        this.actions = actions == null ? Collections.emptyList() : Collections.unmodifiableList(actions);
        this.structured = structured;
    }

    public static ActionPlan plainText(String text) {
        return new ActionPlan(text, Collections.emptyList(), false);
    }

    public static ActionPlan parse(String response) {
        if (response == null) return plainText("");
        String trimmed = response.trim();
        String jsonText = extractJson(trimmed);
        // Falls back to the untrimmed reply, so the text is kept exactly as received.
        if (jsonText == null) return plainText(response);

        try {
            JSONObject root = new JSONObject(jsonText);
            String message = root.optString("message", "");
            JSONArray rawActions = root.optJSONArray("actions");
            List<WorldAction> actions = new ArrayList<WorldAction>();
            if (rawActions != null) {
                for (int i = 0; i < rawActions.length(); i++) {
                    JSONObject item = rawActions.optJSONObject(i);
                    // Array entries that are not objects, such as strings or numbers, are skipped
                    // instead of failing the whole plan.
                    if (item == null) continue;
                    actions.add(new WorldAction(
                            item.optString("type", ""),
                            item.optString("summary", ""),
                            item.optJSONObject("parameters")
                    ));
                }
            }
            return new ActionPlan(message, actions, true);
        } catch (Exception ignored) {
            return plainText(response);
        }
    }

    /**
     * Returns the whole value when it is already wrapped in braces. Otherwise it returns the span
     * from the first '{' to the last '}', so "Sure: {...} done" yields "{...}". Returns null when
     * no such pair exists.
     */
    private static String extractJson(String value) {
        if (value.startsWith("{") && value.endsWith("}")) return value;
        int start = value.indexOf('{');
        int end = value.lastIndexOf('}');
        if (start >= 0 && end > start) return value.substring(start, end + 1);
        return null;
    }

    public String getMessage() {
        return message;
    }

    public List<WorldAction> getActions() {
        return actions;
    }

    public boolean isStructured() {
        return structured;
    }

    public boolean hasActions() {
        return !actions.isEmpty();
    }
}
