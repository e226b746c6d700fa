package unnamed;

/**
 * An answer that could not be turned into its model.
 */
public class EntityParseException extends RuntimeException {

    public EntityParseException(String message) {
        super(message);
    }
}
