/*
 * Shows message-center rows with content, time, type and an unread dot, and supports a delete
 * mode. The public isShowDelectBtn switches rows to show checkboxes instead of the unread dot.
 * Selection lives in each message's flag field: Select sets or clears it for all, getSelectCount
 * counts it, getDelectId joins the selected ids, and delect removes selected messages from the
 * list.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.Message_Info;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterAdapters extends BaseAdapter {
    /**
     * Read in getView; set it directly, then refresh the adapter to switch modes.
     */
    public boolean isShowDelectBtn = false;
    private Context mContext;
    private List<Message_Info.Message_Infos> list;
    /**
     * holder and view are instance fields reused as scratch values by each getView call.
     */
    private ViewHolder holder;
    private View view;

    public MessageCenterAdapters(List<Message_Info.Message_Infos> list, Context context) {

        mContext = context;
        this.list = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // listview优化：复用convertView和holder
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.message_item, null);
            holder = new ViewHolder();
            holder.textview_content = (TextView) view.findViewById(R.id.textview_content);
            holder.textview_time = (TextView) view.findViewById(R.id.textview_time);
            holder.checkbox_news = (CheckBox) view.findViewById(R.id.checkbox_news);
            holder.textview_Type = (TextView) view.findViewById(R.id.textview_Type);
            holder.ImageView_news = (ImageView) view.findViewById(R.id.ImageView_news);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.textview_content.setText(this.list.get(position).content);
        holder.textview_time.setText(this.list.get(position).createDate);
        holder.textview_Type.setText(this.list.get(position).messageType);
        // In delete mode the unread dot is always hidden so it cannot overlap the checkbox.
        if (isShowDelectBtn) {
            holder.ImageView_news.setVisibility(View.GONE);
            holder.checkbox_news.setVisibility(View.VISIBLE);

        } else {
            // isRead 0 means unread, so only those rows show the dot.
            if (list.get(position).isRead == 0) {
                holder.ImageView_news.setVisibility(View.VISIBLE);

            } else {
                holder.ImageView_news.setVisibility(View.GONE);
            }
            holder.checkbox_news.setVisibility(View.GONE);

        }
        // The checkbox reflects flag on every bind, so recycled rows never keep another message's
        // check state.
        holder.checkbox_news.setChecked(list.get(position).flag);
        holder.ImageView_news.setTag(list.get(position).isflag());// 设置标识

        return view;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView textview_content;
        TextView textview_time;
        TextView textview_Type;
        CheckBox checkbox_news;
        ImageView ImageView_news;
    }

    /**
     * 设置数据
     */
    public void setData(List<Message_Info.Message_Infos> infos) {

        this.list = infos;
        notifyDataSetChanged();

    }

    /**
     * 获取选中数目
     */
    public int getSelectCount() {
        // list must be non-null here, unlike getCount which tolerates null.
        int mSelect = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).flag) {
                mSelect++;
            }
        }
        return mSelect;
    }

    /**
     * 删除
     */
    public List<Message_Info.Message_Infos> delect() {
        // Selected items are collected first and removed in one removeAll, so indices do not shift
        // during the loop.
        List<Message_Info.Message_Infos> delist = new ArrayList<Message_Info.Message_Infos>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).flag) {
                delist.add(list.get(i));

            }
        }


        list.removeAll(delist);

        // Returns the same list the adapter holds, now without the selected items; no refresh
        // happens here, so the caller must call notifyDataSetChanged.
        return list;

    }

    /**
     * "all" checks every message and "zero" clears all; any other string changes nothing and does
     * not refresh.
     */
    public void Select(String type) {
        if (type.equals("all")) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).flag = true;

            }
            notifyDataSetChanged();
        } else if (type.equals("zero")) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).flag = false;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a comma-separated id string from selected messages: selected ids 7 and 9 give "7,9",
     * and none selected gives an empty string. A comma is added only before ids after the first.
     */
    public String getDelectId() {
        String mParams = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).flag) {
                if (!(mParams.equals(""))) {
                    mParams = mParams + ",";
                }
                mParams = mParams + list.get(i).appUsersMessageId;
            }
        }
        return mParams;
    }

}
