/*
 * Hosts the map screen as a pager of MapPager pages, with a search popup and a filter window on
 * top. oncreateSuccessed builds the new-house map page, wires the page selector, and sends filter
 * results to that page's MapFilter. Clicks and popup callbacks post messages to one handler. It
 * closes the popup, then either moves the map to a chosen search result or resets the map's
 * overlays and opens the filter window. Lifecycle calls are forwarded to each existing map view,
 * and a touch listener registered with MainActivity records gesture samples.
 */
package com.brarinor.fwapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.MainActivity;
import com.brarinor.fwapp.base.BaseFragment;
import com.brarinor.fwapp.bean.MapParams;
import com.brarinor.fwapp.pager.MapPager;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.view.FilterWindow;
import com.brarinor.fwapp.view.MapSearchPopupWindow2;
import com.brarinor.fwapp.view.MyViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends BaseFragment {

	@ViewInject(R.id.layout_content)
	public MyViewPager layout_content;
	@ViewInject(R.id.main_radio)
	private RadioGroup main_radio;
	private List<BasePager> pagerList = new ArrayList<BasePager>();
	private View view;
	public MapPager map_newhouse;
	private MapPager map_scehouse;
	/**
	 * Posted to the handler both by the filter button and by the search popup's button.
	 */
	public final static int FILTER = 5;
	private final int move2search=4;
	/**
	 * 0 selects the new-house map and 1 the second-hand one. It decides the popup type in ToSearch
	 * and which map page a search result moves.
	 */
	private int index;
	private Context mContext;
	private InternetUtils internetUtils;
	@ViewInject(R.id.tv_housenumber)
	public TextView tv_housenumber;
	@ViewInject(R.id.btn_filter_map)
	private Button btn_filter_map;
	@ViewInject(R.id.title_bar)
	private RelativeLayout title_bar;
	@ViewInject(R.id.title_line_top_map)
	private View title_line_top_map;
	public FilterWindow filterwindow;
	private MapSearchPopupWindow2 pWindow;

	@Override
	public void Init() {
		mContext = getActivity().getBaseContext();
		internetUtils = new InternetUtils(mContext);
		handler.sendEmptyMessage(0);
	}

	@Override
	public View SetTitleBar() {
		View view = View.inflate(getActivity(), R.layout.title_bar3,null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public View oncreateSuccessed() {
		view = View.inflate(getActivity(), R.layout.activity_map2, null);
		ViewUtils.inject(this, view);
		title_bar.setVisibility(View.GONE);
		map_newhouse = new MapPager(getActivity(), "newmap");
		pagerList.add(map_newhouse);
		// Only one page is added and the selector is hidden, so the pager shows the new-house map.
		main_radio.setVisibility(View.GONE);
		layout_content.setAdapter(new MyPagerAdapter());
		main_radio
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.map_new:
							index = 0;
							layout_content.setCurrentItem(0);
							break;
						case R.id.map_second:
							index = 1;
							// Index is set to 1 even when the flag is false; the pager then stays
							// on its current page.
							if (MyApplication.SecondHouse_flag) {
								layout_content.setCurrentItem(1);
							}
							break;
						}

					}
				});
		((RadioButton) main_radio.findViewById(R.id.map_new)).setChecked(true);
		filterwindow.SetOnClickListenerF(new FilterWindow.OnClickListenerF(){

			@Override
			public void OnClickListenerF(MapParams mp) {
				// Filter choices are applied to the new-house map only.
				map_newhouse.MapFilter(mp);
			}

			@Override
			public void OnClickListenerF() {
			}});
		return view;
	}
	@OnClick({R.id.et_search_map,R.id.iv_map_menu,R.id.lly,R.id.btn_filter_map})
	public void OnClick(View view){
			switch (view.getId()) {
			// Both the search field and lly open a new popup. The field then shows the filter
			// window, while lly dismisses it.
			case R.id.et_search_map:
				ToSearch();
				filterwindow.Show();
				break;
			case R.id.iv_map_menu:

				break;
			case R.id.btn_filter_map:
				handler.sendEmptyMessage(FILTER);
				break;
			case R.id.lly:
				ToSearch();
				filterwindow.Dismiss();
				break;
			}
	}
	private void ToSearch(){
		layout_content.setCurrentItem(0);
		close();
		// The popup is anchored at the title line, typed as "newmap" or "secmap" from index, and
		// given the filter button's current text.
		pWindow = new MapSearchPopupWindow2(getActivity(),title_line_top_map,index==0?"newmap" : "secmap",btn_filter_map.getText().toString());
		pWindow.SetOnListItemClick(new MapSearchPopupWindow2.OnListItemClick(){

			@Override
			public void OnItemClick(Object o) {
				// Selections are posted as messages, so the map is moved by the handler after the
				// popup callback returns.
				Message msg = new Message();
				msg.what = move2search;
				msg.obj = o;
				handler.sendMessage(msg);
			}});
		pWindow.SetOnButtonClick(new MapSearchPopupWindow2.OnButtonClick(){

			@Override
			public void OnButtonClick() {
				handler.sendEmptyMessage(FILTER);

			}

		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				show("sucess");
				break;
			case 1:
				show("empty");
				break;
			case 2:
				show("error");
				break;
			case 3:
				show("loading");
				break;
			case move2search:
				close();
				Object o = msg.obj;
				// On the new-house page, MapSearch runs before moveMap; the other page only moves.
				if(index==0){
					map_newhouse.MapSearch();
					map_newhouse.moveMap(o);
				}else{
					map_scehouse.moveMap(o);
				}
				break;
			case FILTER:
				// Before the filter window opens, the detail view is hidden, any clicked house is
				// cancelled and the overlays are rebuilt, so no earlier selection stays on the
				// map.
				close();
				map_newhouse.detail.setVisibility(View.GONE);
				map_newhouse.dao.CancelClickHouse();
				map_newhouse.initOverlay();
				filterwindow.Show();
				break;
			}
		};

	};
	
	private void close(){
		// A popup that exists but is not showing keeps its reference until the next ToSearch
		// replaces it.
		if(pWindow != null && pWindow.isShowing()){
			pWindow.dismiss();
			pWindow = null;
		}
	}
	@Override
	public void onDestroy() {
		// Each map page is null-checked, since the shown setup builds only map_newhouse. Map views
		// are destroyed before the base class is torn down.
		if(map_newhouse!=null){
			map_newhouse.dao.CancelClickHouse();
			map_newhouse.mMapView.onDestroy();
		}
		if(map_scehouse!=null){
			map_scehouse.dao.CancelClickHouse();
			map_scehouse.mMapView.onDestroy();
		}
		super.onDestroy();
	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pagerList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BasePager pager = pagerList.get(position);
			// The page's root view itself is returned as the key, which is why isViewFromObject
			// compares by identity.
			container.addView(pager.getRootView());
			return pager.getRootView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}
	}

	@Override
	public void refresh() {
		filterwindow.refresh();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener field is set when the fragment is constructed, so it already exists when
		// attach registers it. The cast requires the host to be a MainActivity.
		if(mTouchListener!=null&&getActivity()!=null){
			((MainActivity)getActivity()).registerMyTouchListener(mTouchListener);
		}
	}
	private VelocityTracker vTracker;
	private MainActivity.MyTouchListener mTouchListener=new MainActivity.MyTouchListener() {
		@Override
		public void onTouchEvent(MotionEvent ev) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// DOWN obtains a tracker or clears the existing one, so each gesture's samples
					// start fresh.
					if (vTracker == null) {
						vTracker = VelocityTracker.obtain();
					} else {
						vTracker.clear();
					}
					vTracker.addMovement(ev);
					break;
				case MotionEvent.ACTION_MOVE:
					vTracker.addMovement(ev);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					try {
						// The tracker is recycled and the field cleared, so a following DOWN
						// obtains a new tracker; MOVE before any DOWN throws on null.
						vTracker.recycle();
						vTracker = null;
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
			}

		}
	};

	@Override
	public void onResume() {
		// Map views are resumed and paused along with the fragment, so they run only while it is
		// active.
		if(map_newhouse!=null){
			map_newhouse.mMapView.onResume();
		}
		if(map_scehouse!=null){
			map_scehouse.mMapView.onResume();
		}
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	public void onPause() {
		if(map_newhouse!=null){
			map_newhouse.mMapView.onPause();
		}
		if(map_scehouse!=null){
			map_scehouse.mMapView.onPause();
		}
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
}
