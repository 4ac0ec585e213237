/*
 * Shows the user's client list with pull-to-refresh and load-more paging. onCreate posts a status
 * code that the handler turns into a show() state. onCreateSuccessed builds the list and requests
 * page 1. sendHttp fetches one page and forwards its rows to the handler under the caller's code:
 * 4 replaces the list after a refresh, and 5 appends after a load-more. After initList creates the
 * shared row list, only the handler changes it and notifies the adapter.
 */
package com.brarinor.fwapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.MyclientAdapter;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.MyClientBean;
import com.brarinor.fwapp.bean.MyClientBean.Data.Rows;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.AutoListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的客户
 *
 */

public class MyclientActivity extends BaseActivity1 implements AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
    @ViewInject(R.id.rl_titlebar_container)
    private RelativeLayout RelativeLayout1;
    @ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;
    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    @ViewInject(R.id.myclient_listView)
    private AutoListView myclient_listView;
    private MyClientBean clientBean;
    private MyclientAdapter myclientAdapter;
    private List<RestResult> restResults = new ArrayList<RestResult>();
    /**
     * The same list instance is held by the adapter, so the handler edits it in place and then
     * calls notifyDataSetChanged.
     */
    private List<Rows> rows;
    /**
     * Set to 1 on refresh and incremented before each load-more request. A failed request does not
     * roll it back.
     */
    private int page = 1;
    private int pageSize = 20;
    private InternetUtils internetUtils;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        internetUtils = new InternetUtils(this);
        if (internetUtils.getNetConnect()) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public View SetTitleBar() {
        View view = View.inflate(this, R.layout.title_bar, null);
        ViewUtils.inject(this, view);
        title_bar_centre.setText("我的客户");
        title_bar_leftback.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public View onCreateSuccessed() {
        View view = View.inflate(this, R.layout.activity_myclient, null);
        ViewUtils.inject(this, view);
        initList();
        // Code 4 is the refresh path: the handler will replace all rows with the reply.
        sendHttp(4);
        return view;
    }

    private void sendHttp(final int what) {
        String userEncrype = SharedPreferencesUtil.getString(MyclientActivity.this, "userEncrype");
        String pushToken = SharedPreferencesUtil.getString(MyclientActivity.this, "pushToken");
        // The user token and push token come from stored preferences and are sent with the page
        // number and page size of 20.
        url = IP.MY_CLIENT + MD5Utils.md5("fwapp") + "&userEncrypt=" + userEncrype + "&userPushToken=" + pushToken + "&page=" + page + "&pagesize=" + pageSize;
        LogUtils.d("请求地址：" + url);
        http(url, new RequestCallBack<String>() {


            // A failure still sends the caller's code, with an empty list. Under 4 this clears the
            // rows; under 5 it appends nothing. Both paths still end the list's loading state, and
            // the result size becomes 0.
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Message mes = handler.obtainMessage();
                mes.what = what;
                mes.obj = new ArrayList<RestResult>();
                handler.sendMessage(mes);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                LogUtils.i("结果集：" + arg0.result);
                String resultJson = arg0.result;
                // An empty-string "rows" is rewritten as [] so Gson can map it to the row list.
                if (resultJson.indexOf("\"rows\":\"\"") > 0) {
                    resultJson = resultJson.replace("\"rows\":\"\"", "\"rows\":[]");
                }
                Gson gson = new Gson();
                JSONTokener jsonParser = new JSONTokener(arg0.result);
                try {
                    JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                    String msg = jsonObject.getString("msg");
                    // 10000 is success, 10020 passes the server message to AppUtils.Kicked, and
                    // any other code shows that message in a toast.
                    if (jsonObject.getInt("result") == 10000) {
                        clientBean = gson.fromJson(resultJson, MyClientBean.class);
                        // A zero totalCount sends code 10 instead of a row list, so the handler
                        // shows the "null" state and leaves the rows untouched.
                        if (clientBean.data.totalCount != 0) {
                            Message mes = handler.obtainMessage();
                            mes.what = what;
                            mes.obj = clientBean.data.rows;
                            handler.sendMessage(mes);
                        } else {
                            handler.sendEmptyMessage(10);
                        }
                    } else if (jsonObject.getInt("result") == 10020) {
                        AppUtils.Kicked(MyclientActivity.this, msg);

                    } else {
                        Toast.makeText(MyclientActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 0 to 3 select base-class display states, 4 and 5 carry row lists, and 10 means
            // the server reported no clients.
            switch (msg.what) {
                case 0:
                    show("sucess");
                    break;

                case 1:
                    show("empty");

                    break;
                case 2:
                    show("error");
                    break;
                case 3:
                    show("loading");
                    break;
                case 4:
                    // msg.obj is always the row list or the empty ArrayList put there by sendHttp
                    // for codes 4 and 5.
                    ArrayList<MyClientBean.Data.Rows> list4 = (ArrayList<Rows>) msg.obj;
                    myclient_listView.onRefreshComplete();
                    rows.clear();
                    rows.addAll(list4);
                    myclient_listView.setPageSize(pageSize);
                    // The count passed is the number of rows in this reply, not the running total.
                    // With page size 20, a reply of 20 rows differs from a shorter one.
                    myclient_listView.setResultSize(list4.size());
                    myclientAdapter.notifyDataSetChanged();

                    break;
                case 5:

                    ArrayList<MyClientBean.Data.Rows> list5 = (ArrayList<Rows>) msg.obj;
                    // Load-more ends the footer's loading state and keeps the earlier rows before
                    // appending.
                    myclient_listView.onLoadComplete();
                    rows.addAll(list5);
                    myclient_listView.setPageSize(pageSize);
                    myclient_listView.setResultSize(list5.size());
                    myclientAdapter.notifyDataSetChanged();

                    break;
                case 10:
                    show("null");
                    break;
            }
        }
    };

    private void initList() {
        rows = new ArrayList<Rows>();
        myclientAdapter = new MyclientAdapter(this, rows);
        myclient_listView.setAdapter(myclientAdapter);
        myclient_listView.setOnLoadListener(this);
        myclient_listView.setOnRefreshListener(this);
        // Header and footer use the same gray background color.
        myclient_listView.setfooterColor(getResources().getColor(R.color.gray_background));
        myclient_listView.setheaderColor(getResources().getColor(R.color.gray_background));
    }

    @OnClick({R.id.title_bar_leftback})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.title_bar_leftback:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        sendHttp(4);
    }

    @Override
    public void onLoad() {
        // The page advances before the request, so the reply is appended as the next page under
        // code 5.
        page++;
        sendHttp(5);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
