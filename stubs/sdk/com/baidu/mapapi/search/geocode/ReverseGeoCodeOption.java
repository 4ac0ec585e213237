/*
 * Stand-in for Baidu's reverse-geocoding query (the place whose address is wanted), which no
 * registry serves.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

    LatLng location;

    public ReverseGeoCodeOption() {
    }

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
