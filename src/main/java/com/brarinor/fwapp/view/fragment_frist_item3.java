/*
 * Shows a market quotation: setDate inflates a new detail view into rl_more and fills the average
 * price, monthly deal count and up/down arrows. A Handler polls every 100ms until the detail
 * view's bottom rises above the screen height minus 50dp, then start() counts both numbers up from
 * zero over 500ms. Tapping ll_bg also calls start(). isstart is shared by the poller and start(),
 * so each setDate animates only once. The "more" icon appears only for the DATACENTER source.
 */
package com.brarinor.fwapp.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.MarketQuotationActivity;
import com.brarinor.fwapp.bean.Frist_Info_New;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 5类轮播图+更多，市场成交行情
 * 
 */
public class fragment_frist_item3 extends RelativeLayout {
     private Frist_Info_New.Data.MarketQuotation marketQuotation;
     /**
      * This is the detail child currently in rl_more; the handler reads its position on screen.
      */
     public View view;

    /**
     * It is set by start() and reset by setDate, and it stops both the polling and repeat
     * animations.
     */
    private boolean isstart=false;
	@ViewInject(R.id.ll_bg)
    private LinearLayout ll_bg;
	@ViewInject(R.id.fragment_frist_item6_iv1)
	private ImageView iv1;
	@ViewInject(R.id.fragment_frist_item6_iv2)
	private ImageView iv2;
	@ViewInject(R.id.fragment_frist_item6_tv1)
	private TextView tv3;
	@ViewInject(R.id.fragment_frist_item6_tv2)
	private TextView tv4;
	@ViewInject(R.id.month)
	private TextView month;
	@ViewInject(R.id.img_market_more)
	private ImageView img_market_more;

	@ViewInject(R.id.rl_more)
	private RelativeLayout rl_more;


	public fragment_frist_item3(Context context, AttributeSet attrs) {
		super(context, attrs);

		InitUI();
	}

	private void InitUI() {
		View view = View.inflate(getContext(), R.layout.fragment_frist_item5_2, this);
		// This first inject binds the fields found in the outer layout; setDate injects again on
		// each detail view.
		x.view().inject(this,view);

	}
	/**
	 * 设置数据
	 */
	public void  setDate (Frist_Info_New.Data.MarketQuotation marketQuotation){
		this.marketQuotation=marketQuotation;
	    // Each call replaces the earlier load's child in rl_more and moves the injected fields to
	    // the new one.
	    if (view != null) rl_more.removeView(view);
	    view= View.inflate(getContext(), R.layout.fragment_frist_item6, null);
		// Injecting again rebinds the fields and @Event handlers that exist in the newly inflated
		// detail view.
		x.view().inject(this,view);
		rl_more.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// The flag is reset so new data counts up again once it becomes visible.
		isstart=false;//是否开始滚动的标志
		handler.sendEmptyMessageDelayed(0,100);

		// If the price is null or empty, tv3 keeps its old text, and start() animates whatever
		// text it holds.
		if(marketQuotation.latestDealAvgPrice!=null&&!marketQuotation.latestDealAvgPrice.equals(""))
			tv3.setText(marketQuotation.latestDealAvgPrice);//设置均价

		iv1.setBackgroundResource(marketQuotation.priUpOrDown ? R.drawable.sheng : R.drawable.jiang);
		month.setText(marketQuotation.month + "月成交量");//月份
		tv4.setText(marketQuotation.dealNum + "");//成交量
		iv2.setBackgroundResource(marketQuotation.dealUpOrDown?R.drawable.sheng:R.drawable.jiang);
		if (marketQuotation.dataSourceType.equals("DATACENTER")) {
			img_market_more.setVisibility(View.VISIBLE);
		}else {
			img_market_more.setVisibility(View.GONE);
		}

	}

	@Event({R.id.img_market_more,R.id.ll_bg})
	private void getEvent(View v)
	{
		switch (v.getId()){
			case R.id.img_market_more://更多
				Intent intent = new Intent(getContext(),MarketQuotationActivity.class);
				// The city name is sent with the "市" character removed.
				intent.putExtra("cityName", MyApplication.CurrentCityName.replace("市", ""));//去掉市
				getContext().startActivity(intent);
				MobclickAgent.onEvent(getContext(),"marketQuotation_hits");
				break;
			case R.id.ll_bg:
				start();
				break;
		}
	}
	/**
	 * 滚动计数
	 */
	public void start() {
		if (!isstart) {
			isstart=true;
			ValueAnimator animator;
			ValueAnimator animator2;
			// Clearing all messages also stops the visibility polling.
			handler.removeCallbacksAndMessages(null);//清空handler
			if (tv3.getText().toString()!=null&&!tv3.getText().toString().isEmpty()) {
				String money = tv3.getText().toString();

				// The unit is stripped and the text is parsed as a double, then truncated; for
				// example, "12345.6元/㎡" becomes 12345.
				if (money.contains("元/㎡"))
				{
					money = money.replace("元/㎡", "");
				}
				int moneyDouble=Double.valueOf(money).intValue();
				animator = ValueAnimator.ofInt(0,moneyDouble);
			}else {
				animator = ValueAnimator.ofInt(0,0);
			}
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					Integer value = (Integer) animation.getAnimatedValue();
					// The number is shown red when the price is up and green when it is down.
					tv3.setText(Html.fromHtml("<h2><font color='"+(marketQuotation.priUpOrDown ? "red" : "#2f9539")+"'>"+value+"</font></h2>元/㎡"));
				}
			});

			if (tv4.getText().toString()!=null&&!tv4.getText().toString().isEmpty()) {
				String tao = tv4.getText().toString();

				if (tao.contains("套"))
				{
					tao = tao.replace("套", "");
				}
				// The deal count is parsed the same way after "套" is removed.
				int taoDouble=Double.valueOf(tao).intValue();
				animator2 = ValueAnimator.ofInt(0,taoDouble);
			}else {
				animator2 = ValueAnimator.ofInt(0,0);
			}
			animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					Integer value = (Integer) animation.getAnimatedValue();
					tv4.setText(Html.fromHtml("<h2><font color='"+(marketQuotation.dealUpOrDown?"red":"#2f9539")+"'>"+value+"</font></h2>套"));
				}
			});
			AnimatorSet set = new AnimatorSet();
			set.play(animator);
			// with() makes both counters run together, and the set applies the 500ms duration to
			// each.
			set.play(animator2).with(animator);
			set.setDuration(500);

			set.start();


		}
	}

	 /**
	    * 轮询检测视图是否已进入可见区域，进入后开始滚动计数
	    */
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isstart)
			       { 
					 // The next poll is queued before the check; if start() runs, it removes that
					 // queued message.
					 handler.sendEmptyMessageDelayed(0, 100);//延时发消息
					 int[] location=new int[2];
					 view.getLocationOnScreen(location);
					 // y is the view's bottom on screen. For example, top 1500 plus height 300
					 // gives 1800, which is not below a 1920px screen minus 150px (1770), so
					 // polling continues.
					 int y=location[1]+view.getHeight();
					 if (DensityUtil.getScreenHeight()-DensityUtil.dip2px(50)>y) {
						 start();
					}
				        
				   }
			}
		};
}
