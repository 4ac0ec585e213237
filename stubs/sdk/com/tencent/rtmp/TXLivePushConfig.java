/*
 * Stand-in for Tencent LiteAV's push settings (the served classes fail the JVM verifier under
 * Robolectric). They configure a camera, an encoder and a stream server that the stand-in does
 * not have, so each setting is accepted and changes nothing.
 */
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {

    public TXLivePushConfig() {
    }

    public void setVideoEncodeGop(int seconds) {
    }

    public void setVideoBitrate(int kbps) {
    }

    public void setVideoFPS(int fps) {
    }

    public void setBeautyFilter(int beauty, int whitening, int ruddy) {
    }

    public void setFrontCamera(boolean front) {
    }

    public void setWatermark(Bitmap watermark, int x, int y) {
    }

    public void setCustomModeType(int type) {
    }

    public void setPauseImg(int seconds, int fps) {
    }

    public void setPauseImg(Bitmap image) {
    }

    public void setPauseFlag(int flag) {
    }

    public void enablePureAudioPush(boolean pureAudio) {
    }

    public void setHardwareAcceleration(int mode) {
    }

    public void setAutoAdjustBitrate(boolean auto) {
    }

    public void setHomeOrientation(int orientation) {
    }

    public void setVideoResolution(int resolution) {
    }

    public void setTouchFocus(boolean touchFocus) {
    }
}
