/*
 * Hosts a two-page pager: a search list view on page 0 and a map view on page 1. A title-bar
 * toggle switches between them, and the title bar changes to match. A map-search popup opens from
 * the title bar. Its callbacks forward the chosen item to the map view's handler, start a filter
 * search, or fall back to the list page. The map view receives the fragment's resume, pause and
 * destroy calls. Page views and the popup are held in fields shared by these paths.
 */
package com.brarinor.fwapp.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.SearchHouseActivity;
import com.brarinor.fwapp.adapter.Fragment_search_viewpager;
import com.brarinor.fwapp.base.BaseFragment;
import com.brarinor.fwapp.dao.MapDao;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.KeyBoardUtils;
import com.brarinor.fwapp.view.BaiduMapView;
import com.brarinor.fwapp.view.MapSearchPopupWindow2;
import com.brarinor.fwapp.view.MyViewPager;
import com.brarinor.fwapp.view.SearchView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索Fragment
 */
public class SearchFragment extends BaseFragment {
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_bar_right_icon3)
	public ToggleButton title_bar_right_icon3;//地图切换
	
	@ViewInject(R.id.ll_search)
	private LinearLayout ll_search;//搜索
	@ViewInject(R.id.title_bar_right_icon1)
	private ImageView title_bar_right_icon1;//智能搜索
	@ViewInject(R.id.myPager)
	public MyViewPager myPager;//ViewPager 滑动
	@ViewInject(R.id.ll_item)
	private LinearLayout ll_item;//点击事件
	@ViewInject(R.id.btn_filter_map)
	public Button btn_filter_map;//过滤符
	@ViewInject(R.id.title_line)
	private View title_line;//线条
	@ViewInject(R.id.center_title_ll)
	private LinearLayout center_title_ll;
	@ViewInject(R.id.rl_titlebar_container)
	private RelativeLayout RelativeLayout1;
	private List<View> list = new ArrayList<>();
	private SearchView searchView;//搜索
	public BaiduMapView baiduMapView;//地图
	private MapSearchPopupWindow2 pWindow;//地图搜索弹窗
	private MapDao dao;
	private InternetUtils internetUtils;
	
	/**
	 * Creates the map DAO under the "newmap" name and posts message 0 so that the handler below
	 * calls show.
	 */
	@Override
	public void Init() {
		internetUtils = new InternetUtils(getActivity());
		dao = new MapDao(getActivity(), "newmap");
		handler.sendEmptyMessage(0);
	}
	/**
	 * Builds the pages in a fixed order, list view first and map view second, which is why page 0
	 * is the list and page 1 is the map. The method ends by checking the toggle and selecting the
	 * map page.
	 */
	@Override
	public View oncreateSuccessed() {
		View view = View.inflate(getActivity(), R.layout.fragment_search, null);
		ViewUtils.inject(this, view);
		InitTitle();
		searchView = new SearchView(getActivity(),getActivity());
		baiduMapView = new BaiduMapView(getActivity(),getActivity(),btn_filter_map);
		baiduMapView.view.setTag("baidumapView");
		list.add(searchView.view);
		list.add(baiduMapView.view);
		Fragment_search_viewpager<View> Adapter=new Fragment_search_viewpager<>(getActivity(), list);
		myPager.setAdapter(Adapter);
		title_bar_right_icon3.setChecked(true);
		// Calling this directly applies the page and title for the toggle's checked state; the
		// setChecked call above only sets the button.
		changeToggleButton(true);
		return view;
	}
	
	
	/**
	 * All four clicks go through one injected handler; the filter button and the search item both
	 * close any open popup first.
	 */
	@OnClick({R.id.btn_filter_map,R.id.ll_item,R.id.title_bar_right_icon3,R.id.title_bar_right_icon1})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_filter_map:
			close();
			baiduMapView.search_FILTER();
			break;
		case R.id.ll_item:
			baiduMapView.filterwindow.Dismiss();
			ToSearch();
			break;
		case R.id.title_bar_right_icon1:
			startActivity(new Intent(getActivity(), SearchHouseActivity.class));
			searchView.filterwindow.Dismiss();
			searchView.onSelected();
			break;
		case R.id.title_bar_right_icon3:
			changeToggleButton(title_bar_right_icon3.isChecked());
			break;
		default:
			break;
		}
	}
	
	/**
	 * true selects the map page and warns when the DAO has no coordinates for the current city;
	 * false selects the list page. This relies on dao, which Init creates.
	 */
	public void changeToggleButton(boolean b){
		if (b) {
			myPager.setCurrentItem(1);
			if (dao.get_CityLatLng(MyApplication.CurrentCityName)==null) {
				Toast.makeText(getActivity(), "暂时无法获取您选择的城市地图数据!", Toast.LENGTH_SHORT).show();
			}
		}else {
			myPager.setCurrentItem(0);
		}
		ChangeTitle(b);
	}
	
	public void InitTitle() {
		
		ll_search.setVisibility(View.GONE);
		title_bar_centre.setVisibility(View.VISIBLE);
		title_bar_centre.setText(R.string.app_name);
		title_bar_right_icon3.setVisibility(View.VISIBLE);
		title_bar_right_icon1.setVisibility(View.VISIBLE);
		title_bar_right_icon1.setBackgroundResource(R.drawable.search2);
		
	}
	
	/**
	 * Map mode shows the search bar and hides the smart-search icon and the centre title; list
	 * mode does the reverse.
	 */
	public void ChangeTitle(boolean b){
		if (b) {
			ll_search.setVisibility(View.VISIBLE);
			title_bar_right_icon1.setVisibility(View.GONE);
			center_title_ll.setVisibility(View.GONE);
		}else {
			ll_search.setVisibility(View.GONE);
			title_bar_right_icon1.setVisibility(View.VISIBLE);
			title_bar_right_icon1.setBackgroundResource(R.drawable.search2);
			center_title_ll.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 地图搜索
	 */
	private void ToSearch() {
		// Any earlier popup is dismissed first so that only one is open.
		close();
		// Anchored below the title line; it uses the same "newmap" name as the DAO and the filter
		// button's current text.
		pWindow = new MapSearchPopupWindow2(getActivity(), title_line,"newmap",btn_filter_map.getText().toString());
		//item 搜索
		pWindow.SetOnListItemClick(new MapSearchPopupWindow2.OnListItemClick() {
			@Override
			public void OnItemClick(Object object) {
				// Sends message 4 carrying the chosen item to the map view's handler, then closes
				// the popup.
				Message msg=new Message();
				msg.what=4;
				msg.obj=object;
				baiduMapView.handler.sendMessage(msg);
				close();
			}
		});
		//过滤搜索搜索
		pWindow.SetOnButtonClick(new MapSearchPopupWindow2.OnButtonClick() {
			@Override
			public void OnButtonClick() {
				close();
				baiduMapView.search_FILTER();
			}
		});
		//搜索框关闭搜索
		pWindow.SetOnButtonClick2(new MapSearchPopupWindow2.OnButtonClick() {
			@Override
			public void OnButtonClick() {
				KeyBoardUtils.closeKeybord(pWindow.et_search, getActivity());
				close();
				// Returning to the list page means setting the toggle, the page and the title
				// separately, since unchecking the toggle here does not itself switch pages.
				myPager.setCurrentItem(0);
				title_bar_right_icon3.setChecked(false);
				ChangeTitle(false);
				
			}
		});
		KeyBoardUtils.openKeybord(pWindow.et_search, getActivity());
		
	}
	
	
	/**
	 * 关闭
	 */
	public void close(){
		// The reference is cleared only when the popup was showing, so a popup that is already
		// hidden stays referenced.
		if (pWindow != null && pWindow.isShowing()) {
			pWindow.dismiss();//关闭
			pWindow = null;
		}
	}
	
	
	@Override
	public void refresh() {
		// The injected toggle is non-null only once oncreateSuccessed has injected views, and both
		// page views are created in that same method.
		if (title_bar_right_icon3!=null) {
			baiduMapView.refresh();
			searchView.refresh();
		}
	}

	
	@Override
	public void onResume() {
		// The map view is created in oncreateSuccessed, so it may still be null here and in the
		// other lifecycle methods.
		if (baiduMapView!=null) {
			baiduMapView.onResume();
		}
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		if (baiduMapView!=null) {
			baiduMapView.onPause();
		}
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onDestroy() {
		if (baiduMapView!=null) {
			baiduMapView.onDestroy();
		}
		super.onDestroy();
	}
	
	@Override
	public View SetTitleBar() {
		return null;
	}

	/**
	 * Message 0, posted by Init, is the only message this handler acts on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				show("sucess");
				break;
			default:
				break;
			}
		}
	};

}
