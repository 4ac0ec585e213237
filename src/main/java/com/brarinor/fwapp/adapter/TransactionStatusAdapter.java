/*
 * Binds one district row per StatusInfo, showing either the average price or the sold count
 * together with its month-on-month change. The boolean isAveragePrice picks which set of fields
 * every row reads. The two update overloads replace the list and the mode, or only the mode, then
 * call notifyDataSetChanged so visible rows redraw. getView reuses rows through a ViewHolder
 * stored as the view tag.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.MarketQuotationTransactionStatusInfo;

import java.text.DecimalFormat;
import java.util.List;

public class TransactionStatusAdapter extends BaseAdapter {

	private List<MarketQuotationTransactionStatusInfo.StatusInfo> transactionStatusData;

	private Context context;
	private DecimalFormat df;
	/**
	 * True selects SoldAvgPrice with PriceIsUp and PriceMonthly. False selects Soldcount with
	 * CountIsUp and CountMonthly.
	 */
	private boolean isAveragePrice = true;

	public TransactionStatusAdapter(Context context, List<MarketQuotationTransactionStatusInfo.StatusInfo> transactionStatusData, boolean isAveragePrice) {
		this.context = context;
		this.transactionStatusData = transactionStatusData;
		this.isAveragePrice = isAveragePrice;
		df = new DecimalFormat("#0.0");
	}

	public void update(List<MarketQuotationTransactionStatusInfo.StatusInfo> transactionStatusData, boolean isAveragePrice) {
		this.transactionStatusData = transactionStatusData;
		this.isAveragePrice = isAveragePrice;
		notifyDataSetChanged();
	}

	/**
	 * Switches the mode on the current list without replacing the list.
	 */
	public void update(boolean isAveragePrice) {
		this.isAveragePrice = isAveragePrice;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return transactionStatusData.size();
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
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered; otherwise its cached holder is
		// reused and every field below is rebound.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_transaction_status, null);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			holder.tv_average_price = (TextView) convertView.findViewById(R.id.tv_average_price);
			holder.tv_ratio = (TextView) convertView.findViewById(R.id.tv_ratio);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MarketQuotationTransactionStatusInfo.StatusInfo statusInfo = transactionStatusData.get(position);
		holder.tv_area.setText(statusInfo.District);
		// Flag 0 shows the monthly text unchanged and flag 1 prefixes a plus sign, so 3.2% becomes
		// +3.2%. Any other flag ignores the text and shows the fixed "-- 0%".
		if (isAveragePrice) {
			holder.tv_average_price.setText(statusInfo.SoldAvgPrice + "元/m²");
			if (statusInfo.PriceIsUp == 0) {
				holder.tv_ratio.setText(statusInfo.PriceMonthly);
			} else if (statusInfo.PriceIsUp == 1) {
				holder.tv_ratio.setText("+" + statusInfo.PriceMonthly);
			} else {
				holder.tv_ratio.setText("-- 0%");
			}
		} else {
			// Count mode applies the same three-way rule to the count fields, and reuses
			// tv_average_price to show the count.
			holder.tv_average_price.setText(statusInfo.Soldcount + "套");
			if (statusInfo.CountIsUp == 0) {
				holder.tv_ratio.setText(statusInfo.CountMonthly);
			} else if (statusInfo.CountIsUp == 1) {
				holder.tv_ratio.setText("+" + statusInfo.CountMonthly);
			} else {
				holder.tv_ratio.setText("-- 0%");
			}
		}

		return convertView;
	}

	/**
	 * Holds the three text views of one row so that getView skips repeated findViewById calls.
	 */
	private class ViewHolder {
		public TextView tv_area;
		public TextView tv_average_price;
		public TextView tv_ratio;
	}

}
