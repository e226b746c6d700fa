package unnamed;

import android.os.Bundle;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Search parameters under int keys (see SearchParams), kept in a fragment's arguments.
 */
public class ParamMap implements Serializable {
    private static final String KEY = "param_map";

    private final HashMap<Integer, Object> values = new HashMap<>();

    public static ParamMap create() {
        return new ParamMap();
    }

    public ParamMap put(int key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(int key) {
        return values.get(key);
    }

    public static void saveToBundle(Bundle bundle, ParamMap params) {
        bundle.putSerializable(KEY, params);
    }

    public static ParamMap fromBundle(Bundle bundle) {
        ParamMap params = bundle == null ? null : (ParamMap) bundle.getSerializable(KEY);
        return params == null ? create() : params;
    }
}
