/*
 * Fills a list with MainStarList entries, each row showing a background image loaded by xUtils
 * BitmapUtils from picurl, plus title, salePoint and periods text. Rows reuse inflated views
 * through ViewHolder, and the list is held by reference, so a null list shows no rows.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.RestoriaLookBackInfo.MainStarList;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class RestoriaLookBackAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MainStarList> mList;
	private BitmapUtils bitmapUtils;

	public RestoriaLookBackAdapter(Context context, List<MainStarList> list) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mList = list;
		// One loader serves every row, so all image requests go through the same BitmapUtils
		// instance.
		bitmapUtils=new BitmapUtils(mContext);
	}

	@Override
	public int getCount() {

		return mList == null ? 0 : mList.size();
	}

	@Override
	public MainStarList getItem(int position) {

		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the layout_* attributes on the item layout's root view are not
			// applied.
			convertView = mInflater.inflate(
					R.layout.activity_restoria_lookback_item, null);
			holder.imageView_bg = (ImageView) convertView
					.findViewById(R.id.imageView_bg);
			holder.textView_title = (TextView) convertView
					.findViewById(R.id.textView_title);
			holder.textView_subhead = (TextView) convertView
					.findViewById(R.id.textView_subhead);
			holder.textView_stage = (TextView) convertView
					.findViewById(R.id.textView_stage);
			convertView.setTag(holder);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind resets all four views, so a recycled row never keeps the previous entry's
		// image or text.
		bitmapUtils.display(holder.imageView_bg, mList.get(position).picurl);
		holder.textView_stage.setText(mList.get(position).periods);
		holder.textView_title.setText(mList.get(position).title);
		holder.textView_subhead.setText(mList.get(position).salePoint);
		return convertView;
	}

	private static class ViewHolder {
		public ImageView imageView_bg;
		public TextView textView_title;
		public TextView textView_subhead;
		public TextView textView_stage;
	}
}
