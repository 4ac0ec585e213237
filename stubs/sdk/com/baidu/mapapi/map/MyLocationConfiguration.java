/*
 * Stand-in for Baidu's "my location" layer configuration, which no registry serves. The stand-in
 * map draws the location as a plain dot whatever mode, direction flag or icon is chosen.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
