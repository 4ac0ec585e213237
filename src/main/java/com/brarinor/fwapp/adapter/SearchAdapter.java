/*
 * Binds house search suggestions to item_history cells, using one of two lists that getView picks
 * on each bind by the global MyApplication.SecondHouse_flag. The first constructor sets only list
 * and the second sets only rows, so the flag must match the constructor used, or getView reads a
 * null list.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.HouseEntity;
import com.brarinor.fwapp.bean.HouseSearchBean;

import java.util.List;

/** 搜索匹配列表适配器 */
public class SearchAdapter extends MyBaseAdapter {

    private Context context;

    private List<HouseEntity.Data.HouseList> list;
    private List<HouseSearchBean.Data.Rows> rows;
    class ViewHolper {
        public TextView textview_history;
        public TextView textview_msg;

    }

    public SearchAdapter(Context context, List<HouseEntity.Data.HouseList> list) {
        super(context,list);
        this.context = context;
        this.list = list;
    }
    /**
     * The str argument only selects this overload; its value is not used.
     */
    public SearchAdapter(Context context, List<HouseSearchBean.Data.Rows> rows,String str) {
        super(context,rows);
        this.context = context;
        this.rows = rows;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Set in either branch below before it is read.
        ViewHolper viewHolper = null;
        if (convertView == null) {
            viewHolper = new ViewHolper();
            view = LayoutInflater.from(context).inflate(R.layout.item_history,null);
            viewHolper.textview_history = (TextView) view.findViewById(R.id.textview_history);
            viewHolper.textview_msg = (TextView) view.findViewById(R.id.textview_msg);
            view.setTag(viewHolper);
        }else {
           viewHolper = (ViewHolper) convertView.getTag();
            view = convertView;
        }
       // With the flag set, a second line shows propertyCount followed by "条信息"; without it only
       // the name is set.
       if (MyApplication.SecondHouse_flag){
           viewHolper.textview_history.setText(rows.get(position).name);
           viewHolper.textview_msg.setText(rows.get(position).propertyCount+"条信息");
       }else {
           viewHolper.textview_history.setText(list.get(position).houseName);
       }

        return view;
    }
}
