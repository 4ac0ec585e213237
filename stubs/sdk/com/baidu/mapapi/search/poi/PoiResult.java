/*
 * Stand-in for Baidu's POI search result, which no registry serves: the places found and, for an
 * ambiguous keyword, the cities that have it. Both are null when nothing was found.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private final List<PoiInfo> mPois;
    private final List<CityInfo> mCities;

    PoiResult(ERRORNO error, List<PoiInfo> pois, List<CityInfo> cities) {
        super(error);
        mPois = pois;
        mCities = cities;
    }

    public List<PoiInfo> getAllPoi() {
        return mPois;
    }

    public List<CityInfo> getSuggestCityList() {
        return mCities;
    }
}
