/*
 * Shows history strings in a list, one item_history TextView per row, with the list handed to the
 * base class in the constructor. getView reuses recycled rows through the ViewHolper tag and
 * writes each entry's toString into the text.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarinor.fwapp.R;

import java.util.List;

public class HistoryAdapter extends MyBaseAdapter {

	public HistoryAdapter(Context c, List<String> list) {
		super(c, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolper holder;
		if (null == convertView) {
			holder = new ViewHolper();
			convertView = LayoutInflater.from(c).inflate(R.layout.item_history, null);
			holder.textview_history = (TextView) convertView.findViewById(R.id.textview_history);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolper) convertView.getTag();
		}
		// A null entry would throw a NullPointerException at toString.
		holder.textview_history.setText(lists.get(position).toString());
		return convertView;
	}

	class ViewHolper {
		public TextView textview_history;
	}

}
