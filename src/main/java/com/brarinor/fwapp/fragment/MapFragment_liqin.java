/*
 * Hosts a house search screen that switches between a map mode and a list mode with a rotating
 * animation over three stacked containers. xUtils inflates the fragment_map layout and injects its
 * views. onActivityCreated builds the animation helper and then sets up the title bar, which
 * starts in map mode. After that, the toggle button and the filter bar drive changeToggleButton
 * and the map requests. Tapping the search box opens a popup, and choosing an item there moves the
 * map to that house. Lifecycle calls are forwarded to the map view and to MobclickAgent page
 * tracking.
 */
package com.brarinor.fwapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.SearchHouseActivity;
import com.brarinor.fwapp.bean.HouseEntity;
import com.brarinor.fwapp.utils.KeyBoardUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.RotateAnimationUtil;
import com.brarinor.fwapp.view.MapSearchPopupWindow3;
import com.brarinor.fwapp.view.Mapfragment_MapView;
import com.brarinor.fwapp.view.SearchHouseLayout;
import com.brarinor.fwapp.view.Select_title_bar;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_map)
public class MapFragment_liqin extends Fragment {
    public static String MapFragment_liqin_2 = "MapFragment_liqin";
    @ViewInject(R.id.mapfragment_MapView)
    private Mapfragment_MapView mapfragment_MapView;
    @ViewInject(R.id.select_title_bar)
    private Select_title_bar select_title_bar;
    /**
     * Search popup that is currently open, or null after close() has dismissed it.
     */
    private MapSearchPopupWindow3 pWindow;
    /**
     * Created in onActivityCreated and used by changeToggleButton, so it must exist before
     * InitTitle runs.
     */
    private RotateAnimationUtil rotateAnimationUtil;
    @ViewInject(R.id.contain)
    private RelativeLayout contain;
    @ViewInject(R.id.contain1)
    private RelativeLayout contain1;
    @ViewInject(R.id.contain2)
    private RelativeLayout contain2;
    @ViewInject(R.id.title_bar_centre2)
    private TextView title_bar_centre2;
    @ViewInject(R.id.title_bar_right_icon1)
    private ImageView title_bar_right_icon1;
    /**
     * Checked means list mode and unchecked means map mode, as changeToggleButton applies them.
     */
    @ViewInject(R.id.title_bar_right_icon3)
    public ToggleButton title_bar_right_icon3;
    @ViewInject(R.id.title_line_top)
    public View title_line_top;
    @ViewInject(R.id.searchHouseLayout)
    private SearchHouseLayout searchHouseLayout;
    @ViewInject(R.id.map_search)
    public RelativeLayout map_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The three containers must already be injected here. The helper is built before InitTitle
        // because InitTitle ends in changeToggleButton, which calls applyRotateAnimation.
        rotateAnimationUtil = new RotateAnimationUtil(300, contain, contain1, contain2);
        // Asks the container to keep its children's drawing caches while animations run.
        contain.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        //初始化顶部
        InitTitle();
        //初始化点击
        InitOnClick();
    }

    private void InitOnClick() {
        select_title_bar.SetonClickLintener(new Select_title_bar.setonClickLintener() {
            @Override
            public void onClick(int item) {
                // Only item 7 reacts. The map reloads with the filter bar's map parameters, and
                // the search layout refreshes with its plain parameters, so both views get the
                // current filter.
                if (item == 7) {
                    mapfragment_MapView.Send_http(select_title_bar.getParameter_map(), true, true);
                    //点击顶部的筛选事件
                    searchHouseLayout.refreshData(select_title_bar.getParameter());
                }

            }
        });
    }

    /**
     * 初始化顶部
     */
    public void InitTitle() {
        // Shows all three title views, but the changeToggleButton(false) call at the end hides the
        // centre title and the search icon again, so map mode is the starting state.
        title_bar_centre2.setVisibility(View.VISIBLE);
        title_bar_right_icon3.setVisibility(View.VISIBLE);
        title_bar_right_icon1.setVisibility(View.VISIBLE);
        title_bar_right_icon1.setBackgroundResource(R.drawable.search2);
        changeToggleButton(false);
    }

    /**
     * @param isChecke 判断地图或列表状态
     */
    public void changeToggleButton(boolean isChecke) {
        // Sets the toggle to the requested state so that calls from code and from taps leave the
        // same result. isMap tells the title bar which mode is active. For example, true shows the
        // search icon and the centre title, rotates from 0 to 90 toward the list and hides the map
        // search box; false does the reverse with -90.
        title_bar_right_icon3.setChecked(isChecke);
        if (isChecke) {//列表页面
            select_title_bar.isMap = false;//如果为true说明是地图页面，false是列表
            title_bar_right_icon1.setVisibility(View.VISIBLE);
            title_bar_centre2.setVisibility(View.VISIBLE);
            //动画转换为列表
            rotateAnimationUtil.applyRotateAnimation(1, 0, 90);
            map_search.setVisibility(View.GONE);
        } else {
            select_title_bar.isMap = true;
            title_bar_right_icon1.setVisibility(View.GONE);
            title_bar_centre2.setVisibility(View.GONE);
            //动画转换为地图看房
            rotateAnimationUtil.applyRotateAnimation(-1, 0, -90);
            map_search.setVisibility(View.VISIBLE);
        }
    }

    //-------------------------onclick----------------------//
    @Event({R.id.title_bar_right_icon3, R.id.title_bar_right_icon1, R.id.title_bar_centre2, R.id.map_search})

    private void getEvent(View v) {
        // Dispatches the clicks registered by the xUtils @Event annotation; the centre title is
        // registered but has no action.
        switch (v.getId()) {
            case R.id.map_search:
                ToSearch();
                break;
            case R.id.title_bar_right_icon1:
                startActivity(new Intent(getActivity(), SearchHouseActivity.class));
                break;
            case R.id.title_bar_centre2:
                break;
            case R.id.title_bar_right_icon3:
                LogUtils.e("----title_bar_right_icon3到地图----");
                // The toggle has already flipped its own checked state when this runs, so that new
                // state picks the mode.
                changeToggleButton(title_bar_right_icon3.isChecked());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards destroy to the map view, matching the onPause and onResume forwarding below.
        mapfragment_MapView.onDestroy();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView is null before onCreateView has run. Otherwise the root view is hidden whenever
        // the fragment is marked not menu-visible and shown again when it is.
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 去搜索界面
     */
    private void ToSearch() {
        // Dismisses any popup that is still showing before a new one is created, so only one is on
        // screen.
        close();
        pWindow = new MapSearchPopupWindow3(getActivity(), title_line_top);
        pWindow.SetOnListItemClick(new MapSearchPopupWindow3.OnListItemClick() {
            @Override
            public void OnItemClick(Object object) {
                // The popup passes its list items as Object, so they are cast to the house list
                // entry type that move2search accepts.
                HouseEntity.Data.HouseList entity = (HouseEntity.Data.HouseList) object;
                mapfragment_MapView.move2search(entity);
                close();
            }
        });
        // Opens the soft keyboard on the popup's search field right away.
        KeyBoardUtils.openKeybord(pWindow.et_search, getActivity());

    }

    /**
     * 关闭搜索
     */
    public void close() {
        // A popup that exists but is no longer showing keeps its reference until the next ToSearch
        // replaces it.
        if (pWindow != null && pWindow.isShowing()) {
            pWindow.dismiss();
            pWindow = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapfragment_MapView.onPause();
        // Ends page tracking under the simple class name, pairing with the onPageStart call in
        // onResume.
        MobclickAgent.onPageEnd(getClass().getSimpleName());

    }

    @Override
    public void onResume() {
        super.onResume();
        mapfragment_MapView.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
    }


}
