/*
 * Stand-in for Baidu's POI detail result, which no registry serves; only its outcome code is read.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
