/*
 * Shows one exchanged product record: the constructor inflates the product layout into the
 * inherited rootView, initView finds the header and eight label/value rows, and fillMsg fills them
 * from the bean. fillMsg reads view1 to view8 and head, so initView must have run before it. The
 * status value picks a text colour and decides whether the delivery-mode and courier-number rows
 * are shown. Tapping the header opens ExchangeGiftDetailActivity with the gift id from the same
 * bean.
 */
package com.brarinor.fwapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.ExchangeMessageBaseBean;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.lidroid.xutils.BitmapUtils;

public class ExchangeRecordProduct extends ExchangeRecordBaseItem{
	private View root;
	private View view1,view2,view3,view4,view5,view6,view7,view8;
	private ImageView iv;
	private TextView tv_exchange_title,tv_exchange_price,tv_exchange_time;
	private BitmapUtils bitmapUtils;
	private View head;
	private TextView tvStatus;

	public ExchangeRecordProduct(ExchangeMessageBaseBean exchangeMessageBaseBean,Context mContext) {
		super(exchangeMessageBaseBean,mContext);
		// Inflated with a null parent, so the layout's own root layout_* attributes are not
		// applied; it is then appended to rootView from the base item.
		root = (View)mInflater.inflate(R.layout.activity_echange_detail_product, null);
		rootView.addView(root);
	}

	@Override
	public void initView() {
		// All eight includes share one row layout with tv_echange_detail_first and
		// tv_echange_detail_second, so a row's meaning comes only from which include it is; view4
		// and view5 are the delivery rows that the status can hide.
		view1 = (View) root.findViewById(R.id.include_exchange_detail_product1);
		view2 = (View) root.findViewById(R.id.include_exchange_detail_product2);
		view3 = (View) root.findViewById(R.id.include_exchange_detail_product3);
		view4 = (View) root.findViewById(R.id.include_exchange_detail_product4);
		view5 = (View) root.findViewById(R.id.include_exchange_detail_product5);
		view6 = (View) root.findViewById(R.id.include_exchange_detail_product6);
		view7 = (View) root.findViewById(R.id.include_exchange_detail_product7);
		view8 = (View) root.findViewById(R.id.include_exchange_detail_product8);
		head = (View) root.findViewById(R.id.include_exchange_detail_product_title);

	}
	
	@Override
	public void fillMsg() {
		// A new BitmapUtils is built on every fillMsg call; the same drawable serves as both the
		// loading and the load-failed placeholder.
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadFailedImage(mContext.getResources().getDrawable(R.drawable.expert_default));
		bitmapUtils.configDefaultLoadingImage(mContext.getResources().getDrawable(R.drawable.expert_default));
		
		// Copied into a final local so the anonymous click listener below can capture it.
		final ExchangeMessageBaseBean bean = exchangeMessageBaseBean;
		iv = (ImageView) head.findViewById(R.id.iv_exchange_img);
		// Sizes the image before the bitmap is requested, so the placeholder and the loaded
		// picture both appear at the final size.
		getHeight(iv);	
		tv_exchange_title = (TextView) head.findViewById(R.id.tv_exchange_title);
		tv_exchange_price = (TextView) head.findViewById(R.id.tv_exchange_price);
		tv_exchange_time = (TextView) head.findViewById(R.id.tv_exchange_time);
		
		bitmapUtils.display(iv, bean.getPicUrl());
		tv_exchange_title.setText(bean.getGiftName());
		tv_exchange_price.setText(bean.getIntegral());
		tv_exchange_time.setText(bean.getExchangeTime());
		
		((TextView)view1.findViewById(R.id.tv_echange_detail_first)).setText("客服热线:");
		((TextView)view1.findViewById(R.id.tv_echange_detail_second)).setText(bean.getCustomerPhone());
		
		((TextView)view2.findViewById(R.id.tv_echange_detail_first)).setText("兑换时间:");
		((TextView)view2.findViewById(R.id.tv_echange_detail_second)).setText(bean.getExchangeTime());
		
		((TextView)view3.findViewById(R.id.tv_echange_detail_first)).setText("礼品状态:");
		tvStatus = (TextView)view3.findViewById(R.id.tv_echange_detail_second);
		LogUtils.d("bean.getStatus()"+bean.getStatus());
		// getStatus() must be non-null because equals is called on it. A status matching none of
		// the three strings keeps the layout's default colour and the rows' layout visibility.
		if(bean.getStatus().equals("未发货"))
		{
			tvStatus.setTextColor(Color.parseColor("#FF0014"));
			// The not-shipped status hides delivery mode and courier number; the shipped status
			// below shows them again; the used status only changes the colour.
			view4.setVisibility(View.GONE);
			view5.setVisibility(View.GONE);
		}else if(bean.getStatus().equals("已发货"))
		{
			tvStatus.setTextColor(Color.parseColor("#35D216"));
			view4.setVisibility(View.VISIBLE);
			view5.setVisibility(View.VISIBLE);
		}else if(bean.getStatus().equals("已使用"))
		{
			tvStatus.setTextColor(Color.parseColor("#35D216"));
		}
		// The status text is set whatever branch ran, after its colour.
		tvStatus.setText(bean.getStatus());
		((TextView)view4.findViewById(R.id.tv_echange_detail_first)).setText("配送方式:");
		((TextView)view4.findViewById(R.id.tv_echange_detail_second)).setText(bean.getDistributionMode());
		
		((TextView)view5.findViewById(R.id.tv_echange_detail_first)).setText("快递单号:");
		((TextView)view5.findViewById(R.id.tv_echange_detail_second)).setText(bean.getCourierNumber());
		
		((TextView)view6.findViewById(R.id.tv_echange_detail_first)).setText("收货人姓名:");
		((TextView)view6.findViewById(R.id.tv_echange_detail_second)).setText(bean.getName());
		
		((TextView)view7.findViewById(R.id.tv_echange_detail_first)).setText("联系方式:");
		((TextView)view7.findViewById(R.id.tv_echange_detail_second)).setText(bean.getPhone());
		
		((TextView)view8.findViewById(R.id.tv_echange_detail_first)).setText("收货地址:");
		((TextView)view8.findViewById(R.id.tv_echange_detail_second)).setText(bean.getAddress());
		
		// The "where" extra names the source screen and "id" carries the gift id for the detail
		// activity.
		head.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ExchangeGiftDetailActivity.class);
				intent.putExtra("where", "ExchangeRecordBaseItem");
				LogUtils.d("ExchangeRecordBaseItem", bean.toString()+"");
				LogUtils.d("ExchangeRecordBaseItem", bean.getAppGiftId()+"");
				intent.putExtra("id", bean.getAppGiftId());
				mContext.startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Returns nothing. It forces the image to one third of the screen width with a 327:173 aspect.
	 * Example: screen width 1080 gives width 360 and height 360*173/327 = 62280/327 = 190 under
	 * integer division. Multiplying before dividing keeps that precision. The measure call runs
	 * first but its result is overwritten by the new layout params.
	 */
	public void getHeight(ImageView iv)
	{
		iv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
		layoutParams.width = ScreenUtil.getScreenWidth(mContext)/3;
		layoutParams.height = layoutParams.width*173/327;
		iv.setLayoutParams(layoutParams);
	}
}
