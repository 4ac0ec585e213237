/*
 * Shows the agentTeamName of each ChatSearchInfo.agentTeamDetail in a grid of item_chat_gridview
 * text cells, and reports 0 cells for a null list. getView inflates a cell only when no recycled
 * view is passed in, and reaches its TextView through the ViewHolder tag.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.ChatSearchInfo;

import java.util.List;

public class GridViewChatAdapter2 extends BaseAdapter {

    private Context context;
    private List<ChatSearchInfo.agentTeamDetail> list;

    public GridViewChatAdapter2(Context context, List<ChatSearchInfo.agentTeamDetail> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_chat_gridview, null);
            holder.tv = (TextView) view.findViewById(R.id.tv);
            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
        }

        // The name is also stored as the TextView's tag, so code holding only the view can tell
        // which team the cell shows.
        holder.tv.setTag(list.get(i).agentTeamName);
        holder.tv.setText(list.get(i).agentTeamName);

        return view;
    }

    private class ViewHolder {

        TextView tv;
    }
}
