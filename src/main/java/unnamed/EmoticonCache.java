/*
 * Persists a list of emoticons as one JSON string under a single key in the "cache_emoticon"
 * preference store.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class EmoticonCache extends PrefsStore {

    public EmoticonCache() {
        super("cache_emoticon");
    }

    public ArrayList<Emoticon> getEmoticons() {
        final String emoticonJson = getString("EM%data", null);
        // Returns null when nothing has been saved yet, rather than an empty list.
        if (emoticonJson != null) {
            return JsonUtils.fromJsonList(emoticonJson, Emoticon.class);
        } else {
            return null;
        }
    }

    public void saveEmoticons(List<Emoticon> emoticons) {
        putString("EM%data", JsonUtils.toJson(emoticons));
    }
}
