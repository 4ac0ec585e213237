/*
 * Declares map data operations: reverse geocoding, nearby search, local-database POI search and
 * navigation, each reporting back through a LoadDataCallback.
 */
package com.brarinor.fwapp.helper.base;

import com.baidu.mapapi.model.LatLng;

public interface DataSourceBase {
    /**
     * Interface fields are implicitly public static final, so this is one shared constant for
     * every implementer.
     */
    public double LATLNGRADUIS=0.001074;

    /**
     * 获取数据--回调
     */
    interface LoadDataCallback<T> {
        void onLoadSuccess(T t);
        /**
         * Takes no argument, so callers learn only that loading failed, not why.
         */
        void onLoalFail();
    }

    /**
     * 获取数据源
     */
    void getDate();

    /**
     * 百度坐标转地址
     */
    void mapReverseGeoCode(LoadDataCallback callback, LatLng latLng);

    /**
     * 百度位置检索
     */
    void searchNearBy(LatLng currentLatLng, String keyWorlds, int pageNum, MapPoiType poiType, String city, LoadDataCallback callback);

    /**
     * 本地数据库POI检索
     */
    void searchPoiFromLocDB(LatLng currentLatLng, int pageNum, String keyWorlds, LoadDataCallback callback);

    /**
     * 百度导航
     */
    void navigator(LoadDataCallback callback, double latitude, double longitude, String endPointName);
}
