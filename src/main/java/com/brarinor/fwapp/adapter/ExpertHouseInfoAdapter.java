/*
 * Binds MRestResult.HousesList records to list rows, one item_file_experts_houses layout per row.
 * getView reuses a recycled row when the list passes one in, finds the four child views only on
 * first inflation and keeps them in a ViewHolder tag. It then loads the picture URL into the image
 * through xUtils BitmapUtils and writes block, sale point and price into the three text fields.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.MRestResult;
import com.brarinor.fwapp.utils.LogUtils;
import com.lidroid.xutils.BitmapUtils;

/**
 * 专家房源列表适配器
 */
public class ExpertHouseInfoAdapter extends mBaseAdapter<MRestResult.HousesList> {

    private Context context;
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;

    private final String TAG = "ExpertHouseInfoAdapter";

    public ExpertHouseInfoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // One BitmapUtils instance serves the image loads for every row of this adapter.
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The layout is inflated with a null parent, so its root layout parameters are not
            // resolved against the list.
            convertView = inflater.inflate(R.layout.item_file_experts_houses, null);
            viewHolder.iv_houseinfo_img = (ImageView) convertView.findViewById(R.id.iv_houseinfo_img);
            viewHolder.tv_experts_house_title = (TextView) convertView.findViewById(R.id.tv_experts_house_title);
            viewHolder.tv_experts_house_content = (TextView) convertView.findViewById(R.id.tv_experts_house_content);
            viewHolder.tv_experts_house_price = (TextView) convertView.findViewById(R.id.tv_experts_house_price);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        LogUtils.d(TAG, "position:" + position);

        // getItem comes from the generic base class; the cast assumes every stored item is a
        // HousesList.
        MRestResult.HousesList houses = (MRestResult.HousesList) getItem(position);

        bitmapUtils.display(viewHolder.iv_houseinfo_img, houses.getPicUrl());
        viewHolder.tv_experts_house_title.setText(houses.getBlock());
        viewHolder.tv_experts_house_content.setText(houses.getSalePoint());
        viewHolder.tv_experts_house_price.setText(houses.getPrice());

        return convertView;
    }

    /**
     * Holds a row's child views so findViewById runs only when that row is first inflated.
     */
    class ViewHolder {
        ImageView iv_houseinfo_img;
        TextView tv_experts_house_title;
        TextView tv_experts_house_content;
        TextView tv_experts_house_price;
    }

}
