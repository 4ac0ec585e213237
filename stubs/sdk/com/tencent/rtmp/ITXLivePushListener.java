/*
 * Stand-in for Tencent LiteAV's push listener (the served classes fail the JVM verifier under
 * Robolectric): events carry "EVT_MSG" and, for some, "EVT_PARAM1"/"EVT_PARAM2" in the Bundle.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {

    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
