package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

/**
 * The app's Gson: a field's key comes from @SerializedName, else from @JsonField, else from its name.
 */
public class JsonUtils {
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            JsonField key = field.getAnnotation(JsonField.class);
            if (key == null) {
                return field.getName();
            }
            return !key.value().isEmpty() ? key.value() : !key.name().isEmpty() ? key.name() : field.getName();
        }
    }).create();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> type) {
        return GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    public static <T> ArrayList<T> fromJsonList(JsonElement json, Class<T> type) {
        return GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    public static JsonObject parseObject(String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }

    public static JsonObject toJsonObject(Object object) {
        if (object instanceof String) {
            return parseObject((String) object);
        }
        return GSON.toJsonTree(object).getAsJsonObject();
    }
}
