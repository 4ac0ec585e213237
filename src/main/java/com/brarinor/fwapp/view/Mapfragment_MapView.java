/*
 * Shows a Baidu map of house listings, with a detail popup, reset and locate buttons and a fading
 * count label, and acts as the map's status, marker-click, map-click and load listener. When the
 * map loads it requests the current city's houses; the reply is parsed with Gson, handed to
 * MapHelper for storage, the camera is moved and the count is shown. Each finished zoom change
 * recomputes the map level and redraws the area overlay. A house-marker click records the clicked
 * area's house list and the city's area list, which the popup's left and right buttons then walk
 * through with move2Next. The host must forward onPause, onResume and onDestroy.
 */
package com.brarinor.fwapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.HouseEntity;
import com.brarinor.fwapp.bean.wingli_MapInfo;
import com.brarinor.fwapp.dao.AllCityAreaInfo;
import com.brarinor.fwapp.helper.map.MapHelper;
import com.brarinor.fwapp.map.MapUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Mapfragment_MapView extends RelativeLayout implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapLoadedCallback,BaiduMap.OnMapClickListener {
    private final String TAG = "Mapfragment_MapView";
    private Marker lastMarker;
    /**
     * Passed as the besecond argument to the helper calls; Send_http sets it from its own besecond
     * argument and move2search resets it to false.
     */
    private boolean filterflag = false;
    private BaiduMap mBaiduMap;
    private InternetUtils internetUtils;
    private Gson gson;
    private MapUtils mapUtils;


    @ViewInject(R.id.map_detail)
    private Map_popuwindow map_detail;

    @ViewInject(R.id.bmapView1)
    public TextureMapView mMapView;
    @ViewInject(R.id.myrest)
    private Button myrest;
    @ViewInject(R.id.mylocation)
    private Button mylocation;
    @ViewInject(R.id.tv_housenumber)
    public TextView tv_housenumber;
    @ViewInject(R.id.background)
    private ImageView background;

    private Map<String, String> lastParams;

    private MapHelper helper;
    private Dialog loadingDialog;//加载框

    private List<wingli_MapInfo.Data> nextMarkerList;//当前区域的楼盘列表

    private List<AllCityAreaInfo> cityAreaInfos;//当前城市的所有区域



    public Mapfragment_MapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private void init() {
        LogUtils.i(TAG,"init");
        View view = View.inflate(getContext(), R.layout.mybaidumap, this);
        // Injection must happen before helper.InitMap, because mMapView and the other injected
        // views are null until then.
        x.view().inject(this, view);
        gson = new Gson();
        helper = new MapHelper(getContext());
        internetUtils = new InternetUtils(getContext());
        mBaiduMap = helper.InitMap(mMapView);
        mBaiduMap.setOnMapStatusChangeListener(this);//地图状态监听
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapClickListener(this);
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(true);//多点触控

        mapUtils = new MapUtils(getContext(),true);
        mapUtils.SetonLocationListenner(new MapUtils.SetonLocationListenner() {
            @Override
            public void ReceiveLocation(BDLocation location) {
                // Each location fix recentres the map on the reported position at helper.level2.
                helper.setMapStatus(0, new LatLng(location.getLatitude(), location.getLongitude()), helper.level2, false);
            }
        });
        map_detail.setButtonOnClicked(new Map_popuwindow.NextButtonOnClicked() {
            @Override
            public void onrightClick(String areaName, String houseId) {
                // Stepping is ignored until MapHelper's onFinish has reported that marker drawing
                // is done.
                if (markerDrawFinish) {
                    move2Next(right);
                }

            }

            @Override
            public void onLeftClick(String areaName, String houseId) {
                if (markerDrawFinish) {
                    move2Next(left);
                }
            }

        });
        helper.setOnMarkDraw(new MapHelper.OnMarkDraw() {
            @Override
            public void onFinish(boolean state) {
                // Setting markerDrawFinishMap back to true lets onMapStatusChangeFinish start the
                // next overlay redraw, and close_dialog dismisses the dialog that redraw opened.
                markerDrawFinish = state;
                markerDrawFinishMap = state;
                close_dialog();
            }
        });
    }

    /**
     * House id of the marker whose popup is open; onMarkerClick ignores a repeat click on it, and
     * onMapClick clears it so the same marker can reopen.
     */
    String lastHousId = "";
    /**
     * Position in nextMarkerList of the house currently shown by stepping.
     */
    int currentIndex = 0;
    private final int left = 0;
    private final int right =1;


    /**
     * 单盘点击时候
     */
    private boolean isNoSelected = false;
    /**
     * House at which the current lap started; meeting it again means the area's list has been
     * walked round once.
     */
    private String firstHouseId;
    private boolean markerDrawFinish = false;//数据是否加载完成
    private boolean markerDrawFinishMap = true;//地图数据是否加载完成
    /**
     * Index in nextMarkerList of the clicked house, or 0 after an area switch; stays -1 until a
     * level 2 or 3 marker click.
     */
    private int beginIndex = -1;
    /**
     * Index in cityAreaInfos of the area being stepped through, -1 until a marker click finds it.
     */
    private int beginArea = -1;
    /**
     * When true, the next move2Next restarts from beginIndex instead of continuing from
     * currentIndex.
     */
    private boolean mapClicked = false;
    /**
     * 地图左右滑动
     */
    public void move2Next(int direction) {
        // Nothing to step through until a level 2 or 3 marker click has filled the list and the
        // starting house.
        if (nextMarkerList == null || firstHouseId == null) {
            return;
        }
        if (mapClicked) {
            currentIndex = beginIndex;
            mapClicked =false;
        }

        switch (direction) {
            case left://左滑
                currentIndex--;
                // Wraps to the end, e.g. with 4 houses index 0 becomes -1 and then 3.
                if (currentIndex < 0) {
                    currentIndex = nextMarkerList.size() - 1;
                }
                // A full lap is done. The loop stops at the first house not yet selected and takes
                // one more step left by recursion. For selected houses the else branch clears the
                // flag, so it ends up false only when every house has been selected.
                if (firstHouseId.equals(nextMarkerList.get(currentIndex).houseId)) {
                    LogUtils.w(TAG, "left  循环到相同的housid");
                    for (wingli_MapInfo.Data nextData : nextMarkerList) {
                        if (!nextData.selected) {
                            LogUtils.e(TAG, "还有没有被选中的,需要继续循环");
                            isNoSelected = true;
                            move2Next(left);
                            break;
                        } else isNoSelected = false;
                    }
                    // Every house in this area has been shown, so step to the previous area,
                    // wrapping from 0 to the last one, and show its first house as the new lap
                    // start.
                    if (!isNoSelected) {
                        beginArea = beginArea - 1;
                        if (nextMarkerList != null)
                        nextMarkerList.clear();
                        mapClicked =true;
                        beginIndex = 0;
                        if (beginArea < 0) {
                            beginArea = cityAreaInfos.size() -1;
                        }
                        // get(0) below assumes the new area has at least one house.
                        nextMarkerList =getSingleAreaInfo(cityAreaInfos.get(beginArea).areaName,filterflag);
                        LogUtils.v(TAG, "切换到下一个区域：" + cityAreaInfos.get(beginArea).areaName + "数量：" + nextMarkerList.size() + "   " + filterflag);
                        firstHouseId = nextMarkerList.get(0).houseId;
                        setInfo2Map(nextMarkerList.get(0).houseId, 0, filterflag);
                    }
                    // Returns here so the lap handling does not also show the house at
                    // currentIndex.
                    return;
                }
                LogUtils.d(TAG, "移动到上一个点 i:" + currentIndex);
                setInfo2Map(nextMarkerList.get(currentIndex).houseId, currentIndex, filterflag);
                break;
            case right://右滑
                currentIndex++;
                // Wraps to the start, e.g. with 4 houses index 3 becomes 4 and then 0.
                if (currentIndex >= nextMarkerList.size()) {
                    currentIndex = 0;
                }
                if (firstHouseId.equals(nextMarkerList.get(currentIndex).houseId)) {
                    LogUtils.w(TAG, "right 循环到相同的housid");
                    for (wingli_MapInfo.Data nextData : nextMarkerList) {
                        if (!nextData.selected) {
                            LogUtils.e(TAG, "还有没有被选中的,需要继续循环");
                            isNoSelected = true;
                            move2Next(right);
                            break;
                        } else isNoSelected = false;
                    }
                    if (!isNoSelected) {
                        // Moves to the next area, wrapping from the last one back to 0.
                        beginArea = beginArea + 1;
                        if (beginArea >= cityAreaInfos.size()) {
                            beginArea = 0;
                        }
                        mapClicked =true;
                        beginIndex = 0;
                        LogUtils.v(TAG, "beginArea："+beginArea );
                        if (nextMarkerList != null)
                            nextMarkerList.clear();
                        nextMarkerList = getSingleAreaInfo(cityAreaInfos.get(beginArea).areaName,filterflag);
                        LogUtils.v(TAG, "切换到下一个区域：" + cityAreaInfos.get(beginArea).areaName + "数量：" + nextMarkerList.size());
                        firstHouseId = nextMarkerList.get(0).houseId;
                        nextMarkerList.get(0).selected = true;
                        setInfo2Map(nextMarkerList.get(0).houseId, 0, filterflag);
                    }
                    return;
                }
                LogUtils.e(TAG, "移动到下一个点 i:" + currentIndex);
                setInfo2Map(nextMarkerList.get(currentIndex).houseId, currentIndex, filterflag);
                break;
        }
    }

    /**
     * Marks the house as selected, which move2Next relies on to see when an area is finished. It
     * then highlights the house's marker, centres the map on it at zoom 15 and opens the popup
     * with the house stored under "info". The index must be valid and the lat and lng strings must
     * parse as floats, or Float.parseFloat throws.
     */
    private void setInfo2Map(String houseId, int index, boolean besecond) {
        helper.ChangeHouseInfo_click(houseId, besecond);
        nextMarkerList.get(index).selected = true;
        LatLng mlatLng = new LatLng(Float.parseFloat(nextMarkerList.get(index).lat), Float.parseFloat(nextMarkerList.get(index).lng));
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", nextMarkerList.get(index));
        helper.setSelectMarker(bundle, mlatLng);
        helper.setMapStatus(0, mlatLng, 15f, filterflag);
        map_detail.ShowBottonPopupWindow(bundle);

    }

    /**
     * xUtils binds this to both buttons. Reset hides the my-location layer and resets the map;
     * locate restarts location only when MyApplication.Location_Falg is false.
     */
    @Event(value = {R.id.myrest, R.id.mylocation})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.myrest:
                mBaiduMap.setMyLocationEnabled(false);
                helper.Rest_Map();

                break;
            case R.id.mylocation:
                if (!MyApplication.Location_Falg) {//检测到当前位置没开是，重新开启
                    mapUtils.FristLocationStrat();
                    mBaiduMap.setMyLocationEnabled(true);

                }
                break;
        }
    }


    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    /**
     * A tap on empty map closes the open house: lastHousId is cleared so the same marker can
     * reopen, the popup is hidden and the area overlay is redrawn.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        lastHousId ="";
        helper.onClickOuter(filterflag);
        map_detail.setVisibility(GONE);
        helper.intiAreaOverlay(filterflag);
    }

    /**
     * 非Maker的地图外覆盖物，点击时时间
     * @param mapPoi
     * @return
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * First load: reset the view and fetch the whole current city, unfiltered and not from a
     * search.
     */
    @Override
    public void onMapLoaded() {
        helper.Rest_Map();
        Map<String, String> params = new HashMap<>();
        LogUtils.e(TAG, "onMapLoaded要加载的城市：" + MyApplication.CurrentCityName);
        params.put("cityName", MyApplication.CurrentCityName);
        Send_http(params, false, false);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLng mlatLng = marker.getPosition();
        float mlv = mBaiduMap.getMapStatus().zoom;
        Bundle extraInfo = marker.getExtraInfo();
        // The marker's extra info must hold a wingli_MapInfo.Data under "info".
        wingli_MapInfo.Data info = (wingli_MapInfo.Data) extraInfo.getSerializable("info");

        // At level 1 a marker stands for an area, so a click zooms to 15 near the area's centre
        // instead of opening a house.
        if ((float) helper.changeZoom() == 1.0f) {//将对应地区移动到正中央
            LogUtils.e(TAG, "onMarkerClick-:" + helper.changeZoom());
            LatLng areamlatLng = new LatLng(info.areaLat.floatValue(), info.areaLng.floatValue());
            mlatLng = helper.find_nearby_latlng(areamlatLng, filterflag, info.areaName);
            helper.setMapStatus(300, mlatLng, 15f, filterflag);
        } else if ((float) helper.changeZoom() == 2.0f || (float) helper.changeZoom() == 3.0f) {
            LogUtils.e(TAG, "onMarkerClick-:" + helper.changeZoom());
            // Clicking the house already open is consumed without redoing the work.
            if (lastHousId.equals(info.houseId)) {

                return true;
            }
            lastHousId=info.houseId;
            LogUtils.w(TAG, "marker:" + marker.getPosition());
            helper.ChangeHouseInfo_click(info.houseId, filterflag);
            helper.setMapStatus(0, marker.getPosition(), 15f, filterflag);
            helper.setSelectMarker(extraInfo, mlatLng, marker);
            map_detail.setVisibility(VISIBLE);
            map_detail.ShowBottonPopupWindow(extraInfo);
            if (map_detail.getVisibility() == VISIBLE) {
                //与移动点击相关的初始化工作
                mapClicked =true;
                // Sets up the stepping state: the clicked house becomes the lap start and is
                // marked selected. beginIndex and beginArea are looked up by house id and area
                // name, and each keeps its previous value if no match is found.
                nextMarkerList = new ArrayList<>();
                cityAreaInfos = new ArrayList<>();
                firstHouseId = info.houseId;
                lastMarker =marker;
                LogUtils.e(TAG, "设置houseid:" + firstHouseId +"    "+filterflag);
                nextMarkerList =getSingleAreaInfo(info.areaName,filterflag);
                cityAreaInfos =helper.getAllArea(filterflag);
                for (int i=0;i<nextMarkerList.size();i++) {
                    if (nextMarkerList.get(i).houseId.equals(info.houseId)) {
                        beginIndex = i;
                        nextMarkerList.get(i).selected = true;
                        break;
                    }
                }
                LogUtils.w(TAG, "cityAreaInfos:" + cityAreaInfos.size());

                for (int i=0;i<cityAreaInfos.size();i++) {
                    if (cityAreaInfos.get(i).areaName.equals(info.areaName)) {
                        beginArea = i;
                        break;
                    }
                }
            LogUtils.w(TAG, "nextMarkerList:" + nextMarkerList.size());
            LogUtils.w(TAG, "开始循环的beginIndex:" + beginIndex);
            LogUtils.w(TAG, "开始循环的beginArea:" + beginArea);
            }
        }
        // Every marker click is consumed, including clicks at levels other than 1, 2 or 3, which
        // do nothing.
        return true;
    }


    public List<wingli_MapInfo.Data> getSingleAreaInfo(String areaName,boolean besecond ) {
        return helper.getAreaData(areaName, besecond);
    }

    /**
     * Turns the new zoom into a level through helper.changeZoom and compares it with the previous
     * level. For example, going from 3 to 2 stays in the second-level branch and keeps the popup,
     * while going from 2 to 1 matches lastLevel > level and hides it.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        MapStatus mapStatus1 = mBaiduMap.getMapStatus();
        LogUtils.d(TAG, "当前地图级别：" + mapStatus1.zoom);
        helper.lastZoom = mapStatus1.zoom;
        helper.level =helper.changeZoom();
        LogUtils.d(TAG, "helper.lastLevel:" + helper.lastLevel+ "   helper.level:" + helper.level);
        if ((helper.lastLevel == 2.0F||helper.lastLevel == 3.0F)&&(helper.level ==3||helper.level ==2)) {//在二级地图上的动作
                helper.inSeconLevel =true;
                helper.inFirstLevel =false;
            }else if (helper.lastLevel == 1.0F && helper.level == 1) {
            helper.inFirstLevel =true;
            helper.inSeconLevel =false;
            }else if (helper.lastLevel > helper.level) {
            helper.inFirstLevel =false;
            helper.inSeconLevel =false;
            map_detail.setVisibility(GONE);
        }else if (helper.lastLevel < helper.level) {
            helper.inSeconLevel =false;
            helper.inFirstLevel =false;
        }

        // Saved so the next status change compares against this level.
        helper.lastLevel = helper.level;
        //触发不同级别网络请求
        LogUtils.d(TAG, "intiAreaOverlay---"+filterflag);
        // Only one overlay redraw runs at a time; the flag stays false until MapHelper's onFinish
        // sets it again, and status changes in between are skipped.
        if (markerDrawFinishMap) {
            markerDrawFinishMap = false;
            loadingDialog_show();
            helper.intiAreaOverlay(filterflag);
        }

    }


    /**
     * Fetches house data for params and remembers besecond in filterflag, so the callback and
     * later helper calls use the same data set.
     */
    public void Send_http(Map<String, String> params, boolean besecond, boolean Searchclick) {
        filterflag = besecond;
        helper.loadingDialog_show();
        lastParams = params;
        if (Searchclick) {
            map_detail.setVisibility(GONE);//处理搜索点击后的动作
        }
        String url = IP.GET_NEWHOUSE_FILTERTYPE_INFO+MD5Utils.md5_liqin("fwapp");
        LogUtils.v(TAG,"获取地图找房数据："+IP.GET_NEWHOUSE_FILTERTYPE_INFO+MD5Utils.md5_liqin("fwapp"));
        internetUtils.Send_http_get(url, params, new InternetUtils.Callback() {
            @Override
            public void onSuccess(String responese, boolean isSuccess) {
                // When isSuccess is false nothing further happens here, including closing the
                // helper's dialog.
                if (isSuccess) {
                    wingli_MapInfo wingli_MapInfo = gson.fromJson(responese, com.brarinor.fwapp.bean.wingli_MapInfo.class);//将地图数据解析并保存到数据库
                    helper.DB_Save_MapInfo(wingli_MapInfo, filterflag);

                    helper.loadingDialog_close();
                    if (wingli_MapInfo.data.size() > 0) {
                        LogUtils.d(params.toString());
                        // Treated as unfiltered when there is no areaName, no houseType and at
                        // least one price bound is missing. For example {cityName} or {cityName,
                        // minPrice} centres on the city, while {cityName, areaName} or both price
                        // bounds centres on the current area.
                        if (params.get("areaName") == null && params.get("houseType") == null && (params.get("maxPrice") == null || params.get("minPrice") == null)
                                ) {//如果在地图找房时为进行选市操作，则刷新当前城市，获取经纬度
                            LogUtils.e(TAG, "数据跳转到当前城市：" + MyApplication.CurrentCityName);
                            helper.setMapStatus(300, helper.getRealLatLng(), helper.rest_lv, filterflag);
                        } else {

                            helper.setMapStatus(300, helper.getCurrentAreaLatLng(filterflag), helper.rest_lv, filterflag);
                        }
                        textViewShow(helper.Get_houseCount(filterflag));//数目统计

                    } else {
                        // An empty result shows a count of 0 and clears the markers.
                        textViewShow(0);
                        helper.clearMap();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("" + ex);
                helper.loadingDialog_close();
            }
        }, false);
    }

    private void successAction(Map<String, String> params) {
        if (params.get("areaName") == null && params.get("houseType") == null && (params.get("maxPrice") == null || params.get("minPrice") == null)
                ) {//判断条件栏是否存在
            LogUtils.e(TAG, "数据跳转到当前城市：" + MyApplication.CurrentCityName);
            helper.setMapStatus(300, helper.getRealLatLng(), helper.rest_lv, filterflag);
        } else {

            helper.setMapStatus(300, helper.getCurrentAreaLatLng(filterflag), helper.rest_lv, filterflag);

        }
        textViewShow(helper.Get_houseCount(filterflag));//数目统计

    }

    /**
     * TextureMapView needs its owner to relay pause, resume and destroy, so the host calls these
     * three.
     */
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();//地图
        }
    }

    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();//地图
        }
    }

    public void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();//地图  销毁
        }
    }

    //从详情页返回时，显示标记
    public void move2search(HouseEntity.Data.HouseList data_info) {

        // Shows a house chosen from a detail page, looked up by id among the stored map data, and
        // forces filterflag to false. If the house is missing a toast is shown and nothing else
        // changes.
        float mlv = mBaiduMap.getMapStatus().zoom;
        Bundle bundle = new Bundle();
        filterflag = false;

        wingli_MapInfo.Data info = helper.Get_houseInfo(data_info.houseId);
        if (info != null) {//判断是否在地图可视范围内存在 正常来讲只要是能看到这个房盘的地图就可定显示标记，这里防止有为标出的盘所出现的异常
            helper.ChangeHouseInfo_click(data_info.houseId, filterflag);
            bundle.putSerializable("info", info);
            // The marker position is parsed as floats and the camera target as doubles from the
            // same lat and lng strings.
            LatLng mlatLng = new LatLng(Float.valueOf(info.lat).floatValue(), Float.valueOf(info.lng).floatValue());
            helper.SetSelectMarker(bundle, mlatLng);
            helper.setMapStatus(0, new LatLng(Double.valueOf(info.lat), Double.valueOf(info.lng)), 15f, false);
            map_detail.setVisibility(VISIBLE);
            map_detail.ShowBottonPopupWindow(bundle);
            textViewShow(1);
        } else {
            Toast.makeText(getContext(), "暂无当前搜索楼盘的位置信息...", Toast.LENGTH_SHORT).show();

        }
    }

    private void textViewShow(int count) {
        // Alpha is reset to opaque first, then the label fades out over 3000 ms; fill-after keeps
        // it hidden once the fade ends.
        tv_housenumber.setAlpha(1.0f);
        tv_housenumber.setText("当前共找到" + count + "个项目");
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(3000);
        alphaAnimation.setFillAfter(true);
        tv_housenumber.startAnimation(alphaAnimation);

    }


    //————————————————————————————————————加载框——————————————————————————————————————————————————

    public void loadingDialog_show() {
        // A new dialog is made on every call, replacing any earlier reference without dismissing
        // it.
        loadingDialog = new ProgressDialog().reateLoadingDialogs(getContext(), "正在发送请求…");
        loadingDialog.show();
    }

    public void close_dialog() {
        if (loadingDialog != null) {
            // Clearing the reference makes repeat calls no-ops.
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

}
