/*
 * Shows gift categories in an expandable list where each group is one category and its single
 * child is a grid of that category's gifts. delectNullData drops empty categories from the
 * supplied list in place and keeps that same list, so the constructor and setData both call it
 * before anything is drawn. The group header shows the giftItemName of the category's first gift.
 * Tapping a grid cell opens ExchangeGiftDetailActivity with the gift's id and points plus the
 * stored totalIntegral, then records a MobclickAgent event. Grid cell size is derived from the
 * screen width.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.ExchangeGiftDetailActivity;
import com.brarinor.fwapp.bean.IntegralStoreInfo;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.view.MyGridView2;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * ExpandableList
 *
 */
public class IntegralStoreAdapter extends BaseExpandableListAdapter {

    /**
     * Outer list is the categories and each inner list holds that category's gifts; after
     * delectNullData no inner list is empty.
     */
    private List<List<IntegralStoreInfo.GiftInfo>> giftList;
    private Context context;
    /**
     * Kept as a string and passed through unchanged to the detail screen as "totalPoint".
     */
    private String totalIntegral;

    public IntegralStoreAdapter(Context context, List<List<IntegralStoreInfo.GiftInfo>> list, String totalIntegral) {
        this.context = context;
        delectNullData(list);
        this.totalIntegral = totalIntegral;
    }

    public void setData(List<List<IntegralStoreInfo.GiftInfo>> list, String totalIntegral) {
        delectNullData(list);
        this.totalIntegral = totalIntegral;
        notifyDataSetChanged();
    }

    /**
     * Walks from the end so that removing index i does not shift entries not yet visited; with
     * sizes [0,0,3] a forward loop would skip the second empty list. The caller's list is changed
     * in place, and it and each inner list must be non-null.
     */
    public void delectNullData(List<List<IntegralStoreInfo.GiftInfo>> list) {
        // 先删除数据为空的类别
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).size() == 0) {
                Log.i("list", "删除空数据");
                list.remove(i);
            }
        }
        this.giftList = list;
    }

    @Override
    public int getGroupCount() {
        return giftList.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // A new header view is inflated on every call; convertView is not reused here.
        convertView = View.inflate(context, R.layout.item_integral_groupview, null);

        TextView tv_line = (TextView) convertView.findViewById(R.id.title_gridview);
        // The category title comes from the first gift's giftItemName, since the group itself
        // carries no name.
        tv_line.setText(giftList.get(groupPosition).size() > 0 ? giftList.get(groupPosition).get(0).giftItemName : "每日特惠");
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child row, the grid that lays out all of that group's gifts.
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The grid view is reused through the holder, but a fresh MyGridViewAdapter and click
        // listener are attached on every bind so a recycled grid always shows the current group.
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.item_integral_gridview, null);
            holder.gridView = (MyGridView2) convertView.findViewById(R.id.gridView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // 将数据源传入gridView' adatper
        MyGridViewAdapter adapter = new MyGridViewAdapter(context, giftList.get(groupPosition));
        holder.gridView.setAdapter(adapter);
        // 对指定的item设定点击事件
        holder.gridView.setOnItemClickListener(new MyOnItemClickListener(groupPosition));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable because clicks are handled by the grid's own item listener.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Holds only the group index and looks the gift up in giftList at click time, so after setData
     * the index refers to the new data.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        private int groupPos;

        public MyOnItemClickListener(int groupPos) {
            this.groupPos = groupPos;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position is the cell index inside the grid, which matches the inner list order used
            // by MyGridViewAdapter.
            IntegralStoreInfo.GiftInfo info = giftList.get(groupPos).get(position);
            Intent intent = new Intent(context, ExchangeGiftDetailActivity.class);
            intent.putExtra("id", info.id);// 积分商城商品ID
            intent.putExtra("point", info.integral);// 商品积分
            intent.putExtra("totalPoint", totalIntegral);// 总积分
            intent.putExtra("where", "IntegralStoreAdapter");
            context.startActivity(intent);
            // Runs after startActivity, so the event is recorded whether or not the names are
            // present; clickAgentEvent itself skips null names.
            clickAgentEvent(info.giftItemName, info.giftName);
        }
    }

    private class MyGridViewAdapter extends BaseAdapter {

        private List<IntegralStoreInfo.GiftInfo> infos;
        private BitmapUtils bitmapUtils;
        private com.brarinor.fwapp.utils.image.BitmapUtils bmUtils;

        /**
         * Both image loaders are configured with the same failure image; getView displays pictures
         * through the xutils BitmapUtils.
         */
        public MyGridViewAdapter(Context context, List<IntegralStoreInfo.GiftInfo> infos) {
            this.infos = infos;
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.frist_nobg);

            bmUtils = com.brarinor.fwapp.utils.image.BitmapUtils.getInstance(context);
            bmUtils.configLoadedFailImg(R.drawable.frist_nobg);
        }

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // 复用convertView，使用holder避免重复查找控件
            GridViewHolder holder;
            if (convertView == null) {
                holder = new GridViewHolder();
                convertView = View.inflate(context, R.layout.item_integral_gridview_item, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.img_pic = (ImageView) convertView.findViewById(R.id.img_integral);
                holder.rel_integral = convertView.findViewById(R.id.rel_integral);
                holder.img_exchange_tag = convertView.findViewById(R.id.img_exchange_tag);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }

            IntegralStoreInfo.GiftInfo info = infos.get(position);

            holder.tv_name.setText(info.giftName);
            holder.tv_price.setText("" + info.integral);
            // Resizes the picture container on each bind so recycled cells keep the computed size.
            getHeight(holder.rel_integral);
            bitmapUtils.display(holder.img_pic, info.picUrl);

            // Both branches are needed because a recycled cell may still carry the previous gift's
            // tag visibility.
            if (info.show) {
                holder.img_exchange_tag.setVisibility(View.VISIBLE);
            } else {
                holder.img_exchange_tag.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Sets the container width to half the screen minus twice 12dp, and the height to keep a
         * 173:327 ratio. For a 1080 px screen where 12dp is 36 px: width = 540 - 72 = 468, height
         * = 173 * 468 / 327 = 247 after integer division.
         */
        public void getHeight(View viewParent) {
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            viewParent.measure(w, h);
            ViewGroup.LayoutParams LayoutParams = viewParent.getLayoutParams();
            LayoutParams.width = (ScreenUtil.getScreenWidth(context) / 2) - 2 * DensityUtil.dip2px(context, 12);
            LayoutParams.height = (173 * LayoutParams.width) / 327;
            viewParent.setLayoutParams(LayoutParams);
        }
    }

    private class ChildViewHolder {
        public MyGridView2 gridView;
    }

    private class GridViewHolder {
        public TextView tv_name;
        public TextView tv_price;
        public ImageView img_pic;
        public View rel_integral;
        public View img_exchange_tag;
    }

    private void clickAgentEvent(String giftItemName, String giftName) {
        // Both names are needed as event attributes, so the event is dropped if either is null.
        if (giftItemName == null || giftName == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("giftItemName", giftItemName);
        map.put("giftName", giftName);
        MobclickAgent.onEvent(context, "lysc_shop_hits", map);
    }
}
