/*
 * Keeps app settings in an in-memory map backed by the default SharedPreferences, reached through
 * static helpers on one lazily created instance. getInstance must run before any static helper,
 * because they all go through the singleton field, and load copies every stored preference into
 * the map. Each put writes the whole map back with save. The typed getters cast the stored object
 * and return "", 0 or false when the key is absent.
 */
package band.miniram.friendlay.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import band.miniram.gaf.base.LogUtils;

import java.util.HashMap;
import java.util.Set;

public class Config {
    private static Config singleton = null;

    private SharedPreferences mPreferences;
    private HashMap<String, Object> mCfgMap;

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static Config getInstance(Context context) {
        if (singleton == null) {
            singleton = new Config(context);
        }
        return singleton;
    }

    public Config(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mCfgMap = new HashMap<String, Object>();
    }

    public void load() {
        // putAll overwrites map entries with stored values but keeps any key that exists only in
        // the map.
        mCfgMap.putAll(mPreferences.getAll());

        LogUtils.vv("config", "Config Load: ");
    }

    /**
     * Writes every map entry whose value is a Boolean, Integer, Float, Long, String or Set; values
     * of any other type, such as Double, are not persisted.
     */
    public void save() {
        SharedPreferences.Editor edit = mPreferences.edit();

        Set<String> keys = mCfgMap.keySet();
        for (String key : keys) {
            Object value = mCfgMap.get(key);
            if (value instanceof Boolean) {
                edit.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                edit.putInt(key, (Integer) value);
            } else if (value instanceof Float) {
                edit.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                edit.putLong(key, (Long) value);
            } else if (value instanceof String) {
                edit.putString(key, String.valueOf(value));
            } else if (value instanceof Set<?>) {
                edit.putStringSet(key, (Set<String>) value);
            }
        }

        // commit writes synchronously on the calling thread, so each put blocks until the whole
        // map has been stored.
        edit.commit();
    }

    public static boolean has(String key) {
        return singleton.mCfgMap.containsKey(key);
    }

    /**
     * Any exception from the map update or from save is printed and swallowed, so callers get no
     * failure signal.
     */
    public static void put(String key, Object value) {
        try {
            singleton.mCfgMap.put(key, value);
            singleton.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object get(String key) {
        Object value = null;
        try {
            value = singleton.mCfgMap.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * The stored value must have the requested type or the cast throws ClassCastException; for
     * example, getString on an absent key returns "", and getInt returns 0.
     */
    public static String getString(String key) {
        String result = (String) get(key);
        return result == null ? "" : result;
    }

    public static double getDouble(String key) {
        Double result = (Double) get(key);
        return result == null ? 0 : result;
    }

    public static int getInt(String key) {
        Integer result = (Integer) get(key);
        return result == null ? 0 : result;
    }

    public static boolean getBoolean(String key) {
        Boolean result = (Boolean) get(key);
        return result == null ? false : (Boolean) get(key);
    }
}
