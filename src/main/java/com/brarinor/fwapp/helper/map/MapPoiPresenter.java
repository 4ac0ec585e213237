/*
 * Connects the map POI view to MapPoiDataManager: it forwards view requests to the data manager
 * and turns each callback into view updates. The view's loading dialog is shown before each
 * request that has a reply path and hidden when it ends. The presenter keeps the last search type,
 * radius and location to drop repeat nearby searches. It also keeps the selection flags of the
 * displayed POI list in step with user taps.
 */
package com.brarinor.fwapp.helper.map;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.brarinor.fwapp.bean.BaiduPoiResult;
import com.brarinor.fwapp.helper.base.DataSourceBase;
import com.brarinor.fwapp.helper.base.MapPoiContract;
import com.brarinor.fwapp.helper.base.MapPoiType;

/***
 * 地图P层
 */
public class MapPoiPresenter implements MapPoiContract.Presenter {

    MapPoiContract.View mMapPoiView;
    MapPoiDataManager mMapPoiDataManager;
    private int lastRadius = -1;
    private MapPoiType lastPoiType;
    private LatLng lastLatLng;

    /**
     * Passes itself back to the view, so the view can call the presenter as soon as this
     * constructor returns.
     */
    public MapPoiPresenter(MapPoiDataManager mMapPoiDataManager, MapPoiContract.View mMapPoiView) {
        this.mMapPoiDataManager = mMapPoiDataManager;
        this.mMapPoiView = mMapPoiView;
        this.mMapPoiView.setPresenter(this);
    }

    /**
     * The view is set up in a fixed order: intent data is read first, so the later steps can use
     * it, and the initial map status is applied last.
     */
    @Override
    public void onPresenterStart() {
        mMapPoiView.getIntentData();
        mMapPoiView.initView();
        mMapPoiView.setUpMapParameter();
        mMapPoiView.restSetMap();
        mMapPoiView.setUpListner();
        mMapPoiView.initMapStatus();
    }

    @Override
    public void mapNavigator(double endLat, double endLon, String title) {
        mMapPoiView.showLoadingDialog("初始化导航");
        // The dialog is hidden on both outcomes. The data manager starts guidance itself, so the
        // presenter only manages the dialog.
        mMapPoiDataManager.navigator(new DataSourceBase.LoadDataCallback<BDLocation>() {
            @Override
            public void onLoadSuccess(BDLocation object) {
                mMapPoiView.hideLoadingDialog();
            }

            @Override
            public void onLoalFail() {
                mMapPoiView.hideLoadingDialog();
            }
        }, endLat, endLon, title);
    }

    @Override
    public void mapReverseGeoCode(LatLng latLng, final String defAddress) {
        if (latLng != null) {
            mMapPoiView.showLoadingDialog("加载中");
            mMapPoiDataManager.mapReverseGeoCode(new DataSourceBase.LoadDataCallback<ReverseGeoCodeResult>() {
                @Override
                public void onLoadSuccess(ReverseGeoCodeResult object) {
                    mMapPoiView.hideLoadingDialog();
                    String address = defAddress;
                    // The address is updated only for a NO_ERROR result. On any other result the
                    // view keeps its current address.
                    if (object != null && object.error == SearchResult.ERRORNO.NO_ERROR) {
                        ReverseGeoCodeResult.AddressComponent detail = object.getAddressDetail();
                        // Removes the city and province names wherever they appear; for example,
                        // an address made of province P, city C and street S becomes S.
                        address = object.getAddress().replace(detail.city, "").replace(detail.province, "");
                        mMapPoiView.setAddress(address);
                    }
                }

                @Override
                public void onLoalFail() {
                }
            }, latLng);
        }

    }

    @Override
    public void onPoiClicked(LatLng latLng, BaiduPoiResult locInfos, int position) {


        // DistanceUtil returns metres as a double, and the cast drops the fraction, so 152.9 m is
        // shown as 152. position must be a valid index into the list.
        int jl = (int) DistanceUtil.getDistance(latLng, locInfos.getBaiduPoiInfos().get(position).getInfo().location);
        mMapPoiView.showDistance(String.valueOf(jl));

        // After this loop only the entry at position is checked, so exactly one POI shows as
        // selected before the map is redrawn.
        for (int i = 0; i < locInfos.getBaiduPoiInfos().size(); i++) {
            BaiduPoiResult.BaiduPoiInfo baiduPoiInfo = locInfos.getBaiduPoiInfos().get(i);
            if (i == position) {
                baiduPoiInfo.setCheak(true);
            } else {
                if (baiduPoiInfo.isCheak()) {
                    baiduPoiInfo.setCheak(false);
                }
            }
        }
        mMapPoiView.drawPoi(locInfos, true);

    }

    @Override
    public void mapSearchNearbyInfoByLatlng(LatLng latLng, String poiKey, int lastRadius, MapPoiType lastPoiType, String locPoiKey) {
        if (latLng == null || poiKey == null) {
            mMapPoiView.showToast("搜索参数信息异常");
            return;
        }

        // Repeat requests are skipped only when the POI type, the radius and the location match
        // the last ones.
        if (this.lastPoiType == lastPoiType
                && this.lastRadius == lastRadius
                && this.lastLatLng != null
                && this.lastLatLng.latitude == latLng.latitude
                && this.lastLatLng.longitude == latLng.longitude)
            return;//相同条件不重复发起;
        // The last type, radius and location are recorded before the search runs and cleared if
        // it fails, so a failed search can be retried.
        this.lastPoiType = lastPoiType;
        this.lastRadius = lastRadius;
        this.lastLatLng = latLng;
        mMapPoiView.showLoadingDialog("加载中");
        mMapPoiDataManager.searchNearBy(latLng, poiKey, lastRadius, lastPoiType, locPoiKey, new DataSourceBase.LoadDataCallback<BaiduPoiResult>() {

            @Override
            public void onLoadSuccess(BaiduPoiResult object) {
                mMapPoiView.hideLoadingDialog();
                // The map status is reset before the new markers are drawn, so the results are not
                // placed on the previous view state.
                mMapPoiView.initMapStatus();
                mMapPoiView.drawPoi(object, true);
            }

            @Override
            public void onLoalFail() {
                MapPoiPresenter.this.lastPoiType = null;
                MapPoiPresenter.this.lastRadius = -1;
                MapPoiPresenter.this.lastLatLng = null;
                // Besides clearing the stored conditions, the view's centre marker is reset and
                // the user is told that no facilities are in the visible range.
                mMapPoiView.resetCenterMarker();
                mMapPoiView.hideLoadingDialog();
                mMapPoiView.showToast("可视范围内无设施");
            }
        });

    }

    @Override
    public void loadData() {

    }

}
