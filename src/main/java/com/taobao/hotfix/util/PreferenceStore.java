/*
 * Reads and writes typed values in the application's default SharedPreferences as untyped Objects.
 * The preferences are looked up on first use from the application held by HotFixManager, and the
 * reference is then reused. Until that application is set, every call does nothing and get returns
 * null. Writes go through apply, so they are committed asynchronously.
 */
package com.taobao.hotfix.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taobao.hotfix.HotFixManager;

public class PreferenceStore {

    private static SharedPreferences prefs;

    public static void clear() {

        if (ensurePrefs()) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.apply();
        }
    }

    public static void remove(String key) {

        if (ensurePrefs()) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    /**
     * The branch is chosen by the runtime type of the value, and any other type is stored as its
     * toString text. For example, put("n", 3) stores an int, and put("d", 2.5) stores the string
     * "2.5".
     */
    public static void put(String key, Object value) {

        if (ensurePrefs()) {
            SharedPreferences.Editor editor = prefs.edit();
            if (value instanceof  String) {
                editor.putString(key, (String)value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (int)value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (boolean)value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (float)value);
            } else if (value instanceof Long) {
                editor.putLong(key, (long)value);
            } else {
                editor.putString(key, value.toString());
            }
            editor.apply();
        }
    }

    /**
     * The stored type is chosen by the default's type, so the default must match how the key was
     * written. get("n", 0) returns 3, but get("n", "") throws ClassCastException. A default of any
     * other type returns null.
     */
    public static Object get(String key, Object defaultValue) {

        if (ensurePrefs()) {
            if (defaultValue instanceof String) {
                return prefs.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return prefs.getInt(key, (int) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return prefs.getBoolean(key, (boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return prefs.getFloat(key, (float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return prefs.getLong(key, (long) defaultValue);
            }
        }

        return null;
    }

    /**
     * Returns false, and caches nothing, when the application is not yet available, so a later
     * call tries the lookup again.
     */
    private static boolean ensurePrefs() {

        if (prefs == null) {
            if (HotFixManager.getInstance().mApp == null) {
                return false;
            }
            prefs = PreferenceManager.getDefaultSharedPreferences(HotFixManager.getInstance().mApp);
        }
        return true;
    }

}
