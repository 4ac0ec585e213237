/*
 * Reads the screen's width and height in pixels from the context's display metrics, and hands the
 * status bar height request on to ScreenUtil.getStatusBarHeight.
 */
package com.brarinor.fwapp.utils;

import android.content.Context;

/**
 * Screen size in px.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the status bar in px. */
    public static int getStatusHeight(Context context) {
        return ScreenUtil.getStatusBarHeight(context);
    }
}
