/*
 * Stand-in for Baidu's factory of map status changes, which no registry serves.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }

    /** Moves the centre only; zoom and tilt stay. */
    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(new MapStatus.Builder().target(latLng).build());
    }
}
