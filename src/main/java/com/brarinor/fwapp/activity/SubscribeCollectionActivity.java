/*
 * Hosts the collection tabs and swaps fragments in R.id.center_layout as the radio group changes.
 * Each fragment is created and added the first time its tab is checked; after that it is only
 * hidden and shown, so its state survives tab switches. onCreate checks the tab held in mIndex
 * once the listeners are set up. Page start and end are reported to the analytics agent from
 * onResume and onPause.
 */
package com.brarinor.fwapp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.fragment.FavorableCollection;
import com.brarinor.fwapp.fragment.NewHouseCollection;
import com.brarinor.fwapp.fragment.TwoHouseCollection;
import com.brarinor.fwapp.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 订阅、我的收藏
 */
public class SubscribeCollectionActivity extends SwipeBackActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	private TextView imageview_back;
	private RadioGroup radioGroup;
	private RadioButton radio_button1,radio_button2;
	private FragmentManager fragmentManager;
	private NewHouseCollection newHouseCollection;
	private TwoHouseCollection twoHouseCollection;
	private FavorableCollection favorableCollection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order here is content, then views, then super.onCreate, and only after that the
		// first tab check.
		setContentView(R.layout.activity_sub_collection);
		initView();
		super.onCreate(savedInstanceState);
		// Must follow initView, since the listener that builds and shows fragments is registered
		// there.
		radioGroup.check(mIndex);
	}
	private void initView(){
		fragmentManager=getSupportFragmentManager();
		radioGroup=(RadioGroup) findViewById(R.id.radioGroup);
		radio_button1=(RadioButton) findViewById(R.id.radio_button1);
		radio_button2=(RadioButton) findViewById(R.id.radio_button2);
		// The third tab's button is hidden, so users can switch only between the first two tabs.
		radio_button2.setVisibility(View.GONE);
		imageview_back=(TextView) findViewById(R.id.imageview_back);
		imageview_back.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * 对tab的点击事件做管理器处理
	 */
	private int mIndex = R.id.radio_button0;
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Every child is cast to RadioButton, so the group must hold only radio buttons; only the
		// checked one gets the selected flag.
		for (int i=0; i<radioGroup.getChildCount(); i++) {
			RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
			if (rb.getId() == checkedId) {
				rb.setSelected(true);
			} else {
				rb.setSelected(false);
			}
		}

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// All existing fragments are hidden first, so at most one is visible after the commit.
		hideFragments(transaction);

		switch (checkedId) {
			case R.id.radio_button0: //新房
				LogUtils.i("新房");
				// Example: the first tap on the first tab adds a new NewHouseCollection, and later
				// taps only show that same instance again.
				if(newHouseCollection==null){
					newHouseCollection=new NewHouseCollection();
					transaction.add(R.id.center_layout, newHouseCollection);
				}else{
					transaction.show(newHouseCollection);
				}
				break;
			case R.id.radio_button1: //二手房
				LogUtils.i("二手房");
				if(twoHouseCollection==null){
					twoHouseCollection=new TwoHouseCollection();
					transaction.add(R.id.center_layout,twoHouseCollection);
				}else{
					transaction.show(twoHouseCollection);
				}
				break;
			case R.id.radio_button2: //电商
				LogUtils.i("电商优惠");
				if(favorableCollection==null){
					favorableCollection=new FavorableCollection();
					transaction.add(R.id.center_layout, favorableCollection);
				}else{
					transaction.show(favorableCollection);
				}
				break;
		}
		mIndex = checkedId;
		// commitAllowingStateLoss lets the switch go through even after the activity state has
		// been saved, at the cost of losing this change if that state is restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 隐藏Fragment
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (newHouseCollection != null) {
			transaction.hide(newHouseCollection);
		}

		if (twoHouseCollection != null) {
			transaction.hide(twoHouseCollection);
		}

		if (favorableCollection != null) {
			transaction.hide(favorableCollection);
		}

	}

	public void onClick(View v) {
		//点击退出
		if(v.getId()==R.id.imageview_back){
			finish();
		}
	}
	@Override 
	public void onResume() {
		super.onResume(); 
		// Reports the page by its simple class name, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}
	@Override 
	public void onPause() {
		super.onPause(); 
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	} 
}
