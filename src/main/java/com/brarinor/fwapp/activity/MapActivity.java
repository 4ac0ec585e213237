/*
 * Shows housing projects for the current city on a map. onCreate downloads the city's project list
 * over HTTP into MapDao, and the main-thread handler then pans to the project nearest the map
 * centre. Each time the map finishes loading, moving or zooming, initOverlay redraws the markers
 * returned by the DAO for the visible corners and the marker level, which is derived from zoom.
 * Tapping a marker or choosing a search result marks that project as checked in the DAO, redraws
 * it highlighted, centres it and opens a bottom card that leads to a web detail page or a
 * favourites popup. Tapping the map or the card's close icon clears the selection.
 */
package com.brarinor.fwapp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.bean.HouseEntity;
import com.brarinor.fwapp.bean.WebInfo;
import com.brarinor.fwapp.bean.wingli_MapInfo;
import com.brarinor.fwapp.dao.MapDao;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.ThreadManager;
import com.brarinor.fwapp.view.MyOrientationListener;
import com.brarinor.fwapp.view.MyWebView;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.SearchPopupWindow;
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

public class MapActivity extends SwipeBackActivity implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapLoadedCallback ,BaiduMap.OnMapClickListener {

	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.bmapView)
	private MapView mMapView;
	@ViewInject(R.id.title_bar_right_icon1)
	private ImageView title_bar_right_icon1;
	@ViewInject(R.id.RelativeLayout1)
	private RelativeLayout RelativeLayout1;
	@ViewInject(R.id.mylocation)
	private Button mylocation;
	@ViewInject(R.id.background)
	private ImageView background;
	@ViewInject(R.id.title_line_top)
	private View title_line_top;
	private BaiduMap mBaiduMap;

	private BitmapUtils bitmapUtils;
	private Gson gson;
	private MapDao dao;
	/**
	 * Marker style used by inflate: 1 shows the name-only layout and 2 shows the name-and-price
	 * layout. changeZoom recomputes it after each finished map move, and the DAO query also
	 * receives it.
	 */
	private int level;
	// 定位相关
	private LocationClient mLocClient;
	/**
	 * Last fix stored by the location listener. The orientation callback republishes these values
	 * with every new heading, so until the first fix arrives they stay at 0.0.
	 */
	private double mCurrentLantitude;
	private double mCurrentLongitude;
	private float mCurrentRadius;
	public MyLocationListenner myListener = new MyLocationListenner();
	private BitmapDescriptor mCurrentMarker;
	private MyOrientationListener myOrientationListener;
	private float mXDirection;
	private String addrStr;
	private String province;// 省
	private String city;// 市
	private String district;// 区/县
	// 地图缩放比例
	private int Zoom_Max = 19;
	private int Zoom_Min = 16;
	private int Zoom_lv = 17;
	// 地图状态
	private Boolean Overlay_Showing = false;

	private HttpUtils httpUtils;
	private String userEncrypt;
	private String userPushToken;

	/**
	 * Non-null while a download's progress dialog is shown. SendHttp uses it as a guard, so a
	 * second request is refused until the dialog is dismissed and its listener resets this field.
	 */
	public Dialog loadingDialog;
	private SearchPopupWindow pWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		dao = new MapDao(this, "");
		gson = new Gson();
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		internetUtils = new InternetUtils(this);

		// 判断网络情况
		if (internetUtils.getNetConnect()) {
			SendHttp(MyApplication.CurrentCityName);
		} else {
			handler.sendEmptyMessage(Handler_NoInternet);
		}

		ViewUtils.inject(this);
		RelativeLayout1.setBackgroundResource(R.color.title_bar_color);
		RelativeLayout1.getBackground().setAlpha(255);
		title_bar_centre.setText("地图找房");
		title_bar_right_icon1.setVisibility(View.VISIBLE);
		title_bar_right_icon1.setImageResource(R.drawable.icon_search);
		title_bar_leftback.setVisibility(View.VISIBLE);

		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		mMapView.removeViewAt(1);

		mBaiduMap = mMapView.getMap();

		// Clamps zoom to 16..19, so changeZoom only ever sees values in that range.
		mBaiduMap.setMaxAndMinZoomLevel(Zoom_Max, Zoom_Min);
		mBaiduMap.setOnMapStatusChangeListener(this);// 设置地图状态回调
		mBaiduMap.setOnMarkerClickListener(this);// 设置标注的监听
		mBaiduMap.setOnMapLoadedCallback(this);// 设置地图加载回调
		mBaiduMap.setOnMapClickListener(this);// 设置地图点击回调

		// 定位初始化
		mCurrentMarker = null;
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// NORMAL mode with direction enabled and the default icon, because mCurrentMarker is null.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
		
		Rest_Map();
		
		// Matches the starting zoom of Zoom_Min set by Rest_Map, which changeZoom would also map
		// to 1.
		level = 1;
		// Orientation updates start immediately. InitMapLocation only configures the client, and
		// location requests start only from the locate button.
		InitMyOrientation();
		myOrientationListener.start();
		InitMapLocation();

		// Read once here for the favourites popup. The card's detail click re-reads them, so a
		// login made after onCreate is picked up there.
		userEncrypt = SharedPreferencesUtil.getString(this,
				"userEncrype");
		userPushToken = SharedPreferencesUtil.getString(this,
				"pushToken");
	}

	/**
	 * True only when no location request is pending and the network is connected.
	 * onReceiveLocation clears the pending flag after a fix.
	 */
	public Boolean Flag() {
		if (MyApplication.Location_Falg || !internetUtils.getNetConnect()) {
			return false;
		} else {
			return true;
		}
	}

	@OnClick({ R.id.title_bar_leftback, R.id.title_bar_right_icon1,
			R.id.mylocation })
	public void chick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_leftback:
			finish();
			break;
		case R.id.title_bar_right_icon1:
			// Any previous search popup is dismissed before a new one is built, so only one is
			// open at a time.
			close();
			pWindow = new SearchPopupWindow(this, title_line_top , "map");
			pWindow.SetOnListItemClick(new SearchPopupWindow.OnListItemClick() {
				@Override
				public void OnItemClick(final HouseEntity.Data.HouseList item) {
						// The chosen item travels as a more2search message, so handleMessage does
						// the selection, map move and card work.
						Message msg = new Message();
						msg.what = more2search;
						msg.obj = item;
						handler.sendMessage(msg);
					}
			});
			break;
		case R.id.mylocation:
			if(Flag()){
			// Set before starting, so further taps are refused by Flag until the listener has
			// received a fix.
			MyApplication.Location_Falg = true;
			mBaiduMap.setMyLocationEnabled(true);
			mLocClient.start();
			}else{
				Toast.makeText(MapActivity.this, "定位失败...", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void close(){
		if (pWindow != null && pWindow.isShowing()) {
			pWindow.dismiss();
			pWindow = null;
		}
	}
	
	float lastZoom;
	/**
	 * Maps the last finished zoom to a marker level: lastZoom 16.8 is <= 17 and gives 1, while
	 * 18.2 gives 2. Within the clamped zoom range the result is always 1 or 2.
	 */
	public int changeZoom() {
		int flag = 0;
		if (lastZoom <= Zoom_lv) {
			flag = 1;
		} else if(Zoom_lv < lastZoom) {
			flag = 2;
		}
		return flag;
	}

	/**
	 * 发送请求更新数据
	 */
	public void SendHttp(final String cityName) {
		// Skipped while a download's dialog is up or markers are being drawn, so the DAO is not
		// rewritten mid-redraw.
		if (loadingDialog == null && !Overlay_Showing) {
			loadingDialog = new ProgressDialog().reateLoadingDialog(this);
			loadingDialog.show();
			loadingDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							loadingDialog = null;
						}
					});

			// Any 市 in the name is stripped and then exactly one is appended, so a name typed with
			// or without the suffix produces the same query.
			String path = "http://house.example/app/fwapp/map/getMap.htm?appType=android"
					+ "&ukey=" + MD5Utils.md5("your-app-key")
					+ "&cityName="
					+ cityName.replace("市", "") + "市";
			LogUtils.d(path);
			httpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// 读取数据异常
					handler.sendEmptyMessage(2);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					try {
						JSONTokener jsonParser1 = new JSONTokener(result);
						JSONObject weatherInfo1 = (JSONObject) jsonParser1
								.nextValue();
						// Only result code 10000 counts as success. Any other code, an HTTP
						// failure or a parse error all end as message 2, which closes the dialog
						// with an error toast.
						int httpResule = weatherInfo1.getInt("result");
						if (httpResule == 10000) {
							wingli_MapInfo wingli_MapInfo = gson.fromJson(
									result, wingli_MapInfo.class);
							// The stored house data is cleared through delete_houseInfo before the
							// new response is saved under cityName. Message 0 then moves the map
							// to the data just saved.
							dao.delete_houseInfo("");
							dao.Save_MapInfo(cityName, wingli_MapInfo);
							// 数据已更新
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
	}

	/**
	 * 初始化mark
	 */
	public synchronized void initOverlay() {
		// synchronized together with the flag lets at most one redraw be queued. A request
		// arriving while one runs is dropped, not deferred.
		if (!Overlay_Showing) {
			Overlay_Showing = true;
			ThreadManager.getPoolProxy().execute(new Runnable() {
				@Override
				public void run() {
					// The flag is cleared however the drawing ends, so a later change draws again.
					try {
						// Every overlay is removed, including a highlighted marker. The highlight
						// comes back only through the DAO's checked field on each row.
						mBaiduMap.clear();

						// Index 0 is the top-left and index 1 the bottom-right corner of the
						// visible area. The DAO gets them together with the map centre and level.
						List<LatLng> xy = getXY();
						List<wingli_MapInfo.Data> info = dao.Get_houseInfo(
								mBaiduMap.getMapStatus().target, level, xy);
						for (int i = 0; i < info.size(); i++) {
							View vi = inflate(info.get(i).houseName,
									info.get(i).checked, info.get(i).price);

							Bundle extraInfo = new Bundle();
							extraInfo.putString("houseId", info.get(i).houseId);
							extraInfo.putString("houseName", info.get(i).houseName);
							extraInfo.putString("price", info.get(i).price);
							extraInfo.putString("bigPicUrl", info.get(i).bigPicUrl);
							extraInfo.putString("houseType", info.get(i).houseType);
							extraInfo.putString("housingType",info.get(i).housingType);
							extraInfo.putInt("housePreferentialId", info.get(i).housePreferentialId);
							extraInfo.putInt("id", info.get(i).id);
							// 以自定义 View 构建 marker 图层
							BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(vi);
							// lat and lng are strings parsed with Float.valueOf. A
							// NumberFormatException ends the loop early, and the finally block
							// still clears the flag.
							LatLng llA = new LatLng(Float.valueOf(info.get(i).lat),
									Float.valueOf(info.get(i).lng));
							OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
									.zIndex(9).extraInfo(extraInfo);
							mBaiduMap.addOverlay(ooA);
							// The descriptor is released once the overlay has been added.
							// onMarkerClick follows the same order.
							bdA.recycle();
						}
					} finally {
						Overlay_Showing = false;
					}
				}
			});
		}
	}

	/**
	 * 获取可视区域左上角和右下角的经纬度
	 * @return
	 */
	public List<LatLng> getXY() {
		// 获取两个点的像素
		Point point = new Point();
		point.x = (int) mMapView.getX();
		// The top edge comes from the title bar layout's y rather than the map's, so the queried
		// area starts at the title bar.
		point.y = (int) RelativeLayout1.getY();// 获取界面顶部的点
		
		Point point1 = new Point();
		point1.x = (int) mMapView.getX() + mMapView.getWidth();
		point1.y = (int) mMapView.getY() + mMapView.getHeight();// 获取界面右下角的点

		// 将像素转换成百度的经纬度
		Projection projection = mBaiduMap.getProjection();
		LatLng screenLocation = projection.fromScreenLocation(point);
		LatLng screenLocation1 = projection.fromScreenLocation(point1);
		
		List<LatLng> list = new ArrayList<LatLng>();
		list.add(screenLocation);
		list.add(screenLocation1);
		return list;
	}
	
	public void Rest_Map() {
		// Pixel centre of the map view, used as the screen point where the target coordinate is
		// placed.
		Point point = new Point(mMapView.getWidth() / 2, mMapView.getHeight() / 2);
		LatLng latLng;
		if(SharedPreferencesUtil.getBoolean(this, "DownCity")){
			latLng = dao.get_CityLatLng(MyApplication.CurrentCityName);
		}else{
			 latLng = new LatLng(23.165110, 113.338121);
		}
		
		latLng = new LatLng(23.165110, 113.338121);
		// Animates to the fixed coordinate at Zoom_Min with no tilt.
		MapStatus mMapStatus = new MapStatus.Builder().target(latLng)
				.zoom(Zoom_Min).overlook(0)// 0到-45
				.targetScreen(point).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
	}
	
	/**
	 * 延迟后将地图移动到指定位置
	 * time 延迟
	 * latLng 坐标
	 * zoom 地图缩小比例
	 */
	public void setMapStatus(final int time , final LatLng latLng , final float zoom){
		
		// Runs on the UI thread; onDestroy drops a move still waiting.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The centre is measured when the runnable runs, after the delay, so it uses the
				// view's size at that moment.
				Point point = new Point(mMapView.getWidth() / 2,mMapView.getHeight() / 2);
				MapStatus mMapStatus = new MapStatus.Builder().target(latLng)
						.zoom(zoom).overlook(0).targetScreen(point).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				mBaiduMap.animateMapStatus(mMapStatusUpdate);
			}
		}, time);
	}

	/**
	 * 设置方向监听
	 */
	public void InitMyOrientation() {
		// 初始化方向感应器
		myOrientationListener = new MyOrientationListener(this);
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
					@Override
					public void onOrientationChanged(float x) {
						// The heading is truncated to whole degrees, so 123.7 becomes 123, and is
						// republished with the last known position and accuracy.
						mXDirection = (int) x;

						// 构造定位数据
						MyLocationData locData = new MyLocationData.Builder()
								.accuracy(mCurrentRadius)
								// 此处设置开发者获取到的方向信息，顺时针0-360
								.direction(mXDirection)
								.latitude(mCurrentLantitude)
								.longitude(mCurrentLongitude).build();
						// 设置定位数据
						mBaiduMap.setMyLocationData(locData);
					}
				});
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {
		// Zoom is read from the map rather than the argument. level is updated before initOverlay
		// so the new markers use the matching layout.
		MapStatus st =mBaiduMap.getMapStatus(); 
		lastZoom = st.zoom;
		level = changeZoom();
		initOverlay();
		
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
	}

	private MyLocationConfiguration.LocationMode mCurrentMode;

	/**
	 * 标记点击回调
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Replaces the tapped marker with a highlighted copy at the same position. It records the
		// selection in the DAO so later redraws keep it, recentres at the current zoom and opens
		// the card. Returning true consumes the tap.
		LatLng position = marker.getPosition();
		
		float zoom = mBaiduMap.getMapStatus().zoom;
		
		Bundle info = marker.getExtraInfo();
		dao.ChangeHouseInfo(info.getString("houseId"));
		// Checked is forced to 1 so the highlighted background is used. The layout still follows
		// the current level.
		View vi = inflate(info.getString("houseName"), 1,info.getString("price"));
		BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(vi);
		// mark的位置
		OverlayOptions ooA = new MarkerOptions().position(position).icon(bdA)
				.zIndex(9).extraInfo(info);

		mBaiduMap.addOverlay(ooA);
		bdA.recycle();
		// The old marker is removed only after its replacement has been added.
		marker.remove();

		setMapStatus(0, position, zoom);
		
		/**
		 * 显示下方弹出框
		 */
		ShowBottonPopupWindow(info);
		return true;
	}

	private PopupWindow popupWindow;

	/**
	 * Expects the bundle keys that initOverlay stores: houseId, houseName, price, bigPicUrl,
	 * houseType, housingType and housePreferentialId. housingType must not be null because equals
	 * is called on it.
	 */
	public void ShowBottonPopupWindow(final Bundle info) {
		dismissPopupWindow();
		View popu = View.inflate(this, R.layout.popuwindow_map, null);
		ImageView bg = (ImageView) popu.findViewById(R.id.bg);
		ImageView delete = (ImageView) popu.findViewById(R.id.delete);
		TextView name = (TextView) popu.findViewById(R.id.name);
		ImageView flag = (ImageView) popu.findViewById(R.id.flag);
		TextView price = (TextView) popu.findViewById(R.id.price);
		TextView houseType = (TextView) popu.findViewById(R.id.houseType);
		ImageView collection = (ImageView) popu.findViewById(R.id.collection);
		ImageView housePreferential = (ImageView) popu.findViewById(R.id.housePreferential);
		
		// The offer icon is shown only for a non-zero housePreferentialId.
		if(info.getInt("housePreferentialId") == 0){
			housePreferential.setVisibility(View.GONE);
		}else{
			housePreferential.setVisibility(View.VISIBLE);
		}
		
		bitmapUtils.display(bg, info.getString("bigPicUrl"));
		bg.setScaleType(ImageView.ScaleType.FIT_XY);

		String housingType = info.getString("housingType");
		// The two known housing types get a badge, and any other value hides the badge but keeps
		// its space.
		if (housingType.equals("ZUNGUI_HOUSE")) {
			name.setText(info.getString("houseName"));
			flag.setBackgroundResource(R.drawable.zun);
		} else if (housingType.equals("TEJIA_HOUSE")) {
			name.setText(info.getString("houseName"));
			flag.setBackgroundResource(R.drawable.te);
		} else {
			name.setText(info.getString("houseName"));
			flag.setVisibility(View.INVISIBLE);
		}

		price.setText(Html.fromHtml("均价：<font color=\"#ffa030\">"+ info.getString("price") + "</font>"));
		houseType.setText("主推户型：" + info.getString("houseType"));

		bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userEncrypt = SharedPreferencesUtil.getString(MapActivity.this,"userEncrype");
				String userPushToken = SharedPreferencesUtil.getString(MapActivity.this,"pushToken");

				String path;
				int housePreferentialId = info.getInt("housePreferentialId");
				// An id of 0 opens the project detail page by houseId. Any other id opens the
				// offer page for that id instead.
				if (housePreferentialId == 0) {
					path = "http://house.example/app/fwwap/house/housedetail.htm"
							+ "?appType=android"
							+ "&ukey=" + MD5Utils.md5("your-app-key")
							+ "&houseId="
							+ info.getString("houseId")// 楼盘ID
							+ "&userEncrypt="
							+ userEncrypt
							+ "&userPushToken="
							+ userPushToken;
				} else {
					path = "http://house.example/app/fwwap/house/toECPreferential.htm?appType=android"
							+ "&ukey=" + MD5Utils.md5("your-app-key")
							+ "&appHousePreferentialId="
							+ housePreferentialId
							+ "&userEncrypt="
							+ userEncrypt
							+ "&userPushToken=" + userPushToken;
				}
				// The final URL goes through MyApplication.urlparam and is handed to
				// WebViewActivity as the url extra.
				path = MyApplication.urlparam(MapActivity.this, path);
				Intent intent =new Intent(MapActivity.this, WebViewActivity.class);
				intent.putExtra("url", path);
				startActivity(intent);
			}
		});

		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the card also clears the stored selection and redraws, so no marker
				// stays highlighted.
				dismissPopupWindow();
				dao.CancelClickHouse();
				initOverlay();
			}
		});

		final String houseId = info.getString("houseId");
		collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty stored key is treated as not logged in, and the login screen opens
				// instead of the favourites popup.
				if (!SharedPreferencesUtil.getString(MapActivity.this,"userEncrype").equals("")) {
					Show_centerPopupWindow(houseId);
				} else {
					Intent intent = new Intent(MapActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		// Full width and a third of the screen height, anchored to the bottom. Outside touches do
		// not dismiss it.
		int h1 = ScreenUtil.getScreenHeight(this) / 3;
		popupWindow = new PopupWindow(popu, ViewGroup.LayoutParams.MATCH_PARENT, h1);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAtLocation(mMapView, Gravity.BOTTOM, 0, 0);
	}

	private PopupWindow popupWindow2;

	/**
	 * 收藏功能框
	 */
	@SuppressLint("NewApi")
	public void Show_centerPopupWindow(String houseId) {
		// The page reports events to showToast as JSON. The types closedy and dyok close the popup
		// through the handler's close_popu2 message.
		dismissPopupWindow2();
		MyWebView myWebView = new MyWebView(this);
		myWebView.SetOnWebViewClickedListener(new MyWebView.OnWebViewClickedListener() {
			@Override
			public void showToast(String message) {
				LogUtils.d("中间订阅框:" + message);
				WebInfo webInfo = gson.fromJson(message, WebInfo.class);
				if (webInfo.type.equals("closedy") || webInfo.type.equals("dyok")) {
					handler.sendEmptyMessage(close_popu2);
				}
			}
		});

		String path = "http://house.example/app/fwwap/house/showEnshrine.htm"
				+ "?appType=android&ukey="
				+ "&userEncrypt="
				+ userEncrypt
				+ "&userPushToken="
				+ userPushToken
				+ "&housesIds="
				+ houseId;
		path = MyApplication.urlparam(this, path);

		// Two thirds of the screen width and 275 dp high, centred over the map. An outside tap
		// dismisses it because it is focusable and outside-touchable.
		int w3 = ScreenUtil.getScreenWidth(this) * 2 / 3;
		myWebView.setBackground(getResources().getDrawable(R.drawable.round_weichat));
		popupWindow2 = new PopupWindow(
				myWebView,
				w3,
				DensityUtil.dip2px(this, 275));
		popupWindow2.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.setFocusable(true);
		popupWindow2.showAtLocation(mMapView, Gravity.CENTER, 0, 0);
		// The dim background is shown while the popup is open, and the dismiss listener hides it
		// again.
		background.setVisibility(View.VISIBLE);
		myWebView.SetUrl(path);
		popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				background.setVisibility(View.GONE);
			}
		});
	}

	private void dismissPopupWindow2() {
		// The field is nulled only when the popup was showing. dismissPopupWindow follows the same
		// rule.
		if (popupWindow2 != null && popupWindow2.isShowing()) {
			popupWindow2.dismiss();
			popupWindow2 = null;
		}
	}

	private void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Builds the marker view for the current level: level 1 shows only the name and level 2 adds
	 * the price. Checked 1 swaps in the highlighted background. Any other level returns null.
	 */
	private View inflate(String Name, int Checked, String Price) {
		View view = null;
		switch (level) {
		case 1:
			view = View.inflate(this, R.layout.baidumap_marker_zoomin, null);
			TextView name = (TextView) view.findViewById(R.id.baidumap_marker_zoomin_tv1);
			ImageView overlay_bg = (ImageView) view.findViewById(R.id.overlay_bg);
			name.setText(Name);

			if (Checked == 1) {
				overlay_bg.setBackgroundResource(R.drawable.marker2_new01);
			}
			break;
		case 2:
			view = View.inflate(this, R.layout.baidumap_marker_zoomout, null);
			TextView name2 = (TextView) view.findViewById(R.id.baidumap_marker_zoomout_tv1);
			TextView price = (TextView) view.findViewById(R.id.baidumap_marker_zoomout_tv2);
			ImageView overlay_bg2 = (ImageView) view.findViewById(R.id.overlay_bg);
			name2.setText(Name);
			price.setText(Html.fromHtml("均价：<font color=\"#ffa030\">" + Price+ "</font>"));
			if (Checked == 1) {
				overlay_bg2.setBackgroundResource(R.drawable.marker1_new01);
			}
			break;
		}
		return view;
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix or a destroyed map view only shows a toast. The client is not stopped,
			// and Location_Falg stays set.
			if (location == null || mMapView == null) {
				handler.sendEmptyMessage(Handler_Location);
				return;
			}
			mCurrentLantitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();
			mCurrentRadius = location.getRadius();

			addrStr = location.getAddrStr();
			province = location.getProvince();
			city = location.getCity();
			district = location.getDistrict();

			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(mCurrentRadius)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(mXDirection).latitude(mCurrentLantitude)
					.longitude(mCurrentLongitude).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			
			// Centres on the fix at zoom 18, inside the 16..19 clamp.
			setMapStatus(0, new LatLng(mCurrentLantitude,mCurrentLongitude), 18);
			
			// Stopping after the first fix makes the 1000 ms scan span yield one update per tap.
			// Clearing the flag lets Flag accept the next tap.
			mLocClient.stop();
			MyApplication.Location_Falg = false;
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 设置定位图标
	 */
	public void InitMapLocation() {
		// Only configures the client. bd09ll coordinates match the map, addresses are requested,
		// and start happens in the locate-button handler.
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);// 返回地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向

		option.setScanSpan(1000);// 设置定位请求的间隔

		mLocClient.setLocOption(option);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		// Location updates, the location layer and orientation updates are all stopped when the
		// activity leaves the screen.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		if (myOrientationListener != null) {
			myOrientationListener.stop();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Queued messages and delayed map moves are removed before the map view is destroyed and
		// nulled. The stored selection is cleared.
		handler.removeCallbacksAndMessages(null);
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		if (dao != null) {
			dao.CancelClickHouse();
		}
		super.onDestroy();
	}

	private InternetUtils internetUtils;
	/**
	 * Message codes: 0 means data saved, 2 means load error, 1 means no network, 4 means location
	 * failure, 5 closes the favourites popup and 6 carries a search result.
	 */
	public final int Handler_NoInternet = 1;
	public final int Handler_Location = 4;
	public final int close_popu2 = 5;
	public final int more2search = 6;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Handler_NoInternet:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
					Toast.makeText(MapActivity.this, "网络异常，请稍后再试...",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 0:
				// 数据已更新，移动到最近的楼盘
				setMapStatus(300, dao.find_nearby_latlng(mBaiduMap.getMapStatus().target), Zoom_Min);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				break;
			case Handler_Location:
				Toast.makeText(MapActivity.this, "定位失败，请检查网络...", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// 读取数据异常
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
					Toast.makeText(MapActivity.this, "读取数据异常，请稍后再试...",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case close_popu2:
				dismissPopupWindow2();
				break;
			case more2search:
				close();
				final HouseEntity.Data.HouseList item  = (HouseEntity.Data.HouseList) msg.obj;
				
				// The selection keeps the current zoom. The bundle read from the DAO must contain
				// lat and lng strings, which are parsed as double before the move, redraw and
				// card.
				float zoom = mBaiduMap.getMapStatus().zoom;
				dao.ChangeHouseInfo(item.houseId);
				Bundle info = dao.Get_houseInfo2Bundle(item.houseId);
				LogUtils.d("info="+info.getString("houseName"));
				setMapStatus(0,new LatLng(Double.valueOf(info.getString("lat")),Double.valueOf(info.getString("lng"))),zoom);
				initOverlay();
				
				ShowBottonPopupWindow(info);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onMapLoaded() {
		// The first markers are drawn once the map has loaded.
		initOverlay();
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// A tap on empty map closes the card, clears the selection and redraws without a
		// highlight.
		dismissPopupWindow();
		dao.CancelClickHouse();
		initOverlay();
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		// Returning false leaves point-of-interest taps to the map's default handling.
		return false;
	}
}
