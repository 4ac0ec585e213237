/*
 * Stand-in for Baidu navigation's route-guidance manager, which no registry serves. Turn-by-turn
 * guidance is the navigation engine's work (route, position, voice), so this is a plain stand-in:
 * onCreate gives the activity its guidance view, a plain panel that draws no route, and a back
 * press ends the guidance through the listener's onNaviGuideEnd.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class BNRouteGuideManager {

    public interface OnNavigationListener {
        void onNaviGuideEnd();
    }

    private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();
    private OnNavigationListener mListener;

    private BNRouteGuideManager() {
    }

    public static BNRouteGuideManager getInstance() {
        return INSTANCE;
    }

    public View onCreate(Activity activity, OnNavigationListener listener) {
        mListener = listener;
        FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(0xFF37474F);
        return view;
    }

    /**
     * This ends guidance at once whatever isNeedConfirm is, while the real manager first asks the
     * user when it is true.
     */
    public void onBackPressed(boolean isNeedConfirm) {
        if (mListener != null) {
            mListener.onNaviGuideEnd();
        }
    }

    public void onDestroy() {
        mListener = null;
    }
}
