/*
 * Binds a list of brand projects to rows of a caller-chosen layout, showing each project's name,
 * sale point and picture. Views are recycled through a ViewHolder stored as the row's tag, so each
 * row's child views are looked up only once. The picture area's size depends on the list length: a
 * lone project gets a wide banner, while several projects get a much shorter strip. Image loading
 * is handed to an xUtils BitmapUtils created once per adapter.
 */
package com.brarinor.fwapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.BrandDetailsInfo;
import com.brarinor.fwapp.utils.ScreenUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class BrandDetailsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Last holder and row built or reused by getView; kept as fields, so they only stay valid
     * during a single getView call.
     */
    private ViewHolder holder;
    private List<BrandDetailsInfo.BrandProject> list;
    private View view;
    private BitmapUtils bitmapUtils;
    /**
     * Layout resource inflated for every new row; it must contain the ids looked up in getView.
     */
    private int layout = 0;

    public BrandDetailsAdapter(Context context, int layout, List<BrandDetailsInfo.BrandProject> list) {
        this.context = context;
        this.list = list;
        this.layout = layout;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks getView or getItem for a row.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated and their children looked up only when the list view has no recycled
        // row; a reused row gets its holder back from the tag.
        if (convertView == null) {
            view = View.inflate(context, layout, null);
            holder = new ViewHolder();
            holder.textView_houseName = (TextView) view.findViewById(R.id.textView_houseName);
            holder.textView_slogan = (TextView) view.findViewById(R.id.textView_slogan);
            holder.imageView_pic = (ImageView) view.findViewById(R.id.imageView_pic);
            holder.imageView_pic_transparent = (ImageView) view.findViewById(R.id.imageView_pic_transparent);
            holder.linear_pic = (LinearLayout) view.findViewById(R.id.linear_pic);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // These casts need the parent layouts to supply margin layout parameters; other parameter
        // types throw ClassCastException.
        ViewGroup.MarginLayoutParams linearLayoutParams =
                (ViewGroup.MarginLayoutParams) holder.linear_pic.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) holder.imageView_pic.getLayoutParams();
        ViewGroup.MarginLayoutParams transparentLayoutParams =
                (ViewGroup.MarginLayoutParams) holder.imageView_pic_transparent.getLayoutParams();
        // With a 1080-pixel-wide screen, a single project gets a 1080 by 574 banner (1080 / 1.88 =
        // 574.47, truncated).
        if (list.size() == 1) {
            linearLayoutParams.height =
                    (int) (ScreenUtils.getScreenWidth(context) / 1.88);
            linearLayoutParams.width = ScreenUtils.getScreenWidth(context);
            layoutParams.height = (int) (ScreenUtils.getScreenWidth(context) / 1.88);
            layoutParams.width = ScreenUtils.getScreenWidth(context);
            transparentLayoutParams.height = (int) (ScreenUtils.getScreenWidth(context) / 1.88);
            transparentLayoutParams.width = ScreenUtils.getScreenWidth(context);
        } else {
            // With several projects on a 1080-pixel screen, the height is (540 - 20) / 1.97 =
            // 263.96, truncated to 263, while the width stays the full screen width.
            linearLayoutParams.height =
                    (int) (((ScreenUtils.getScreenWidth(context) / 2) - 20) / 1.97);
            linearLayoutParams.width = ScreenUtils.getScreenWidth(context);
            layoutParams.height = (int) (((ScreenUtils.getScreenWidth(context) / 2) - 20) / 1.97);
            layoutParams.width = ScreenUtils.getScreenWidth(context);
            transparentLayoutParams.height = (int) (((ScreenUtils.getScreenWidth(context) / 2) - 20) / 1.97);
            transparentLayoutParams.width = ScreenUtils.getScreenWidth(context);
        }
        holder.linear_pic.setLayoutParams(linearLayoutParams);
        holder.imageView_pic.setLayoutParams(layoutParams);
        // The transparent image only gets the same size as the picture; it is never given a bitmap
        // here.
        holder.imageView_pic_transparent.setLayoutParams(transparentLayoutParams);
        holder.textView_houseName.setText(list.get(position).houseName);
        holder.textView_slogan.setText(list.get(position).salePoint);
        // Loads the image from picUrl into the picture view through BitmapUtils.
        bitmapUtils.display(holder.imageView_pic, list.get(position).picUrl);
        return view;
    }

    private class ViewHolder {
        TextView textView_houseName, textView_slogan;
        ImageView imageView_pic, imageView_pic_transparent;
        LinearLayout linear_pic;
    }
}
