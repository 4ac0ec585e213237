/*
 * Shows the points store screen: a looping banner carousel above a gift list whose groups are
 * always expanded, with the user's point total in the header. initView first builds empty
 * placeholder data, wires the views and calls getData. getData builds a dated request URL for
 * RequestNetwork, which parses the reply with Gson and then rebuilds the carousel, the point label
 * and the list from the shared data field. A Handler drives the carousel: message 0 advances one
 * page every 3 seconds and message 1 opens the current banner's link. A broadcast receiver re-runs
 * getData on login or exchange events.
 */
package com.brarinor.fwapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.IntegralStoreAdapter;
import com.brarinor.fwapp.bean.IntegralStoreInfo;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.CustomTextView;
import com.brarinor.fwapp.view.MyExpandableListView;
import com.brarinor.fwapp.view.MyIntegralScrollView;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Description: 老友兑换商城
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class IntegralStoreActivity extends Activity implements View.OnClickListener{
	/** 显示的文字 */
	private TextView tv_title,tv_bottom,tv_myintegral,tv_integral_instruction,tv_conversion_history;
	private TextView tv_cancel;
	private CustomTextView title_bar_centre;
	private MyExpandableListView myExpandableListView;
	// Action registered in the receiver filter and also accepted as the "action" extra value that
	// triggers a reload.
	public  static final String EXCHANGE_SUCCESS="exchange_success";
	/** ==全局变量== */
	private Context context;
	// Last parsed response object; replaced on every successful request.
	private IntegralStoreInfo integralStoreInfos;
	private MyIntegralScrollView mScrollView;
	private ImageView img_totop,img_vp;
	private IntegralStoreAdapter adapter;
	private Dialog loadingDialog;
	private InternetUtils internetUtils;
	private LinearLayout ll_root,ll_indicator;
	// Current store contents shared by the carousel adapter, the page listener, the banner click
	// handler and the click handlers; starts as an empty placeholder so the adapters can be built
	// before any response arrives.
	private IntegralStoreInfo.Data data;
	// Indicator dot currently highlighted; onPageSelected shrinks this one before enlarging the
	// new one.
	private int pre_positon;
	private ViewPager mViewPager;
	private RelativeLayout  rel_viewpager;
	
	private MessageReceiver mMessageReceiver;
	// The receiver reacts only to the "action" extra, not to the intent's own action, and must be
	// paired with the unregister in onDestroy.
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only changes delivery order for ordered broadcasts.
		filter.setPriority(1000);
		filter.addAction("com.brarinor.fwapp.Login");
		filter.addAction("WebViewActivity");
		filter.addAction(EXCHANGE_SUCCESS);

		registerReceiver(mMessageReceiver, filter);
	}
	
	//显示的View
	private View titlebar,error;
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//每隔3s切换轮播图
				isLoop = true;
				mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
				// Each message schedules the next, forming a self-repeating 3-second chain that
				// only removeMessages(0) breaks.
				handler.sendEmptyMessageDelayed(0, 3000);
				break;
			case 1:
				//点击轮播图，打开附加链接
				LogUtils.i("轮播图---!33333333333333");
				if (0 < data.bannerList.size()) {
					// Maps the virtual page to a real banner: with 3 banners and the pager at page
					// 30004, 30004 % 3 gives index 1.
					int index = mViewPager.getCurrentItem() % data.bannerList.size();
					final IntegralStoreInfo.pictureInfo pictureInfo = data.bannerList.get(index);
					// An empty toUrl means the banner has no link, so nothing is opened.
					if (!pictureInfo.toUrl.equals("")) {
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("url", pictureInfo.toUrl);
						context.startActivity(intent);	
					}else {
						LogUtils.i("轮播图附加链接为空---!");
					}
				}
				break;
			default:
				break;
			}
		}; 
	};
	private MyViewPagerAdapter   viewPagerAdapter;
	private boolean isLoop;
	// Seconds since epoch at creation; visitAgentEvent subtracts it to get the time spent on
	// screen.
	private long  startTime=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralstore);
		context=this;
		initView();
		registerMessageReceiver();
		/** 获取启动时间 */
		startTime = System.currentTimeMillis()/1000;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		// Drops pending carousel and click messages so none run against the destroyed activity.
		handler.removeCallbacksAndMessages(null);
		/** 进入老友商城事件 */
		visitAgentEvent("老友商城首页");
		super.onDestroy();
	}
	
	@SuppressLint("InflateParams") 
	private void initView() {
		// Placeholder data with an empty bannerList lets initViewPager and the list adapter run
		// before the network reply, showing the fallback image instead of the pager.
		integralStoreInfos = new IntegralStoreInfo();
		data = integralStoreInfos.new Data();
		data.bannerList = new ArrayList<IntegralStoreInfo.pictureInfo>();
		internetUtils = new InternetUtils(context);
		titlebar = findViewById(R.id.titlebar);
		//返回按钮
		tv_cancel = (TextView) findViewById(R.id.title_bar_leftback);
		//标题栏
		tv_title = (TextView) findViewById(R.id.title_bar_centre2);
		title_bar_centre = (CustomTextView) findViewById(R.id.title_bar_centre);
		//根视图
		ll_root = (LinearLayout) findViewById(R.id.rootView);
		//轮播图区域
		rel_viewpager = (RelativeLayout) findViewById(R.id.rel_viewpager);
		tv_bottom = (TextView) findViewById(R.id.tv_bottom);
		tv_bottom.setText("老友商城活动由合记买楼提供,与Apple Inc无关");
		//布局顶部
		tv_cancel.setVisibility(View.VISIBLE);
		tv_cancel.setOnClickListener(this);
		tv_title.setVisibility(View.VISIBLE);
		title_bar_centre.setVisibility(View.GONE);
		tv_title.setText("老友商城");
		//控件绑定
		tv_myintegral = (TextView) findViewById(R.id.tv_myintegral);
		tv_integral_instruction = (TextView) findViewById(R.id.tv_integral_instruction);
		tv_conversion_history = (TextView) findViewById(R.id.tv_conversion_history);
		img_totop = (ImageView) findViewById(R.id.img_totop);
		//点击事项
		tv_myintegral.setOnClickListener(this);
		tv_integral_instruction.setOnClickListener(this);
		tv_conversion_history.setOnClickListener(this);
		img_totop.setOnClickListener(this);
		
		//滑动界面
		mScrollView = (MyIntegralScrollView) findViewById(R.id.myScrollView);
		//错误界面
		error=(View) findViewById(R.id.error);
		//设置滚动监听
		mScrollView.setScrollViewListener(new MyIntegralScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(MyIntegralScrollView scrollView, int x, int y, int oldx, int oldy) {
				// Visible content height is screen height minus status bar and title bar; the
				// back-to-top button appears only once the scroll offset reaches that height.
				int screenHeight = 	ScreenUtil.getScreenHeight(context)-(ScreenUtil.getStatusBarHeight(context))-titlebar.getHeight();	
				int scrollY = scrollView.getScrollY();
				if (scrollY < screenHeight)
					img_totop.setVisibility(View.GONE);
				else
					img_totop.setVisibility(View.VISIBLE);	
			}
		});
		//轮播图
		mViewPager = (ViewPager) findViewById(R.id.myViewPager);
		img_vp = (ImageView) findViewById(R.id.myImageView);
		//给轮播图设置高度
		getHeight(img_vp);
		initViewPager();
		//商品信息栏
		myExpandableListView = (MyExpandableListView) findViewById(R.id.myExpandableListView);
		myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
				// Consuming every group click keeps the groups from being collapsed by tapping
				// their headers.
				return true;
			}
		});
		
		// Built on the placeholder gift list and mark; RequestNetwork later replaces them through
		// setData.
		adapter=new IntegralStoreAdapter(this, data.giftList, data.userMark);
		myExpandableListView.setAdapter(adapter);
		
		//将商品栏全部展开
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			myExpandableListView.expandGroup(i);
		}
		
		//让rootView获取到焦点
		ll_root.requestFocus();
		//更新界面
		updateIntegral("0");
		//网络请求
		getData();
	}

	private void getData() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		long currentTime = System.currentTimeMillis();
		String date = simpleDateFormat.format(new Date(currentTime));
		String str=IP.INTEGRALSTORE+MD5Utils.md5("fwapp")+date+"&userPushToken="+AppUtils.getJpushID(this)+"&userEncrypt="+SharedPreferencesUtil.getString(this,"userEncrype")+"&usersId="+SharedPreferencesUtil.getString(this,"USERID");
		RequestNetwork(str);
	}
	/**
	 * 初始化viewpager控件
	 */
	private void initViewPager() {
		// Runs once with placeholder data and again after each successful reply; a fresh adapter
		// is set each time so the page count follows the new bannerList.
		getHeight(mViewPager);
		viewPagerAdapter = new MyViewPagerAdapter();
		mViewPager.setAdapter(viewPagerAdapter);
		
		// 0.动态添加指示器
		if (data.bannerList.size() > 1) {
			// 删除已经添加的所有指示器
			if (ll_indicator != null
					&& ll_indicator.getChildCount() > 0) {
				// Empties the previous indicator container; a new container is then created below
				// and added to rel_viewpager.
				ll_indicator.removeAllViews();
			}

			ll_indicator = new LinearLayout(context);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ll_indicator.setLayoutParams(layoutParams);

			// 设置水平，让所有的指示器水平显示
			ll_indicator.setOrientation(LinearLayout.HORIZONTAL);
			ll_indicator.setGravity(Gravity.CENTER_VERTICAL);
			ll_indicator.setPadding(0, 0, 0 ,DensityUtil.dip2px(context, 5));

			// 先添加到规定的容器中
			for (int i = 0; i < data.bannerList.size(); i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(context, 12),
						DensityUtil.dip2px(context, 12));
				params.leftMargin = DensityUtil.dip2px(context, 5);
				params.rightMargin = DensityUtil.dip2px(context, 5);

				TextView view = new TextView(context);
				view.setBackgroundResource(R.drawable.selector_integral_indicator);

				// 默认第0个有效果
				if (i == 0) {
					// The first dot starts selected: 10dp and disabled, while the others are 5dp
					// and enabled. onPageSelected swaps these two states as pages change.
					view.setEnabled(false);
					params.width = DensityUtil.dip2px(context, 10);
					params.height = DensityUtil.dip2px(context, 10);
				} else {
					params.width = DensityUtil.dip2px(context, 5);
					params.height = DensityUtil.dip2px(context, 5);
				}

				// 把params参数设置给view_point
				view.setLayoutParams(params);
				ll_indicator.addView(view);
			}
			pre_positon = 0;
			
			// 3.添加到规定的容器中
			rel_viewpager.addView(ll_indicator);
		}
		// 2.设置viewpager页面改变监听
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 点亮正确的指示器----2----即将来到的位置
				position = position % data.bannerList.size();

				// 熄灭之前的
				View view1 = ll_indicator.getChildAt(pre_positon);
				LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) view1
						.getLayoutParams();
				param1.width = DensityUtil.dip2px(context, 5);
				param1.height = DensityUtil.dip2px(context, 5);
				view1.setLayoutParams(param1);
				view1.setEnabled(true);

				// 点亮之后的
				View view2 = ll_indicator.getChildAt(position);
				LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) view2
						.getLayoutParams();
				param2.width = DensityUtil.dip2px(context, 10);
				param2.height = DensityUtil.dip2px(context, 10);
				view2.setLayoutParams(param2);
				view2.setEnabled(false);

				// 把last最后的位置设置为pre_position;
				pre_positon = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Tells a tap from a swipe and pauses auto-scrolling while a finger is down; returning
		// false leaves the event to the ViewPager, so swiping still works.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			private int startX;
			private int startY;
			private int moveX;
			private int moveY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					// 当按下的时候停止切换，手指离开的时候开启切换
					// 3. 优化2：只要按下，就取消当前的所有任务，以及排序中的任务
					handler.removeMessages(0);
					isLoop = false;

					moveX = 0;
					moveY = 0;

					startX = (int) event.getX();
					startY = (int) event.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					int newX = (int) event.getX();
					int newY = (int) event.getY();

					int disX = newX - startX;
					int disY = newY - startY;

					int absDisX = Math.abs(disX);
					int absDisY = Math.abs(disY);
					// Each MOVE adds the full distance from the start point, not the step since
					// the last event, so holding 3px away for five events already gives 15.
					moveX = moveX + absDisX;
					moveY = moveY + absDisY;

					break;
				case MotionEvent.ACTION_UP:
					int endX = (int) event.getX();
					int endY = (int) event.getY();
					LogUtils.i("轮播图---!111111111111111");
					
					// A tap needs the end point under 5px from the start on each axis and an
					// accumulated movement under 15 on each; ending 3px right after two move
					// events at 3px gives moveX 6 and counts as a tap.
					if (Math.abs(endX - startX) < 5 && Math.abs(endY - startY) < 5
							&& moveX< 15 && moveY < 15) {
						LogUtils.i("轮播图---!222222222222222222");
						// 点击事件
						handler.sendEmptyMessage(1);
					}

					// 1.松开后，开启
					handler.removeMessages(0);
					// Restarts the 3-second chain after the finger lifts, whether it was a tap or
					// a swipe.
					handler.sendEmptyMessageDelayed(0, 3000);

					break;
				default:
					break;
				}
				return false;
			}
		});
		// One banner gives a page count of 1 and no timer. Several banners give Integer.MAX_VALUE
		// pages and a start at size*10000, for example 40000 for 4 banners. That number is a
		// multiple of the size, so banner 0 shows first with room to swipe backwards.
		if (data.bannerList.size()==1) {//只有一张轮播图
			mViewPager.setCurrentItem(0);
		}else if (data.bannerList.size()>1) {//两张以上轮播图
			mViewPager.setCurrentItem(data.bannerList.size() * 10000);
			handler.removeMessages(0);
			isLoop = false;
			handler.sendEmptyMessageDelayed(0, 3000);
		}
		// Without banners, the static image sized in initView stands in for the pager.
		if (data.bannerList.size()==0) {//容错 没有轮播图
			img_vp.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.GONE);
		}else {
			img_vp.setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
		}
	}
	
	private void RequestNetwork(String url) {
		url=MyApplication.urlparam(context,url);
		LogUtils.i(url);
		// With no connection the scroll content is hidden and the error view shown instead of
		// sending a request.
		if(internetUtils.getNetConnect()){
			// The loading dialog is created once and reused across reloads.
			if(loadingDialog== null)
				loadingDialog = new  ProgressDialog().reateLoadingDialog(IntegralStoreActivity.this);
			if(!loadingDialog.isShowing())
				loadingDialog.show();
			new HttpUtils().send(HttpRequest.HttpMethod.GET,url , new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(IntegralStoreActivity.this, "加载失败", 0).show();
					loadingDialog.dismiss();
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					mScrollView.setVisibility(View.VISIBLE);
					String string=arg0.result;
					if (loadingDialog.isShowing())
						loadingDialog.dismiss();
					// Only replies containing "result" after the first character are parsed; other
					// replies just close the dialog.
					if (string.indexOf("result")>0) {
						// Rewrites an empty-string data field as an empty object so Gson can map
						// it into the Data class.
						if (string.indexOf("\"data\":\"\"")>0)
						string = string.replace("\"data\":\"\"","\"data\":{}");
						Gson gson = new Gson();
						integralStoreInfos = gson.fromJson(string, IntegralStoreInfo.class);
						// "10000" marks success; any other code shows the server's msg text.
						if (integralStoreInfos.result.equals("10000")) {
							// The shared field must be replaced before initViewPager and the
							// adapter read it.
							data = integralStoreInfos.data;
							initViewPager();
							updateIntegral(data.userMark);
							adapter.setData(data.giftList,data.userMark);
							for (int i = 0; i < adapter.getGroupCount(); i++) {
								myExpandableListView.expandGroup(i);
							}
							//重新测量滚动视图和标题栏
							mScrollView.measure(View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
							.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));
							titlebar.measure(View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
							.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));
						}else
							Toast.makeText(context, integralStoreInfos.msg, 0).show();
					}
				}
			});
		}else{
			mScrollView.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
			Toast.makeText(this, "请检查网络！",1).show();
		}
	}

	// Without a stored userEncrype value the label shows only the plain prompt; otherwise it shows
	// the count in red, with an empty count shown as 0.
	private void updateIntegral(String str) {
		LogUtils.i("action__mark");
		String userEncrype = SharedPreferencesUtil.getString(context, "userEncrype");
		if (userEncrype==null || userEncrype.equals("")) {
			tv_myintegral.setText("我的积分");
		}else {
			if (str.equals(""))
				str="0";
			tv_myintegral.setText(Html.fromHtml("我的积分: <font color=#ff0014>"+str+"</font>"));
		}
	}
	
	/**
	 * 设置高度，宽高比为750:398的
	 * @param img
	 */
	public void getHeight(View img){
		int screenWidth = ScreenUtil.getScreenWidth(context);
		// Keeps a 750:398 ratio to screen width; a 1080px screen gives 398*1080/750 = 573 after
		// integer division, and multiplying first keeps the precision.
		int height = 398*screenWidth/750;
		ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = height;
		img.setLayoutParams(layoutParams);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any finger lift in the activity restarts the timer while isLoop is false; a pager
		// touch-down clears isLoop, and the next message 0 sets it again.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (!isLoop) {
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 3000);	
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_leftback:
			finish();
			break;
		case R.id.img_totop:
			mScrollView.smoothScrollTo(0, 0);
			break;
		case R.id.tv_myintegral:
			// Users without a stored userEncrype value are sent to the login dialog instead of the
			// points page.
			String userEncrype = SharedPreferencesUtil.getString(context, "userEncrype");
			if (userEncrype==null || userEncrype.equals("")) {
				startActivity(new Intent(context, DialogLoginActivity.class));
			}else {
				startActivity(new Intent(context, MyIntegralActivity.class));
			}
			break;
		case R.id.tv_integral_instruction:
			// A missing or empty explanation link leaves the click without effect.
			if (data.integralExplainUrl==null || data.integralExplainUrl.equals(""))
			return;
			Intent intent = new Intent(context,WebViewActivity.class);
			intent.putExtra("url", data.integralExplainUrl);
			startActivity(intent);
			break;
		case R.id.tv_conversion_history:
			String userEncrype1 = SharedPreferencesUtil.getString(context, "userEncrype");
			if (userEncrype1==null || userEncrype1.equals("")) {
				startActivity(new Intent(context, DialogLoginActivity.class));
			}else {
				startActivity(new Intent(this,ExchangeRecordActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	// Serves banner pages; with two or more banners the count is Integer.MAX_VALUE and positions
	// wrap by modulo, so the carousel scrolls without end.
	private class MyViewPagerAdapter extends PagerAdapter {
		private BitmapUtils bitmapUtils;
		public MyViewPagerAdapter() {
			super();
			bitmapUtils = new BitmapUtils(context);
			// Banners whose image fails to load show this drawable instead.
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.frist_nobg);
		}
	
		@Override
		public int getCount() {
			return (data.bannerList.size() > 1) ? Integer.MAX_VALUE : data.bannerList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			position = position%data.bannerList.size();
			// Each page inflates a new view, which destroyItem later removes from the container.
			View view = View.inflate(context, R.layout.item_integral_vp, null);
			ImageView img_integral_vp = (ImageView) view.findViewById(R.id.img_integral_vp);		
			bitmapUtils.display(img_integral_vp, data.bannerList.get(position).picUrl);
			container.addView(view);
			return view;
		}
	}
	
	public class MessageReceiver extends BroadcastReceiver {
		public MessageReceiver() {
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the store when the "action" extra equals the login action, EXCHANGE_SUCCESS
			// or "WebLogin".
			if (intent.getExtras() != null) {
				if (intent.getExtras().get("action") != null) {
					if (intent.getExtras().get("action")
								.equals("com.brarinor.fwapp.Login")
								|| intent.getExtras().get("action")
								.equals(EXCHANGE_SUCCESS) || intent.getExtras().get("action")
								.equals("WebLogin")) {
						getData();
					}
				}
			}
		}
	}
	/** 老友商城访问时间统计 */
	private void visitAgentEvent(String str){
		// A null title sends no event.
		if (str == null) {
			return ;
		}
		/** 友盟统计 老友商城访问时长 */
		Map<String,String> map = new HashMap<String,String>();
		map.put("title", str);
		// Whole seconds since onCreate: a start at 1000 and a stop at 1065 give 65, sent as the
		// event value with the title.
		long stopTime = System.currentTimeMillis()/1000;
		MobclickAgent.onEventValue(this, "lysc_shop_times", map, (int) (stopTime - startTime));
	}
}
