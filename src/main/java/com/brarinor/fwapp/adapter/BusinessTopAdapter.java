/*
 * Shows a ranked list of housing projects, with the top three rows in orange with gold, silver and
 * copper medals and the rest in grey with a numeric rank. An int type picks which figure each row
 * shows: 0 for units sold, 1 for average price, and any other value for area sold. setData and
 * setType swap the list or the type and refresh the list at once. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.MarketBusinessInfo;

import java.util.List;

public class BusinessTopAdapter extends BaseAdapter {
    private Context context;
    private List<MarketBusinessInfo.BusinessDetail> businessDetails;

    /**
     * 0 shows SoldCount with 套, 1 shows SoldAvgPrice with 元, and any other value shows SoldArea
     * with m².
     */
    private int type = 0;

    public BusinessTopAdapter(Context context, List<MarketBusinessInfo.BusinessDetail> businessDetails, int type) {
        this.context = context;
        this.businessDetails = businessDetails;
        this.type = type;

    }

    public void setData(List<MarketBusinessInfo.BusinessDetail> businessDetails, int type) {
        this.businessDetails = businessDetails;
        this.type = type;
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null: there is no null check, so a null list throws here.
        return businessDetails.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_trade_top, null);
            holder.img_medal = (ImageView) view.findViewById(R.id.img_medal);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_count = (TextView) view.findViewById(R.id.tv_count);
            holder.tv_ranking = (TextView) view.findViewById(R.id.tv_ranking);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MarketBusinessInfo.BusinessDetail businessDetail = businessDetails.get(i);
        // Both colour branches set all three text views, so a recycled row that used to be in the
        // top three turns grey again.
        if (i <= 2) {
            holder.tv_ranking.setTextColor(Color.parseColor("#FF9900"));
            holder.tv_content.setTextColor(Color.parseColor("#FF9900"));
            holder.tv_count.setTextColor(Color.parseColor("#FF9900"));
        } else {
            holder.tv_ranking.setTextColor(Color.parseColor("#666666"));
            holder.tv_content.setTextColor(Color.parseColor("#666666"));
            holder.tv_count.setTextColor(Color.parseColor("#666666"));
        }
        // Each branch sets the visibility of both the medal and the rank text, so a recycled row
        // never shows a stale medal next to a number, or neither of them.
        if (i == 0) {
            holder.img_medal.setVisibility(View.VISIBLE);
            holder.img_medal.setImageResource(R.drawable.medal_gold);
            holder.tv_ranking.setVisibility(View.GONE);
        } else if (i == 1) {
            holder.img_medal.setImageResource(R.drawable.medal_siliver);
            holder.img_medal.setVisibility(View.VISIBLE);
            holder.tv_ranking.setVisibility(View.GONE);
        } else if (i == 2) {
            holder.img_medal.setImageResource(R.drawable.medal_copper);
            holder.img_medal.setVisibility(View.VISIBLE);
            holder.tv_ranking.setVisibility(View.GONE);
        } else {
            holder.tv_ranking.setVisibility(View.VISIBLE);
            holder.img_medal.setVisibility(View.GONE);
        }
        // The rank text comes from serialNumber, not from the row position, and it is set even on
        // medal rows where it is hidden.
        holder.tv_ranking.setText(businessDetail.serialNumber + "");
        holder.tv_content.setText(businessDetail.HouseName);
        if (type == 0) {
            holder.tv_count.setText(businessDetail.SoldCount + "套");
        } else if (type == 1) {
            holder.tv_count.setText(businessDetail.SoldAvgPrice + "元");
        } else {
            holder.tv_count.setText(businessDetail.SoldArea + "m²");
        }
        return view;
    }

    private class ViewHolder {
        public ImageView img_medal;
        public TextView tv_ranking;
        public TextView tv_content;
        public TextView tv_count;
    }
}
