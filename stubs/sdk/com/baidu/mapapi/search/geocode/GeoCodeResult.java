/*
 * Stand-in for Baidu's geocoding result, which no registry serves; the app only names the type.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
