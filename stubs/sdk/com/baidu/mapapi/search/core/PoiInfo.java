/*
 * Stand-in for Baidu's point-of-interest record, which no registry serves: its name and place.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public LatLng location;

    public PoiInfo() {
    }
}
