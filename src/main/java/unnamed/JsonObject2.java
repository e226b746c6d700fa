package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A parsed JSON object whose lookups answer null instead of throwing.
 */
public class JsonObject2 {
    private final JsonObject object;

    private JsonObject2(JsonObject object) {
        this.object = object;
    }

    public static JsonObject2 parse(String json) {
        try {
            JsonElement element = new JsonParser().parse(json);
            return element.isJsonObject() ? new JsonObject2(element.getAsJsonObject()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getString(String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
