/*
 * Stand-in for Tencent LiteAV's live and replay player (the served classes fail the JVM verifier
 * under Robolectric). Stream server and video decoder are services and devices the stand-in does
 * not have: startPlay succeeds (0) and reports the play-begin event (2004) to the listener on the
 * main thread; isPlaying() tells whether a play was started, not paused and not stopped.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile ITXLivePlayListener mListener;
    private volatile boolean mStarted, mPaused;

    public TXLivePlayer(Context context) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    /**
     * url and type go unchecked, so an empty URL or an unknown type still gives 0, where the SDK
     * answers such calls with a negative code.
     */
    public int startPlay(String url, int type) {
        mStarted = true;
        mPaused = false;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                ITXLivePlayListener l = mListener;
                if (l != null && mStarted) {
                    Bundle b = new Bundle();
                    b.putString("EVT_MSG", "play begin");
                    l.onPlayEvent(2004, b);
                }
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mStarted = false;
        return 0;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public boolean isPlaying() {
        return mStarted && !mPaused;
    }

    /**
     * Ignored here, where the SDK jumps a replay to that second.
     */
    public void seek(int seconds) {
    }

    public void setMute(boolean mute) {
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }
}
