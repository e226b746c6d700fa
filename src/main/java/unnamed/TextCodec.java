package unnamed;

/**
 * Stands where the app decodes its hidden strings. Nothing is decoded here: the text comes back as given.
 */
public class TextCodec {

    public static String decode(String encoded) {
        return encoded;
    }
}
