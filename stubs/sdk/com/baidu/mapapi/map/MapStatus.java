/*
 * Stand-in for Baidu's map status (where the map looks), which no registry serves: the centre
 * "target", the zoom level, the tilt and the screen point where the target is shown (the view's
 * centre when none is given). A Builder leaves unset parts as they are on the map.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    public final LatLng target;
    public final float zoom;
    public final float overlook;
    public final Point targetScreen;

    MapStatus(LatLng target, float zoom, float overlook, Point targetScreen) {
        this.target = target;
        this.zoom = zoom;
        this.overlook = overlook;
        this.targetScreen = targetScreen;
    }

    @Override
    public String toString() {
        return "target: " + target + ", zoom: " + zoom + ", overlook: " + overlook + ", targetScreen: " + targetScreen;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;
        private float overlook = Float.NaN;
        private Point targetScreen;

        public Builder() {
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public Builder targetScreen(Point targetScreen) {
            this.targetScreen = targetScreen;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, overlook, targetScreen);
        }
    }
}
