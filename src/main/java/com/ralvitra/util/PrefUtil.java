/*
 * Thin wrappers over the app's default SharedPreferences for strings and booleans; a missing
 * string reads as null and a missing boolean as false.
 */
package com.ralvitra.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtil {
    private static final Class CL = PrefUtil.class;

    public static String getString(Context ctx, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return pref.getString(key, null);
    }

    public static boolean getBoolean(Context ctx, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return pref.getBoolean(key, false);
    }

    public static void put(Context ctx, String key, boolean val) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, val);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call sees the new value.
        editor.apply();
    }

    public static void put(Context ctx, String key, String val) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, val);
        editor.apply();
    }
}
