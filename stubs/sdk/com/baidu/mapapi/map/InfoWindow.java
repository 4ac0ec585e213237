/*
 * Stand-in for Baidu's info window (one image shown over the map at a place), which no registry
 * serves. It is drawn with its bottom centre yOffset pixels below the place's screen point (a
 * negative offset lifts it), and a tap on it calls its listener.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    final BitmapDescriptor descriptor;
    final LatLng position;
    final int yOffset;
    final OnInfoWindowClickListener listener;

    public InfoWindow(BitmapDescriptor bd, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.descriptor = bd.copy();
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    Point screenAnchor(Projection projection) {
        Point p = projection.toScreenLocation(position);
        p.y += yOffset;
        return p;
    }
}
