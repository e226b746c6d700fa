package unnamed;

/**
 * Packs several results of one request into a record that the observer reads by index.
 */
public class RecordFactory {

    public static Object[] of(Object... values) {
        return values;
    }
}
