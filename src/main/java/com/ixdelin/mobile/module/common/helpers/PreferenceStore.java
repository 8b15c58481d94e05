/*
 * Static helpers that open the named private SharedPreferences file on every call and read, write
 * or delete one key. Writes use apply, so they return before the value reaches disk.
 */
package com.ixdelin.mobile.module.common.helpers;

import android.content.Context;

/**
 * Reads and writes single values in a named preferences file.
 */
public class PreferenceStore {

    public static void put(Context context, String file, String key, long value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void save(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String file, String key) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * When the key is absent, defValue is returned unchanged.
     */
    public static String load(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
