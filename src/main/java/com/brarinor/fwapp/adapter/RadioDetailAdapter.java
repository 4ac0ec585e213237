/*
 * Lists radio episodes in a RecyclerView and highlights the one whose DataBean is flagged as
 * playing, with lastSelectedRadio tracking that item's index (-1 for none). The adapter itself
 * handles every item click. With a network connection it calls the listener, then either
 * broadcasts that the current radio was tapped again or broadcasts a switch to a different radio.
 * About 10 ms later switchStatus moves the playing flag and redraws. columnIndex names the column
 * this list belongs to; it is compared with the column of RadioPlayManager's current radio to tell
 * a same-column switch from a cross-column one.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.RadionDetailBean;
import com.brarinor.fwapp.helper.radiostation.RadioPlayManager;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.InternetUtils;

import java.util.ArrayList;
import java.util.List;

public class RadioDetailAdapter extends RecyclerView.Adapter<RadioDetailAdapter.ViewHolder> implements View.OnClickListener {

    private static final String TAG = "RadioDetailAdapter";
    private Context mContext;
    private List<RadionDetailBean.DataBean> mDataBeanList = new ArrayList<>();
    private OnItemClick mOnItemClick;
    private int lastSelectedRadio = -1;
    private int columnIndex;

    public RadioDetailAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    /**
     * Replaces the list and recomputes lastSelectedRadio from the playing flags; if several items
     * are flagged, the highest index wins, and none gives -1.
     */
    public void setDataBeanList(List<RadionDetailBean.DataBean> dataBeanList, int columnIndex) {
        mDataBeanList = dataBeanList;
        lastSelectedRadio = -1;
        for (int i = 0; dataBeanList != null && i < dataBeanList.size(); i++) {
            if (dataBeanList.get(i).isPlaying()) {
                lastSelectedRadio = i;
            }
        }
        this.columnIndex = columnIndex;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_of_radiodetail, viewGroup, false);

        // One listener, the adapter, serves every item view; the clicked position comes from the
        // tag set in onBindViewHolder.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        RadionDetailBean.DataBean dataBean = mDataBeanList.get(i);
        // The row title is the episode label and the title joined by a space; for example, "第1期"
        // and "News" give "第1期 News".
        String data = String.valueOf(dataBean.getPeriodsZh() + " " + dataBean.getTitle());
        viewHolder.itemView.setTag(i);
        viewHolder.iv_first_head.setText(data);
        viewHolder.tv_listen.setText(String.valueOf(dataBean.getCount()));
        viewHolder.tv_thumub.setText(String.valueOf(dataBean.getThumbs()));
        viewHolder.tv_comment.setText(String.valueOf(dataBean.getCommentCount()));
        viewHolder.tv_time.setText(String.valueOf(dataBean.getPgmtimeStr()));
        // Binding also updates lastSelectedRadio, so it follows whichever playing item was bound
        // last.
        if (dataBean.isPlaying()) {
            lastSelectedRadio = i;
            viewHolder.view_left.setBackgroundColor(mContext.getColor(R.color.red));
            viewHolder.linear_item.setBackgroundColor(mContext.getColor(R.color.gray_200));
        } else {
            viewHolder.view_left.setBackgroundColor(mContext.getColor(R.color.white));
            viewHolder.linear_item.setBackgroundColor(mContext.getColor(R.color.white));
        }
    }

    /**
     * Returns null when the list is null or the position is at or past its end; a negative
     * position is not checked and reaches get.
     */
    public RadionDetailBean.DataBean getItem(int position) {
        RadionDetailBean.DataBean dataBean = null;
        if (mDataBeanList != null && position < mDataBeanList.size()) {
            dataBean = mDataBeanList.get(position);
        } else {
            new Throwable(position + "is illegal ");
        }
        return dataBean;
    }

    @Override
    public int getItemCount() {
        // Same as the list size; the conditional never changes the result.
        return (mDataBeanList.size() > 0 ? mDataBeanList.size() : 0);
    }

    @Override
    public void onClick(View view) {


        // Without a network connection only a toast is shown; no flag, listener or broadcast is
        // touched.
        boolean connectNet = new InternetUtils(mContext).getNetConnect();
        if (connectNet) {
            Handler handle = new Handler();
            // Posting switchStatus with a 10 ms delay makes it run after the rest of this handler,
            // so the listener and the broadcasts below still see the old playing flags.
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchStatus(view);
                }
            }, 10);

            int radioPos = (int) view.getTag();
            RadionDetailBean.DataBean dataBean = getItem(radioPos);
            if (mOnItemClick != null) {
                mOnItemClick.OnListItemClick(dataBean, radioPos);
            }
            if (RadioPlayManager.getCurrentRadioInfo() != null) {
                // The same radio is detected by title alone; a repeat tap sets the play-now flag
                // to false and broadcasts the "sameone" action instead of a switch.
                if (RadioPlayManager.getCurrentRadioInfo().getTitle().equals(dataBean.getTitle())) {

                    RadioPlayManager.setIsNeedToPlayNow(false);
                    Intent intent = new Intent("com.brarinor.fwapp.radio.sameone");
                    mContext.sendBroadcast(intent);
                } else {
                    radioClick(dataBean, radioPos, columnIndex);
                }

            } else {
                radioClick(dataBean, radioPos, columnIndex);
            }
        } else {
            AppUtils.showShortToast("网络异常，不能播放电台");
        }

    }

    /**
     * Broadcasts the tapped episode, its list position and this adapter's column so a receiver can
     * start that radio.
     */
    private void radioClick(RadionDetailBean.DataBean dataBean, int radioPos, int columnIndex) {
        Intent intent = new Intent("com.brarinor.fwapp.radio.adapter_different_radio");
        intent.putExtra("radioInfo", dataBean);
        intent.putExtra("radioPos", radioPos);
        intent.putExtra("columnIndex", columnIndex);
        mContext.sendBroadcast(intent);
    }

    /**
     * Moves the playing mark to the tapped item and redraws the list. The current column falls
     * back to this adapter's own column when nothing is playing, so a first tap takes the
     * same-column branch. Example: with lastSelectedRadio 2 and a tap on item 5, item 2 is
     * cleared, item 5 is set, and lastSelectedRadio becomes 5.
     */
    private void switchStatus(View view) {
        int radioPos = (int) view.getTag();
        int currentColumnIndex;
        if (RadioPlayManager.getCurrentRadioInfo() != null) {
            currentColumnIndex = RadioPlayManager.getCurrentRadioInfo().getColumnIndex();
        } else {
            currentColumnIndex = columnIndex;
        }
        if (columnIndex == currentColumnIndex) {
            // With no previous selection there is nothing to clear, so only the index is recorded.
            if (lastSelectedRadio == -1) {
                lastSelectedRadio = radioPos;
            } else {
                if (mDataBeanList != null) {
                    // lastSelectedRadio must still be a valid index in the current list.
                    // setDataBeanList sets it to the playing item of the new list, or -1.
                    mDataBeanList.get(lastSelectedRadio).setPlaying(false);
                }
                lastSelectedRadio = radioPos;
            }
            if (mDataBeanList != null) {
                mDataBeanList.get(radioPos).setPlaying(true);
            }
            notifyDataSetChanged();
        } else {
            if (mDataBeanList != null) {
                mDataBeanList.get(radioPos).setPlaying(true);
            }
            notifyDataSetChanged();

            // Tells receivers which column and radio index are playing now, so they can update the
            // list that belongs to that column.
            Intent intent1 = new Intent("com.brarinor.fwapp.radio.different_column");
            intent1.putExtra("columnIndex", RadioPlayManager.getCurrentRadioInfo().getColumnIndex());
            intent1.putExtra("radioIndex", RadioPlayManager.getCurrentRadio());
            mContext.sendBroadcast(intent1);
        }
    }

    /**
     * Called on every connected tap, before any broadcast, with the item (null if the position is
     * out of range) and its position.
     */
    public interface OnItemClick {
        void OnListItemClick(RadionDetailBean.DataBean dataBean, int pos);
    }

    /**
     * Holds the text views and the left marker and row background that onBindViewHolder colors for
     * the playing item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView iv_first_head;
        TextView tv_listen;
        TextView tv_thumub;
        TextView tv_comment;
        TextView tv_time;
        View view_left;
        LinearLayout linear_item;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_first_head = (TextView) itemView.findViewById(R.id.iv_first_head);
            tv_listen = (TextView) itemView.findViewById(R.id.tv_listen);
            tv_thumub = (TextView) itemView.findViewById(R.id.tv_thumub);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            view_left = itemView.findViewById(R.id.view_left);
            linear_item = (LinearLayout) itemView.findViewById(R.id.linear_item);
        }
    }
}
