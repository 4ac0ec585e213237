/*
 * Stand-in for Baidu's marker overlay, which no registry serves. It keeps what the app gave it:
 * the position, the title, the z-order and the extra-info Bundle (the very object that was set),
 * and the icon's image taken when it was added, so the icon descriptor may be recycled at once.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    final int zIndex;
    private volatile Bundle extraInfo;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, int zIndex, Bundle extraInfo, String title) {
        super(map);
        this.position = position;
        this.icon = icon != null ? icon.copy() : null;
        this.zIndex = zIndex;
        this.extraInfo = extraInfo;
        this.title = title;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    Bitmap bitmap(Context context) {
        return icon != null ? icon.bitmap(context) : null;
    }
}
