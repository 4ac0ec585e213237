/*
 * Stand-in for Baidu's map status change, which no registry serves: the (partial) status that
 * BaiduMap.setMapStatus/animateMapStatus moves the map to.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
