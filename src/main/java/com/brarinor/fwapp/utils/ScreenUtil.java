/*
 * Screen sizes come from ScreenUtils, while system bar heights are read from the platform's own
 * dimen resources and fall back to 0 when a name is missing. setStatusBarTranparency picks a path
 * by API level: on 21 and above it draws a transparent status bar and lays content under it, on 19
 * and 20 it uses the translucent flag, and below 19 it changes only the title padding.
 * hideNavigationBar ORs its flags into those already set, so the two modes can be combined.
 */
package com.brarinor.fwapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen and system bar sizes in px, and the translucent status bar / hidden navigation bar modes.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    private static int systemDimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the name is not found, so the height then reads as 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Lets the content draw under a transparent status bar. A given titleView is padded down by the
     * status bar height; darkIcons asks for dark status bar icons (API 23+).
     */
    public static void setStatusBarTranparency(Activity activity, View titleView, boolean darkIcons) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            // The translucent flag overrides setStatusBarColor, so it is cleared before the colour
            // is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Needed for the window to paint the status bar with the colour set next.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // ORs into the current flags so ones already set, e.g. by hideNavigationBar, are kept;
            // LAYOUT_FULLSCREEN puts content under the status bar.
            int flags = window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so on 21 and 22 darkIcons
            // has no effect.
            if (darkIcons && Build.VERSION.SDK_INT >= 23) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (titleView != null) {
            // Adds to the current top padding, so each call pushes the title down by another
            // status bar height.
            titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop() + getStatusBarHeight(activity),
                    titleView.getPaddingRight(), titleView.getPaddingBottom());
        }
    }

    /** Hides the navigation bar (immersive, it comes back on a swipe) on view or the whole window. */
    public static void hideNavigationBar(Activity activity, View view) {
        // A null view targets the decor view, which covers the whole window.
        View target = view != null ? view : activity.getWindow().getDecorView();
        int flags = target.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= 19) {
            // IMMERSIVE_STICKY exists from API 19; without it, the first touch brings the
            // navigation bar back and clears the hide flag.
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        target.setSystemUiVisibility(flags);
    }
}
