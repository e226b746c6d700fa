/*
 * Provides a Gson deserializer that removes each top-level field holding an empty JSON array and
 * then lets the shared Gson from JsonUtils bind the remaining object to the requested type.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonDeserializers {

    /**
     * Removes the fields whose value is an empty array before deserializing.
     */
    public static class EmptyArrayStripper implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return deserializeStripped(json, type, context);
        }

        /**
         * Keys are collected first and removed after the loop, since removing from the object
         * while iterating its entry set would fail. Only top-level fields are checked, for example
         * {"a":[],"b":1} becomes {"b":1}, and non-object input throws from getAsJsonObject.
         */
        public Object deserializeStripped(JsonElement json, Type type, JsonDeserializationContext context) {
            final JsonObject jo = json.getAsJsonObject();
            final Set<Map.Entry<String, JsonElement>> entries = jo.entrySet();
            List<String> emptyArrayKeys = new ArrayList<>();

            for (Map.Entry<String, JsonElement> entry : entries) {
                final JsonElement value = entry.getValue();
                if (value.isJsonArray() && value.getAsJsonArray().size() == 0) {
                    emptyArrayKeys.add(entry.getKey());
                }
            }

            if (!emptyArrayKeys.isEmpty()) {
                for (String key : emptyArrayKeys) {
                    jo.remove(key);
                }
            }

            // If this Gson had the deserializer registered for the same type, this call would
            // recurse.
            return JsonUtils.getGson().fromJson(jo, type);
        }

    }
}
