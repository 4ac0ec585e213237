/*
 * Binds a list of string maps to chat conversation rows, reusing inflated rows through a
 * ViewHolder stored in the view tag. Every map needs the keys ICO, NAME, USER_WEISTOREPPTID,
 * DETAIL, COUNT and TIME. COUNT must parse as an int. TIME must have at least 16 characters laid
 * out as yyyy-MM-dd HH:mm. Rows from today show the time, older rows show a short date.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.view.SideCircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** 微聊主界面列表适配器 */
public class ChatListAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;
	/** 位图工具 */
	private BitmapUtils bitmapUtils;
	/** 数据 */
	private List<HashMap<String, String>> chatList;

	/** 时间格式 */
	private SimpleDateFormat format;

	public ChatListAdapter(Context context, List<HashMap<String, String>> chatList) {
		this.context = context;
		this.chatList = chatList;
		bitmapUtils = new BitmapUtils(context);
		
		// Loading and failure use the same placeholder avatar.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.weichat_wo);
		bitmapUtils.configDefaultLoadingImage(R.drawable.weichat_wo);
		//时间格式
		format = new SimpleDateFormat("yyyy-MM-dd");
	}

	/** 改变数据, 刷新列表 */
	public void setData(List<HashMap<String, String>> chatList) {
		// Keeps the caller's list reference and refreshes the list view.
		this.chatList = chatList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return chatList.size();
	}

	@Override
	public Object getItem(int position) {
		return chatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_chatlist, null);
			// 初始化对象容器的成员
			holder.avatar = (SideCircleImageView) view.findViewById(R.id.iv_avatar);
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			holder.des = (TextView) view.findViewById(R.id.tv_des);
			holder.content = (TextView) view.findViewById(R.id.tv_content);
			holder.time = (TextView) view.findViewById(R.id.tv_time);
			holder.unreadcount = (TextView) view.findViewById(R.id.tv_unreadcount);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		// 处理数据+展示
		HashMap<String, String> chatListItem = chatList.get(position);

		holder.avatar.setRadius(22, 22);
		bitmapUtils.display(holder.avatar, chatListItem.get("ICO"));
		holder.name.setText(chatListItem.get("NAME"));
		holder.des.setText(chatListItem.get("USER_WEISTOREPPTID"));
		holder.content.setText(chatListItem.get("DETAIL"));

		// 未读数据的处理
		int count = Integer.parseInt(chatListItem.get("COUNT"));
		if (count == 0) {
			holder.unreadcount.setVisibility(View.GONE);
		} else {
			holder.unreadcount.setVisibility(View.VISIBLE);
			// Caps the badge at 99, so a count of 150 shows "99".
			holder.unreadcount.setText((count > 99 ? 99 : count) + "");
		}

		// 时间处理
		long updateTime;
		updateTime = System.currentTimeMillis();
		Date curDate = new Date(updateTime);// 获取当前时间
		String curTime = format.format(curDate);
		// 今日的时间消息，显示时间
		if (chatListItem.get("TIME").substring(0, 10).equals(curTime)) {
			// Characters 11 to 16 of "yyyy-MM-dd HH:mm:ss" are "HH:mm".
			holder.time.setText(chatListItem.get("TIME").substring(11, 16));
		} else {
			// 过往时间的消息，显示日期
			holder.time.setText(chatListItem.get("TIME").substring(2, 10).replace("-", "/"));
		}

		return view;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public SideCircleImageView avatar;
		public TextView name;
		public TextView des;
		public TextView content;
		public TextView time;
		public TextView unreadcount;
	}
}
