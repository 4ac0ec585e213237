/*
 * Groups the view and presenter contracts of a map POI screen so each side can depend only on the
 * other's interface. The view receives its presenter through setPresenter and offers POI drawing,
 * map-status, toast, loading-dialog and address display methods. The presenter, begun through
 * onPresenterStart, exposes nearby search, POI clicks, reverse geocoding and navigation.
 */
package com.brarinor.fwapp.helper.base;

import com.baidu.mapapi.model.LatLng;
import com.brarinor.fwapp.bean.BaiduPoiResult;

public class MapPoiContract {
    /**
     * Nested interfaces are implicitly static, so callers name them MapPoiContract.View and
     * MapPoiContract.Presenter.
     */
    public interface View extends BaseView<Presenter> {

        void getIntentData();

        void initView();

        void setUpListner();

        void initMapStatus();

        void startSearch();

        /**
         * 初始化POI位置
         */
        void drawPoi(BaiduPoiResult typeBaiduPoiInfo, boolean type);

        /**
         * 设置百度本身的Map参数
         */
        void setUpMapParameter();

        /**
         * 设置POI详情
         */
        void showDistance(String strDistance);

        /**
         * 还原百度圖原定位
         */
        void resetCenterMarker();
        void showToast(String msg);
        /**
         * Paired with hideLoadingDialog below; nothing in the interface enforces that both get
         * called.
         */
        void showLoadingDialog(String msg);
        void restSetMap();

        void setAddress(String strAddress);
        void hideLoadingDialog();

        /**
         * 移动中心点
         */
        void setMapStatus(int type, LatLng latLng, float zoomLevel);



    }

    /**
     * Inherits onPresenterStart, so implementers provide it alongside the map operations below.
     */
    public interface Presenter extends BasePresenter {

        void loadData();

        /**
         * 百度地位检索
         */
        void mapSearchNearbyInfoByLatlng(LatLng latLng, String queryType, int pageNum, MapPoiType poiType, String cityName);

        /**
         * Poi點擊
         */
        void onPoiClicked(LatLng latLng, BaiduPoiResult result, int index);

        /**
         * 百度坐标转地址
         */
        void mapReverseGeoCode(LatLng latLng, String zoomLevel);

        /**
         * 百度导航
         */
        void mapNavigator(double endPointLatLng, double wd, String endPointName);
    }
}
