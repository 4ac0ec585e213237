/*
 * Adapter for the right pane: it lists the options of one key and marks checked ones with a tinted
 * label and a visible check icon. temp holds the options shown, looked up in the data map by key
 * index, and mtemp holds a private copy of the checked values. setData switches both and
 * refreshes. setCheckedPosition only replaces the checked copy, which the next bind then draws.
 */
package com.brarinor.fwapp.list_select;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleCheckedListAdapter2 extends BaseAdapter {

    private Context context;
    private List<String> key = new ArrayList<String>();
    private Map<String, List<String>> data = new HashMap<String, List<String>>();
    private List<String> temp = new ArrayList<String>();
    private List<String> mtemp = new ArrayList<String>();
    private int color;


    public SingleCheckedListAdapter2(Context context, List<String> key,
                                     Map<String, List<String>> data) {
        super();
        this.context = context;
        this.key = key;
        this.data = data;
        // Starts on the first key's options; with no keys the list stays empty.
        if (key.size() > 0)
            temp = getValue(key.get(0));

        this.color = context.getResources().getColor(R.color.select_bar);

    }

    /**
     * A null list is ignored; a non-null one must be an ArrayList because of the cast before
     * clone().
     */
    public void setCheckedPosition(List<String> value) {
        if (value != null)
            this.mtemp = (ArrayList<String>) ((ArrayList<String>) value).clone();
    }

    public void setData(int position, List<String> mdata) {
        // The option list comes straight from the data map, not as a copy; an out-of-range
        // position throws.
        this.temp = getValue(key.get(position));
        this.mtemp.clear();
        // mdata must be a non-null ArrayList. Clearing the old copy first touches only this
        // adapter's own list.
        this.mtemp = (ArrayList<String>) ((ArrayList<String>) mdata).clone();

        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return temp.size();
    }

    @Override
    public Object getItem(int position) {
        return temp.get(position);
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
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_card_number2, null);
            holder.tv = (TextView) convertView
                    .findViewById(R.id.tv);
            holder.iv = (ImageView) convertView
                    .findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Defaults are set first because recycled rows keep the look of their last item.
        holder.tv.setTextColor(Color.BLACK);
        holder.iv.setVisibility(View.GONE);

        if (mtemp != null) {
            // An empty checked list checks row 0. Example: with options [d, x, y], mtemp [x, y]
            // checks rows 1 and 2, and mtemp [] checks only row 0.
            if (mtemp.size() == 0 && position == 0) {
                holder.tv.setTextColor(color);
                holder.iv.setVisibility(View.VISIBLE);
            }
            if (mtemp.size() > 0) {
                for (String str : mtemp) {
                    if (str.equals(temp.get(position))) {
                        holder.iv.setVisibility(View.VISIBLE);
                        holder.tv.setTextColor(color);
                    }
                }
            }
        } else if (position == 0) {
            holder.tv.setTextColor(color);
            holder.iv.setVisibility(View.VISIBLE);
        }

        holder.tv.setText(temp.get(position));
        return convertView;
    }

    /**
     * Scans every entry for an equal key and returns that entry's own list, or a new empty list
     * when none matches.
     */
    private List<String> getValue(String key) {
        List<String> value = new ArrayList<String>();
        for (Map.Entry<String, List<String>> entry : data.entrySet()) {
            if (entry.getKey().equals(key)) {
                value = entry.getValue();
            }
        }
        return value;
    }


    class ViewHolder {
        TextView tv;
        ImageView iv;
    }
}
