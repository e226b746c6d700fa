package unnamed;

/**
 * Length of a post as the social network counts it: a wide (e.g. CJK) character counts one, an
 * ASCII character half, rounded up.
 */
public class TextCounter {

    public static int count(String text) {
        if (text == null) {
            return 0;
        }
        int halves = 0;
        for (int i = 0; i < text.length(); i++) {
            halves += text.charAt(i) < 128 ? 1 : 2;
        }
        return (halves + 1) / 2;
    }
}
