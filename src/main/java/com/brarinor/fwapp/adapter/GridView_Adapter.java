/*
 * Feeds the home screen's grid of buttons, one cell per list element, each inflated from
 * item_home_button. Cells are recycled through a private holder kept in the view's tag, so each
 * lookup by id happens once per cell. Each bind sets the icon from a local drawable or a URL, and
 * always sets the label.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.Frist_Info_New;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 首页功能按钮: one cell per button, its icon over its name. A button with a local image (the
 * offline placeholders) shows that drawable; the others load imageUrl.
 */
public class GridView_Adapter extends BaseAdapter {

	private Context context;
	private List<Frist_Info_New.Data.Buttons> list;
	/**
	 * One BitmapUtils, made with the adapter's context, loads every URL icon this grid shows.
	 */
	private BitmapUtils bitmapUtils;

	public GridView_Adapter(Context context, List<Frist_Info_New.Data.Buttons> list) {
		this.context = context;
		this.list = list;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			// Inflated with a null parent, so the root layout params in item_home_button are not
			// applied to the cell.
			convertView = View.inflate(context, R.layout.item_home_button, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_home_button_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_home_button_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Frist_Info_New.Data.Buttons buttons = list.get(position);
		if (buttons.local_Image != null) {
			holder.icon.setImageResource(buttons.local_Image);
		} else {
			// Cleared first, so a recycled cell that last showed another button does not keep that
			// picture when this button's imageUrl is null or empty and nothing is loaded.
			holder.icon.setImageDrawable(null);
			if (buttons.imageUrl != null && !buttons.imageUrl.equals("")) {
				bitmapUtils.display(holder.icon, buttons.imageUrl);
			}
		}
		holder.name.setText(buttons.name);
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
