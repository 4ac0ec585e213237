/*
 * Lists exchange records taken from mBaseAdapter's items. Each row shows a picture, the gift name,
 * the points and the exchange time. Rows are recycled through a ViewHolder tag. The picture is
 * resized to one third of the screen width at a 327:173 width-to-height ratio.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.ExchangeMessageBaseBean;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.lidroid.xutils.BitmapUtils;

public class ExchangeRecordAdapter extends mBaseAdapter<ExchangeMessageBaseBean> {
	private final String TAG = "ExpertHouseInfoAdapter";
	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;
	private Context c;
	public ExchangeRecordAdapter(Context c) {
		super();
		this.c =c;
		inflater=LayoutInflater.from(c);
		bitmapUtils = new BitmapUtils(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_of_exchange_record, null);
			viewHolder.iv_exchange_img = (ImageView) convertView.findViewById(R.id.iv_exchange_img);
			viewHolder.tv_exchange_title = (TextView) convertView.findViewById(R.id.tv_exchange_title);
			viewHolder.tv_exchange_price = (TextView) convertView.findViewById(R.id.tv_exchange_price);
			viewHolder.tv_exchange_time = (TextView) convertView.findViewById(R.id.tv_exchange_time);
			viewHolder.tv_exchange_right = (TextView) convertView.findViewById(R.id.tv_exchange_right);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		// Items come from the base class, which holds the record list.
		ExchangeMessageBaseBean dataBase = (ExchangeMessageBaseBean) getItem(position);
		bitmapUtils.display(viewHolder.iv_exchange_img, dataBase.getPicUrl());
		// Resizing runs on every bind, so recycled rows pick up the current screen width.
		getHeight(viewHolder.iv_exchange_img);
		// Placeholders are set after this row's display call.
		bitmapUtils.configDefaultLoadFailedImage(c.getResources()
				.getDrawable(R.drawable.expert_default));
		bitmapUtils.configDefaultLoadingImage(c.getResources()
				.getDrawable(R.drawable.expert_default));

		viewHolder.tv_exchange_title.setText(dataBase.getGiftName());
		viewHolder.tv_exchange_price.setText(dataBase.getIntegral());
		viewHolder.tv_exchange_time.setText("兑换时间: "+dataBase.getExchangeTime());
		// Forced visible on each bind because the view may be a recycled row.
		viewHolder.tv_exchange_time.setVisibility(View.VISIBLE);
		viewHolder.tv_exchange_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
			}
		});
		return convertView;
	}
	class ViewHolder {
		ImageView iv_exchange_img;
		TextView tv_exchange_title,tv_exchange_price,tv_exchange_time;
		TextView tv_exchange_right;
	}

	/**
	 * Despite its name, this method sets both width and height. On a 1080-pixel-wide screen the
	 * width is 1080/3 = 360 and the height is 360*173/327 = 190, since integer division drops the
	 * fraction.
	 */
	public void getHeight(ImageView iv_houseinfo_img2) {
		iv_houseinfo_img2.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		  ViewGroup.LayoutParams params=iv_houseinfo_img2.getLayoutParams();
		  params.width=ScreenUtil.getScreenWidth(c)/3;
		  // Multiplying before dividing keeps integer precision.
		  params.height=params.width*173/327;
		  iv_houseinfo_img2.setLayoutParams(params);
	}
}
