/*
 * Binds house search results to item_search_list2 cells: picture, name, price, a location line and
 * a selling-point line, each text line hidden when it has nothing to show. The image size is left
 * to the layout.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.SearchHouseBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/** 搜索结果列表适配器 */
public class SearchAdapter2 extends MyBaseAdapter {

    private Context context;
    private List<SearchHouseBean> list;
    private BitmapUtils bitmapUtils;
    /**
     * Both the loading image and the load-failure image are icon_favorable.
     */
    public SearchAdapter2(Context context, List<SearchHouseBean> list) {
        super(context, list);
        this.context = context;
        this.list = list;
        bitmapUtils = new BitmapUtils(context); // 加载网络图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_favorable);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_favorable);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated and its holder stored in the tag only when no cell is recycled.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_list2, null);
            holder = new ViewHolder();
            holder.imageView_imageUrl = (ImageView) convertView.findViewById(R.id.imageView_imageUrl);
            holder.textView_houseName = (TextView) convertView.findViewById(R.id.textView_houseName);
            holder.textView_city = (TextView) convertView.findViewById(R.id.textView_city);
            holder.textView_price = (TextView) convertView.findViewById(R.id.textView_price);
            holder.textView_detail = (TextView) convertView.findViewById(R.id.textView_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView_houseName.setText(list.get(position).getHouseName());
        // Visibility is set in both directions because a recycled cell may come in hidden; the
        // line hides only when both block and district are empty.
        if (list.get(position).getBlock().isEmpty() && list.get(position).getDistrict().isEmpty()){
            holder.textView_city.setVisibility(View.GONE);
        }else {
            holder.textView_city.setVisibility(View.VISIBLE);
        }
        // The text is set even when the line is hidden; an empty block shows the district alone,
        // otherwise block and district are joined by two spaces.
        if (list.get(position).getBlock().isEmpty()){
            holder.textView_city.setText(list.get(position).getDistrict());
        }else {
            holder.textView_city.setText(list.get(position).getBlock() + "  " + list.get(position).getDistrict());
        }

        // The detail line is hidden for an empty selling point and shown again otherwise, for the
        // same recycling reason.
        if (list.get(position).getSalePoint().isEmpty()){
            holder.textView_detail.setVisibility(View.GONE);
        }else {
            holder.textView_detail.setVisibility(View.VISIBLE);
        }
        holder.textView_price.setText(list.get(position).getPrice());
        holder.textView_detail.setText(list.get(position).getSalePoint());
        // Loads getPicUrl, not the getBigPicUrl that SearchAdapter1 uses.
        bitmapUtils.display(holder.imageView_imageUrl, list.get(position).getPicUrl());
        return convertView;
    }

    public class ViewHolder {
        ImageView imageView_imageUrl;
        TextView textView_houseName;
        TextView textView_price;
        TextView textView_city;
        TextView textView_detail;
    }

}
