/*
 * Every method is static and opens the same private preferences file through the application
 * context. Writes use apply, so the change is in memory at once and is written to disk in the
 * background.
 */
package com.wellatra.loanking.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple key/value store over SharedPreferences. getBoolean defaults to true, getBooleanFalse to
 * false, getInt to 0 and getString to "".
 */
public class BaseSimpleDB {

    private static final String DB_NAME = "base_simple_db";

    private static SharedPreferences prefs(Context context) {
        // Using the application context means no Activity is held by the preferences lookup.
        return context.getApplicationContext().getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
    }

    public static void store(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void store(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void store(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // A key that was never stored reads true; use getBooleanFalse where a missing key should
        // read false.
        return prefs(context).getBoolean(key, true);
    }

    public static boolean getBooleanFalse(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static String getString(Context context, String key) {
        // A missing key reads "", and so does a key stored as null, because putString with null
        // removes the entry.
        return prefs(context).getString(key, "");
    }
}
