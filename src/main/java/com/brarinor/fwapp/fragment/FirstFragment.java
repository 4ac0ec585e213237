/*
 * Shows the app's home page: it inflates and binds its views with xUtils, registers a login
 * broadcast receiver, sizes the banner areas to the screen width, adds a city selector and
 * requests the home data for the current city. A successful response is parsed with Gson into
 * frist_info, and setDate then fills the image carousels, ad strip, button grid, feature sections,
 * headline ticker, flash-sale image and points label. One Handler, created with the fragment,
 * takes messages from the city view, the network error callback and the headline ticker thread.
 * Pull-to-refresh and a city change both call Send_http again. onDestroy unregisters the receiver,
 * stops the ticker and drops pending messages.
 */
package com.brarinor.fwapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.CitySelcetActivity;
import com.brarinor.fwapp.activity.InfomationActivity;
import com.brarinor.fwapp.activity.IntegralStoreActivity;
import com.brarinor.fwapp.activity.SearchHouseActivity;
import com.brarinor.fwapp.activity.WebViewActivity;
import com.brarinor.fwapp.bean.ComparatorSaleUsers;
import com.brarinor.fwapp.bean.Frist_Info_New;
import com.brarinor.fwapp.bean.Frist_Info_New.Data.Buttons;
import com.brarinor.fwapp.bean.HouseDetailsInfo.Data.HouseVideo;
import com.brarinor.fwapp.helper.FristFragmentHelper;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.MyCallBack;
import com.brarinor.fwapp.utils.ScreenUtils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.Activity_Icon;
import com.brarinor.fwapp.view.Dialog_Flow_activity;
import com.brarinor.fwapp.view.Roll_pic;
import com.brarinor.fwapp.view.SelectCityView;
import com.brarinor.fwapp.view.fragment_frist_item1;
import com.brarinor.fwapp.view.fragment_frist_item2;
import com.brarinor.fwapp.view.fragment_frist_item3;
import com.brarinor.fwapp.view.fragment_frist_item4;
import com.brarinor.fwapp.view.fragment_frist_item5;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页
 */
@SuppressWarnings("deprecation")
@ContentView(R.layout.fragment_frist)
public class FirstFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	@ViewInject(R.id.refreshLayout)
	private SwipeRefreshLayout refreshLayout;
	@ViewInject(R.id.frist_ll)
	private LinearLayout frist_ll;					//轮播图布局
	
	@ViewInject(R.id.frist_item_head)
	private LinearLayout frist_item_head;			//头条信息列表
	@ViewInject(R.id.frist_item_ads)
	private LinearLayout frist_item_ads;			//广告轮播图布局
	
	@ViewInject(R.id.linear_scroll)
	private LinearLayout linear_scroll;				//滚动条标题
	@ViewInject(R.id.fragment_frist_item3_tv1)
	private TextView fragment_frist_item3_tv1;		//滚动标题1
	@ViewInject(R.id.fragment_frist_item3_tv3)
	private TextView fragment_frist_item3_tv3;		//滚动标题2
	private String linear_scroll_url;				//滚动条跳转地址
	@ViewInject(R.id.frist_item1)
	private fragment_frist_item1 frist_item1;		//资讯、查房、现金红包、理财计算器
	@ViewInject(R.id.activity_icon_rl)
	private Activity_Icon activity_icon_rl;			//活动（弹窗提示）
	
	@ViewInject(R.id.frist_item2)
	private fragment_frist_item2 frist_item2;		//切换明星楼盘
	@ViewInject(R.id.frist_item3)
	private fragment_frist_item3 frist_item3;		//切换市场行情
	
	@ViewInject(R.id.frist_item1_city)
	private LinearLayout frist_item1_city;			//选择城市布局
	@ViewInject(R.id.frist_item1_ll)
	private LinearLayout frist_item1_ll;			//搜索
	@ViewInject(R.id.frist_search)
	private LinearLayout frist_search;				//搜索布局
	
	@ViewInject(R.id.rl_old_friend)
	private RelativeLayout rl_old_friend;			//福州老乡会头部
	@ViewInject(R.id.rl_old_friend_left)
	private RelativeLayout rl_old_friend_left;		//福州老乡会左边海报
	@ViewInject(R.id.rl_old_friend_right)
	private RelativeLayout rl_old_friend_right;		//福州老乡会右边海报
	
	@ViewInject(R.id.frist_item4)
	private fragment_frist_item4 frist_item4;		//精彩专题
	@ViewInject(R.id.frist_item5)
	private fragment_frist_item5 frist_item5;
	
	@ViewInject(R.id.no_net_ll)
	private LinearLayout no_net_ll;					//无网络
	@ViewInject(R.id.layout_error)
	private RelativeLayout layout_error;			//错误信息
	@ViewInject(R.id.frist_item_iv_ad)
	private ImageView frist_item_iv_ad;				//弹窗广告
	
	@ViewInject(R.id.fragment_frist_item4)
	private LinearLayout fragment_frist_item4;		//秒杀
	@ViewInject(R.id.linearLayout_frist_item_ads)
	private LinearLayout linearLayout_frist_item_ads;	//广告模块
	
	@ViewInject(R.id.iv_seckill)
	private ImageView iv_seckill;					//秒杀图片
	@ViewInject(R.id.tv_integral)
	private TextView tv_integral;					//我的积分
	
	/**
	 * Starts true and is cleared the first time the activity dialog is shown, so later refreshes
	 * of the same fragment instance never show that dialog again.
	 */
	private boolean isShowDialogFlowActivity = true;
	
	private SelectCityView cityView;
	private MessageReceiver mMessageReceiver;
	/**
	 * Reused across refreshes; setDate clears each list before refilling it.
	 */
	List<HouseVideo> picList = new ArrayList<HouseVideo>();
	List<HouseVideo> adsList = new ArrayList<HouseVideo>();
	
	private InternetUtils internetUtils;
	private Frist_Info_New frist_info;					//首页接口数据
	/**
	 * Read once in onCreateView, so each request carries the values stored when the view was
	 * created, not any value saved later.
	 */
	private String userEncrypt;
	private String userPushToken;
	private FristFragmentHelper helper;
	private com.brarinor.fwapp.view.Roll_pic ads_view;		//广告轮播图
	private Roll_pic roll_view;
	private MyCallBack myCallBack;
	
	/**
	 * 注册广播
	 */
	public void registerMessageReceiver() {
		// The receiver is registered on the hosting activity and unregistered in onDestroy; each
		// call replaces the field with a new instance.
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);		//设置优先级
		filter.addAction("com.brarinor.fwapp.Login");
		getActivity().registerReceiver(mMessageReceiver, filter);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
    	// Inflates the layout named by @ContentView and fills every @ViewInject field and @Event
    	// binding; each view field is null until this runs, so it must come first.
    	View view = x.view().inject(this,inflater, container);
    	registerMessageReceiver();
    	initLayoutParams();
    	
    	myCallBack = new MyCallBack(getActivity());
    	
		helper = new FristFragmentHelper(getActivity());
		helper.setNoNet(no_net_ll,layout_error);
		helper.initparamdata(MyApplication.CurrentCityId);
		
		internetUtils = new InternetUtils(getActivity());
		userEncrypt = SharedPreferencesUtil.getString(getActivity(), "userEncrype");
		userPushToken = SharedPreferencesUtil.getString(getActivity(), "pushToken");
		
		refreshLayout.setOnRefreshListener(this);
		
		// The city view gets this fragment's handler, whose Set_cityname and Refreash_cityList
		// cases update the city view.
		cityView = new SelectCityView(getActivity(),handler);
		cityView.setArrowVisible(false);
		cityView.city.setTextColor(Color.BLACK);
		
        frist_item1_city.addView(cityView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        
        cityView.setEnable();
        cityView.setArrowVisible(false);
		
		// Runs last because the request needs helper, internetUtils, userEncrypt and
		// userPushToken, which are all set above.
		Send_http();
		
		return view;
	}
	
	/**
	 * 根据屏幕大小 设置View的宽高
	 */
	private void initLayoutParams() {
		//福州老乡会
		LayoutParams params = rl_old_friend.getLayoutParams();
		// Integer math from screen width, e.g. width 1080 gives 1080 * 380 / 640 = 641 px.
		params.height = ScreenUtils.getScreenWidth(getActivity()) * 380 / 640 ;
		rl_old_friend.setLayoutParams(params);
		
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) rl_old_friend_left.getLayoutParams();
		// Each poster takes half the width left after an 8 dp gap; with width 1080 and 8 dp = 24
		// px, (1056 / 2) * 165 / 314 = 528 * 165 / 314 = 277 px. The halving happens before the
		// multiply, so it truncates first.
		params1.height = (ScreenUtils.getScreenWidth(getActivity()) - DensityUtil.dip2px(8)) / 2 * 165 / 314;
		rl_old_friend_left.setLayoutParams(params1);
		
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) rl_old_friend_right.getLayoutParams();
		params2.height = (ScreenUtils.getScreenWidth(getActivity()) - DensityUtil.dip2px(8)) / 2 * 165 / 314;
		rl_old_friend_right.setLayoutParams(params2);
	}

	/**
	 * Applies a parsed home response to every section in turn; for most sections it shows or hides
	 * the section from the data before handing the data to the section's view.
	 */
	private void setDate(final Frist_Info_New fin) {
		
		//判读是否有活动，有活动则弹出对话框
		if (fin.data.elevenActivit.toUrl != null && !fin.data.elevenActivit.toUrl.isEmpty()) {
			// The dialog appears only when the activity has a non-empty toUrl, and only once per
			// fragment instance.
			if (isShowDialogFlowActivity) {
				new Dialog_Flow_activity(getActivity(), fin.data.elevenActivit).show();
				isShowDialogFlowActivity = false;
			}
		}
		
		if (fin.data.AppUrlVo.isShow) {
			rl_old_friend.setVisibility(View.VISIBLE);
			rl_old_friend_left.setVisibility(View.VISIBLE);
			rl_old_friend_right.setVisibility(View.VISIBLE);
		} else {
			rl_old_friend.setVisibility(View.GONE);
			rl_old_friend_left.setVisibility(View.GONE);
			rl_old_friend_right.setVisibility(View.GONE);
		}
		
		//轮播图
		final List<Frist_Info_New.Data.Advert> advert = fin.data.advert;
		// Clearing the list and removing the old carousel view keeps repeated refreshes from
		// stacking a second carousel.
		picList.clear();
		frist_ll.removeAllViews();
		for (int i = 0; i < advert.size(); i++) {
			HouseVideo video = new HouseVideo();
			video.picUrl = advert.get(i).picUrl;
			picList.add(video);
		}
		// Stops the previous carousel's auto-roll before a new one replaces it, so two instances
		// do not keep posting roll steps.
		if(roll_view!=null && advert.size()>0)roll_view.stopRollRun();	// 这里要防止handler重复发送
		roll_view = new Roll_pic(getActivity(), -1);
		roll_view.setData(picList,"FirstFragment");
		
		LayoutParams params = frist_ll.getLayoutParams();
		// Carousel height from screen width, e.g. 1080 * 340 / 640 = 573 px.
		params.height = DensityUtil.getScreenWidth() * 340 /640;
		frist_ll.setLayoutParams(params);
		frist_ll.addView(roll_view.getRootView());
		roll_view.SetonRollViewListener(new com.brarinor.fwapp.view.Roll_pic.RollViewListener() {
			
			@Override
			public void OnClickVideo(int position) {
			}
			
			@Override
			public void OnClickBackground(int position) {
				// The carousel can report positions past the list end, so the index wraps: with 3
				// adverts, position 7 becomes 1.
				position = position % advert.size();
				myCallBack.set(advert.get(position).toType, advert.get(position).toUrl, advert.get(position).homeType,
									advert.get(position).condition,advert.get(position).houseId,
										advert.get(position).labelText,advert.get(position).appInfoId);
			}
			
			@Override
			public void OnClickAerial(int position) {
			}
		});
		
		//广告模块
		final List<Frist_Info_New.Data.Ads> ads = fin.data.ads;
		// The ad strip is rebuilt the same way as the carousel above, but the whole module is
		// hidden when the list is empty.
		adsList.clear();
		frist_item_ads.removeAllViews();
		if (ads.size() > 0) {
			linearLayout_frist_item_ads.setVisibility(View.VISIBLE);
			for (int i = 0; i < ads.size(); i++) {
				HouseVideo video = new HouseVideo();
				video.picUrl = ads.get(i).picUrl;
				adsList.add(video);
			}
			if(ads_view!=null && ads.size()>0)ads_view.stopRollRun();	// 这里要防止多图时handler重复发送
			ads_view = new com.brarinor.fwapp.view.Roll_pic(getActivity(), -1);
			ads_view.setData(adsList);
			
			LayoutParams params1 = frist_item_ads.getLayoutParams(); 
			// For width 1080 this is 1080 * 180 / 640 = 303 px.
			params1.height = DensityUtil.getScreenWidth() * 180 / 640;	//广告高度
			frist_item_ads.setLayoutParams(params1);					//设置高度
			frist_item_ads.addView(ads_view.getRootView());
			ads_view.SetonRollViewListener(new com.brarinor.fwapp.view.Roll_pic.RollViewListener() {
				
				@Override
				public void OnClickVideo(int position) {	
				}
				
				@Override
				public void OnClickBackground(int position) {
					position = position % ads.size();
					// Ads forward only their type and URL; the remaining fields are sent as empty
					// strings and -1.
					myCallBack.set(ads.get(position).toType, ads.get(position).toUrl,"","","","",-1);
				}
				
				@Override
				public void OnClickAerial(int position) {
				}
			});
		}else {
			linearLayout_frist_item_ads.setVisibility(View.GONE);
		}
		
		//活动
		if(fin.data.icon.iconUrl==null || fin.data.icon.iconUrl.equals(""))
			activity_icon_rl.setVisibility(View.GONE);
		else
			activity_icon_rl.setVisibility(View.VISIBLE);
		// Called whether or not the icon is shown, so the icon view always receives the latest
		// icon data.
		activity_icon_rl.InitData(fin.data.icon);
		
		//资讯、查房、现金红包、理财计算器
		List<Buttons> list = CityModule(fin.data.buttons);
		// CityModule sorts fin.data.buttons in place, so the list passed on is already in
		// comparator order.
		if (list.size() > 0) {
			frist_item1.setVisibility(View.VISIBLE);
			frist_item1.setDate(list,fin.data.appButtonBackground.imageUrl);
		} else {
			frist_item1.setVisibility(View.GONE);
		}
		
		//切换明星楼盘
		if (fin.data.star.houseIds == null || fin.data.star.houseIds.equals("")) {
			// Hidden when houseIds is null or empty, yet setDate below is still called either way.
			frist_item2.setVisibility(View.GONE);
		} else {
			frist_item2.setVisibility(View.VISIBLE);
		}
		frist_item2.setDate(fin.data.star,fin.data.isShowStars);
		
		//切换市场行情
		if (fin.data.marketQuotation.month == null || fin.data.marketQuotation.month.isEmpty()
				|| fin.data.marketQuotation.month.equals("") || fin.data.marketQuotation.month.equals("0")) {
			// The market section is hidden when the month is null, empty or "0"; its data is still
			// passed on.
			frist_item3.setVisibility(View.GONE);
		} else {
			frist_item3.setVisibility(View.VISIBLE);
		}
		frist_item3.setDate(fin.data.marketQuotation);
		
		//精彩专题
		if (fin.data.splendidSpecial == null || fin.data.splendidSpecial.isEmpty()) {
			// Both list sections here stay hidden and receive no data when their list is null or
			// empty.
			frist_item4.setVisibility(View.GONE);
		} else {
			frist_item4.setVisibility(View.VISIBLE);
			frist_item4.setItemTitle(R.drawable.fragment_frist_item7_1,"精彩专题");
			frist_item4.setDate(fin.data.splendidSpecial);
		}
		
		if (fin.data.friendHouse == null || fin.data.friendHouse.isEmpty()) {
			frist_item5.setVisibility(View.GONE);
		} else {
			frist_item5.setVisibility(View.VISIBLE);
			frist_item5.setDate(fin.data.friendHouse);
		}
		
		//头条滚动条
		if (fin.data.headlineList.size() > 0) {
			// Before a new ticker starts, the old one is flagged to stop; it is not interrupted
			// here, so it exits once its current sleep ends instead of posting again.
			frist_item_head.setVisibility(View.VISIBLE);
			linear_scroll.setVisibility(View.VISIBLE);
			linear_scroll.setEnabled(true);
			if (mThread != null)mThread.tag = false;
			mThread = new mThread();
			mThread.start();
		} else {
			frist_item_head.setVisibility(View.GONE);
			linear_scroll.setVisibility(View.INVISIBLE);
			linear_scroll.setEnabled(false);
		}
		
		//秒杀
		if (fin.data.seckill.picUrl == null || fin.data.seckill.picUrl.equals("")) {
			// The flash-sale block is hidden without an image URL; the bind below runs regardless.
			fragment_frist_item4.setVisibility(View.GONE);
		} else {
			fragment_frist_item4.setVisibility(View.VISIBLE);
		}
		
		// Width is the screen minus 20 dp and height keeps a 17:32 ratio: at 1080 px and 20 dp =
		// 60 px, 1020 * 17 / 32 = 541 px.
		int width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(20);
		int height = width * 17 / 32;
		ImageOptions options = null;
		options = new ImageOptions.Builder()
			.setSize(width,height)//图片大小
			.setFailureDrawableId(R.drawable.no_net3)//加载失败后默认显示图片
			.setRadius(DensityUtil.dip2px(15))
			.setCrop(true)
			.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
			.setUseMemCache(true)//使用内存缓存
			.build();
		x.image().bind(iv_seckill, fin.data.seckill.picUrl,options);
		
		// Logged-out users (no stored userEncrype) see an exchange prompt; logged-in users see the
		// stored integral. MessageReceiver repeats this check after a login broadcast.
		if (SharedPreferencesUtil.getString(getActivity(),"userEncrype") == null
				||SharedPreferencesUtil.getString(getActivity(),"userEncrype").equals("")) {
			tv_integral.setText("前往兑换");
		} else {
			tv_integral.setText("我的积分：" + SharedPreferencesUtil.getInt(getActivity(), "integral"));
		}
	}
	
	/**
	 * 对模块进行排序
	 */
	public List<Buttons> CityModule(List<Buttons> list) {
        // Sorts the given list itself and returns that same object, so the caller's list is
        // reordered too.
        Collections.sort(list, new ComparatorSaleUsers());
		return list;
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in onCreateView.
		getActivity().unregisterReceiver(mMessageReceiver);
		if (frist_item5 != null)frist_item5.onDestroy();
		// Clearing tag makes the ticker return at its next check, and interrupt wakes it from its
		// sleep so that check happens right away.
		if (mThread != null) {
			mThread.tag = false;
			mThread.interrupt();
		}
		// Drops queued Top_Scroll and other messages so none of them touch views after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * xUtils routes clicks on all listed ids to this one method; the entries that read frist_info
	 * do nothing until a response has been parsed.
	 */
	@Event(value={R.id.rl_old_friend,R.id.rl_old_friend_left,R.id.rl_old_friend_right
					,R.id.frist_item1_city,R.id.frist_item1_ll,R.id.frist_item_head,R.id.linear_scroll
					,R.id.fragment_frist_item4,R.id.frist_item_iv_ad})
	private void getEvent(View view){
		Intent intent;
		switch (view.getId()) {
		case R.id.rl_old_friend:
			// frist_info is set only after a successful parse. Clicks that come before that point
			// are ignored.
			if (frist_info == null) break;
			if (frist_info.data.AppUrlVo.friendUrl != null
					&& !frist_info.data.AppUrlVo.friendUrl.equals("")) {
				myCallBack.set("",frist_info.data.AppUrlVo.friendUrl, "", "", "", "", 0);
			}
			break;
		case R.id.rl_old_friend_left:
			if (frist_info == null) break;
			if (frist_info.data.AppUrlVo.exclusiveDiscountUrl != null
					&& !frist_info.data.AppUrlVo.exclusiveDiscountUrl.equals("")) {
				myCallBack.set("",frist_info.data.AppUrlVo.exclusiveDiscountUrl, "", "", "", "", 0);
			}
			break;
		case R.id.rl_old_friend_right:
			startActivity(new Intent(getActivity(), IntegralStoreActivity.class));
			break;
		case R.id.fragment_frist_item4:
			if (frist_info == null) break;
			Frist_Info_New.Data.Seckill seckill = frist_info.data.seckill;
			myCallBack.set(seckill.toType, seckill.toUrl, seckill.homeType,
					seckill.condition,seckill.houseId,seckill.labelText,seckill.appInfoId);
			break;
		case R.id.frist_item1_city:
			// Opens city selection only when the city view allows clicks and has text; request
			// code 0 is matched in onActivityResult.
			if (cityView.OnClick) {
				String result = cityView.getText();
				if (result != null) {
					intent = new Intent(getActivity(), CitySelcetActivity.class);
					intent.putExtra("city", result);
					startActivityForResult(intent, 0);
				}
			}
			break;
		case R.id.frist_item1_ll:
			startActivity(new Intent(getActivity(), SearchHouseActivity.class));
			break;
		case R.id.frist_item_head:
			getActivity().startActivity(new Intent(getActivity(), InfomationActivity.class));
			break;
		case R.id.linear_scroll:
			// linear_scroll_url is the URL of the headline the ticker showed most recently; it
			// stays null until the first Top_Scroll message.
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url",linear_scroll_url);
			startActivity(intent);
			break;
		case R.id.frist_item_iv_ad:
			// The popup ad opens only when data exists and adUrl is not empty.
			if (frist_info != null && !TextUtils.isEmpty(frist_info.data.adUrl)) {
				intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", frist_info.data.adUrl);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// 城市选择页未返回数据（如按返回键）
			if (data == null) break;
			String result = data.getStringExtra("city");
			if (result != null) {
				if (result.equals("")) {
				} else {
					// Reloads only when SetResult returns true, but the helper's city parameters
					// are reset for any non-empty result.
					if (cityView.SetResult(result))
						onRefresh();
					// 设置城市id
					helper.initparamdata(MyApplication.CurrentCityId);
				}
			}
			break;
		default:
			break;
		}
	}
	
	//下拉刷新
	@Override
	public void onRefresh() {
		// Stops the swipe spinner at once; Send_http shows the helper's loading dialog instead.
		if (refreshLayout.isRefreshing())
			refreshLayout.setRefreshing(false);
		Send_http();
	}
	
	private void Send_http() {
		helper.loadingDialog_show();
		// The query joins the base URL, an MD5 of a fixed string, the user token, the push token
		// and the current city id, then MyApplication.urlparam adds its own parameters.
		String cs = IP.getNewFristFragment + MD5Utils.md5("fwapp") + "&userEncrypt=" + userEncrypt 
				+ "&userPushToken=" + userPushToken;
				cs += "&cityId=" + MyApplication.CurrentCityId;
		cs = MyApplication.urlparam(getActivity(), cs);
		LogUtils.i("首页接口：：" + IP.getNewFristFragment);
		internetUtils.Send_http_get(cs, null, new InternetUtils.Callback() {
			
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// The Handler_NoNet case shows a toast, closes the loading dialog and falls back
				// to the helper's default buttons.
				handler.sendEmptyMessage(Handler_NoNet);
			}
			
			@Override
			public void onSuccess(String arg0, boolean arg1) {
				LogUtils.d(arg0);
				// When the flag is false, nothing is parsed and only the loading dialog is closed.
				if (arg1) {
					// A response whose data is an empty string counts as an error. Otherwise an
					// empty-string "icon" entry is removed first, because Gson cannot map a string
					// onto the icon object.
					if (TextUtils.indexOf(arg0, "\"data\":\"\"") < 0 ) {
						arg0 = arg0.replace("\"icon\":\"\",", "");
						frist_info = new Gson().fromJson(arg0, Frist_Info_New.class);
						helper.setIsOnNet(true);
						LogUtils.i("解析成功…………");
						setDate(frist_info);
					} else {
						Toast.makeText(getActivity(), "加载数据出错...", Toast.LENGTH_SHORT).show();
						helper.setIsOnNet(false);
						// Same fallback as the Handler_NoNet case, so the button grid is never
						// left empty after a failed load.
						frist_item1.setDate(helper.getButtons_Date(),null);		//资讯、查房、现金红包、理财计算器
					}
				}
				helper.loadingDialog_close();
			}
		}, true);
	}
	
	/**
	 * The headline ticker currently running; setDate replaces it and onDestroy stops it.
	 */
	mThread mThread;
	class mThread extends Thread{
		boolean tag = true;
		@Override
		public void run() {
			// Cycles through the headlines, posting one Top_Scroll message every 4500 ms until tag
			// is cleared. It reads the frist_info field on each pass, so a refresh switches it to
			// the new list.
			super.run();
			
			int i = 0;
			if (frist_info.data.headlineList.size() > 0) {
				// The condition holds on every pass because i is reset below, so the loop ends
				// only through the tag check. With 3 headlines the indices run 0, 1, 2, 0, 1 and
				// so on.
				while(i <= frist_info.data.headlineList.size()){
					if (i >= frist_info.data.headlineList.size())
						i = 0;
					if (!tag)return;
						Message msg = new Message();
						msg.obj = frist_info.data.headlineList.get(i++);
						msg.what = Top_Scroll;
						handler.sendMessage(msg);
						
						try {
							// An interrupt from onDestroy ends the sleep early; the exception is
							// only printed, and the next pass returns on the tag check.
							Thread.sleep(1500 * 3);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				}
			}
		}
	}
	
	/**
	 * Uses the default constructor, so it is tied to the looper of the thread that creates the
	 * fragment, and all view updates below run there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			super.handleMessage(msg);
			switch (msg.what) {
			// Shows the new city name, reloads the page and resets the helper's city parameters.
			case Set_cityname:
				String cs = (String) msg.obj;
				LogUtils.i("Set_cityname::" + cs);
				cityView.setText(cs);
				onRefresh();	//重新发送http
				
				// 设置城市id
				helper.initparamdata(MyApplication.CurrentCityId);
				break;
				
			case Refreash_cityList:
				cityView.setEnable();
				break;
			case Handler_NoNet:
				Toast.makeText(getActivity(), "请检查网络...", Toast.LENGTH_SHORT).show();
				helper.loadingDialog_close();
				helper.setIsOnNet(false);
				frist_item1.setDate(helper.getButtons_Date(),null);		//资讯、查房、现金红包、理财计算器
				break;
			// Stores the headline's URL for the click handler and renders its title and
			// description as HTML.
			case Top_Scroll:
				Frist_Info_New.Data.Headline headInfo = (Frist_Info_New.Data.Headline)msg.obj;
				linear_scroll_url = headInfo.toUrl;
				fragment_frist_item3_tv1.setText(Html.fromHtml(headInfo.title));
				fragment_frist_item3_tv3.setText(Html.fromHtml(headInfo.describe));
				
				// Plays the scroll-in animation, then the scroll-out animation when it ends.
				Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_sroll);
				linear_scroll.setAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						Animation outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_out_sroll);
						linear_scroll.startAnimation(outAnimation);
					}
				});
				break;

			default:
				break;
			}
			
		}
	};
	
	/**
	 * Message codes for the handler; each case above matches one of these values.
	 */
	public final static int Set_cityname = 0; 
	public final static int Refreash_cityList = 1;
	public final static int Handler_NoNet = 2;
	public final static int Top_Scroll = 3;

	//表示当前Frament加载的数据是否显示
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// Hides the whole root view whenever the fragment is not the visible page; getView is null
		// before onCreateView.
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null) {
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Refreshes the points label when the login broadcast arrives, using the same rule as setDate.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.brarinor.fwapp.Login")) {
				if (SharedPreferencesUtil.getString(getActivity(),"userEncrype") == null
						||SharedPreferencesUtil.getString(getActivity(),"userEncrype").equals("")) {
					tv_integral.setText("前往兑换");
				} else {
					tv_integral.setText("我的积分：" + SharedPreferencesUtil.getInt(getActivity(), "integral"));
				}
			}
		}
	}
	
	 /**
	  * Starts MobclickAgent page timing under the class's simple name; onPause ends it under the
	  * same name.
	  */
	 @Override
     public void onResume() {
        super.onResume();     //统计时长
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
