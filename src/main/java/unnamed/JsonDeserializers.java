package unnamed;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonDeserializers {

    /**
     * Removes the fields whose value is an empty array before deserializing.
     */
    public static class EmptyArrayStripper implements aiu {
        @Override
        public Object b(aiv json, Type type, ait context) {
            return deserializeStripped(json, type, context);
        }

        public JsonDeserializers deserializeStripped(aiv json, Type type, ait context) {
            final aiy jo = json.m();
            final Set<Map.Entry<String, aiv>> entries = jo.a();
            List<String> emptyArrayKeys = new ArrayList<>();

            for (Map.Entry<String, aiv> entry : entries) {
                final aiv value = entry.getValue();
                if (value.i() && value.n().a() == 0) {
                    emptyArrayKeys.add(entry.getKey());
                }
            }

            if (!emptyArrayKeys.isEmpty()) {
                for (String key : emptyArrayKeys) {
                    jo.a(key);
                }
            }

            return JsonUtils.getGson().a(jo, JsonDeserializers.class);
        }

    }
}
