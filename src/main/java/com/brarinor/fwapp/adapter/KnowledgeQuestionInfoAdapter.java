/*
 * Lists knowledge questions, one row per item, rendering each question string as HTML and hiding
 * the divider under the last row. getView hands off to getListView, which reuses rows through the
 * ComponentsListView holder. A null list is treated as empty by getCount and getItem.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.KnowledgeQuestionInfo;

import java.util.List;

public class KnowledgeQuestionInfoAdapter extends BaseAdapter {

	private Context context;
	private List<KnowledgeQuestionInfo.Data.QuesitonInfoItem> listQuesitonInfoItems; // 问题和答案项
 	private LayoutInflater inflater;

	public KnowledgeQuestionInfoAdapter(Context context, List<KnowledgeQuestionInfo.Data.QuesitonInfoItem> listQuesitonInfoItems) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.listQuesitonInfoItems = listQuesitonInfoItems;
	}

	@Override
	public int getCount() {
		return listQuesitonInfoItems == null ? 0 : listQuesitonInfoItems.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the item object itself, unlike getItemId which returns the position.
		return listQuesitonInfoItems == null ? null : listQuesitonInfoItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getListView(position, convertView, parent);
	}

	public View getListView(int position, View convertView, ViewGroup parent) {
		ComponentsListView viewHolder;
		if (convertView == null) {
			viewHolder = new ComponentsListView();
			// Inflated with a null parent, so the row's root layout parameters from the XML are
			// not applied.
			convertView = inflater.inflate(R.layout.item_knowledgequestion_info, null);
			viewHolder.iv_detail = (ImageView) convertView.findViewById(R.id.iv_detail);
			viewHolder.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
			viewHolder.view_line = convertView.findViewById(R.id.view_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ComponentsListView) convertView.getTag();
		}

		KnowledgeQuestionInfo.Data.QuesitonInfoItem item = listQuesitonInfoItems.get(position);

		if (item != null) {
			// Html.fromHtml lets the question carry markup such as bold or line breaks.
			viewHolder.tv_question.setText(Html.fromHtml(item.question));

			// With 5 items only position 4 hides its divider; INVISIBLE keeps the line's space so
			// row heights stay equal, and the else branch restores the line on recycled rows.
			if (position == getCount() - 1) {
				viewHolder.view_line.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.view_line.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	public static class ComponentsListView {
		public TextView tv_question;
		public ImageView iv_detail;
		public View view_line;
	}
}
