/*
 * Shows AlbumHelper's bucket list as grid cells built in code: a cover image 100 dp high above a
 * single-line label. Index 0 is always drawn as the photo cell from the static
 * AlbumGridActivity.bimap, whatever its bucket holds. Other positions show the folder's first
 * picture, which AlbumHelper makes the newest. Cells are recycled through a Holder kept in the
 * cell's tag.
 */
package com.brarinor.fwapp.picoperation;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarinor.fwapp.activity.AlbumGridActivity;
import com.brarinor.fwapp.utils.DensityUtil;

import org.xutils.x;

import java.util.List;

/**
 * The album grid: the first cell takes a photo (AlbumGridActivity.bimap), every other cell is a
 * folder with its newest picture, name and picture count.
 */
public class ImageBucketAdapter extends BaseAdapter {

    private final Context context;
    private final List<ImageBucket> dataList;

    public ImageBucketAdapter(Context context, List<ImageBucket> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this assumes dataList is not null.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            holder = new Holder();
            holder.cover = new ImageView(context);
            holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(context, 100)));
            holder.name = new TextView(context);
            holder.name.setTextColor(Color.parseColor("#333333"));
            holder.name.setSingleLine(true);
            holder.name.setGravity(Gravity.CENTER);
            cell.addView(holder.name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Position 0 ignores its bucket, which matches the empty camera bucket AlbumHelper puts
        // first.
        if (position == 0) {
            holder.cover.setImageBitmap(AlbumGridActivity.bimap);
            holder.name.setText("拍照");
        } else {
            ImageBucket bucket = dataList.get(position);
            // Clearing first keeps a recycled cell from showing the previous folder's cover while
            // the new one loads, or when the folder has no pictures.
            holder.cover.setImageDrawable(null);
            if (bucket.imageList != null && !bucket.imageList.isEmpty()) {
                ImageItem first = bucket.imageList.get(0);
                // The thumbnail is preferred; the full image path is used when MediaStore had
                // none.
                x.image().bind(holder.cover, first.thumbnailPath != null ? first.thumbnailPath : first.imagePath);
            }
            // A folder named Camera holding 12 pictures reads "Camera(12)".
            holder.name.setText(bucket.bucketName + "(" + bucket.count + ")");
        }
        return convertView;
    }

    private static class Holder {
        ImageView cover;
        TextView name;
    }
}
