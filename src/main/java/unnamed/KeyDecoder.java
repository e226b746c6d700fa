package unnamed;

/**
 * Stands where the app decodes its hidden setting keys. Nothing is decoded here: the key comes back as given.
 */
public class KeyDecoder {

    public static String decode(String encoded) {
        return encoded;
    }
}
