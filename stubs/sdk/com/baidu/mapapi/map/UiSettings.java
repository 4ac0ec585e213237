/*
 * Stand-in for Baidu's map gesture settings, which no registry serves. The stand-in view knows
 * one gesture, dragging the map, which setAllGesturesEnabled(false) turns off; taps on markers
 * and on the map always reach their listeners. Rotation, compass and pinch zoom are not drawn or
 * handled, so those switches are accepted and nothing else.
 */
package com.baidu.mapapi.map;

public final class UiSettings {

    private volatile boolean mScroll = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mScroll = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    boolean scrollEnabled() {
        return mScroll;
    }
}
