package unnamed;

/**
 * An HTTP error status whose body is no API error.
 */
public class ServerException extends ApiException {
    private final int code;

    public ServerException(int code, String message) {
        super(String.valueOf(code), message, null);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
