/*
 * Feeds an expandable list where each group is one inner list of ChatSearchInfo.Data.typeList. The
 * group row shows the type name of that list's first entry, and the group's single child row holds
 * a grid of all its entries. Both the constructor and setData strip empty inner lists in place
 * before storing the data, so group indexes point at non-empty lists and the get(0) calls in the
 * title and statistics code find an element. Tapping a grid cell opens ChatSortActivity with the
 * tapped entry. For groups whose type name contains "板块", the tap is also counted as a Umeng
 * event.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.ChatSortActivity;
import com.brarinor.fwapp.bean.ChatSearchInfo;
import com.brarinor.fwapp.view.MyGridView2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 呼唤经纪人列表适配器 */
public class ChatCallAdapter extends BaseExpandableListAdapter implements ExpandableListAdapter {

	private Context context;
	private ChatSearchInfo.Data data;
	private List<Integer> del = new ArrayList<Integer>();

	public ChatCallAdapter(Context context, ChatSearchInfo.Data data) {
		this.context = context;
		dealNullData(data);
	}

	/** 改变数据, 刷新列表 */
	public void setData(ChatSearchInfo.Data data) {
		// Cleared before filtering; if filtering throws on a null list, no stale data survives.
		// Registered observers are notified once the new data is in place.
		this.data = null;
		// Mutates the caller's object: empty inner lists are removed from the passed Data itself,
		// not from a copy.
		dealNullData(data);
		notifyDataSetChanged();
	}
	
	/** 去除父条目下除文本以为的空数据*/
	private void dealNullData(ChatSearchInfo.Data data) {
		// Walks backwards so each removal only shifts entries already checked; inner sizes [0, 3,
		// 0] drop index 2 and then index 0, leaving [3].
		for (int i = data.typeList.size() - 1; i >= 0; i--) {
			if (data.typeList.get(i).size() == 0) {
				Log.i("list", "删除空数据");
				data.typeList.remove(i);
			}
		}
		// Stored only after filtering, so data never holds the empty lists.
		this.data = data;
	}

	@Override
	public int getGroupCount() {
		return data.typeList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Exactly one child per group; that child row holds the whole grid.
		return 1;
	}

	@Override
	public View getGroup(int groupPosition) {
		// Returns a freshly inflated row view instead of a data item; getChild does the same.
		return getGroupView(groupPosition, true, null, null);
	}

	@Override
	public View getChild(int groupPosition, int childPosition) {
		return getChildView(groupPosition, childPosition, false, null, null);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// 缓存优化略
		View view = View.inflate(context, R.layout.title_gridview_item, null);
		TextView textView = (TextView) view.findViewById(R.id.title_gridview);
		String title = "";
		
		// Falls back to an empty title if a list is empty, which dealNullData normally prevents.
		if( data.typeList.get(groupPosition).size()>0 ){
			title = data.typeList.get(groupPosition).get(0).agentTeamTypeName;
		}
		// 大于2个字的话
		if( title.length()>2 ){
			textView.setEnabled(false);
		}else{
			textView.setEnabled(true);
		}
		textView.setText( title );
		// Clicks on the header row are left to the list's expand and collapse handling.
		view.setClickable(false);
		return view;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// 缓存优化半缓存略
		View view = View.inflate(context, R.layout.item_chatcall_gridview, null);
		MyGridView2 gv = (MyGridView2) view.findViewById(R.id.gridView);
		// 设置适配器
		gv.setAdapter(new GridViewChatAdapter2(context, data.typeList.get(groupPosition)));
		// 设置监听
		gv.setOnItemClickListener(new MyOnItemClickListener( groupPosition ));
		return view;
	}
	
	/** 点击事件 */
	public class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		private int groupPosition;
		
		public MyOnItemClickListener( int groupPosition ){
			this.groupPosition = groupPosition;
		}
		
		/** ->跳转界面 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 跳到选一个聊天的界面, 然后即可开启聊天
			Intent intent = new Intent( context, ChatSortActivity.class);
			// Passing the entry as an extra requires it to be Serializable or Parcelable.
			intent.putExtra("agentTeamDetail", data.typeList.get(groupPosition).get(position));
			context.startActivity(intent);
			MobPlateHitsStatisticsAgent(data.typeList.get(groupPosition).get(position).agentTeamName);
		}

		/**友盟点击统计事件*/
		private void MobPlateHitsStatisticsAgent(String agentTeamName){
			// Tests the group's first entry type name, which all entries in the group share for
			// display, not the tapped entry.
			if (data.typeList.get(groupPosition).get(0).agentTeamTypeName.contains("板块")) {
				HashMap<String, String>map=new HashMap<String, String>();
				map.put("plateName",agentTeamName);
				MobclickAgent.onEvent(context, "plate_hits",map);
			}
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable; taps are handled by the grid's own item listener.
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		// Child ids are always 0, because each group has one child and hasStableIds is false.
		return childId;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return groupId;
	}

	@Override
	public boolean isEmpty() {
		// Reports non-empty even when there are zero groups.
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

}
