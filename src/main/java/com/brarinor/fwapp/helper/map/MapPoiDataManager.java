/*
 * Answers the map screen's data requests through Baidu services and a local POI store, each
 * reporting back through a LoadDataCallback. Reverse geocoding and nearby search create or reuse
 * Baidu search objects and pass their asynchronous results to the caller's callback. Navigation
 * chains three steps: navigation engine setup, then a location fix, then route guidance. For
 * residential-area searches the local database is queried synchronously; other POI types go to
 * Baidu's network nearby search. One shared instance holds the search, navigation and location
 * helpers.
 */
package com.brarinor.fwapp.helper.map;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.bean.BaiduPoiResult;
import com.brarinor.fwapp.dao.New_MapDao;
import com.brarinor.fwapp.helper.base.DataSourceBase;
import com.brarinor.fwapp.helper.base.MapPoiType;
import com.brarinor.fwapp.map.MapUtils;
import com.brarinor.fwapp.utils.BaiduNaviUtils;
import com.brarinor.fwapp.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MapPoiDataManager implements DataSourceBase {
    private final String TAG = "MapPoiDataManager";
    /**
     * The single shared instance; getInstance creates it lazily from the first Activity it
     * receives and returns it to every later caller.
     */
    private static MapPoiDataManager instance;
    private Context context;
    private MapUtils mapUtils;
    private BaiduNaviUtils naviUtils;
    /**
     * Replaced by a fresh GeoCoder on every mapReverseGeoCode call, so it always points at the
     * most recent request.
     */
    GeoCoder mSearch = null;
    // POI检索对象
    private PoiSearch mPoiSearch = null;
    New_MapDao mDao;
    /**
     * Stores only the application context, so the Activity passed in is not held by this object.
     * BaiduNaviUtils is the one helper given the Activity itself.
     */
    private MapPoiDataManager(Activity context){
        this.context = context.getApplicationContext();
        mapUtils = new MapUtils(context.getApplicationContext());
        naviUtils = new BaiduNaviUtils(context,"fwdata");
        mPoiSearch = PoiSearch.newInstance();
        mDao = new New_MapDao(context.getApplicationContext());
    }
    /**
     * The check is not synchronized, so it expects to be called from one thread. A context passed
     * after the first call is ignored.
     */
    public static MapPoiDataManager getInstance(Activity context){
        if (instance == null){
            instance = new MapPoiDataManager(context);
        }
        return instance;
    }
    @Override
    public void getDate() {

    }

    /**
     * 逆地理编码
     * @param latLng
     */
    @Override
    public void mapReverseGeoCode(LoadDataCallback callback,LatLng latLng) {
        mSearch = GeoCoder.newInstance();
        // 地理编码监听
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            // 返回结果回调
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            // 返回反编码结果回调
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                callback.onLoadSuccess(result);
            }
        });
        // The listener is set before the request is sent, so the asynchronous reply always finds
        // it in place. Only the reverse result is forwarded, and it is forwarded even when its
        // error code reports failure.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    /**
     * 导航
     * @param endLat
     * @param endLon
     */
    @Override
    public void navigator(LoadDataCallback callback,final double endLat, final double endLon, final String title) {
        // Both listeners are registered before navigation setup or location starts, because either
        // can fire as a result of the calls at the end of this method.
        mapUtils.SetonLocationListenner(new MapUtils.SetonLocationListenner() {
            @Override
            public void ReceiveLocation(BDLocation location) {
                // The caller is told of success as soon as a fix arrives, even when the location
                // is null or navigation then cannot start.
                callback.onLoadSuccess(location);
                LogUtils.d("定位成功");
                if(naviUtils.isNaviInited() && location!=null){
                    naviUtils.StartGuide(location.getLatitude(),location.getLongitude(),location.getAddrStr(),endLat,endLon,title);
                }else{
                    Toast.makeText(context,"暂时无法导航，请稍后再试",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // On navigation setup success a location fix is requested, which leads to ReceiveLocation
        // and then guidance. On failure only the callback's failure path runs.
        naviUtils.setonInitSuccessListener(new BaiduNaviUtils.initSuccess() {
            @Override
            public void Success() {
                // A location fix is started only when MyApplication.Location_Falg is false. The
                // same check appears in the already-initialised branch below.
                if(!MyApplication.Location_Falg){
                    mapUtils.FristLocationStrat();
                }
            }

            @Override
            public void navigatorInitFail() {
                callback.onLoalFail();
            }
        });
        // If navigation is not yet set up, setup runs first and location follows from its success
        // listener. Otherwise the location request starts directly.
        if(!naviUtils.isNaviInited()){
            naviUtils.InitNavi();
        }else{
            if(!MyApplication.Location_Falg){
                mapUtils.FristLocationStrat();
            }
        }

    }

    @Override
    public void searchPoiFromLocDB(LatLng center,
                                   int LastRadius, String poiKey,LoadDataCallback callback) {
        // 搜索半径（米）对应的经纬度偏移量
        double b = 0;
        // Only 500, 1000 and 2000 are mapped, and each doubling of the radius doubles the offset;
        // for example 1000 gives 0.01074. Any other radius leaves b at 0.
        if (LastRadius == 500) {
            b = 0.005370000000000001;
        } else if (LastRadius == 1000) {
            b = 0.010740000000000001;
        } else if (LastRadius == 2000) {
            b = 0.021480000000000003;
        }
        // This runs synchronously on the calling thread, so the callback fires before this method
        // returns.
        BaiduPoiResult baiduPoiResult = new New_MapDao(context).searchNearbyPos(center, b,
                poiKey);
        // An empty list is reported as failure, so callers never receive a result with no POIs.
        if (baiduPoiResult.getBaiduPoiInfos().size() > 0) {
            callback.onLoadSuccess(baiduPoiResult);
        }else {
            callback.onLoalFail();
        }
    }


    @Override
    public void searchNearBy(LatLng center, String poiKey, int LastRadius,
                             final MapPoiType lastPoiType, String selectItemId, LoadDataCallback callback) {
        // For HOUSE the local lookup uses selectItemId as its key, and poiKey is not used. In the
        // network branch poiKey is the search keyword.
        if (lastPoiType == MapPoiType.HOUSE) {// 如果是居住小区，就到本地数据库寻找
            searchPoiFromLocDB(center,LastRadius, selectItemId,callback);
        } else {// 从百度网络搜寻
            // Only the first result page (index 0) is requested, within LastRadius of center and
            // sorted from nearest to farthest.
            PoiNearbySearchOption option = new PoiNearbySearchOption();
            option.keyword(poiKey.toString())
                    .sortType(PoiSortType.distance_from_near_to_far)
                    .location(center).radius(LastRadius).pageNum(0);
            // The single shared PoiSearch gets a new listener on every call, so a reply that
            // arrives after a newer call has started is handled by the newer callback.
            mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                public void onGetPoiResult(PoiResult result) {
                    // 获取POI检索结果
                    if (result == null
                            || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND
                            || result.getAllPoi() == null) {
                        // A null result, RESULT_NOT_FOUND or a missing POI list counts as failure.
                        // Other error codes still reach the success path, with the code copied into mERRORNO.
                        callback.onLoalFail();
                    } else {
                        BaiduPoiResult mBaiduPoiResult = new BaiduPoiResult();
                        mBaiduPoiResult.mERRORNO = result.error;
                        List<BaiduPoiResult.BaiduPoiInfo> mBaiduPoiInfos = new ArrayList<BaiduPoiResult.BaiduPoiInfo>();
                        for (int i = 0; i < result.getAllPoi().size(); i++) {
                            // BaiduPoiInfo is an inner class, so each entry is created from the
                            // enclosing result object. Every entry starts unchecked so that no POI
                            // is shown as selected.
                            BaiduPoiResult.BaiduPoiInfo mBaiduPoiInfo = mBaiduPoiResult.new BaiduPoiInfo();
                            mBaiduPoiInfo.setCheak(false);
                            mBaiduPoiInfo.setInfo(result.getAllPoi().get(i));
                            mBaiduPoiInfos.add(mBaiduPoiInfo);
                        }
                        mBaiduPoiResult.setBaiduPoiInfos(mBaiduPoiInfos);
                        callback.onLoadSuccess(mBaiduPoiResult);
                    }
                }

                public void onGetPoiDetailResult(PoiDetailResult result) {
                }

                @Override
                public void onGetPoiIndoorResult(PoiIndoorResult poiDetailResult) {

                }
            });
            mPoiSearch.searchNearby(option);


        }
    }
}
