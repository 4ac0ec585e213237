/*
 * Stand-in for Tencent LiteAV's global settings, which the registry serves only with classes the
 * JVM verifier rejects (so they cannot load under Robolectric). There is no native log to switch.
 */
package com.tencent.rtmp;

public class TXLiveBase {

    public static void setConsoleEnabled(boolean enabled) {
    }

    public static void setLogLevel(int level) {
    }

    public static String getSDKVersionStr() {
        // A fixed marker, not the SDK's version string.
        return "stand-in";
    }
}
