/*
 * Stand-in for Baidu's indoor POI result, which no registry serves; the app only names the type.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
