/*
 * Static forms of the connectivity checks, each building a throwaway InternetUtils that registers
 * nothing, so nothing needs cleaning up afterwards.
 */
package com.brarinor.fwapp.utils;

import android.content.Context;

/**
 * Static connectivity checks.
 */
public class NetworkInfoUtils {

    public static boolean isNetworkAvailable(Context context) {
        return new InternetUtils(context).getNetConnect();
    }

    public static boolean isWifiAvailable(Context context) {
        return new InternetUtils(context).getWifiConnect();
    }
}
