/*
 * Stand-in for Tencent LiteAV's live pusher (the served classes fail the JVM verifier under
 * Robolectric). Camera, encoder and stream server are devices and services the stand-in does not
 * have: the calls succeed, startPusher reports the push-begin event (1002) to the listener on the
 * main thread, and isPushing() tells whether a push was started and not stopped. Picture settings
 * (beauty, filters, quality, rotation, mirror, mute, music) are accepted and change nothing.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile ITXLivePushListener mListener;
    private volatile boolean mPushing;
    private volatile boolean mPreview;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        mListener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        mPreview = true;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        mPreview = false;
    }

    public void startScreenCapture() {
    }

    public void stopScreenCapture() {
    }

    public int startPusher(String rtmpUrl) {
        mPushing = true;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                ITXLivePushListener l = mListener;
                if (l != null && mPushing) {
                    Bundle b = new Bundle();
                    b.putString("EVT_MSG", "push begin");
                    l.onPushEvent(1002, b);
                }
            }
        });
        return 0;
    }

    public void stopPusher() {
        mPushing = false;
    }

    /**
     * Ignored here, so the stream carries on as before, where the SDK's pause stops sending the
     * camera picture and sends the configured pause image instead.
     */
    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public boolean isPushing() {
        return mPushing;
    }

    /**
     * Ignored here, where the SDK swaps between the front and back camera.
     */
    public void switchCamera() {
    }

    /** The stand-in camera's light obeys while its preview runs. */
    public boolean turnOnFlashLight(boolean on) {
        return mPreview;
    }

    public void setMirror(boolean mirror) {
    }

    public void setMute(boolean mute) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
    }

    public void setBeautyFilter(int style, int beauty, int whitening, int ruddy) {
    }

    public void setExposureCompensation(float value) {
    }

    public void setFaceSlimLevel(int level) {
    }

    public void setEyeScaleLevel(int level) {
    }

    public void setNoseSlimLevel(int level) {
    }

    public void setChinLevel(int level) {
    }

    public void setFaceVLevel(int level) {
    }

    public void setFaceShortLevel(int level) {
    }

    public void setFilter(Bitmap filter) {
    }

    public void setSpecialRatio(float ratio) {
    }

    public void setMotionTmpl(String path) {
    }

    public void setGreenScreenFile(String path) {
    }

    public void stopBGM() {
    }

    public void pauseBGM() {
    }

    public void resumeBGM() {
    }
}
