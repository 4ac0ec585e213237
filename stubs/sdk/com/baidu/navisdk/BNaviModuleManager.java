/*
 * Stand-in for Baidu navigation's module manager, which no registry serves. getActivity() gives
 * the activity the navigation works with: the one most recently started or resumed in the app
 * (followed from the map SDK's start-up, SDKInitializer.initialize), or else the one navigation
 * was initialised with; null before any.
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class BNaviModuleManager {

    private static volatile Activity sActivity;
    private static Application sFollowed;

    public static Activity getActivity() {
        return sActivity;
    }

    /** Hook of this stand-in: follows the app's current activity. */
    public static synchronized void follow(Application app) {
        if (app == null || app == sFollowed) {
            return;
        }
        sFollowed = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                sActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (sActivity == activity) {
                    sActivity = null;
                }
            }
        });
    }

    /** Hook of this stand-in: the activity navigation was initialised with. */
    public static void setActivity(Activity activity) {
        if (sActivity == null) {
            sActivity = activity;
        }
    }
}
