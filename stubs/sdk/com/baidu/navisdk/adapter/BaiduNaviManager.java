/*
 * Stand-in for Baidu's navigation manager, which no registry serves. Navigation is an engine with
 * Baidu's route servers behind it, so this is a plain stand-in: init reports, on the main thread,
 * start, a passed key check and success; route planning between two or more points answers
 * through the app's RoutePlanListener that the route is ready (onJumpToNavigator), so the app's
 * own next step (its guidance screen) runs; fewer points fail the planning.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.BNaviModuleManager;

import java.util.List;

public class BaiduNaviManager {

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private static volatile boolean sInited;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNaviInited() {
        return sInited;
    }

    /** The stand-in loads no native code. */
    public void setNativeLibraryPath(String path) {
    }

    /**
     * The two folder arguments and the speech player go unused here, while the real engine keeps
     * its data under that folder and can voice guidance through the player.
     */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
                     final NaviInitListener listener, BNOuterTTSPlayerCallback ttsCallback) {
        BNaviModuleManager.setActivity(activity);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.initStart();
                    listener.onAuthResult(0, "");
                }
                sInited = true;
                if (listener != null) {
                    listener.initSuccess();
                }
            }
        });
    }

    /**
     * Activity, preference and isGPSNav are ignored and only the node count is checked, while the
     * real planner builds the route by the preference.
     */
    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
                                   boolean isGPSNav, final RoutePlanListener listener) {
        final boolean ok = sInited && nodes != null && nodes.size() >= 2;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
        return ok;
    }

    public void uninit() {
        sInited = false;
    }
}
