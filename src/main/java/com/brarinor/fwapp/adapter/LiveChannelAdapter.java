/*
 * Renders live-broadcast rows, each with a cover picture sized from the screen width, title, start
 * time, audience count and a state badge chosen from playState. setData swaps the list and
 * refreshes. Pictures load through the shared image BitmapUtils instance, configured with the same
 * empty-channel image for loading and for failure.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.LiveChannelInfo;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.utils.image.BitmapUtils;

import java.util.List;

public class LiveChannelAdapter extends BaseAdapter {

    private List<LiveChannelInfo.Row> rows;
    private Context context;
    private BitmapUtils bitmapUtils;

    public LiveChannelAdapter(Context context, List<LiveChannelInfo.Row> rows) {

        this.context = context;
        bitmapUtils = BitmapUtils.getInstance(context);
        bitmapUtils.configLoadingImg(R.drawable.livechannel_empty);
        bitmapUtils.configLoadedFailImg(R.drawable.livechannel_empty);
        this.rows = rows;
    }

    public void setData(List<LiveChannelInfo.Row> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is logged and shown as zero rows rather than failing.
        if (rows != null) {
            return rows.size();
        } else {
            LogUtils.e("列表数据空");
            return 0;
        }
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
            view = View.inflate(context, R.layout.layout_live_channel, null);
            holder.img_content = (ImageView) view.findViewById(R.id.img_content);
            holder.tv_audience = (TextView) view.findViewById(R.id.tv_audience);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
            holder.img_state = (ImageView) view.findViewById(R.id.img_state);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        LiveChannelInfo.Row row = rows.get(i);
        // Audience text is set for every row first; the state branches below may then clear or
        // hide it.
        holder.tv_audience.setText("观众：" + row.previewNum + "人");

        if (row.playState != null) {
            // Preview state: audience text and the small state dot are hidden and the badge turns
            // orange.
            if (row.playState.equals("PLAY_UNHAPPEN")) {
                holder.tv_audience.setText("");
                holder.tv_state.setText("预告");
                holder.tv_audience.setVisibility(View.GONE);
                holder.img_state.setVisibility(View.GONE);
                holder.tv_state.setBackgroundResource(R.drawable.round_live_channel_orange);

            } else if (row.playState.equals("PLAY_PROCEED")) {
                holder.tv_state.setText("直播中");
                holder.tv_audience.setVisibility(View.VISIBLE);
                holder.img_state.setVisibility(View.VISIBLE);
                holder.tv_state.setBackgroundResource(R.drawable.round_live_channel_red);

            } else if (row.playState.equals("PLAY_OVER")) {
                holder.tv_state.setText("观看回放");
                holder.tv_audience.setVisibility(View.VISIBLE);
                holder.img_state.setVisibility(View.VISIBLE);
                holder.tv_state.setBackgroundResource(R.drawable.round_live_channel_gray);
            }
        } else {
            // With no state only the audience line is hidden; badge text and the dot keep whatever
            // the row showed before.
            holder.tv_audience.setVisibility(View.GONE);
        }

        // The start time string is shown as received, without formatting.
        holder.tv_time.setText(row.playBeginTime);
        holder.tv_content.setText(row.title);

        // Height is fixed before loading so the picture area does not change size once the image
        // arrives.
        setImageViewSize(holder.img_content);
        bitmapUtils.display(holder.img_content, row.picUrl);

        return view;
    }

    private class ViewHolder {
        public ImageView img_content;
        public TextView tv_audience;//观众
        public TextView tv_content;//内容
        public TextView tv_state;//状态
        public ImageView img_state;//状态的小圆圈
        public TextView tv_time;
    }

    /**
     * Height = (screen width - 14dp) * 372 / 702, matching a full-width cover with 7dp margins
     * each side. For a 1080 px screen where 14dp is 42 px: 1038 * 372 / 702 = 550.05, cast to 550.
     * Width is left as the layout defines it.
     */
    private void setImageViewSize(ImageView imageView) {
        // 设置直播封面ImageView的大小
        //左右边距共14dp 宽高比702:372
        float ihith = ((float) (ScreenUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 14))
                * (float) 372 / (float) 702);

        // the item layout is shared with LiveChannelFragment, whose picture sits in a RelativeLayout
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = (int) ihith;
        imageView.setLayoutParams(layoutParams);
    }
}
