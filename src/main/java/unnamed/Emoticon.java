/*
 * Holds one emoticon as a type and a key, serializable by Java serialization and by Gson, and
 * resolves it lazily to a drawable resource id through EmoticonManager.
 */
package unnamed;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class Emoticon implements Serializable {

    private static final long serialVersionUID = 6957501661250707240L;

    @SerializedName(value = "type")
    private int type;

    @SerializedName(value = "key")
    private String key;

    /**
     * Zero means "not resolved yet"; being transient, it is zero again after deserialization, so
     * getIconRes resolves it anew.
     */
    private transient int cachedIconRes = 0;

    public Emoticon() {
    }

    public Emoticon(int type, String key, int iconRes) {
        this.type = type;
        this.key = key;
        this.cachedIconRes = iconRes;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Emoticon annot = (Emoticon) o;

        // Identity is the key alone: two emoticons with the same key are equal whatever their type
        // or icon.
        return key != null ? key.equals(annot.key) : annot.key == null;

    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    public int getIconRes() {
        if (cachedIconRes != 0) {
            return cachedIconRes;
        }
        // Type 1 is looked up by the first code point of the key; every other type goes through an
        // EmoticonKey lookup.
        if (type == 1) {
            cachedIconRes = EmoticonManager.getEmojiResource(
                    EmoticonManager.firstCodePoint(key));
        } else {
            cachedIconRes = EmoticonManager.getEmoticonResource(new EmoticonManager.EmoticonKey(key));
        }
        // A failed lookup falls back to a fixed drawable, so the cached value is non-zero and the
        // lookup is not repeated.
        if (cachedIconRes == 0) {
            cachedIconRes = R.drawable.ic_grass_black_24dp;
        }
        return cachedIconRes;
    }
}
