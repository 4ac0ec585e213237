/*
 * Shows a house card for a map marker. ShowBottonPopupWindow reads a serialized
 * wingli_MapInfo.Data from a Bundle, fills in the image, name, price, up to four tag chips and the
 * address, then asks the server for the favourite state. Tapping the image opens a detail page,
 * the star opens a favourite web dialog or the login screen, and the arrows pass the house id and
 * area name to a NextButtonOnClicked listener. Navigation runs as a chain: the click sets the end
 * point, navigation is initialised if needed, that triggers a location request, and the location
 * callback sets the start point and starts guidance. The loadingDialog field holds either the
 * progress dialog or the favourite dialog, so each one can dismiss or replace the other.
 */
package com.brarinor.fwapp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.LoginActivity;
import com.brarinor.fwapp.activity.SearchActivity2;
import com.brarinor.fwapp.activity.activity_detail;
import com.brarinor.fwapp.bean.WebInfo;
import com.brarinor.fwapp.bean.wingli_MapInfo;
import com.brarinor.fwapp.map.MapUtils;
import com.brarinor.fwapp.utils.BaiduNaviUtils;
import com.brarinor.fwapp.utils.Common;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 地图弹出窗
 */
public class Map_popuwindow extends RelativeLayout {

	private Gson gson;
    private InternetUtils internetUtils;
    private Dialog loadingDialog;
    /**
     * userEncrypt and userPushToken are read from preferences once, at construction, and reused in
     * every URL built later.
     */
    private String userEncrypt;
    private PopupWindow popupWindow2;
    /**
     * Only ShowBottonPopupWindow sets this, and every click handler reads it, so that method must
     * run before the user touches the card.
     */
    private wingli_MapInfo.Data myinfo;
    private String userPushToken;
    private final String TAG = "Map_popuwindow";
    


	@ViewInject(R.id.bg)
	private ImageView detail_bg;

	@ViewInject(R.id.name)
	private TextView detail_name;

	@ViewInject(R.id.price)
	private TextView detail_price;

	@ViewInject(R.id.collection)
	private ImageView detail_collection;

	@ViewInject(R.id.delete)
	private ImageView detail_delete;

	@ViewInject(R.id.iv_Navigation)
	private ImageView iv_Navigation;

	@ViewInject(R.id.btn_left_next)
	private Button leftNext;

	@ViewInject(R.id.btn_right_next)
	private Button rightNext;
	
	@ViewInject(R.id.linear_housetype)
	private LinearLayout linearHouseType;

	@ViewInject(R.id.houseAddress)
	private TextView houseAddress;
	
	@ViewInject(R.id.housePreferential)
	private ImageView detail_housePreferential;

	/**
	 * Must be set through setButtonOnClicked before either arrow button is clicked, since those
	 * handlers call it without a null check.
	 */
	NextButtonOnClicked buttonOnClicked;
	private BaiduNaviUtils naviUtils;
	private MapUtils mapUtils;

	public Map_popuwindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitUI();
	}

	private void InitUI() {

		// Passing this as the root attaches the layout to this RelativeLayout. The inject call
		// must come next so the @ViewInject fields point at the inflated views before InitListener
		// attaches listeners to them.
		View inflate = View.inflate(getContext(), R.layout.popuwindow_map, this);
		x.view().inject(this, inflate);
		gson = new Gson();
		internetUtils = new InternetUtils(getContext());
		userEncrypt = SharedPreferencesUtil.getString(getContext(), "userEncrype");
		userPushToken = SharedPreferencesUtil.getString(getContext(), "pushToken");
		mapUtils = new MapUtils(getContext(),true);
		detail_collection.setVisibility(View.INVISIBLE);
		// The context is cast to Activity, so this view can only be inflated inside an Activity.
		naviUtils = new BaiduNaviUtils((Activity) getContext(), "fwdata");

		InitListener();
	}

	private void InitListener() {
		mapUtils.SetonLocationListenner(new MapUtils.SetonLocationListenner() {
			@Override
			public void ReceiveLocation(BDLocation location) {
				naviUtils.setStartPoint(location.getLatitude(), location.getLongitude(),location.getAddrStr());
				// Guidance starts only once a location fix arrives, so the end point set by the
				// click and this start point are both in place.
				naviUtils.StartGuide();
				loadingDialog_close();
			}
		});
		naviUtils.setonInitSuccessListener(new BaiduNaviUtils.initSuccess() {
			@Override
			public void Success() {
				// This view's own client is asked each time, so the location callback above fires
				// even while another screen's request holds MyApplication.Location_Falg.
				mapUtils.FristLocationStrat();
			}

			@Override
			public void navigatorInitFail() {

			}
		});
		detail_collection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the login token fresh from preferences rather than from the cached field,
				// so a login after construction is noticed here.
				if (!SharedPreferencesUtil.getString(getContext(), "userEncrype").equals("")) {
					Show_centerPopupWindow(myinfo.houseId);
				} else{
					getContext().startActivity(new Intent(getContext(), LoginActivity.class));
				}

			}
		});
		iv_Navigation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This dialog is closed by the location callback in InitListener, after guidance
				// has started.
				loadingDialog_show();
				// lat and lng are strings on the data object, and Double.valueOf throws
				// NumberFormatException if either one is not numeric.
				double lat = Double.valueOf(myinfo.lat);
				double lng = Double.valueOf(myinfo.lng);
				naviUtils.setEndPoint(lat, lng, myinfo.address);
				// If navigation is already initialised, this goes straight to the location
				// request. Otherwise the InitNavi success callback makes the same request.
				if (naviUtils.isNaviInited()) {
					mapUtils.FristLocationStrat();
				} else {
					naviUtils.InitNavi();
				}
			}
		});

		detail_bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A housePreferentialId of 0 picks the plain house detail page, and any other
				// value picks the preferential page for that id. Both URLs add the md5 of "fwapp"
				// and the cached user tokens.
				String url = myinfo.housePreferentialId == 0 ? (IP.h5_housedetail + MD5Utils.md5("fwapp") + "&houseId=" + myinfo.houseId) + "&userEncrypt=" + userEncrypt
						+ "&userPushToken=" + userPushToken : (IP.toECPreferential+ MD5Utils.md5("fwapp") + "&appHousePreferentialId=" + myinfo.housePreferentialId) + "&userEncrypt=" + userEncrypt
								+ "&userPushToken=" + userPushToken;
				MyApplication.urlparam(getContext(), url);
				Intent intent = new Intent(getContext(),activity_detail.class);
				intent.putExtra("houseId", myinfo.houseId);
				intent.putExtra("title", myinfo.houseName);
				getContext().startActivity(intent);
			}
		});

		leftNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				buttonOnClicked.onLeftClick(myinfo.houseId,myinfo.areaName);
			}
		});

		rightNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				buttonOnClicked.onrightClick(myinfo.houseId,myinfo.areaName);
			}
		});

	}

	public void setButtonOnClicked(NextButtonOnClicked on) {
		this.buttonOnClicked = on;
	}


	/**
	 * Receives the current house id and its area name, passed as housename, from the left and
	 * right arrow buttons.
	 */
	public interface NextButtonOnClicked {
		void onLeftClick(String houseId,String housename);

		void onrightClick(String houseId,String housename);
	}

	@SuppressLint("NewApi")
	public void ShowBottonPopupWindow(Bundle bundle) {
		myinfo = (wingli_MapInfo.Data) bundle.getSerializable("info");
		//动态设置自己的位置
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_Navigation.getLayoutParams();
		int[] rules = params.getRules();
		// When SearchActivity2.daohang is true, the navigation icon is centred vertically with no
		// top margin. When it is false, the icon is pinned to the top with a 5dp margin converted
		// to pixels. In both branches the loop removes ALIGN_PARENT_TOP and CENTER_VERTICAL when
		// it finds their constants in the rules array, then adds the branch's own rule.
		if (SearchActivity2.daohang) {
			LogUtils.d("居中");

			for(int n:rules){
				if (RelativeLayout.ALIGN_PARENT_TOP==n) {
					params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
				}
				if (RelativeLayout.CENTER_VERTICAL==n) {
					params.removeRule(RelativeLayout.CENTER_VERTICAL);
				}
			}
		    params.topMargin=0;
		    params.addRule(RelativeLayout.CENTER_VERTICAL);
		}else{
			//靠顶
			for(int n:rules){
				if (RelativeLayout.ALIGN_PARENT_TOP==n) {
					params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
				}
				if (RelativeLayout.CENTER_VERTICAL==n) {
					params.removeRule(RelativeLayout.CENTER_VERTICAL);
				}
			}
		    params.topMargin= DensityUtil.dip2px(getContext(), 5);
		    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
	     iv_Navigation.setLayoutParams(params);
		x.image().bind(detail_bg, myinfo.bigPicUrl);
		detail_bg.setScaleType(ImageView.ScaleType.FIT_XY);
		detail_name.setText(myinfo.houseName);
		detail_price.setText(String.valueOf(myinfo.price));
		detail_price.setTextColor(Color.parseColor("#FD5900"));
		String[] split = Common.convertStrToArray2(myinfo.impressionTag);
		// The card is reused across markers, so the previous tag chips are removed before the new
		// ones are added.
		if (linearHouseType.getChildCount()>0) {
			linearHouseType.removeAllViewsInLayout();
		}
		// Only the first four tags become chips. With six tags, for example, indexes 4 and 5 are
		// skipped.
		for (int i = 0; i < split.length; i++) {
			if (i<4) {
				TextView t =new TextView(x.app());
				setTextProperty(t);
				t.setText(split[i]);
				linearHouseType.addView(t);
			}
		}
		
		houseAddress.setText(TextUtils.isEmpty(myinfo.address)?"":myinfo.address);
		// This starts an asynchronous GET, so the card is already filled in when the reply
		// arrives.
		getIsCollection(myinfo.houseId);
	}
	
	public  void setTextProperty(TextView view) {
		// The margins and padding are raw pixels, while setTextSize(10) is in scaled pixels.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setMargins(4, 2, 4, 2);
		view.setPadding(10, 2, 10, 2);
		view.setBackgroundResource(R.drawable.btn_yello_outline1);
		view.setTextColor(Color.parseColor("#ffa030"));
		view.setTextSize(10);
		view.setSingleLine();
		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(layout);
	} 

	@SuppressLint("NewApi")
	public void Show_centerPopupWindow(String id) {
		// Closes any dialog held in loadingDialog, including a navigation progress dialog, before
		// the favourite dialog takes its place.
		dismissPopupWindow2();
		final MyWebView wv = new MyWebView(getContext());
		wv.SetOnWebViewClickedListener(new MyWebView.OnWebViewClickedListener() {

			@Override
			public void showToast(String msg) {
				WebInfo fromJson = gson.fromJson(msg, WebInfo.class);
				// The page reports back through JSON messages. Type "closedy" or "dyok" closes the
				// dialog, and any other type is ignored.
				if (fromJson.type.equals("closedy")||fromJson.type.equals("dyok")) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
		});
		String url=IP.showEnshrine+"&userEncrypt="+userEncrypt+"&userPushToken="+userPushToken+"&housesIds="+id;
		String urlparam = MyApplication.urlparam(getContext(), url);
		int widthPixels = ScreenUtil.getScreenWidth(getContext());
		// The dialog is two thirds of the screen width, so a 1080 px screen gives 720 px. Its
		// height is fixed at 275dp.
		int scrcommonwidth = widthPixels * 2 / 3;
		wv.setBackground(getContext().getResources().getDrawable(R.drawable.round_weichat));
		loadingDialog = new Dialog(getContext(), R.style.lode_dialog);
		loadingDialog.setCanceledOnTouchOutside(true);
		loadingDialog.setContentView(wv, new LinearLayout.LayoutParams(scrcommonwidth, DensityUtil.dip2px(getContext(), 275)));
		loadingDialog.show();
		wv.SetUrl(urlparam);
	}

	private void dismissPopupWindow2() {
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public void getIsCollection(final String houseId) {

		// The endpoint path ends with the md5 of "fwapp", and the house id and both tokens are
		// sent as query parameters.
		String md5 = MD5Utils.md5("fwapp");
		String url = IP.getIsCollection + md5;
		HashMap<String, String> params = new HashMap<>();
		params.put("houseId", houseId);
		params.put("userPushToken", userPushToken);
		params.put("userEncrypt", userEncrypt);
		internetUtils.Send_http_get(url, params, new InternetUtils.Callback() {

			@Override
			public void onSuccess(String result, boolean isJson) {
				if (isJson) {
					try {
						JSONObject obj = (JSONObject) new JSONTokener(result).nextValue();
						detail_collection.setVisibility(View.INVISIBLE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}
		},false);
	}
	
	/**
     * 展示等待对话框
     */
	public void loadingDialog_show() {
		// This replaces whatever loadingDialog held, so loadingDialog_close later dismisses only
		// this newest dialog.
		loadingDialog = new ProgressDialog().reateLoadingDialogs(getContext(), "正在启动导航…");
		loadingDialog.show();
	}

	/**
	 * 取消对话框显示
	 */
	public void loadingDialog_close() {
		// The field is cleared only when the dialog was showing, so a dialog that is already
		// hidden stays referenced.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}
}
