/*
 * Shows two tabs: the expert teams of the current city, fetched from the server, and the user's
 * conversations, read from the local chatperson table. onCreateView builds the views, registers
 * the message receiver and then loads both lists. The receiver, onResume and refresh all reread
 * the conversations through getChatInfo, which refills the one chatInfos list the adapter shares
 * and calls showTab so the empty text follows the count. The static isOpen is worked out in
 * updateOpen from the resumed and visible states and forced false on pause and on view teardown.
 */
package com.brarinor.fwapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.ChatActivity;
import com.brarinor.fwapp.adapter.ChatCallAdapter;
import com.brarinor.fwapp.adapter.ChatListAdapter;
import com.brarinor.fwapp.base.BaseFragment;
import com.brarinor.fwapp.bean.ChatSearchInfo;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 合记专家 / 微聊页卡: the expert teams of the current city (tap one to pick an expert and chat)
 * and the user's recent conversations, as the chat code stores them in the chatperson table.
 * isOpen is true while this page is shown; senders then broadcast
 * com.brarinor.fw.MESSAGE_RECEIVED_ACTION after storing a message, and the list is read again.
 */
public class WeiChatFragment extends BaseFragment {

	/**
	 * Senders and the filter registered in onCreateView must use this exact action.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.brarinor.fw.MESSAGE_RECEIVED_ACTION";
	private static final String TAG = "WeiChatFragment";

	/**
	 * Static and shared by every instance, so the last instance to update it decides its value.
	 */
	public static boolean isOpen = false;

	private RadioGroup rg_tabs;
	private RadioButton rb_team, rb_chat;
	private ExpandableListView elv_team;
	private ListView lv_chat;
	private TextView tv_empty;
	private ChatListAdapter chatListAdapter;
	/**
	 * Created once and never replaced, so the adapter given it in initView keeps seeing the same
	 * list while getChatInfo clears and refills it.
	 */
	private List<HashMap<String, String>> chatInfos = new ArrayList<HashMap<String, String>>();
	/**
	 * Stays null until a team request succeeds with a typeList; refresh uses that to retry.
	 */
	private ChatSearchInfo.Data teamData;
	/**
	 * Registered in onCreateView and unregistered in onDestroyView; it is set to null once
	 * unregistered, so it is never removed twice.
	 */
	private MessageReceiver mMessageReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weichat, container, false);
		initView(view);
		mMessageReceiver = new MessageReceiver();
		getActivity().registerReceiver(mMessageReceiver, new IntentFilter(MESSAGE_RECEIVED_ACTION));
		// initView has already set the adapter, so this first read also updates the list and the
		// tab.
		getChatInfo();
		requestTeams();
		return view;
	}

	private void initView(View view) {
		rg_tabs = (RadioGroup) view.findViewById(R.id.rg_weichat_tabs);
		rb_team = (RadioButton) view.findViewById(R.id.rb_weichat_team);
		rb_chat = (RadioButton) view.findViewById(R.id.rb_weichat_chat);
		elv_team = (ExpandableListView) view.findViewById(R.id.elv_weichat_team);
		lv_chat = (ListView) view.findViewById(R.id.lv_weichat_chat);
		tv_empty = (TextView) view.findViewById(R.id.tv_weichat_empty);

		// Every group holds one grid of its teams, so groups stay open.
		elv_team.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so a group stays expanded once requestTeams
				// opens it.
				return true;
			}
		});
		chatListAdapter = new ChatListAdapter(getActivity(), chatInfos);
		lv_chat.setAdapter(chatListAdapter);
		lv_chat.setOnItemClickListener(new MyOnItemClickListener());
		rg_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab();
			}
		});
		// Sets colours and visibility for whichever button starts checked, before any data
		// arrives.
		showTab();
	}

	/** Shows the checked tab: the team list or the conversation list (or its empty text). */
	private void showTab() {
		boolean team = rb_team.isChecked();
		rb_team.setTextColor(team ? Color.RED : Color.BLACK);
		rb_chat.setTextColor(team ? Color.BLACK : Color.RED);
		elv_team.setVisibility(team ? View.VISIBLE : View.GONE);
		// On the chat tab, exactly one of the list and the empty text shows: the list when
		// chatInfos has at least one row, the text when it has none. Both stay hidden on the team
		// tab.
		lv_chat.setVisibility(!team && chatInfos.size() > 0 ? View.VISIBLE : View.GONE);
		tv_empty.setVisibility(!team && chatInfos.size() == 0 ? View.VISIBLE : View.GONE);
		// loginType "4" or "5" changes only the empty-list wording, to the one about customers;
		// every other value gets the wording about experts.
		if (SharedPreferencesUtil.getString(getActivity(), "loginType").equals("4") ||
				SharedPreferencesUtil.getString(getActivity(), "loginType").equals("5")) {
			tv_empty.setText("还没有跟客户聊天哦！");
		} else {
			tv_empty.setText("还没有跟合记专家聊天哦！");
		}
	}

	/**
	 * 专家团队: the teams of the current city, grouped by team type.
	 */
	private void requestTeams() {
		// cityId is read from MyApplication.CurrentCityId at call time, so a later city change
		// needs another request.
		String url = IP.ChatSearch + MD5Utils.md5("fwapp") + "&cityId=" + MyApplication.CurrentCityId
				+ "&userEncrypt=" + SharedPreferencesUtil.getString(getActivity(), "userEncrype")
				+ "&userPushToken=" + AppUtils.getJpushID(getActivity());
		LogUtils.d(url);
		http(url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The reply can arrive after the fragment has left its activity; nothing is shown
				// in that case.
				if (getActivity() == null) {
					return;
				}
				ChatSearchInfo info;
				try {
					// A reply that does not parse as ChatSearchInfo is logged and dropped, leaving
					// the team list as it was.
					info = new Gson().fromJson(responseInfo.result, ChatSearchInfo.class);
				} catch (Exception e) {
					LogUtils.e(TAG + e.toString());
					return;
				}
				if (info == null) {
					return;
				}
				// Any result other than 10000 shows the server's msg and keeps the old teams; a
				// success without data or typeList changes nothing.
				if (info.result != 10000) {
					Toast.makeText(getActivity(), info.msg, Toast.LENGTH_SHORT).show();
				} else if (info.data != null && info.data.typeList != null) {
					teamData = info.data;
					elv_team.setAdapter(new ChatCallAdapter(getActivity(), teamData));
					// Every group is expanded at once, and the group click listener keeps them
					// open.
					for (int i = 0; i < teamData.typeList.size(); i++) {
						elv_team.expandGroup(i);
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络出错，请重试。", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 读取聊天列表: the current user's conversations, newest first, as ChatListActivity reads them.
	 */
	public List<HashMap<String, String>> getChatInfo() {
		// The database name comes from the string resource dbname, and mode 0 is
		// Context.MODE_PRIVATE; the cursor and database are closed before returning.
		SQLiteDatabase db = getActivity().openOrCreateDatabase(getResources().getString(R.string.dbname), 0, null);
		// Only rows whose myuserid is the logged-in USERID from preferences are read, newest
		// modidate first, so each user's chats stay apart on one device.
		Cursor cursor = db.rawQuery("SELECT  * FROM chatperson where myuserid=? order by  modidate desc ",
				new String[]{String.valueOf(SharedPreferencesUtil.getString(getActivity(), "USERID"))});
		// The list is cleared in place, so the adapter's reference stays valid.
		chatInfos.clear();
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			String info = cursor.getString(cursor.getColumnIndex("info"));
			if (info == null) {
				// A null message is treated as empty, so the extension checks below never fail.
				info = "";
			}
			map.put("NAME", cursor.getString(cursor.getColumnIndex("name")));
			// A message naming a media file becomes a label. A voice extension after the first
			// character gives 声音, and an image extension gives 图片. For example, "rec/123.amr"
			// shows 声音, while "hello" is shown as is. Voice is checked first.
			if (info.indexOf(".amr") > 0 || info.indexOf(".wmr") > 0 || info.indexOf(".mp3") > 0) {
				map.put("DETAIL", "声音");
			} else if (info.indexOf(".png") > 0 || info.indexOf(".gif") > 0 || info.indexOf(".jpg") > 0
					|| info.indexOf(".JPEG") > 0) {
				map.put("DETAIL", "图片");
			} else {
				map.put("DETAIL", info);
			}
			map.put("ICO", cursor.getString(cursor.getColumnIndex("picurl")));
			map.put("TIME", cursor.getString(cursor.getColumnIndex("modidate")));
			map.put("WXNO", cursor.getString(cursor.getColumnIndex("wxno")));
			map.put("UID", cursor.getString(cursor.getColumnIndex("uid")));
			map.put("APPTYPE", cursor.getString(cursor.getColumnIndex("type")));
			map.put("USERID", cursor.getString(cursor.getColumnIndex("userid")));
			// The generic columns f2, f1 and f3 are stored under USER_WEISTOREPPTID, STATUS and
			// the unread COUNT.
			map.put("USER_WEISTOREPPTID", cursor.getString(cursor.getColumnIndex("f2")));
			map.put("STATUS", cursor.getString(cursor.getColumnIndex("f1")));
			String count = cursor.getString(cursor.getColumnIndex("f3"));
			// A null or empty unread count becomes "0", the value the click handler checks to skip
			// its database write.
			map.put("COUNT", count == null || count.isEmpty() ? "0" : count);
			chatInfos.add(map);
		}
		cursor.close();
		db.close();
		// The adapter exists only after initView; without it, the list is filled but nothing on
		// screen changes.
		if (chatListAdapter != null) {
			chatListAdapter.setData(chatInfos);
			showTab();
		}
		return chatInfos;
	}

	/** Opens the conversation, clearing its unread count, with the same extras as ChatListActivity. */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HashMap<String, String> map = chatInfos.get(position);
			String count = map.get("COUNT");
			// Only a non-zero count costs a database write. The row's COUNT is set to "0" and
			// redrawn first; then f3 is cleared for that partner and the current user, matching
			// how getChatInfo filters rows.
			if (count != null && !count.equals("0")) {
				map.put("COUNT", "0");
				chatListAdapter.notifyDataSetChanged();
				SQLiteDatabase db = getActivity().openOrCreateDatabase(getResources().getString(R.string.dbname), 0, null);
				db.execSQL("update chatperson set f3='0' where userid=? and myuserid=?",
						new Object[]{String.valueOf(map.get("USERID")),
								String.valueOf(SharedPreferencesUtil.getString(getActivity(), "USERID"))});
				db.close();
			}
			// Every map key but TIME and COUNT is passed on as an extra under the same name.
			Bundle bundle = new Bundle();
			bundle.putString("STATUS", map.get("STATUS"));
			bundle.putString("WXNO", map.get("WXNO"));
			bundle.putString("NAME", map.get("NAME"));
			bundle.putString("ICO", map.get("ICO"));
			bundle.putString("UID", map.get("UID"));
			bundle.putString("APPTYPE", map.get("APPTYPE"));
			bundle.putString("USERID", map.get("USERID"));
			bundle.putString("USER_WEISTOREPPTID", map.get("USER_WEISTOREPPTID"));
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 广播接收有新消息到来: the sender has stored the message, so the list is read again.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// getActivity guards against a broadcast that arrives after the fragment has left its
			// activity.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction()) && getActivity() != null) {
				getChatInfo();
			}
		}
	}

	/** Open while the page is resumed and is the page shown by its host. */
	private void updateOpen() {
		// Both must hold: a resumed page behind another tab, or a visible page that is paused,
		// counts as closed.
		isOpen = isResumed() && isMenuVisible();
	}

	@Override
	public void setMenuVisibility(boolean isVisibleToUser) {
		// The host can switch pages while this one stays resumed, so isOpen is updated here as
		// well.
		super.setMenuVisibility(isVisibleToUser);
		updateOpen();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateOpen();
		// Rereads on every resume, picking up messages stored while the page was away.
		getChatInfo();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		isOpen = false;
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onDestroyView() {
		// isOpen is cleared and the receiver removed before the views go, so no broadcast reaches
		// a fragment without views.
		isOpen = false;
		if (mMessageReceiver != null) {
			getActivity().unregisterReceiver(mMessageReceiver);
			mMessageReceiver = null;
		}
		super.onDestroyView();
	}

	/** Called by the host when this page is shown: reloads the conversations, and the teams if missing. */
	@Override
	public void refresh() {
		// Before onCreateView there are no views to fill, so a call then does nothing.
		if (getView() == null) {
			return;
		}
		getChatInfo();
		if (teamData == null) {
			requestTeams();
		}
	}

	/**
	 * These BaseFragment hooks do nothing here; the view is built in onCreateView.
	 */
	@Override
	public void Init() {

	}

	@Override
	public View SetTitleBar() {
		return null;
	}

	@Override
	public View oncreateSuccessed() {
		return null;
	}
}
