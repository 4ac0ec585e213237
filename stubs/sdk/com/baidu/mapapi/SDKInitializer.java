/*
 * Stand-in for Baidu's map SDK start-up, which no registry serves. There is no key to check and
 * no engine to load; the one thing it does is let the navigation stand-in follow the app's
 * foreground activity (com.baidu.navisdk.BNaviModuleManager.getActivity()).
 */
package com.baidu.mapapi;

import android.app.Application;
import android.content.Context;

import com.baidu.navisdk.BNaviModuleManager;

public class SDKInitializer {

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            BNaviModuleManager.follow((Application) app);
        }
    }
}
