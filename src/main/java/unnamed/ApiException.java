package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * An error answered by an API: {"error_code":..,"error":..} from the open API or {"errno":..,"errmsg":..} from the
 * client API. The original JSON is kept for the callers that read more of it (the captcha).
 */
public class ApiException extends RuntimeException {
    public static final ApiException DEFAULT_ERROR = new ApiException("request failed");
    public static final ApiException CONNECT_EXCEPTION = new ApiException("connection failed");

    private String errorCode;
    private String error;
    private String originJson;

    public ApiException(String error) {
        super(error);
        this.error = error;
    }

    public ApiException(String errorCode, String error, String originJson) {
        super(errorCode + ": " + error);
        this.errorCode = errorCode;
        this.error = error;
        this.originJson = originJson;
    }

    /**
     * Null when the JSON is not an error answer.
     */
    public static ApiException fromJson(String json) {
        try {
            JsonElement element = new JsonParser().parse(json);
            if (!element.isJsonObject()) {
                return null;
            }
            return fromJson(element.getAsJsonObject(), json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static ApiException fromJson(JsonObject object, String json) {
        if (object.has("error_code") && !object.get("error_code").isJsonNull()) {
            return new ApiException(object.get("error_code").getAsString(), stringOf(object, "error"), json);
        }
        if (object.has("errno") && !object.get("errno").isJsonNull() && !"0".equals(object.get("errno").getAsString())) {
            return new ApiException(object.get("errno").getAsString(), stringOf(object, "errmsg"), json);
        }
        return null;
    }

    private static String stringOf(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getError() {
        return error;
    }

    public String getErrorMessage() {
        return error;
    }

    public String getOriginJson() {
        return originJson;
    }

    public String getFullMessage() {
        if (errorCode == null) {
            return error;
        }
        return error == null ? errorCode : error + " (" + errorCode + ")";
    }

    public boolean isDefaultError() {
        return this == DEFAULT_ERROR;
    }
}
