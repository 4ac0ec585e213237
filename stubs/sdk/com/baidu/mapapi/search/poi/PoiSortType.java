/*
 * Stand-in for Baidu's POI result order, which no registry serves.
 */
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    distance_from_near_to_far
}
