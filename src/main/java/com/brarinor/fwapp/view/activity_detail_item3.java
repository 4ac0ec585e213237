/*
 * Shows a house's name, address and a zoomed map view, and turns taps into navigation. A tap on
 * the map image, or on a checked category tab, opens the map activity with the house coordinates.
 * The two "more" areas open the house info screen with a page tag. setDate must run before any
 * tap, since every handler reads the houseInfoDetailed it stores, and the coordinates come from
 * its ip field split on a comma. The host has to forward onResume, onPause and onDestroy so the
 * embedded map view follows the activity lifecycle; onResume also clears the tabs.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.BaiduMapActivity;
import com.brarinor.fwapp.activity.HouseInfoActivity;
import com.brarinor.fwapp.bean.new_HouseDetailsInfo;
import com.brarinor.fwapp.helper.base.MapPoiType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class activity_detail_item3 extends RelativeLayout {

	@ViewInject(R.id.detail_item3_title)
	private TextView detail_item3_title;// 楼盘标题

	@ViewInject(R.id.detail_item3_context)
	private TextView detail_item3_context;// 楼盘地址

	@ViewInject(R.id.detail_item3_tag)
	private TextView detail_item3_tag;

	@ViewInject(R.id.detail_item3_more)
	private LinearLayout detail_item3_more;

	@ViewInject(R.id.detail_item3_mapbg)
	private ImageView detail_item3_mapbg;// 地图

	@ViewInject(R.id.detail_item3_moreTag)
	private LinearLayout detail_item3_moreTag;

	@ViewInject(R.id.mymapView)
	private MyBaiduMapView mymapView;

	@ViewInject(R.id.houstdetail_map_tab)
	private RadioGroup mRadioGroup;

	@ViewInject(R.id.map_iconlist)
	private LinearLayout map_iconlist;

	/**
	 * Set by setDate and null until then, so the click and tab handlers assume setDate has already
	 * run.
	 */
	private new_HouseDetailsInfo.houseInfoDetailed houseInfoDetailed;

	/**
	 * Kept from the constructor; the tab listener uses it to build and start the map intent.
	 */
	private Context mContext;

	public activity_detail_item3(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		InitUI();
	}

	// 重置所有RadioButton的状态
	private void restRadioGroup() {
		// A RadioGroup reports no change when a button that is already checked is tapped again, so
		// clearing every button here lets the next tap on the same tab fire the listener. Each
		// child is cast to RadioButton, so the group must hold only radio buttons.
		if (mRadioGroup != null && mRadioGroup.getChildCount() > 0) {
			for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
				RadioButton child = (RadioButton) mRadioGroup.getChildAt(i);
				if(child.isChecked()){
					child.setChecked(false);
				}
			}
		}
	}

	private void InitUI() {

		// Inflating with this view as root attaches the layout to it, so the injection below can
		// find the annotated ids. setListner must come after the injection because mRadioGroup is
		// null before it.
		View view = View.inflate(getContext(), R.layout.activity_detail_item3,
				this);
		ViewUtils.inject(view, this);

		setListner();
	}

	private void setListner() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int mCheckedId) {
				// The isChecked checks below let only a button that is now checked start an
				// activity, so an uncheck reported here does nothing.
				RadioButton mRadioButton = (RadioButton) findViewById(mCheckedId);
				// When the house has category info, a tab opens the map filtered to that category;
				// otherwise any tab opens the house info screen with page tag 1.
				if (houseInfoDetailed.isShowAssort()) {
					if (mRadioButton.isChecked()) {
						MapPoiType mPoiType=null;
						// An id that matches none of the five tabs leaves mPoiType null, and the
						// map intent is then sent with a null category.
						switch (mCheckedId) {
						case R.id.house_detail_rb1:
							mPoiType=MapPoiType.SCHOOL;
							break;

						case R.id.house_detail_rb2:
							mPoiType=MapPoiType.BUS;
							break;
						case R.id.house_detail_rb3:
							mPoiType=MapPoiType.HOSPITAL;
							break;
						case R.id.house_detail_rb4:
							mPoiType=MapPoiType.RESTAURANTE;
							break;
						case R.id.house_detail_rb5:
							mPoiType=MapPoiType.SHOP;
							break;
						}
						
						Intent mIntent = new Intent(mContext,
								BaiduMapActivity.class);
						// ip holds longitude then latitude: for "113.26,23.13", index 0 gives lng
						// 113.26 and index 1 gives lat 23.13. A value without a comma throws at
						// index 1.
						String[] LatLngSz = houseInfoDetailed.ip.split(",");
						mIntent.putExtra("title", houseInfoDetailed.houseName);
						mIntent.putExtra("lng", LatLngSz[0]);
						mIntent.putExtra("lat",
								LatLngSz[1]);
						mIntent.putExtra("address", houseInfoDetailed.address);
						
						mIntent.putExtra("mapPoiType",mPoiType);
						if (houseInfoDetailed
								.isShowAssort()) {
							mIntent.putExtra("showBottomItem", true);
						} else {
							if(houseInfoDetailed	.isShowAssort()){
								mIntent.putExtra("showBottomItem", false);
							}
						}
						mContext.startActivity(mIntent);

					}
				} else {
					if (mRadioButton.isChecked()) {
						JumpPage(houseInfoDetailed, 1);
					}
				}
			}
		});

	}

	public void setDate(new_HouseDetailsInfo.houseInfoDetailed houseInfoDetailed) {

		this.houseInfoDetailed = houseInfoDetailed;
		// Uses the same split as the intents, but passes index 1 (latitude) first and index 0
		// (longitude) second. parseDouble throws if either part is not a number.
		String[] LatLngSz = houseInfoDetailed.ip.split(",");
		mymapView.setDate(
				Double.parseDouble(LatLngSz[1]),
				Double.parseDouble(LatLngSz[0]));
		mymapView.setZoom(18);
		detail_item3_title.setText(houseInfoDetailed.houseName);
		detail_item3_context.setText(houseInfoDetailed.address);
	}

	/**
	 * Handles the map image and both "more" areas. Tapping the map also records an analytics event
	 * after the map activity starts.
	 */
	@OnClick({ R.id.detail_item3_more, R.id.detail_item3_moreTag,
			R.id.detail_item3_mapbg })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.detail_item3_mapbg:
			Intent mIntent = new Intent(getContext(), BaiduMapActivity.class);
			String[] LatLngSz = houseInfoDetailed.ip.split(",");
			mIntent.putExtra("title", houseInfoDetailed.houseName);
			mIntent.putExtra("lng", LatLngSz[0]);
			mIntent.putExtra("lat",
					LatLngSz[1]);
			mIntent.putExtra("address", houseInfoDetailed.address);
			if (houseInfoDetailed
					.isShowAssort()) {
				mIntent.putExtra("showBottomItem", true);
			} else {
				if(houseInfoDetailed
						.isShowAssort()){
					mIntent.putExtra("showBottomItem", false);
				}
			}
			getContext().startActivity(mIntent);
			
			MobBuildingMapHitsStatisticsAgent(houseInfoDetailed.houseName, houseInfoDetailed.address);
			break;

		case R.id.detail_item3_more:
			// PageTag is 0 here, and 1 for moreTag and for tabs when category info is off.
			JumpPage(houseInfoDetailed, 0);
			break;

		case R.id.detail_item3_moreTag:
			JumpPage(houseInfoDetailed, 1);
			break;

		default:
			break;
		}
	}

	/**
	 * 跳转
	 * 
	 * @param houseInfoDetailed
	 * @param tag
	 */
	private void JumpPage(new_HouseDetailsInfo.houseInfoDetailed houseInfoDetailed, int tag) {
		// Passes the house id, name and share fields; share_url and eWM_url both carry shareLink.
		Intent mIntent = new Intent(getContext(), HouseInfoActivity.class);
		mIntent.putExtra("PageTag", tag);
		mIntent.putExtra("houseId", houseInfoDetailed.houseId);
		mIntent.putExtra("houseName", houseInfoDetailed.houseName);
		mIntent.putExtra("share_url", houseInfoDetailed.shareLink);
		mIntent.putExtra("share_longurl", houseInfoDetailed.shareLongLink);
		mIntent.putExtra("eWM_url", houseInfoDetailed.shareLink);
		mIntent.putExtra("share_title", houseInfoDetailed.shareTile);
		mIntent.putExtra("shareImgUrl", houseInfoDetailed.shareImgUrl);
		mIntent.putExtra("share_text", houseInfoDetailed.shareDesc);
		getContext().startActivity(mIntent);
	}

	public void onResume() {
		mymapView.onResume();
		// A tab checked before leaving for the map or info screen is unchecked on return, so it
		// can be tapped again.
		restRadioGroup();
	}

	public void onPause() {
		mymapView.onPause();
	}

	public void onDestroy() {
		mymapView.onDestroy();
	}
	
	/**
	 * Records a buildingMap_hits event with the house name and address as its attributes.
	 */
	private void MobBuildingMapHitsStatisticsAgent(String houseName,String address){
		HashMap<String, String> map = new HashMap<>();
		map.put("houseName", houseName);
		map.put("address", address);
		MobclickAgent.onEvent(getContext(), "buildingMap_hits",map);
	}
	
	
}
