/*
 * Wraps one private preferences file with typed save and read calls. Each call opens the file
 * through sp. Each save uses commit, which writes on the calling thread before it returns, so a
 * read made right after a save sees the new value.
 */
package com.brarinor.fwapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings and login state in the preferences file "config", the file
 * MyApplication also fills directly. A missing string reads as "", a missing boolean as false and a
 * missing number as 0.
 */
public class SharedPreferencesUtil {

    /**
     * MyApplication writes to this same file, so renaming it here alone would split the settings
     * in two.
     */
    private static final String FILE_NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    /** Never null: an absent key (or a stored null) reads as "". */
    public static String getString(Context context, String key) {
        String value = sp(context).getString(key, "");
        return value == null ? "" : value;
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // A stored false and a missing key read the same.
        return sp(context).getBoolean(key, false);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        // A stored 0 and a missing key read the same, so 0 cannot mark "not yet saved".
        return sp(context).getInt(key, 0);
    }
}
