package com.sina.weibo.netcore.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance per preference file. Reads go to the file directly; writes are committed one after
 * another on a background thread.
 */
public class NetcoreSharedPrefManager {
    private static final Map<String, NetcoreSharedPrefManager> managers = new HashMap<String, NetcoreSharedPrefManager>();
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();

    private final SharedPreferences preferences;

    private NetcoreSharedPrefManager(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    public static NetcoreSharedPrefManager getInstance(Context context, String name, int mode) {
        synchronized (managers) {
            NetcoreSharedPrefManager manager = managers.get(name);
            if (manager == null) {
                manager = new NetcoreSharedPrefManager(context, name, mode);
                managers.put(name, manager);
            }
            return manager;
        }
    }

    public SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public void putString(String key, String value) {
        writer.execute(new PutStringTask(this, key, value));
    }

    public void putInt(String key, int value) {
        writer.execute(new PutIntTask(this, key, value));
    }

    public void putLong(String key, long value) {
        writer.execute(new PutLongTask(this, key, value));
    }

    public void putBoolean(String key, boolean value) {
        writer.execute(new PutBooleanTask(this, key, value));
    }

    public void putFloat(String key, float value) {
        writer.execute(new PutFloatTask(this, key, value));
    }
}
