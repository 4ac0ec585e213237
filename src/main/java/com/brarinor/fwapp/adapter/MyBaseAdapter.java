/*
 * Answers count, item and id from one list passed at construction. A null list gives zero rows,
 * and each id is simply the position. getView is left to subclasses.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base list adapter: holds the context and the list, and answers count and items from the list.
 * Subclasses draw the rows. The list is held, not copied, so callers change it and call
 * notifyDataSetChanged. lists and l are the same list under the two names subclasses use; V is the
 * host view type and is not used here.
 */
public abstract class MyBaseAdapter<T, V> extends BaseAdapter {
	protected Context c;
	protected List<T> lists;
	/**
	 * Set to the same reference as lists in the constructor; assigning either field later does not
	 * update the other.
	 */
	protected List<T> l;

	public MyBaseAdapter(Context c, List<T> lists) {
		this.c = c;
		this.lists = lists;
		this.l = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
