/*
 * Generic Gson envelope pairing a numeric status code with a typed data payload; isSuccess treats
 * only code 0 as success.
 */
package unnamed;

import java.lang.reflect.Type;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

public class ApiResponse<T> {

    /**
     * Captures the full generic type ApiResponse<JsonElement> at runtime, which a plain class
     * literal cannot express because of erasure.
     */
    private static final Type responseType = new TypeToken<ApiResponse<JsonElement>>() {
    }.getType();

    @SerializedName(value = "code")
    private int code;
    @SerializedName(value = "data")
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return getCode() == 0;
    }
}
