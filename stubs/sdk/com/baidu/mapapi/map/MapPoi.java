/*
 * Stand-in for Baidu's base-map point of interest, which no registry serves. The app only names
 * it as the argument of OnMapClickListener.onMapPoiClick; the stand-in map has no such points.
 */
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
