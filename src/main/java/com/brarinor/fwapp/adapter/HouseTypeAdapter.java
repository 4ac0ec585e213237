/*
 * Lists floor plans in one of two modes set by the constructor. The two-argument form leaves type
 * at -1 and reads new_HouseDetailsInfo.LayoutLsit entries. The three-argument form stores the
 * given type and reads HousePicListBean entries, which only type 1 uses. getCount, getItem and
 * getListView all branch on type, so any other type value gives an empty list. Each row shows the
 * plan picture through xUtils BitmapUtils, a room/hall/toilet summary, an area, a description, and
 * a divider that is hidden on the last row.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.BuildingInfo;
import com.brarinor.fwapp.bean.new_HouseDetailsInfo;
import com.brarinor.fwapp.utils.AppUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 楼盘户型适配器
 */
public class HouseTypeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<new_HouseDetailsInfo.LayoutLsit> listLayoutLsits;//从新房详情获取的户型集合
    private List<BuildingInfo.DataBean.BuildinglistBean.HousePicListBean> housePicListBeanList;//列表集合

    private BitmapUtils bitmapUtils;

    /**
     * Only -1 and 1 are handled; the first constructor keeps the default -1.
     */
    private int type = -1;//类型  -1：从楼盘详情中传入  1:从楼盘列表中传入

    public HouseTypeAdapter(Context context, List<new_HouseDetailsInfo.LayoutLsit> listLayoutLsits) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listLayoutLsits = listLayoutLsits;

        bitmapUtils = new BitmapUtils(context);
    }

    public HouseTypeAdapter(Context context, List<BuildingInfo.DataBean.BuildinglistBean.HousePicListBean> housePicListBeanList, int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.housePicListBeanList = housePicListBeanList;
        this.type = type;

        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        // A null list for the active mode gives a count of 0 rather than an exception.
        if (type == -1) {
            return listLayoutLsits != null ? listLayoutLsits.size() : 0;
        } else if (type == 1) {
            return housePicListBeanList != null ? housePicListBeanList.size() : 0;
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (type == -1) {
            // Returns null instead of throwing when the active list is null.
            return listLayoutLsits != null ? listLayoutLsits.get(i) : null;
        } else if (type == 1) {
            return housePicListBeanList != null ? housePicListBeanList.get(i) : null;
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All binding happens in getListView.
        return getListView(position, convertView, parent);
    }

    public View getChildView(int position) {
        return (View) getItem(position);
    }

    public View getListView(int position, View convertView, ViewGroup parent) {
        ComponentsListView holder;
        View growView;
        // Inflates item_house_type only for a fresh row and caches its five views in the
        // ComponentsListView tag.
        if (convertView == null) {
            holder = new ComponentsListView();
            growView = inflater.inflate(R.layout.item_house_type, null);

            holder.iv_house_icon = (ImageView) growView.findViewById(R.id.iv_house_icon);
            holder.tv_house_type = (TextView) growView.findViewById(R.id.tv_house_type);
            holder.tv_house_area = (TextView) growView.findViewById(R.id.tv_house_area);
            holder.tv_house_describe = (TextView) growView.findViewById(R.id.tv_house_describe);
            holder.view_line = growView.findViewById(R.id.view_line);
            growView.setTag(holder);
        } else {
            growView = convertView;
            holder = (ComponentsListView) growView.getTag();
        }
        if (type == -1) {
            new_HouseDetailsInfo.LayoutLsit layoutLsit = listLayoutLsits.get(position);
            if (layoutLsit != null) {
                bitmapUtils.display(holder.iv_house_icon, layoutLsit.getPicUrl());

                String s = "";
                // Integer.valueOf parses the room, hall and toilet strings and throws
                // NumberFormatException on null or non-numeric text. Zero parts are left out, so
                // room "3", hall "2" and toilet "0" give "3房2厅", and all zeros give an empty
                // string.
                if (Integer.valueOf(layoutLsit.getRoom()) > 0)
                    s = layoutLsit.getRoom() + "房";
                if (Integer.valueOf(layoutLsit.getHall()) > 0)
                    s += layoutLsit.getHall() + "厅";
                if (Integer.valueOf(layoutLsit.getToilet()) > 0)
                    s += layoutLsit.getToilet() + "卫";
                holder.tv_house_type.setText(s);


                AppUtils.DecimalProcessing(layoutLsit.getArea());
                holder.tv_house_area.setText(layoutLsit.builArea);

                holder.tv_house_describe.setText(layoutLsit.getPicComment());

                // The divider is hidden under the last row only and shown again otherwise, because
                // a recycled view may still carry the hidden state.
                if (position == getCount() - 1)
                    holder.view_line.setVisibility(View.INVISIBLE);
                else
                    holder.view_line.setVisibility(View.VISIBLE);
            }
        } else if (type == 1) {
            // Mirrors the type -1 branch, but reads the area from getBuilArea here.
            BuildingInfo.DataBean.BuildinglistBean.HousePicListBean housePicListBean = housePicListBeanList.get(position);
            if (housePicListBean != null) {
                bitmapUtils.display(holder.iv_house_icon, housePicListBean.getPicUrl());

                String s = "";
                if (Integer.valueOf(housePicListBean.getRoom()) > 0)
                    s = housePicListBean.getRoom() + "房";
                if (Integer.valueOf(housePicListBean.getHall()) > 0)
                    s += housePicListBean.getHall() + "厅";
                if (Integer.valueOf(housePicListBean.getToilet()) > 0)
                    s += housePicListBean.getToilet() + "卫";
                holder.tv_house_type.setText(s);

                // Null or empty area and description are shown as an empty string.
                holder.tv_house_area.setText(TextUtils.isEmpty(housePicListBean.getBuilArea()) ? "" : housePicListBean.getBuilArea());

                holder.tv_house_describe.setText(TextUtils.isEmpty(housePicListBean.getPicComment()) ? "" : housePicListBean.getPicComment());

                if (position == getCount() - 1)
                    holder.view_line.setVisibility(View.INVISIBLE);
                else
                    holder.view_line.setVisibility(View.VISIBLE);
            }
        }
        return growView;
    }


    /**
     * Static, so the holder keeps no reference to the adapter.
     */
    private static class ComponentsListView {
        public ImageView iv_house_icon;
        public TextView tv_house_type;
        public TextView tv_house_area;
        public TextView tv_house_describe;

        public View view_line;
    }
}
