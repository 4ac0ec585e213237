/*
 * Fills a ranked list row by row from a list of TopInfo records. getView reuses recycled rows
 * through a ViewHolder, styles the first three positions orange with a gold, silver or copper
 * medal in place of the rank number, and shows one metric chosen by type. setData and setType
 * change the list or the metric and call notifyDataSetChanged so that the visible rows redraw. The
 * list passed in is kept by reference.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.MarketQuotationTopInfo;

import java.util.List;

public class TradeTopAdapter extends BaseAdapter {

	private List<MarketQuotationTopInfo.TopInfo> turnoverInfos;

	private Context context;

	private int type = 0;// 0出售套数，1均价，2面积（出售面积）

	public TradeTopAdapter(Context context, List<MarketQuotationTopInfo.TopInfo> turnoverInfos, int type) {
		this.context = context;
		this.turnoverInfos = turnoverInfos;
		this.type = type;
	}

	public void setData(List<MarketQuotationTopInfo.TopInfo> turnoverInfos, int type) {
		this.turnoverInfos = turnoverInfos;
		this.type = type;
		notifyDataSetChanged();
	}

	public void setType(int type) {
		this.type = type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The row count is the list size, so an empty list shows no rows.
		return turnoverInfos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated once and its child lookups are cached as its tag, so later calls for a
		// recycled row only rebind data.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_trade_top, null);
			holder.img_medal = (ImageView) convertView.findViewById(R.id.img_medal);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_ranking = (TextView) convertView.findViewById(R.id.tv_ranking);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MarketQuotationTopInfo.TopInfo topInfo = turnoverInfos.get(position);
		// Both branches set all three colors because a recycled row may come from either group.
		// Without the else branch, a row at position 5 could keep the orange of a former top-three
		// row.
		if (position <= 2) {
			holder.tv_ranking.setTextColor(Color.parseColor("#FF9900"));
			holder.tv_content.setTextColor(Color.parseColor("#FF9900"));
			holder.tv_count.setTextColor(Color.parseColor("#FF9900"));
		} else {
			holder.tv_ranking.setTextColor(Color.parseColor("#666666"));
			holder.tv_content.setTextColor(Color.parseColor("#666666"));
			holder.tv_count.setTextColor(Color.parseColor("#666666"));
		}
		// Positions 0, 1 and 2 swap the rank text for a medal image. Each branch sets both
		// visibilities for the same recycling reason.
		if (position == 0) {
			holder.img_medal.setVisibility(View.VISIBLE);
			holder.img_medal.setImageResource(R.drawable.medal_gold);
			holder.tv_ranking.setVisibility(View.GONE);
		} else if (position == 1) {
			holder.img_medal.setImageResource(R.drawable.medal_siliver);
			holder.img_medal.setVisibility(View.VISIBLE);
			holder.tv_ranking.setVisibility(View.GONE);
		} else if (position == 2) {
			holder.img_medal.setImageResource(R.drawable.medal_copper);
			holder.img_medal.setVisibility(View.VISIBLE);
			holder.tv_ranking.setVisibility(View.GONE);
		} else {
			holder.img_medal.setVisibility(View.GONE);
			holder.tv_ranking.setVisibility(View.VISIBLE);
		}

		// The rank text comes from TopNum, not from position, and is set even while it is hidden
		// behind a medal.
		holder.tv_ranking.setText("" + topInfo.TopNum);

		// A trailing 区 is dropped from the district: 朝阳区 gives 朝阳, while 区域中心 stays whole because
		// its 区 is at index 0, not the last character.
		String area = topInfo.District;
		int index = area.lastIndexOf("区");
		if (index != -1 && index == (area.length() - 1)) {
			area = area.substring(0, index);
		}

		holder.tv_content.setText(topInfo.HouseName + "(" + area + ")");
		// Type 0 shows the sold count with 套 and type 1 shows the average price with 元. Any other
		// value, not only 2, falls through to the sold area in m².
		if (type == 0) {
			holder.tv_count.setText(topInfo.SoldCount + "套");
		} else if (type == 1) {
			holder.tv_count.setText(topInfo.SoldAvgPrice + "元");
		} else {
			holder.tv_count.setText(topInfo.SoldArea + "m²");
		}

		return convertView;
	}

	/**
	 * Holds the four child views of one inflated row, stored as that row's tag.
	 */
	private class ViewHolder {
		public ImageView img_medal;
		public TextView tv_ranking;
		public TextView tv_count;
		public TextView tv_content;

	}

}
