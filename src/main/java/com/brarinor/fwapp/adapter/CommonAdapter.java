/*
 * Binds items of type T to ListView rows built from one layout resource. getView gets a recycled
 * or new ViewHolder, hands it with the item to the subclass's convert, and returns the holder's
 * view. notifyDataSetChanged(ListView, int) reuses that same path to refresh one visible row in
 * place.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brarinor.fwapp.pager.ViewHolder;

import java.util.List;

/**
 * List adapter over one row layout: each row gets a ViewHolder for its view, and subclasses fill
 * it in convert. The data list is held, not copied, so callers change it and call
 * notifyDataSetChanged.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);

	/**
	 * Redraws the one row at position (a data position, headers not counted) if it is on screen,
	 * leaving the other rows as they are.
	 */
	public void notifyDataSetChanged(ListView listView, int position) {
		// Example: with 2 header views, data position 5 is list index 7; if indices 6 to 10 are
		// visible, child 7 - 6 = 1 is rebound. A row off screen is skipped, because it is drawn
		// again when it scrolls into view.
		int index = position + listView.getHeaderViewsCount();
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		if (index >= first && index <= last) {
			View view = listView.getChildAt(index - first);
			getView(position, view, listView);
		}
	}
}
