/*
 * Binds house search results to item_search_list1 cells: a picture scaled to screen width, the
 * name, a location line and the price. The image height is computed on each bind from the screen
 * width.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.SearchHouseBean;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/** 搜索结果列表适配器 */
public class SearchAdapter1 extends MyBaseAdapter {
    private Context context;
    private List<SearchHouseBean> list;
    private BitmapUtils bitmapUtils;
    /**
     * Both the loading image and the load-failure image are icon_favorable.
     */
    public SearchAdapter1(Context context, List<SearchHouseBean> list) {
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
        // The holder is built only for a newly inflated cell and is fetched back from the tag when
        // a cell is recycled.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_list1, null);
            holder = new ViewHolder();
            holder.imageView_imageUrl = (ImageView) convertView.findViewById(R.id.imageView_imageUrl);
            holder.textView_houseName = (TextView) convertView.findViewById(R.id.textView_houseName);
            holder.textView_city = (TextView) convertView.findViewById(R.id.textView_city);
            holder.textView_price = (TextView) convertView.findViewById(R.id.textView_price);
            holder.rl_mesure = (RelativeLayout) convertView.findViewById(R.id.rl_mesure);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView_houseName.setText(list.get(position).getHouseName());
        // An empty block shows the district alone; otherwise block and district are joined by two
        // spaces, e.g. "A" and "B" give "A  B".
        if (list.get(position).getBlock().isEmpty()){
            holder.textView_city.setText(list.get(position).getDistrict());
        }else {
            holder.textView_city.setText(list.get(position).getBlock() + "  " + list.get(position).getDistrict());
        }
        // The height is the same for every row, but it is still recomputed and reapplied on each
        // bind; the params are LinearLayout params with full width.
        int heightView = getViewHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightView);
        holder.imageView_imageUrl.setLayoutParams(params);
        holder.textView_price.setText(list.get(position).getPrice());
        // The picture comes from the big picture URL, with icon_favorable shown until it loads.
        bitmapUtils.display(holder.imageView_imageUrl, list.get(position).getBigPicUrl());
        return convertView;
    }

    public class ViewHolder {
        ImageView imageView_imageUrl;
        TextView textView_houseName;
        TextView textView_price;
        TextView textView_city;
        RelativeLayout rl_mesure;
    }

    /**
     * 根据屏幕宽度计算图片的高度
     */
    public int getViewHeight(){
        // Subtracts 23 dp of margin from the screen width and keeps a 640:395 ratio, multiplying
        // before dividing so that integer division truncates only once. For a width of 1080 px, if
        // dip2px gives 69 px, the result is (1011 * 395) / 640 = 399345 / 640 = 623.
        return ((ScreenUtil.getScreenWidth(context)-DensityUtil.dip2px(context,23)) * 395) / 640;
    }
}
