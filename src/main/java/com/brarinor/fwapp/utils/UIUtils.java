/*
 * Static helpers that reach MyApplication's context and main-thread handler, so that code running
 * off the main thread can hand UI work to it.
 */
package com.brarinor.fwapp.utils;

import android.content.Context;

import com.brarinor.fwapp.MyApplication;

/**
 * Access to the application context and the main thread that MyApplication sets up in onCreate.
 */
public class UIUtils {

    public static Context getContext() {
        return MyApplication.getContext();
    }

    /** Runs task at once when called on the main thread, otherwise posts it there. */
    public static void runInMainThread(Runnable task) {
        // Compares the caller's thread id with the one MyApplication recorded. On a match the task
        // runs synchronously, before this method returns.
        if (android.os.Process.myTid() == MyApplication.getMainThreadId()) {
            task.run();
        } else {
            handler().post(task);
        }
    }

    public static void postDelayed(Runnable task, int delayMillis) {
        handler().postDelayed(task, delayMillis);
    }

    public static void removeCallBack(Runnable task) {
        handler().removeCallbacks(task);
    }

    /** The main-thread handler that MyApplication keeps (an instance member: Context names it too). */
    private static android.os.Handler handler() {
        // The cast requires the application context to be a MyApplication instance.
        return ((MyApplication) MyApplication.getContext()).getMainThreadHandler();
    }
}
