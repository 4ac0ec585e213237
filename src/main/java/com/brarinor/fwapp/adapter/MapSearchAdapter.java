/*
 * Serves one single-text list for two kinds of map search results, picked by a type string given
 * to the constructor. For "newmap" the rows are house entries shown by houseName; for "secmap"
 * they are estate entries shown by estateName. The raw list is cast into whichever field matches
 * the type, and every method repeats the same type test to choose a list.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.HouseEntity;
import com.brarinor.fwapp.bean.MapSearchInfo;

import java.util.List;

public class MapSearchAdapter extends MyBaseAdapter {
private List<HouseEntity.Data.HouseList> mlist;
private List<MapSearchInfo.Data> list_sec;
private Context mContext_listactivity;
private LayoutInflater inflater;
private String MapType;
	@SuppressWarnings("unchecked")
	public MapSearchAdapter(String type,Context context,List list) {
		super(context, list);
		this.MapType=type;
		this.mContext_listactivity=context;
		if(type.equals("newmap"))
		{
			mlist = list;
		}else if(type.equals("secmap")){
			list_sec=list;
		}
			inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Count and items come from whichever list the type selected, so both stay consistent with
		// getView.
		return MapType.equals("newmap")?mlist.size():list_sec.size();
	}

	@Override
	public Object getItem(int position) {
		
		return MapType.equals("newmap")?mlist.get(position):list_sec.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolper holper;
		if(convertView==null)
		{
			holper=new ViewHolper();
			// Both result kinds share the history row layout with one text view.
			convertView=inflater.inflate(R.layout.item_history,null);
			holper.textview_history=(TextView) convertView.findViewById(R.id.textview_history);
			convertView.setTag(holper);
		}else{
			holper=(ViewHolper) convertView.getTag();
		}
		if(MapType.equals("newmap"))
		{
		holper.textview_history.setText(mlist.get(position).houseName);
		}else if(MapType.equals("secmap")){
			holper.textview_history.setText(list_sec.get(position).estateName);
		}
		
		return convertView;
	}
	class ViewHolper{
	public	TextView textview_history;
	}
	

}
