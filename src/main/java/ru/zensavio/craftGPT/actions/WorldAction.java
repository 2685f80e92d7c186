/*
 * Holds one requested action: a lowercased type, a summary text, and a parameters object that is
 * never null, so callers can read parameters without null checks.
 */
package ru.zensavio.craftGPT.actions;

import org.json.JSONObject;

public class WorldAction {

    private final String type;
    private final String summary;
    private final JSONObject parameters;

    public WorldAction(String type, String summary, JSONObject parameters) {
        this.type = type == null ? "" : type.toLowerCase();
        // Falls back to the type only when summary is null, not when it is empty.
        this.summary = summary == null ? this.type : summary;
        this.parameters = parameters == null ? new JSONObject() : parameters;
    }

    public String getType() {
        return type;
    }

    public String getSummary() {
        return summary;
    }

    public JSONObject getParameters() {
        return parameters;
    }

    public boolean isServerCommand() {
        return "server_command".equals(type);
    }
}
