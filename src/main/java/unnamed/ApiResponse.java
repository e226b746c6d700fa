package unnamed;

import java.lang.reflect.Type;

/**
 * Generic response envelope. code 0 means success, and data holds the typed payload.
 */
public class ApiResponse<T> {

    private static final Type responseType = new akn<ApiResponse<aiv>>() {
    }.b();

    @ajk(a = "code")
    private int code;
    @ajk(a = "data")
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
