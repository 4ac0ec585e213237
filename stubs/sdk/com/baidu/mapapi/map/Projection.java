/*
 * Stand-in for Baidu's screen projection, which no registry serves: a linear map around the
 * current map status. The target sits at targetScreen (or the view's centre); one density
 * pixel spans 360 / (256 * 2^zoom) degrees of longitude, and that times cos(latitude) of
 * latitude, as on a Mercator map near the centre (kept above zero for any latitude the app
 * passes, valid or not).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private final LatLng mTarget;
    private final double mCx, mCy, mLngPerPx, mLatPerPx;

    Projection(MapStatus status, int width, int height, float density) {
        mTarget = status.target;
        mCx = status.targetScreen != null ? status.targetScreen.x : width / 2.0;
        mCy = status.targetScreen != null ? status.targetScreen.y : height / 2.0;
        mLngPerPx = 360.0 / (256.0 * Math.pow(2, status.zoom)) / (density > 0 ? density : 1);
        mLatPerPx = mLngPerPx * Math.max(0.01, Math.abs(Math.cos(Math.toRadians(mTarget.latitude))));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(mTarget.latitude - (point.y - mCy) * mLatPerPx,
                mTarget.longitude + (point.x - mCx) * mLngPerPx);
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(mCx + (latLng.longitude - mTarget.longitude) / mLngPerPx),
                (int) Math.round(mCy - (latLng.latitude - mTarget.latitude) / mLatPerPx));
    }
}
