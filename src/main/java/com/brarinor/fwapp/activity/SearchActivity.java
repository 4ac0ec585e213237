/*
 * Hosts a two-page pager that switches between a search list page (index 0) and a map page (index
 * 1), with the title bar changing to match each page. The title-bar toggle picks the page through
 * changeToggleButton, and ChangeTitle swaps the title views to suit it. A search popup is built on
 * demand; a picked item is forwarded to the map view's handler as message 4. The static daohang
 * flag is true from onCreate until onDestroy. Resume, pause and destroy are passed on to the map
 * view once it exists.
 */
package com.brarinor.fwapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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
import com.brarinor.fwapp.adapter.Fragment_search_viewpager;
import com.brarinor.fwapp.base.BaseActivity;
import com.brarinor.fwapp.dao.MapDao;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.KeyBoardUtils;
import com.brarinor.fwapp.utils.UIUtils;
import com.brarinor.fwapp.view.BaiduMapView;
import com.brarinor.fwapp.view.MapSearchPopupWindow2;
import com.brarinor.fwapp.view.MyViewPager;
import com.brarinor.fwapp.view.SearchView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class SearchActivity extends BaseActivity{

	@ViewInject(R.id.rl_titlebar_container)	//标题栏的容器
	private RelativeLayout RelativeLayout1;
	
	@ViewInject(R.id.title_bar_right_icon3)
	public ToggleButton title_bar_right_icon3;
	@ViewInject(R.id.title_bar_leftback)
	public TextView title_bar_left;	
	@ViewInject(R.id.center_title_ll)
	private LinearLayout center_title_ll;
	
	@ViewInject(R.id.myPager)
	public MyViewPager myPager;
	
	/**
	 * Not injected but built in onCreateSuccessed, so the lifecycle methods check it for null
	 * before passing calls on.
	 */
	public BaiduMapView baiduMapView;
	@ViewInject(R.id.btn_filter_map)
	public Button btn_filter_map;
	
	@ViewInject(R.id.ll_item)
	private LinearLayout ll_item;
	@ViewInject(R.id.ll_search)
	private LinearLayout ll_search;
	@ViewInject(R.id.title_bar_right_icon1)
	private ImageView title_bar_right_icon1;
	
	/**
	 * The order in which views are added sets the page indexes: the search view first (0), then
	 * the map (1), and changeToggleButton relies on these indexes.
	 */
	private List<View> list = new ArrayList<View>();
	private InternetUtils internetUtils;

	private MapSearchPopupWindow2 pWindow;//二级菜单
	
	/**
	 * Static, so it is shared across instances: set true in onCreate and cleared at the end of
	 * onDestroy.
	 */
	public static boolean daohang = false;
	private MapDao dao;
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_line)
	private View title_line;

	private SearchView searchView;
	public SearchActivity() {}

	@Override
	public View SetTitleBar() {
		// Returns null; the title-bar views come from the fragment_search layout injected in
		// onCreateSuccessed.
		return null;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		internetUtils = new InternetUtils(this);
		dao = new MapDao(this, "newmap");
		daohang = true;
		show("sucess");
	}
	

	@Override
	public View onCreateSuccessed() {
		 View view=  View.inflate(this, R.layout.fragment_search, null);
		 ViewUtils.inject(this, view);
		 
		InitTitle();
		 
		searchView = new SearchView(this, this);
		searchView.onSelected(1);
		//把视图放入列表中
		baiduMapView = new BaiduMapView(this, this, btn_filter_map);
		baiduMapView.view.setTag("baidumapView");
		list.add(searchView.view);	
		list.add(baiduMapView.view);
		//实例化适配器
	    @SuppressWarnings({ "unchecked", "rawtypes" })
		Fragment_search_viewpager adapter = new Fragment_search_viewpager(this, list);
		//设置适配器
		myPager.setAdapter(adapter);
		// Starts unchecked, so the list page and its title layout are shown first.
		title_bar_right_icon3.setChecked(false);
		changeToggleButton(false);
		return view;
	} 
	
	@OnClick({R.id.title_bar_leftback,R.id.title_bar_right_icon3,R.id.btn_filter_map,R.id.title_bar_right_icon1,R.id.ll_item})
	public void onClick(View view){	
	     switch(view.getId()){
	         case R.id.title_bar_leftback://点击头部的返回数据
	         this.finish();
	         break;
		     case R.id.title_bar_right_icon3://切换图标
		     // A ToggleButton flips its checked state before the click handler runs, so isChecked
		     // already holds the new mode.
		     changeToggleButton(title_bar_right_icon3.isChecked());   	 
		     break;
		     case R.id.btn_filter_map:
		    	 // Any open search popup is closed before the map filter starts.
		    	 close();
			     baiduMapView.search_FILTER();
		     break;		
		     case R.id.ll_item:
		    	 baiduMapView.filterwindow.Dismiss();
		    	 ToSearch();
		          break;	
		     case R.id.title_bar_right_icon1:
		    	 startActivity(new Intent(SearchActivity.this, SearchHouseActivity.class));
		    	// After starting the house-search screen, the search view's filter window is
		    	// dismissed and onSelected is called on it.
		    	searchView.filterwindow.Dismiss();
		    	searchView.onSelected();
		    	break;
	     }
     }

    public void changeToggleButton(boolean isChecked){
		if (isChecked) {
			myPager.setCurrentItem(1);//0:列表页  1：地图页 
			// The pager still switches to the map; a missing coordinate entry for the current city
			// only produces a short warning toast.
			if (dao.get_CityLatLng(MyApplication.CurrentCityName) == null) {
				Toast.makeText(this, "暂时无法获取您选择的城市地图数据!", Toast.LENGTH_SHORT).show();
			}
		}else{			
			myPager.setCurrentItem(0);
		}
		ChangeTitle(isChecked);
    }
	public void InitTitle(){
		ll_search.setVisibility(View.GONE);
		title_bar_centre.setVisibility(View.VISIBLE);
		title_bar_centre.setText(R.string.app_name);
		title_bar_right_icon3.setVisibility(View.VISIBLE);
		title_bar_right_icon1.setVisibility(View.VISIBLE);
		title_bar_right_icon1.setBackgroundResource(R.drawable.search2);
		title_bar_left.setVisibility(View.VISIBLE);
		// Sets a 30dp left margin on the search box, converted to pixels for the current screen.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_search.getLayoutParams();
		layoutParams.leftMargin = DensityUtil.dip2px(this, 30);
		ll_search.setLayoutParams(layoutParams);
	}
	public void ChangeTitle(boolean isChecked){
		// Map mode shows the search box and hides the search icon and the centre title; list mode
		// reverses all three.
		if(isChecked){
			ll_search.setVisibility(View.VISIBLE);	
			title_bar_right_icon1.setVisibility(View.GONE);
			center_title_ll.setVisibility(View.GONE);
		}else{
			ll_search.setVisibility(View.GONE);
			title_bar_right_icon1.setVisibility(View.VISIBLE);
			title_bar_right_icon1.setBackgroundResource(R.drawable.search2);
			center_title_ll.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 跳往二级菜单搜索
	 */
	private void ToSearch(){
		// Any earlier popup is closed first, so at most one is referenced at a time.
		close();
		pWindow = new MapSearchPopupWindow2(this, title_line, "newmap", btn_filter_map.getText().toString());
		pWindow.SetOnListItemClick(new MapSearchPopupWindow2.OnListItemClick() {
			@Override
			public void OnItemClick(Object obj) {
				// Selected items go to the map view's handler as message 4, with the chosen object
				// as its payload.
				Message message = new Message();
				message.what = 4;
				message.obj = obj;
				baiduMapView.handler.sendMessage(message); 
				close();
			}
		});
		pWindow.SetOnButtonClick(new MapSearchPopupWindow2.OnButtonClick() {
			@Override
			public void OnButtonClick() {
				close();
				baiduMapView.search_FILTER();
			}
		});
		// The second button closes the keyboard and the popup, then returns to the list page and
		// unchecks the toggle. It sets the title directly, so the city-map check in
		// changeToggleButton is skipped.
		pWindow.SetOnButtonClick2(new MapSearchPopupWindow2.OnButtonClick() {
			@Override
			public void OnButtonClick() {
				KeyBoardUtils.closeKeybord(pWindow.et_search, UIUtils.getContext());
				close();
				myPager.setCurrentItem(0);
				title_bar_right_icon3.setChecked(false);
				ChangeTitle(false);
			}
		});
		KeyBoardUtils.openKeybord(pWindow.et_search, this);
	}
	
	/**
	 * 关闭输入框
	 */
	public void close(){
		// The reference is cleared only when the popup is showing; a popup that is not showing
		// stays referenced.
		if (pWindow != null && pWindow.isShowing()) {
			pWindow.dismiss();
			pWindow = null;
		}
	}

	public void refresh(){
		// The toggle is injected in onCreateSuccessed at the same time both views are built, so a
		// non-null toggle means the views can be refreshed.
		if(title_bar_right_icon3 != null){
			baiduMapView.refresh();
			searchView.refresh();
		}
	}
	
	@Override
	public void onDestroy() {
		// The map view is destroyed before super, and the static flag is cleared after.
		if (baiduMapView != null) {
			baiduMapView.onDestroy();
		}
		super.onDestroy();
		daohang = false;
	}
	
	@Override
	protected void onResume() {
		if (baiduMapView != null) {
			baiduMapView.onResume();
		}
		super.onResume();  
	}
	@Override
	protected void onPause() {
		if (baiduMapView != null) {
			baiduMapView.onPause();
		}
		super.onPause();
	}
}
