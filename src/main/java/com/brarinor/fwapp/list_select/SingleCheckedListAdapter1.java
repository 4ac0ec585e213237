/*
 * Adapter for the left pane of a two-level picker, with one row per key, tinted by whether that
 * key holds a non-default choice. The constructor takes the key list and a shallow copy of the
 * key-to-options map. A second map of current selections comes in through setCheckedPosition or
 * setData and is read in getView. The first option in each key's list counts as that key's
 * default.
 */
package com.brarinor.fwapp.list_select;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarinor.fwapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleCheckedListAdapter1 extends BaseAdapter {

    private Context context;
    private List<String> key = new ArrayList<String>();
    private Map<String, List<String>> value = new HashMap<String, List<String>>();
    private Map<String, List<String>> mdata = new HashMap<String, List<String>>();
    private int color;

    /**
     * Both maps must be HashMaps because they are cast before clone(). HashMap.clone is shallow,
     * so the option lists stay shared with the caller.
     */
    public SingleCheckedListAdapter1(Context context, List<String> key,
                                     Map<String, List<String>> value) {
        super();
        this.context = context;
        this.key = key;
        this.value = (HashMap<String, List<String>>) ((HashMap<String, List<String>>) value)
                .clone();

        this.color = context.getResources().getColor(R.color.select_bar);
    }

    public void setData(Map<String, List<String>> value) {
        this.mdata = (HashMap<String, List<String>>) ((HashMap<String, List<String>>) value)
                .clone();
        notifyDataSetChanged();
    }

    /**
     * Unlike setData, this does not call notifyDataSetChanged, so the change only shows on the
     * next bind, for example before setAdapter.
     */
    public void setCheckedPosition(Map<String, List<String>> value) {
        this.mdata = (HashMap<String, List<String>>) ((HashMap<String, List<String>>) value)
                .clone();
    }



    @Override
    public int getCount() {
        return key.size();
    }

    @Override
    public Object getItem(int position) {
        return key.get(position);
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
                    R.layout.list_item_card_number, null);
            holder.tv = (TextView) convertView
                    .findViewById(R.id.textView1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setTextColor(Color.BLACK);
        holder.tv.setBackgroundResource(R.color.select_button);
        // Row 0 is always drawn highlighted, whatever its selection.
        if (position == 0) {
            holder.tv.setTextColor(color);
            holder.tv.setBackgroundResource(R.color.white);
        } else {
            // Each key needs a non-empty option list here. Example: with options [d, x], selection
            // [x] gives a highlighted row, while selection [d], [] or none gives the plain black
            // row.
            String mstr = value.get(key.get(position)).get(0);
            List<String> mvalue = mdata.get(key.get(position));

            if (mvalue != null && mvalue.size() > 0 && !mvalue.contains(mstr)) {
                holder.tv.setTextColor(color);
                holder.tv.setBackgroundResource(R.color.white);
            } else {
                holder.tv.setTextColor(Color.BLACK);
                holder.tv.setBackgroundResource(R.color.select_button);
            }
        }
        holder.tv.setText(key.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tv;
    }
}
