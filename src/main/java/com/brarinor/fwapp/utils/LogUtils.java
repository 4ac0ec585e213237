/*
 * Thin wrappers over android.util.Log at each level, each with an overload that falls back to TAG;
 * w is the only level that has no tagless form.
 */
package com.brarinor.fwapp.utils;

import android.util.Log;

/**
 * The app's logger: forwards to android.util.Log, under the tag "fwapp" when the caller gives none.
 */
public class LogUtils {

    private static final String TAG = "fwapp";

    public static void v(String msg) {
        // String.valueOf logs a null message as "null" instead of handing null to Log.
        Log.v(TAG, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * Callers of w always supply their own tag, since no single-argument form exists.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
