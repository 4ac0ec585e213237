/*
 * Shows agent team names from ChatSearch_Info.Data in a grid of item_chat_gridview text cells. A
 * cell is red when its record's isflag() is true and dark gray otherwise. getCount returns 0 for a
 * null list, and getView reuses a recycled cell's TextView through the ViewHolder tag.
 */
package com.brarinor.fwapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.ChatSearch_Info;

import java.util.List;

public class GridViewChatAdapter extends BaseAdapter {

	private Context context;
	private List<ChatSearch_Info.Data> list;
	private View view;
	private ViewHolder holder;

	public GridViewChatAdapter(Context context,
			List<ChatSearch_Info.Data> list2) {

		this.context = context;
		this.list = list2;
	}

	@Override
	public int getCount() {

		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	/**
	 * getView中的记得进行非空判断！！！
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			view = View.inflate(context, R.layout.item_chat_gridview, null);
			holder = new ViewHolder();
			holder.tv = (TextView) view.findViewById(R.id.tv);

			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// The flag is also stored as the TextView's tag, so code holding only the view can read it
		// back.
		holder.tv.setTag(list.get(position).isflag());

		holder.tv.setText(list.get(position).agentTeamName);
		if (list.get(position).isflag()) {

			// The color is set in both branches because a recycled cell may still carry the other
			// state's color.
			holder.tv.setTextColor(Color.RED);
		} else {
			// Opaque gray with all three channels at 79.
			holder.tv.setTextColor(Color.argb(255, 79, 79, 79));
		}

		return view;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView tv;

	}

}
