package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;

/**
 * The translator's host: no served package can translate, so it answers in the array form the app parses
 * ([[[text, source, null, null, 1]], null, detected language]) with the text unchanged.
 */
final class Translate {

    void register(Http.Router r) {
        r.on(this::single, "translate_a/single");
    }

    static String detect(String text) {
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeScript s = Character.UnicodeScript.of(text.codePointAt(i));
            if (s == Character.UnicodeScript.HAN) {
                return "zh-CN";
            }
            if (s == Character.UnicodeScript.HIRAGANA || s == Character.UnicodeScript.KATAKANA) {
                return "ja";
            }
            if (s == Character.UnicodeScript.HANGUL) {
                return "ko";
            }
            if (s == Character.UnicodeScript.CYRILLIC) {
                return "ru";
            }
        }
        return "en";
    }

    Object single(Http.Req req) {
        String text = req.get("q", "");
        JsonArray segment = new JsonArray();
        segment.add(text);
        segment.add(text);
        segment.add(JsonNull.INSTANCE);
        segment.add(JsonNull.INSTANCE);
        segment.add(1);
        JsonArray segments = new JsonArray();
        segments.add(segment);
        JsonArray out = new JsonArray();
        out.add(segments);
        out.add(JsonNull.INSTANCE);
        out.add(detect(text));
        return out;
    }
}
