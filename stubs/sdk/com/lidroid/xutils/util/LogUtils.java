/*
 * Stand-in for xUtils 2's LogUtils (com.lidroid.xutils), which no registry serves: the two calls the app
 * makes, written to android.util.Log under the calling class's simple name.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    public static void i(String content) {
        Log.i(callerTag(), String.valueOf(content));
    }

    public static void e(String content) {
        Log.e(callerTag(), String.valueOf(content));
    }

    /**
     * The tag is only the simple class name; xUtils 2 also adds the method and line.
     */
    private static String callerTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 3) {
            return "LogUtils";
        }
        String name = trace[2].getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
