/*
 * Shows one text section of a house detail page, chosen by the title passed to setDate: news
 * content, or a viewing record with an optional picture. The whole view is hidden when the chosen
 * text is empty. A tap on the title row either navigates or toggles the text between two lines and
 * unlimited, depending on the flag set by setIsJump. Calling setIsJump after setDate keeps its
 * line limit, because setDate sets two lines for the news section.
 */
package com.brarinor.fwapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.BuildingMemoirActivity;
import com.brarinor.fwapp.activity.WebViewActivity;
import com.brarinor.fwapp.bean.new_HouseDetailsInfo;
import com.brarinor.fwapp.utils.LogUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

@SuppressLint("NewApi") public class activity_detail_item4 extends RelativeLayout {
	
	@ViewInject(R.id.activity_item4_context)
	private TextView activity_item4_context;//内容
	
	@ViewInject(R.id.title)
	private TextView title;//标题  楼盘动态    睇楼实录
	@ViewInject(R.id.more)
	private TextView more;//跳转箭头
	@ViewInject(R.id.imageView_pic)
	private ImageView imageView_pic;//图片
	@ViewInject(R.id.item_titlte)
	private LinearLayout item_titlte; 
	
	/**
	 * True makes a tap on the title row navigate; false makes it expand or collapse the text.
	 */
	private boolean flag = false;
	private BitmapUtils bitmapUtils;
	
	public activity_detail_item4(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitUI();
	}


	private void InitUI() {
		//activity_detail_item4.xml
		View view = View.inflate(getContext(), R.layout.activity_detail_item4, this);
		ViewUtils.inject(view, this);
	}

	public void setDate(new_HouseDetailsInfo.houseInfoDetailed houseInfoDetailed,String title) {
		
		this.houseInfoDetailed = houseInfoDetailed;
		// A new BitmapUtils is created on each setDate call and used to load the viewing-record
		// picture.
		bitmapUtils = new BitmapUtils(getContext());
		this.title.setText(title);
		more.setVisibility(View.VISIBLE);
		// Only these two exact titles fill the view; any other title sets the header text and
		// arrow but leaves the content as laid out.
		if(title.equals("楼盘动态")){
			if(!TextUtils.isEmpty(houseInfoDetailed.content)){
				activity_item4_context.setMaxLines(2);
				activity_item4_context.setText(Html.fromHtml(houseInfoDetailed.content));
			}else{
				this.setVisibility(View.GONE);
			}
		}else if(title.equals("睇楼实录")){
			if(!TextUtils.isEmpty(houseInfoDetailed.caiPanContents)){
				LogUtils.i("睇楼实录图：" + houseInfoDetailed.seeHousePicUrl);
				if(houseInfoDetailed.seeHousePicUrl!= null && !houseInfoDetailed.seeHousePicUrl.equals("")){
					imageView_pic.setVisibility(View.VISIBLE);
					bitmapUtils.display(imageView_pic, houseInfoDetailed.seeHousePicUrl);
				}else{
					imageView_pic.setVisibility(View.GONE);
				}
				// The content is rendered as HTML, so tags in the text become styling instead of
				// showing literally.
				activity_item4_context.setText(Html.fromHtml(houseInfoDetailed.caiPanContents));
			}else{
				this.setVisibility(View.GONE);
				imageView_pic.setVisibility(View.GONE);
			}
		}

	}
	
	@OnClick({ R.id.item_titlte })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.item_titlte:
			// With navigation on, a null or empty toUrl opens the memoir screen, which requires a
			// non-null houseId. A non-empty toUrl opens the web view with that link and its share
			// config.
			if(flag){
				LogUtils.d(houseInfoDetailed.toUrl);
				// 判断有没外链
				if (houseInfoDetailed.toUrl == null
						|| houseInfoDetailed.toUrl.isEmpty()) { // 无外链
					if (!houseInfoDetailed.houseId.isEmpty()) { // id不为空
						Intent intent = new Intent();
						intent.setClass(getContext(),
								BuildingMemoirActivity.class);
						intent.putExtra("houseId", houseInfoDetailed.houseId);
						intent.putExtra("houseName", houseInfoDetailed.houseName);
						getContext().startActivity(intent);
						
						MobBuildingMemoirReadStatisticsAgent(houseInfoDetailed.houseName);
					}
				} else { // 有外链
					/*********** 分享 *********************/
					Intent intent = new Intent(getContext(),
							WebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", "");
					bundle.putString("title", "");
					bundle.putSerializable("share", houseInfoDetailed.caipanShareCfg);
					bundle.putString("url", houseInfoDetailed.toUrl);
					intent.putExtras(bundle);
					getContext().startActivity(intent);
					
				}
			}else{
				// Integer.MAX_VALUE marks the expanded state, so each tap flips between that and
				// two lines.
				if(activity_item4_context.getMaxLines() == Integer.MAX_VALUE){
					activity_item4_context.setMaxLines(2);
				}else{
					activity_item4_context.setMaxLines(Integer.MAX_VALUE);
				}
			}
			break;

		default:
			break;
		}

	}
	
	private new_HouseDetailsInfo.houseInfoDetailed houseInfoDetailed;


	/**
	 * Sets the tap mode and the matching line limit: full text when taps navigate, two lines when
	 * they toggle.
	 */
	public void setIsJump(boolean b) {
		flag = b;
		if(b){
			activity_item4_context.setMaxLines(Integer.MAX_VALUE);
		}else{
			activity_item4_context.setMaxLines(2);
		}
	}
	
	/**
	 * Records a buildingMemoir_read event with the house name; it is called only after the memoir
	 * screen starts.
	 */
	private void MobBuildingMemoirReadStatisticsAgent(String houseName){
		HashMap<String, String> map = new HashMap<>();
		map.put("houseName", houseName);
		MobclickAgent.onEvent(getContext(), "buildingMemoir_read",map);
		
	}
	
}
