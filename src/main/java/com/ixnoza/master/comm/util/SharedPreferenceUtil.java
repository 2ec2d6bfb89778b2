/*
 * Saves and reads single values in a named, app-private SharedPreferences file, picking the typed
 * put or get call from the runtime type of the value. A value is read back only by passing the
 * same file name and key, with a default of the same type as was saved, since the default alone
 * chooses which getter runs.
 */
package com.ixnoza.master.comm.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

    /**
     * Supports Integer, Long, Float, Boolean and String only; a Double such as 3.0 or a null value
     * matches no branch and throws.
     */
    public static void savePreference(Context context,String fileName, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, String.valueOf(value));
        }else{
            throw new IllegalArgumentException("不能存储这种类型");
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later read in the same process sees the new value.
        editor.apply();
    }

    public static Object getPreference(Context context,String fileName, String key,Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        Object value = null;
        // A null default matches no instanceof check and throws below, so callers must pass a
        // typed default even for a String key.
        if (defaultValue instanceof Integer) {
            // If the key holds a value of another type, SharedPreferences throws
            // ClassCastException instead of returning the default.
            value = sp.getInt(key,(Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key,(Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key,(Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key,(Boolean) defaultValue);
        } else if (defaultValue instanceof String) {
            value = sp.getString(key, String.valueOf(defaultValue));
        }else {
            throw new IllegalArgumentException("不能得到这种类型");
        }
        return value;
    }
}
