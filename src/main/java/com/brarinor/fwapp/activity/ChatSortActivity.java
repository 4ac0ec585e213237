/*
 * Shows a paged list of team entries (name, team name, aphorism, avatar) for the team passed in
 * through the intent, with an ad banner attached as the list header. onCreate picks the base
 * screen state through the handler, and onCreateSuccessed builds the views and makes the first
 * request through sendHttp. The pull-to-refresh and load-more callbacks call sendHttp again, which
 * merges each reply into the list the inner adapter reads. Tapping a row's call button sends a
 * second request; its reply fills the adapter's fields, and WeiChat then writes contact and
 * message rows to local SQLite and opens ChatActivity. Tapping the info view opens a profile
 * screen, and both taps log MobclickAgent events.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity;
import com.brarinor.fwapp.bean.ChatSearchInfo;
import com.brarinor.fwapp.bean.ChatSortBean;
import com.brarinor.fwapp.bean.GetChatMr;
import com.brarinor.fwapp.fragment.WeiChatFragment;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.ScreenUtils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.CircleImageView;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.RefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements the list's refresh and load-more listener; initView registers this activity, so
 * onRefresh and onLoadMore below receive those gestures.
 */
public class ChatSortActivity extends BaseActivity implements RefreshListView.IXListViewListener {

    @ViewInject(R.id.refreshListView_chat_sort)
    private RefreshListView listView;
    /**
     * The same instance is handed to ChatSortAdapter, so clearing or appending here changes what
     * the adapter shows; notifyDataSetChanged must follow each change.
     */
    private List<ChatSortBean.Data.Team> list;
    private ChatSortAdapter adapter;
    private InternetUtils internetUtils;
    private HttpUtils httpUtils;
    private String title = "";
    @ViewInject(R.id.title_bar_centre)
    private TextView centre;
    @ViewInject(R.id.title_bar_leftback)
    private TextView left;
    private String url = "";
    private Gson gson;
    /**
     * Empty until initView reads the intent extra; without extras, requests carry an empty
     * agentTeamId.
     */
    private String agentTeamId = "";
    /**
     * Starts empty and is replaced by the server's value on each accepted reply, then sent back in
     * the next request URL.
     */
    private String timestamp = "";
    /**
     * Number of the last page merged into the list: reset to 1 on refresh and raised only after a
     * load-more reply that brought rows.
     */
    private int page = 1;
    private int pagesize = 10;
    /**
     * Server-reported total, passed with the current list size to setResultSize.
     */
    private int total = 0;
    /**
     * The banner image lives inside headerView; both are built in initView and attached to the
     * list on the first accepted reply.
     */
    private ImageView adView;
    private RelativeLayout headerView;
    private String adUrl = "";
    private BitmapUtils bUtils;
    /**
     * REFRESH and MORE are tag strings compared with equals in sendHttp and requestHttp to choose
     * between replacing and appending.
     */
    private String REFRESH = "refresh";
    private String MORE = "more";
    /**
     * Shared by RequestNetwork, loadingDialog_show and Close_dialog; Close_dialog dismisses it and
     * sets it back to null.
     */
    private Dialog loadingDialog;// 进度条dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These helpers are used later by initView, the adapter and the request methods.
        internetUtils = new InternetUtils(this);
        httpUtils = new HttpUtils();
        gson = new Gson();
        list = new ArrayList<ChatSortBean.Data.Team>();
        bUtils = new BitmapUtils(this);
        // Message 0 makes the handler call show("sucess") and message 2 calls show("error"), which
        // picks the state the base activity displays.
        boolean netConnect = internetUtils.getNetConnect();
        if (netConnect) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public View SetTitleBar() {
        // Inflates the title bar and binds whichever annotated fields and click handlers have ids
        // in this view, which fills centre and left; the back control is then made visible.
        View title = View.inflate(this, R.layout.title_bar, null);
        x.view().inject(this, title);
        left.setVisibility(View.VISIBLE);
        return title;
    }

    @Override
    public View onCreateSuccessed() {
        // Binds listView from the inflated content. initView must run before sendHttp because the
        // reply callbacks use adapter, headerView and adView.
        View content = View.inflate(this, R.layout.activity_chat_sort, null);
        x.view().inject(this, content);
        initView();
        sendHttp(REFRESH);
        return content;
    }

    /**
     * @param what
     *            标记需要进行的刷新 REFRESH 上拉 MORE
     */
    private void sendHttp(final String what) {
        boolean netConnect = internetUtils.getNetConnect();
        if (netConnect) {
            // URL parts: the MD5 of a fixed literal, then agentTeamId, the last timestamp, the
            // page number and pagesize.
            url = IP.getSortAgentTeamUser + MD5Utils.md5("fwapp")
                    + "&agentTeamId=" + agentTeamId + "&timestamp="
                    + timestamp + "&page=" + (what.equals(MORE) ? page + 1 : page) + "&pagesize=" + pagesize;
            LogUtils.d(url);
            httpUtils.send(HttpRequest.HttpMethod.GET, url,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException exception,
                                                  String msg) {
                            // On failure both indicators are stopped, whichever gesture started
                            // the request, and a network-error toast is shown.
                            Close_dialog();
                            listView.stopLoadMore();
                            listView.stopRefresh();
                            LogUtils.d(msg);
                            AppUtils.showToast(ChatSortActivity.this, "网络出错，请重试。");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> info) {
                            // The dialog and both indicators are cleared before parsing, so they
                            // end even when the reply is ignored below.
                            Close_dialog();
                            listView.stopLoadMore();
                            listView.stopRefresh();
                            LogUtils.d(info.result);
                            String data = info.result;
                            // A reply may carry "list" as an empty string; it is rewritten to an
                            // empty array so Gson gets an array where the bean expects a list.
                            if (data.indexOf("\"list\":\"\"") > 0) {
                                data = data.replace("\"list\":\"\"",
                                        "\"list\":[]");
                            }
                            // Parsing is attempted only when the body contains a "result" key;
                            // otherwise the reply is dropped without a message.
                            if (data.indexOf("\"result\":") > 0) {
                                // Any exception thrown while parsing or applying the reply is
                                // caught here and nothing is shown.
                                try {
                                    ChatSortBean peopleBean = gson.fromJson(data,
                                            ChatSortBean.class);
                                    if (peopleBean != null) {
                                        // Only result 10000 with non-null data updates the screen;
                                        // any other reply shows the server's msg when it is
                                        // non-empty.
                                        if (peopleBean.result == 10000 && peopleBean.data != null) {
                                            timestamp = peopleBean.data.timestamp;
                                            adUrl = peopleBean.data.adUrl;
                                            total = peopleBean.data.total;
                                            LogUtils.d("HeaderViewsCount:"
                                                    + listView.getHeaderViewsCount());
                                            // A header count of 1 is taken to mean the banner is
                                            // not attached yet; once it is added the count exceeds
                                            // 1, so later replies skip this step.
                                            if (listView.getHeaderViewsCount() == 1) {
                                                listView.addHeaderView(headerView);
                                            }
                                            // Shows the ad image, with the loading and failed
                                            // placeholders set in initView.
                                            bUtils.display(adView, adUrl);
                                            // An empty page leaves the list and page unchanged.
                                            // Example with pagesize 10: a refresh returning 10
                                            // rows clears and gives 10 items; a load-more
                                            // returning 4 gives 14 items and page 2, then
                                            // setResultSize(14, total).
                                            if (peopleBean.data.list != null
                                                    && peopleBean.data.list
                                                    .size() > 0) {
                                                if (what.equals(REFRESH)) {
                                                    list.clear();
                                                } else {
                                                    page++;
                                                }
                                                list.addAll(peopleBean.data.list);
                                                listView.setResultSize(list.size(), total);
                                                adapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            if (peopleBean.msg != null
                                                    && !peopleBean.msg.isEmpty()) {
                                                AppUtils.showToast(ChatSortActivity.this, peopleBean.msg);
                                            }
                                        }

                                    }
                                } catch (Exception e) {

                                }
                            }
                        }

                    });
        } else {
            // Offline: a toast is shown, no request is sent, and the indicators are stopped so the
            // gesture does not hang.
            AppUtils.showToast(this, "网络不给力，请检查网络");
            listView.stopLoadMore();
            listView.stopRefresh();
        }
    }

    /**
     * 进行初始化
     */
    private void initView() {
        // With extras present, the serialized agentTeamDetail supplies the title and the team id;
        // with none, both keep their empty defaults.
        if (getIntent().getExtras() != null) {
            ChatSearchInfo.agentTeamDetail agentTeamDetail = (ChatSearchInfo.agentTeamDetail) getIntent().getSerializableExtra("agentTeamDetail");
            title = agentTeamDetail.agentTeamName;
            agentTeamId = String.valueOf(agentTeamDetail.id);//特工队ID
        }
        centre.setText(title);
        // Placeholders for the banner image while it loads and when it fails.
        bUtils.configDefaultLoadingImage(R.drawable.expert_title_back);
        bUtils.configDefaultLoadFailedImage(R.drawable.expert_title_back);
        adapter = new ChatSortAdapter(this, list);
        listView.setAdapter(adapter);
        // The header is built here but attached only when the first accepted reply arrives in
        // sendHttp.
        headerView = new RelativeLayout(this);
        adView = new ImageView(this);
        adView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 广告图按 750:293 的宽高比铺满屏宽
        int height = ScreenUtils.getScreenWidth(this) * 293 / 750;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        headerView.addView(adView, params);
        // Without this registration the list's refresh and load-more gestures would not reach
        // onRefresh and onLoadMore.
        listView.setXListViewListener(this);
    }

    /**
     * Adapter over the activity's shared list. It also holds the details of the last entry fetched
     * by RequestNetwork, and WeiChat reads them from its fields.
     */
    private class ChatSortAdapter extends BaseAdapter {

        private Context mContext;
        private List<ChatSortBean.Data.Team> mList;
        private BitmapUtils bitmapUtils;
        /**
         * These string fields stay null until a RequestNetwork reply fills them, just before
         * WeiChat runs.
         */
        private String branch;
        private String CUSTOMERUID="";
        private String company;
        private String customerRemind;
        private String customerUsersId;
        private String housename;
        private String name;
        private String phoneNum;
        private String photo;
        private String status;
        /**
         * Passed into JsonUtils.getChatMrJSON on each reply and replaced by whatever that call
         * returns.
         */
        private GetChatMr getChatMr;

        public ChatSortAdapter(Context context, List<ChatSortBean.Data.Team> list) {
            super();
            mContext = context;
            mList = list;
            // A separate BitmapUtils with the avatar placeholder used for both loading and
            // failure.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.weichat_wo);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.weichat_wo);
            getChatMr = new GetChatMr();
        }

        @Override
        public int getCount() {
            // Reads the shared list directly, so items added by the activity appear after
            // notifyDataSetChanged.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Children are looked up only when a new row view is inflated; recycled views get
            // their holder back from the tag.
            viewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_chat_sort, null);
                holder = new viewHolder();
                holder.btn_call_chat = (Button) convertView
                        .findViewById(R.id.btn_call_chat);
                holder.iv_avatar_chat = (CircleImageView) convertView
                        .findViewById(R.id.iv_avatar_chat);
                holder.tv_name_chat = (TextView) convertView
                        .findViewById(R.id.tv_name_chat);
                holder.tv_nickname_chat = (TextView) convertView
                        .findViewById(R.id.tv_nickname_chat);
                holder.tv_motto_chat = (TextView) convertView
                        .findViewById(R.id.tv_motto_chat);
                holder.tv_info_chat = (TextView) convertView
                        .findViewById(R.id.tv_info_chat);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            // Every bound field is overwritten on each call, so a recycled view never shows the
            // previous row's text or avatar.
            holder.tv_name_chat.setText(mList.get(position).agentName);
            holder.tv_nickname_chat.setText(mList.get(position).agentTeamName);
            holder.tv_motto_chat.setText(mList.get(position).aphorism);
            bitmapUtils.display(holder.iv_avatar_chat, mList.get(position).picUrl);
            // A new listener carrying the current position is set on each bind; both views share
            // one listener class, which branches on the clicked view id.
            holder.btn_call_chat.setOnClickListener(new MyOnclickListener(position));
            holder.tv_info_chat.setOnClickListener(new MyOnclickListener(position));
            return convertView;
        }

        /**
         * Caches a row's child views so getView avoids repeated findViewById calls.
         */
        public class viewHolder {
            private Button btn_call_chat;
            private CircleImageView iv_avatar_chat;
            private TextView tv_name_chat;
            private TextView tv_nickname_chat;
            private TextView tv_motto_chat;
            private TextView tv_info_chat;
        }

        /**
         * Keeps the position given at bind time and reads mList at that index when clicked.
         */
        public class MyOnclickListener implements View.OnClickListener {
            private int position;

            public MyOnclickListener(int position) {
                super();
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_call_chat://关联专家，这里使用的特工队ID
                        //判断是否登录
                        String userEncrype = SharedPreferencesUtil
                                .getString(mContext, "userEncrype");
                        if (userEncrype != null && !userEncrype.equals("")) {
                            // Request URL: the MD5 of a fixed literal, the row's agentTeamId, the
                            // stored customer id, the row's appUsersId and the app version name.
                            String url = IP.getspecialagent + MD5Utils.md5("fwapp")
                                    + "&agentTeamId=" + mList.get(position).agentTeamId + "&customerUsersId=" + SharedPreferencesUtil.getString(mContext, "id")
                                    + "&appUsersId=" + mList.get(position).appUsersId + "&versionNo=" +
                                    AppUtils.getVersionName(mContext);
                            // The chat screen is not opened here; RequestNetwork opens it from its
                            // reply callback through WeiChat.
                            RequestNetwork(url);

                            // The label joins the name and id with a bar, so agentName "A" and id
                            // "17" give "A|17"; the event is logged as soon as the request starts,
                            // before any reply.
                            MobExpertVisitHitsStatisticsAgent(mList.get(position).agentName
                                    + "|" + mList.get(position).id, mList.get(position).agentTeamName);
                        } else {
                            startActivity(new Intent(mContext, DialogLoginActivity.class));
                        }
                        break;
                    case R.id.tv_info_chat:
                        // Opens the profile screen with the row's agentTeamId and, under the key
                        // agentid, its appUsersId.
                        Intent intent = new Intent(ChatSortActivity.this,
                                FileOfExpertsActivity.class);
                        intent.putExtra("agentTeamId", mList.get(position).agentTeamId);
                        intent.putExtra("agentid", mList.get(position).appUsersId);
                        startActivity(intent);
                        MobExpertInformationHitsStatisticsAgent(mList.get(position).agentName
                                + "|" + mList.get(position).id, mList.get(position).agentTeamName);
                        break;

                    default:
                        break;
                }

            }
        }

        /**
         * 聊天
         */

        protected void WeiChat() {
            //判断是否登录
            String useridsave = SharedPreferencesUtil.getString(mContext,
                    "USERID");
            // This check uses the USERID preference, a different key from the one the call button
            // checks; when it is empty, the login screen opens and nothing else happens.
            if (useridsave.equals("")) {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                return;
            }
            // Goes on unless ChatActivity is already open for this same customer id; in that case
            // the method does nothing.
            if (!ChatActivity.isOpen
                    || !customerUsersId.equals(ChatActivity.CUSTOMERUSERID)) {
                // 自己不能跟自己发消息
                if (customerUsersId.equals(SharedPreferencesUtil.getString(
                        mContext, "USERID"))) {
                    // Refuses to chat with oneself when the peer id equals the stored USERID.
                    Toast.makeText(mContext, "不能跟自己建立微聊",
                            Toast.LENGTH_SHORT).show();
                } else if (customerUsersId.equals("")) {//customerUsersId为空字符串时提示对方还未在线
                    // An empty peer id shows a not-online toast instead of opening a chat.
                    Toast.makeText(mContext, "该星联先生还未在线，暂时不能建立微聊",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent formIntent = null;

                    // Opens or creates the private database whose name comes from a string
                    // resource.
                    SQLiteDatabase db = mContext.openOrCreateDatabase(mContext.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null);
                    String sql = "SELECT  * FROM chatperson  where  userid=? and myuserid=?";
                    // The role text is company and branch joined with no separator; for example
                    // "A" and "B" give "AB".
                    status = company + branch;
                    // 查询楼盘经纪人信息
                    Cursor cur = db.rawQuery(sql, new String[]{customerUsersId,
                            SharedPreferencesUtil.getString(mContext, "USERID")});
                    // No row: first contact. The cursor is closed here, and the lookup is repeated
                    // inside the try.
                    if (cur.getCount() == 0) {// 第一次建立微聊
                        cur.close();
                        try {
                            // 判断我构建的信息对象是否在数据库里存在
                            String sqlm = "SELECT  * FROM chatperson  where  userid=? and myuserid=?";
                            Cursor curm = db.rawQuery(sqlm, new String[]{customerUsersId,
                                    SharedPreferencesUtil.getString(mContext, "USERID")});
                            // Only when the row is still absent is a new contact inserted;
                            // otherwise its picture, role, f1 and f2 are refreshed.
                            if (curm.getCount() == 0) {// 不存在
                                // 新建聊天信息
                                String newsql = "INSERT INTO chatperson("
                                        + "_id,type,name,role,wxno,uid,picurl,info,modidate,userid,myuserid,f1,f2,f3)  Select ?,'1',?,?,?,?,?,?,?,?,?,?,?,'0'";
                                // String.valueOf turns a null field into the text "null" before it
                                // is stored.
                                Object[] newsqlArgs = {
                                        ChatActivity.getDate("2"),
                                        String.valueOf(name),
                                        status,
                                        SharedPreferencesUtil.getString(mContext, "USERID"),
                                        SharedPreferencesUtil.getString(mContext, "USERID"),
                                        String.valueOf(photo),
                                        String.valueOf(customerRemind),
                                        ChatActivity.getDate("1"),
                                        customerUsersId,
                                        SharedPreferencesUtil.getString(mContext, "USERID"),
                                        String.valueOf(phoneNum),
                                        housename};

                                // Nine placeholders; itype and infotype are '1' and title is
                                // empty. The row records the greeting as sent from the peer
                                // (fromid, fromwxno) to the current user (toid, towxno, toname).
                                String newmsg = " INSERT INTO chatmsg(_id  , itype, fromid, fromwxno , fromname , toid , towxno , toname ,info ,indate ,title ,infotype) Select ?,'1',?,?,?,?,?,?,?,?,'','1'";
                                Object[] newmsgArgs = {
                                        ChatActivity.getDate("2"),
                                        customerUsersId,
                                        customerUsersId,
                                        String.valueOf(name),
                                        SharedPreferencesUtil.getString(mContext, "USERID"),
                                        SharedPreferencesUtil.getString(mContext, "USERID"),
                                        String.valueOf(SharedPreferencesUtil.getString(mContext, "NAME")),
                                        String.valueOf(customerRemind),
                                        ChatActivity.getDate("1")};

                                // The contact insert and the optional greeting insert commit
                                // together; if setTransactionSuccessful is not reached,
                                // endTransaction in finally rolls both back.
                                db.beginTransaction();
                                try {
                                    db.execSQL(newsql, newsqlArgs);
                                    // The greeting message row is written only when customerRemind
                                    // is non-empty.
                                    if (customerRemind != null
                                            && !customerRemind.equals("")) {
                                        db.execSQL(newmsg, newmsgArgs);
                                    }
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                                // 数据库通知,新增联系人
                                if (WeiChatFragment.isOpen) {

                                    Intent intent2 = new Intent(
                                            "com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                                    intent2.putExtra("APPTYPE", "");
                                    intent2.putExtra("NAME", name);
                                    intent2.putExtra("STATUS", status);
                                    intent2.putExtra("MSGTYPE", "1");
                                    intent2.putExtra("DETAIL", customerRemind);
                                    intent2.putExtra("ICO", photo);
                                    // 新建状态
                                    intent2.putExtra("COUNT", "-1");
                                    intent2.putExtra("TIME",
                                            ChatActivity.getDate("1"));
                                    intent2.putExtra("WXNO", "");// 微信？暂时为空
                                    intent2.putExtra("UID", customerUsersId);
                                    intent2.putExtra("USERID", customerUsersId);// 经纪人userid
                                    intent2.putExtra("USER_WEISTOREPPTID",
                                            housename);
                                    mContext.sendBroadcast(intent2);
                                    CUSTOMERUID=customerUsersId;
                                }
                            } else {// 存在
                                // Existing row path: refreshes picurl, role, f1 and f2 for the
                                // same peer and user pair inside its own transaction.
                                curm.moveToFirst();
                                // 更新楼盘顾问信息
                                String updatasql = "update chatperson set picurl=?,role=?,f1=?,f2=? where userid=? and myuserid=?";
                                Object[] updatasqlArgs = {
                                        String.valueOf(photo),
                                        status,
                                        String.valueOf(phoneNum),
                                        housename,
                                        customerUsersId,
                                        SharedPreferencesUtil.getString(mContext, "USERID")};
                                db.beginTransaction();
                                try {
                                    db.execSQL(updatasql, updatasqlArgs);
                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }
                            }
                            // The cursor and database are closed before ChatActivity is started
                            // with the peer's details in a bundle that uses the same keys as the
                            // broadcast.
                            curm.close();
                            db.close();
                            formIntent = new Intent();
                            formIntent.setClass(mContext, ChatActivity.class);
                            Bundle bun = new Bundle();
                            bun.putString("STATUS", status);
                            bun.putString("WXNO", "");
                            bun.putString("NAME", name);
                            bun.putString("ICO", photo);
                            bun.putString("UID", customerUsersId);
                            bun.putString("USERID", customerUsersId);
                            bun.putString("USER_WEISTOREPPTID", housename);
                            bun.putString("APPTYPE", "");
                            formIntent.putExtras(bun);
                            mContext.startActivity(formIntent);
                        } catch (Exception edr) {
                            // Any failure in this block prints the stack trace, and the chat
                            // screen is not opened.
                            edr.printStackTrace();
                        }
                    } else {// 已经存在经纪人 顾问信息
                        // One timestamp is computed once and used for both the contact's modidate
                        // and the message's indate, so both carry the same time.
                        String indatesql = ChatActivity.getDate("1");
                        cur.moveToFirst();
                        // Unlike the update in the first-contact path, this one also rewrites uid,
                        // info and modidate.
                        String updatasql = " update chatperson set "
                                + "picurl=?,role=?,uid=?,f1=?,f2=?,info=?,modidate=?"
                                + "  where userid=? and myuserid=?";
                        Object[] updatasqlArgs = {
                                String.valueOf(photo),
                                status,
                                customerUsersId,
                                String.valueOf(phoneNum),
                                housename,
                                String.valueOf(customerRemind),
                                indatesql,
                                customerUsersId,
                                SharedPreferencesUtil.getString(mContext, "USERID")};
                        String newmsg = " INSERT INTO chatmsg(_id  , itype, fromid, fromwxno , fromname , toid , towxno , toname ,info ,indate ,title ,infotype) Select ?,'1',?,?,?,?,?,?,?,?,'','1'";
                        Object[] newmsgArgs = {
                                ChatActivity.getDate("2"),
                                customerUsersId,
                                customerUsersId,
                                String.valueOf(name),
                                SharedPreferencesUtil.getString(mContext, "USERID"),
                                SharedPreferencesUtil.getString(mContext, "USERID"),
                                String.valueOf(SharedPreferencesUtil.getString(mContext, "NAME")),
                                String.valueOf(customerRemind),
                                indatesql};

                        // The greeting insert, when there is one, and the contact update commit or
                        // roll back together.
                        db.beginTransaction();
                        try {
                            if (customerRemind != null
                                    && !customerRemind.equals("")) {
                                db.execSQL(newmsg, newmsgArgs);
                            }
                            db.execSQL(updatasql, updatasqlArgs);
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        // Closed before the broadcast and the activity start, which need no
                        // database access.
                        cur.close();
                        db.close();
                        // Same broadcast as the first-contact path, again sent only while
                        // WeiChatFragment is open.
                        if (WeiChatFragment.isOpen) {

                            Intent intent2 = new Intent(
                                    "com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                            intent2.putExtra("APPTYPE", "");
                            intent2.putExtra("NAME", name);
                            intent2.putExtra("STATUS", status);
                            intent2.putExtra("MSGTYPE", "1");
                            intent2.putExtra("DETAIL", customerRemind);
                            intent2.putExtra("ICO", photo);
                            // 不更新未读消息个数
                            intent2.putExtra("COUNT", "-1");
                            intent2.putExtra("TIME", ChatActivity.getDate("1"));
                            intent2.putExtra("WXNO", "");
                            intent2.putExtra("UID", customerUsersId);
                            intent2.putExtra("USERID", customerUsersId);// 经纪人userid
                            intent2.putExtra("USER_WEISTOREPPTID", housename);
                            mContext.sendBroadcast(intent2);
                            CUSTOMERUID=customerUsersId;
                        }
                        // Opens the chat with the same bundle keys as the first-contact path.
                        formIntent = new Intent();
                        formIntent.setClass(mContext, ChatActivity.class);
                        Bundle bun = new Bundle();
                        bun.putString("STATUS", status);
                        bun.putString("WXNO", "");
                        bun.putString("NAME", name);
                        bun.putString("ICO", photo);
                        bun.putString("UID", customerUsersId);
                        bun.putString("USERID", customerUsersId);
                        bun.putString("USER_WEISTOREPPTID", housename);
                        bun.putString("APPTYPE", "");
                        formIntent.putExtras(bun);
                        mContext.startActivity(formIntent);
                    }
                }
            }
        }

        /**
         * Shows a loading dialog and sends a GET. A reply with result 10000 and data fills the
         * adapter's peer fields and calls WeiChat; 10009 or 10008 shows the server message; other
         * codes end silently.
         */
        private void RequestNetwork(final String httpUrl) {
            LogUtils.i("url::::" + httpUrl);
            if (internetUtils.getNetConnect()) {
                // Stored in the activity's loadingDialog field, so Close_dialog can also dismiss
                // this dialog.
                loadingDialog = new ProgressDialog()
                        .reateLoadingDialog(mContext);
                loadingDialog.show();
                HttpUtils mHttpUtils = new HttpUtils();
                mHttpUtils.send(HttpRequest.HttpMethod.GET, httpUrl,
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException exception,
                                                  String msg) {
                                // Failure shows a call-failed toast and dismisses the dialog.
                                Toast.makeText(mContext, "呼叫失败",
                                        Toast.LENGTH_SHORT).show();
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String info = responseInfo.result;
                                LogUtils.i("星联特工队接口：" + info);
                                loadingDialog.dismiss();
                                // The previous getChatMr is passed in, and the returned object
                                // replaces it.
                                getChatMr = JsonUtils.getChatMrJSON(mContext, getChatMr, info);
                                if (getChatMr.result == 10000) {
                                    if (getChatMr.data != null && !getChatMr.data.equals("")) {
                                        // Round-trips data through Gson to turn whatever type the
                                        // field holds into a typed Datas object.
                                        String data = gson.toJson(getChatMr.data);
                                        GetChatMr getChatMr2 = new GetChatMr();
                                        GetChatMr.Datas datas = getChatMr2.new Datas();
                                        datas = gson.fromJson(data, GetChatMr.Datas.class);
                                        // The id becomes a string, and housename gets a fixed
                                        // suffix added to the team name.
                                        customerUsersId = datas.id + "";
                                        name = datas.realName;
                                        photo = datas.photo;
                                        phoneNum = datas.phone;
                                        housename = datas.agentTeamName + "专家";
                                        company = datas.company;
                                        branch = datas.branch;
                                        customerRemind = datas.customerRemind;
                                        // WeiChat reads these fields, so they must all be set
                                        // before this call.
                                        WeiChat();
                                    }
                                } else if (getChatMr.result == 10009
                                        || getChatMr.result == 10008) {
                                    Toast.makeText(mContext, getChatMr.msg, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            } else {
                Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * xUtils binds this handler to the title bar's back control when the title view is injected; a
     * tap finishes the activity.
     */
    @Event(type = View.OnClickListener.class, value = R.id.title_bar_leftback)
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.title_bar_leftback:
                //进行完成界面跳转
                finish();
                break;

            default:
                break;
        }
    }

    // 显示dialog
    public void loadingDialog_show() {
        // Builds a dialog with a sending-request message and stores it in the shared field;
        // requestHttp calls this from onPreExecute.
        loadingDialog = new ProgressDialog().reateLoadingDialogs(this, "正在发送请求…");
        loadingDialog.show();

    }

    // 关闭dialog
    private void Close_dialog() {
        // The null check and the reset make a second call a no-op, so several callbacks may close
        // the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    /**
     * Maps codes 0, 1 and 2 to the success, empty and error states of show(); other codes are
     * ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ChatSortActivity.this.show("sucess");
                    break;
                case 1:
                    ChatSortActivity.this.show("empty");
                    break;
                case 2:
                    ChatSortActivity.this.show("error");
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onRefresh() {
        // Resetting to 1 first means the next load-more asks for page 2.
        page = 1;
        sendHttp(REFRESH);
    }

    @Override
    public void onLoadMore() {
        // This asks for the page after the current one, which sendHttp only moves forward after a
        // "more" load that returned rows.
        sendHttp(MORE);
    }

    /**
     * 请求网络
     *
     * @param what
     *            标记需要进行的刷新 REFRESH 上拉 MORE
     */
    private void requestHttp(final String what) {
        // Loads the list with org.json on an AsyncTask: doGet runs in the background and the reply
        // is parsed on the UI thread. Unlike sendHttp, it sends page unchanged for both REFRESH
        // and MORE.
        boolean netConnect = internetUtils.getNetConnect();
        if (netConnect) {
            String httpUrl = IP.getSortAgentTeamUser + MD5Utils.md5("fwapp")
                    + "&agentTeamId=" + agentTeamId + "&timestamp="
                    + timestamp + "&page=" + page + "&pagesize=" + pagesize;
            LogUtils.d(httpUrl);
            // onPreExecute shows the dialog, doInBackground fetches, and onPostExecute closes the
            // dialog, stops the indicators and merges the rows.
            new AsyncTask<String, Integer, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingDialog_show();
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    Close_dialog();
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    LogUtils.d(result);
                    // doGet returns an empty string for any non-200 status or caught exception,
                    // which ends here with a toast.
                    if (TextUtils.isEmpty(result)) {
                        AppUtils.showToast(ChatSortActivity.this, "网络出错，请重试。");
                    } else {
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.optInt("result") == 10000) {
                                JSONObject dataObject = object.optJSONObject("data");
                                // optLong gives 0 when the key is missing, so timestamp then
                                // becomes "0".
                                timestamp = String.valueOf(dataObject.optLong("timestamp"));
                                // These locals shadow the fields of the same name, so this path
                                // leaves the fields total and adUrl unchanged.
                                int total = dataObject.optInt("total");
                                String adUrl = dataObject.optString("adUrl");
                                if (listView.getHeaderViewsCount() == 1) {
                                    listView.addHeaderView(headerView);
                                }
                                bUtils.display(adView, adUrl);
                                JSONArray listArray = dataObject.optJSONArray("list");
                                // A non-empty array clears the list for REFRESH or advances page
                                // for MORE; an empty array changes neither.
                                if (listArray.length() > 0) {
                                    if (what.equals(REFRESH)) {
                                        list.clear();
                                    } else {
                                        page++;
                                    }
                                }
                                // Team is an inner class of Data, which is an inner class of
                                // ChatSortBean, so each row needs both enclosing instances;
                                // optString fills missing keys with an empty string.
                                for (int i = 0; i < listArray.length(); i++) {
                                    JSONObject jsonObject = listArray
                                            .getJSONObject(i);
                                    ChatSortBean chatSortBean = new ChatSortBean();
                                    ChatSortBean.Data data = chatSortBean.new Data();
                                    ChatSortBean.Data.Team team = data.new Team();
                                    team.agentName = jsonObject
                                            .optString("agentName");
                                    team.agentTeamId = jsonObject
                                            .optString("agentTeamId");
                                    team.agentTeamName = jsonObject
                                            .optString("agentTeamName");
                                    team.aphorism = jsonObject
                                            .optString("aphorism");
                                    team.appUsersId = jsonObject
                                            .optString("appUsersId");
                                    team.id = jsonObject
                                            .optString("id");
                                    team.picUrl = jsonObject.optString("picUrl");
                                    list.add(team);
                                }
                                // Updates the list's size and total and redraws, even when no rows
                                // were added.
                                listView.setResultSize(list.size(), total);
                                adapter.notifyDataSetChanged();
                            } else {
                                if (!TextUtils.isEmpty(object.optString("msg"))) {
                                    AppUtils.showToast(ChatSortActivity.this, object
                                            .optString("msg"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                protected String doInBackground(String... params) {
                    // params[0] is the URL passed to execute below.
                    return doGet(params[0]);
                }
            }.execute(httpUrl);
        } else {
            AppUtils.showToast(this, "网络不给力，请检查网络。");
        }
    }

    /**
     * get方法
     */
    private String doGet(String httpUrl) {
        // A new DefaultHttpClient is created on each call; the body is read only for status 200,
        // and any other outcome returns the empty string.
        String result = "";
        HttpGet httpGet = new HttpGet(httpUrl);
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                result = EntityUtils.toString(entity);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 友盟统计 专家直通车和专家资料页面
     */
    // 进入专家直通车量
    private void MobExpertVisitHitsStatisticsAgent(String agentName, String agentTeamName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("agentName", agentName);
        map.put("agentTeamName", agentTeamName);
        MobclickAgent.onEvent(this, "expertVisit_hits", map);
    }

    // 进入专家资料页面的量
    private void MobExpertInformationHitsStatisticsAgent(String agentName, String agentTeamName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("agentName", agentName);
        map.put("agentTeamName", agentTeamName);
        MobclickAgent.onEvent(this, "expertInformation_hits", map);
    }

}
