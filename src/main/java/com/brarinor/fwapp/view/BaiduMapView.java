/*
 * Holds the map screen without being a View: it inflates activity_map2, injects its widgets with
 * xUtils, and shows a single MapPager ("newmap") in a pager whose radio selector is hidden.
 * Callers drive it through its Handler. move2search moves the map to the object in the message,
 * and FILTER opens the filter window and applies the chosen parameters. DialogDismiss hides the
 * loading dialog, and Refresh reloads the filter window and changes the city. The owner forwards
 * onPause, onResume and onDestroy so the MapPagers' MapViews follow the host's lifecycle.
 */
package com.brarinor.fwapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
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
import com.brarinor.fwapp.bean.MapParams;
import com.brarinor.fwapp.fragment.BasePager;
import com.brarinor.fwapp.pager.MapPager;
import com.brarinor.fwapp.utils.InternetUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapView {
    @ViewInject(R.id.rly_activity_map2)
    public RelativeLayout rly_activity_map2;
    @ViewInject(R.id.tv_housenumber)
    public TextView tv_housenumber;

    public MapPager map_newhouse;
    private MapPager map_scehouse;
    public View view;
    @ViewInject(R.id.layout_content)
    public MyViewPager layout_content;
    private List<BasePager> pagerList = new ArrayList<BasePager>();
    @ViewInject(R.id.main_radio)
    private RadioGroup main_radio;
    public FilterWindow filterwindow;
    private Context context;

    /**
     * Selected tab: 0 for new houses, 1 for second-hand, set by the radio listener and read when
     * moving the map.
     */
    private int index;
    private InternetUtils internetUtils;
    private Dialog loadingDialog;
    public final int move2search = 4;
    public static final int FILTER = 5;
    private Activity activity;
    private Button btn_filter_map;

    private int number = 0;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this object must
     * be created on a thread that has one, such as the main thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case move2search:
                    Object obj = msg.obj;
                    // Tab 0 runs MapSearch on the new-house pager before moving it; any other tab
                    // only moves the second pager.
                    if (index == 0) {
                        map_newhouse.MapSearch();
                        map_newhouse.moveMap(obj);
                    } else {
                        map_scehouse.moveMap(obj);
                    }
                    break;
                case FILTER:
                    map_newhouse.onMapClick(null);
                    filterwindow.Show();
                    // A fresh listener is set every time FILTER is handled; chosen parameters go
                    // to MapFilter, and the no-argument callback does nothing.
                    filterwindow.SetOnClickListenerF(new FilterWindow.OnClickListenerF() {
                        @Override
                        public void OnClickListenerF(MapParams params) {
                            map_newhouse.MapFilter(params);
                        }

                        @Override
                        public void OnClickListenerF() {

                        }
                    });
                    break;
                case DialogDismiss:
                    loadingDialog.dismiss();
                    break;
                case Refresh:
                    filterwindow.refresh();
                    map_newhouse.ChangeCity();
                    break;
            }
        }
    };
    /**
     * These are compile-time constants, so they work as case labels above despite being declared
     * later.
     */
    private static final int DialogDismiss = 6;
    private static final int Refresh = 7;
    private boolean first = true;
    private VelocityTracker vTracker;
    private MapSearchPopupWindow2 pWindow;

    /**
     * The filter button is handed to FilterWindow; the one-argument constructor leaves activity
     * and the button null.
     */
    public BaiduMapView(Context context, Activity activity, Button btn_filter_map) {
        super();
        this.context = context;
        this.activity = activity;
        this.btn_filter_map = btn_filter_map;
        InitUI();
    }

    public BaiduMapView(Context context) {
        super();
        this.context = context;
        InitUI();
    }

    /**
     * Injection must run before any widget field is used; the radio listener is attached before
     * the button is checked at the end, so checking it runs the listener and sets index to 0.
     */
    public View InitUI() {
        view = View.inflate(context, R.layout.activity_map2, null);
        ViewUtils.inject(this, view);
        map_newhouse = new MapPager(context, "newmap");
        pagerList.add(map_newhouse);
        main_radio.setVisibility(View.GONE);

        layout_content.setAdapter(new MyPagerAdapter());

        main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.map_new:

                        index = 0;
                        layout_content.setCurrentItem(0);

                        break;
                    case R.id.map_second:

                        index = 1;
                        // index changes to 1 even when the flag blocks switching the pager page.
                        if (MyApplication.SecondHouse_flag) {
                            layout_content.setCurrentItem(1);
                        }

                        break;
                }

            }
        });
        // Created once here and closed later through the DialogDismiss message.
        loadingDialog = new ProgressDialog().reateLoadingDialog(context);

        filterwindow = new FilterWindow(context, rly_activity_map2, btn_filter_map);

        RadioButton rb = (RadioButton) main_radio.findViewById(R.id.map_new);
        rb.setChecked(true);

        return view;
    }

    /**
     * Posts the message instead of acting directly, so the filter window opens on the handler's
     * thread.
     */
    public void search_FILTER() {
        handler.sendEmptyMessage(FILTER);
    }

    /**
     * Each page is the pager's root view itself, so isViewFromObject compares by identity.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pagerList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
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
     * Each MapPager's MapView is paused only if that pager exists.
     */
    public void onPause() {
        if (map_newhouse != null)// 每次启动都判断一下
            map_newhouse.mMapView.onPause();
        if (map_scehouse != null)// 每次启动都判断一下
            map_scehouse.mMapView.onPause();

    }

    public void onResume() {
        if (map_newhouse != null)// 每次启动都判断一下
            map_newhouse.mMapView.onResume();

        // Unlike the MapView calls, this call has no null check and needs map_newhouse to be set.
        map_newhouse.onResume();
        if (map_scehouse != null)// 每次启动都判断一下
            map_scehouse.mMapView.onResume();
    }

    public void onDestroy() {
        if (map_newhouse != null) {
            // The dao's pending click and filter house requests are cancelled before the MapView
            // is destroyed.
            map_newhouse.dao.CancelClickHouse();
            map_newhouse.dao.CancelClickHouse_filter();
            map_newhouse.mMapView.onDestroy();
        }
        if (map_scehouse != null) {
            map_scehouse.dao.CancelClickHouse();
            map_scehouse.mMapView.onDestroy();

        }
    }

    /**
     * Goes through the handler, which reloads the filter window first and then changes the map's
     * city.
     */
    public void refresh() {
        handler.sendEmptyMessage(Refresh);
    }

}
