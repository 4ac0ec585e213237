/*
 * A home-page block that shows the function buttons in a grid and routes each tap by the button's
 * fields. setDate attaches the adapter, the background and the click listener. A tap on a button
 * whose OnNet flag is false only shows a toast. Otherwise OnItemClick picks a target from
 * buttonType and toType: a native activity, a toast with alert text, or MyCallBack with the
 * button's URL. It then records an analytics event with the button's title and URL.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.BuybuildingKnowledgeActivity;
import com.brarinor.fwapp.activity.InfomationActivity1;
import com.brarinor.fwapp.activity.IntegralStoreActivity;
import com.brarinor.fwapp.activity.LiveChannelActivity;
import com.brarinor.fwapp.activity.RadioStationActivity;
import com.brarinor.fwapp.activity.SearchActivity2;
import com.brarinor.fwapp.activity.WeekActivity;
import com.brarinor.fwapp.adapter.GridView_Adapter;
import com.brarinor.fwapp.bean.Frist_Info_New;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MyCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//首页_功能按钮
public class fragment_frist_item1 extends RelativeLayout {

    /**
     * Filled by the x.view().inject call in InitUI; it is null until that call has run.
     */
    @ViewInject(R.id.gridView)
    private MyGridView gridView;

    private MyCallBack myCallBack;

    public fragment_frist_item1(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitUI();
    }

    /**
     * The view is inflated into this layout before injection, because injection looks up the grid
     * in the inflated view.
     */
    private void InitUI() {
        View view = View.inflate(getContext(), R.layout.fragment_frist_item2, this);
        x.view().inject(this, view);
        myCallBack = new MyCallBack(getContext());
    }

    /**
     * An empty or null background URL gives a plain white grid; otherwise BitmapUtils loads the
     * image into the grid.
     */
    public void setDate(final List<Frist_Info_New.Data.Buttons> list_module, String bgImageUrl) {
        GridView_Adapter gridView_adapter = new GridView_Adapter(getContext(), list_module);
        if (bgImageUrl == null || bgImageUrl.equals("")) {
            gridView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        } else {
            //加载背景图
            BitmapUtils bitmapUtils = new BitmapUtils(getContext());
            bitmapUtils.display(gridView, bgImageUrl);
        }
        gridView.setAdapter(gridView_adapter);
        // 首页_Icon点击
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The OnNet flag of each button decides whether the tap is handled at all.
                if (list_module.get(i).OnNet) {
                    OnItemClick(list_module, i);
                } else {
                    Toast.makeText(getContext(), "当前网络不可用...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * TextUtils.equals accepts null on either side, so a button with no type or toType falls
     * through to the last branch rather than failing.
     */
    private void OnItemClick(List<Frist_Info_New.Data.Buttons> list, int i) {
        String buttonType = list.get(i).buttonType;//(ALERT(弹窗) / PROTOGENESIS(原生) / INFORMATION(咨询) / H5(H5))
        String URedirect = list.get(i).toType;
        String URL = list.get(i).toUrl;
        String title = list.get(i).name;
        LogUtils.i("title=" + title + "\nbuttonType=" + buttonType + "\ntoType=" + URedirect + "\ntoUrl=" + URL);
        // Native buttons open the activity that matches toType; an unmatched toType opens nothing,
        // but the analytics event is still recorded.
        if (TextUtils.equals(buttonType, "PROTOGENESIS")) {
            if (TextUtils.equals(URedirect, "ONE_KEY_FIND_HOUSE")) {
                //一键找房
                Intent intent = new Intent(getContext(), SearchActivity2.class);
                intent.putExtra("title", title);
                getContext().startActivity(intent);
            } else if (TextUtils.equals(URedirect, "HOUSE_INFORMATION")) {
                //楼盘资讯
                Intent intent = new Intent(getContext(), InfomationActivity1.class);
                intent.putExtra("title", title);
                getContext().startActivity(intent);
            } else if (TextUtils.equals(URedirect, "BUYHOUSEKNOWLEDGE")) {
                //购房知识
                Intent intent = new Intent(getContext(), BuybuildingKnowledgeActivity.class);
                intent.putExtra("title", title);
                getContext().startActivity(intent);
            } else if (TextUtils.equals(URedirect, "WEEKLY_SEE_HOUSE_TYPE")) {

                //周末看房
                getContext().startActivity(new Intent(getContext(), WeekActivity.class));
            } else if (TextUtils.equals(URedirect, "TOINTEGRAL")) {

                //积分商城
                getContext().startActivity(new Intent(getContext(), IntegralStoreActivity.class));
            } else if (TextUtils.equals(URedirect, "LIVE")) {

                //直播
                getContext().startActivity(new Intent(getContext(), LiveChannelActivity.class));
            } else if (TextUtils.equals(URedirect, "RADIOSTATION")) {

                //电台
                RadioStationActivity.newInstance(getContext(), true);
            }
        } else if (TextUtils.equals(buttonType, "ALERT")) {
            // Alert buttons only show their alertContent text and open no screen.
            Toast.makeText(getContext(), list.get(i).alertContent, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.equals(buttonType, "INFORMATION")) {
            // Information buttons pass toType and toUrl to MyCallBack with empty strings and zero
            // for the other arguments.
            myCallBack.set(URedirect, URL, "", "", "", "", 0);
        } else if (TextUtils.equals(buttonType, "BAMBOO_HOUSE_TYPE")) {
            // A "?" is added only when the URL has none after its first character, so "page"
            // becomes "page?&toType=H5_NOT_LINK" and "page?id=1" becomes
            // "page?id=1&toType=H5_NOT_LINK".
            myCallBack.set(URedirect, URL + (URL.indexOf("?") > 0 ? "" : "?") + "&toType=H5_NOT_LINK", "", "", "", "", 0);

        } else {
            // Any other button type, H5 included, is handed to MyCallBack unchanged.
            myCallBack.set(URedirect, URL, "", "", "", "", 0);
        }
        // Every tap that reaches this method is counted, whichever branch ran.
        Mob_FirstIndexFragmentFunctionButton_HitsStatisticsAgent(title, URL);
    }

    //首页功能按钮 点击量 统计代理 title: 标题 url: 链接地址
    private void Mob_FirstIndexFragmentFunctionButton_HitsStatisticsAgent(String title, String url) {
        //Event ID:
        String event_ID = "FIFFB_hits";
        //Map:
        HashMap<String, String> map = new HashMap<>();
        // The URL is added to the event map only when it is non-null and non-empty, so taps
        // without a URL are recorded with the title alone.
        map.put("title", title);
        if (null != url && !url.isEmpty())
            map.put("toUrl", url);
        MobclickAgent.onEvent(getContext(), event_ID, map);
    }


    //首页功能按钮 统计
    public static void Mob_FIFFB_Structure_onEvent(Context context, List event_ID, int map, String label) {
        // Passes its arguments unchanged to the analytics agent's onEvent.
        MobclickAgent.onEvent(context, event_ID, map, label);
    }
}
