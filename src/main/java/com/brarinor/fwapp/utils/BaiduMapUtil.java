/*
 * Wraps one BaiduMap with a location client and marker helpers. locationServeInit must run first:
 * it builds the client to request bd09ll coordinates, an address and GPS with a 1000 ms scan span,
 * registers the inner listener and loads the my-location icon. locationOnStart then starts
 * updates. Each fix reaches the listener, which stores the address and coordinates in fields,
 * pushes location data and icon settings to the map, and centres the map on the first fix only.
 * locationToMyPosition and locationAddressToast read those stored fields, and markerToPosition
 * reads the position of the last marker added.
 */
package com.brarinor.fwapp.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 百度地图控制工具类
 */
public class BaiduMapUtil {

    private LocationClient locationClient;
    private Context mContext;
    private locationListener locationListener;
    private BaiduMap baiduMap;
    private String content;
    /**
     * Heading in degrees, used as the direction of every MyLocationData; only locationServeInit
     * sets it.
     */
    private float currentX;
    private LocationClientOption locationClientOption;
    private LatLng markerLatlng;
    private BitmapDescriptor bdLocation;
    private MyLocationData data;
    private MyLocationConfiguration myLocationConfig;
    /**
     * Latest fix written by the listener; both stay 0.0 until the first callback, so
     * locationToMyPosition before then moves the map to 0,0.
     */
    private double mLatitude;
    private double mLongtitude;
    private MyLocationConfiguration.LocationMode lMode;
    /**
     * Cleared after the first fix so the listener recentres the map once per instance; nothing
     * here sets it back to true.
     */
    private boolean firstTime = true;
    private Marker mMarker = null;
    private BitmapDescriptor bdMarker;

    public BaiduMapUtil(Context mContext, BaiduMap baiduMap) {
        super();
        this.mContext = mContext;
        this.baiduMap = baiduMap;
    }

    /**
     * Returns the client without starting it; callers pass it to locationOnStart and
     * locationOnStop. res is a drawable id for the my-location icon used on every later fix.
     * Calling this again builds a new client and listener and replaces the stored ones without
     * stopping the old client.
     */
    public LocationClient locationServeInit(int res, MyLocationConfiguration.LocationMode lMode, float currentX) {
        this.lMode = lMode;
        this.currentX = currentX;
        // 定位初始化
        locationClient = new LocationClient(mContext);
        locationListener = new locationListener();
        // 注册定位监听
        locationClient.registerLocationListener(locationListener);
        locationClientOption = new LocationClientOption();
        // 返回的定位结果是百度经纬度
        locationClientOption.setCoorType("bd09ll");
        // 需要返回地址信息
        locationClientOption.setIsNeedAddress(true);
        // 设置是否使用gps
        locationClientOption.setOpenGps(true);
        // 设置定位间隔时间
        locationClientOption.setScanSpan(1000);
        // 设置locationClientOption
        locationClient.setLocOption(locationClientOption);
        // Loaded once here and reused in every MyLocationConfiguration the listener builds.
        bdLocation = BitmapDescriptorFactory.fromResource(res);
        return locationClient;
    }

    /**
     * 将地图定位到当前位置
     */
    public void locationToMyPosition() {
        // Uses the last stored fix and animates the move instead of jumping.
        LatLng ll = new LatLng(mLatitude, mLongtitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        baiduMap.animateMapStatus(u);

    }

    /**
     * 将位置内容吐出来
     */
    public void locationAddressToast() {

        // content holds the address from the last fix and is still null before the first one.
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 开启定位
     */
    public void locationOnStart(BaiduMap baiduMap, LocationClient locationClient) {
        // Works on the map and client passed in, not the stored fields; the isStarted check keeps
        // a repeated call from starting the client twice.
        baiduMap.setMyLocationEnabled(true);
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    /**
     * 关闭定位
     */
    public void locationOnStop(BaiduMap baiduMap, LocationClient locationClient) {
        // 关闭定位
        baiduMap.setMyLocationEnabled(false);
        locationClient.stop();
    }

    /**
     * Each call adds a new overlay at zIndex 5; only the newest marker and its position are kept,
     * and markerToPosition later moves to that position.
     */
    public Marker markerInit(int res, LatLng ll) {
        markerLatlng = ll;
        bdMarker = BitmapDescriptorFactory.fromResource(res);
        OverlayOptions options = new MarkerOptions().icon(bdMarker)
                .position(ll).zIndex(5);
        mMarker = (Marker) baiduMap.addOverlay(options);
        bdMarker.recycle();
        return mMarker;
    }

    /**
     * markerInit(在baiduMap上添加一个覆盖物)
     *
     * @return Marker
     */
    public Marker markerInit(View view, LatLng ll) {
        // Same flow as the resource overload, except that the icon is drawn from the given view.
        markerLatlng = ll;
        bdMarker = BitmapDescriptorFactory.fromView(view);
        OverlayOptions options = new MarkerOptions().icon(bdMarker)
                .position(ll).zIndex(5);
        mMarker = (Marker) baiduMap.addOverlay(options);
        bdMarker.recycle();
        return mMarker;
    }

    /**
     * markerToPosition(将地图移动到指定标注位置)
     */
    public void markerToPosition() {
        // Jumps without animation to the position from the latest markerInit call.
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(markerLatlng);
        baiduMap.setMapStatus(u);
    }

    public void markerContent(Marker marker, Object object, String name) {
        Bundle bundle = new Bundle();
        // object must implement Serializable or this cast throws ClassCastException; name is the
        // key under which it is stored in the marker's extra Bundle.
        bundle.putSerializable(name, (Serializable) object);
        marker.setExtraInfo(bundle);
    }

    /***
     *
     * 定位SDK监听函数 实现百度地图定位
     */
    private class locationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each fix overwrites the shared fields that locationToMyPosition and
            // locationAddressToast read.
            content = location.getAddrStr();
            mLatitude = location.getLatitude();
            mLongtitude = location.getLongitude();
            // 构造定位数据
            data = new MyLocationData.Builder()
                    // 方向信息，顺时针0-360
                    .direction(currentX)
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // 设置定位数据
            baiduMap.setMyLocationData(data);
            // 设置自定义图标
            myLocationConfig = new MyLocationConfiguration(
                    lMode, true, bdLocation);
            // A new configuration is built on every fix from the mode given to locationServeInit,
            // with direction display on and the icon loaded there.
            baiduMap
                    .setMyLocationConfigeration(myLocationConfig);

            // 第一次定位时，将地图位置移动到当前位置
            if (firstTime) {
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                // An exception from setMapStatus is dropped and firstTime is still cleared, so the
                // first centring is not tried again.
                try {
                    baiduMap.setMapStatus(u);
                } catch (Exception e) {
                }
                firstTime = false;
            }

        }

    }

}
