/*
 * Shows the user's card wallet as a ViewPager under a two-tab strip built by hand, and can overlay
 * an explanation panel for one coupon. initView wires the views and then calls initViewPager,
 * which builds the tab strip before attaching a CardBagAdapter that is given this activity's
 * handler. Clicking a tab moves the pager to the page stored in the tab's tag, and onPageSelected
 * recolours the tabs, so the strip and the pager stay in step through that index. The handler
 * receives a coupon row, builds the terms text and the call button from it, and remembers the
 * phone number that img_call later dials.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.CardBagAdapter;
import com.brarinor.fwapp.bean.CardBagInfo;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.view.MyCardBagViewPager;

import java.util.ArrayList;
import java.util.List;

public class CardBagActivity extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener{

	private Context context;
	private ImageView img_call, img_close;
	private View error, ll_root;
	private RelativeLayout rel_explain;
	/**
	 * Tab labels; each label's array index becomes its tab's tag and must equal the pager position
	 * that tab selects.
	 */
	private String[] titles = new String[] { "未使用", "历史" };
	private MyCardBagViewPager myViewPager;
	private LinearLayout ll_indicator;
	private List<String> mList;
	private CardBagAdapter cardBagAdapter;
	private InternetUtils internetUtils;
	private TextView tv_explain;
	private Dialog loadingDialog;
	/**
	 * Starts empty, so img_call does nothing until the handler has seen a row with a non-empty
	 * phone; a later row without a phone keeps the old value but hides the button.
	 */
	private String phoneNumber="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardbag);
		initView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			break;

		case MotionEvent.ACTION_UP:
			
			break;
		}
		return super.onTouchEvent(event);
	}
	private void initView(){
		context = this;
		internetUtils = new InternetUtils(context);
		TextView tv_back = (TextView) findViewById(R.id.title_bar_leftback);//返回键
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		
		TextView tvTitle = (TextView) findViewById(R.id.title_bar_centre);
		tvTitle.setText("我的卡包");
		tvTitle.setVisibility(View.VISIBLE);
		
		rel_explain = (RelativeLayout) findViewById(R.id.rel_explain);
		// Returning true consumes every touch on the explanation panel, so taps do not pass
		// through to the views behind it while it is shown.
		rel_explain.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		img_call = (ImageView) findViewById(R.id.img_call);
		img_call.setOnClickListener(this);
		
		img_close = (ImageView) findViewById(R.id.img_close);
		img_close.setOnClickListener(this);
		
		error = findViewById(R.id.error);
		
		ll_root = findViewById(R.id.ll_content);
		
		myViewPager = (MyCardBagViewPager) findViewById(R.id.myViewPager);
		ll_indicator = (LinearLayout) findViewById(R.id.ll_vpindicator);
		
		ll_root.setVisibility(View.VISIBLE);
		
		mList = new ArrayList<String>();
		initViewPager();
	}
	
	private void initViewPager(){
		initViewPagerIndicator();
		// The adapter gets the handler; the handler is the only place in this class that fills and
		// shows the explanation panel.
		cardBagAdapter = new CardBagAdapter(context, handler);
		myViewPager.setAdapter(cardBagAdapter);
		myViewPager.setOnPageChangeListener(this);
	}
	
	private void initViewPagerIndicator(){
		
		// Clearing first means a repeated call rebuilds the strip instead of adding a second set
		// of tabs.
		ll_indicator.removeAllViews();
		// An AT_MOST spec with the large bound (1 << 29) - 1 lets each title measure to its
		// natural width, which the underline below then copies.
		int measureSpaceWH = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST);
		LayoutInflater inflater = LayoutInflater.from(context);
	
		// Width 0 with weight 1 splits the strip evenly, and each tab is 49dp tall; the same
		// params object is shared by every tab.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(context, 49));
		params.weight = 1;
		
		for(int i = 0; i < titles.length; i++){
			View item = inflater.inflate(R.layout.indicator_cardbag_vp, null, false);
			LinearLayout ll_item = (LinearLayout) item.findViewById(R.id.ll_indicator_item);
			// The tag holds the tab's page index and is read back in onClick and onPageSelected.
			ll_item.setTag(i);
			ll_item.setOnClickListener(this);
			TextView tv_indicator = (TextView) item.findViewById(R.id.title);
			tv_indicator.setText(titles[i]);
			View line = item.findViewById(R.id.line);
			ViewGroup.LayoutParams lp = line.getLayoutParams();
			tv_indicator.measure(measureSpaceWH, measureSpaceWH);
			int measuredWidth = tv_indicator.getMeasuredWidth();
			lp.width = measuredWidth;
			line.setLayoutParams(lp);
			// Tab 0 starts selected to match the pager's first page: orange text and a visible
			// underline, while the other tabs get grey text and no underline.
			if(i == 0){
				tv_indicator.setTextColor(Color.parseColor("#ff9900"));
				line.setVisibility(View.VISIBLE);
			} else {
				tv_indicator.setTextColor(Color.parseColor("#333333"));
				line.setVisibility(View.GONE);
			}
			
			item.setLayoutParams(params);
			ll_indicator.addView(item);
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_leftback:
			finish();
			break;

		case R.id.img_close:
			rel_explain.setVisibility(View.GONE);
			break;
		case R.id.ll_indicator_item:
			// When the page actually changes, setCurrentItem leads to onPageSelected, which
			// updates the tab colours.
			int position = (Integer) v.getTag();
			myViewPager.setCurrentItem(position);
			break;
			
		case R.id.img_call:
			// An empty value means no row with a phone has reached the handler yet. ACTION_CALL
			// places the call directly and needs the CALL_PHONE permission.
			if (phoneNumber!=null && !phoneNumber.equals("")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phoneNumber));
				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPageSelected(int position) {
		// Only children whose id is ll_indicator_item are treated as tabs; the one whose tag
		// equals position is highlighted and all others are reset.
		for(int i = 0; i < ll_indicator.getChildCount(); i++){
			View childAt = ll_indicator.getChildAt(i);
			switch (childAt.getId()) {
			case R.id.ll_indicator_item:
				if(((Integer) childAt.getTag()).intValue() == position){
					selectIndicator(childAt, true);
				} else {
					selectIndicator(childAt, false);
				}
				break;
			}
		}
		
	}
	
	private void selectIndicator(View childAt, boolean select){
		TextView tv = (TextView) childAt.findViewById(R.id.title);
		View line = childAt.findViewById(R.id.line);
		if(select){
			tv.setTextColor(Color.parseColor("#ff9900"));
			line.setVisibility(View.VISIBLE);
		} else {
			tv.setTextColor(Color.parseColor("#333333"));
			line.setVisibility(View.GONE);
		}
		
		ll_indicator.invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://显示卡券使用说明
				
				LogUtils.i("handle----------------------------");
				// msg.obj must be a CardBagInfo.Row for message 0.
				CardBagInfo.Row row = (CardBagInfo.Row) msg.obj;
				
				
				if (row.appProjectManagePhone!=null && !row.appProjectManagePhone.equals("")) {
					phoneNumber = row.appProjectManagePhone;
				}
				
				// 日期 yyyy-MM-dd 转为 yyyy年MM月dd日
				String begin = row.beginTimeStr;
				String start="";
				// Each date needs two '-' characters. For "AAAA-BB-CC" firstIndex is 4 and
				// lastIndex is 7, so the parts are substring(0,4), (5,7) and (8,10), giving
				// "AAAA年BB月CC日". With one dash or none, substring throws.
				int firstIndex = begin.indexOf("-");
				int lastIndex = begin.lastIndexOf("-");
				start+=begin.substring(0, firstIndex)+"年"+begin.substring(firstIndex+1, lastIndex)+"月"+begin.substring(lastIndex+1, begin.length())+"日";
				
				String end = row.endTimeStr;
				String jieshu="";
				int firstIndex1 = end.indexOf("-");
				int lastIndex1 = end.lastIndexOf("-");
				jieshu+=end.substring(0, firstIndex1)+"年"+end.substring(firstIndex1+1, lastIndex1)+"月"+end.substring(lastIndex1+1, end.length())+"日";
				// Terms text built from the row; the contact name and phone lines are appended
				// only when those fields are non-empty.
				String money = "1、本券仅限于"+row.houseName+"项目使用。"
						+"\n2、本券在使用过程中不兑换现金、不开发票。"
						+"\n3、每次仅限使用一张折扣/优惠券，本券不可与项目其他优惠同时使用。"
						+"\n4、本券有效期为："+start+"－"+jieshu+"。"
						+"\n5、合记买楼保留对本券的最终解释权。"
						+"\n\n"+row.houseName+"项目地址："
								+"\n"
						+row.address;
						
				if (row.appProjectManageRealName!= null && !row.appProjectManageRealName.equals("")) {
					money+="。"+"\n联系人："+row.appProjectManageRealName;
				}
				// Call button visibility follows whether this row has a phone, even though
				// phoneNumber may still hold an earlier row's number.
				if (row.appProjectManagePhone!= null && !row.appProjectManagePhone.equals("")) {
					money+="\n联系电话："+row.appProjectManagePhone;
					img_call.setVisibility(View.VISIBLE);
				} else {
					img_call.setVisibility(View.GONE);
				}
				tv_explain.setText(money);
				
				// The panel is shown only after its text is set; img_close hides it again.
				rel_explain.setVisibility(View.VISIBLE);
				break;
			
			default:
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	
}
