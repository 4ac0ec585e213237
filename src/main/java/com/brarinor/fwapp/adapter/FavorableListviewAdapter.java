/*
 * Fills list rows with offer records from FavorableBean, one item_favorable_listview layout per
 * row. The constructor passes the row list to the base class and also keeps its own reference for
 * binding. It sets one icon as both the loading and the load-failed picture. getView finds the
 * child views on first inflation and stores them in the row tag. It then writes a cleaned title,
 * district, styled registration count, house name, sale point, time text and news id, and starts a
 * picture load only for a non-empty URL.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.FavorableBean;
import com.brarinor.fwapp.view.CustomDigitalClock;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 优惠费用的适配器
 */
public class FavorableListviewAdapter extends MyBaseAdapter {

	private List<FavorableBean.Data.Rows> mRows;
	private String html;
	private viewHolder holder;
	private BitmapUtils bitmapUtils;

	public FavorableListviewAdapter(Context context, List<FavorableBean.Data.Rows> mRows) {
		super(context, mRows);
		this.mRows = mRows;

		bitmapUtils = new BitmapUtils(context);

		// Both placeholders use the same drawable, so a row shows this icon until its picture
		// arrives and keeps it if the load fails.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_favorable);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_favorable);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = new viewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(c).inflate(R.layout.item_favorable_listview, null);
			holder.item_iv_picUrl = (ImageView) convertView.findViewById(R.id.item_iv_picUrl);
			holder.item_tv_title = (TextView) convertView.findViewById(R.id.item_tv_title);
			holder.item_tv_district = (TextView) convertView.findViewById(R.id.item_tv_district);
			holder.item_tv_houseName = (TextView) convertView.findViewById(R.id.item_tv_houseName);
			holder.item_tv_salePoint = (TextView) convertView.findViewById(R.id.item_tv_salePoint);
			holder.item_tv_count = (TextView) convertView.findViewById(R.id.item_tv_count);
			holder.tv_endTime = (TextView) convertView.findViewById(R.id.tv_endTime);
			holder.houseId = (TextView) convertView.findViewById(R.id.houseId);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// Removes line breaks and two fixed phrases, the longer phrase first; removing the shorter
		// one first would leave the tail of the longer phrase in the title.
		String s = mRows.get(position).title.replace("\n","").replace("房王电商优惠","").replace("房王电商","");
		holder.item_tv_title.setText(s);
		holder.item_tv_district.setText(mRows.get(position).district);
		// Html.fromHtml renders the count bold, red and enlarged twice, followed by gray label
		// text; a count of 12 shows a large red 12 and then the label.
		html = "<b><font color='red'><big><big>" + mRows.get(position).count + "</big></big></font></b>"
				+ "<font color='gray'>人已登记</font>";
		holder.item_tv_count.setText(Html.fromHtml(html));
		holder.item_tv_houseName.setText(mRows.get(position).houseName);
		holder.item_tv_salePoint.setText(mRows.get(position).salePoint);
		holder.tv_endTime.setText(mRows.get(position).currentTime);
		holder.houseId.setText(mRows.get(position).newsId);
		// isEmpty needs a non-null picUrl; with an empty URL no load starts and the image view is
		// left as it is.
		if (!mRows.get(position).picUrl.isEmpty()) {
			bitmapUtils.display(holder.item_iv_picUrl, mRows.get(position).picUrl);
		}

		return convertView;
	}

	public class viewHolder {
		private ImageView item_iv_picUrl;
		private TextView item_tv_title, item_tv_district, item_tv_count, item_tv_houseName, item_tv_salePoint,
				tv_endTime, houseId;
		private CustomDigitalClock item_tv_time;

	}

	/**
	 * Treats end as a yyyy-MM-dd day and appends the day's last second. It returns that moment as
	 * epoch milliseconds in the default time zone. On any parse failure it prints the stack trace
	 * and returns 0.
	 */
	private long getRemianTime(String end) {
		long remian = 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = format.parse(end + " 23:59:59");
			remian = date.getTime();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return remian;

	}

}
