/*
 * Stand-in for Baidu's polyline overlay, which no registry serves. The app only names it as the
 * argument of BaiduMap.OnPolylineClickListener and never draws one, so it has no members.
 */
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {

    Polyline(BaiduMap map) {
        super(map);
    }
}
