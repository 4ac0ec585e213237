/*
 * Wraps a Baidu TextureMapView in a RelativeLayout that creates the map itself, hides its zoom and
 * scale controls, and centres it on a fixed start point at construction. Callers pass a coordinate
 * to setDate, which redraws a single marker at once and, 1500 ms later on the main looper, moves
 * the camera so that point sits at a set screen offset. The zoom field is read at each camera
 * move, so setZoom affects later moves but not the start view built in the constructor. The host
 * must forward onResume, onPause and onDestroy from its own lifecycle, and onDestroy also drops
 * pending moves.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;

public class MyBaiduMapView extends RelativeLayout {

    private TextureMapView bmapView;
    private BaiduMap baiduMap;
    /** Delayed map moves, run on the UI thread and dropped at onDestroy. */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Zoom level used by every camera move, 20 unless changed. A delayed move reads it when it
     * runs, not when it is posted, so a setZoom call made in between still applies.
     */
    private int zoom = 20;

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public MyBaiduMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitUI();
    }

    private void InitUI() {
        bmapView = new TextureMapView(getContext());
        addView(bmapView);

        //不显示 缩放按钮
        bmapView.showZoomControls(false);
        //不显示比例尺 控件
        bmapView.showScaleControl(false);
        //删除百度地图logo
        bmapView.removeViewAt(1);

        baiduMap = bmapView.getMap();

        // This start view is built while zoom still holds its default, because no setter can run
        // before the constructor returns.
        Rest_Map();
    }

    /**
     * The marker appears immediately; the camera follows 1500 ms later through setMapStatus.
     */
    public void setDate(double Lat, double Lng) {
        initOverlay(Lat, Lng);
        setMapStatus(1500, new LatLng(Lat, Lng));
    }

    /**
     * 绘制覆盖物
     *
     * @param Lat
     * @param Lng
     */
    public synchronized void initOverlay(double Lat, double Lng) {
        // Clearing first means the map holds only the marker from the latest call, and any other
        // overlay on it is removed as well.
        baiduMap.clear();
        // 添加一个标记
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.dt4);
        //定义Maker坐标点
        LatLng point = new LatLng(Lat, Lng);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap)
                .zIndex(9);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
        //回收bitmap
        bitmap.recycle();
    }

    /**
     * 设置地图状态
     */
    public void setMapStatus(final int time, final LatLng latLng) {
        // Each call posts its own move on the UI thread; calls made in quick succession are not
        // cancelled, so the last one due wins.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Width comes from the screen but height is a fixed 150 dp, and the target goes at
                // four fifths of each, multiplied before the integer division. For example, on a
                // 1080 px wide screen where 150 dp converts to 450 px, the point lands at (864,
                // 360).
                int mScreenWidth = ScreenUtil.getScreenWidth(getContext());
                int mScreenHeight = DensityUtil.dip2px(getContext(), 150);
                //设置地图
                Point point = new Point(mScreenWidth * 4 / 5, mScreenHeight * 4 / 5);
                MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(latLng)
                        .targetScreen(point)
                        .zoom(zoom)
                        .overlook(0)
                        .build());
                // Any exception from the map is swallowed, so a failed move leaves the map where it
                // was.
                try {
                    baiduMap.setMapStatus(status);
                } catch (Exception e) {
                }
            }
        }, time);
    }

    /**
     * 恢复地图状态
     */
    private void Rest_Map() {
        SharedPreferencesUtil.getString(getContext(), "CityLng");
        SharedPreferencesUtil.getString(getContext(), "CityLat");
        //设置地图中心点
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(new LatLng(Float.parseFloat("23.135308"), Float.parseFloat("113.270793")))//地图缩放中心点
                .zoom(zoom) //地图缩放级别
                .overlook(0)//俯视角度
                .build());
        // As in setMapStatus, a failure here is swallowed and the map keeps whatever view it
        // already had.
        try {
            baiduMap.setMapStatus(update);
        } catch (Exception e) {
        }

    }

    /**
     * 继承的MapView生命周期，须重写onResume
     */
    public void onResume() {
        if (bmapView != null) {
            bmapView.onResume();
        }
    }

    /**
     * 继承的MapView生命周期，须重写onPause
     */
    public void onPause() {
        if (bmapView != null) {
            bmapView.onPause();
        }
    }

    public void onDestroy() {
        // Pending moves are removed before the map is destroyed, so a delayed move cannot reach it
        // afterwards.
        handler.removeCallbacksAndMessages(null);
        if (bmapView != null) {
            bmapView.onDestroy();
        }
    }

}
