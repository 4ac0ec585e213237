/*
 * Builds a four-tab pager in which tapping a header text selects its page and a red cursor image
 * slides under the chosen header. InitImageView must run before initView. The page-change listener
 * created at the end of initView reads offset and bmpW when it is constructed, to compute the step
 * per tab. The pager holds three remind fragments and a CollectFragment, which gets a collection
 * URL in its arguments. Selecting a page animates the cursor from the old tab to the new one and
 * colours that tab's header red and the others black.
 */
package com.brarinor.fwapp.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.MessageCenterAdapter;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.MD5Utils;
import com.umeng.analytics.MobclickAgent;

public class NewHouseCollection extends Fragment implements ViewPager.OnPageChangeListener {

	private TextView textview_NewHouse, textview_rentingHouse,  textview_secondhouse,textview_Broker,
			textview_delete;
	private ImageView imageView;
	/**
	 * Left margin of the cursor inside a tab slot, in pixels, computed in InitImageView.
	 */
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度
	/**
	 * Index of the selected page. The cursor animation starts from it, and it is updated on each
	 * selection.
	 */
	private int currIndex = 0;// 当前页卡编号
	private ViewPager viewPager;
	private RelativeLayout linearLayout1;
	private MessageCenterAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.activity_my_collection, container, false);
		InitImageView(view);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		textview_NewHouse = (TextView) view.findViewById(R.id.textview_NewHouse);
		textview_secondhouse = (TextView) view.findViewById(R.id.textview_secondhouse);
		textview_rentingHouse = (TextView) view.findViewById(R.id.textview_rentingHouse);
		textview_Broker = (TextView) view.findViewById(R.id.textview_Broker);
		linearLayout1 = (RelativeLayout) view.findViewById(R.id.linearLayout1);//去掉底线
		linearLayout1.setVisibility(View.GONE);
		// Page 0 starts selected, so its header starts red.
		textview_NewHouse.setTextColor(Color.RED);
		textview_secondhouse.setTextColor(Color.BLACK);
		textview_Broker.setTextColor(Color.BLACK);
		textview_rentingHouse.setTextColor(Color.BLACK);
		// Each header selects the page at its index: NewHouse 0, secondhouse 1, rentingHouse 2 and
		// Broker 3, the same order used by the colour branches in onPageSelected.
		textview_NewHouse.setOnClickListener(new MyOnClickListener(0));
		textview_secondhouse.setOnClickListener(new MyOnClickListener(1));
		textview_rentingHouse.setOnClickListener(new MyOnClickListener(2));
		textview_Broker.setOnClickListener(new MyOnClickListener(3));
		
		viewPager = (ViewPager) view.findViewById(R.id.message_viewPager);//收藏等FragmentAdapter
		adapter = new MessageCenterAdapter(getActivity());
		// This listener is replaced by the one set at the end of initView.
		viewPager.setOnPageChangeListener(this);
		adapter.addTab(FavorableRemindFragment.class, null);
		adapter.addTab(OpeningRemindFragment.class, null);
		adapter.addTab(ModelRemindFragment.class, null);
		// the last tab lists the collected new houses
		Bundle collected = new Bundle();
		// The Bundle becomes CollectFragment's arguments under the key url; its value adds the
		// collection type to the shared base address and the md5 token.
		collected.putString("url", IP.MY_TAKE + MD5Utils.md5("fwapp") + "&enshrineType=HOTSALE_HOUSE");
		adapter.addTab(CollectFragment.class, collected);
		// A limit of 4 with four tabs keeps every page alive once it is created, so switching tabs
		// does not rebuild them.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setAdapter(adapter);

		// Created here, after InitImageView has run, so its step field sees the final offset and
		// bmpW.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	private void InitImageView(View view) {
		imageView = (ImageView) view.findViewById(R.id.cursor);
		// The cursor width is the width of the decoded redline drawable bitmap.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.redline)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辩率宽度
		// Example: a 1080 px screen and a 60 px image give (1080 / 4 - 60) / 3 = (270 - 60) / 3 =
		// 70 px, using integer division.
		offset = (screenW / 4 - bmpW) / 3;// 计算偏移量
		Matrix matrix = new Matrix();
		// Shifts the cursor right by offset so it starts under the first tab.
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}


	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用 当新的页面被选中时，调整红线的位置
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance the cursor moves per tab. With the numbers above, 70 * 3 + 60 = 270, which is
		 * one quarter of the screen.
		 */
		int one = offset * 3 + bmpW;// 页卡1 -> 页卡2 偏移量

		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		public void onPageSelected(int arg0) {
			// Moves from the old tab's position to the new one. For example, going from page 1 to
			// page 3 with a step of 270 animates x from 270 to 810, relative to the starting
			// offset.
			Animation animation = new TranslateAnimation(one * currIndex,one * arg0, 0, 0);// 平移动画

			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);
			// Only the chosen header turns red; an index outside 0 to 3 leaves all colours as they
			// were.
			if (currIndex==0) {
				textview_NewHouse.setTextColor(Color.RED);
				textview_secondhouse.setTextColor(Color.BLACK);
				textview_Broker.setTextColor(Color.BLACK);
				textview_rentingHouse.setTextColor(Color.BLACK);
			}else if (currIndex==1) {
				textview_NewHouse.setTextColor(Color.BLACK);
				textview_secondhouse.setTextColor(Color.RED);
				textview_Broker.setTextColor(Color.BLACK);
				textview_rentingHouse.setTextColor(Color.BLACK);
			}else if (currIndex==2) {
				textview_NewHouse.setTextColor(Color.BLACK);
				textview_secondhouse.setTextColor(Color.BLACK);
				textview_rentingHouse.setTextColor(Color.RED);
				textview_Broker.setTextColor(Color.BLACK);
			}else if (currIndex==3) {
				textview_NewHouse.setTextColor(Color.BLACK);
				textview_secondhouse.setTextColor(Color.BLACK);
				textview_rentingHouse.setTextColor(Color.BLACK);
				textview_Broker.setTextColor(Color.RED);
			}
		}

		public void onPageScrollStateChanged(int arg0) {}

	}

	/**
	 * 头标点击监听
	 * 
	 */
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index that this header selects.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// When the index differs from the current page, the pager calls the active page-change
			// listener, which moves the cursor and recolours the headers.
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * on resume
	 */
	public void onResume() {
		super.onResume();
		// Tracking uses the outer fragment's simple class name, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(NewHouseCollection.this.getClass().getSimpleName()); // 统计页面
	}

	/**
	 * on pause
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(NewHouseCollection.this.getClass().getSimpleName());
	}
	/**
	 * The fragment's own page-change methods are empty; page events are handled by
	 * MyOnPageChangeListener.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageSelected(int arg0) {
		
	}
	private void init(){
	}
}
