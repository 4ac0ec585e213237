/*
 * Drives a new-home map screen on a Baidu TextureMapView: it sets up the map, moves the camera,
 * and keeps a list of markers in step with rows that a local DAO returns for the visible area.
 * InitMap must run first, since nearly every later method uses the stored view and map. changeZoom
 * buckets lastZoom into 1, 2 or 3, matching the level field that both the DAO query and the marker
 * layout in mInflate read (1 for areas, 2 or 3 for houses). intiAreaOverlay queries on a pool
 * thread, then on the main thread removes markers missing from the result and adds new ones, and
 * finally sends message 18 so the OnMarkDraw listener learns that drawing finished. queryMapData
 * fetches the city's data over HTTP, parses it with Gson and replaces the stored rows that later
 * overlay passes read.
 */
package com.brarinor.fwapp.helper.map;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.wingli_MapInfo;
import com.brarinor.fwapp.dao.AllCityAreaInfo;
import com.brarinor.fwapp.dao.New_MapDao;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.ThreadManager;
import com.brarinor.fwapp.view.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新房地图东西帮助类
 *
 */
public class MapHelper {
    private final String TAG = "MapHelper";

    public int Zoom_Min = 1; // 最小缩放值
    public int rest_lv = 12;// 重置的时候的缩放值
    public int level1 = 14;
    public int level2 = 17;
    /**
     * With Zoom_Min at 1 this is 19; InitMap passes both bounds to setMaxAndMinZoomLevel.
     */
    public int Zoom_Max = Zoom_Min + 18; // 最大缩放值
    /**
     * Starts at 1 in the constructor and is read, not set, in the code shown; it selects both the
     * DAO query in intiAreaOverlay and the layout branch in mInflate.
     */
    public int level; // 指示现在的缩放所在的状态，1 ：区域缩放 2、3：楼盘缩放
    /**
     * Compared against level1 (14) and level2 (17) in changeZoom to pick the level bucket.
     */
    public float lastZoom;//上一次缩放的状态
    private BaiduMap mBaiduMap; //地图引擎
    /**
     * Holds every marker this helper has added; the diff in intiAreaOverlay and the selection
     * methods search it, so a marker removed from the map must also be removed from here.
     */
    private List<Marker> overlayList = new ArrayList<Marker>(); //标记物集合
    /**
     * Set the first time intiAreaOverlay draws area markers; while it is false, the next area pass
     * clears the map first.
     */
    public boolean inFirstLevel = false;
    /**
     * Same role as inFirstLevel, for the house-level pass at levels 2 and 3.
     */
    public boolean inSeconLevel = false;
    private Context context;
    private TextureMapView mMapView;//地图控件View
    private Dialog loadingDialog;//加载dialog
    /**
     * Starts at 0,0 and is overwritten on each setMapStatus call, so it always holds the previous
     * target.
     */
    private LatLng last = new LatLng(Float.valueOf("00.00"), Float.valueOf("00.00"));
    /**
     * Public state kept for callers; it is not read in the code shown.
     */
    public float lastLevel = 2 ;
    private New_MapDao dao;
    private OnMarkDraw onMarkDraw;
    private String userEncrypt;//用户加密码
    private String userPushToken;//用户推送token

    /**
     * Builds the DAO from the given context and reads the stored user code and push token; InitMap
     * must still be called before any map method.
     */
    public MapHelper(Context context) {
        this.context = context;
        dao = new New_MapDao(context);
        this.level = 1;
        userEncrypt = SharedPreferencesUtil.getString(context, "userEncrype");
        userPushToken = SharedPreferencesUtil.getString(context, "pushToken");
    }

    /**
     * 初始化地图
     *
     * @param mMapView 地图控件
     * @return
     */
    public BaiduMap InitMap(TextureMapView mMapView) {
        // Stored because Rest_Map, changeState and getXY read the view's size and position.
        this.mMapView = mMapView;
        mMapView.showZoomControls(false);// 不显示缩放控件
        mMapView.showScaleControl(false);// 不显示比例尺控件
        // Removes the map view's second child view; this depends on the child order of the map
        // view.
        mMapView.removeViewAt(1);
        mBaiduMap = mMapView.getMap();
        // 地图手势事件
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);// 禁止旋转手势
        mBaiduMap.getUiSettings().setCompassEnabled(false);// 隐藏指南针
        // Bounds are 19 and 1, so zoom requests outside them are held within this range.
        mBaiduMap.setMaxAndMinZoomLevel(Zoom_Max, Zoom_Min);
        return mBaiduMap;
    }

    /**
     * 获取城市真实的经纬度信息
     *
     * @return
     */
    public LatLng getRealLatLng() {
        // When the "DownCity" flag is stored as true, the city coordinate comes from the DAO by
        // the current city name; otherwise the fixed default below is used.
        boolean b = SharedPreferencesUtil.getBoolean(context, "DownCity");
        LatLng f = b ? dao.get_CityLatLng(MyApplication.CurrentCityName) : new LatLng(23.133732, 113.320181);
        return f;
    }

    /**
     * 获取当前区域的经纬度
     *
     * @param filter 筛选条件
     * @return
     */
    public LatLng getCurrentAreaLatLng(boolean filter) {
        return dao.getLatLng(filter);
    }

    /**
     * 重置地图为城市视图
     */
    public void Rest_Map() {
        // The screen centre of the map view, so the target coordinate is placed in the middle of
        // the view.
        Point point = new Point(mMapView.getWidth() / 2, mMapView.getHeight() / 2);
        LatLng f = getRealLatLng();
        // Zoom 12 with overlook 0 resets both scale and tilt; for changeZoom, 12 is at most 14 and
        // so falls in level 1.
        MapStatus s = new MapStatus.Builder().target(f).zoom(rest_lv).overlook(0).targetScreen(point).build();
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(s);
        mBaiduMap.animateMapStatus(update);
    }

    /**
     * 放大到一楼盘范围内
     */
    public void changeState() {
        Point point = new Point(mMapView.getWidth() / 2, mMapView.getHeight() / 2);
        // Zoom 16 falls between level1 (14) and level2 (17), so changeZoom then returns 2. No
        // target is set here.
        MapStatus s = new MapStatus.Builder().zoom(16).overlook(0).targetScreen(point).build();
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(s);
        mBaiduMap.animateMapStatus(update);
    }

    /**
     * 改变地图的状态
     */
    public void setMapStatus(final int time, final LatLng loc, final float f, boolean filter) {
        LogUtils.e(TAG, "改变地图状态，上次-：" + last.toString() + "缩放级别：" + f + "filter:" + filter);
        // Exact double comparison with the previous target. When they match, the overlays are
        // cleared and rebuilt at once instead of waiting for a map change.
        if (last.latitude == loc.latitude && last.longitude == loc.longitude) {
            LogUtils.d(TAG, "两次经纬度相同，清除图层");
            clearMap();
            intiAreaOverlay(filter);
        }
        // Recorded before the delayed move, so a second call with the same location during the
        // sleep still counts as a repeat.
        last = loc;
        // A new thread is started for each call; it waits time milliseconds and then animates, so
        // callers return at once and a later call does not cancel an earlier one.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(time);
                    MapStatus s = new MapStatus.Builder().target(loc).zoom(f).overlook(0).build();
                    MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(s);
                    mBaiduMap.animateMapStatus(update);


                } catch (InterruptedException e) {
                    // On interrupt the animation is skipped and the map stays where it was.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 判断缩放状态
     *
     * @return 状态
     */
    public int changeZoom() {
        LogUtils.e(TAG, "changeZoom拿来对比的 lastZoom--:" + lastZoom + "");
        // Buckets: up to 14 gives 1, above 14 up to 17 gives 2, above 17 gives 3. For example 15.5
        // gives 2 and 17.0 gives 2.
        if (lastZoom <= level1) {
            return 1;
        } else if (level1 < lastZoom && lastZoom <= level2) {
            return 2;
        } else if (level2 < lastZoom) {
            return 3;
        } else {
            // Reached only when lastZoom is NaN, because every comparison with NaN is false.
            return 0;
        }
    }

    /**
     * 获取可视区域经纬度 第一个值为左上角 第二个值为右下角
     */
    public List<LatLng> getXY() {
        // Corners are taken from the view's position within its parent plus its width and height,
        // then turned into coordinates by the map projection.
        Point mPoint_Left_top = new Point();
        mPoint_Left_top.x = (int) mMapView.getX();
        mPoint_Left_top.y = (int) mMapView.getY();
        Point mPoint_Righ_bottom = new Point();
        mPoint_Righ_bottom.x = (int) mMapView.getX() + mMapView.getWidth();
        mPoint_Righ_bottom.y = (int) mMapView.getY() + mMapView.getHeight();

        Projection p = mBaiduMap.getProjection();
        LatLng ll_left_top = p.fromScreenLocation(mPoint_Left_top);
        // The result always holds exactly two entries: top-left first, bottom-right second.
        LatLng ll_righ_bottom = p.fromScreenLocation(mPoint_Righ_bottom);
        List<LatLng> xy = new ArrayList<>();
        xy.add(ll_left_top);
        xy.add(ll_righ_bottom);
        return xy;
    }

    /**
     * @param areaName 区域名称
     * @param houseNmae 楼盘名称
     * @param key 选中状态
     * @param price 均价
     * @param HousingType 区域视图中括号内显示的内容
     * @param filter 物业类型（住宅、商业）
     * @return
     */
    @SuppressLint("CutPasteId")
    private View mInflate(String areaName, String houseNmae, int key, String price, String HousingType, String filter) {
        // Stays null for any level other than 1, 2 or 3; intiAreaOverlay skips a null view and
        // adds no marker.
        View view = null;
        switch (level) {
            case 1:
                LogUtils.w(TAG, "view1");
                view = View.inflate(context, R.layout.baidumap_marker_zoomin_2, null);
                TextView areaNameTv = (TextView) view.findViewById(R.id.overlay_bg);
                areaNameTv.setVisibility(View.VISIBLE);
                // The area label is two lines, for example name "A" with count "12" gives "A" over
                // "(12)".
                areaNameTv.setText(areaName + "\n(" + HousingType + ")");
                break;
            case 2:
                LogUtils.w(TAG, "view2");
                view = View.inflate(context, R.layout.baidumap_marker_zoomout, null);
                TextView houseNameTv = (TextView) view.findViewById(R.id.baidumap_marker_zoomout_tv1);
                TextView priceTv = (TextView) view.findViewById(R.id.baidumap_marker_zoomout_tv2);
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.overlay_bg);
                houseNameTv.setText(houseNmae);
                priceTv.setText(price);

                // A selected house always gets the selected background, whatever its property
                // type.
                if (key == 1) {
                    ll.setBackgroundResource(R.drawable.marker_selected);
                } else {
                    // A type other than the two known values leaves the layout's own background.
                    if (filter.equals("住宅")) {
                        ll.setBackgroundResource(R.drawable.marker_house);
                    } else if (filter.equals("商业")) {
                        ll.setBackgroundResource(R.drawable.marker_business);
                    }
                }
                break;
            // Level 3 builds the same view as level 2, so both house levels look alike.
            case 3:
                LogUtils.w(TAG, "view3");
                view = View.inflate(context, R.layout.baidumap_marker_zoomout, null);
                TextView houseNameTv1 = (TextView) view.findViewById(R.id.baidumap_marker_zoomout_tv1);
                TextView priceTv1 = (TextView) view.findViewById(R.id.baidumap_marker_zoomout_tv2);
                LinearLayout ll1 = (LinearLayout) view.findViewById(R.id.overlay_bg);
                houseNameTv1.setText(houseNmae);
                priceTv1.setText(price);

                if (key == 1) {
                    ll1.setBackgroundResource(R.drawable.marker_selected);
                } else {
                    if (filter.equals("住宅")) {
                        ll1.setBackgroundResource(R.drawable.marker_house);
                    } else if (filter.equals("商业")) {
                        ll1.setBackgroundResource(R.drawable.marker_business);
                    }
                }
                break;

        }
        return view;
    }

    /**
     * 打开loadingdialog
     */
    public void loadingDialog_show() {
        // Loading对话框
        loadingDialog = new ProgressDialog().reateLoadingDialogs(context, "正在发送请求…");
        loadingDialog.show();
    }

    /**
     * 关闭Loadingdialog
     */
    public void loadingDialog_close() {
        // 关闭Loading对话框
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Cleared only after a dismiss; if the dialog was already hidden, the reference is
            // kept.
            loadingDialog = null;
        }
    }

    /**
     * 根据区域名获取区域内的楼盘信息
     *
     * @param areaName 区域名
     * @param filter 筛选条件
     * @return
     */
    public List<wingli_MapInfo.Data> getAreaData(String areaName, boolean filter) {
        return dao.GetInfoByAreaName(areaName, filter);
    }

    /**
     * 获取所有区域的信息
     *
     * @param filter 筛选条件
     * @return
     */
    public List<AllCityAreaInfo> getAllArea(boolean filter) {
        return dao.GetAllArea(filter);
    }

    /**
     * 初始化地图中的覆盖物
     *
     * @param filter 筛选条件
     */
    public synchronized void intiAreaOverlay(final boolean filter) {
        // The query reads level, the visible corners from getXY and the map centre, so this must
        // be called after InitMap and after the camera has settled where the data is wanted.
        LogUtils.d(TAG, "intiAreaOverlay----" + "初始化地图区域--标记物，");
        // The data query runs on the pool thread and the overlay diff is posted to the main thread.
        // The `synchronized` on this method only guards the scheduling, not the work inside the Runnable.
        ThreadManager.getPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // Pinch zoom is turned off while the data loads and is turned on again on the main
                // thread at the end of the diff.
                mBaiduMap.getUiSettings().setZoomGesturesEnabled(false);
                List<LatLng> xy = getXY();
                // Runs on the pool thread, so the database query stays off the main thread.
                final List<wingli_MapInfo.Data> infos = dao.GetHouseAreaInfo(mBaiduMap.getMapStatus().target, level, xy, filter);
                // handler was built with the default constructor, so posted work runs on the
                // looper of the thread that created this helper, normally the main thread, where
                // marker changes are made.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                // House levels match markers by their title, which holds houseId; area level
                // matches by the areaName in the marker's extra info.
                if (level == 2 || level == 3) {
                    // 楼盘视图，按楼盘id比对标记
                    if (!inSeconLevel) {
                        // Clears only when this level has not drawn yet, so markers from the other
                        // level are not kept and then diffed by the wrong key.
                        clearMap();
                        inSeconLevel = true;
                    }
                    //移除不在视图中的楼盘
                    for (int i = overlayList.size() - 1; i >= 0; i--) {
                        int j = 0;
                        for (; j < infos.size(); j++) {
                            if (overlayList.get(i).getTitle().equals(infos.get(j).houseId))
                                break;
                        }
                        // The inner loop ran to the end without a match, so this house is no
                        // longer in the result and its marker is removed from the map and the
                        // list.
                        if (j == infos.size()) {
                            if (overlayList.get(i) != null) {
                                synchronized (MapHelper.class) {
                                    overlayList.get(i).remove();
                                    overlayList.remove(i);
                                }
                            }
                        }
                    }

                    // Second pass: adds a marker for each result row whose houseId has no marker
                    // yet. Rows that already have one keep their old icon, even if their checked
                    // flag changed.
                    for (int i = 0; i < infos.size(); i++) {
                        int j = 0;
                        for (; j < overlayList.size(); j++) {
                            if (overlayList.get(j).getTitle().equals(infos.get(i).houseId)) break;
                        }
                        if (j == overlayList.size()) {
                            // The count field is passed as the label text; it is only shown at
                            // level 1.
                            View view = mInflate(infos.get(i).areaName, infos.get(i).houseName, infos.get(i).checked, infos.get(i).price, infos.get(i).count, infos.get(i).propertyType);
                            if (view != null) {
                                Bundle b = new Bundle();
                                // Stored under "info" because the area diff, the selection methods
                                // and onClickOuter read the row back from each marker's extra
                                // info.
                                b.putSerializable("info", infos.get(i));
                                // Normal markers are drawn at 9 and checked ones at 10; the
                                // selection methods use 11, so a marker picked by the user sits
                                // above both.
                                int zIndex = 9;
                                if (infos.get(i).checked == 1) {
                                    zIndex = 10;//使选中点在最上层
                                }
                                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
                                // The house position is parsed from the row's latitude and
                                // longitude text; text that is not numeric throws
                                // NumberFormatException here.
                                LatLng ll = new LatLng(Float.valueOf(infos.get(i).lat), Float.valueOf(infos.get(i).lng));
                                MarkerOptions option = new MarkerOptions().position(ll).icon(bitmap).zIndex(zIndex).extraInfo(b).title(infos.get(i).houseId);
                                Marker overlay = (Marker) mBaiduMap.addOverlay(option);
                                overlayList.add(overlay);
                                // Once the marker has been added, the bitmap built from the view
                                // is no longer needed here and is recycled.
                                bitmap.recycle();
                            }
                        }
                    }
                } else if (level == 1) {
                    if (!inFirstLevel) {
                        clearMap();
                        inFirstLevel = true;
                    }
                    //移除不在视图中的区域
                    for (int i = overlayList.size() - 1; i >= 0; i--) {
                        int j = 0;
                        for (; j < infos.size(); j++) {
                            // Every marker in the list is expected to carry a row under "info";
                            // the area name of that row is the match key at this level.
                            wingli_MapInfo.Data data = (wingli_MapInfo.Data) overlayList.get(i).getExtraInfo().getSerializable("info");
                            if (data.areaName.equals(infos.get(j).areaName))
                                break;
                        }
                        if (j == infos.size()) {
                            if (overlayList.get(i) != null) {
                                synchronized (MapHelper.class) {
                                    overlayList.get(i).remove();
                                    overlayList.remove(i);
                                }
                            }
                        }
                    }

                    for (int i = 0; i < infos.size(); i++) {
                        int j = 0;
                        for (; j < overlayList.size(); j++) {
                            wingli_MapInfo.Data data = (wingli_MapInfo.Data) overlayList.get(j).getExtraInfo().getSerializable("info");
                            if (data.areaName.equals(infos.get(i).areaName))
                                break;
                        }
                        if (j == overlayList.size()) {
                            View view = mInflate(infos.get(i).areaName, infos.get(i).houseName, infos.get(i).checked, infos.get(i).price, infos.get(i).count, infos.get(i).propertyType);
                            if (view != null) {
                                Bundle b = new Bundle();
                                b.putSerializable("info", infos.get(i));
                                int zIndex = 9;
                                if (infos.get(i).checked == 1) {
                                    zIndex = 10;//使选中点在最上层
                                }
                                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
                                LatLng ll;
                                // Area markers are placed at the area's own coordinate, not at a
                                // house position.
                                ll = new LatLng(infos.get(i).areaLat.floatValue(), infos.get(i).areaLng.floatValue());
                                // The title still holds the houseId even though area markers are
                                // matched by name.
                                MarkerOptions option = new MarkerOptions().position(ll).icon(bitmap).zIndex(zIndex).extraInfo(b).title(infos.get(i).houseId);
                                Marker overlay = (Marker) mBaiduMap.addOverlay(option);
                                overlayList.add(overlay);
                                bitmap.recycle();
                            }
                        }

                    }
                }
                mBaiduMap.getUiSettings().setZoomGesturesEnabled(true);
                // Signals the handler, which calls onMarkDraw.onFinish(true); setOnMarkDraw must
                // be called before the first overlay pass finishes.
                handler.obtainMessage(18).sendToTarget();
                    }
                });
            }
        });
    }

    /**
     * 清除地图的标记、区域和文字
     */
    public void clearMap() {
        LogUtils.d(TAG, "清除地图");
        // The list is emptied together with the map, so the diff in intiAreaOverlay will not
        // compare against markers that are gone.
        overlayList.clear();
        mBaiduMap.clear();
    }

    /**
     * 设置选中的地图点
     *
     * @param b 楼盘信息
     * @param f 经纬度信息
     */
    public void setSelectMarker(Bundle b, LatLng f) {
        LogUtils.w(TAG, "setSelectMarker：overlayList.size()：" + overlayList.size());
        // First removes any marker for the same house as the one being selected, so the selected
        // version replaces it and is not drawn twice.
        for (int j = overlayList.size() - 1; j >= 0; j--) {
            wingli_MapInfo.Data data = (wingli_MapInfo.Data) overlayList.get(j).getExtraInfo().getSerializable("info");
            wingli_MapInfo.Data data2 = (wingli_MapInfo.Data) b.getSerializable("info");
            if (data2.houseId.equals(data.houseId)) {
                LogUtils.w(TAG, "下次选中的点：" + j);
                overlayList.get(j).remove();
                overlayList.remove(j);
            }
        }
        LogUtils.w(TAG, "删除下次要选择的点后长度:" + overlayList.size());
        // The three-argument version then removes the old selection and adds the new one.
        this.setSelectMarker(b, f, null);
    }

    /**
     * 设置选中的地图点
     *
     * @param b      楼盘信息
     * @param f      经纬度
     * @param marker mark
     */
    public void setSelectMarker(Bundle b, LatLng f, Marker marker) {

        LogUtils.i(TAG, "setSelectMarker：overlayList.size()：" + overlayList.size());
        // Every marker whose stored row is checked is removed, so at most one selected marker
        // remains after the new one is added.
        for (int j = overlayList.size() - 1; j >= 0; j--) {
            wingli_MapInfo.Data data = (wingli_MapInfo.Data) overlayList.get(j).getExtraInfo().getSerializable("info");
            if (data.checked == 1) {
                LogUtils.i(TAG, "上次选中的点：" + j);
                overlayList.get(j).remove();
                overlayList.remove(j);
            }
        }
        LogUtils.i(TAG, "删除上次要选择的点后长度:" + overlayList.size());
        // The bundle is changed in place: it gets a checked flag of 1, and its info row is set to
        // checked before being stored again, so the marker's extra info marks it as selected.
        b.putInt("checked", 1);
        wingli_MapInfo.Data fromJson = (wingli_MapInfo.Data) b.getSerializable("info");
        fromJson.checked = 1;

        b.putSerializable("info", fromJson);
        Bundle extraInfo = b;
        if (marker != null)
            marker.remove();
        // The label comes from mInflate at the current level, so a selection made while level is 1
        // draws an area-style label.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(mInflate(fromJson.areaName, fromJson.houseName, fromJson.checked, fromJson.price, fromJson.housingType, fromJson.propertyType));
        // Index 11 keeps the selected marker above the normal (9) and checked (10) markers drawn
        // by intiAreaOverlay.
        MarkerOptions option = new MarkerOptions().position(f).icon(bitmap).zIndex(11).extraInfo(extraInfo).title(fromJson.houseId);
        Marker overlay = (Marker) mBaiduMap.addOverlay(option);
        overlayList.add(overlay);
        bitmap.recycle();
    }

    /**
     * 设置地图点绘制监听器
     *
     * @param onMarkDraw
     */
    public void setOnMarkDraw(OnMarkDraw onMarkDraw) {
        this.onMarkDraw = onMarkDraw;
    }


    /**
     * Only message 18 is handled; any other message is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 18:
                    LogUtils.d(TAG, "handler");
                    // Called with true on each overlay pass; onMarkDraw must not be null by then.
                    onMarkDraw.onFinish(true);
                    break;
            }
        }
    };

    /**
     * 设置选中的地图点
     *
     * @param b
     * @param f
     */
    public void SetSelectMarker(Bundle b, LatLng f) {
        //循环删除已点选

        for (int j = overlayList.size() - 1; j >= 0; j--) {
            wingli_MapInfo.Data data = (wingli_MapInfo.Data) overlayList.get(j).getExtraInfo().getSerializable("info");
            if (data.checked == 1) {
                overlayList.get(j).remove();
                overlayList.remove(j);
            }
        }
        b.putInt("checked", 1);
        wingli_MapInfo.Data fromJson = (wingli_MapInfo.Data) b.getSerializable("info");
        fromJson.checked = 1;
        b.putSerializable("info", fromJson);
        Bundle extraInfo = b;
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(mInflate(fromJson.areaName, fromJson.houseName, fromJson.checked, fromJson.price, fromJson.housingType, fromJson.propertyType));
        MarkerOptions option = new MarkerOptions().position(f).icon(bitmap).zIndex(11).extraInfo(extraInfo).title(fromJson.houseId);
        Marker overlay = (Marker) mBaiduMap.addOverlay(option);
        overlayList.add(overlay);
        bitmap.recycle();
    }

    /**
     * 找到点击的经纬度
     *
     * @param f
     * @param filter
     * @param cityName
     * @return
     */
    public LatLng find_nearby_latlng(LatLng f, boolean filter, String cityName) {
        // The lookup itself is done by the DAO with the city name and filter.
        return dao.GetNearByLatLng(f, cityName, filter);
    }

    /**
     * 储存解析到本地数据库
     *
     * @param houseInfo
     * @param filter
     */
    public void DB_Save_MapInfo(wingli_MapInfo houseInfo, boolean filter) {
        // Deletes first and then saves, so the stored rows for this filter are replaced, not added
        // to.
        dao.delete_houseInfo(filter);
        dao.Save_MapInfo(houseInfo, filter);
    }

    /**
     * 找到查找最近的有楼盘信息的区
     *
     * @param latLng
     * @param filter
     * @return
     */
    public LatLng find_nearby_latlng(LatLng latLng, boolean filter) {
        return dao.find_nearby_latlng(latLng, filter);
    }

    /**
     * 找出距离可点区域当前范围最近的区域
     *
     * @param latLng
     * @param filter
     * @return
     */
    public LatLng find_nearby_AreaLatlng(LatLng latLng, boolean filter) {
        return dao.find_nearby_Arealatlng(latLng, filter);
    }

    /**
     * 获取当前总楼盘信息数
     *
     * @param filter
     * @return
     */
    public int Get_houseCount(boolean filter) {
        return dao.Get_houseCount(filter);
    }

    /**
     * 改变点击状态0：未点击 1：已点击
     *
     * @param houseId
     * @param filter
     */
    public void ChangeHouseInfo_click(String houseId, boolean filter) {
        dao.ChangeHouseInfo_click(houseId, filter);
    }

    /**
     * 修改按钮外的点的点击状态
     *
     * @param filter
     */
    public void onClickOuter(boolean filter) {
        // 循环删除已点选
        for (int j = overlayList.size() - 1; j >= 0; j--) {
            wingli_MapInfo.Data data = (wingli_MapInfo.Data) overlayList.get(j).getExtraInfo().getSerializable("info");
            if (data.checked == 1) {
                overlayList.get(j).remove();
                overlayList.remove(j);
            }
        }
        dao.CancelClickHouse(filter);
    }

    /**
     * 返回当前楼盘的所有信息包含被点选的数据
     *
     * @param houseId
     * @return
     */
    public wingli_MapInfo.Data Get_houseInfo(String houseId) {
        return dao.Get_houseInfo(houseId);
    }

    /**
     * 请求地图数据
     */

    public void queryMapData(MapDataLoadCallBack mapDataCallBack) {
        // The only request parameter is the current city name from the application class.
        Map<String, String> map = new HashMap<>();
        LogUtils.e(TAG, "onMapLoaded要加载的城市：" + MyApplication.CurrentCityName);
        map.put("cityName", MyApplication.CurrentCityName);
        // The callback passed in is used; the mapDataCallBack field is not read here.
        request(map, mapDataCallBack);
    }

    private void request(Map<String, String> map, final MapDataLoadCallBack mapDataCallBack) {
        // The URL is the fixed endpoint constant followed by the hashed value from MD5Utils.
        String url = IP.GET_NEWHOUSE_FILTERTYPE_INFO + MD5Utils.md5_liqin("fwapp");
        LogUtils.v(TAG, "获取地图找房数据：" + IP.GET_NEWHOUSE_FILTERTYPE_INFO + MD5Utils.md5_liqin("fwapp"));
        new InternetUtils(context).Send_http_get(url, map, new InternetUtils.Callback() {

            @Override
            public void onSuccess(String result, boolean flag) {
                // When flag is false, neither success nor fail is called, so the caller is not
                // told either way.
                if (flag) {
                    Gson gson = new Gson();
                    wingli_MapInfo mapInfo = gson.fromJson(result, wingli_MapInfo.class);
                    // Always saved under filter false, so a query with filter true reads rows this
                    // request did not write.
                    DB_Save_MapInfo(mapInfo, false);
                    if (mapDataCallBack != null) {
                        // Called only after the save, so a caller reading the DAO in success sees
                        // the new rows.
                        mapDataCallBack.success();
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean flag) {
                LogUtils.d(ex + "");
                if (mapDataCallBack != null) {
                    mapDataCallBack.fail();
                }
            }
        }, false);
    }

    /**
     * Kept only for the getter and setter below; request uses its own parameter instead.
     */
    MapDataLoadCallBack mapDataCallBack;

    public MapDataLoadCallBack getMapDataCallBack() {
        return mapDataCallBack;
    }

    public void setMapDataCallBack(MapDataLoadCallBack mapDataCallBack) {
        this.mapDataCallBack = mapDataCallBack;
    }

    /**
     * Result of queryMapData: success after the rows are stored, fail on a request error.
     */
    public interface MapDataLoadCallBack {
        void fail();
        void success();
    }

    /**
     * Told when an overlay pass in intiAreaOverlay has finished; the argument is always true in
     * the code shown.
     */
    public interface OnMarkDraw {
        void onFinish(boolean b);
    }
}
