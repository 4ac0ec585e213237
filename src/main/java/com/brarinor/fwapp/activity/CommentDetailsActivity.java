/*
 * Shows one property review with its replies, and lets the user reply to it, delete it, or finish
 * publishing it. onCreate builds a single Rows object from the launching intent's extras; the
 * `where` tag picks one of three sources. InitView puts that object into `allcomment_list` for
 * AllCommentAdapter. The adapter posts Messages to `handler`, and the MessageReceiver takes
 * "Details_Comment_Action" broadcasts. Both set the shared reply target (`commentId`,
 * `byDiscussUserId`, `byDiscussRealName`, positions) before the input box opens or RequestNetwork
 * and ReleasePost run. Their callbacks set each item's ReplyState through the adapter and
 * broadcast the result, and a back press first checks for failed or pending items.
 */
package com.brarinor.fwapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.AllCommentAdapter;
import com.brarinor.fwapp.adapter.ReplyAdapter;
import com.brarinor.fwapp.bean.AllComment_Info;
import com.brarinor.fwapp.bean.CommentInfo;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.new_HouseDetailsInfo;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.KeyBoardUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.MyListView;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.RefreshLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 楼盘点评详情
 */
public class CommentDetailsActivity extends Activity {

    @ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;
    @ViewInject(R.id.title_bar_centre2)
    private TextView title_bar_centre2;
    @ViewInject(R.id.title_bar_right_cancel)
    private TextView title_bar_right_cancel;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout refreshLayout;
    @ViewInject(R.id.MyListView_commentDetails)
    private MyListView MyListView_commentDetails;
    @ViewInject(R.id.editText_content)
    private EditText editText_content;
    @ViewInject(R.id.textView_sent)
    private TextView textView_sent;
    @ViewInject(R.id.loading_img)
    private ImageView loading_img;
    /**
     * Registered in onCreate and unregistered in onDestroy, so its lifetime matches the
     * activity's.
     */
    private MessageReceiver mMessageReceiver;
    /**
     * Holds the same text that MessageReceiver compares, as a literal, against the "action" extra.
     */
    public static final String Comment_Action = "com.brarinor.fwapp.AllCommentActivity";
    private RestResult restResult;
    /**
     * Backing list for the adapter. InitView puts exactly one Rows in it, ReleasePost swaps that
     * for the saved review, and a "comment" refresh can refill it with a whole page. isEdit,
     * ReleasePost and checkFailCount read index 0 or all entries.
     */
    private List<AllComment_Info.Rows> allcomment_list;
    /**
     * Flat list of every reply from the last "comment" refresh, each marked SUCCESS while it is
     * gathered.
     */
    private List<AllComment_Info.AppDiscussVos> appDiscussVos_list;
    private Bundle bundle;
    private String houseId;
    private AllCommentAdapter adapter;
    /**
     * Set only in the house-details path of onCreate, then replaced by an empty instance in
     * InitView once its fields have been copied.
     */
    private new_HouseDetailsInfo.Data.AppComments appComments;
    /**
     * The first object receives the parsed "comment" query and the second the parsed response of
     * ReleasePost, so the two responses never overwrite each other.
     */
    private AllComment_Info allComment_Info, allComment_Info1;
    private boolean fromMyself;
    /**
     * The review this screen opens with; onCreate fills it before InitView adds it to the list.
     */
    private AllComment_Info.Rows rows;
    /**
     * Origin tag from the intent. onCreate uses it to choose how `rows` is built, InitView uses it
     * to decide on an immediate upload, and RequestNetwork compares it with "resendreply" to
     * decide whether a loading dialog is shown.
     */
    private String where;
    /**
     * Filled from the intent only when the screen was opened by PublishCommentActivity. Otherwise
     * it stays an empty CommentInfo, and resend dialogs hand that to ReleasePost.
     */
    private CommentInfo commentInfo;
    private String houseName;
    /**
     * SaveReply, message 99 and the "sentdiscuss" dialog set it. RequestNetwork's reply callbacks
     * read it when they update the reply's state.
     */
    private int currentDiscussPos;  //当前评论条目索引
    private String commentText; //发表评论的文本
    private Context context;
    /**
     * Sent only in the "comment" query; nothing in this class changes either value.
     */
    private int page = 1;  //第n页
    private int pageSize = 10; //每页条数
    private String uri;
    /**
     * Created per request in RequestNetwork and dismissed in its callbacks under the same `where`
     * check.
     */
    private Dialog loadingDialog;//数据加载框
    private AllComment_Info.AppDiscussVos appDiscussVos1, appDiscussVos2;
    /**
     * `comment_position` indexes `allcomment_list` and is handed to every adapter state update.
     * Both fields start at 0, which is the only row on the initial screen.
     */
    private int comment_position, reply_position;//评论的位置，回复的位置
    /**
     * Kept as a String because it is appended to request URLs. SaveReply runs Integer.parseInt on
     * it, so it must hold digits when a reply is sent.
     */
    private String commentId = "0"; //评论ID
    /**
     * "0" together with an empty name means the reply goes to the review itself; message 10 resets
     * both to that.
     */
    private String byDiscussUserId = "0"; //被回复人ID
    private String byDiscussRealName = "";//被回复人姓名
    /**
     * Read by message 98, which is posted 500 ms after onCreate.
     */
    private int inputMode;//0不弹出键盘，1直接弹出键盘
    private InputMethodManager inputManager;//软键盘管理类
    @ViewInject(R.id.linearLayoutt_sent)
    private RelativeLayout linearLayoutt_sent;//输入框整体布局
    /**
     * Set to true or false only while ReleasePost reads a picture list, then appended to the
     * upload URL.
     */
    private Boolean isExistImage;
    /**
     * Both counters are zeroed and recounted on every checkFailCount call.
     */
    private int send_reply_fail_count = 0;
    private int send_comment_fail_count = 0;
    private InternetUtils internetUtils;


    /**
     * Receives messages from AllCommentAdapter, keyed by `what`. The codes are 10 (reply to a
     * review), 14 (ask to delete), 13 (offer review resend), 98 (delayed keyboard open), 99
     * (resend one reply) and 12 (open images); 11 is ignored.
     */
    @SuppressLint("HandlerLeak")
    private android.os.Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The adapter passes its Bundle in `obj` here, while code 14 reads it with getData().
            if (msg.what == 10) {//弹出回复框
                Bundle bundle = (Bundle) msg.obj;
                comment_position = bundle.getInt("position");
                // Replies hang off the review's server id, so it is copied from the tapped row;
                // clearing the target below makes the reply go to the review, not to another
                // reply.
                commentId = "" + allcomment_list.get(comment_position).id; //获取楼盘点评ID
                byDiscussUserId = "0";
                byDiscussRealName = "";
                isShowCommentFrame();
            } else if (msg.what == 11) {
                // 此页面不处理
            } else if (msg.what == 14) {
                // Only opens the confirm dialog; the delete request is sent after the user
                // confirms.
                Bundle data = msg.getData();
                comment_position = data.getInt("position");
                commentId = "" + allcomment_list.get(comment_position).id;
                SendDialog("del", null);
            } else if (msg.what == 13) {//重发回复
                // `obj` holds a boxed Integer here; the cast unboxes it to the review's position.
                comment_position = (int) msg.obj;
                LogUtils.i("详情评论重发");
                SendDialog("sent", null);
            } else if (msg.what == 98) {
                // Opens the input only when the caller asked for it with inputMode 1.
                if (inputMode == 1) {
                    isShowCommentFrame();
                }
            } else if (msg.what == 99) {
                // Resends a failed reply with its stored text and target. The reply is marked
                // REQUEST first so the list shows it as pending, and RequestNetwork later sets
                // SUCCESS or FAIL at `currentDiscussPos`.
                Bundle bundle = (Bundle) msg.obj;
                int commentPos = bundle.getInt("commentPos");
                int discussPos = bundle.getInt("discussPos");
                currentDiscussPos = discussPos;
                AllComment_Info.AppDiscussVos appDiscussVos = allcomment_list.get(commentPos).appDiscussVos.get(discussPos);
                commentId = "" + appDiscussVos.commentId; //获取楼盘点评ID
                commentText = appDiscussVos.discuss;//详情界面回复内容
                byDiscussUserId = appDiscussVos.byDiscussUserId;
                adapter.updateReplyComment(currentDiscussPos, ReplyAdapter.ReplyState.REPLY_STATE_REQUEST, comment_position);
                adapter.notifyDataSetChanged();
                RequestNetwork("reply");
            } else if (msg.what == 12) {
                Bundle data = msg.getData();
                // Forwards the tapped picture index and the full-size URLs to imageBrower.
                imageBrower(data.getInt("position"), data.getStringArray("appCommentPicArtworks"));
            }
        }
    };

    /**
     * Listens only for "Details_Comment_Action", at the highest priority IntentFilter allows.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("Details_Comment_Action");
        // From API 33 the overload with RECEIVER_NOT_EXPORTED is used, so broadcasts from other
        // apps are not delivered; older releases lack that overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver, filter);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, which looks up the annotated views in
        // it.
        setContentView(R.layout.activity_allcomment);
        context = this;
        ViewUtils.inject(this);
        linearLayoutt_sent.setVisibility(View.VISIBLE);
        // Fetched here because isShowCommentFrame calls toggleSoftInput on `imm`, and message 98
        // or a broadcast can reach it.
        imm = (InputMethodManager) editText_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//输入框
        // The launching intent must carry extras with at least "where"; a null `where` would throw
        // at the equals calls below.
        bundle = getIntent().getExtras();
        houseId = bundle.getString("houseId");
        houseName = bundle.getString("houseName");
        inputMode = bundle.getInt("inputMode");
        where = bundle.getString("where");
        // Rows is an inner class of AllComment_Info, so an enclosing instance is needed to create
        // it.
        rows = new AllComment_Info().new Rows();
        commentInfo = new CommentInfo();
        registerMessageReceiver();
        if (where.equals("activity_detail_item8_comment")) {
            // Path from the house details screen: a stored review is copied field by field into a
            // Rows and marked SUCCESS, since it already exists on the server.
            appComments = (new_HouseDetailsInfo.Data.AppComments) bundle.getSerializable("raws");
            rows.appCommentPics = appComments.appCommentPics;
            rows.appCommentPicArtworks = appComments.appCommentPicArtworks;
            rows.appDiscussVos = new ArrayList<>();
            rows.appDiscussVos = appComments.appDiscussVos;
            rows.checkStatus = appComments.checkStatus;
            rows.commentType = appComments.commentType;
            rows.createDate = appComments.createDate;
            rows.discuss = appComments.discuss;
            rows.discussTotal = appComments.discussTotal;
            rows.id = appComments.id;
            rows.loginName = appComments.loginName;
            rows.objId = appComments.objId;
            rows.photo = appComments.photo;
            rows.realName = appComments.realName;
            rows.timeLag = appComments.timeLag;
            rows.userId = appComments.userId;
            // Takes the server id so replies written here attach to this review.
            commentId = appComments.id;
            rows.state = ReplyAdapter.ReplyState.REPLY_STATE_SUCCESS;//REQUEST表示请求中
        } else if (where.equals("PublishCommentActivity")) {
            // Path from the publish screen: the review is not on the server yet, so it gets id
            // "0", no replies and REQUEST state until ReleasePost returns.
            commentInfo = (CommentInfo) bundle.getSerializable("raws");
            if (commentInfo.listappCommentPic != null && !commentInfo.listappCommentPic.isEmpty()) {
                // Local picture paths are joined with ";". For example, "a.jpg;b.jpg" gives two
                // entries, used both as thumbnails and as full-size images.
                String[] pic = commentInfo.listappCommentPic.split(";");
                rows.appCommentPics = pic;
                rows.appCommentPicArtworks = pic;

            }
            rows.state = ReplyAdapter.ReplyState.REPLY_STATE_REQUEST;
            rows.appDiscussVos = new ArrayList<>();
            rows.checkStatus = commentInfo.checkStatus;
            rows.commentType = commentInfo.commentType;
            rows.createDate = commentInfo.createDate;
            rows.discuss = commentInfo.discuss;
            rows.discussTotal = "0";
            rows.id = "0";
            rows.loginName = commentInfo.loginName;
            rows.objId = commentInfo.objId;
            rows.photo = commentInfo.photo;
            rows.realName = commentInfo.realName;
            rows.timeLag = "";
            // The author is the signed-in user, read from the stored "id".
            rows.userId = SharedPreferencesUtil.getString(this, "id");
        } else {
            // Any other origin passes a ready Rows, so only its id is copied out.
            rows = (AllComment_Info.Rows) bundle.getSerializable("raws");
            commentId = rows.id;
        }
        // Replies that arrive without a state count as sent. Without this, checkFailCount and the
        // adapter would see null; `appDiscussVos` must be non-null here.
        for (int i = 0; i < rows.appDiscussVos.size(); i++) {
            if (rows.appDiscussVos.get(i).state == null)
                rows.appDiscussVos.get(i).state = ReplyAdapter.ReplyState.REPLY_STATE_SUCCESS;
        }
        // SetView and InitView need `rows` finished, and the adapter must exist before message 98
        // can open the input.
        SetView();
        InitView();
        handler.sendEmptyMessageDelayed(98, 500);
    }


    //判断当前点击的位置是否是EditText区域，不是的话，隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch-down outside the focused EditText, the keyboard is hidden and the send bar
        // stays visible; the event is then dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(v
                            .getWindowToken(), 0);
                    linearLayoutt_sent.setVisibility(View.VISIBLE);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * on-window rectangle. Example: a box at left 20, top 1000, 600 wide and 100 high. A touch at
     * (300, 1050) is inside, so false; one at (300, 900) gives true. Borders count as outside
     * because the comparisons are strict.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the helpers and the adapter around a list that holds only `rows`. The adapter gets
     * `handler`, so its taps come back as the Messages above.
     */
    private void InitView() {
        inputManager = (InputMethodManager) editText_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//输入框
        internetUtils = new InternetUtils(this);
        restResult = new RestResult();
        allcomment_list = new ArrayList<>();
        appComments = new new_HouseDetailsInfo.Data.AppComments();
        // This screen shows the plain list and hides the refresh layout, so no paging gestures are
        // offered.
        refreshLayout.setVisibility(View.GONE);
        MyListView_commentDetails.setVisibility(View.VISIBLE);
        allcomment_list.clear();
        allcomment_list.add(rows);
        appDiscussVos_list = new ArrayList<>();
        allComment_Info = new AllComment_Info();
        allComment_Info1 = new AllComment_Info();
        appDiscussVos1 = new AllComment_Info().new AppDiscussVos();
        adapter = new AllCommentAdapter(this, allcomment_list, handler, "CommentDetailsActivity");
        MyListView_commentDetails.setAdapter(adapter);
        // A review that has just been written is uploaded at once, and the result replaces the
        // local row.
        if (where.equals("PublishCommentActivity")) {
            ReleasePost(commentInfo);//首次请求更新数据
        }
    }

    private void SetView() {
        title_bar_leftback.setVisibility(View.VISIBLE);
        title_bar_centre2.setVisibility(View.VISIBLE);
        // The right-hand button is hidden, so the text set below is not shown.
        title_bar_right_cancel.setVisibility(View.GONE);
        title_bar_centre2.setText("点评详情");
        title_bar_right_cancel.setText("写点评");
    }

    /**
     * Only the back arrow and the send button have cases; clicks on the other two bound views fall
     * through the switch and do nothing.
     */
    @OnClick({R.id.title_bar_leftback, R.id.title_bar_right_cancel, R.id.textView_sent, R.id.linearLayoutt_sent})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_leftback:
                checkFailCount();
                break;
            case R.id.textView_sent://编辑评论回复
                // An empty stored "userEncrype" means nobody is signed in, so the login dialog
                // screen opens instead of sending.
                if (!SharedPreferencesUtil.getString(CommentDetailsActivity.this, "userEncrype").equals("")) {
                    commentText = editText_content.getText().toString().trim();
                    if (!commentText.isEmpty()) {
                        // SaveReply must run first. It adds the pending reply to the list and sets
                        // `currentDiscussPos`, which the request callbacks use. The text is
                        // cleared only after RequestNetwork has put it into the URL.
                        SaveReply();
                        RequestNetwork("reply");
                        KeyBoardUtils.closeKeybord(editText_content, CommentDetailsActivity.this);
                        editText_content.setText("");
                        commentText = "";
                    } else {
                        Toast.makeText(CommentDetailsActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startActivity(new Intent(CommentDetailsActivity.this, DialogLoginActivity.class));
                }
                break;
        }
    }


    /**
     * Counts replies that are FAIL or still REQUEST, and reviews that are FAIL. A review failure
     * wins: with a REQUEST reply under a SUCCESS review, the "resendreply" dialog opens, and with
     * nothing outstanding the screen closes.
     */
    private void checkFailCount() {
        send_reply_fail_count = 0;
        send_comment_fail_count = 0;
        for (AllComment_Info.Rows rows : allcomment_list) {
            for (AllComment_Info.AppDiscussVos appDiscussVos : rows.appDiscussVos) {
                if (appDiscussVos.state == ReplyAdapter.ReplyState.REPLY_STATE_FAIL || appDiscussVos.state == ReplyAdapter.ReplyState.REPLY_STATE_REQUEST) {
                    send_reply_fail_count++;
                }
            }
            if (rows.state == ReplyAdapter.ReplyState.REPLY_STATE_FAIL) {
                send_comment_fail_count++;
            }
        }
        if (send_comment_fail_count > 0) {
            SendDialog("resentcomment", null);
        } else if (send_reply_fail_count > 0) {
            SendDialog("resendreply", null);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerMessageReceiver in onCreate; leaving the receiver registered after
        // destroy would leak the activity.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }


    /**
     * The "action" extra selects what happens. Both branches set the reply target and open the
     * input, and the second also records the review and reply positions. Broadcasts this class
     * sends carry "comment_sent" or "comment_del", so neither branch runs for them.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i("详情页");
            if (intent.getExtras().get("action").equals("com.brarinor.fwapp.AllCommentActivity")) {
                commentId = intent.getExtras().get("commentId").toString();
                byDiscussUserId = intent.getExtras().get("byDiscussUserId").toString();
                byDiscussRealName = intent.getExtras().get("byDiscussRealName").toString();
                isShowCommentFrame();
            } else if (intent.getExtras().get("action").equals("Comment_Action")) {
                commentId = intent.getExtras().get("commentId").toString();
                byDiscussUserId = intent.getExtras().get("byDiscussUserId").toString();
                byDiscussRealName = intent.getExtras().get("byDiscussRealName").toString();
                LogUtils.i("传过来的：commentId" + commentId);
                LogUtils.i("传过来的：byDiscussUserId" + byDiscussUserId);
                LogUtils.i("传过来的：byDiscussRealName" + byDiscussRealName);
                // The cast needs "commentPos" and "discussPos" to be Integer extras; any other
                // type throws ClassCastException.
                comment_position = (int) intent.getExtras().get("commentPos");
                reply_position = (int) intent.getExtras().get("discussPos");
                isShowCommentFrame();
            }
        }

    }


    private InputMethodManager imm;

    /**
     * Focuses the box, requests the keyboard and shows either the reply target's name or the
     * generic hint. It then reads the window's soft input mode, not the keyboard itself, to choose
     * between hiding and toggling.
     */
    private void isShowCommentFrame() {
        editText_content.setFocusable(true);
        editText_content.setFocusableInTouchMode(true);
        editText_content.requestFocus();
        KeyBoardUtils.openKeybord(editText_content, CommentDetailsActivity.this);
        if (byDiscussRealName != null && !byDiscussRealName.equals("")) {
            editText_content.setHint("回复：" + byDiscussRealName);
        } else {
            editText_content.setHint("写评论");
        }
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            //软键盘已经显示，做隐藏 操作
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            //软键盘已经关闭，做显示 操作。
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 向网络请求数据
     */
    private void RequestNetwork(final String what) {
        // `what` picks the endpoint: "comment" reloads the page, "reply" sends `commentText`, and
        // "delete_comment" removes the review. Each is a GET whose query starts with a hash of a
        // fixed string, then the user key and push id.
        if (internetUtils.getNetConnect()) {
            // The test is on `where`, the screen's origin, not on `what`. A "comment" request gets
            // the "发表中…" dialog and any other gets the plain loading dialog.
            if (!where.equals("resendreply")) {//重发楼盘回复时，不显示加载框
                if (what.equals("comment")) {
                    loadingDialog = new ProgressDialog().reateLoadingDialogs(this, "发表中…");
                    loadingDialog.show();
                } else {
                    loadingDialog = new ProgressDialog().reateLoadingDialog(this);
                    loadingDialog.show();
                }
            }
            if (what.equals("comment")) {//点评
                // Parameters are joined straight onto the base address. The reply text below is
                // percent-encoded before it goes into the query.
                uri = IP.getAppComments + MD5Utils.md5("fwapp")
                        + "&userEncrypt=" + SharedPreferencesUtil.getString(CommentDetailsActivity.this, "userEncrype")
                        + "&userPushToken=" + AppUtils.getJpushID(this)
                        + "&houseId=" + houseId + "&page=" + page + "&pagesize=" + pageSize;
            } else if (what.equals("reply")) {//回复
                // Reads the shared fields `commentId`, `commentText` and `byDiscussUserId`, so
                // each caller sets them before calling.
                uri = IP.saveDiscuss + MD5Utils.md5("fwapp")
                        + "&userEncrypt=" + SharedPreferencesUtil.getString(CommentDetailsActivity.this, "userEncrype")
                        + "&userPushToken=" + AppUtils.getJpushID(this)
                        + "&commentId=" + commentId + "&discuss=" + Uri.encode(commentText) + "&byDiscussUserId=" + byDiscussUserId;
            } else if (what.equals("delete_comment")) {//删除点评
                // The review's id goes in as `objId`, with type "comment" to say which kind of
                // item to delete.
                uri = IP.deleteDiscussOrComment + MD5Utils.md5("fwapp")
                        + "&userEncrypt=" + SharedPreferencesUtil.getString(CommentDetailsActivity.this, "userEncrype")
                        + "&userPushToken=" + AppUtils.getJpushID(this)
                        + "&objId=" + commentId + "&type=comment";
            }
            LogUtils.i("点评的url:" + uri);

            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // A failed reply is marked FAIL at `currentDiscussPos`, so the list offers a
                    // resend through message 99 and checkFailCount counts it on exit.
                    if (what.equals("reply")) {
                        AppUtils.makeToast(context, 2, false).show();
                        LogUtils.i("请求失败 =" + currentDiscussPos);
                        adapter.updateReplyComment(currentDiscussPos, ReplyAdapter.ReplyState.REPLY_STATE_FAIL, comment_position);
                        adapter.notifyDataSetChanged();
                    }
                    if (!where.equals("resendreply")) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    String result = arg0.result;
                    if (!where.equals("resendreply")) {
                        loadingDialog.dismiss();
                    }
                    // A code of 10000 replaces the shown reviews with the returned page and marks
                    // every returned reply SUCCESS, since the server already holds them.
                    if (what.equals("comment")) {
                        allComment_Info = JsonUtils.getAllCommentJSON(CommentDetailsActivity.this, allComment_Info, result);
                        if (allComment_Info.result == 10000) {

                            appDiscussVos_list.clear();
                            allcomment_list.clear();
                            if (allComment_Info.data.rows != null && !allComment_Info.data.rows.equals("[]")) {

                                for (int i = 0; i < allComment_Info.data.rows.size(); i++) {
                                    for (int j = 0; j < allComment_Info.data.rows.get(i).appDiscussVos.size(); j++) {
                                        appDiscussVos1 = allComment_Info.data.rows.get(i).appDiscussVos.get(j);
                                        appDiscussVos1.state = ReplyAdapter.ReplyState.REPLY_STATE_SUCCESS;
                                        appDiscussVos_list.add(appDiscussVos1);
                                    }
                                    allcomment_list.add(allComment_Info.data.rows.get(i));
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(CommentDetailsActivity.this, restResult.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (what.equals("reply")) {
                        // On success, other screens are told through "comment_sent" with the
                        // review id. The reply row becomes SUCCESS with check state "UNTREATED",
                        // and an analytics event records the house and the reply target.
                        restResult = JsonUtils.getDelMessage(CommentDetailsActivity.this, restResult, result);
                        if (restResult.getResult() == 10000) {
                            AppUtils.makeToast(context, 2, true).show();
                            Intent it = new Intent("Details_Comment_Action");
                            it.putExtra("action", "comment_sent");
                            it.putExtra("commentId", commentId);
                            sendBroadcast(it);
                            adapter.updateReplyComment(currentDiscussPos, ReplyAdapter.ReplyState.REPLY_STATE_SUCCESS, comment_position);
                            adapter.updateReplyCheckState(currentDiscussPos, "UNTREATED", comment_position);
                            adapter.notifyDataSetChanged();
                            MobBuildingFollowUpInteractStatisticsAgent(houseName, byDiscussRealName);
                        } else {
                            AppUtils.makeToast(context, 2, false).show();
                        }
                    } else if (what.equals("delete_comment")) {
                        restResult = JsonUtils.getDelMessage(CommentDetailsActivity.this, restResult, result);
                        if (restResult.getResult() == 10000) {
                            // After a delete, a "comment_del" broadcast goes out and the screen
                            // closes, since its only review is gone.
                            Intent it = new Intent("Details_Comment_Action");
                            it.putExtra("action", "comment_del");
                            sendBroadcast(it);
                            Toast.makeText(CommentDetailsActivity.this, restResult.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                            finish();

                        } else {
                            Toast.makeText(CommentDetailsActivity.this, restResult.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            });
        } else {
            // With no connection, a reply is marked FAIL at once without any request; other kinds
            // only show the toast.
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
            if (what.equals("reply")) {
                AppUtils.makeToast(context, 2, false).show();
                adapter.updateReplyComment(currentDiscussPos, ReplyAdapter.ReplyState.REPLY_STATE_FAIL, comment_position);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 楼盘详情发表新评论，并刷新界面
     */
    public void ReleasePost(final CommentInfo commentInfo) {
        // Uploads a new review as a multipart POST with a 15-second timeout, while a spinning
        // image runs. The response is parsed as a comment page, and its first row becomes the
        // shown review.
        if (internetUtils.getNetConnect()) {
            loading_img.setVisibility(View.VISIBLE);
            Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
            loading_img.startAnimation(loadAnimation);
            if (commentInfo != null) {
                RequestParams params = new RequestParams();
                params.addBodyParameter("discuss", commentInfo.discuss);
                if (commentInfo.listappCommentPic != null) {
                    if (!commentInfo.listappCommentPic.isEmpty()) {
                        isExistImage = true;
                        // Parts are named by the path's position in the list, and missing files
                        // are skipped. With "a;b;c" and b missing, the parts are image1 and
                        // image3.
                        String[] split = commentInfo.listappCommentPic.split(";");
                        for (int i = 0; i < split.length; i++) {

                            try {
                                LogUtils.d("图片路径" + i + "=" + split[i]);
                                File file = new File(split[i]);
                                if (file.exists()) {
                                    params.addBodyParameter("image" + (i + 1), file);
                                }
                            } catch (Exception e) {

                            }
                        }
                    } else
                        isExistImage = false;
                }


                String uri = IP.saveComment + MD5Utils.md5("fwapp") + "&userEncrypt=" + SharedPreferencesUtil.getString(this, "userEncrype") + "&userPushToken=" + AppUtils.getJpushID(this) + "&objId=" + commentInfo.objId + "&commentType=" + commentInfo.commentType + "&isExistImage=" + isExistImage;
                LogUtils.i("发表评论：" + uri);
                HttpUtils httpUtils = new HttpUtils(15 * 1000);
                httpUtils.configResponseTextCharset("utf-8");
                httpUtils.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        loading_img.clearAnimation();
                        loading_img.setVisibility(View.GONE);
                        LogUtils.i("发表点评的结果集：" + arg0.result);
                        allComment_Info1 = JsonUtils.getAllCommentJSON(CommentDetailsActivity.this, allComment_Info1, arg0.result);
                        if (allComment_Info1.result == 10000) {
                            // Taking the saved review's id lets later replies target it instead of
                            // the placeholder "0".
                            commentId = allComment_Info1.data.rows.get(0).id;
                            allcomment_list.clear();
                            allcomment_list.add(allComment_Info1.data.rows.get(0));                  //更新最新数据
                            Intent intent = new Intent("Details_Comment_Action");
                            intent.putExtra("action", "comment_sent");
                            sendBroadcast(intent);
                            // The state is set on the new row before isEdit reads index 0, so the
                            // input is re-enabled.
                            allcomment_list.get(0).state = ReplyAdapter.ReplyState.REPLY_STATE_SUCCESS;
                            isEdit();
                            adapter.updateCommentState(ReplyAdapter.ReplyState.REPLY_STATE_SUCCESS, comment_position);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(CommentDetailsActivity.this, allComment_Info1.msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        loading_img.clearAnimation();
                        loading_img.setVisibility(View.GONE);
                        // Marks the review FAIL and disables input, so no reply can be written
                        // under an unsaved review. A resend comes through message 13 or the exit
                        // dialog.
                        allcomment_list.get(0).state = ReplyAdapter.ReplyState.REPLY_STATE_FAIL;
                        isEdit();
                        adapter.updateCommentState(ReplyAdapter.ReplyState.REPLY_STATE_FAIL, comment_position);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(CommentDetailsActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            // With no connection, the review is marked failed the same way, without any request
            // being sent.
            allcomment_list.get(0).state = ReplyAdapter.ReplyState.REPLY_STATE_FAIL;
            isEdit();
            adapter.updateCommentState(ReplyAdapter.ReplyState.REPLY_STATE_FAIL, comment_position);
            adapter.notifyDataSetChanged();
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only FAIL disables the input; REQUEST and SUCCESS leave it usable.
     */
    private void isEdit() {
        if (allcomment_list.get(0).state == ReplyAdapter.ReplyState.REPLY_STATE_FAIL) {
            editText_content.setEnabled(false);
            textView_sent.setEnabled(false);
        } else {
            editText_content.setEnabled(true);
            textView_sent.setEnabled(true);
        }
    }

    /**
     * Builds the local copy of a reply before it is sent. The sender name is the stored real name,
     * or the login name when that is empty. The adapter stores it under the review at
     * `comment_position` and returns its index, which becomes `currentDiscussPos`.
     */
    private void SaveReply() {
        String name;
        String realName = SharedPreferencesUtil.getString(this, "realName");
        if (realName.equals(""))
            name = SharedPreferencesUtil.getString(this, "loginName");
        else
            name = realName;
        appDiscussVos2 = new AllComment_Info().new AppDiscussVos();
        appDiscussVos2.createDate = System.currentTimeMillis();
        // parseInt throws NumberFormatException unless `commentId` and the stored "id" are both
        // decimal integers.
        appDiscussVos2.commentId = Integer.parseInt(commentId);
        appDiscussVos2.discussRealName = name;
        appDiscussVos2.byDiscussRealName = byDiscussRealName;
        appDiscussVos2.discuss = commentText;
        appDiscussVos2.byDiscussUserId = byDiscussUserId;
        appDiscussVos2.discussUserId = Integer.parseInt(SharedPreferencesUtil.getString(this, "id"));
        currentDiscussPos = adapter.getReplyComment(appDiscussVos2, comment_position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a small confirm dialog. `view1` always gives up, and `view2` runs the action named by
     * `type`: resend the review, delete it, resend one reply, or just close.
     */
    public void SendDialog(final String type, final Bundle bundle) {
        final AlertDialog dlg = new AlertDialog.Builder(this)
                .create();
        dlg.show();
        Window window = dlg.getWindow();
        View view = View.inflate(this, R.layout.dialog_delrecord, null);
        TextView textView_msg = (TextView) view.findViewById(R.id.textview_msg);
        // The 280 × 120 dp size is converted to pixels for the current screen density.
        window.setLayout(DensityUtil.dip2px(this, 280), DensityUtil.dip2px(this, 120));
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        TextView view1 = (TextView) window.findViewById(R.id.textview_confirm);
        view1.setTextColor(getResources().getColor(R.color.yellow_1));
        TextView view2 = (TextView) window.findViewById(R.id.textview_cancel);
        view2.setTextColor(getResources().getColor(R.color.yellow_1));
        if (type.equals("sent")) {
            textView_msg.setText("发表点评失败，是否重发?");
            view1.setText("放弃");
            view2.setText("重新发表");
        } else if (type.equals("resentcomment")) {
            textView_msg.setText("发表点评失败，是否重发?");
            view1.setText("放弃");
            view2.setText("重新发表");
        } else if (type.equals("del")) {
            textView_msg.setText("确定删除该条点评吗？");
            view1.setText("放弃");
            view2.setText("确定删除");
        } else if (type.equals("sentdiscuss")) {
            textView_msg.setText("发表评论失败，是否重发?");
            view1.setText("放弃");
            view2.setText("重新评论");
        } else if (type.equals("resendreply")) {
            textView_msg.setText("发表评论失败，是否重发?");
            view1.setText("放弃");
            view2.setText("重新评论");
        }

        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
                // Giving up in either of the back-press dialogs also closes the screen; for the
                // other types only the dialog closes.
                if (type.equals("resentcomment") || type.equals("resendreply")) {
                    finish();
                }
            }
        });
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("sent")) {//重发
                    // The row shows as not failed while ReleasePost runs, and its callbacks then
                    // set SUCCESS or FAIL.
                    adapter.updateCommentState(ReplyAdapter.ReplyState.REPLY_STATE_SUCCESS, comment_position);
                    adapter.notifyDataSetChanged();
                    ReleasePost(commentInfo);
                    dlg.cancel();
                } else if (type.equals("resentcomment")) {//重发
                    adapter.updateCommentState(ReplyAdapter.ReplyState.REPLY_STATE_SUCCESS, comment_position);
                    adapter.notifyDataSetChanged();
                    ReleasePost(commentInfo);
                    dlg.cancel();
                } else if (type.equals("del")) {//删除
                    RequestNetwork("delete_comment");
                    dlg.cancel();
                } else if (type.equals("sentdiscuss")) {//重发
                    // This branch needs a Bundle carrying "commentPos" and "discussPos".
                    int commentPos = bundle.getInt("commentPos");
                    int discussPos = bundle.getInt("discussPos");
                    currentDiscussPos = discussPos;
                    AllComment_Info.AppDiscussVos appDiscussVos = allcomment_list.get(commentPos).appDiscussVos.get(discussPos);
                    commentId = "" + appDiscussVos.commentId; //获取楼盘点评ID
                    commentText = appDiscussVos.discuss;
                    byDiscussUserId = appDiscussVos.byDiscussUserId;
                    RequestNetwork("reply");
                    dlg.cancel();
                } else if (type.equals("resendreply")) {//重发
                    dlg.cancel();
                } else if (type.equals("resend") || type.equals("exit")) {
                    dlg.cancel();
                    CommentDetailsActivity.this.finish();
                }

            }
        });

    }


    //图片查看器
    private void imageBrower(int position, String[] urls1) {
        // ImagePagerActivity gets all picture URLs and the index to start at.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls1);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // checkFailCount may show a resend dialog or finish; the key event is still passed on to
        // the default handling afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkFailCount();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /*
   楼盘跟进互动统计
    */
    private void MobBuildingFollowUpInteractStatisticsAgent(String buildingName, String UserName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("houseName", buildingName);
        map.put("byDiscussRealName", UserName);
        MobclickAgent.onEvent(this, "buildingFollowUp_interact", map);
    }

}
