/*
 * Shows one housing project across three swipeable tabs: basic info, facilities and album, after
 * fetching its data as JSON with a GET request built from the houseId extra. onCreate reads the
 * sharing texts and the start tab from the Intent, queues share setup on the handler and starts
 * the request. The response fills lists, a picture map and facility strings that initViewPage
 * packs into Bundles for the three fragments. A red cursor under the tab titles slides one tab
 * width per page change. The handler is the hub for load states, share results, the subscribe
 * popup and closing the screenshot popup, while collecting runs through a web page in a popup
 * whose result updates the icon and the static activity_detail.isEnshrine flag.
 */
package com.brarinor.fwapp.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.MessageCenterAdapter;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.HouseDataBean;
import com.brarinor.fwapp.bean.WebInfo;
import com.brarinor.fwapp.fragment.FacilityFragment;
import com.brarinor.fwapp.fragment.HouseInfoFragment;
import com.brarinor.fwapp.fragment.PictureShowFragment;
import com.brarinor.fwapp.fragment.PictureTypeFragment;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.utils.ShareUtils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.MyWebView;
import com.brarinor.fwapp.view.ScreenShotPopupWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：楼盘信息
 */
public class HouseInfoActivity extends BaseActivity1 {
	private Bundle bundle;
	private InternetUtils internetUtils;// 网络工具
	private HttpUtils httpUtils;// XUtils组件
	/**
	 * Width in pixels of the redline drawable, measured in initImageView.
	 */
	private int bmpW;// 底部线宽度
	/**
	 * one is the distance between the cursor positions of neighbouring tabs, so the cursor for tab
	 * i sits at one * i.
	 */
	private int one, two;
	private String url;
	private String title = "";
	/**
	 * Left margin that centres the cursor inside the first third of the screen.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Tab the cursor currently sits under; onPageSelected uses it as the start of the slide before
	 * overwriting it.
	 */
	private int currIndex = 0;// 当前页卡编号
	private MessageCenterAdapter adapter;
	/**
	 * Holds the three info lists in the order basic, sales, address and is passed to
	 * HouseInfoFragment under "list".
	 */
	private List mList = new ArrayList<>();
	private List<HouseDataBean.Data.HouseDataList> houseDataLists = new ArrayList<HouseDataBean.Data.HouseDataList>();
	private List<HouseDataBean.Data.SalesDataList> salesDataLists = new ArrayList<HouseDataBean.Data.SalesDataList>();
	private List<HouseDataBean.Data.AddressDataList> addressDataLists = new ArrayList<HouseDataBean.Data.AddressDataList>();
	private ArrayList<String> typename = new ArrayList<String>();
	/**
	 * Pictures grouped under the keys of the response's allpic map, passed to the album tab.
	 */
	private Map<String, List<HouseDataBean.Data.Allpic>> map = new HashMap<String, List<HouseDataBean.Data.Allpic>>();
	private HouseDataBean bean;
	@ViewInject(R.id.cursor)
	private ImageView imageView;
	@ViewInject(R.id.textview_houseinfo)
	private TextView textview_houseinfo;
	@ViewInject(R.id.textview_device)
	private TextView textview_device;
	@ViewInject(R.id.textview_album)
	private TextView textview_album;
	@ViewInject(R.id.tv_buildingstitle)
	private TextView textView_title; //楼盘标题
	@ViewInject(R.id.houseinfo_viewPager)
	private ViewPager viewPager;
	private Bundle mBundle;
	private Bundle housedataBundle;
	View view;
	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.iv_Collection)
	private ImageView imageView_collection;
	@ViewInject(R.id.iv_Share)
	private ImageView imageView_share;
	private String houseId = "";
	/**
	 * Tab to open first: 0 basic info, 1 facilities, 2 album, taken from the "PageTag" extra.
	 */
	private int pageTag =0;
	/**
	 * 1 when the project is collected, 0 otherwise; seeded from activity_detail.isEnshrine and
	 * updated from the popup result.
	 */
	private int isEnshrines;
	private String ip;
	private String peripheralsupporting;
	private boolean isBaiDu;
	private String trafficSupporting;
	private String share_text = "";
	private String share_url= "";
	private String share_longurl= "";
	private String share_title="";
	private String share_imageUrl="";
	private String eWM_url;
	private PopupWindow popupWindow;
	/**
	 * The handler's load-state cases use the literal values 0 success, 1 empty and 3 loading, plus
	 * Load_Failure (2) for errors.
	 */
	public final int Load_success = 1;
	public final int Load_Failure = 2;
	public final int showToast_share = 20;
	public final int share_Complete = 4;
	public final int share_Error = 5;
	public final int share_Cancel = 6;
	public final int close_popu2 = 7;
	private final int sc_Success = 10; /* 订阅收藏提示 */
	private final int ApplyDiscount_Success = 11; /* 申请优惠提示 */
	private final int ApplyDiscount_Failure = 12; /* 申请优惠提示 */
	private final int ApplyDiscount_ERROR = 13; /* 申请优惠提示 */
	private final int subscription = 15; /* 订阅弹窗 */

	private PopupWindow popupWindow2;
	/**
	 * When true the album tab opens at position 1 instead of 0.
	 */
	private boolean IsPic;
	private String userEncrypt = "";
	private String userPushToken = "";
	/**
	 * True while the activity is in the foreground; screenshot broadcasts are ignored while it is
	 * false.
	 */
	private boolean isTop = false;
	private final int ScreenShot = 16; /* 截屏 */
	private ShareUtils shareUtils;
	private ScreenShotPopupWindow spopupWindow;
	@ViewInject(R.id.rl_voide)
	private RelativeLayout rl_voide;
	/**
	 * Static, so other classes can reach the rl_voide layout without holding this activity.
	 */
	public static RelativeLayout static_rl;
	private InnerReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		internetUtils = new InternetUtils(this); // 网络操作
		httpUtils = new HttpUtils();
		houseId = getIntent().getStringExtra("houseId");
		IsPic = getIntent().getBooleanExtra("IsPic", false);
		share_text = getIntent().getStringExtra("share_text");
		share_url = getIntent().getStringExtra("share_url");
		share_longurl = getIntent().getStringExtra("share_longurl");
		share_title = getIntent().getStringExtra("share_title");
		share_imageUrl = getIntent().getStringExtra("shareImgUrl");
		eWM_url = getIntent().getStringExtra("eWM_url");
		// Share setup runs later on the main thread when the handler calls Init_ShareSDK, and
		// shareUtils stays null until that message has been handled.
		handler.sendEmptyMessage(showToast_share);
		// Falls back to tab 0 when the extras lack "PageTag".
		pageTag = getIntent().getExtras().getInt("PageTag");
		userEncrypt = SharedPreferencesUtil.getString(HouseInfoActivity.this, "userEncrype");
		userPushToken = SharedPreferencesUtil.getString(HouseInfoActivity.this, "pushToken");
		LogUtils.d("houseId=====" + houseId + ",title=====" + title+",pageTag=====" + pageTag);
		// Request URL made of the HOUSEPICTURE base, an MD5 of a fixed key and the house id.
		url = IP.HOUSEPICTURE + MD5Utils.md5("fwapp") + "&houseId=" + houseId;
		// With no connection the error state is shown and no request is made.
		if (internetUtils.getNetConnect()) {
			sendHttp();
		} else {
			handler.sendEmptyMessage(Load_Failure);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public View onCreateSuccessed() {
		// This root view also anchors the subscribe popup in Show_centerPopupWindow.
		view = View.inflate(HouseInfoActivity.this, R.layout.activity_houseinfo,null);
		ViewUtils.inject(this, view);
		imageView_share.setVisibility(View.VISIBLE);
		imageView_collection.setVisibility(View.VISIBLE);
		title = getIntent().getStringExtra("houseName");
		textView_title.setText(title);
		// Reads the static flag that the close_popu2 case writes back, so both places share one
		// collection state.
		isEnshrines = activity_detail.isEnshrine;
		isTop = true;
		// Must run before initViewPage, whose cursor animation uses one.
		initImageView();
		initViewPage();
		InitBroadcast();
		LogUtils.i("isEnshrines11:" + isEnshrines);
		// Filled icon when collected (1), outline icon for any other value.
		if (isEnshrines==1) {
			imageView_collection.setBackgroundDrawable(getResources().getDrawable(R.drawable.building_collection2));
		} else {
			imageView_collection.setBackgroundDrawable(getResources().getDrawable(R.drawable.building_collection1));
		}
		return view;
	}

	// 加载楼盘数据并解析
	private void sendHttp() {
		// Sends only when connected; otherwise nothing is requested and no message is posted from
		// here.
		LogUtils.i("aaaa===========" + url);
		if (internetUtils.getNetConnect()) {
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils.d("aaaa===========" + msg);
							// Any network or HTTP error leads to the error state, which also hides
							// the share and collection icons.
							handler.sendEmptyMessage(Load_Failure);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.d("aaaa===========" + responseInfo.result);

							String strjson = responseInfo.result; // json串
							Gson gson = new Gson();
							bean = gson.fromJson(strjson, HouseDataBean.class);
							LogUtils.d("bbbbbbbbb===========" + bean.data.allpic);
							// addAll appends to the existing lists and map instead of replacing
							// them, so the same objects that initViewPage puts into the Bundles
							// get the data.
							houseDataLists.addAll(bean.data.houseDataList); // 基本信息
							salesDataLists.addAll(bean.data.salesDataList); // 销售信息
							addressDataLists.addAll(bean.data.addressDataList); // 地址信息
							typename.addAll(bean.data.typename); // 分类
							map.putAll(bean.data.allpic); // 所有图片

							// These strings are set only here, so initViewPage must run after this
							// callback for the facility tab to receive them.
							ip = bean.data.ip; //楼盘地址
							peripheralsupporting = bean.data.peripheralsupporting; // 楼盘配套
							isBaiDu = bean.data.isBaiDu; // 是否是百度地图
							trafficSupporting = bean.data.trafficSupporting; //周边交通

							// Literal 0 selects the success state in the handler.
							handler.sendEmptyMessage(0); // 加载成功
						}
					});
		}
	}

	private void initViewPage() {
		// Each title maps to page 0, 1 or 2; a click only changes the page, and the page listener
		// then moves the cursor and recolours the titles.
		textview_houseinfo.setOnClickListener(new MyOnClickListener(0));
		textview_device.setOnClickListener(new MyOnClickListener(1));
		textview_album.setOnClickListener(new MyOnClickListener(2));

		adapter = new MessageCenterAdapter(this);
		housedataBundle = new Bundle();// 基本信息
		housedataBundle.putSerializable("houseDataLists",
				(Serializable) houseDataLists);
		housedataBundle.putSerializable("salesDataLists",
				(Serializable) salesDataLists);
		housedataBundle.putSerializable("addressDataLists",
				(Serializable) addressDataLists);
		mList.add(houseDataLists);
		mList.add(salesDataLists);
		mList.add(addressDataLists);
		housedataBundle.putSerializable("list", (Serializable) mList);

		bundle = new Bundle(); // 相册数据
		bundle.putString("title", title);
		bundle.putStringArrayList("names", typename);
		// The album opens on position 1 when IsPic is true, else 0.
		bundle.putInt("position", IsPic==true ? 1 : 0);
		bundle.putInt("num", 0);
		bundle.putInt("tab", 3);
		bundle.putSerializable("allpic", (Serializable) map);

		mBundle = new Bundle(); // 设施数据
		mBundle.putString("ip",ip);
		mBundle.putString("peripheralsupporting", peripheralsupporting);
		mBundle.putBoolean("isBaiDu", isBaiDu);
		mBundle.putString("trafficSupporting", trafficSupporting);

		adapter.addTab(HouseInfoFragment.class,housedataBundle);// 添加楼盘基本信息
		adapter.addTab(FacilityFragment.class, mBundle);
		// Published before the album tab is added.
		static_rl = rl_voide;
		adapter.addTab(PictureShowFragment.class, bundle);// 添加楼盘相册
		
		// With only three pages this limit keeps every tab alive once created, so switching tabs
		// does not rebuild fragments.
		viewPager.setOffscreenPageLimit(3); 
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(pageTag);
		// currIndex equals pageTag before the animation below, so it starts and ends at one *
		// pageTag and places the cursor under the start tab without visible sliding; for example
		// pageTag 2 and one 360 give 720 to 720.
		currIndex=pageTag;

		Animation animation = new TranslateAnimation(one * currIndex, one
				* pageTag, 0, 0);
		// fillAfter keeps the cursor at the end position once the 300 ms animation finishes.
		animation.setFillAfter(true);
		animation.setDuration(300);
		imageView.startAnimation(animation);
		setSelctedColor(pageTag);

		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	/**
	 * 设置标题颜色选中状态
	 * @param index
	 */
	public void setSelctedColor(int index) {
		// Selected title red, others black; an index outside 0–2 leaves all colours unchanged.
		if(index == 0) {
			textview_houseinfo.setTextColor(Color.RED);
			textview_device.setTextColor(Color.BLACK);
			textview_album.setTextColor(Color.BLACK);
		}else if(index == 1) {
			textview_houseinfo.setTextColor(Color.BLACK);
			textview_device.setTextColor(Color.RED);
			textview_album.setTextColor(Color.BLACK);
		}else if(index == 2) {
			textview_houseinfo.setTextColor(Color.BLACK);
			textview_device.setTextColor(Color.BLACK);
			textview_album.setTextColor(Color.RED);
		}
	}

	/* 初始化动画 */
	private void initImageView() {
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.redline)
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Centres the line inside a third of the screen. Example: width 1080 and bmpW 200 give 360
		// − 200 = 160, halved to 80.
		offset = (dm.widthPixels / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);
		// One tab step is both margins plus the line: 80 · 2 + 200 = 360 in the example, about a
		// third of the screen.
		one = offset * 2 + bmpW;
		two = one * 2;
	}

	/* 监听切换卡 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onPageSelected(int position) {
			// The slide starts from the old tab, so currIndex must be read before it is updated;
			// otherwise the move would have zero length. Example: 0 to 2 with one 360 moves from 0
			// to 720.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);
			setSelctedColor(currIndex);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/* 监听标题上的页签 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Changing the page fires onPageSelected, which moves the cursor and colours.
			viewPager.setCurrentItem(index);// 设置跳转哪个页面
		}
	}

	@OnClick({R.id.iv_leftback, R.id.iv_Share, R.id.iv_Collection })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_leftback:
				finish();
				break;
			case R.id.iv_Share: // 分享按钮
				LogUtils.d("share_text" + share_text);
				LogUtils.d("share_longurl=" + share_longurl);
				LogUtils.d("share_title"  + share_title);
				LogUtils.d("share_imageUrl" + share_imageUrl);
				// Nothing is shared when share_title is null or empty; shareUtils comes from the
				// showToast_share message posted in onCreate.
				if(share_title != null && !share_title.equals(""))
				shareUtils.share(share_text, share_longurl, share_title, share_imageUrl);
				break;
			case R.id.iv_Collection: // 收藏按钮
				// Goes through the handler to Show_centerPopupWindow with this project's id.
				handler.sendEmptyMessage(subscription);
				break;
		}
	}

	/**
	 * 该页面中间框显示
	 * 
	 * @param housesIds
	 */
	@SuppressLint("NewApi")
	public void Show_centerPopupWindow(String housesIds) {
		// An empty stored USERID means no login, so the login screen opens instead of the popup.
		String tk = SharedPreferencesUtil.getString(this, "USERID");
		if (tk.equals("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			// Closes any popup still showing so that only one exists at a time.
			dismissPopupWindow2();
			MyWebView webView = new MyWebView(this);
			webView.SetOnWebViewClickedListener(new MyWebView.OnWebViewClickedListener() {

				@Override
				public void showToast(String content) {
					LogUtils.d("中间订阅框:" + content);
					Gson gson = new Gson();
					WebInfo webinfo = gson.fromJson(content, WebInfo.class);
					String con = (String) webinfo.content;

					// All three result types, closedy, dyok and dl, send the same close_popu2
					// message with the page's content string; the handler decides from that
					// string.
					if (webinfo.type.equals("closedy")) {
						Message message = new Message();
						message.what = close_popu2;
						message.obj = con;
						handler.sendMessage(message);
					} else if (webinfo.type.equals("dyok")) {
						Message message = new Message();
						message.what = close_popu2;
						message.obj = con;
						handler.sendMessage(message);
					} else if (webinfo.type.equals("dl")) {
						Message message = new Message();
						message.what = close_popu2;
						message.obj = con;
						handler.sendMessage(message);
					}
				}
			});
			String str = IP.showEnshrine + "&userEncrypt=" + userEncrypt
					+ "&userPushToken=" + userPushToken + "&housesIds="
					+ housesIds;
			// The assembled URL passes through MyApplication.urlparam before loading.
			String s1 = MyApplication.urlparam(HouseInfoActivity.this, str);
			int width = ScreenUtil.getScreenWidth(HouseInfoActivity.this);
			// Two thirds of the screen width, for example 1080 becomes 720; height is 275 dp.
			width = width * 2 / 3;

			webView.setBackground(getResources().getDrawable(R.drawable.round_weichat));

			popupWindow2 = new PopupWindow(webView, width, DensityUtil.dip2px(HouseInfoActivity.this, 275));
			// Setting a background together with outside-touchable lets taps outside the popup
			// close it.
			popupWindow2.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow2.setOutsideTouchable(true);
			popupWindow2.setFocusable(true);
			popupWindow2.showAtLocation(view, Gravity.CENTER, 0, 0);
			// The URL is loaded only after the popup is shown.
			webView.SetUrl(s1);
		}
	}

	private void dismissPopupWindow2() {
		// The field is cleared only when a showing popup was dismissed.
		if (popupWindow2 != null && popupWindow2.isShowing()) {
			popupWindow2.dismiss();
			popupWindow2 = null;
		}
	}

	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 3:
					show("loading");
					break;      //正在加载
				case 0:
					show("sucess");
					break;      //加载成功
				case 1:
					show("empty");
					break;
				// Hiding the share icon here also stops the screenshot receiver, which checks that
				// icon's visibility.
				case Load_Failure:
					show("error");
					imageView_share.setVisibility(View.GONE);
					imageView_collection.setVisibility(View.GONE);
					break;      //没有网络
				case share_Complete:
					Toast.makeText(HouseInfoActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
					break;
				case share_Error:
					Toast.makeText(HouseInfoActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
					break;
				case share_Cancel:
					Toast.makeText(HouseInfoActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
					break;
				case close_popu2:
					// "1" marks collected and "0" uncollected, both mirrored into
					// activity_detail.isEnshrine; null or any other content leaves the state as it
					// is and only closes the popup.
					String con = (String) msg.obj;
					if(con != null && con.equals("1"))
					{
						LogUtils.i("content::" + con);
						imageView_collection.setBackgroundDrawable(getResources().getDrawable(R.drawable.building_collection2));
						isEnshrines = 1;
						activity_detail.isEnshrine = 1;
					}
					else if(con != null && con.equals("0")) {
						LogUtils.i("content::" + con);
						imageView_collection.setBackgroundDrawable(getResources().getDrawable(R.drawable.building_collection1));
						isEnshrines = 0;
						activity_detail.isEnshrine = 0;
					}
					dismissPopupWindow2();
					break;
				case sc_Success:
					// Toast duration 1 is LENGTH_LONG.
					Toast.makeText(HouseInfoActivity.this, "订阅成功！", 1).show();
					break;
				case subscription:
					Show_centerPopupWindow(houseId);
					break;
				case showToast_share:
					Init_ShareSDK();
					break;
				case ScreenShot:
					// Arrives 7000 ms after the screenshot popup is shown and closes it.
					spopupWindow.closePopupWindow();
					break;
			}
		}
	};
	/**
	 * Builds the ShareUtils used by the share button and the screenshot popup, handing it the
	 * handler whose share_Complete, share_Error and share_Cancel cases show result toasts, and
	 * adds a copy-link entry that puts share_url on the clipboard.
	 */
	public void Init_ShareSDK() {
		shareUtils = new ShareUtils(HouseInfoActivity.this, handler) {
			@Override
			public void lastChance(Platform mPlatform, Platform.ShareParams sp) {
				// 按平台编号调整分享内容
				switch (mPlatform.getId()) {
					// Platforms with id 1 and 13 get title, text and url joined into the text; id
					// 5 gets share_text as its title; other ids keep the parameters unchanged.
					case 1:
						sp.setText(share_title + share_text + share_url);
						break;
					case 5:
						sp.setTitle(share_text);
						break;
					case 13:
						sp.setText(share_title + share_text + ";打开地址查看:" + share_url);
						break;
				}
			}
		};
		final ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		Bitmap bm= BitmapFactory.decodeResource(getResources(), R.drawable.fz);
		final View.OnClickListener o = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Links starting with "http:/" are copied as they are; anything else is treated as
				// relative and prefixed, so "/house/1" becomes IP.BASE_URL + "/house/1".
				if(share_url.indexOf("http:/") == 0) {
					clip.setText(share_url);
				}else {
					clip.setText(IP.BASE_URL + share_url);
				}
				// Toast duration 0 is LENGTH_SHORT.
				Toast.makeText(HouseInfoActivity.this, "已复制", 0).show();
			}
		};
		// Adds the copy-link entry with the fz image and no second image.
		shareUtils.addCustomerLogo(bm, null, "复制链接",o);
	}

	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewPager != null)
			viewPager = null;
		isTop = false;
		// The receiver is registered only in InitBroadcast, so it is unregistered only if that
		// ran.
		if(receiver != null)
			unregisterReceiver(receiver);
	}


	@Override
	public void onBackPressed() {
		// While a video in the album plays full screen, back leaves full screen instead of closing
		// the activity.
		if(PictureTypeFragment.meidaPlayUtils!=null){
			if(PictureTypeFragment.meidaPlayUtils.isFullScreen) {
				PictureTypeFragment.meidaPlayUtils.ChangeFullscreen();
			}else {
				finish();
			}
		}else {
			finish();
		}
	}
	@Override
	public View SetTitleBar() {
		return null;
	}

	private void InitBroadcast() {
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		// Registered for two actions, but onReceive acts only on "ScreenShot".
		filter.addAction("WebViewActivity");
		filter.addAction("ScreenShot");
		registerReceiver(receiver, filter);
	}
	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only in the foreground and while the share icon is visible, which is not the
			// case after a load failure.
			if("ScreenShot".equals(intent.getAction()) && isTop) {
				if(imageView_share.getVisibility() == View.VISIBLE) {
					// Created on the first screenshot and reused afterwards.
					if(spopupWindow == null)
						spopupWindow = new ScreenShotPopupWindow(HouseInfoActivity.this,onClickListener);
					spopupWindow.showPopupWindow(rl_voide);
					// Closes the popup automatically after 7 seconds through the ScreenShot
					// message.
					handler.sendEmptyMessageDelayed(ScreenShot, 7000);
				}
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Set again on every return to the foreground, and cleared in onPause and onDestroy.
		isTop = true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		isTop = false;
	}
	/**
	 * A click in the screenshot popup shares the same content as the share button, but without its
	 * empty-title check.
	 */
	View.OnClickListener onClickListener =new  View.OnClickListener() {
		@Override
		public void onClick(View v) {
			shareUtils.share(share_text, share_longurl, share_title, share_imageUrl);
		}
	};
}
