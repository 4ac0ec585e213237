package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.ChatListAdapter;
import com.brarinor.fwapp.jpush.MyReceiver;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天列表
 */
public class ChatListActivity extends Activity implements View.OnClickListener {

    /**
     * Also used as the broadcast "from" value so this screen ignores the broadcasts it sends
     * itself.
     */
    private static final String TAG = "ChatListActivity";
    private MyListView listView;
    private ChatListAdapter adapter;
    private View title_bar_leftback;
    private TextView title;
    private List<HashMap<String, String>> chatInfos;
    private LinearLayout ll_empty;
    private TextView tv_empty;
    private MessageReceiver mMessageReceiver;
    private String from = "";

    /**
     * Listens on the app's "com.brarinor.fwapp.Login" action at priority 1000, and refreshes
     * the list when a new-message broadcast arrives.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("com.brarinor.fwapp.Login");
        registerReceiver(mMessageReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatlist);
        initView();
        registerMessageReceiver();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        chatInfos = new ArrayList<>();
        title_bar_leftback = this.findViewById(R.id.title_bar_leftback);
        title_bar_leftback.setVisibility(View.VISIBLE);
        title_bar_leftback.setOnClickListener(this);
        title = (TextView) this.findViewById(R.id.title_bar_centre2);
        tv_empty = (TextView) this.findViewById(R.id.empty_tv);
        ll_empty = (LinearLayout) this.findViewById(R.id.ll_empty);
        title.setText("聊天列表");
        title.setVisibility(View.VISIBLE);
        listView = (MyListView) findViewById(R.id.listView);
        adapter = new ChatListAdapter(ChatListActivity.this, getChatInfo());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MyOnItemClickListener());
        // Checked once at startup. Login types "4" and "5" see the "chat with customers" text;
        // every other type sees the expert text.
        if (chatInfos.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
            if (SharedPreferencesUtil.getString(ChatListActivity.this, "loginType").equals("4") ||
                    SharedPreferencesUtil.getString(ChatListActivity.this, "loginType").equals("5")) {
                tv_empty.setText("还没有跟客户聊天哦！");
            } else {
                tv_empty.setText("还没有跟合记专家聊天哦！");
            }
        }
    }

    /**
     * 读取聊天列表
     */
    public List<HashMap<String, String>> getChatInfo() {
        // Opens the app database named by the dbname string resource.
        SQLiteDatabase db = openOrCreateDatabase(this.getResources().getString(R.string.dbname), 0, null);
        // Reads only rows for the current USERID, newest modidate first.
        Cursor cursor = db.rawQuery("SELECT  * FROM chatperson where myuserid=? order by  modidate desc ",
                new String[]{String.valueOf(SharedPreferencesUtil.getString(ChatListActivity.this, "USERID"))});
        // Refills the shared chatInfos list in place, so the adapter and click handler keep the
        // same list instance.
        chatInfos.clear();
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("NAME", cursor.getString(cursor.getColumnIndex("name")));
            // Shows a placeholder instead of the raw info text when it names an audio or image
            // file. indexOf(...) > 0 skips a match at position 0.
            if (cursor.getString(cursor.getColumnIndex("info")).indexOf(".amr") > 0 ||
                    cursor.getString(cursor.getColumnIndex("info")).indexOf(".wmr") > 0 || cursor.getString(cursor.getColumnIndex("info")).indexOf(".mp3") > 0) {
                map.put("DETAIL", "声音");
            } else if (cursor.getString(cursor.getColumnIndex("info")).indexOf(".png") > 0 ||
                    cursor.getString(cursor.getColumnIndex("info")).indexOf(".gif") > 0 || cursor.getString(cursor.getColumnIndex("info")).indexOf(".jpg") > 0 || cursor.getString(cursor.getColumnIndex("info")).indexOf(".JPEG") > 0) {
                map.put("DETAIL", "图片");
            } else {
                map.put("DETAIL", cursor.getString(cursor.getColumnIndex("info")));
            }
            map.put("ICO", cursor.getString(cursor.getColumnIndex("picurl")));
            map.put("TIME", cursor.getString(cursor.getColumnIndex("modidate")));
            map.put("WXNO", cursor.getString(cursor.getColumnIndex("wxno")));
            map.put("UID", cursor.getString(cursor.getColumnIndex("uid")));
            map.put("APPTYPE", cursor.getString(cursor.getColumnIndex("type")));
            map.put("USERID", cursor.getString(cursor.getColumnIndex("userid")));
            // Columns f1, f2 and f3 hold STATUS, USER_WEISTOREPPTID and the unread COUNT
            // respectively.
            map.put("USER_WEISTOREPPTID", cursor.getString(cursor.getColumnIndex("f2")));
            map.put("STATUS", cursor.getString(cursor.getColumnIndex("f1")));
            // A null or empty f3 counts as zero unread.
            if (cursor.getString(cursor.getColumnIndex("f3")) == null || cursor.getString(cursor.getColumnIndex("f3")).isEmpty()) {
                map.put("COUNT", "0");
            } else {
                map.put("COUNT", cursor.getString(cursor.getColumnIndex("f3")));
            }
            this.chatInfos.add(map);
        }
        return chatInfos;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_leftback:
                finish();
                break;

            default:
                break;
        }
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(ChatListActivity.this, ChatActivity.class);
            HashMap<String, String> map = chatInfos.get(position);

            String count = map.get("COUNT");
            // Clears the unread count only when there are unread messages. Both the in-memory row
            // and the database row (by userid and myuserid) are updated, so a refresh does not
            // bring the count back.
            if (count != null && !count.equals("0")) {
                map.put("COUNT", "0");
                adapter.notifyDataSetChanged();

                SQLiteDatabase db = openOrCreateDatabase(getResources().getString(R.string.dbname), 0, null);
                db.beginTransaction();
                try {
                    db.execSQL("update chatperson set f3='0' where userid=? and myuserid=?",
                            new Object[]{String.valueOf(map.get("USERID")),
                                    String.valueOf(SharedPreferencesUtil.getString(ChatListActivity.this, "USERID"))});
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                db.close();
            }

            // Passes the row's contact fields to ChatActivity under the same keys used in the map.
            Bundle bundle = new Bundle();
            bundle.putString("STATUS", map.get("STATUS"));
            bundle.putString("WXNO", map.get("WXNO"));
            bundle.putString("NAME", map.get("NAME"));
            bundle.putString("ICO", map.get("ICO"));
            bundle.putString("UID", map.get("UID"));
            bundle.putString("APPTYPE", map.get("APPTYPE"));
            bundle.putString("USERID", map.get("USERID"));
            bundle.putString("USER_WEISTOREPPTID", map.get("USER_WEISTOREPPTID"));
            intent.putExtras(bundle);

            startActivity(intent);

            // Tells other listeners the message state changed. from=TAG lets this screen's own
            // receiver skip it.
            Intent intent2 = new Intent("com.brarinor.fwapp.Login");
            intent2.putExtra("action", "android.intent.action.hasMessage");
            intent2.putExtra("from", TAG);
            sendBroadcast(intent2);
        }

    }

    /**
     * 广播接收有新消息到来
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().get("action").equals("android.intent.action.hasMessage")) {
                from = intent.getExtras().getString("from");
                LogUtils.e("接收广播" + (from == null ? "" : from));
                // Drops a broadcast this screen sent itself and resets from so later broadcasts
                // are handled.
                if (from != null && from.equals(TAG)) {
                    from = "";
                    return;
                }

                // Reloads from the database and pushes the same list back to the adapter.
                getChatInfo();
                adapter.setData(chatInfos);
                if (chatInfos.size() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                    if (SharedPreferencesUtil.getString(context, "loginType").equals("4") ||
                            SharedPreferencesUtil.getString(context, "loginType").equals("5")) {
                        tv_empty.setText("还没有跟客户聊天哦！");
                    } else {
                        tv_empty.setText("还没有跟合记专家聊天哦！");
                    }
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 注销广播
     */
    @Override
    protected void onDestroy() {
        // Paired with registerMessageReceiver in onCreate.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 取消推送通知
        notificationManager.cancel(MyReceiver.Notification_Id);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
