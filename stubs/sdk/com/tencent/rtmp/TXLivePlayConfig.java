/*
 * Stand-in for Tencent LiteAV's player settings (the served classes fail the JVM verifier under
 * Robolectric): buffering choices for a stream the stand-in does not fetch, accepted as given.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {

    public TXLivePlayConfig() {
    }

    public void setAutoAdjustCacheTime(boolean auto) {
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
    }
}
