/*
 * Builds the overlay options for a Baidu map: a custom centre marker plus up to 30 POI markers
 * taken from a BaiduPoiResult, and routes marker clicks to the overridable onPoiClick with the
 * POI's list index. setData must be called before the options are requested, because
 * getOverlayOptions and renderCenterMarker read the stored result, type, centre position, address
 * and name. In HOUSE mode each marker icon is drawn from an inflated view showing the item's name
 * and price. In the other modes one default and one selected icon per category are shared by every
 * marker, chosen by each item's isCheak flag. Building the options also shows an info window at
 * the centre position as a side effect.
 */
package com.brarinor.fwapp.utils.mappoi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.BaiduPoiResult;
import com.brarinor.fwapp.helper.base.MapPoiType;
import com.brarinor.fwapp.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends OverlayManager {

    /**
     * Limits the number of POI markers; only items that have a location count toward it, so items
     * without coordinates do not use up slots.
     */
    private static final int MAX_POI_SIZE = 30;
    private BaiduPoiResult mPoiResult = null;
    private MapPoiType mType;
    private LatLng centerPos;
    private String centerPosAddress;
    private String name;
    private InfoWindow mInfoWindow;
    private Context mContext;

    /**
     * 构造函数
     *
     * @param baiduMap 该 PoiOverlay 引用的 BaiduMap 对象
     */
    public PoiOverlay(BaiduMap baiduMap, Context mContext) {
        super(baiduMap);
        // Only the application context is kept; it is used to inflate the marker layouts and to
        // convert dp to pixels.
        this.mContext = mContext.getApplicationContext();
    }

    /**
     * Only stores the values read later by getOverlayOptions and renderCenterMarker; nothing on
     * the map changes until the overlay options are rebuilt.
     */
    public void setData(BaiduPoiResult result, MapPoiType type, LatLng centerPos, String address, String name) {
        this.mPoiResult = result;
        this.mType = type;
        this.name = name;
        this.centerPos = centerPos;
        this.centerPosAddress = address;
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {

        List<OverlayOptions> overlayOptionsList = new ArrayList<>();
        // The centre marker is built before the null check, so it is always part of the result and
        // its info window is always shown.
        OverlayOptions o = renderCenterMarker();

        // With a null result or a null list, the returned list holds only the centre marker.
        if (mPoiResult == null || mPoiResult.getBaiduPoiInfos() == null) {
            overlayOptionsList.add(o);
            return overlayOptionsList;
        }
        BitmapDescriptor defaultBitmap = null;
        BitmapDescriptor selectedBitmap = null;
        // Category icons are created once per call and shared by all markers; HOUSE mode skips
        // them because each house marker gets its own view bitmap.
        if (mType != MapPoiType.HOUSE) {
            defaultBitmap = renderDefaultBitmap();
            selectedBitmap = renderSelectdBitmap();
        }

        int markerCount = 0;
        for (int i = 0; i < mPoiResult.getBaiduPoiInfos().size(); i++) {
            // For example, with 50 results that all have locations, markers are made for indices 0
            // to 29 and the rest are dropped.
            if (markerCount >= MAX_POI_SIZE) {
                break;
            }

            PoiInfo info = mPoiResult.getBaiduPoiInfos().get(i).getInfo();
            BaiduPoiResult.BaiduPoiInfo inf0 = mPoiResult.getBaiduPoiInfos().get(i);
            BitmapDescriptor descriptor = null;
            if (mType == MapPoiType.HOUSE) {
                // A new view bitmap is rendered for every house item, labelled with its property
                // type, price and name.
                descriptor = renderHouseMarker(inf0.getPropertyTye(), inf0.getPrice(), info.name);
            } else {
                if (inf0.isCheak()) {
                    descriptor = selectedBitmap;
                } else {
                    descriptor = defaultBitmap;
                }
            }
            // 如果有坐标才进行POI的绘制
            if (info.location != null) {
                // The stored index is i, the position in the full list, not markerCount; if item 2
                // has no location, the third marker carries index 3.
                markerCount++;
                Bundle extraInfo = new Bundle();
                extraInfo.putInt("index", i);
                OverlayOptions markerOverlayOption = new MarkerOptions()
                        .icon(descriptor)
                        .extraInfo(extraInfo)
                        .position(info.location);
                overlayOptionsList.add(markerOverlayOption);
            }
        }
        // The centre marker is appended after the POI markers and has no extraInfo, so a click on
        // it reaches onPoiClick(-1).
        overlayOptionsList.add(o);
        return overlayOptionsList;
    }

    /**
     * 自定义楼盘模式的Marker
     * @param fir 物业类型
     * @param price 价格
     * @param title 名称
     * @return Marker图标
     */
    private BitmapDescriptor renderHouseMarker(String fir, String price, String title) {
        // fir must not be null, because equals is called on it below.
        View view = View.inflate(mContext, R.layout.baidumap_marker_zoomout, null);
        TextView tv1 = (TextView) view.findViewById(R.id.baidumap_marker_zoomout_tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.baidumap_marker_zoomout_tv2);
        LinearLayout bg = (LinearLayout) view.findViewById(R.id.overlay_bg);
        tv1.setText(title);
        tv2.setText(price);
        // Only "住宅" and "商业" switch the background; any other property type keeps the layout's own
        // background.
        if (fir.equals("住宅")) {
            bg.setBackgroundResource(R.drawable.marker_house);
        }else
        if (fir.equals("商业")) {
            bg.setBackgroundResource(R.drawable.marker_business);
        }
        return BitmapDescriptorFactory
                .fromView(view);
    }

    /**
     * Maps the category to its normal icon; a null type, or a category not listed here, returns
     * null.
     */
    private BitmapDescriptor renderDefaultBitmap() {
        if (mType != null) {
            if (MapPoiType.SUB == mType) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_sub);
            } else if (MapPoiType.BUS == mType) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_bus);
            } else if (MapPoiType.RESTAURANTE == mType) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_restaurant);
            } else if (MapPoiType.SCHOOL == mType) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_shcool);
            } else if (MapPoiType.HOSPITAL == mType) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_hospital);
            } else if (MapPoiType.SHOP == mType) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_shop);
            }
         }
        return null;
    }

    /**
     * Same mapping as renderDefaultBitmap, but with the _check drawables used for items whose
     * isCheak flag is true.
     */
    private BitmapDescriptor renderSelectdBitmap() {
        if (mType != null) {
            if (MapPoiType.SUB == mType) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_sub_check);
            } else if (MapPoiType.BUS == mType) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_bus_check);
            } else if (MapPoiType.RESTAURANTE == mType) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_restaurant_check);
            } else if (MapPoiType.SCHOOL == mType) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_shcool_check);
            } else if (MapPoiType.HOSPITAL == mType) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_hospital_check);
            } else if (MapPoiType.SHOP == mType) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_shop_check);
            }
        }
        return null;
    }

    /**
     * Each call replaces mInfoWindow and shows it again, placing it at centerPos with a y offset
     * of minus 30 dp in pixels; a click on it calls onPoiClick(-1).
     */
    private OverlayOptions renderCenterMarker() {
        View center = View.inflate(mContext, R.layout.mappoi_center, null);
        TextView title = (TextView) center.findViewById(R.id.dt_title);
        TextView content = (TextView) center.findViewById(R.id.dt_content);
        title.setText(name);
        // A null or empty address leaves the layout's own text in the content view.
        if (centerPosAddress != null && !centerPosAddress.equals("")) {
            content.setText(centerPosAddress);
        }
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(center);
        mInfoWindow = new InfoWindow(descriptor, centerPos, -DensityUtil.dip2px(mContext, 30), new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                onPoiClick(-1);
            }
        });
        mBaiduMap.showInfoWindow(mInfoWindow);
        // The returned marker sits at the same centerPos as the info window and uses the dt2 icon.
        OverlayOptions option = new MarkerOptions().position(centerPos).icon(BitmapDescriptorFactory.fromResource(R.drawable.dt2));
        return option;
    }

    public BaiduPoiResult getPoiResult() {
        return mPoiResult;
    }

    /**
     * 覆写此方法以改变默认点击行为
     *
     * @param i 被点击的poi在
     *          {@link BaiduPoiResult#getBaiduPoiInfos()} 中
     *          的索引
     * @return true--事件已经处理，false--事件未处理
     */
    public boolean onPoiClick(int i) {
        return false;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // mOverlayList comes from OverlayManager; markers that this overlay did not add are
        // reported as not handled.
        if (!mOverlayList.contains(marker)) {
            return false;
        }
        // Markers without extraInfo, which here means the centre marker, map to index -1.
        if (marker.getExtraInfo() != null) {
            return onPoiClick(marker.getExtraInfo().getInt("index"));
        }
        return onPoiClick(-1);
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
