/*
 * Shows the user's pushed messages in a list, opens any one of them in a detail dialog, and lets
 * the user pick several and delete them on the server. initView builds the views and the adapter,
 * then loads the list through RequestNetwork with the "news" tag. Deleting uses the same method
 * with the "del" tag. The list and the adapter's isShowDelectBtn flag are shared state: the
 * item-click handler, the title-bar buttons and both network results all read or change them.
 * After each change, checkDelect brings the title bar and the bottom bar back in line with that
 * state.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.MessageCenterAdapters;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.bean.Message_Info;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.MyListView;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心(推送消息)
 */
public class MessageCenterActivity extends SwipeBackActivity implements View.OnClickListener {
    private TextView title_bar_leftback, title_bar_centre,
            title_bar_right_cancel, title_bar_right_delete, select_all, delete;
    private RelativeLayout rel_no_network, rel_no_message, rel_select_delect;
    private ScrollView scrollView_news;
    private MyListView listView_news;
    private MessageCenterAdapters messageCenterAdapter;
    /**
     * Rows shown by messageCenterAdapter; a load replaces it with the parsed data, and a delete
     * replaces it with what the adapter's delect() returns.
     */
    private List<Message_Info.Message_Infos> list;
    private Message_Info rest;
    /**
     * uri holds whichever request address was built last, the list query or the delete query.
     */
    private String uri, fcontent, ftime, fType, AllmessageUserIds;
    private InternetUtils internetUtils;
    private RestResult delresult;
    /**
     * Replaced on every request that shows a dialog; both network callbacks dismiss whichever
     * dialog is current.
     */
    private Dialog loadingDialog;
    private String requestOpenId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagecenter);
        initView();
    }

    private void initView() {
        // Null means no message was requested; otherwise the matching message (the push's OBJID,
        // a string) is opened in a dialog once the list loads.
        requestOpenId = getIntent().getStringExtra("msgId");
        rest = new Message_Info();
        list = new ArrayList<Message_Info.Message_Infos>();
        delresult = new RestResult();
        internetUtils = new InternetUtils(MessageCenterActivity.this);
        scrollView_news = (ScrollView) findViewById(R.id.scrollView_news);
        listView_news = (MyListView) findViewById(R.id.listView_news);
        title_bar_leftback = (TextView) findViewById(R.id.title_bar_leftback);
        title_bar_centre = (TextView) findViewById(R.id.title_bar_centre);
        title_bar_right_cancel = (TextView) findViewById(R.id.title_bar_right_cancel);
        title_bar_right_delete = (TextView) findViewById(R.id.title_bar_right_delete);
        select_all = (TextView) findViewById(R.id.select_all);
        delete = (TextView) findViewById(R.id.delete);
        rel_no_network = (RelativeLayout) findViewById(R.id.no_network);
        rel_no_message = (RelativeLayout) findViewById(R.id.no_message);
        rel_select_delect = (RelativeLayout) findViewById(R.id.relative_select);
        messageCenterAdapter = new MessageCenterAdapters(list, this);

        listView_news.setAdapter(messageCenterAdapter);

        title_bar_centre.setText("消息中心");
        title_bar_leftback.setOnClickListener(this);
        title_bar_right_cancel.setOnClickListener(this);
        title_bar_right_delete.setOnClickListener(this);
        select_all.setOnClickListener(this);
        delete.setOnClickListener(this);

        //消息中心ListView的点击事件
        listView_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In selection mode a tap flips the row's flag and refreshes the counters;
                // otherwise it opens the message's details.
                if (messageCenterAdapter.isShowDelectBtn) {
                    list.get(i).flag = !list.get(i).flag;
                    messageCenterAdapter.setData(list);
                    checkDelect();
                } else {
                    MessageDialog(MessageCenterActivity.this, list.get(i).content, list.get(i).createDate, list.get(i).messageType, list.get(i).url, list.get(i).toType);
                }
            }
        });
        // Sets the title-bar buttons and the bottom bar to match the adapter's flag before any
        // data arrives.
        checkDelect();
        // The list query sends an MD5 of a fixed string, the JPush ID of this device and the value
        // stored under "userEncrype".
        uri = IP.MESSAGE_CENTER + MD5Utils.md5("fwapp") + "&userPushToken=" + AppUtils.getJpushID(this) + "&userEncrypt=" + SharedPreferencesUtil.getString(this, "userEncrype");
        RequestNetwork("news", uri);
    }

    /**
     * Syncs the bottom bar's labels and the title-bar buttons with the adapter's selection mode
     * and selection count. For example, with 5 rows and 3 selected it shows "删除(3)" and "全选"; with
     * all 5 selected it shows "删除(5)" and "取消全选". Outside selection mode it hides the bar and the
     * cancel button and resets both labels.
     */
    private void checkDelect() {

        if (messageCenterAdapter.isShowDelectBtn) {
            int i = messageCenterAdapter.getSelectCount();
            if (i > 0) {
                delete.setText("删除(" + i + ")");
                if (messageCenterAdapter.getCount() == i)
                    select_all.setText("取消全选");
                else
                    select_all.setText("全选");
            } else {
                delete.setText("删除");
                select_all.setText("全选");
            }
        } else {
            rel_select_delect.setVisibility(View.GONE);
            title_bar_right_cancel.setVisibility(View.GONE);
            title_bar_right_delete.setVisibility(View.VISIBLE);
            delete.setText("删除");
            select_all.setText("全选");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_leftback:
                this.finish();
                break;
            // Leaves selection mode without deleting anything; notifyDataSetChanged lets the rows
            // redraw without their selection controls.
            case R.id.title_bar_right_cancel:
                title_bar_right_delete.setVisibility(View.VISIBLE);
                title_bar_right_cancel.setVisibility(View.GONE);
                rel_select_delect.setVisibility(View.GONE);
                messageCenterAdapter.isShowDelectBtn = false;
                messageCenterAdapter.notifyDataSetChanged();
                break;
            case R.id.title_bar_right_delete:
                // Selection mode cannot be entered while there is nothing to select.
                if (list == null || list.size() == 0) {
                    return;
                }
                title_bar_right_delete.setVisibility(View.GONE);
                title_bar_right_cancel.setVisibility(View.VISIBLE);
                rel_select_delect.setVisibility(View.VISIBLE);
                messageCenterAdapter.isShowDelectBtn = true;
                messageCenterAdapter.notifyDataSetChanged();
                checkDelect();
                break;
            case R.id.select_all:
                // The action is chosen from the button's current label, so checkDelect must run
                // afterwards to keep the label matching the selection state.
                if (select_all.getText().toString().trim().equals("全选")) {
                    messageCenterAdapter.Select("all");
                } else if (select_all.getText().toString().trim().equals("取消全选")) {
                    messageCenterAdapter.Select("zero");
                }
                checkDelect();
                break;
            case R.id.delete:
                String id = messageCenterAdapter.getDelectId();
                // An empty id string from the adapter means nothing is selected, so no request is
                // sent and a toast is shown instead.
                if (!id.equals("")) {
                    // Same credentials as the list query, plus the id string from the adapter in
                    // appUsersMessageIds.
                    uri = IP.DEL_MESSAGE + MD5Utils.md5("fwapp") + "&userPushToken=" + AppUtils.getJpushID(this) + "&userEncrypt=" + SharedPreferencesUtil.getString(this, "userEncrype") + "&appUsersMessageIds=" + id;
                    RequestNetwork("del", uri);
                } else
                    Toast.makeText(this, "您还没选中想删除的条目", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 请求网络
     *
     * @param tag 请求标记
     * @param url 地址
     */
    private void RequestNetwork(final String tag, String url) {
        // 只记录地址部分，不记录带用户凭证的参数
        int query = url.indexOf('?');
        Log.i("tag", "地址：" + (query >= 0 ? url.substring(0, query) : url));
        // With no connection nothing is sent and no dialog is shown; only the no-network layout
        // and a toast appear.
        if (internetUtils.getNetConnect()) {
            if (tag.equals("news")) {
                loadingDialog = new ProgressDialog().reateLoadingDialogs(MessageCenterActivity.this, "正在加载中…");
                loadingDialog.show();
            } else if (tag.equals("del")) {
                loadingDialog = new ProgressDialog().reateLoadingDialogs(MessageCenterActivity.this, "正在删除中…");
                loadingDialog.show();
            }
            HttpUtils httpUtils = new HttpUtils();
            // The tag picks the loading text here and the result handling in onSuccess. Any other
            // tag sends the request but shows no dialog and handles no result.
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    Toast.makeText(MessageCenterActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (tag.equals("news")) {
                        list.clear();
                        rest = JsonUtils.getMessageCenterJSON(MessageCenterActivity.this, rest, list, result);
                        // Only result code 10000 is handled as a successful load; any other code
                        // just shows the server's msg.
                        if (rest.result == 10000) {
                            list = rest.data;
                            //将全局的值改变
                            SharedPreferencesUtil.saveInt(MessageCenterActivity.this, "notReadMessage", 0);
                            //发广播至主页面改变消息中心数量
                            Intent intent = new Intent("com.brarinor.fwapp.Login");
                            intent.putExtra("action", "messageCenter");
                            intent.putExtra("msgnum", 0);
                            sendBroadcast(intent);
                            if (list.size() > 0) {
                                scrollView_news.setVisibility(View.VISIBLE);
                                rel_no_message.setVisibility(View.GONE);
                                messageCenterAdapter.setData(list);

                                // Runs only when the activity was started with a "msgId" extra; a
                                // missing id matches nothing and nothing opens.
                                if (requestOpenId != null) {
                                    for (int i = 0; i < list.size(); i++) {
                                        // Only the first match is opened.
                                        if (list.get(i).id.equals(requestOpenId)) {
                                            MessageDialog(MessageCenterActivity.this, list.get(i).content, list.get(i).createDate, list.get(i).messageType, list.get(i).url, list.get(i).toType);
                                            break;
                                        }
                                    }
                                }
                            } else {//如果没有消息
                                scrollView_news.setVisibility(View.GONE);
                                rel_no_message.setVisibility(View.VISIBLE);
                            }
                        } else
                            Toast.makeText(MessageCenterActivity.this, rest.msg, Toast.LENGTH_SHORT).show();
                    } else if (tag.equals("del")) {
                        delresult = JsonUtils.getDelMessage(MessageCenterActivity.this, delresult, result);
                        // On success the screen leaves selection mode first, so the checkDelect
                        // call below hides the cancel button and shows the delete button again.
                        if (delresult.getResult() == 10000) {
                            rel_select_delect.setVisibility(View.GONE);
                            messageCenterAdapter.isShowDelectBtn = false;
                            list = messageCenterAdapter.delect();
                            if (list.size() > 0) {
                                scrollView_news.setVisibility(View.VISIBLE);
                                rel_no_message.setVisibility(View.GONE);
                                messageCenterAdapter.setData(list);
                            } else {
                                scrollView_news.setVisibility(View.GONE);
                                rel_no_message.setVisibility(View.VISIBLE);
                                // With no rows left, setData is not called; the adapter is only
                                // told to redraw.
                                messageCenterAdapter.notifyDataSetChanged();
                            }
                            checkDelect();
                            Toast.makeText(MessageCenterActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(MessageCenterActivity.this, delresult.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    // Runs for both tags after their results are handled, including when the
                    // server reports an error code.
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                }
            });
        } else {
            rel_no_network.setVisibility(View.VISIBLE);
            Toast.makeText(MessageCenterActivity.this, "请检查网络！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the detail dialog for one message. A "more" link appears only when url is non-empty
     * and opens WebViewActivity; the exit image cancels the dialog.
     */
    public void MessageDialog(Activity context, String content, final String time, final String type, final String url, final String toType) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        // show() comes before setContentView because AlertDialog sets up its own layout when
        // shown, and that would replace a view set earlier.
        dlg.show();
        Window window = dlg.getWindow();
        View view = View.inflate(context, R.layout.messagecenter_dialog, null);
        TextView textContent = (TextView) view.findViewById(R.id.textView_texts);
        TextView textTime = (TextView) view.findViewById(R.id.textView_time);
        TextView textType = (TextView) view.findViewById(R.id.textView_type);
        TextView textMore = (TextView) view.findViewById(R.id.tv_more);
        textContent.setText(content);
        textTime.setText(time);
        textType.setText(type);
        if (url == null || url.equals("")) {
            textMore.setVisibility(View.GONE);
        } else {
            textMore.setVisibility(View.VISIBLE);
            textMore.setTag(url);
        }
        ImageView imageExit = (ImageView) view.findViewById(R.id.textView_exit);
        window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        window.setContentView(view);// 设置显示内容

        textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page address comes from MyApplication.urlparam; toType is appended only when
                // non-empty, e.g. toType "2" adds "&toType=2".
                String webUrl = MyApplication.urlparam(MessageCenterActivity.this, url);
                if (toType != null && !toType.equals("")) {
                    webUrl += "&toType=" + toType;
                }
                Intent intent = new Intent(MessageCenterActivity.this, WebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", webUrl);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        imageExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
            }
        });
    }

}
