/*
 * Shows recommended property entries. Each row has a bracketed name, a sale point, a district, a
 * background picture and an HTML description whose embedded images load through CImageGetter. Text
 * colours are read at bind time from the static fields DivisionActivity.color and color1. A null
 * list is treated as empty.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.DivisionActivity;
import com.brarinor.fwapp.bean.Division_Info;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.CImageGetter;
import com.brarinor.fwapp.utils.LogUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/** 推荐楼盘适配器 */
public class DivisionAdapter extends BaseAdapter {

	private Context context;
	private BitmapUtils bitmapUtils = null;
	private List<Division_Info.Items> list;
	/**
	 * Shared across getView calls; it holds whichever row was bound last.
	 */
	private View view;
	private CImageGetter cImageGetter1;

	public DivisionAdapter(List<Division_Info.Items> list, Context context) {
		this.context = context;
		this.list = list;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public TextView textView_title1;
		public TextView textView_title2;
		public ImageView imageView_bg;
		public TextView textView_address;
		public TextView textView_text;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		final ViewHolder holder;
		// Row views are reused through the ViewHolder tag when the list passes one in.
		if (arg1 == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.division_info, null);
			holder.textView_title1 = (TextView) view.findViewById(R.id.textView_title1);
			holder.textView_title2 = (TextView) view.findViewById(R.id.textView_title2);
			holder.imageView_bg = (ImageView) view.findViewById(R.id.imageView_bg);
			holder.textView_address = (TextView) view.findViewById(R.id.textView_address);
			holder.textView_text = (TextView) view.findViewById(R.id.textView_text);
			view.setTag(holder);
		} else {
			view = arg1;
			holder = (ViewHolder) view.getTag();
		}
		LogUtils.i("list::" + list);
		// A houseName of "X" is shown as "【X】".
		holder.textView_title1.setText("【" + list.get(position).houseName + "】");
		holder.textView_title2.setText(list.get(position).salePoint);
		// A new image getter is made on each bind, tied to this row's TextView, so embedded images
		// fill the right row.
		cImageGetter1 = new CImageGetter(context, holder.textView_text);
		Spanned spanned;
		try {
			// ToDBC runs on the description before HTML parsing. Any exception in this block,
			// including a bad colour string, is only printed. After such a failure, the text and
			// colours from a recycled row may remain.
			spanned = Html.fromHtml(AppUtils.ToDBC(list.get(position).describe), cImageGetter1, null);
			// Concatenating keeps the Spanned's HTML styles and images; the spaces act as a
			// first-line indent.
			holder.textView_text.setText(TextUtils.concat("        ", spanned));
			// color1 is optional; when it is null or empty, the description keeps its existing
			// colour.
			if(DivisionActivity.color1 != null&&!DivisionActivity.color1.equals("")){
				holder.textView_text.setTextColor(Color.parseColor(DivisionActivity.color1));
			}
			// Color.parseColor throws IllegalArgumentException for an unparseable string, which
			// the catch below absorbs.
			holder.textView_title1.setTextColor(Color.parseColor(DivisionActivity.color));

		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.textView_address.setText(list.get(position).district);
		// Placeholders are configured before display so they cover this row's load.
		bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.building_bg));
		bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.building_bg));
		bitmapUtils.display(holder.imageView_bg, list.get(position).picUrl);
		return view;
	}
}
