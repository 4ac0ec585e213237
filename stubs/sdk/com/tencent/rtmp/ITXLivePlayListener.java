/*
 * Stand-in for Tencent LiteAV's play listener (the served classes fail the JVM verifier under
 * Robolectric): events carry "EVT_MSG" in the Bundle.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
