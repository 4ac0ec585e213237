/*
 * Shows the comments for one radio program and lets a logged-in user post, delete, like and unlike
 * them. initList reads the program from the "radioBean" extra and sets radioId. Every request
 * built in fetch carries that id, and fetch does nothing while it is still -1. Click handlers
 * store the target comment id in the shared id field before calling fetch, which reads it when
 * building the request. A write that returns result 10000 triggers a fresh GET, which refills
 * mList in place and redraws the list; onResume, pull-to-refresh and onRetry also issue GET.
 */
package com.brarinor.fwapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.CommonAdapter;
import com.brarinor.fwapp.base.PlaceholderActivity;
import com.brarinor.fwapp.bean.MusicCommentInfo;
import com.brarinor.fwapp.bean.RadioStationBean;
import com.brarinor.fwapp.pager.ViewHolder;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.callback.ErrorCallback;
import com.brarinor.fwapp.view.ClearEditText;
import com.brarinor.fwapp.view.MyListView;
import com.brarinor.fwapp.view.dialog.DialogViewHolder;
import com.brarinor.fwapp.view.dialog.XXDialog;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own pull-to-refresh listener, so a swipe lands in onRefresh.
 */
public class CommentActivity extends PlaceholderActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.myListView)
    private MyListView mListView;
    /**
     * Built once in initList over mList; later GET replies change mList and notify this adapter
     * instead of replacing it.
     */
    private CommonAdapter mAdapter;
    @ViewInject(R.id.edit_content)
    private ClearEditText edit_content;
    @ViewInject(R.id.iv_pic)
    private ImageView iv_pic;//电台图标
    @ViewInject(R.id.tv_radioName)
    private TextView tv_radioName;//电台名称
    @ViewInject(R.id.tv_title)
    private TextView tv_title;//节目名
    @ViewInject(R.id.layout_comment_empty)
    private LinearLayout layout_comment_empty;
    @ViewInject(R.id.title_line)
    private View title_line;

    private BitmapUtils bitmapUtils;

    /**
     * Backing list handed to mAdapter, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private List<MusicCommentInfo.DataBean> mList = new ArrayList<>();

    /**
     * Comment id for the next DEL or like request; the click handlers write it just before fetch
     * reads it.
     */
    private int id = -1;
    /**
     * Stays -1 when no radio bean arrives, and fetch then returns without sending anything.
     */
    private int radioId = -1;

    @ViewInject(R.id.rl_titlebar_container)
    private RelativeLayout rl_titlebar_container;
    @ViewInject(R.id.title_bar_centre2)
    private TextView title_bar_centre2;
    @ViewInject(R.id.title_bar_left)
    private TextView title_bar_left;

    @Override
    public View onCreateTitleBar(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection into the inflated view must run before initTitle, since x.view().inject fills
        // the title fields and they are null until then.
        View titlebar = inflater.inflate(R.layout.title_bar, container);
        x.view().inject(this, titlebar);
        initTitle();
        return titlebar;
    }

    private void initTitle() {
        rl_titlebar_container.setBackgroundColor(Color.WHITE);
        title_bar_centre2.setVisibility(View.VISIBLE);
        title_bar_centre2.setTextColor(Color.BLACK);
        title_bar_centre2.setText("评论");
        title_bar_left.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.left_black);
        // setCompoundDrawables uses the drawable's bounds as given, so without this the back arrow
        // would be drawn at zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        title_bar_left.setCompoundDrawables(drawable, null, null, null);
        title_line.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateSuccess(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View success = inflater.inflate(R.layout.activity_comment, container);
        // The same injection step for the body layout; initList depends on the list, edit and
        // header fields it fills.
        x.view().inject(this, success);
        initList();
        return success;
    }

    private void initList() {
        // The header stays blank and radioId stays -1 when the intent has no extras or no
        // "radioBean".
        if (getIntent().getExtras() != null) {
            RadioStationBean radioStationBean = getIntent().getParcelableExtra("radioBean");
            bitmapUtils = new BitmapUtils(CommentActivity.this);
            if (radioStationBean != null) {
                tv_radioName.setText(radioStationBean.getRadioName());
                tv_title.setText(radioStationBean.getPeriodsZH() + "  " + radioStationBean.getTitle());
                bitmapUtils.display(iv_pic, radioStationBean.getPlayPicUrl());
                radioId = radioStationBean.getRadioId();//保存电台id
            }
        }
        edit_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN opens the login screen, so a tap starts it once rather than on
                // every move event; returning false lets the edit box still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!AppUtils.isLogin(CommentActivity.this))
                        startActivity(new Intent(CommentActivity.this, LoginActivity.class));
                }
                return false;
            }
        });

        swipeRefreshLayout.setOnRefreshListener(this);
        // Shared by every row, so avatars load as 50x50 circular, cropped images.
        final ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true).setCrop(true).setSize(50, 50).build();
        mListView.setAdapter(mAdapter = new CommonAdapter<MusicCommentInfo.DataBean>(this, mList, R.layout.layout_comment_item) {
            @Override
            public void convert(ViewHolder holder, MusicCommentInfo.DataBean dataBean) {
                holder.setText(R.id.text_name, dataBean.getCommentName());
                holder.setText(R.id.text_date, dataBean.getCommentDateStr());
                holder.setText(R.id.text_content, dataBean.getContent());
                // A thumbs count of "0" shows an empty label, while "3" shows "3"; the comment id
                // is passed along so the click handler can read it back from the view tag.
                holder.setSelected(R.id.text_thumb, dataBean.getThumbs().equals("0") ? "" : dataBean.getThumbs() + "", dataBean.isThumbs(), listener, dataBean.getId());
                holder.setImageUrl(R.id.image_header, dataBean.getPhoto(), imageOptions);
                // The delete button and status text appear only on the current user's own
                // comments.
                holder.setVisible(R.id.btn_del, "删除", dataBean.isMe(), listener, dataBean.getId());

                // Maps the server status string to its label by matching enum names; "NO_AUDIT"
                // gives 未通过, while null or any unmatched value keeps the PENDING_AUDIT label.
                Status[] status = Status.values();
                String txt = Status.PENDING_AUDIT.value;
                for (Status value : status) {
                    if (value.name().equals(dataBean.getStatus())) {
                        txt = value.value;
                        break;
                    }
                }
                holder.setVisible(R.id.text_status, txt, dataBean.isMe(), null, dataBean.getId());
            }

            // One listener shared by all rows; it tells them apart by the comment id stored in
            // each view's tag.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.text_thumb://点赞
                            CommentActivity.this.id = (int) v.getTag();
                            // A selected thumb means the user already liked the comment, so the
                            // click sends THUMB_DOWN; otherwise it sends THUMB_UP.
                            fetch(v.isSelected() ? What.THUMB_DOWN : What.THUMB_UP);
                            break;
                        case R.id.btn_del://删除
                            show(v);
                            break;
                    }
                }
            };
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, for example after the login
        // screen opened from the edit box or send button closes.
        fetch(What.GET);
    }

    /**
     * Labels shown beside the user's own comments; the constant names must match the status
     * strings the server returns.
     */
    private enum Status {
        PENDING_AUDIT("待审核"),
        NO_AUDIT("未通过"),
        YES_AUDIT("通过");

        private String value;

        Status(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    private void show(final View anchor) {
        new XXDialog(this, R.layout.layout_dialog_del) {
            @Override
            public void convert(DialogViewHolder holder) {
                holder.setOnClick(R.id.btn_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is read from the anchor's tag only on confirm, so cancelling
                        // leaves the shared id untouched.
                        CommentActivity.this.id = (int) anchor.getTag();
                        fetch(What.DEL);
                        dismiss();
                    }
                });
                holder.setOnClick(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }.showDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        fetch(What.GET);
    }

    private enum What {
        GET,
        ADD,
        DEL,
        THUMB_UP,//点赞
        THUMB_DOWN//取消赞
    }

    /**
     * Builds the query map for the chosen action and sends it with httpGet; each request carries
     * radioId, and each action adds its own url and fields.
     */
    private void fetch(final What what) {
        if (radioId == -1) return;
        final Map<String, String> params = new HashMap<>();
        params.put("radioId", radioId + "");
        switch (what) {
            case GET:
                params.put("url", MyApplication.urlparam(this, IP.getCommentList + MD5Utils.md5("fwapp")));
                break;
            case ADD:
                params.put("url", MyApplication.urlparam(this, IP.pushComment + MD5Utils.md5("fwapp")));
                params.put("content", edit_content.getText().toString());
                // ADD and DEL show a progress dialog, while GET and the like requests do not; both
                // callbacks dismiss it either way.
                showDialog();
                break;
            case DEL:
                params.put("url", MyApplication.urlparam(this, IP.delComment + MD5Utils.md5("fwapp")));
                params.put("commentId", id + "");
                showDialog();
                break;
            // Reached only by THUMB_UP and THUMB_DOWN, which share one endpoint and differ only in
            // the "type" value.
            default:
                params.put("url", MyApplication.urlparam(this, IP.add_or_delete_like_number + MD5Utils.md5("fwapp")));
                params.put("type", what == What.THUMB_UP ? "add" : "del");
                params.put("entityId", id + "");
                params.put("likeNumberType", "2");
                break;
        }
        httpGet(params, new HttpInterface() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i(result);
                dismissDialog();
                // Ends the pull-to-refresh spinner for every action, since writes also complete
                // through this callback.
                swipeRefreshLayout.setRefreshing(false);

                try {

                    if (what == What.GET) {
                        // an empty "data" string is turned into an empty array so Gson can parse it
                        if (result.indexOf("\"data\":\"\"") > 0)
                            result = result.replace("\"data\":\"\"", "\"data\":[]");

                        MusicCommentInfo musicCommentInfo = gson.fromJson(result, MusicCommentInfo.class);
                        if (musicCommentInfo != null) {
                            // Only a result of 10000 replaces the list; any other code shows the
                            // server message and keeps the old rows.
                            if (musicCommentInfo.getResult() == 10000) {
                                mList.clear();
                                if (musicCommentInfo.getData() != null && musicCommentInfo.getData().size() > 0) {
                                    mList.addAll(musicCommentInfo.getData());
                                }
                                mAdapter.notifyDataSetChanged();
                                // The empty placeholder and the input hint both follow the new
                                // list size; with zero comments the placeholder shows and the hint
                                // asks for the first comment.
                                layout_comment_empty.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
                                edit_content.setHint(mList.size() > 0 ? "发表评论" : "发表第一条评论");
                            } else AppUtils.showToast(CommentActivity.this, musicCommentInfo.getMsg());
                        }
                        // Reached for any GET reply that parses without throwing, including a null
                        // object or a non-10000 result.
                        showSuccess();
                    } else {
                        // Cleared for every non-GET reply, including delete and like results,
                        // before the result code is checked.
                        edit_content.setText("");
                        JSONObject json = new JSONObject(result);
                        if (json.optInt("result") == 10000) {
                            if (what == What.DEL) AppUtils.showToast(CommentActivity.this, "删除成功");
                            // A successful write reloads the whole list rather than patching
                            // mList, so counts, like state and new comments all come from the
                            // server.
                            fetch(What.GET);
                        } else {
                            AppUtils.showToast(CommentActivity.this, json.optString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isNetworkError) {
                LogUtils.i(ex.toString());
                dismissDialog();
                swipeRefreshLayout.setRefreshing(false);
                // A failed GET swaps in the ErrorCallback page, and onRetry sends GET again;
                // failed writes only show a toast and keep the current list.
                if (what == What.GET)
                    showCallback(ErrorCallback.class);
                else AppUtils.showToast(CommentActivity.this, "操作失败");
            }
        });
    }

    @Event({R.id.title_bar_left, R.id.btn_send})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.btn_send:
                if (AppUtils.isLogin(this)) {
                    // The request is sent only when the text is not empty; otherwise a toast asks
                    // for content.
                    if (!edit_content.getText().toString().isEmpty()) fetch(What.ADD);
                    else AppUtils.showToast(CommentActivity.this, "请输入评论内容");
                } else startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the same GET as onResume and onRetry.
        fetch(What.GET);
    }
}
