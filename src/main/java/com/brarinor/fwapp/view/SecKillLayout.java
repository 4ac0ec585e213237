/*
 * Shows a list of seckill items for one house, with a description line and a "more" link. The list
 * is driven by a SecKillAdapter that is created on the first setData call. The constructor
 * inflates the layout into this view and injects the annotated fields with xUtils, so those fields
 * are only set after construction. setData also stores the house id that the more link puts into
 * the Intent for SecKillActivity. DestroyTime forwards to the adapter so it can end the countdown
 * that setData started.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.SecKillActivity;
import com.brarinor.fwapp.adapter.SecKillAdapter;
import com.brarinor.fwapp.bean.new_HouseDetailsInfo;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 秒杀
 */
public class SecKillLayout extends RelativeLayout {
    @ViewInject(R.id.listView_seckill)
    private MyListView listView_seckill;
    @ViewInject(R.id.tv_describe)
    private TextView tv_describe;
    @ViewInject(R.id.tv_more)
    private TextView tv_more;
    private String houseId;
    private boolean isMore = true;//是否可以更多
    private SecKillAdapter adapter;

    /**
     * Shows or hides the more link and passes the same flag to the adapter through setTiaoZhuang.
     * Before setData has created the adapter, only the link's visibility changes, and an adapter
     * created later does not receive this flag.
     */
    public void setMore(boolean b) {
        isMore = b;
        tv_more.setVisibility(isMore ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            adapter.setTiaoZhuang(b);
        }
    }

    public SecKillLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The layout is inflated with this view as its root, so its children become children of
        // this RelativeLayout; injection must follow so the ViewInject fields can find them.
        View view = View.inflate(getContext(), R.layout.layout_seckill, this);
        x.view().inject(this, view);
    }

    /**
     * On the first call, creates the adapter from the given list, attaches it and starts its
     * timer. On later calls, only notifyDataSetChanged runs, so a new list argument is not handed
     * to the adapter.
     */
    public void setData(List<new_HouseDetailsInfo.Data.AppSeckillVos.HouseSeckills> list, String describe, String houseId) {
        this.houseId = houseId;
        if (adapter == null) {
            adapter = new SecKillAdapter(getContext(), list);
            listView_seckill.setAdapter(adapter);
            adapter.StartTime();
        } else {
            adapter.notifyDataSetChanged();
        }
        // A null or empty describe keeps whatever text tv_describe already shows.
        if (describe != null && !describe.isEmpty()) {
            tv_describe.setText(describe);
        }
    }

    /**
     * xUtils binds this private method to clicks on tv_more during the inject call in initView, so
     * the switch only ever sees that id.
     */
    @Event(R.id.tv_more)
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.tv_more://更多
                Intent intent = new Intent(getContext(), SecKillActivity.class);
                // houseId is the value from the latest setData call, or null if setData has not
                // run yet.
                intent.putExtra("houseId", houseId);
                getContext().startActivity(intent);
                break;

        }
    }

    /**
     * 结束时间倒计时
     */
    public void DestroyTime() {
        if (adapter != null) {
            adapter.DestroyTime();
        }
    }

}
