/*
 * A clickable block that shows a building image and the number of buildings for a house. setDate
 * hides the whole view when any input is missing or the count is zero; otherwise it stores
 * houseId, loads the image and fills the text. A tap on the view opens BuildingDetailActivity with
 * that houseId.
 */
package com.brarinor.fwapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.BuildingDetailActivity;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.ScreenUtil;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 楼盘信息
 * */
@SuppressLint("NewApi")
public class activity_detail_item10 extends RelativeLayout implements
		View.OnClickListener {

	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.more)
	private TextView more;
	@ViewInject(R.id.tv_building_describle)
	private TextView tv_building_describle;
	@ViewInject(R.id.iv_loudong)
	private ImageView iv_loudong;
	private String houseId;

	public activity_detail_item10(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitUI();
	}

	private void InitUI() {
		View view = View
				.inflate(getContext(), R.layout.activity_detail_item10, this);
		x.view().inject(view, this);
		// The whole view is the click target, not just the image or the more label.
		this.setOnClickListener(this);
	}

	public void setDate(String houseId, String buildingImgUrl, int buildingCount) {
		LogUtils.i("buildingImgUrl="+buildingImgUrl);
		// A null or empty houseId or image URL, or a count of zero, hides the view; houseId then
		// keeps its earlier value, which is null on first use.
		if (houseId == null || houseId.isEmpty() || buildingImgUrl==null ||buildingImgUrl.isEmpty() || buildingCount == 0) {
			setVisibility(View.GONE);
		} else {
			this.houseId = houseId;
			title.setText("楼栋信息");
			more.setVisibility(View.VISIBLE);
			// The decoded size keeps a 750:421 ratio to the screen width with integer division,
			// e.g. 1080 * 421 / 750 = 606; the same drawable is shown while loading and on
			// failure.
			ImageOptions imageOptions = new ImageOptions.Builder()
			.setImageScaleType(ImageView.ScaleType.FIT_XY)
					.setCrop(true)// 设置是否裁剪图片
					.setFailureDrawableId(R.drawable.no_net3)// 设置加载失败的图片
					// 设置加载过程中的图片
					.setLoadingDrawableId(R.drawable.no_net3)
					.setUseMemCache(true)
					.setSize(ScreenUtil.getScreenWidth(getContext()),ScreenUtil.getScreenWidth(getContext())*421/750)
					.build();
			x.image().bind(iv_loudong, buildingImgUrl,imageOptions);
			// The building count is shown in orange between two fixed grey text parts.
			tv_building_describle.setText(Html.fromHtml("<font color=\"#424242\">共有 </font><font color=\"#ef6c00\">"+buildingCount+"</font><font color=\"#424242\"> 栋楼栋信息，点击查看详情</font>"));
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(),
 BuildingDetailActivity.class);
		// houseId is null if setDate has never accepted data.
		intent.putExtra("houseId", houseId);
		getContext().startActivity(intent);
	}
}
