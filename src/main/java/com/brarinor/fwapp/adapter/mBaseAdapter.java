/*
 * Starts with an empty list, so it reports zero rows until setmList supplies data. Count, item and
 * id come from whichever list was set last.
 */
package com.brarinor.fwapp.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter whose data is handed in later through setmList; subclasses draw the rows and
 * read their element with getItem.
 */
public abstract class mBaseAdapter<T> extends BaseAdapter {
	private List<T> mList = new ArrayList<T>();

	public mBaseAdapter() {
	}

	/** Takes the list (held, not copied) and redraws. */
	public void setmList(List<T> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null passed to setmList reads as zero rows rather than throwing here.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
