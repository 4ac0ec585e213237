/*
 * Shows an array of image paths in a grid of image_gridview_item cells. Entries containing "http:"
 * load through xUtils BitmapUtils, and all others load as local files through the app's own image
 * BitmapUtils singleton. The where string picks which ImageView in the layout is used, and for
 * "activity_detail_item8_comment" it caps the grid at three images. The array can come from the
 * constructor or later from setData.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.utils.image.BitmapUtils;

public class ImageMyGridAdapter extends BaseAdapter {

    private Context context;// 传递过来的整个类的上下文
    private String[] files;
    private LayoutInflater mLayoutInflater;// 获取Inflater
    private BitmapUtils bitmapUtils;
    private com.lidroid.xutils.BitmapUtils xbitmapUtils;
    /**
     * Must not be null, since getCount and getView both call where.equals.
     */
    private String where;

    public ImageMyGridAdapter(String[] files, Context context, String where) {
        super();
        this.files = files;
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        bitmapUtils = BitmapUtils.getInstance(context);

        xbitmapUtils = new com.lidroid.xutils.BitmapUtils(context);


        this.where = where;
    }

    public ImageMyGridAdapter(Context context, String where) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        bitmapUtils = BitmapUtils.getInstance(context);

        xbitmapUtils = new com.lidroid.xutils.BitmapUtils(context);

        this.where = where;
    }

    public void setData(String[] files) {
        // Only swaps the array; the grid redraws after notifyDataSetChanged is called.
        this.files = files;
    }

    @Override
    public int getCount() {

        // 详情页评论最多显示3张
        if (where.equals("activity_detail_item8_comment")) {
            // Five files give 3 cells, two give 2, and a null array gives 0.
            return files != null ? (files.length >= 3 ? 3 : files.length) : 0;
        } else
            return files != null ? files.length : 0;

    }

    @Override
    public String getItem(int position) {
        // Indexes the array directly, so only positions below getCount are valid.
        return files[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGridViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new MyGridViewHolder();

            // Inflated against parent with attachToRoot false, so the layout parameters are
            // resolved without adding the view.
            view = mLayoutInflater.inflate(R.layout.image_gridview_item, parent, false);
            // 引入渲染控件
            if (where.equals("activity_detail_item8_comment")) {
                holder.imageView = (ImageView) view.findViewById(R.id.album_image_detail);
            } else
                holder.imageView = (ImageView) view.findViewById(R.id.album_image_allcomment);
            // Only the image view chosen by where is made visible; the other keeps the visibility
            // set in the layout.
            holder.imageView.setVisibility(View.VISIBLE);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MyGridViewHolder) view.getTag();
        }

        // A null entry would throw at indexOf.
        String url = getItem(position);
        if (url.indexOf("http:") >= 0) {
            // 网络图
            xbitmapUtils.display(holder.imageView, url);
        } else {
            // 本地
            bitmapUtils.getFileImg(url, holder.imageView, "");
        }
        return view;
    }

    private static class MyGridViewHolder {
        ImageView imageView;
    }

}
