/*
 * Runs a house search that switches between a list layout and a map view behind a title bar that
 * holds filter options. A rotate animation over three containers moves between the two modes.
 * Choosing a filter (id 7) sends the title bar's parameters to both the map and the list. The list
 * layout reports extra filters back through callBack, which resets the title bar's parameters. A
 * search popup moves the map to the house the user selects.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.HouseEntity;
import com.brarinor.fwapp.utils.KeyBoardUtils;
import com.brarinor.fwapp.utils.RotateAnimationUtil;
import com.brarinor.fwapp.view.MapSearchPopupWindow3;
import com.brarinor.fwapp.view.Mapfragment_MapView;
import com.brarinor.fwapp.view.SearchHouseLayout;
import com.brarinor.fwapp.view.Select_title_bar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * x.view().inject in onCreate sets this layout and fills the injected fields, so it must run
 * before any of those fields are used.
 */
@ContentView(R.layout.activity_search2)
public class SearchActivity2 extends Activity implements SearchHouseLayout.OnCallBack{

	@ViewInject(R.id.select_title_bar)//标题栏的容器
	private Select_title_bar select_title_bar;
	@ViewInject(R.id.searchHouseLayout)
	private SearchHouseLayout searchHouseLayout;
	@ViewInject(R.id.title_bar_right_icon3)
	public ToggleButton title_bar_right_icon3;
	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;	
	@ViewInject(R.id.title_bar_right_icon1)
	private ImageView title_bar_right_icon1;
	@ViewInject(R.id.title_bar_centre2)
	private TextView title_bar_centre2;
	@ViewInject(R.id.title_line_top)
	public View title_line_top;
	@ViewInject(R.id.mapfragment_MapView)
	private Mapfragment_MapView mapfragment_MapView;
	@ViewInject(R.id.map_search)
	public RelativeLayout map_search;
	@ViewInject(R.id.contain)
	private RelativeLayout contain;
	@ViewInject(R.id.contain1)
	private RelativeLayout contain1;
	@ViewInject(R.id.contain2)
	private RelativeLayout contain2;
	private RotateAnimationUtil rotateAnimationUtil;
	
	
	private MapSearchPopupWindow3 pWindow;
	public static boolean daohang = false;
	
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		title=getIntent().getStringExtra("title");
		// A null or empty "title" extra falls back to the default heading.
		if(title !=null && !title.equals("")){
			title_bar_centre2.setText(title);
		}else{
			title_bar_centre2.setText("一键找房");
		}
		rotateAnimationUtil = new RotateAnimationUtil(300, contain, contain1, contain2);
		InitTitle();
		InitOnClick();
		daohang = true;
	}
	
	private void InitOnClick(){
		select_title_bar.SetonClickLintener(new Select_title_bar.setonClickLintener() {
			
			@Override
			public void onClick(int id) {
				
				switch(id){
				    case 7:
				    	// The map request takes the title bar's map parameters and the list takes
				    	// its general parameters, so both show the same filter choice.
				    	mapfragment_MapView.Send_http(select_title_bar.getParameter_map(), true, true);
				    	searchHouseLayout.refreshData(select_title_bar.getParameter());
				    	break;
				}
			}
		});
		searchHouseLayout.setOncallBack(this);
	}
	public void InitTitle() {
		title_bar_leftback.setVisibility(View.VISIBLE);
		title_bar_centre2.setVisibility(View.VISIBLE);
		title_bar_right_icon3.setVisibility(View.VISIBLE);
		title_bar_right_icon1.setVisibility(View.VISIBLE);
		title_bar_right_icon1.setBackgroundResource(R.drawable.search2);
		// Starts checked, which here means list mode: isMap is false and the map search bar is
		// hidden.
		changeToggleButton(true);
	}

	public void changeToggleButton(boolean isChecked) {
		// Setting the toggle here keeps it in step when the mode is changed from code; after a
		// click the value already matches.
		title_bar_right_icon3.setChecked(isChecked);
		if (isChecked) {
			select_title_bar.isMap = false;
			title_bar_right_icon1.setVisibility(View.VISIBLE);
			title_bar_centre2.setVisibility(View.VISIBLE);
			title_bar_leftback.setVisibility(View.VISIBLE);
			// The two modes use rotations of opposite sign, 0 to 90 degrees and 0 to -90 degrees.
			rotateAnimationUtil.applyRotateAnimation(1, 0f, 90f);
			map_search.setVisibility(View.GONE);
		} else {
			// Map mode hides the back button, the title and the search icon, and shows the map
			// search bar instead.
			select_title_bar.isMap = true;
			title_bar_right_icon1.setVisibility(View.GONE);
			title_bar_centre2.setVisibility(View.GONE);
			title_bar_leftback.setVisibility(View.GONE);
			rotateAnimationUtil.applyRotateAnimation(-1, 0f, -90f);
			map_search.setVisibility(View.VISIBLE);
		}
	}
	
	@Event(value={R.id.title_bar_leftback,R.id.title_bar_right_icon3,2131297787,R.id.map_search,R.id.title_bar_right_icon1})
	private void getEvent(View view){
		switch (view.getId()) {
		case R.id.title_bar_leftback:
			finish();
			break;
		case R.id.title_bar_right_icon3:
			changeToggleButton(title_bar_right_icon3.isChecked());
			break;
		case R.id.title_bar_right_icon1:
			startActivity(new Intent(SearchActivity2.this, SearchHouseActivity.class));
			
			break;
		case R.id.map_search:
			ToSearch();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The map view is destroyed after the activity's own teardown.
		mapfragment_MapView.onDestroy();
	}
	
	/**
	 * 搜索
	 */
	private void ToSearch(){
		// Any earlier popup is closed first, so only one search popup is referenced at a time.
		close();
		pWindow = new MapSearchPopupWindow3(this, title_line_top);
		pWindow.SetOnListItemClick(new MapSearchPopupWindow3.OnListItemClick() {
			@Override
			public void OnItemClick(Object obj) {
				// The popup's item must be a HouseEntity.Data.HouseList, or this cast throws.
				mapfragment_MapView.move2search((HouseEntity.Data.HouseList) obj);
				close();
			}
		});
		KeyBoardUtils.openKeybord(pWindow.et_search, this);
	}
	
	/**
	 * 关闭搜索界面
	 */
	public void close(){
		if (pWindow != null && pWindow.isShowing()) {
			pWindow.dismiss();
			pWindow = null;
		}
	}


	/**
	 * 地图上其余筛选条件
	 */
	@Override
	public void callBack(String parameter) {
		// The parameter string from the list layout replaces the title bar's current filter
		// parameters.
		select_title_bar.reSetParameter(parameter);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are passed on to the map view after the activity's own handling.
		mapfragment_MapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapfragment_MapView.onPause();
	}
}
