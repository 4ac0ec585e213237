/*
 * Shows a paged list of comments for one house, fetched by HTTP GET, and lets a logged-in user
 * reply to a comment or to another reply from a bottom input bar. The adapter posts messages to
 * the handler (what 10, 11, 12 and 99), and a broadcast receiver handles "Details_Comment_Action";
 * both set shared target fields (commentId, byDiscussUserId, appDiscussId, comment_position,
 * reply_position) that SaveReply and RequestNetwork read later, so those fields must be set before
 * a send. A new reply is inserted locally in the request state first, and the server response then
 * moves it to success or fail. Failed replies are cached by comment id across a refresh and
 * re-appended. Leaving the screen checks for failed or pending replies and asks before finishing.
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
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.AllCommentAdapter;
import com.brarinor.fwapp.adapter.ReplyAdapter.ReplyState;
import com.brarinor.fwapp.bean.AllComment_Info;
import com.brarinor.fwapp.bean.AllComment_Info.AppDiscussVos;
import com.brarinor.fwapp.bean.AllComment_Info.Rows;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.RefreshLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for pull-to-refresh, load-more and layout changes; the layout callback scrolls the list
 * when the soft keyboard opens.
 */
public class AllCommentActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnLayoutChangeListener {
    private Context context;
    /**
     * houseId comes from the launching intent and goes into every list request and into the
     * screens started from here; uri is rebuilt on each request.
     */
    private String houseId,uri;
    private InternetUtils internetUtils;
    private RestResult restResult;
    private AllComment_Info allComment_Info;
    private AllCommentAdapter adapter;
    /**
     * Backing list handed to the adapter in InitView. It is cleared and refilled in place on
     * refresh, so the adapter keeps the same reference.
     */
    private List<AllComment_Info.Rows> allcomment_list;
    private List<AllComment_Info.AppDiscussVos> appDiscussVos_list;
    /**
     * appDiscussVos2 holds the most recent reply built by SaveReply.
     */
    private AllComment_Info.AppDiscussVos appDiscussVos1,appDiscussVos2;
    private Dialog loadingDialog;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout refreshLayout;
    @ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;
    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre2;
    @ViewInject(R.id.title_bar_right_cancel)
    private TextView title_bar_right_cancel;
    @ViewInject(R.id.editText_content)
    private EditText editText_content;
    @ViewInject(R.id.textView_sent)
    private TextView textView_sent;
    @ViewInject(R.id.linearLayoutt_sent)
    private RelativeLayout linearLayoutt_sent;
    @ViewInject(R.id.title)
    private View title;
    /**
     * The current reply target. SaveReply runs Integer.parseInt on commentId and appDiscussId, so
     * both must hold numeric strings before a send. appDiscussId starts null and is only filled by
     * the what 10 or 99 messages, the resend dialog or the Comment_Action broadcast.
     * byDiscussRealName only sets the input hint and the local reply's display name.
     */
    private String commentId = "0",commentText,byDiscussUserId,byDiscussRealName,del_commentId,appDiscussId;
    /**
     * page always holds the next page to request: onRefresh and onLoad each increment it after
     * building the request.
     */
    private int page = 1, pageSize = 10,comment_position;
    private MessageReceiver mMessageReceiver;
    /**
     * Tag passed to the adapter and to the details screen to identify this screen.
     */
    private String where = "AllCommentActivity";
    /**
     * Row heights supplied with a reply request; onLayoutChange uses them to scroll the target row
     * above the input bar.
     */
    private int discussViewHeight,commentViewHeight;
    public int screenHeight;
    /**
     * reply_position is the reply's index inside the comment's appDiscussVos list. send_fail_count
     * is recomputed by each checkFailCount call.
     */
    private int offset = -1,reply_position,send_fail_count = 0;
    /**
     * Snapshot of comment id to reply list, taken on refresh before the list is cleared, so failed
     * replies can be re-attached to the freshly loaded rows.
     */
    private Map<String,List<AllComment_Info.AppDiscussVos>> map;
    /**
     * Set just before this screen sends its own broadcast, so the receiver skips that one delivery
     * and does not refresh twice.
     */
    private boolean fromMyself;//是不是本地操作的才触发广播
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // Reply to the comment itself: there is no parent reply, so byDiscussUserId and
            // appDiscussId are "0". Zero offset and discussViewHeight make onLayoutChange line up
            // only the comment row.
            if(msg.what == 10){//回复按钮
                Bundle bundle=(Bundle)msg.obj;
                comment_position =  bundle.getInt("commentPos");
                commentViewHeight = bundle.getInt("commentViewHeight");
                LogUtils.i("comment_position:"+comment_position);
                LogUtils.i("allcomment_list的第几个:"+allcomment_list.get(comment_position).id);
                commentId = allcomment_list.get(comment_position).id+"";
                byDiscussUserId = "0";
                byDiscussRealName = "";
                discussViewHeight = 0;
                appDiscussId = "0";
                offset = 0;
                isShowCommentFrame();

            }else if(msg.what == 11){//评论按钮
                // obj is an Integer position here. If the input bar is open, this tap only closes
                // it instead of opening the details screen.
                comment_position = (Integer) msg.obj;
                if(linearLayoutt_sent.getVisibility() == View.VISIBLE){
                    linearLayoutt_sent.setVisibility(View.GONE);
                    onFocusChange(false);
                }else{
                    Intent intent = new Intent(AllCommentActivity.this,CommentDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    // A null state is defaulted to success before the row is serialized, so the
                    // details screen always gets a state.
                    if(allcomment_list.get(comment_position).state == null){
                        allcomment_list.get(comment_position).state = ReplyState.REPLY_STATE_SUCCESS;
                    }
                    bundle.putSerializable("raws",(Serializable) allcomment_list.get(comment_position));
                    bundle.putString("where",where);
                    bundle.putString("houseId",houseId);
                    bundle.putInt("inputMode",0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }else if(msg.what == 12){//图片放大
                // When the input bar is open, the first tap on an image only closes the bar.
                if(linearLayoutt_sent.getVisibility() == View.VISIBLE){
                    linearLayoutt_sent.setVisibility(View.GONE);
                    onFocusChange(false);
                }else{
                    Bundle bundle=msg.getData();
                    final int position =  bundle.getInt("position"); //点击的第几个，从0开始
                    final String[] CommentPicArtworks = bundle.getStringArray("appCommentPicArtworks"); //所有浏览图片地址
                    imageBrower(position,CommentPicArtworks);//点击图片放大
                }

            }else if(msg.what == 99){//重新评论
                // Resends a failed reply. The target fields are reloaded from the stored reply,
                // the row is marked as requesting, and "resendreply" keeps the loading dialog
                // hidden.
                Bundle bundle=(Bundle)msg.obj;
                int commentPos =  bundle.getInt("commentPos");
                int discussPos = bundle.getInt("discussPos");
                reply_position = discussPos;
                comment_position = commentPos;
                AppDiscussVos appDiscussVos = allcomment_list.get(commentPos).appDiscussVos.get(discussPos);
                commentId = appDiscussVos.commentId+"";
                commentText = appDiscussVos.discuss;
                byDiscussUserId =appDiscussVos.byDiscussUserId;
                appDiscussId = appDiscussVos.id+"";
                adapter.updateReplyComment(reply_position,ReplyState.REPLY_STATE_REQUEST,comment_position);
                adapter.notifyDataSetChanged();
                RequestNetwork("reply","resendreply");
            }
        }
    };

    /**
     * Priority 1000 is set on the filter. The receiver is registered in onCreate and unregistered
     * in onDestroy.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("Details_Comment_Action");
        registerReceiver(mMessageReceiver, filter);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allcomment);
        context = this;
        houseId = getIntent().getStringExtra("houseId");
        screenHeight = ScreenUtil.getScreenHeight(context);
        registerMessageReceiver();
        ViewUtils.inject(this);
        SetView();
        InitView();
    }

    /**
     * Builds the empty list and adapter, then loads page 1 only when a connection exists. With no
     * connection the list stays empty until the user pulls to refresh.
     */
    private void InitView(){
        internetUtils = new InternetUtils(this);
        restResult = new RestResult();
        allcomment_list = new ArrayList<AllComment_Info.Rows>();
        appDiscussVos_list = new ArrayList<AllComment_Info.AppDiscussVos>();
        allComment_Info = new AllComment_Info();
        appDiscussVos1 = new AllComment_Info().new AppDiscussVos();
        map = new HashMap<>();
        loadingDialog = (new ProgressDialog()).reateLoadingDialog(this);
        refreshLayout.setColorScheme(R.color.red,R.color.red,R.color.yellow,R.color.black);
        adapter = new AllCommentAdapter(this, allcomment_list, handler, where);
        refreshLayout.setAdapter(adapter);
        if(internetUtils.getNetConnect()) {
            // The Thread is used only as a Runnable. post runs its run() later on the UI thread
            // after layout and never starts a new thread.
            refreshLayout.post(new Thread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    onRefresh();
                }
            }));
        }
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.addOnLayoutChangeListener(this);
    }

    /**
     * Makes the three title-bar views visible and sets the title and "write review" texts.
     */
    private void SetView(){
        title_bar_leftback.setVisibility(View.VISIBLE);
        title_bar_centre2.setVisibility(View.VISIBLE);
        title_bar_right_cancel.setVisibility(View.VISIBLE);

        title_bar_centre2.setText("所有点评");
        title_bar_right_cancel.setText("写点评");
    }

    @OnClick({R.id.title_bar_right_cancel,R.id.title_bar_leftback,R.id.title_bar_centre,R.id.textView_sent})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.title_bar_right_cancel:
                // A user counts as logged in when the "userEncrype" preference is non-empty.
                // Otherwise the login dialog screen opens.
                if(!SharedPreferencesUtil.getString(this,"userEncrype").equals("")) {
                    Intent intent = new Intent(this, PublishCommentActivity.class);
                    intent.putExtra("houseId", houseId);
                    startActivity(intent);
                }else{//未登陆
                    Intent intent = new Intent(this,DialogLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.title_bar_leftback:
                // Same handling as the hardware back key in onKeyDown: close the input bar first,
                // otherwise check for unsent replies.
                if(linearLayoutt_sent.getVisibility() == View.VISIBLE){
                    linearLayoutt_sent.setVisibility(View.GONE);
                }else if(linearLayoutt_sent.getVisibility() == View.GONE){
                    checkFailCount();
                }
                break;
            case R.id.textView_sent:
                // SaveReply must run before RequestNetwork: it inserts the local reply and sets
                // reply_position, which the response callback uses. commentText is cleared only
                // after both have read it.
                if(!SharedPreferencesUtil.getString(this,"userEncrype").equals("")) {
                    commentText = editText_content.getText().toString().trim();
                    if (commentText.isEmpty()) {
                        Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        SaveReply();
                        RequestNetwork("reply","");
                        linearLayoutt_sent.setVisibility(View.GONE);
                        onFocusChange(false);
                        editText_content.setText("");
                        commentText = "";

                    }
                }else{//未登陆
                    Intent intent = new Intent(this,DialogLoginActivity.class);
                    startActivity(intent);
                }
                break;

        }
    }

    /**
     * Unregisters the receiver from onCreate and dismisses the loading dialog.
     */
    protected void onDestroy() {
        unregisterReceiver(mMessageReceiver);
        loadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Requests the current page, then advances it. For example, after a refresh page is 2, so
     * onLoad asks for page 2 and leaves page at 3. The increment runs before the asynchronous
     * response arrives.
     */
    public void onLoad() {
        RequestNetwork("comment","onLoad");
        page = page+1;
    }

    //下拉刷新列表
    public void onRefresh() {
        // Resets to page 1, requests it, then sets page to 2 so the next onLoad continues from
        // there.
        page = 1;
        RequestNetwork("comment","onRefresh");
        page = page+1;
    }

    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * Toggles the input bar. On opening, it focuses the EditText, raises the keyboard and shows
     * "Reply: name" as the hint when a reply target name is set, or the plain comment hint
     * otherwise.
     */
    private void isShowCommentFrame() {
        InputMethodManager imm = (InputMethodManager) editText_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (linearLayoutt_sent.getVisibility() == View.GONE) {
            linearLayoutt_sent.setVisibility(View.VISIBLE);
            editText_content.setFocusable(true);
            editText_content.setFocusableInTouchMode(true);
            editText_content.requestFocus();
            onFocusChange(true);
            if(byDiscussRealName == null || byDiscussRealName.equals("")){
                editText_content.setHint("写评论");
            }else{
                editText_content.setHint("回复：" + byDiscussRealName);
            }
            LogUtils.i("点击评论显示");
        } else if (linearLayoutt_sent.getVisibility() == View.VISIBLE) {
            LogUtils.i("点击评论");
            linearLayoutt_sent.setVisibility(View.GONE);
            onFocusChange(false);
        }
    }

    /**
     * what picks the endpoint: "comment" for the list, "reply" to save a reply. where tags the
     * caller ("onRefresh", "onLoad", "resendreply" or ""), which controls the loading dialog and
     * how the list is merged. With no connection, a reply is marked failed right away.
     */
    private void RequestNetwork(final String what,final String where){
        if(internetUtils.getNetConnect()){
            if(!where.equals("resendreply")){
                loadingDialog.show();
            }
            if(what.equals("comment")){
                // Built from the fields at call time, so page must already hold the page to fetch.
                uri = IP.getAppComments + MD5Utils.md5("fwapp") + "&userEncrypt=" + SharedPreferencesUtil.getString(this, "userEncrype") + "&userPushToken=" + AppUtils.getJpushID(this) + "&objId=" + houseId + "&page=" + page + "&pagesize=" + pageSize;
            }else if(what.equals("reply")){
                // Only the reply text is URL-encoded. The id fields are appended as they are.
                uri = IP.saveDiscuss + MD5Utils.md5("fwapp") + "&userEncrypt=" + SharedPreferencesUtil.getString(this, "userEncrype") + "&userPushToken=" + AppUtils.getJpushID(this) + "&commentId=" + commentId + "&discuss=" + encodeParam(commentText) + "&byDiscussUserId=" + byDiscussUserId + "&appDiscussId=" + appDiscussId;
            }
            // 不记录用户凭证
            LogUtils.i("点评的url:" + (uri == null ? null : uri.split("&userEncrypt=")[0]));
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // reply_position and comment_position are read when the callback fires, not
                    // when the request was sent.
                    if(what.equals("reply")){//回复
                        AppUtils.makeToast(context,2,false).show();
                        LogUtils.i("请求失败 ="+reply_position);
                        adapter.updateReplyComment(reply_position,ReplyState.REPLY_STATE_FAIL,comment_position);
                        adapter.notifyDataSetChanged();
                    }
                    // Stops whichever spinner started this list request.
                    if(what.equals("comment")){
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (refreshLayout.isLoading()) {
                            refreshLayout.setLoading(false);
                        }
                    }
                    if(!where.equals("resendreply")){
                        loadingDialog.hide();
                    }
                }
                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    String data = arg0.result;
                    if(!where.equals("resendreply")){
                        loadingDialog.hide();
                    }

                    if(what.equals("comment")){
                        // A raw text check for result 10000 happens before parsing. On a refresh
                        // it snapshots the current reply lists into map. A pending del_commentId
                        // is removed right after the first entry is put, then cleared.
                        int start = data.indexOf("\"result\":10000");
                        if(start >= 0) {
                            if(where.equals("onRefresh")){
                                if(allcomment_list != null){
                                    map.clear();
                                    for(int i = 0 ;i<allcomment_list.size();i++) {//循环
                                        map.put(allcomment_list.get(i).id,allcomment_list.get(i).appDiscussVos);
                                        if(del_commentId != null ) {//不为空，相同的key存储在hashmap里，说明删除失败
                                            map.remove(del_commentId);
                                            del_commentId = null;
                                        }
                                    }
                                }
                            }
                        }
                        // Parses into the reused allComment_Info. The lists change only if the
                        // parsed result is 10000.
                        allComment_Info = JsonUtils.getAllCommentJSON(AllCommentActivity.this, allComment_Info,data);
                        if(allComment_Info.result==10000){
                            if(where.equals("onRefresh")){
                                // A refresh replaces the data, so both lists are emptied in place
                                // before page 1 is appended. A load-more appends to the existing
                                // rows.
                                appDiscussVos_list.clear();
                                allcomment_list.clear();
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }
                            }else if(where.equals("onLoad")) {
                                if (refreshLayout.isLoading()) {
                                    refreshLayout.setLoading(false);
                                }
                            }

                            if (allComment_Info.data.rows != null && !allComment_Info.data.rows.equals("[]")) {
                                for(int i=0;i<allComment_Info.data.rows.size();i++) {
                                    // Every reply from the server, and each row that has at least
                                    // one reply, is marked as successfully sent.
                                    for (int j = 0; j < allComment_Info.data.rows.get(i).appDiscussVos.size(); j++) {
                                        allComment_Info.data.rows.get(i).appDiscussVos.get(j).state = ReplyState.REPLY_STATE_SUCCESS;
                                        appDiscussVos1 = allComment_Info.data.rows.get(i).appDiscussVos.get(j);
                                        allComment_Info.data.rows.get(i).state = ReplyState.REPLY_STATE_SUCCESS;
                                    }
                                    // Re-attaches cached failed replies to the same comment id and
                                    // expands that row. For example, if comment 42 had 3 server
                                    // replies plus 1 failed local reply, the refreshed row shows
                                    // the 3 server replies followed by the failed one.
                                    if(map != null && !map.isEmpty() && map.get(allComment_Info.data.rows.get(i).id) != null) {
                                        for (int j = 0; j < map.get(allComment_Info.data.rows.get(i).id).size(); j++) {//触发再次点评或者只有1条数据并且加载失败先把那个再次点评加进list里
                                            if (map.get(allComment_Info.data.rows.get(i).id).get(j).state == ReplyState.REPLY_STATE_FAIL) {//如果缓存的序列是失败状态，则再添加到allComment_Info
                                                allComment_Info.data.rows.get(i).appDiscussVos.add(map.get(allComment_Info.data.rows.get(i).id).get(j));
                                                allComment_Info.data.rows.get(i).isShowMoreReply = true;
                                            }
                                        }
                                    }
                                    allcomment_list.add(allComment_Info.data.rows.get(i));
                                }
                            }
                            // Passes the loaded row count and the server total to refreshLayout.
                            refreshLayout.setResultSize(allcomment_list.size(),allComment_Info.data.total);
                            adapter.notifyDataSetChanged();
                        }
                    }else if(what.equals("reply")){
                        // A result of 10000 means the reply was saved. The local reply becomes
                        // success and "UNTREATED", and other screens are told through the
                        // broadcast.
                        restResult = JsonUtils.getDelMessage(AllCommentActivity.this,restResult,data);
                        if(restResult.getResult() == 10000){//返回10000说明回复成功
                            AppUtils.makeToast(context,2,true).show();
                            adapter.updateReplyComment(reply_position,ReplyState.REPLY_STATE_SUCCESS,comment_position);
                            adapter.updateReplyCheckState(reply_position,"UNTREATED",comment_position);
                            // Must be set before sendBroadcast so this screen's own receiver
                            // ignores the broadcast it is about to get.
                            fromMyself = true;
                            Intent intent = new Intent("Details_Comment_Action");
                            intent.putExtra("action","comment_sent");
                            sendBroadcast(intent);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }else{
            // Offline: a reply is shown as failed at once, so it can be resent later or counted by
            // checkFailCount.
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
            if(what.equals("reply")){//回复
                AppUtils.makeToast(context,2,false).show();
                adapter.updateReplyComment(reply_position,ReplyState.REPLY_STATE_FAIL,comment_position);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Encodes as UTF-8 form data, for example "a b" becomes "a+b". A null input returns null,
     * which string concatenation writes as "null". The catch falls back to the raw text.
     */
    private static String encodeParam(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * 将评论内容存储到本地
     */
    private void SaveReply(){
        // Uses realName when it is set, otherwise loginName. The stored "id" is parsed with
        // Integer.parseInt, so it must be numeric.
        String realName = SharedPreferencesUtil.getString(this,"realName");
        String uid = SharedPreferencesUtil.getString(this,"id");
        if(realName.equals("")){
            realName = SharedPreferencesUtil.getString(this,"loginName");
        }
        // Builds the local reply in the request state. adapter.getReplyComment inserts it under
        // comment_position and returns its index, which the response callback later uses to update
        // it.
        appDiscussVos2 = new AllComment_Info().new AppDiscussVos();
        appDiscussVos2.createDate = System.currentTimeMillis();
        appDiscussVos2.commentId = Integer.parseInt(commentId);
        appDiscussVos2.discussRealName = realName;
        appDiscussVos2.byDiscussRealName = byDiscussRealName;
        appDiscussVos2.discuss = commentText;
        appDiscussVos2.byDiscussUserId = byDiscussUserId;
        appDiscussVos2.id = Integer.parseInt(appDiscussId);
        appDiscussVos2.discussUserId = Integer.parseInt(uid);
        appDiscussVos2.state = ReplyState.REPLY_STATE_REQUEST;
        reply_position = adapter.getReplyComment(appDiscussVos2,comment_position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs 100 ms later on this thread's looper. toggleSoftInput flips the keyboard, so calling it
     * while the keyboard is already up hides it. If the input method is then inactive, the bar is
     * hidden too.
     */
    private void onFocusChange(final boolean isFocus){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(isFocus){
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    if(!imm.isActive()){
                        linearLayoutt_sent.setVisibility(View.GONE);
                    }
                }else{
                    imm.hideSoftInputFromWindow(editText_content.getWindowToken(),0);
                    linearLayoutt_sent.setVisibility(View.GONE);
                }
            }
        }, 100);
    }

    /**
     * On ACTION_DOWN outside the input bar while the input method is active, hides the keyboard
     * and the bar. The touch is still dispatched normally, so the tapped view also gets it. Other
     * actions go to the window first, then fall back to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = linearLayoutt_sent;
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) editText_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    linearLayoutt_sent.setVisibility(View.GONE);
                    return super.dispatchTouchEvent(ev);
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

    //与dispatchTouchEvent 搭配使用
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof RelativeLayout)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * type picks the message and button texts: "sent", "del" or "exit". bundle is read only for
     * "sent", so checkFailCount can pass null with "exit". The window is sized to 280 by 120 dp
     * after show().
     */
    public void SendDialog(final String type, final Bundle bundle) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        //加载自定义界面
        View view = View.inflate(this, R.layout.dialog_delrecord, null);
        final TextView textView_msg = (TextView) view.findViewById(R.id.textview_msg);

        // 设置窗口的大小
        window.setLayout(DensityUtil.dip2px(this, 280), DensityUtil.dip2px(this, 120));
        // 将自定义界面添加到window上显示
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);

        final TextView confirm = (TextView) window.findViewById(R.id.textview_confirm);
        confirm.setTextColor(getResources().getColor(R.color.yellow_1));
        final TextView cancel = (TextView) window.findViewById(R.id.textview_cancel);
        cancel.setTextColor(getResources().getColor(R.color.yellow_1));
        if (type.equals("sent")) {
            textView_msg.setText("发表评论失败，是否重发?");
            confirm.setText("放弃");
            cancel.setText("重新发表");
        } else if (type.equals("del")) {
            textView_msg.setText("确定删除该条评论吗？");
            confirm.setText("放弃");
            cancel.setText("确定删除");
        }else if (type.equals("exit")) {
            textView_msg.setText("发表评论失败，是否重发?");
            confirm.setText("放弃");
            cancel.setText("重新评论");
        }

        // The give-up button closes the dialog, and for "exit" also finishes the screen with its
        // unsent replies.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                if(type.equals("exit")){
                    finish();
                }
            }
        });

        // For "sent", reloads the target from the reply at the bundle positions and sends it with
        // the loading dialog shown. For "exit", it only closes the dialog so the user stays and
        // can resend.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("sent")) {
                    int commentPos = bundle.getInt("commentPos");
                    int discussPos = bundle.getInt("discussPos");
                    reply_position = discussPos;
                    AppDiscussVos appDiscussVos = allcomment_list.get(commentPos).appDiscussVos.get(discussPos);
                    commentId = appDiscussVos.commentId + "";
                    commentText = appDiscussVos.discuss;
                    byDiscussUserId = appDiscussVos.byDiscussUserId;
                    appDiscussId = appDiscussVos.id + "";
                    RequestNetwork("reply", "");
                    dlg.cancel();
                } else if (type.equals("exit")) {
                    dlg.cancel();
                }
            }
        });
    }

    /**
     * "Comment_Action" carries a reply target started elsewhere and opens the input bar for it.
     * Each extra is read with get() and then toString() or an Integer cast, so every key must be
     * present. "comment_del" and "comment_sent" trigger a refresh.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getExtras().get("action").equals("Comment_Action")){
                commentId = intent.getExtras().get("commentId").toString();
                byDiscussUserId = intent.getExtras().get("byDiscussUserId").toString();
                appDiscussId = intent.getExtras().get("appDiscussId").toString();
                byDiscussRealName = intent.getExtras().get("byDiscussRealName").toString();
                offset = (Integer) intent.getExtras().get("offset");
                comment_position = (Integer) intent.getExtras().get("commentPos");
                discussViewHeight = (Integer) intent.getExtras().get("discussViewHeight");
                commentViewHeight = (Integer) intent.getExtras().get("commentViewHeight");
                reply_position = (Integer) intent.getExtras().get("discussPos");
                isShowCommentFrame();
            }else if(intent.getExtras().get("action").equals("comment_del") || intent.getExtras().get("action").equals("comment_sent")){
                // Skips the single broadcast this screen sent itself after a successful reply.
                if(fromMyself){//自己触发的
                    fromMyself =false;
                    return;
                }
                // The commentId from a sent broadcast is kept so the next refresh drops that entry
                // from the failed-reply cache.
                if(intent.getExtras().get("action").equals("comment_sent")){//发送广播过来的
                    del_commentId = intent.getStringExtra("commentId");
                }
                if(internetUtils.getNetConnect()){
                    // Only the spinner is posted. onRefresh runs right away on the receiver's
                    // thread.
                    refreshLayout.post(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                        }
                    }));
                    onRefresh();
                }

            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A layout bottom that shrinks by more than 500 px is treated as the keyboard opening.
        // Example: frame bottom 1200, status bar 60, title 100, bar 120, commentViewHeight 300,
        // offset 0, discussViewHeight 0 gives 1200-60-100-120-300 = 620, which is passed with
        // comment_position to refreshLayout.setSelection.
        if(oldBottom > bottom && (oldBottom - bottom) > 500){//点击软键盘弹上去
            if(linearLayoutt_sent.getVisibility() == View.VISIBLE) {
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;
                int setSelection = frame.bottom - statusBarHeight - title.getHeight() - linearLayoutt_sent.getHeight() - commentViewHeight + offset-discussViewHeight;
                refreshLayout.setSelection(comment_position, setSelection);
            }
        }
    }

    /**
     * 检查发送失败总数
     */
    private void checkFailCount(){
        // Counts replies still failed or still requesting across all loaded rows. Any non-zero
        // count shows the "exit" dialog instead of finishing.
        send_fail_count = 0;
        for(Rows rows:allcomment_list){
            for(AppDiscussVos appDiscussVos:rows.appDiscussVos){
                if(appDiscussVos.state == ReplyState.REPLY_STATE_FAIL || appDiscussVos.state == ReplyState.REPLY_STATE_REQUEST){
                    send_fail_count++;
                }
            }
        }
        if(send_fail_count != 0){//只要有1条失败就显示那个重发界面
            SendDialog("exit",null);
        }else{
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. An open input bar is closed first, and otherwise
        // finishing goes through checkFailCount.
        if (keyCode == KeyEvent.KEYCODE_BACK){//返回键
            if(linearLayoutt_sent.getVisibility() == View.VISIBLE){
                linearLayoutt_sent.setVisibility(View.GONE);
            }else if(linearLayoutt_sent.getVisibility() == View.GONE){
                checkFailCount();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only calls super. No state is refreshed on resume.
     */
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only calls super. No state is saved on pause.
     */
    protected void onPause() {
        super.onPause();
    }
}
