/*
 * A RelativeLayout that fills the top block of a house detail screen: a rolling media strip of at
 * most five items, the house name and selling point, centred tag chips and a list of price rows.
 * setDate is the entry point; it clears earlier children, makes a new MeidaPlayUtils, then calls
 * set_rollpicture and set_tags before it builds the price rows. Taps on the strip go through a
 * listener that stores the wrapped index in mPosition and then opens a video player, passes the
 * aerial URL to MyCallBack, or opens HouseInfoActivity on its album page. The click method handles
 * login, showing the hidden price rows and opening a loan calculator page, and video and album
 * taps also send MobclickAgent events.
 */
package com.brarinor.fwapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.HouseInfoActivity;
import com.brarinor.fwapp.activity.LoginActivity;
import com.brarinor.fwapp.activity.WebViewActivity;
import com.brarinor.fwapp.bean.new_HouseDetailsInfo;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.MeidaPlayUtils;
import com.brarinor.fwapp.utils.MyCallBack;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class activity_detail_item1 extends RelativeLayout {

	@ViewInject(R.id.detail_item1_title)
	private TextView detail_item1_title;
	@ViewInject(R.id.detail_item1_introduce)
	private TextView detail_item1_introduce;
	@ViewInject(R.id.detail_item1_tv1)
	private TextView detail_item1_tv1;
	@ViewInject(R.id.detail_item1_tv2)
	public ShapeView detail_item1_tv2;
	@ViewInject(R.id.detail_item1_ll_tag)
	private LinearLayout detail_item1_ll_tag;
	@ViewInject(R.id.ll_detail_item1_money)
	private LinearLayout ll_detail_item1_money;
	@ViewInject(R.id.imageView_counter)
	private ImageView imageView_counter;
	/**
	 * Made visible only when there are two or more price entries; tapping it shows the hidden rows
	 * and hides this control.
	 */
	@ViewInject(R.id.ll_more_price)
	private LinearLayout ll_more_price;
	private new_HouseDetailsInfo houseDetailsInfo;
	@ViewInject(R.id.rl)
	private RelativeLayout rl;
	private Roll_pic roll_pic;
	/**
	 * Wrapped index of the last tapped strip item; the non-Wi-Fi dialog reads it later, when the
	 * user confirms, so it is set before the dialog is shown.
	 */
	private int mPosition;
	private InternetUtils internetUtils;
	/**
	 * Items in the rolling strip, rebuilt on every set_rollpicture call; the click listener
	 * indexes into this same list, so it must match what was passed to roll_pic.setData.
	 */
	List<Roll_pic.rollObject> list_roll = new ArrayList<Roll_pic.rollObject>();
	private MyCallBack myCallBack;
	public MeidaPlayUtils meidaPlayUtils;

	/**
	 * The child views are inflated and injected here, so every field is ready before setDate is
	 * called.
	 */
	public activity_detail_item1(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitUI();
	}

	private void InitUI() {
		View view = View.inflate(getContext(), R.layout.activity_detail_item1,
				this);
		// Fills the @ViewInject fields and binds the @OnClick handler click; without this call
		// every injected field stays null.
		ViewUtils.inject(view, this);
		internetUtils = new InternetUtils(getContext());
		myCallBack = new MyCallBack(getContext());
	}

	/**
	 * Fills every part from one response; data, houseInfoDetailed, the tag list and the price list
	 * are used without null checks. Calling it again replaces the strip, tags and price rows
	 * instead of adding to them.
	 */
	public void setDate(new_HouseDetailsInfo houseDetailsInfo,
			RelativeLayout rl_main_parent) {
		// Emptied first so a repeated call does not stack a second strip or duplicate tags.
		rl.removeAllViews();
		detail_item1_ll_tag.removeAllViews();
		this.houseDetailsInfo = houseDetailsInfo;
		if (meidaPlayUtils != null)
			meidaPlayUtils = null;
		// The cast needs this view to be inflated with an Activity as its context, otherwise it
		// throws ClassCastException.
		meidaPlayUtils = new MeidaPlayUtils((Activity) getContext(),
				rl_main_parent);
		new_HouseDetailsInfo.Data.Aerial aerial = houseDetailsInfo.data.aerial;
		set_rollpicture(houseDetailsInfo.data.houseVideoList,
				houseDetailsInfo.data.rollPicList,
				houseDetailsInfo.data.totalImage,
				houseDetailsInfo.data.totalVideo, aerial);
		set_tags(houseDetailsInfo.data.tag);
		new_HouseDetailsInfo.houseInfoDetailed houseInfoDetailed1 = houseDetailsInfo.data.houseInfoDetailed;
		detail_item1_title.setText(houseInfoDetailed1.houseName);
		detail_item1_introduce.setText(houseInfoDetailed1.salePoint);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		List<new_HouseDetailsInfo.Data.PriceInfo> appHousePriceList = houseDetailsInfo.data.appHousePriceList;
		if (appHousePriceList.size() > 1) {
			ll_more_price.setVisibility(View.VISIBLE);
		}
		ll_detail_item1_money.removeAllViews();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		// One row per price entry is the first choice; if the list is empty, a single row is built
		// from houseInfoDetailed.price, but only when that string is longer than one character.
		if (appHousePriceList.size() > 0) {
			int maxWidth = 0;
			for (int i = 0; i < appHousePriceList.size(); i++) {
				View view = inflater.inflate(
						R.layout.item_detail_item1_money, null, false);
				TextView tv_type = (TextView) view
						.findViewById(R.id.detail_item1_money_name);
				TextView tv_price = (TextView) view
						.findViewById(R.id.detail_item1_money);
				// A price that contains the 待定 marker shows a fixed pending-price text instead of
				// the value and its unit; the &nbsp; gives each text a leading space.
				if (appHousePriceList.get(i).priceAverage.indexOf("待定") >= 0) {
					tv_type.setText(Html.fromHtml("<div>&nbsp;"
							+ appHousePriceList.get(i).priceHouseType
							+ "</div>"));// 户型
					tv_price.setText(Html.fromHtml("<div>&nbsp;" + "价格待定"
							+ "</div>"));
				} else {
					tv_type.setText(Html.fromHtml("<div>&nbsp;"
							+ appHousePriceList.get(i).priceHouseType
							+ "</div>"));// 户型
					tv_price.setText(Html.fromHtml("<div>&nbsp;"
							+ appHousePriceList.get(i).priceAverage
							+ appHousePriceList.get(i).priceAverageUnit
							+ "</div>"));
				}
				// Only the first row starts visible; the later rows stay GONE until ll_more_price
				// is tapped.
				if(i>0){
					view.setVisibility(View.GONE);
				}
				// Measuring with UNSPECIFIED specs gives each type label its natural width before
				// it is attached, so maxWidth ends as the widest label, e.g. widths 120, 180 and
				// 150 give 180.
				tv_type.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int measuredWidth = tv_type.getMeasuredWidth();
				if (measuredWidth > maxWidth) {
					maxWidth = measuredWidth; 
				}
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams1.bottomMargin = DensityUtil.dip2px(getContext(), 5);
				view.setLayoutParams(layoutParams1);
				ll_detail_item1_money.addView(view,layoutParams);
			}
			// Second pass: each row whose root is a LinearLayout with id ll_item gets its type
			// label set to maxWidth, so the price texts line up across rows, hidden rows included.
			for (int j = 0; j < ll_detail_item1_money.getChildCount(); j++) {
				View view = ll_detail_item1_money.getChildAt(j);
				if (view instanceof LinearLayout) {
					if (view.getId() == R.id.ll_item) {
						TextView textView = (TextView) view
								.findViewById(R.id.detail_item1_money_name);
						LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
								maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutParams1.width = maxWidth;
						layoutParams1.gravity = Gravity.CENTER;
						textView.setLayoutParams(layoutParams1);
						Log.i("dd", "统一设置"+layoutParams1.width);
					}
				}
			}
		} else if (houseInfoDetailed1.price != null
				&& houseInfoDetailed1.price.length() > 1) {
			// Fallback row: propertyType and price share the price TextView, separated by four
			// spaces, and the type label keeps its inflated text.
			View view = inflater.inflate(
					R.layout.item_detail_item1_money, null, false);
			TextView tv_price = (TextView) view
					.findViewById(R.id.detail_item1_money);
			if (houseInfoDetailed1.price.indexOf("待定") >= 0) {
				tv_price.setText(Html.fromHtml("<div>&nbsp;"
						+ houseInfoDetailed1.propertyType + "    " + "价格待定"
						+ "</div>"));
			} else {
				tv_price.setText(Html.fromHtml("<div>&nbsp;"
						+ houseInfoDetailed1.propertyType + "    "
						+ houseInfoDetailed1.price + "</div>"));
			}
			ll_detail_item1_money.addView(view,layoutParams);
		}
	}

	/**
	 * Builds list_roll in a fixed order: an aerial entry if its image and URL are both non-empty,
	 * then at most the first two videos, then pictures until there are five items.
	 */
	private void set_rollpicture(List<new_HouseDetailsInfo.Data.HouseVideo> houseVideoList,
			List<String> rollPicList, int imageNum, int videoNum,
			new_HouseDetailsInfo.Data.Aerial aerial) {
		// The caption uses the server totals, not the list sizes, and counts videos whenever at
		// least one video exists.
		detail_item1_tv1
				.setText(houseVideoList.size() > 0 ? "共" + videoNum + "个视频"
						: "共" + imageNum + "张图片");
		list_roll.clear();

		if (aerial!=null&&aerial.aerialimg!=null&&!aerial.aerialimg.isEmpty()&&aerial.aerialurl!=null&&!aerial.aerialurl.isEmpty()) {
			list_roll.add(new Roll_pic.rollObject(aerial.aerialurl, null, aerial.aerialimg, null));
		}
		List<new_HouseDetailsInfo.Data.HouseVideo> list_video = new ArrayList<new_HouseDetailsInfo.Data.HouseVideo>();
		if (houseVideoList.size() >= 2) {
			list_video.addAll(houseVideoList.subList(0, 2));

		} else {
			list_video.addAll(houseVideoList);
		}
		for (new_HouseDetailsInfo.Data.HouseVideo item : list_video) {
			list_roll.add(new Roll_pic.rollObject(null, item.videoUrl,
					item.picUrl, null));
		}
		int num = 0;
		// Pictures fill the list up to five items. Example: aerial entry plus three videos gives 1
		// + 2 = 3 items; with four pictures 3 + 4 = 7 ≥ 5, so 5 − 3 = 2 pictures are added. With 1
		// video and 2 pictures, all 2 pictures are added, making 3 items.
		if (list_roll.size() + rollPicList.size() >= 5) {
			num = 5 - list_roll.size();
		} else {
			num = rollPicList.size();
		}
		for (int i = 0; i < num; i++) {
			list_roll.add(new Roll_pic.rollObject(null, null, rollPicList.get(i),
					null));
		}
		if (roll_pic != null)
			roll_pic = null;
		// The strip height keeps a 600:340 ratio to the screen width, e.g. a width of 1080 gives
		// 1080 / 600 * 340 = 612 pixels.
		float width = ScreenUtil.getScreenWidth(getContext());
		float width_current = 600;
		float height = 340;
		int height_cu = (int) (width * 1 / width_current * height);

		roll_pic = new Roll_pic(getContext(), height_cu);

		roll_pic.setwaterLogo(true);
		roll_pic.setTextView(detail_item1_tv1, videoNum, imageNum);
		// With nothing to show, the caption is hidden and no strip or listener is attached; the
		// caption is also hidden when the first item is the aerial entry.
		if (list_roll.isEmpty()) {
			detail_item1_tv1.setVisibility(View.GONE);
		} else {
			if(list_roll.get(0).aerialurl==null){
				detail_item1_tv1.setVisibility(View.VISIBLE);
			}else{
				detail_item1_tv1.setVisibility(View.GONE);
				
			}
			roll_pic.setData(list_roll, 1);
			rl.addView(roll_pic.getRootView(), 0);
			roll_pic.SetonRollViewListener(new Roll_pic.RollViewListener() {

				@Override
				public void OnClickVideo(int position) {
					// Reduced modulo list_roll.size() so any reported position maps onto the list,
					// e.g. 7 with 5 items becomes 2.
					position = position % list_roll.size();
					mPosition = position;
					String url = list_roll.get(position).videoUrl;
					if (internetUtils.getWifiConnect()) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(url), "video/*");
						getContext().startActivity(intent);
					} else {
						new Mydialog4(getContext()) {
							@Override
							public void OnClick() {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(
										Uri.parse(list_roll.get(mPosition).videoUrl),
										"video/*");
								activity_detail_item1.this.getContext().startActivity(intent);
							}
						}.show();
					}
					// The play event is logged as soon as the tap is handled, even when only the
					// dialog was shown and the user never confirmed it.
					MobBuildingVideoPlayStatisticsAgent(houseDetailsInfo.data.houseInfoDetailed.houseName,list_roll.get(mPosition).videoUrl);
				}

				@Override
				public void OnClickAerial(int position) {
					position = position % list_roll.size();
					mPosition = position;
					myCallBack.set("aerial_skim", "", "", list_roll.get(position).aerialurl, "", "", "", "", 0);
				}
				
				@Override
				public void OnClickBackground(int position) {
					position = position % list_roll.size();
					mPosition = position;
					// Opens the album page, tag 2; IsPic is true when the tapped item has no video
					// URL, which holds for picture and aerial items.
					JumpPage(houseDetailsInfo.data.houseInfoDetailed, 2,
							TextUtils.isEmpty(list_roll.get(mPosition).videoUrl));
					MobBuildingAlbumHitsStatisticsAgent(houseDetailsInfo.data.houseInfoDetailed.houseName,list_roll.get(mPosition).picUrl);
				}
			});
		}
	}

	/**
	 * 进入信息页
	 * 
	 * @param houseInfoDetailed
	 * @param pageTag
	 * 楼盘相册页面：PageTag传入的值应该为2
	 * */
	private void JumpPage(new_HouseDetailsInfo.houseInfoDetailed houseInfoDetailed, int pageTag,
			boolean isPic) {
		Intent intent = new Intent(getContext(), HouseInfoActivity.class);
		intent.putExtra("PageTag", pageTag);
		intent.putExtra("IsPic", isPic);
		intent.putExtra("houseId", houseInfoDetailed.houseId);
		intent.putExtra("houseName", houseInfoDetailed.houseName);
		intent.putExtra("share_url", houseInfoDetailed.shareLink);
		intent.putExtra("share_longurl", houseInfoDetailed.shareLongLink);
		// The same shareLink is sent both as share_url and as eWM_url.
		intent.putExtra("eWM_url", houseInfoDetailed.shareLink);
		intent.putExtra("share_title", houseInfoDetailed.shareTile);
		intent.putExtra("shareImgUrl", houseInfoDetailed.shareImgUrl);
		intent.putExtra("share_text", houseInfoDetailed.shareDesc);
		getContext().startActivity(intent);
	}

	private void set_tags(List<String> tags) {
		detail_item1_ll_tag.removeAllViews();
		// Width 0 with weight 1 makes each of the two spacers take half of the free width, so the
		// tags between them are centred; both spacers share this params object.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 1, 1);
		View view_back_button = new View(getContext());
		view_back_button.setLayoutParams(layoutParams);
		detail_item1_ll_tag.addView(view_back_button);
		for (int i = 0; i < tags.size(); i++) {
			layoutParams.gravity = Gravity.CENTER;
			View view = View.inflate(getContext(),
					R.layout.activity_detail_item1_tag, null);
			TextView tag = (TextView) view.findViewById(R.id.tag);
			tag.setText(tags.get(i));
			detail_item1_ll_tag.addView(view);
		}
		View view_back_button2 = new View(getContext());
		view_back_button2.setLayoutParams(layoutParams);
		detail_item1_ll_tag.addView(view_back_button2);
	}

	@OnClick({ R.id.detail_item1_tv2 ,R.id.ll_more_price,R.id.imageView_counter})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.detail_item1_tv2:
			getContext().startActivity(
					new Intent(getContext(), LoginActivity.class));
			break;
		// Shows every price row, including the first one that was already visible, and hides the
		// control so it cannot be pressed again.
		case R.id.ll_more_price://展开更多价格
			ll_more_price.setVisibility(View.GONE);
			Log.i("dd", "展开"+ll_detail_item1_money.getChildCount());
			for (int j = 0; j < ll_detail_item1_money.getChildCount(); j++) {
				ll_detail_item1_money.getChildAt(j).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.imageView_counter:
			Intent intent = new Intent(getContext(), WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "dkjsq");
			bundle.putString("title", "房贷计算器");
			// The calculator URL is the IP constant followed by the MD5 hash of the fixed string
			// fwapp.
			bundle.putString("url", (IP.SELECT_WAP_TOOL_DAIKUAN) + (MD5Utils.md5("fwapp")));
			intent.putExtras(bundle);
			getContext().startActivity(intent);
			break;
		}
	}

	/** 楼盘相册浏览 */
	private void MobBuildingAlbumHitsStatisticsAgent(String houseName,String picUrl) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("houseName", houseName);
		// For a video item picUrl is its thumbnail, and for the aerial item it is the aerial
		// image.
		map.put("picUrl", picUrl);
		MobclickAgent.onEvent(getContext(), "buildingAlbum_hits",
				map);
	}
	/** 楼盘视频点击播放 */
	private void MobBuildingVideoPlayStatisticsAgent(String houseName,String videoUrl) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("houseName", houseName);
		map.put("videoUrl", videoUrl);
		MobclickAgent.onEvent(getContext(), "buildingVideo_play",
				map);
	}
}
