/*
 * Shows a listing's sales advisers as a horizontal row of half-screen-wide cards and lets the user
 * call, text or open an in-app chat with one of them. setDate fills the row from a list, and each
 * card tap opens a dialog built by initPopupWindow. When the list holds a single adviser, setDate
 * also adds phone and chat-or-SMS icons beside the card, and onClick handles them. The chat path
 * goes from weichat, which builds a request URL, to RequestNetwork, which fetches a relation
 * value, to WeiChat, which writes contact and message rows into a local SQLite database and starts
 * ChatActivity. Animation_roll slides the row sideways and back, and a flag stops a new run from
 * starting while one is in progress.
 */
package com.brarinor.fwapp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.ChatActivity;
import com.brarinor.fwapp.activity.DialogLoginActivity;
import com.brarinor.fwapp.activity.LoginActivity;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.new_HouseDetailsInfo;
import com.brarinor.fwapp.fragment.WeiChatFragment;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 楼盘详情页置业顾问界面.
 */
public class activity_detail_item6 extends RelativeLayout implements View.OnClickListener {
    /**
     * Row that holds the adviser cards. setDate fills it and Animation_roll moves it through its
     * translationX property.
     */
    @ViewInject(R.id.ll)
    private LinearLayout ll;
    /**
     * Scroll container around ll. Animation_roll sets its scroll offset back to 0 before
     * animating, so the translation starts from the left edge.
     */
    @ViewInject(R.id.hScroll)
    private HorizontalScrollView hScroll;
    /**
     * Used only by RequestNetwork, to check connectivity before sending the chat request.
     */
    private InternetUtils internetUtils;
    /**
     * Loads avatar images for the cards and the dialog. The default loading and failure images are
     * set in setDate, which always runs before any card exists to tap, so initPopupWindow uses
     * that setup too.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Set by setDate. It is used as the analytics house name, as the salesNickName URL parameter,
     * in the f2 column of chatperson rows, and in broadcast and ChatActivity extras.
     */
    private String houseName;
    /**
     * Kept by setDate. onClick always reads index 0, which exists because the icons that call
     * onClick are only added when the list has exactly one entry.
     */
    private List<new_HouseDetailsInfo.salesUsers> salesUsers;
    /**
     * The adviser dialog. initPopupWindow replaces it on every call, and the dialog's button
     * listeners act on whichever dialog the field holds when they are clicked.
     */
    private Dialog loadingDialog;

    /**
     * Used when the view is inflated from XML. Inflating and injecting here make ll and hScroll
     * non-null before setDate can be called.
     */
    public activity_detail_item6(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitUI();  // 初始化控件
    }

    private void InitUI() {
        // Passing this as the root attaches the layout's views as children of this RelativeLayout.
        View object = View.inflate(getContext(), R.layout.activity_detail_item6, this);
        // Fills the @ViewInject fields from the inflated tree. Without this call ll and hScroll
        // stay null and setDate fails at ll.removeAllViews.
        ViewUtils.inject(object, this);
        internetUtils = new InternetUtils(getContext());
        bitmapUtils = new BitmapUtils(getContext());
    }

    // 加载数据
    public void setDate(final List<new_HouseDetailsInfo.salesUsers> Sales, String housename) {
        // Sales must not be null. An empty list hides the whole view and leaves salesUsers and
        // houseName as they were.
        if (Sales.size() == 0) {
            this.setVisibility(GONE);
        } else {
            this.salesUsers = Sales;
            houseName = housename;
            // Each card is half the screen width, so two cards fill the screen. For example, on a
            // 1080-pixel screen each card is 540 pixels and three cards make a 1620-pixel row that
            // hScroll lets the user scroll.
            int width = ScreenUtil.getScreenWidth(getContext()) / 2;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Clearing first makes a repeated call replace the cards instead of adding a second
            // set.
            ll.removeAllViews();
            for (int i = 0; i < Sales.size(); i++) {
                // user is final so each card's click listener keeps its own adviser rather than
                // the last one in the loop.
                final new_HouseDetailsInfo.salesUsers user = Sales.get(i);
                // Inflated with no parent, so the card's size comes from the layoutParams set on
                // the next line, not from the layout file's root.
                View view = View.inflate(getContext(), R.layout.activity_detail_item_roll, null);
                view.setLayoutParams(layoutParams);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView context = (TextView) view.findViewById(R.id.context);
                final CircleImageView CircleImageView = (CircleImageView) view.findViewById(R.id.CircleImageView);
                // The default images are set again on every pass. Both use the same drawable,
                // shown while an avatar loads and when it fails to load.
                bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.weichat_wo));
                bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(R.drawable.weichat_wo));
                bitmapUtils.display(CircleImageView, user.headUrl);
                name.setText(user.realName);
                // Every adviser gets the same fixed subtitle text.
                context.setText("金牌置业顾问");
                ll.addView(view);

                // A tap opens the adviser dialog and records an analytics event whose seller value
                // joins the name and id with "|". For example, name "A" and id "7" give "A|7".
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 弹出置业顾问详情对话框
                        initPopupWindow(user);
                        MobBuildingTopSellerHitsStatisticsAgent(houseName, user.realName + "|" + user.userId);
                    }
                });
            }
            // With exactly one adviser, the empty half-width slot next to the card gets contact
            // icons. Each icon carries a string tag that onClick uses to pick the action.
            if (Sales.size() == 1) {
                LinearLayout layout_phone = new LinearLayout(getContext());
                layout_phone.setOrientation(LinearLayout.HORIZONTAL);
                layout_phone.setLayoutParams(layoutParams);
                // Each icon is a 40 dp square with 20 dp left, top and right margins, converted to
                // pixels for this device by DensityUtil.
                int imagewidth = DensityUtil.dip2px(getContext(), 40);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(imagewidth, imagewidth);
                int dip2px = DensityUtil.dip2px(getContext(), 20);
                int dip2px1 = DensityUtil.dip2px(getContext(), 20);
                layoutParams2.setMargins(dip2px, dip2px1, dip2px, 0);
                // 判断电话号码是否存在，若存在则显示该控件：点击实现打电话响应
                if (!TextUtils.isEmpty(Sales.get(0).phoneNumber)) {
                    ImageView Phone = new ImageView(getContext());
                    Phone.setImageResource(R.drawable.activity_detail_item6_1);
                    Phone.setOnClickListener(this);
                    Phone.setTag("phoneNumber");
                    layout_phone.addView(Phone, layoutParams2);

                }
                // 判断推送令牌和用户加密串是否都存在，若存在则显示微聊控件
                if ((!TextUtils.isEmpty(Sales.get(0).pushToken)) && (!TextUtils.isEmpty(Sales.get(0).userEncrypt))) {
                    ImageView Weichat = new ImageView(getContext());
                    Weichat.setImageResource(R.drawable.activity_detail_item6_3);
                    Weichat.setOnClickListener(this);
                    Weichat.setTag("weichat");
                    layout_phone.addView(Weichat, layoutParams2);
                }
                // 否则显示短信控件
                else {
                    ImageView sms = new ImageView(getContext());
                    sms.setImageResource(R.drawable.activity_detail_item6_2);
                    sms.setOnClickListener(this);
                    sms.setTag("sms");
                    layout_phone.addView(sms, layoutParams2);
                }
                // Added after the card, so the icons appear to the card's right in the horizontal
                // row.
                ll.addView(layout_phone);
            }
        }
    }

    /**
     * Slides the row left by num card widths and then back again. For example, num 2 on a
     * 1080-pixel screen moves ll from 0 to -1080 with acceleration, pauses, then returns to 0 with
     * an overshoot.
     */
    public void Animation_roll(final int num) {
        int width = ScreenUtil.getScreenWidth(getContext()) / 2;
        // While a run is in progress the flag is false, so a call made during a run is dropped,
        // not queued.
        if (isAnimationEnd.booleanValue()) {
            isAnimationEnd = false;
            // Resets any manual scrolling so the slide begins from the first card.
            hScroll.setScrollX(0);
            ObjectAnimator mAnimator = ObjectAnimator.ofFloat(ll, "translationX", 0, -(width * num));
            mAnimator.setInterpolator(new AccelerateInterpolator());
            ObjectAnimator mAnimator2 = ObjectAnimator.ofFloat(ll, "translationX", -(width * num), 0);
            mAnimator2.setInterpolator(new OvershootInterpolator());
            mAnimator2.setStartDelay(500);
            AnimatorSet set = new AnimatorSet();
            // The outgoing animator plays first, and the next line orders the return animator
            // after it.
            set.play(mAnimator);
            // The return animator's own 500 ms start delay adds a pause between the two halves.
            set.play(mAnimator2).after(mAnimator);
            // setDuration on the set applies to both child animators, so each half lasts 1000 ms.
            // Adding the set's 500 ms start delay and the 500 ms pause, one full run takes about
            // 3000 ms.
            set.setDuration(1000);
            set.setStartDelay(500);
            set.start();
            // The listener is added after start() but still fires, because the set ends on a later
            // frame, long after this call returns.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Setting the flag back to true allows the next Animation_roll call to run.
                    isAnimationEnd = true;
                }
            });
        }
    }

    /**
     * Starts as true so the first Animation_roll call runs. Field initializers run before the
     * constructor body, so the flag is set before any method can read it.
     */
    private Boolean isAnimationEnd = true;
    /**
     * Handles the contact icons that setDate adds when there is a single adviser. Every action
     * uses salesUsers index 0.
     */
    @Override
    public void onClick(View v) {

        // The tag cast works because only the three tagged icons register this view as their
        // listener.
        String tag = (String) v.getTag();
        if (TextUtils.equals(tag, "phoneNumber")) {
            Phone(salesUsers.get(0));
        } else if (TextUtils.equals(tag, "weichat")) {
            // Chat needs a stored userEncrype value. If it is null or empty, the login dialog
            // activity opens instead and no chat request is sent.
            if (SharedPreferencesUtil.getString(getContext(), "userEncrype") != null && !SharedPreferencesUtil.getString(getContext(), "userEncrype").equals("")) {
                weichat(salesUsers.get(0));
            } else
                getContext().startActivity(new Intent(getContext(), DialogLoginActivity.class));
        } else if (TextUtils.equals(tag, "sms")) {
            sms(salesUsers.get(0));
        }
        // This event is recorded for every icon tap, including the login redirect. Here the seller
        // value is the name alone, with no id.
        MobBuildingTopSellerHitsStatisticsAgent(houseName, salesUsers.get(0).realName);
    }

    // 打电话操作
    private void Phone(new_HouseDetailsInfo.salesUsers user) {
        // ACTION_CALL dials at once, without showing the dialer first. Android needs the
        // CALL_PHONE permission for this intent, or startActivity throws a SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + user.phoneNumber));
        getContext().startActivity(intent);
    }

    // 建立微聊窗口
    private void weichat(new_HouseDetailsInfo.salesUsers user) {
        // 拼接url地址
        // 加密为MD5加密
        String url = IP.appfrindship + MD5Utils.md5("fwapp") + "&salesUsersId=" + user.userId
                + "&customerUsersId=" + SharedPreferencesUtil.getString(getContext(), "UID")
                + "&salesNickName=" + houseName;
        // The URL above is built from the IP.appfrindship base, an MD5 digest of a fixed string,
        // the adviser id, the stored UID as customer id, and houseName as salesNickName.
        LogUtils.i("详情微聊的url：" + url);
        // The server's answer to this request decides whether the WeiChat step runs.
        RequestNetwork(url, user);
    }


    // 执行系统发送短信操作
    private void sms(new_HouseDetailsInfo.salesUsers user) {
        // SENDTO with an smsto: URI opens a messaging app with the adviser's number as the
        // recipient.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri
                .parse("smsto:" + user.phoneNumber));
        // An empty sms_body starts the message blank.
        sendIntent.putExtra("sms_body", "");
        getContext().startActivity(sendIntent);
    }

    // 请求建立微聊关系，成功后进入微聊
    private void RequestNetwork(String url, final new_HouseDetailsInfo.salesUsers user) {
        // Without a connection the method shows a toast and sends nothing.
        if (internetUtils.getNetConnect()) {
            // 实例化HttpUtils对象
            HttpUtils httpUtils = new HttpUtils(10000);
            // The GET request is sent asynchronously. The rest of the chat flow happens only
            // inside onSuccess.
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // Any network or HTTP failure ends the flow here with a toast.
                    Toast.makeText(getContext(), "微聊建立失败", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    String chatData = arg0.result;  // 获取JSON数据
                    // 解析微聊关系数据
                    RestResult result = JsonUtils.getChatrelationJSON(getContext(),
                            new RestResult(), chatData);
                    // Only result code 10000 moves on. Any other code ends the flow with no
                    // message to the user.
                    if (result.getResult() == 10000) {
                        LogUtils.i("eeeeeeeeeee==" + (String) result.getData());
                        // The returned data is cast to String and becomes addfriend in WeiChat,
                        // which stores it as message text and contact info.
                        WeiChat(user, (String) result.getData());
                    }
                }
            });
        } else {
            Toast.makeText(getContext(), "请检查网络！", Toast.LENGTH_LONG)
                    .show();
        }

    }
    // 微聊具体操作的方法
    private void WeiChat(final new_HouseDetailsInfo.salesUsers user, String s) {
        // The checks are nested in this order: a stored USERID, the chat screen not already open
        // with this adviser, the adviser not being the current user, and a non-empty adviser id. A
        // missing USERID opens LoginActivity, the second check ends with no message, and the last
        // two show a toast.
        final String addfriend = s;
        if (!SharedPreferencesUtil.getString(getContext(), "USERID").equals("")) {
            // When ChatActivity is open and its CUSTOMERUSERID equals this adviser's id, the whole
            // block is skipped with no message.
            if (!ChatActivity.isOpen || !user.userId.equals(ChatActivity.CUSTOMERUSERID)) {
                if (!user.userId.equals(SharedPreferencesUtil.getString(getContext(), "USERID"))) {
                    if (!user.userId.equals("")) {
                        // 打开或创建聊天记录的数据库
                        final SQLiteDatabase db = getContext().openOrCreateDatabase(
                                getContext().getResources()
                                        .getString(R.string.dbname), Context.MODE_PRIVATE,
                                null);
                        // 查询语句 查询聊天记录
                        String sql = "SELECT  * FROM chatperson  where  userid=? and myuserid=?";
                        // 公司+分支
                        final String status = user.company + user.branch;
                        // Looks up the contact row for this adviser and the current USERID.
                        // status, company followed by branch (for example "X" and "Y" give "XY"),
                        // is stored as the role. A row count of zero leads to the confirm dialog,
                        // and any other count leads straight to the update path.
                        Cursor cur = db.rawQuery(sql, new String[]{
                                String.valueOf(user.userId),
                                String.valueOf(SharedPreferencesUtil.getString(getContext(), "USERID"))});
                        // 如果查询到的记录为0，表示给合记先生第一次聊天，需要建立一个新的聊天页面
                        if (cur.getCount() == 0) {
                            // The cursor and database are closed before the dialog appears. The
                            // confirm handler opens them again, so no handle stays open while the
                            // user decides.
                            cur.close();
                            db.close();
                            // 弹出对话框，询问是否添加为好友
                            final AlertDialog dlg = new android.app.AlertDialog.Builder(getContext()).create();
                            // show() comes before setContentView on the dialog's window, because
                            // AlertDialog builds its own content when shown and the custom layout
                            // then replaces it.
                            dlg.show();
                            Window window = dlg.getWindow();
                            // 设置对话框布局
                            View view = View.inflate(getContext(), R.layout.dialog_truefalse, null);
                            ((TextView) view.findViewById(R.id.textview_msg))
                                    .setText("添加合记先生建立微聊？");
                            // The confirm and cancel buttons are found through the window, because
                            // the view is now its content.
                            window.setContentView(view);
                            // 为确认按钮添加事件,保存联系人并打开聊天页面
                            ((TextView) window.findViewById(R.id.textview_confirm))
                                    .setOnClickListener(new OnClickListener() {
                                        // Confirm runs the query again because a row may have been
                                        // added since the dialog opened. A count of 0 inserts a
                                        // new contact, and any other count updates the existing
                                        // one.
                                        public void onClick(View v) {
                                            // Any exception in the database or start steps is
                                            // printed, and the dialog is still cancelled
                                            // afterwards.
                                            try {
                                                // 打开或创建聊天记录的数据库
                                                SQLiteDatabase db = getContext().openOrCreateDatabase(
                                                        getContext().getResources()
                                                                .getString(R.string.dbname),
                                                        Context.MODE_PRIVATE, null);
                                                // 对数据进行查询操作
                                                Cursor cur = db
                                                        .rawQuery(
                                                                "SELECT  * FROM chatperson  where  userid=? and myuserid=?",
                                                                new String[]{
                                                                        String.valueOf(user.userId),
                                                                        String.valueOf(SharedPreferencesUtil.getString(getContext(), "USERID"))});
                                                // No contact row exists yet, so a new one is
                                                // inserted.
                                                if (cur.getCount() == 0) {
                                                    // INSERT with SELECT adds one row, with type fixed
                                                    // at '1' and f3 at '0'. The twelve placeholders take
                                                    // the twelve sqlArgs in column order: _id, name,
                                                    // role, wxno, uid, picurl, info, modidate, userid,
                                                    // myuserid, f1, f2.
                                                    String sql = "INSERT INTO chatperson(_id,type,name,role,wxno,uid,picurl,info,modidate,userid,myuserid,f1,f2,f3)  Select ?,'1',?,?,?,?,?,?,?,?,?,?,?,'0'";
                                                    // String.valueOf turns a null value into the text
                                                    // "null", so a missing field is stored as that text,
                                                    // not as SQL NULL.
                                                    Object[] sqlArgs = new Object[]{
                                                            ChatActivity.getDate("2"),
                                                            String.valueOf(user.realName),
                                                            status,
                                                            String.valueOf(SharedPreferencesUtil.getString(getContext(), "USERID")),
                                                            String.valueOf(SharedPreferencesUtil.getString(getContext(), "USERID")),
                                                            String.valueOf(user.getPhoneNumber()),
                                                            String.valueOf(addfriend),
                                                            ChatActivity.getDate("1"),
                                                            String.valueOf(user.userId),
                                                            String.valueOf(SharedPreferencesUtil.getString(getContext(), "USERID")),
                                                            String.valueOf(user.phoneNumber),
                                                            String.valueOf(houseName)};
                                                    //邀请加好友
                                                    String addfriendinfo = " INSERT INTO chatmsg(_id  , itype, fromid, fromwxno , fromname , toid , towxno , toname ,info ,indate ,title ,infotype) Select ?,'1',?,?,?,?,?,?,?,?,'','1'";
                                                    // Nine placeholders: _id, fromid, fromwxno,
                                                    // fromname, toid, towxno, toname, info, indate.
                                                    // itype is '1', title is empty and infotype is '1'.
                                                    // The message goes from the adviser to the current
                                                    // user with addfriend as its text.
                                                    Object[] addfriendArgs = new Object[]{
                                                            ChatActivity.getDate("2"),
                                                            String.valueOf(user.userId),
                                                            String.valueOf(user.userId),
                                                            String.valueOf(user.realName),
                                                            String.valueOf(SharedPreferencesUtil.getString(getContext(), "USERID")),
                                                            String.valueOf(SharedPreferencesUtil.getString(getContext(), "USERID")),
                                                            String.valueOf(SharedPreferencesUtil.getString(getContext(), "NAME")),
                                                            String.valueOf(addfriend),
                                                            ChatActivity.getDate("1")};
                                                    // The contact row and the message are committed
                                                    // together. If setTransactionSuccessful is not
                                                    // reached, endTransaction in finally rolls back
                                                    // both.
                                                    db.beginTransaction();
                                                    try {
                                                        db.execSQL(sql, sqlArgs);
                                                        // The message row is written only when addfriend is
                                                        // non-empty. Otherwise only the contact row is
                                                        // saved.
                                                        if (addfriend != null
                                                                && !addfriend
                                                                .equals("")) {
                                                            // 邀请加好友
                                                            db.execSQL(addfriendinfo, addfriendArgs);
                                                        }
                                                        db.setTransactionSuccessful();
                                                    } finally {
                                                        db.endTransaction();
                                                    }
                                                    // information becomes the DETAIL extra of the
                                                    // broadcast below.
                                                    String information = "";
                                                    if (addfriend == null
                                                            || addfriend.equals("")) {
                                                        information = addfriend;
                                                    } else {
                                                        information = "建立微聊";
                                                    }
                                                    // 更新主页面消息
                                                    if (WeiChatFragment.isOpen) {
                                                        Intent intent2 = new Intent(
                                                                "com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                                                        intent2.putExtra("APPTYPE", "");
                                                        intent2.putExtra("NAME", user.realName);
                                                        intent2.putExtra("STATUS", status);
                                                        intent2.putExtra("MSGTYPE", "1");
                                                        intent2.putExtra("DETAIL", information);
                                                        intent2.putExtra("ICO", user.headUrl);
                                                        intent2.putExtra("COUNT", "-1");
                                                        intent2.putExtra("TIME", ChatActivity.getDate("1"));
                                                        intent2.putExtra("WXNO", "");
                                                        intent2.putExtra("UID", user.userId);
                                                        intent2.putExtra("USERID", user.userId);
                                                        intent2.putExtra("USER_WEISTOREPPTID", houseName);
                                                        getContext().sendBroadcast(intent2);
                                                        CUSTOMERUID = user.userId;
                                                    }
                                                } else {
                                                    // Existing contact: this update refreshes picurl,
                                                    // role, f1, f2 and info, and leaves uid as it is.
                                                    cur.moveToFirst();
                                                    String sql = "update chatperson set picurl=?,role=?,f1=?,f2=? ,info=? where userid=? and myuserid=?";
                                                    Object[] sqlArgs = new Object[]{
                                                            String.valueOf(user.headUrl),
                                                            status,
                                                            String.valueOf(user.phoneNumber), //手机号
                                                            String.valueOf(houseName),
                                                            String.valueOf(addfriend),
                                                            String.valueOf(user.userId),
                                                            String.valueOf(SharedPreferencesUtil.getString(getContext(), "USERID"))};
                                                    String addfriendinfo = " INSERT INTO chatmsg(_id  , itype, fromid, fromwxno , fromname , toid , towxno , toname ,info ,indate ,title ,infotype) Select ?,'1',?,?,?,?,?,?,?,?,'','1'";
                                                    Object[] addfriendArgs = new Object[]{
                                                            ChatActivity.getDate("2"),
                                                            String.valueOf(user.userId),
                                                            String.valueOf(user.userId),
                                                            String.valueOf(user.realName),
                                                            String.valueOf(SharedPreferencesUtil.getString(getContext(), "USERID")),
                                                            String.valueOf(SharedPreferencesUtil.getString(getContext(), "USERID")),
                                                            String.valueOf(SharedPreferencesUtil.getString(getContext(), "NAME")),
                                                            String.valueOf(addfriend),
                                                            ChatActivity.getDate("1")};
                                                    // Same all-or-nothing pattern as the insert path:
                                                    // the update and the optional message commit
                                                    // together.
                                                    db.beginTransaction();
                                                    try {
                                                        db.execSQL(sql, sqlArgs);
                                                        if (addfriend != null
                                                                && !addfriend
                                                                .equals("")) {
                                                            // 邀请加好友
                                                            db.execSQL(addfriendinfo, addfriendArgs);
                                                        }
                                                        db.setTransactionSuccessful();
                                                    } finally {
                                                        db.endTransaction();
                                                    }
                                                }
                                                // Closed after both branches, before ChatActivity
                                                // starts.
                                                cur.close();
                                                db.close();

                                                // Opens the chat screen with the adviser's details.
                                                // This path marks where it came from under the key
                                                // "where".
                                                Intent intent = new Intent();
                                                intent.setClass(getContext(),
                                                        ChatActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("STATUS", status);
                                                bundle.putString("WXNO", "");
                                                bundle.putString("NAME", user.realName);
                                                bundle.putString("ICO", user.headUrl);
                                                bundle.putString("UID", user.userId);
                                                bundle.putString("USERID", user.userId);
                                                bundle.putString("USER_WEISTOREPPTID", houseName);
                                                bundle.putString("APPTYPE", "");
                                                bundle.putString("where", "activity_detail_item6");
                                                intent.putExtras(bundle);
                                                getContext().startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // The dialog is cancelled whether or not the steps
                                            // above threw.
                                            dlg.cancel();
                                        }
                                    });
                            // 为取消按钮添加事件,执行取消操作
                            ((TextView) window.findViewById(R.id.textview_cancel))
                                    .setOnClickListener(new OnClickListener() {
                                        public void onClick(View v) {
                                            // Cancel closes the dialog and leaves the database
                                            // unchanged.
                                            dlg.cancel();
                                        }
                                    });
                        }
                        // 已有聊天记录：更新联系人信息，并添加新的聊天信息
                        else {
                            // The contact already exists, so no dialog is shown: the row is
                            // updated and the chat opens at once.
                            cur.moveToFirst();
                            // Unlike the confirm-path update, this one sets uid to the adviser id
                            // and leaves info unchanged.
                            String sql2 = " update chatperson set picurl=?,role=?,uid=?,f1=?,f2=?  where userid=? and myuserid=?";
                            Object[] sqlArgs = new Object[]{
                                    String.valueOf(user.headUrl),
                                    status,
                                    String.valueOf(user.userId),
                                    String.valueOf(user.phoneNumber),
                                    String.valueOf(houseName),
                                    String.valueOf(user.userId),
                                    String.valueOf(SharedPreferencesUtil.getString(getContext(), "USERID"))};
                            String addfriendinfo = " INSERT INTO chatmsg(_id  , itype, fromid, fromwxno , fromname , toid , towxno , toname ,info ,indate ,title ,infotype) Select ?,'1',?,?,?,?,?,?,?,?,'','1'";
                            Object[] addfriendArgs = new Object[]{
                                    ChatActivity.getDate("2"),
                                    String.valueOf(user.userId),
                                    String.valueOf(user.userId),
                                    String.valueOf(user.realName),
                                    String.valueOf(SharedPreferencesUtil.getString(getContext(), "USERID")),
                                    String.valueOf(SharedPreferencesUtil.getString(getContext(), "USERID")),
                                    String.valueOf(SharedPreferencesUtil.getString(getContext(), "NAME")),
                                    String.valueOf(addfriend),
                                    ChatActivity.getDate("1")};
                            // The update and the optional message are committed together, or
                            // rolled back together if an exception occurs first.
                            db.beginTransaction();
                            try {
                                db.execSQL(sql2, sqlArgs);
                                if (addfriend != null
                                        && !addfriend.equals("")) {
                                    // 邀请加好友
                                    db.execSQL(addfriendinfo, addfriendArgs);
                                }
                                db.setTransactionSuccessful();
                            } finally {
                                db.endTransaction();
                            }
                            // Closed before the broadcast and activity start, which do not use the
                            // database.
                            cur.close();
                            db.close();
                            // 更新主页面消息
                            if (WeiChatFragment.isOpen) {
                                String information = "";
                                if (addfriend == null
                                        || addfriend.equals("")) {
                                    information = addfriend;
                                } else {
                                    information = "建立微聊";
                                }
                                Intent intent2 = new Intent(
                                        "com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                                intent2.putExtra("APPTYPE", "");
                                intent2.putExtra("NAME", user.realName);
                                intent2.putExtra("STATUS", status);
                                intent2.putExtra("MSGTYPE", "1");
                                intent2.putExtra("DETAIL", information);
                                intent2.putExtra("ICO", user.headUrl);
                                intent2.putExtra("COUNT", "-1");
                                intent2.putExtra("TIME", ChatActivity.getDate("1"));
                                intent2.putExtra("WXNO", "");
                                intent2.putExtra("UID", user.userId);
                                intent2.putExtra("USERID", user.userId);
                                intent2.putExtra("USER_WEISTOREPPTID", houseName);
                                getContext().sendBroadcast(intent2);
                                CUSTOMERUID = user.userId;
                            }

                            // Opens ChatActivity. This path marks where it came from under the key
                            // "from".
                            Intent intent = new Intent();
                            intent.setClass(getContext(), ChatActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("STATUS", status);
                            bundle.putString("WXNO", "");
                            bundle.putString("NAME", user.realName);
                            bundle.putString("ICO", user.headUrl);
                            bundle.putString("UID", user.userId);
                            bundle.putString("USERID", user.userId);
                            bundle.putString("USER_WEISTOREPPTID", houseName);
                            bundle.putString("APPTYPE", "");
                            bundle.putString("from", "activity_detail_item6");
                            intent.putExtras(bundle);
                            getContext().startActivity(intent);
                        }
                    } else {
                        // An empty adviser id stops the flow with a toast.
                        Toast.makeText(getContext(), "该合记先生还未在线，暂时不能建立微聊", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The adviser's id matches the stored USERID, so the user would be chatting
                    // with themselves.
                    Toast.makeText(getContext(), "不能跟自己建立微聊", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // No stored USERID, so the full login screen opens instead of the chat.
            getContext().startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    /**
     * Set to the adviser's id each time a chat broadcast is sent.
     */
    private String CUSTOMERUID = "";

    /**
     * 初始化popupWindow 弹出对话框.
     */
    public void initPopupWindow(final new_HouseDetailsInfo.salesUsers user) {

        // Builds a new dialog on every card tap. loadingDialog is assigned further down, before
        // show(), so it is non-null by the time any button can be clicked.
        View view = View.inflate(getContext(), R.layout.activity_detail_item6_popu, null);
        final CircleImageView CircleImageView = (CircleImageView) view.findViewById(R.id.CircleImageView);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView context = (TextView) view.findViewById(R.id.context);
        ImageView phone = (ImageView) view.findViewById(R.id.phone);
        ImageView weichat = (ImageView) view.findViewById(R.id.weichat);
        ImageView msm = (ImageView) view.findViewById(R.id.sms);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        bitmapUtils.display(CircleImageView, user.headUrl);
        name.setText(user.realName);
        context.setText("金牌置业顾问");
        // The phone icon shows only with a non-empty number. GONE also removes the space it takes
        // up.
        if (user.phoneNumber != null && !user.phoneNumber.isEmpty()) {
            phone.setVisibility(View.VISIBLE);
        } else {
            phone.setVisibility(View.GONE);
        }
        LogUtils.i("pushToken::" + user.pushToken + ":phoneNumber::" + user.phoneNumber);
        // The chat icon depends only on pushToken here, while setDate also needs userEncrypt.
        // Without a token the chat icon becomes INVISIBLE and keeps its space, and the SMS icon
        // follows the phone number. With a token, the SMS icon keeps its visibility from the
        // layout.
        if (user.pushToken != null && !user.pushToken.isEmpty()) {
            weichat.setVisibility(View.VISIBLE);
        } else {
            weichat.setVisibility(View.INVISIBLE);

            if (user.phoneNumber != null && !user.phoneNumber.isEmpty()) {
                msm.setVisibility(View.VISIBLE);
            } else {
                msm.setVisibility(View.GONE);
            }
        }
        // Dials the number, then closes the dialog if it is still showing.
        phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Phone(user);
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }
        });
        weichat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login check as onClick. Without a stored value the dialog stays open behind
                // the login activity.
                if (SharedPreferencesUtil.getString(getContext(), "userEncrype") != null && !SharedPreferencesUtil.getString(getContext(), "userEncrype").isEmpty()) {
                    weichat(user);
                    if (loadingDialog.isShowing()) {// 点击微聊后关闭对话框
                        loadingDialog.cancel();
                    }
                } else {
                    getContext().startActivity(new Intent(getContext(), DialogLoginActivity.class));
                }
            }
        });
        // Opens the SMS composer, then closes the dialog if it is still showing.
        msm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sms(user);
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon dismisses the dialog without checking whether it is showing.
                loadingDialog.dismiss();
            }
        });

        // Built last so the listeners above close this same dialog through the field.
        loadingDialog = new Dialog(getContext(), R.style.lode_dialog);
        // 设置点击窗口外部可取消此窗口
        loadingDialog.setCanceledOnTouchOutside(true);
        // The content wraps its width and fills the height (FILL_PARENT is the older name for
        // MATCH_PARENT).
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT));
        loadingDialog.show();
    }

    /*
     * @Description:置业顾问点击事件统计
     * @param1 house_name 楼盘名称
     * @param2 button_name 置业顾问名字（可拼接其id）
     */
    private void MobBuildingTopSellerHitsStatisticsAgent(String house_name, String button_name) {
        // The event carries two attributes: the house name and the seller value as passed in by
        // the caller.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("houseName", house_name);
        hashMap.put("sellerName", button_name);
        // Records the buildingTopSeller_hits custom event in the analytics SDK with those
        // attributes.
        MobclickAgent.onEvent(getContext(), "buildingTopSeller_hits", hashMap);
    }
}
