/*
 * Shows a paged list of weekly items under a banner header, loads pages with a server GET, and
 * opens a tapped item's URL in WebViewActivity. onCreate checks the connection and starts the
 * first request. RequestNetwork builds the URL from the shared page, pagesize, cityId and
 * timestamp fields, parses the JSON reply with Gson, and posts the new rows to the handler under
 * the request code. The handler replaces the list for a refresh (code 4) or appends for load-more
 * (code 5), then notifies WeeklyAdapter, which reads the same list instance. RefreshListView's
 * refresh and load-more callbacks reset or keep page before calling RequestNetwork.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity;
import com.brarinor.fwapp.bean.WeeklyBean;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.RefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WeekActivity extends BaseActivity implements RefreshListView.IXListViewListener {
    @ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;
    @ViewInject(R.id.title_bar_centre2)
    private TextView title_bar_centre2;
    @ViewInject(R.id.weekly_refreshListView)
    private RefreshListView listView;
    @ViewInject(R.id.imageView_banner)
    private ImageView imageView_banner;
    private InternetUtils internetUtils;
    private HttpUtils httpUtils;
    private Gson gson;
    private BitmapUtils bitmapUtils;
    private Dialog loadingDialog;
    private Handler handler;
    private String url;
    private WeeklyAdapter adapter;
    /**
     * Request codes passed through RequestNetwork into message.what, so the handler knows whether
     * the returned rows replace or extend the list.
     */
    private static final int GET_REFRESH = 4, LOAD_MORE = 5;
    /**
     * page is the next page to request: it starts at 1, rises by one after each response with at
     * least one row, and only onRefresh resets it. cityId is read once, when the activity object
     * is created, so a later change to MyApplication.CurrentCityId does not reach a screen that is
     * already open. total holds Total from the latest response.
     */
    private int page = 1, pagesize = 5, total = 0,
            cityId = MyApplication.CurrentCityId;
    /**
     * Server timestamp from the last successful response, sent back with every later request,
     * including after a refresh; empty until the first reply.
     */
    private String timestamp = "";
    /**
     * Backing rows for the list view; WeeklyAdapter holds this same instance, so changes made in
     * the handler show up after notifyDataSetChanged.
     */
    private List<WeeklyBean.Data.WeeklyItem> list = new ArrayList<WeeklyBean.Data.WeeklyItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Messages 0 to 2 pass a screen state name to show, and 4 and 5 carry a row list from
        // RequestNetwork in msg.obj; the two switches run independently, so a what of 4 or 5 falls
        // through the first one untouched.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case 0:
                        show("sucess");
                        break;
                    case 1:
                        show("empty");
                        break;
                    case 2:
                        show("error");
                }
                @SuppressWarnings("unchecked")
                ArrayList<WeeklyBean.Data.WeeklyItem> newslist;
                switch (msg.what) {
                    case 4:
                        newslist = (ArrayList<WeeklyBean.Data.WeeklyItem>) msg.obj;
                        // A refresh drops all old rows first, so a null row list leaves the list
                        // empty.
                        list.clear();
                        if (newslist != null)
                            list.addAll(newslist);
                        // Both the loaded count and the server total go to the list view, e.g. 10
                        // rows loaded out of a total of 12.
                        listView.setResultSize(list.size(), total);
                        adapter.notifyDataSetChanged();
                        break;
                    case 5:
                        newslist = (ArrayList<WeeklyBean.Data.WeeklyItem>) msg.obj;
                        // Load-more keeps the existing rows and appends the new page after them.
                        if (newslist != null)
                            list.addAll(newslist);
                        listView.setResultSize(list.size(), total);
                        adapter.notifyDataSetChanged();

                        break;
                }
            }

        };
        internetUtils = new InternetUtils(this);
        httpUtils = new HttpUtils();
        gson = new Gson();
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.frist_nobg);
        bitmapUtils.configDefaultLoadingImage(R.drawable.frist_nobg);
        // State 0 is queued before the request starts, and the handler runs messages in queue
        // order, so state 0 is handled before any list message from the response; with no
        // connection only state 2 is sent.
        if (internetUtils.getNetConnect()) {
            handler.sendEmptyMessage(0);
            RequestNetwork(GET_REFRESH);

        } else handler.sendEmptyMessage(2);

    }

    @Override
    public View SetTitleBar() {
        View titlebar = View.inflate(this, R.layout.title_bar, null);
        // Binds the @ViewInject fields that live in the title bar layout to views in this inflated
        // tree.
        x.view().inject(this, titlebar);
        title_bar_leftback.setVisibility(View.VISIBLE);
        title_bar_centre2.setVisibility(View.VISIBLE);
        title_bar_centre2.setText("一周睇楼");
        return titlebar;
    }

    @Override
    public View onCreateSuccessed() {
        View view = View.inflate(this, R.layout.activity_week, null);
        x.view().inject(this, view);
        // The banner header is inflated separately and injected on its own, so imageView_banner
        // gets bound as well as listView.
        View v = View.inflate(this, R.layout.item_banner, null);
        x.view().inject(this, v);
        // The adapter must exist before any list message reaches the handler, since cases 4 and 5
        // call notifyDataSetChanged on it.
        adapter = new WeeklyAdapter(this,R.layout.layout_item_weekly, list);
        listView.setAdapter(adapter);
        listView.addHeaderView(v);
        setListener();

        return view;
    }

    private void setListener() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int clickedPosition,
                                    long id) {
                // Subtracts 2 from the clicked row to get an index into list, skipping the rows
                // above the items; a computed -1 opens nothing.
                int position = clickedPosition - 2;
                if (position != -1) {
                    Intent i = new Intent(WeekActivity.this,
                            WebViewActivity.class);
                    i.putExtra("url", list.get(position).toUrl);
                    startActivity(i);
                }

            }
        });

    }

    private void RequestNetwork(final int code) {
        if (internetUtils.getNetConnect()) {
            // Query string built from the current fields; e.g. page 2 with pagesize 5 asks for the
            // second block of five rows, and the md5 of a fixed string goes right after the base
            // path.
            url = IP.WeeklySeeHouseForList
                    + MD5Utils.md5("fwapp") + "&cityId="
                    + cityId + "&page=" + page + "&pagesize="
                    + pagesize + "&timestamp=" + timestamp;
            LogUtils.d(url);
            // Any previous dialog is dismissed before a new one is created, so loadingDialog holds
            // only one loading dialog at a time.
            Close_dialog();
            loadingDialog_show();
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String errorMsg) {
                    // On failure the dialog and both refresh indicators are stopped, and list,
                    // page and timestamp stay unchanged.
                    Close_dialog();
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    AppUtils.showToast(getBaseContext(), "服务器连接失败");

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    LogUtils.d(result);
                    Close_dialog();
                    listView.stopRefresh();
                    listView.stopLoadMore();


                    // 空字符串的 rows 替换成空数组，便于 Gson 解析
                    int index = result.indexOf("\"rows\":\"\"");
                    if (index > 0) {
                        result = result.replace("\"rows\":\"\"",
                                "\"rows\":[]");
                    }

                    // Gson parsing is tried only when the text contains "result" after its first
                    // character; otherwise the reply is dropped silently, with the indicators
                    // already stopped.
                    index = result.indexOf("result");
                    if (index > 0) {
                        try {
                            WeeklyBean bean = gson.fromJson(result,
                                    WeeklyBean.class);

                            int result2 = bean.result;
                            String msg = bean.msg;
                            // Result code 10000 is the only one treated as success; any other code
                            // shows the server's msg as a toast and leaves the list unchanged.
                            if (result2 == 10000) {
                                if (bean.data != null) {
                                    total = bean.data.Total;

                                    timestamp = String
                                            .valueOf(bean.data.timestamp);
                                    bitmapUtils.display(imageView_banner, bean.data.channelFocusUrl);
                                    // page advances only when rows came back, so a load-more that
                                    // gets an empty page asks for the same page next time; e.g. a
                                    // first refresh that returns 5 rows moves page from 1 to 2.
                                    if (bean.data.Rows.size() > 0) page++;

                                    Message message = handler.obtainMessage();
                                    // The original request code travels in message.what, which
                                    // lets one callback serve both refresh and load-more.
                                    message.what = code;
                                    message.obj = bean.data.Rows;
                                    handler.sendMessage(message);
                                }
                            } else {
                                AppUtils.showToast(getBaseContext(), msg);
                            }
                        } catch (Exception e) {
                            // A parse failure is printed and swallowed; the dialog and indicators
                            // were already stopped above.
                            ThrowableExtension.printStackTrace(e);
                        }
                    }

                }
            });

        } else {
            // Without a connection no request is sent, but the indicators are still stopped so the
            // pull or load-more spinner does not stay on.
            Close_dialog();
            listView.stopRefresh();
            listView.stopLoadMore();
            AppUtils.showToast(getBaseContext(), "网络不给力");
        }

    }

    public void loadingDialog_show() {
        loadingDialog = new ProgressDialog().reateLoadingDialogs(this, "正在发送请求…");
        loadingDialog.show();
    }

    /**
     * Setting the field to null makes repeated calls harmless and lets loadingDialog_show always
     * start with an empty slot.
     */
    private void Close_dialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at the first page but keeps the timestamp from the last response.
        page = 1;
        RequestNetwork(GET_REFRESH);

    }

    @Override
    public void onLoadMore() {
        // Load-more reuses the current page, which the last non-empty response already advanced.
        RequestNetwork(LOAD_MORE);

    }

    /**
     * Bound by xUtils to the title bar back view; a tap finishes the activity.
     */
    @Event(value = {R.id.title_bar_leftback})
    private void Event(View view) {
        switch ((view
                .getId())) {
            case R.id.title_bar_leftback:

                finish();

                break;

            default:
                break;
        }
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
     * List adapter over the activity's own list instance; for each row it binds the picture, the
     * title and a combined date line.
     */
    private class WeeklyAdapter extends BaseAdapter {
        private Context context;
        private List<WeeklyBean.Data.WeeklyItem> list;
        private int resourceId;

        public WeeklyAdapter(Context context,int resourceId, List<WeeklyBean.Data.WeeklyItem> list) {
            super();
            this.resourceId = resourceId;
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ViewHolper hodler;
            // Each row is inflated once and its child views are cached in a ViewHolper tag, so
            // recycled rows skip findViewById.
            if (view == null) {

                hodler = new ViewHolper();
                view = View.inflate(context, resourceId,
                        null);
                hodler.imageView_pic = (ImageView) view
                        .findViewById(R.id.imageView_pic);
                hodler.textView_title = (TextView) view
                        .findViewById(R.id.textView_title);
                hodler.textView_date = (TextView) view
                        .findViewById(R.id.textView_date);
                view.setTag(hodler);
            } else {
                hodler = (ViewHolper) view.getTag();
            }
            bitmapUtils.display(hodler.imageView_pic, list.get(i).picUrl);
            hodler.textView_title.setText(list.get(i).title);
            // The separator is added only when both parts are present: periods A and date B give
            // A：B, while A with an empty date gives just A.
            if (list.get(i).periodsStr.isEmpty() || list.get(i).recordCreateDateStr.isEmpty()) {
                hodler.textView_date.setText(list.get(i).periodsStr
                        + list.get(i).recordCreateDateStr);
            } else {
                hodler.textView_date.setText(list.get(i).periodsStr
                        + "："
                        + list.get(i).recordCreateDateStr);
            }
            return view;
        }

        public class ViewHolper {
            private ImageView imageView_pic;
            private TextView textView_title, textView_date;

        }

        public void initImageView(ImageView imageView) {
            // Sizes an image to half the screen width at a 640 by 340 aspect; on a 1080-pixel-wide
            // screen the width is 540 and the height is 540*340/640 = 286 after integer division.
            int width = ScreenUtil.getScreenWidth(context) / 2;
            int height = width * 340 / 640;
            LinearLayout.LayoutParams params = new
                    LinearLayout.LayoutParams(width, height);
            imageView.setLayoutParams(params);
        }

    }


}
