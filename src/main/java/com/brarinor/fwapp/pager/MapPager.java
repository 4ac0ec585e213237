/*
 * Shows a Baidu map of housing projects for one city and lets the user select a project, view its
 * details, save it as a favourite and start navigation to it. HTTP callbacks download a city's
 * listings into MapDao. After each map status change, initOverlay asks the DAO for the houses in
 * the visible rectangle at the current zoom tier and compares them with the markers already drawn.
 * Tapping a marker marks it selected in the DAO, redraws it highlighted and fills the bottom
 * detail card. The handler brings HTTP and web-view results back to the thread that created it.
 * MapType ("newmap", "filternewmap" or "secmap") selects the URLs, marker layouts and zoom levels.
 * filterflag switches every DAO call to its _filter variant, and Overlay_Showing and loadingDialog
 * keep refreshes and downloads from overlapping.
 */
package com.brarinor.fwapp.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.LoginActivity;
import com.brarinor.fwapp.activity.SearchActivity;
import com.brarinor.fwapp.activity.WebViewActivity;
import com.brarinor.fwapp.activity.activity_detail;
import com.brarinor.fwapp.bean.HouseEntity;
import com.brarinor.fwapp.bean.MapParams;
import com.brarinor.fwapp.bean.MapSearchInfo;
import com.brarinor.fwapp.bean.MapSecondHouseInfo;
import com.brarinor.fwapp.bean.WebInfo;
import com.brarinor.fwapp.bean.wingli_MapInfo;
import com.brarinor.fwapp.dao.MapDao;
import com.brarinor.fwapp.fragment.BasePager;
import com.brarinor.fwapp.map.MapUtils;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.BaiduNaviUtils;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.ThreadManager;
import com.brarinor.fwapp.view.MyWebView;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 地图
 */
public class MapPager extends BasePager implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapClickListener {
    private Activity activity;
    @ViewInject(R.id.background)
    private ImageView background;
    @ViewInject(R.id.map_detail)
    public View detail; // the card: in mybaidumap a Map_popuwindow, which the map tab reads as such
    @ViewInject(R.id.bg)
    private ImageView detail_bg;
    @ViewInject(R.id.delete)
    private ImageView detail_delete;
    @ViewInject(R.id.name)
    private TextView detail_name;
    @ViewInject(R.id.price)
    private TextView detail_price;
    @ViewInject(R.id.collection)
    private ImageView detail_collection;
    @ViewInject(R.id.houseAddress)
    private TextView houseAddress;
    /**
     * Result banner over the map: the HouseNumber message writes the project count here and then
     * fades it out.
     */
    @ViewInject(R.id.tv_housenumber)
    public TextView tv_housenumber;
    @ViewInject(R.id.housePreferential)
    private ImageView detail_housePreferential;

    @ViewInject(R.id.mylocation)
    private Button mylocation;
    @ViewInject(R.id.myrest)
    private Button myrest;
    @ViewInject(R.id.bmapView1)
    public TextureMapView mMapView;
    public BaiduMap mBaiduMap;
    @ViewInject(R.id.iv_Navigation)
    private ImageView iv_Navigation;
    /**
     * Non-null while a download or a navigation start is showing its progress dialog; SendHttp and
     * GetNewFilterHouse return at once while it is set. Each dismiss listener and each handler
     * branch that closes the dialog sets it back to null, so the next request can run.
     */
    public Dialog loadingDialog;
    public MapUtils mapUtils;
    /**
     * Values of Message.what that the handler below switches on; 0 and 2 are used as literals for
     * "data stored" and "read failure".
     */
    public final int Handler_NoInternet = 1;
    public final int Handler_Location = 4;
    public final int close_popu2 = 5;
    public final int Exception_Msg = 6;
    public final int HouseNumber = 7;
    public final int Show_Collection = 8;
    public final int NoFilterData = 9;
    public final int NoNewData = 10;
    private Boolean VisibleFlag = false;
    /**
     * When true, every DAO read, write and selection call goes to the filtered tables. MapFilter
     * sets it; the reset button, MapSearch and ChangeCity clear it.
     */
    private Boolean filterflag = false;
    /**
     * Filled from the "LastCityName" preference in ChangeCity and compared with
     * MyApplication.CurrentCityName, so the same city is not reloaded.
     */
    private String LastCityName = "";
    /**
     * Id of the project whose card was last filled on a new-house map; onResume re-queries its
     * favourite state.
     */
    private String houseid="";
    private boolean moveupflag = false;
    /**
     * 上次选中的经纬度
     */
    private LatLng lastlatLng;
    /**
     * bitmapUtils加载图片
     */
    private BitmapUtils bitmapUtils;

    public MapDao dao;
    /**
     * gson解析信息
     */
    private Gson gson;

    /**
     * Count shown by the HouseNumber message; it is set just before that message is sent.
     */
    private int housenumber;
    private InternetUtils internetUtils;
    /**
     * Every UI change that comes from an HTTP callback or from the web view is routed through this
     * handler, so the views are updated on the handler's thread and not on the callback's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent after a city download or a filter download has been stored: recentres the
                // map on the stored house nearest the current centre, after a 300 ms delay.
                case 0:
                    // Only the plain new-house map shows the count and refreshes the markers at
                    // once; other types get their markers when the animation finishes and
                    // onMapStatusChangeFinish fires.
                    if (MapType.equals("newmap")) {
                        if (filterflag) {
                            setMapStatus(300, dao.find_nearby_latlng_filter(mBaiduMap.getMapStatus().target), rest_lv_new);
                            // Resets the view's alpha before the fade animation in the HouseNumber
                            // branch runs again.
                            tv_housenumber.setAlpha(1.0F);
                            housenumber = dao.Get_houseNumber_filter();
                            handler.sendEmptyMessage(HouseNumber);
                        } else {
                            setMapStatus(300, dao.find_nearby_latlng(mBaiduMap.getMapStatus().target), rest_lv_new);
                            tv_housenumber.setAlpha(1.0F);
                            housenumber = dao.Get_houseNumber();
                            handler.sendEmptyMessage(HouseNumber);
                        }

                        // The argument is ignored by onMapStatusChangeFinish, so passing null here
                        // just forces an immediate tier recalculation and marker refresh.
                        onMapStatusChangeFinish(null);
                    } else {
                        setMapStatus(300, dao.find_nearby_latlng(mBaiduMap.getMapStatus().target), rest_lv);
                    }

                    // Closing the dialog and clearing the field lets the next SendHttp or
                    // GetNewFilterHouse call run.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    break;
                case 1://提示网络异常
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    Toast.makeText(context, "网络异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                    break;
                case 2://提示读取数据异常
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                        Toast.makeText(context, "读取数据异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case Handler_Location:
                    Toast.makeText(context, "定位失败，请检查网络...", Toast.LENGTH_SHORT).show();
                    break;
                // msg.obj is the content string that the favourite web view sent. "1" shows the
                // filled icon, "0" the empty one, and any other value leaves the icon as it is.
                // The popup is closed in every case.
                case close_popu2:
                    if (detail.getVisibility() == View.VISIBLE) {
                        String isDy = (String) msg.obj;
                        // The string is compared, not parsed, so a value such as " 1" changes
                        // neither icon.
                        if (isDy.equals("1")) {
                            detail_collection.setBackgroundResource(R.drawable.collection_yes);
                        } else if (isDy.equals("0")) {
                            detail_collection.setBackgroundResource(R.drawable.collection_no);
                        }
                    }
                    dismissPopupWindow2();
                    break;
                case HouseNumber:
                    // Example: housenumber 23 gives "当前共找到23个项目". The banner then fades from
                    // opaque to transparent over 3 s, and setFillAfter keeps it transparent once
                    // the animation ends.
                    tv_housenumber.setText("当前共找到" + housenumber + "个项目");
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(3000);
                    alphaAnimation.setFillAfter(true);
                    tv_housenumber.startAnimation(alphaAnimation);
                    break;
                // msg.obj is the Integer 1 or 0 built in getIsCollection. It is ignored if the
                // card was closed before the reply arrived.
                case Show_Collection:
                    if (detail.getVisibility() == View.VISIBLE) {
                        int isCollection = (Integer) msg.obj;
                        if (isCollection == 1) {
                            detail_collection.setBackgroundResource(R.drawable.collection_yes);
                        } else {
                            detail_collection.setBackgroundResource(R.drawable.collection_no);
                        }
                    }
                    break;
                case NoFilterData:
                    Toast.makeText(context, "暂未找到符合筛选条件的数据...", Toast.LENGTH_SHORT).show();
                    break;
                case NoNewData:
                    Toast.makeText(context, "您选择的城市暂时未有楼盘数据...", Toast.LENGTH_SHORT).show();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 当前地图级数
     */
    private int level;
    /**
     * maker是否在操作
     */
    private Boolean Overlay_Showing = false;
    /**
     * 开启导航
     */
    private Boolean isNavi = false;

    private BaiduNaviUtils naviUtils;
    /**
     * 缩放级数
     */
    // constants: initView runs in BasePager's constructor, before the instance fields are set
    private static final int Zoom_Max = 19, Zoom_Min = 1;
    /**
     * Zoom thresholds and reset zooms. Zoom up to 14 is tier 1, above 14 and up to 17 is tier 2,
     * and above 17 is tier 3; for example, zoom 15.5 gives tier 2. Rest_Map uses rest_lv 12 for
     * second-hand maps and rest_lv_new 13 for new-house maps.
     */
    private int level1 = 14, level2 = 17, rest_lv = 12, rest_lv_new = 13, rest_lv_filternew = 14;
    /**
     * 是否首次显示详情
     */
    private boolean isFirstShow = true;
    /**
     * 当前的maker点
     */
    private List<Marker> overlayList = new ArrayList<Marker>();

    /**
     * Read once in initView and appended to the detail, favourite and collection URLs; the
     * collection button's click handler reads the login preference again itself.
     */
    private String userEncrypt;
    private String userPushToken;
    private final String TAG = "XXX";

    public MapPager(Context context, String MapType) {
        super(context, MapType);
    }

    @Override
    public View initView() {
        // Once the navigation engine has initialised, asks for one location fix unless
        // MyApplication.Location_Falg is set. With isNavi set, that fix reaches ReceiveLocation
        // and starts guidance.
        naviUtils = new BaiduNaviUtils((Activity) context, "fwdata");
        naviUtils.setonInitSuccessListener(new BaiduNaviUtils.initSuccess() {
            @Override
            public void Success() {
                if (!MyApplication.Location_Falg) {
                    mapUtils.FristLocationStrat();
                }
            }

            @Override
            public void navigatorInitFail() {
            }
        });
        /**
         * 数据库
         */
        dao = new MapDao(context, MapType);
        /**
         * gson
         */
        gson = new Gson();
        /**
         * httputils
         */
        httpUtils = new HttpUtils();
        /**
         * 图片加载工具
         */
        bitmapUtils = new BitmapUtils(context);
        /**
         * 网络检查
         */
        internetUtils = new InternetUtils(context);
        /**
         * 获取布局
         */
        View view = View.inflate(context, R.layout.mybaidumap, null);
        /**
         * xutils控件注解
         */
        ViewUtils.inject(this, view);
        /**
         * 隐藏缩放控件，比例尺
         */
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        /**
         * 移除地图的第二个子控件
         */
        mMapView.removeViewAt(1);
        /**
         * 地图
         */
        mBaiduMap = mMapView.getMap();
        dao.ChangeHouseInfo("a");
        /**
         * 禁用旋转和指南针
         */
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.getUiSettings().setCompassEnabled(false);
        /**
         * 设置地图缩放级数1-19
         */
        mBaiduMap.setMaxAndMinZoomLevel(Zoom_Max, Zoom_Min);
        /**
         * 地图状态改变监听
         */
        mBaiduMap.setOnMapStatusChangeListener(this);
        /**
         * 标记点击监听
         */
        mBaiduMap.setOnMarkerClickListener(this);
        /**
         * 百度地图加载完成
         */
        mBaiduMap.setOnMapLoadedCallback(this);
        /**
         * 屏幕点点击
         */
        mBaiduMap.setOnMapClickListener(this);
        /**
         * 设置地图显示层级
         */
        level = 1;
        /**
         * maker是否在操作
         */
        Overlay_Showing = false;
        // Saved login token and push token. They are read only here, so every URL built later uses
        // these values.
        userEncrypt = SharedPreferencesUtil.getString(context, "userEncrype");
        userPushToken = SharedPreferencesUtil.getString(context, "pushToken");

        // One location listener serves two paths: a fix asked for by navigation starts guidance,
        // and any other fix moves the map through maplocation.
        mapUtils = new MapUtils(context, true);
        mapUtils.SetonLocationListenner(new MapUtils.SetonLocationListenner() {
            @Override
            public void ReceiveLocation(BDLocation location) {
                if (isNavi) {
                    // Cleared before guidance starts, so later fixes go back to maplocation.
                    isNavi = false;
                    naviUtils.setStartPoint(location.getLatitude(), location.getLongitude(), location.getAddrStr());
                    naviUtils.StartGuide();
                    // Closes the progress dialog that the navigation click opened.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                } else {
                    maplocation(location);
                }
            }
        });
        return view;
    }

    @OnClick({R.id.mylocation, R.id.myrest})
    public void chick(View view) {
        switch (view.getId()) {
            case R.id.mylocation:
                // No fix is requested while MyApplication.Location_Falg is set, and in that case
                // the layer is not turned on either.
                if (!MyApplication.Location_Falg) {
                    //定位一次
                    mapUtils.FristLocationStrat();
                    mBaiduMap.setMyLocationEnabled(true);
                }
                break;
            case R.id.myrest:
                mBaiduMap.setMyLocationEnabled(false);
                filterflag = false;
                Rest_Map();
                break;
        }
    }

    @Override
    public void initData() {
    }

    /**
     * 复位地图
     */
    public void Rest_Map() {
        int x = mMapView.getWidth();
        int y = mMapView.getHeight();
        Point point = new Point(x / 2, y / 2);
        LatLng ll = null;
        if (SharedPreferencesUtil.getBoolean(context, "DownCity")) {
            ll = dao.get_CityLatLng(MyApplication.CurrentCityName);
        } else {
            ll = new LatLng(23.133732, 113.320181);
        }
        LogUtils.d("MyApplication.CurrentCityName===" + MyApplication.CurrentCityName);
        // The plain new-house map and the filtered map share rest_lv_new; every other MapType gets
        // rest_lv.
        MapStatusUpdate update = (MapType.equals("newmap") || MapType.equals("filternewmap")) ? MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(rest_lv_new).overlook(0).targetScreen(point).build()) :
                MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(rest_lv).overlook(0).targetScreen(point).build());
        mBaiduMap.animateMapStatus(update);
    }

    /**
     * 设置地图显示位置和缩放比例
     *
     * @param time
     */
    public void setMapStatus(int time, LatLng latlng, float lv) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(time);
                    int x = mMapView.getWidth();
                    int y = mMapView.getHeight();
                    Point point = new Point(x / 2, y / 2);
                    MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latlng).zoom(lv).overlook(0).targetScreen(point).build());
                    mBaiduMap.animateMapStatus(update);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        ThreadManager.getPoolProxy().execute(runnable);
    }

    /*************************************
     * 显示PopupWindow
     *************************************/

    /**
     * PopupWindow底部
     */
    private PopupWindow popupWindow;
    /**
     * PopupWindow中央
     */
    private PopupWindow popupWindow2;

    /**
     * 显示底部楼盘详情
     */
    @SuppressLint("NewApi")
    public void ShowBottonPopupWindow(final Bundle info) {

        // Places the navigation button for the card: vertically centred when
        // SearchActivity.daohang is true, otherwise at the top with a 5 dp margin. removeRule
        // needs API 17, which is why the method carries SuppressLint("NewApi").
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_Navigation.getLayoutParams();
        int[] baismles = params.getRules();
        if (SearchActivity.daohang) {//居中
            LogUtils.d("居中");
            for (int i : baismles) {
                if (RelativeLayout.ALIGN_PARENT_TOP == i) {
                    params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                }
                if (RelativeLayout.CENTER_VERTICAL == i) {
                    params.removeRule(RelativeLayout.CENTER_VERTICAL);
                }
            }
            params.topMargin = 0;
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {//顶部
            for (int i : baismles) {
                if (RelativeLayout.ALIGN_PARENT_TOP == i) {
                    params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                }
                if (RelativeLayout.CENTER_VERTICAL == i) {
                    params.removeRule(RelativeLayout.CENTER_VERTICAL);
                }
            }
            params.topMargin = DensityUtil.dip2px(context, 5);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        iv_Navigation.setLayoutParams(params);
        detail.setVisibility(View.VISIBLE);
        bitmapUtils.display(detail_bg, info.getString("bigPicUrl"));
        detail_bg.setScaleType(ImageView.ScaleType.FIT_XY);

        String housingType = info.getString("housingType");
        String houseId = info.getString("houseId");

        detail_name.setText(info.getString("houseName"));
        // New-house maps show the offer badge when housePreferentialId is non-zero, show the price
        // as HTML with the value in orange, and start a favourite lookup. Second-hand maps show
        // the listing count from housingType and hide both the badge and the favourite icon.
        if (MapType.equals("newmap") || MapType.equals("filternewmap")) {
            if (info.getInt("housePreferentialId") != 0) {
                detail_housePreferential.setVisibility(View.VISIBLE);
            } else {
                detail_housePreferential.setVisibility(View.GONE);
            }
            detail_price.setText(Html.fromHtml("均价：<font color=\"#ffa030\">" + info.getString("price") + "</font>"));
            String address = info.getString("address");
            // A null, blank or literal "null" address, after trimming, clears the field. For
            // example, " null " trims to "null" and the field is blanked.
            if (address != null && !address.trim().isEmpty() && !address.trim().equals("null")) {
                houseAddress.setText(address.trim());
            } else {
                houseAddress.setText("");
            }
            // Kept so onResume can refresh the favourite icon for this project.
            houseid = houseId;
            getIsCollection(houseid);
        } else {
            detail_price.setText("房源数量:" + housingType + "套");
            detail_housePreferential.setVisibility(View.GONE);
            detail_collection.setVisibility(View.INVISIBLE);
        }

        // The login token is read from preferences at click time. An empty token opens
        // LoginActivity; otherwise the favourite popup opens for the houseId this card was filled
        // with.
        detail_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String encrype = SharedPreferencesUtil.getString(context, "userEncrype");
                if (!encrype.equals("")) {
                    Show_centerPopupWindow(houseId);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        // Captured now so the navigation click uses this card's destination even after the fields
        // change.
        final double lat, lng;
        final String address;
        lat = Double.valueOf(info.getString("lat"));
        lng = Double.valueOf(info.getString("lng"));
        address = info.getString("address");
        // Shows a progress dialog unless one is already open or an overlay refresh is running,
        // then stores the destination. If the engine is ready, it asks for a fix directly (unless
        // MyApplication.Location_Falg is set); otherwise it initialises the engine, whose Success
        // callback asks for the fix. In both cases isNavi makes that fix start guidance.
        iv_Navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingDialog == null) {
                    if (!Overlay_Showing) {
                        loadingDialog = new ProgressDialog().reateLoadingDialog(context);
                        loadingDialog.show();
                        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                loadingDialog = null;
                            }
                        });
                    }
                }
                isNavi = true;
                LogUtils.d("lat=" + lat + "   lng =" + lng + "   adr=" + address);
                naviUtils.setEndPoint(lat, lng, address);
                if (naviUtils.isNaviInited()) {
                    if (!MyApplication.Location_Falg) {
                        mapUtils.FristLocationStrat();
                    }
                } else {
                    naviUtils.InitNavi();
                }
            }
        });
        // New-house and filtered maps open activity_detail with houseId and title. Second-hand
        // maps open WebViewActivity with the property URL built from houseId, which is passed to
        // the server as fzjEstateId. The offer or detail page URL is chosen by whether
        // housePreferentialId is 0.
        detail_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 跳转URl
                 */
                Intent intent;
                String toUrl = "";
                int housePreferentialId = info.getInt("housePreferentialId");
                if (MapType.equals("newmap") || MapType.equals("filternewmap")) {
                    if (housePreferentialId == 0) {
                        toUrl = IP.h5_housedetail + MD5Utils.md5("fwapp") + "&houseId=" + info.getString("houseId") + "&userEncrypt=" + userEncrypt + "&userPushToken=" + userPushToken;
                    } else {
                        toUrl = IP.toECPreferential + MD5Utils.md5("fwapp") + "&appHousePreferentialId=" + housePreferentialId + "&userEncrypt=" + userEncrypt + "&userPushToken=" + userPushToken;
                    }
                } else if (MapType.equals("secmap")) {
                    toUrl = IP.toPropertyBasic + MD5Utils.md5("fwapp") + "&fzjEstateId=" + info.getString("houseId") + "&userEncrypt=" + userEncrypt + "&userPushToken=" + userPushToken;
                }

                String url = MyApplication.urlparam(context, toUrl);
                if (MapType.equals("newmap") || MapType.equals("filternewmap")) {
                    intent = new Intent(context, activity_detail.class);
                    intent.putExtra("houseId", info.getString("houseId"));
                    intent.putExtra("title", info.getString("houseName"));
                } else {
                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", url);
                }
                context.startActivity(intent);
            }
        });
        // Closing the card clears the DAO selection in the table that matches filterflag, then
        // refreshes the markers.
        detail_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail.setVisibility(View.GONE);
                if (filterflag) {
                    dao.CancelClickHouse_filter();
                } else {
                    dao.CancelClickHouse();
                }
                initOverlay();
            }
        });
        mMapView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return false;
            }
        });
        isFirstShow = false;
    }

    /**
     * 显示中央收藏弹窗
     */
    @SuppressLint("NewApi")
    public void Show_centerPopupWindow(String houseId) {
        // Only one favourite popup exists at a time: an earlier one is closed before a new one is
        // built.
        dismissPopupWindow2();
        MyWebView myWebView = new MyWebView(context);
        myWebView.SetOnWebViewClickedListener(new MyWebView.OnWebViewClickedListener() {
            @Override
            public void showToast(String msg) {
                WebInfo webInfo = gson.fromJson(msg, WebInfo.class);
                if (webInfo.type.equals("closedy") || webInfo.type.equals("dyok")) {
                    Message message = new Message();
                    message.what = close_popu2;
                    message.obj = webInfo.content;
                    handler.sendMessage(message);
                }
            }
        });
        String url = IP.showEnshrine + "&userEncrypt=" + userEncrypt + "&userPushToken=" + userPushToken + "&housesIds=" + houseId;
        url = MyApplication.urlparam(context, url);
        int width = ScreenUtil.getScreenWidth(context) * 2 / 3;

        myWebView.setBackground(context.getResources().getDrawable(R.drawable.round_weichat));
        popupWindow2 = new PopupWindow(myWebView, width, DensityUtil.dip2px(context, 275));
        // A non-null transparent background is what lets outside touches dismiss a PopupWindow on
        // older Android versions.
        popupWindow2.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setFocusable(true);
        popupWindow2.showAtLocation(mMapView, Gravity.CENTER, 0, 0);
        background.setVisibility(View.VISIBLE);

        myWebView.SetUrl(url);
        popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                background.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 关闭popupwmindow
     */

    private void dismissPopupWindow2() {
        // The field is set to null after dismissing, so repeated calls with nothing showing do
        // nothing.
        if (popupWindow2 != null && popupWindow2.isShowing()) {
            popupWindow2.dismiss();
            popupWindow2 = null;
        }
    }

    /*********************************
     * 筛选
     ********************************/
    private MapParams mapParams;

    /**
     * Switches to the filtered tables and downloads results for params. Without a connection the
     * handler shows the network toast and the map keeps its current markers.
     */
    public void MapFilter(MapParams params) {
        mapParams = params;
        filterflag = true;
        VisibleFlag = false;
        if (internetUtils.getNetConnect()) {
            GetNewFilterHouse();
        } else {
            handler.sendEmptyMessage(Handler_NoInternet);
        }

    }

    /**
     * Leaves filter mode and recentres. The status change that the animation triggers then
     * refreshes the markers from the plain tables.
     */
    public void MapSearch() {
        filterflag = false;
        VisibleFlag = false;
        Rest_Map();
    }
    /*********************************
     * 数据库操作
     ********************************/

    @Override
    public void onMapLoaded() {
        Rest_Map();
        if (internetUtils.getNetConnect()) {
            /**
             * 加载当前地图楼盘数据
             */
            if (MapType.equals("newmap")) {
                if (loadingDialog == null && !Overlay_Showing) {
                    SendHttp(MyApplication.CurrentCityName);
                    SharedPreferencesUtil.saveString(context, "LastCityName", MyApplication.CurrentCityName);
                }
            } else if (MapType.equals("secmap")) {
                RequestNetwork();
            }

        } else {
            handler.sendEmptyMessage(Handler_NoInternet);
        }
    }

    /**
     * 屏幕点击取消选中
     *
     * @param latLng
     */
    @Override
    public void onMapClick(LatLng latLng) {
        detail.setVisibility(View.GONE);
        if (filterflag) {
            dao.CancelClickHouse_filter();
        } else {
            dao.CancelClickHouse();
        }
        synchronized (overlayList) {
            // Iterating from the end means removing index j does not shift the indices still to be
            // visited.
            for (int j = overlayList.size() - 1; j >= 0; j--) {
                if (overlayList.get(j).getExtraInfo().getInt("checked") == 1) {
                    overlayList.get(j).remove();
                    overlayList.remove(j);
                }
            }
        }
        /**
         * 加载新的分区
         */
        initOverlay();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLng latLng = marker.getPosition();
        float Mapzoom = mBaiduMap.getMapStatus().zoom;
        Bundle bundle = marker.getExtraInfo();
        if (filterflag) {
            dao.ChangeHouseInfo_filter(bundle.getString("houseId"));
        } else {
            dao.ChangeHouseInfo(bundle.getString("houseId"));
        }
        lastlatLng = latLng;
        SetSelectMarker(bundle, latLng);
        setMapStatus(0, latLng, Mapzoom);
        ShowBottonPopupWindow(bundle);
        return true;
    }

    /**
     * Keeps at most one highlighted marker: earlier checked markers are removed, then a new marker
     * is built from the bundle with checked set to 1. Its zIndex of 11 puts it above normal
     * markers (9) and DAO-checked markers (10). Its title is the houseId, so initOverlay treats it
     * as the marker for that house.
     */
    private void SetSelectMarker(Bundle bundle, LatLng latLng) {
        synchronized (overlayList) {
            for (int j = overlayList.size() - 1; j >= 0; j--) {
                if (overlayList.get(j).getExtraInfo().getInt("checked") == 1) {
                    overlayList.get(j).remove();
                    overlayList.remove(j);
                }
            }
        }
        bundle.putInt("checked", 1);
        View view = null;
        view = Inflate(bundle.getString("houseName"), 1, bundle.getString("price"), bundle.getString("housingType"));
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromView(view);
        OverlayOptions mOverlayOptions = new MarkerOptions().position(latLng).icon(mCurrentMarker)
                .zIndex(11).extraInfo(bundle).title(bundle.getString("houseId"));
        Marker mker = (Marker) mBaiduMap.addOverlay(mOverlayOptions);
        synchronized (overlayList) {
            overlayList.add(mker);
        }
        // The descriptor is recycled once addOverlay has used it.
        mCurrentMarker.recycle();
    }

    /**
     * 创建列表点击坐标在屏幕中是否存在
     *
     * @param latLng
     * @return
     */
    public boolean IsInViewBoolean(LatLng latLng, List<LatLng> screenlatlnglist) {
        if (latLng.latitude >= screenlatlnglist.get(1).latitude && latLng.latitude <= screenlatlnglist.get(0).latitude) {
            if (latLng.longitude >= screenlatlnglist.get(0).longitude && latLng.longitude <= screenlatlnglist.get(1).longitude) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 上次的zoom参数
     */
    float lastZoom;

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    /**
     * Called by the map after each movement, and by the handler with null. It reads the live
     * status rather than the argument, recomputes the tier and refreshes the markers.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        /**
         * 获取当前缩放比例显示标注
         */
        lastZoom = mBaiduMap.getMapStatus().zoom;
        level = changeZoom();
        initOverlay();
    }

    /**
     * Moves to a project chosen in search. For new-house types, base must be a
     * HouseEntity.Data.HouseList. The project is selected, read back as a Bundle, centred, shown
     * in the card and highlighted, and the banner reports 1. If anything fails, for example a
     * missing or non-numeric lat or lng, a toast is shown instead. For second-hand maps, base must
     * be a MapSearchInfo.Data.
     */
    public void moveMap(Object base) {
        float Mapzoom = mBaiduMap.getMapStatus().zoom;
        if (MapType.equals("newmap") || MapType.equals("filternewmap")) {
            HouseEntity.Data.HouseList entity = (HouseEntity.Data.HouseList) base;
            Bundle bundle = new Bundle();
            dao.ChangeHouseInfo(entity.houseId);
            bundle = dao.Get_houseInfo2Bundle(entity.houseId);
            try {
                lastlatLng = new LatLng(Double.valueOf(bundle.getString("lat")), Double.valueOf(bundle.getString("lng")));
                setMapStatus(0, lastlatLng, Mapzoom);
                ShowBottonPopupWindow(bundle);
                SetSelectMarker(bundle, lastlatLng);
                housenumber = 1;
                handler.sendEmptyMessage(HouseNumber);
            } catch (Exception e) {
                Toast.makeText(context, "暂无当前搜索楼盘的位置信息...", Toast.LENGTH_SHORT).show();
            }
        } else {
            MapSearchInfo.Data entity = (MapSearchInfo.Data) base;
            Bundle bundle = new Bundle();
            dao.ChangeHouseInfo(entity.fzjEstateId);
            bundle = dao.Get_houseInfo2Bundle(entity.fzjEstateId);
            // Second-hand maps zoom in to at least level2 + 1 so tier-3 markers appear. Example:
            // zoom 15 becomes 18, while zoom 18.5 is kept.
            if (Mapzoom > level2) {
                setMapStatus(0, new LatLng(Double.valueOf(bundle.getString("lat")), Double.valueOf(bundle.getString("lng"))), Mapzoom);
            } else {
                setMapStatus(0, new LatLng(Double.valueOf(bundle.getString("lat")), Double.valueOf(bundle.getString("lng"))), level2 + 1);
            }
            ShowBottonPopupWindow(bundle);
        }

    }

    /**
     * Refreshes the markers on a pool thread. The synchronized method together with
     * Overlay_Showing means a call made while a worker is running is dropped, not queued. The
     * worker reads the visible rectangle, asks the DAO for the houses at the current tier and
     * compares them with overlayList. Example: markers {A, B} and DAO rows {B, C} give A removed,
     * B kept unchanged and C added.
     */
    public synchronized void initOverlay() {
        if (!Overlay_Showing) {
            Overlay_Showing = true;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    List<LatLng> screenlatlnglist = getXY();
                    List<wingli_MapInfo.Data> updatalist = new ArrayList<wingli_MapInfo.Data>();
                    if (filterflag) {
                        updatalist = dao.Get_houseInfo_filter(mBaiduMap.getMapStatus().target, level, screenlatlnglist);
                    } else {
                        updatalist = dao.Get_houseInfo(mBaiduMap.getMapStatus().target, level, screenlatlnglist);
                    }
                    synchronized (overlayList) {
                    // First pass: any marker whose houseId is not among the new rows is removed.
                    // The loop runs backwards so removal does not skip elements.
                    for (int i = overlayList.size() - 1; i >= 0; i--) {
                        int j = 0;
                        for (j = 0; j < updatalist.size(); j++) {
                            if (overlayList.get(i).getTitle().equals(updatalist.get(j).houseId)) {
                                break;
                            }
                        }
                        // The inner loop ran to the end without a match, so this marker's house is
                        // no longer wanted.
                        if (j == updatalist.size()) {
                            overlayList.get(i).remove();
                            overlayList.remove(i);
                        }
                    }
                    // Second pass: a marker is created only for houseIds that have no marker yet,
                    // so markers that already exist keep their current view.
                    for (int i = 0; i < updatalist.size(); i++) {
                        int j = 0;
                        for (j = 0; j < overlayList.size(); j++) {
                            if (overlayList.get(j).getTitle().equals(updatalist.get(i).houseId)) {
                                break;
                            }
                        }
                        if (j == overlayList.size()) {
                            View view = null;
                            view = Inflate(updatalist.get(i).houseName, updatalist.get(i).checked, updatalist.get(i).price, updatalist.get(i).housingType);
                            // The bundle carries the keys that onMarkerClick, SetSelectMarker and
                            // ShowBottonPopupWindow read later. lat and lng stay strings and are
                            // parsed again where the card needs them.
                            Bundle bundle = new Bundle();
                            bundle.putString("houseId", updatalist.get(i).houseId);
                            bundle.putInt("checked", updatalist.get(i).checked);
                            bundle.putString("houseName", updatalist.get(i).houseName);
                            bundle.putString("price", updatalist.get(i).price);
                            bundle.putString("bigPicUrl", updatalist.get(i).bigPicUrl);
                            bundle.putString("houseType", updatalist.get(i).houseType);
                            bundle.putString("housingType", updatalist.get(i).housingType);
                            bundle.putString("address", updatalist.get(i).address);
                            bundle.putString("showIcon", updatalist.get(i).showIcon + "");
                            bundle.putInt("housePreferentialId", updatalist.get(i).housePreferentialId);
                            bundle.putInt("id", updatalist.get(i).id);
                            bundle.putString("lat", updatalist.get(i).lat);
                            bundle.putString("lng", updatalist.get(i).lng);
                            // DAO-checked houses are drawn one layer above the others; a marker
                            // from SetSelectMarker, at 11, sits above both.
                            int Zindex = 9;
                            if (updatalist.get(i).checked == 1) {
                                Zindex = 10;
                            }
                            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromView(view);
                            // The coordinate goes through Float.valueOf, so it keeps only about
                            // seven significant digits. A missing, empty or non-numeric lat or lng
                            // skips this house.
                            LatLng latLng;
                            try {
                                latLng = new LatLng(Float.valueOf(updatalist.get(i).lat), Float.valueOf(updatalist.get(i).lng));
                            } catch (NumberFormatException | NullPointerException e) {
                                mCurrentMarker.recycle();
                                continue;
                            }
                            OverlayOptions mOverlayOptions = new MarkerOptions().position(latLng).icon(mCurrentMarker)
                                    .zIndex(Zindex).extraInfo(bundle).title(updatalist.get(i).houseId);
                            final Marker mker = (Marker) mBaiduMap.addOverlay(mOverlayOptions);
                            overlayList.add(mker);
                            mCurrentMarker.recycle();
                        }
                    }
                    }
                    // Cleared when the worker finishes, so the next status change can start a
                    // refresh.
                    Overlay_Showing = false;
                }
            };
            ThreadManager.getPoolProxy().execute(runnable);
        }
    }

    /*************************************
     * 工具类
     *************************************/
    public void maplocation(BDLocation location) {
        /**
         * 获取当前缩放比例
         */
        float Mapzoom = mBaiduMap.getMapStatus().zoom;
        if (MapType.equals("secmap")) {
            Mapzoom = level2 + 1;
        }
        setMapStatus(0, new LatLng(location.getLatitude(), location.getLongitude()), Mapzoom);
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);
    }

    /**
     * 更改城市
     */
    public void ChangeCity() {
        filterflag = false;
        int x = mMapView.getWidth();
        int y = mMapView.getHeight();
        Point point = new Point(x / 2, y / 2);
        LastCityName = SharedPreferencesUtil.getString(context, "LastCityName");
        if (!LastCityName.equals(MyApplication.CurrentCityName)) {
            if (detail.getVisibility() == View.VISIBLE) {
                detail.setVisibility(View.GONE);
            }
            LatLng ll = dao.get_CityLatLng(MyApplication.CurrentCityName);
            if (ll != null) {
                MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(rest_lv).overlook(0).targetScreen(point).build());
                mBaiduMap.animateMapStatus(update);
                if (internetUtils.getNetConnect()) {
                    /**
                     * 加载当前地图楼盘数据
                     */
                    if (MapType.equals("newmap")) {
                        if (loadingDialog == null && !Overlay_Showing) {
                            SendHttp(MyApplication.CurrentCityName);
                            // The city name is saved only when the download actually starts, so a
                            // skipped download is tried again on the next call.
                            SharedPreferencesUtil.saveString(context, "LastCityName", MyApplication.CurrentCityName);
                        }
                    } else if (MapType.equals("secmap")) {
                        RequestNetwork();
                    }

                } else {
                    handler.sendEmptyMessage(Handler_NoInternet);
                }
            } else {
                mBaiduMap.clear();
                Toast.makeText(context, "暂时无法获取您选择的城市地图数据!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 坐标
     *
     * @return
     */
    public List<LatLng> getXY() {
        Point p1 = new Point();
        p1.x = (int) mMapView.getX();
        p1.y = (int) mMapView.getY();
        Point p2 = new Point();
        p2.x = (int) mMapView.getX() + mMapView.getWidth();
        p2.y = (int) mMapView.getY() + mMapView.getHeight();
        Projection mProjection = mBaiduMap.getProjection();
        LatLng ll1 = mProjection.fromScreenLocation(p1);
        LatLng ll2 = mProjection.fromScreenLocation(p2);
        List<LatLng> list = new ArrayList<LatLng>();
        list.add(ll1);
        list.add(ll2);
        return list;
    }

    /**
     * 生成view
     *
     * @param houseName
     * @param checked
     * @param price
     * @param averagePriceorType
     * @return
     */
    private View Inflate(String houseName, int checked, String price, String averagePriceorType) {
        View view = null;
        switch (level) {
            case 1:
                if (MapType.equals("newmap") || MapType.equals("filternewmap")) {
                    view = View.inflate(context, R.layout.baidumap_marker_zoomin_2, null);
                    TextView name1 = (TextView) view.findViewById(R.id.baidumap_marker_zoomin_tv1);
                    TextView tv1 = (TextView) view.findViewById(R.id.overlay_bg);
                    LinearLayout ll = (LinearLayout) view.findViewById(R.id.secmap_rly);
                    TextView tv2 = (TextView) view.findViewById(R.id.secmap_tv);
                    name1.setVisibility(View.GONE);
                    tv1.setVisibility(View.GONE);
                    ll.setVisibility(View.VISIBLE);
                    tv2.setText(houseName);
                    // Only checked == 1 switches to the highlighted drawable; any other value
                    // keeps the layout's default.
                    if (checked == 1) {
                        tv2.setBackgroundResource(R.drawable.map_tvzoom2_off_2_check);
                    }
                } else if (MapType.equals("secmap")) {
                    view = View.inflate(context, R.layout.map_area_sec, null);
                    TextView tv2 = (TextView) view.findViewById(R.id.secmap_name);
                    tv2.setText(houseName + "\n" + averagePriceorType);
                }
                break;
            case 2:
                if (MapType.equals("newmap") || MapType.equals("filternewmap")) {
                    view = View.inflate(context, R.layout.baidumap_marker_zoomin_2, null);
                    TextView name1 = (TextView) view.findViewById(R.id.baidumap_marker_zoomin_tv1);
                    TextView tv1 = (TextView) view.findViewById(R.id.overlay_bg);
                    LinearLayout ll = (LinearLayout) view.findViewById(R.id.secmap_rly);
                    TextView tv2 = (TextView) view.findViewById(R.id.secmap_tv);
                    name1.setVisibility(View.GONE);
                    tv1.setVisibility(View.GONE);
                    ll.setVisibility(View.VISIBLE);
                    tv2.setText(houseName);
                    if (checked == 1) {
                        tv2.setBackgroundResource(R.drawable.map_tvzoom2_off_2_check);
                    }
                } else if (MapType.equals("secmap")) {
                    view = View.inflate(context, R.layout.baidumap_marker_zoomin, null);
                    TextView tv1 = (TextView) view.findViewById(R.id.baidumap_marker_zoomin_tv1);
                    TextView tv2 = (TextView) view.findViewById(R.id.secmap_tv);
                    ImageView iv = (ImageView) view.findViewById(R.id.overlay_bg);
                    LinearLayout layout = (LinearLayout) view.findViewById(R.id.secmap_ll);
                    iv.setVisibility(View.GONE);
                    tv1.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    tv2.setText(averagePriceorType);
                    if (checked == 1) {
                        layout.setBackgroundResource(R.drawable.map_tvbg_on2_v2);
                        tv1.setBackgroundResource(R.drawable.map_tvbg_on2);
                    }
                }
                break;
            case 3:
                if (MapType.equals("newmap") || MapType.equals("filternewmap")) {
                    view = View.inflate(context, R.layout.baidumap_marker_zoomin_2, null);
                    TextView name1 = (TextView) view.findViewById(R.id.baidumap_marker_zoomin_tv1);
                    TextView tv1 = (TextView) view.findViewById(R.id.overlay_bg);
                    LinearLayout ll = (LinearLayout) view.findViewById(R.id.secmap_rly);
                    TextView tv2 = (TextView) view.findViewById(R.id.secmap_tv);
                    name1.setVisibility(View.GONE);
                    tv1.setVisibility(View.GONE);
                    ll.setVisibility(View.VISIBLE);
                    tv2.setText(houseName);
                    if (checked == 1) {
                        tv2.setBackgroundResource(R.drawable.map_tvzoom2_off_2_check);
                    }
                } else if (MapType.equals("secmap")) {
                    view = View.inflate(context, R.layout.baidumap_marker_zoomout, null);
                    TextView tv1 = (TextView) view.findViewById(R.id.baidumap_marker_zoomout_tv1);
                    TextView tv2 = (TextView) view.findViewById(R.id.baidumap_marker_zoomout_tv2);
                    LinearLayout iv = (LinearLayout) view.findViewById(R.id.overlay_bg);
                    tv1.setText(houseName);

                    view = View.inflate(context, R.layout.map_sec_level3, null);
                    TextView tv_count = (TextView) view.findViewById(R.id.secmap_level3_count);
                    TextView tv_name = (TextView) view.findViewById(R.id.secmap_level3_name);
                    tv_count.setText(averagePriceorType);
                    tv_name.setText(houseName);
                    iv.setBackgroundResource(R.drawable.map_iv_sec_off2);
                    if (checked == 1) {
                        tv_count.setBackgroundResource(R.drawable.map_iv_sec_on2);
                        tv_name.setBackgroundResource(R.drawable.map_tv_sec_on);
                    }

                }
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * 判断地图缩放的图标标注处于的级数
     *
     * @return
     */
    public int changeZoom() {
        int result = 0;
        if (lastZoom <= level1) {
            result = 1;
        } else if (level1 < lastZoom && lastZoom <= level2) {
            result = 2;
        } else if (level2 < lastZoom) {
            result = 3;
        }
        return result;
    }

    /*************************************
     * Http访问
     *************************************/

    private HttpUtils httpUtils;

    /**
     * Downloads the city's project list. It does nothing while a dialog is open or an overlay
     * refresh is running. A "result" of 10000 replaces the stored rows for the city and then sends
     * NoNewData if none were stored, or 0 otherwise. Any other result code, a parse error or a
     * network failure sends message 2.
     */
    public void SendHttp(final String cityName) {
        if (loadingDialog == null) {
            if (!Overlay_Showing) {
                loadingDialog = new ProgressDialog().reateLoadingDialog(context);
                loadingDialog.show();
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        loadingDialog = null;
                    }
                });
                String url = IP.GETHOUSEINFO + MD5Utils.md5("fwapp") + "&cityName=" + cityName;
                httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        try {
                            // A body that is not a JSON object fails the cast or the parse and is
                            // caught below as a read failure.
                            JSONObject object = (JSONObject) new JSONTokener(result).nextValue();
                            if (object.getInt("result") == 10000) {
                                wingli_MapInfo info = gson.fromJson(result, wingli_MapInfo.class);
                                // Callers pass MyApplication.CurrentCityName as cityName, so the
                                // rows deleted and the rows saved belong to the same city.
                                dao.delete_houseInfo(MyApplication.CurrentCityName);
                                dao.Save_MapInfo(cityName, info);
                                if (dao.Get_houseNumber() == 0) {
                                    handler.sendEmptyMessage(NoNewData);
                                } else {
                                    handler.sendEmptyMessage(0);
                                }
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                        }
                    }
                });
            }
        }

    }

    /**
     * Downloads second-hand data for the current city, sending the update time the DAO holds.
     * Unlike SendHttp it has no guard, so it always opens a new progress dialog. The DAO is
     * updated only when rows or areaData is non-empty; an empty reply posts Exception_Msg with the
     * server's message instead. A result of 10000 sends message 0 in both cases.
     */
    private void RequestNetwork() {
        loadingDialog = new ProgressDialog().reateLoadingDialog(context);
        loadingDialog.show();
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadingDialog = null;
            }
        });
        String time = dao.Get_UpdataTime();
        String url = IP.GET_MAPSECHOUSEINFO + MD5Utils.md5("fwapp") + "&cityName=" + MyApplication.CurrentCityName + "&time=" + time + "&userPushToken=" + AppUtils.getJpushID(context);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                try {
                    JSONObject object = (JSONObject) new JSONTokener(result).nextValue();
                    /**
                     * datalist返回
                     */
                    if (object.getInt("result") == 10000) {
                        MapSecondHouseInfo mapSecondHouseInfo = gson.fromJson(result, MapSecondHouseInfo.class);
                        if (mapSecondHouseInfo.data.rows.size() > 0 || mapSecondHouseInfo.data.areaData.size() > 0) {
                            dao.Updata_SecData(mapSecondHouseInfo.data);
                        } else {
                            Message msg = new Message();
                            msg.what = Exception_Msg;
                            msg.obj = mapSecondHouseInfo.msg;
                            handler.sendMessage(msg);
                        }
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * 获取新房筛选数据
     */
    public void GetNewFilterHouse() {
        if (loadingDialog == null) {
            if (!Overlay_Showing) {
                loadingDialog = new ProgressDialog().reateLoadingDialog(context);
                loadingDialog.show();
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        loadingDialog = null;
                    }
                });
                String url = IP.GET_NEWHOUSE_FILTERTYPE_INFO + MD5Utils.md5("fwapp") + "&areaName=" + mapParams.getAreaName() +
                        "&houseType=" + mapParams.getHouseType() + "&cityName=" + mapParams.getCityName() + "&maxPrice=" + mapParams.getMaxPrice() +
                        "&minPrice=" + mapParams.getMinPrice() + "&orderBy=" + mapParams.getOrderBy() + "&impressionTag=" +mapParams.getImpressionTag();
                LogUtils.d(url);
                httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        try {
                            JSONObject object = (JSONObject) new JSONTokener(result).nextValue();
                            if (object.getInt("result") == 10000) {
                                wingli_MapInfo info = gson.fromJson(result, wingli_MapInfo.class);
                                dao.delete_houseInfo_filter(MyApplication.CurrentCityName);
                                dao.Save_MapInfo_filter(MyApplication.CurrentCityName, info);
                                handler.sendEmptyMessage(0);
                                if (dao.Get_houseNumber_filter() == 0) {
                                    handler.sendEmptyMessage(NoFilterData);
                                }
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                        }
                    }
                });
            }
        }
    }


    /*********************************
     * 回调接口
     ********************************/
    public interface CallBackListener {
        public void CallBackListener();
    }

    private CallBackListener callBackListener;

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * 获取登录用户是否收藏楼盘
     */
    public void getIsCollection(String houseids) {
        String url = IP.getIsCollection + MD5Utils.md5("fwapp") + "&houseId=" + houseids + "&userPushToken=" + userPushToken + "&userEncrypt=" + userEncrypt;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                try {
                    JSONObject object = (JSONObject) new JSONTokener(result).nextValue();
                    if (object.getInt("result") == 10000) {
                        Message message = new Message();
                        if (object.getInt("data") == 1) {
                            message.obj = 1;
                        } else {
                            message.obj = 0;
                        }
                        message.what = Show_Collection;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Re-queries the favourite state when the page resumes with the card open, for example after
     * the login screen or the favourite popup.
     */
    public void onResume() {
        if (detail.getVisibility() == View.VISIBLE) {
            getIsCollection(houseid);
        }
    }
}
