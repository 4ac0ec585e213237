/*
 * Shows one or two map pages in a swipeable pager, and a radio group switches between them; the
 * second page is built only when MyApplication.SecondHouse_flag is set. The title-bar search icon
 * opens a MapSearchPopupWindow, and the item picked there is posted through the handler to move
 * the map of the selected page. The index field is shared state: the radio listener writes it, and
 * it picks both the popup's mode string and the page that receives the search result. The
 * lifecycle callbacks pass resume, pause and destroy on to each page's map view.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.fragment.BasePager;
import com.brarinor.fwapp.pager.MapPager;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.view.MapSearchPopupWindow;
import com.brarinor.fwapp.view.MyViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MapActivity2 extends SwipeBackActivity {
	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_bar_right_icon1)
	private ImageView title_bar_right_icon1;
	@ViewInject(R.id.RelativeLayout1)
	private RelativeLayout RelativeLayout1;

	private InternetUtils internetUtils;
	
	@ViewInject(R.id.layout_content)
	private MyViewPager layout_content;
	@ViewInject(R.id.main_radio)
	private RadioGroup main_radio;
	private String cityName;
	private Dialog loadingDialog;
	
	private MapPager map_newhouse;
	private MapPager map_scehouse;
	/**
	 * Order sets pager positions: 0 is the "newmap" page and 1 the "secmap" page when present. It
	 * must be complete before setAdapter, because MyPagerAdapter reads its size and entries.
	 */
	private List<BasePager> pagerList = new ArrayList<BasePager>();
	
	/**
	 * 0 or 1, starting at 0; written only by the radio listener.
	 */
	private int index;
	
	private MapSearchPopupWindow pWindow;
	/**
	 * The what code of the message that carries a search result to the handler.
	 */
	private final int move2search = 0x0;
	@ViewInject(R.id.title_line_top)
	private View title_line_top;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map2);
		ViewUtils.inject(this);

		internetUtils = new InternetUtils(this);
		// 255 is the top of the 0–255 alpha range, so the title background is drawn fully opaque.
		RelativeLayout1.getBackground().setAlpha(255);
		title_bar_centre.setText("地图找房");
		title_bar_right_icon1.setVisibility(View.VISIBLE);
		title_bar_right_icon1.setImageResource(R.drawable.icon_search);
		title_bar_leftback.setVisibility(View.VISIBLE);

		map_newhouse = new MapPager(MapActivity2.this, "newmap");
		pagerList.add(map_newhouse);
		// Hidden by default and shown again only when the second page is added, since one page
		// leaves nothing to switch.
		main_radio.setVisibility(View.GONE);
		
		if(MyApplication.SecondHouse_flag)
		{
			main_radio.setVisibility(View.VISIBLE);
			map_scehouse = new MapPager(MapActivity2.this, "secmap");
			pagerList.add(map_scehouse);
		}
		layout_content.setAdapter(new MyPagerAdapter());
		main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
						case R.id.map_new:
							index = 0;
							layout_content.setCurrentItem(0);
							break;
						// Position 1 exists only when the second pager was added, so the page
						// change is guarded by the same flag.
						case R.id.map_second:
							index = 1;
							if(MyApplication.SecondHouse_flag)
								layout_content.setCurrentItem(1);
							break;
						default:
							break;
					}
				}
			});

		((RadioButton) main_radio.findViewById(R.id.map_new)).setChecked(true);
	}

	/**
	 * Handles both title-bar views bound by the annotation: back finishes the activity, and the
	 * search icon replaces any showing popup.
	 */
	@OnClick({R.id.title_bar_leftback, R.id.title_bar_right_icon1})
	public void chick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_leftback:
				finish();
				break;
			case R.id.title_bar_right_icon1:
				// Dismisses the previous popup first, so two are not left showing at once.
				close();
				// The mode string follows the selected page: index 0 gives "newmap", anything else
				// "secmap".
				pWindow = new MapSearchPopupWindow(MapActivity2.this, title_line_top, index == 0 ? "newmap" : "secmap");
				pWindow.SetOnListItemClick(new MapSearchPopupWindow.OnListItemClick(){

					@Override
					public void OnItemClick(Object houseList) {
						// The picked item is posted to the handler and not applied here; the
						// handler then closes the popup and moves the map.
						Message msg = new Message();
						msg.what = move2search;
						msg.obj = houseList;
						handler.sendMessage(msg);
					}});
				break;
			default:
				break;
		}
	}
	/**
	 * Dismisses and forgets the popup only while it is showing; a hidden one stays referenced
	 * until the next search replaces it.
	 */
	private void close()
	{
		if (pWindow != null && pWindow.isShowing()) 
		{
			pWindow.dismiss();
			pWindow = null;
		}
	}
	@Override
    protected void onResume() {
        // Each page is null-checked because the second one is built only when the flag is set.
        if(map_newhouse != null)
        {
        	map_newhouse.mMapView.onResume();
        }
        if(map_scehouse != null)
        {
        	map_scehouse.mMapView.onResume();
        }
        super.onResume();
    }
    @Override
	protected void onPause() {
        if(map_newhouse != null)
        {
        	map_newhouse.mMapView.onPause();
        }
        if(map_scehouse != null)
        {
        	map_scehouse.mMapView.onPause();
        }
        super.onPause();
    }
    @Override 
	protected void onDestroy() { 
    	if(map_newhouse != null)
        {
        	// dao.CancelClickHouse is called before the map view is destroyed, for each page that
        	// exists.
        	map_newhouse.dao.CancelClickHouse();
        	map_newhouse.mMapView.onDestroy();
        }
    	if(map_scehouse != null)
        {
        	map_scehouse.dao.CancelClickHouse();
        	map_scehouse.mMapView.onDestroy();
        }   
        super.onDestroy(); 
    }
	/**
	 * Uses each pager's root view as the page key, so isViewFromObject compares identity and
	 * destroyItem removes that same view.
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pagerList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pagerList.get(position).getRootView());
			return pagerList.get(position).getRootView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	
	/**
	 * Built in a field initializer on the main thread, so messages run on the main looper.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case move2search:
				close();
				Object info = (Object)msg.obj;
				// Routes the result by index: 0 goes to the new-house map, otherwise to the
				// second-house map.
				if(index == 0)
					map_newhouse.moveMap(info);
				else
					map_scehouse.moveMap(info);
				break;
			}
		}
	};
}
