/*
 * Shows a paged grid of VR listings for the current city, with a banner image, pull-to-refresh and
 * loading of more items when scrolled to the bottom. onCreate posts state message 0 or 2 to the
 * handler and starts the first request, and onCreateSuccessed builds the grid, whose adapter
 * shares the rows list. RequestNetwork fetches one page using page, pagesize and the last
 * timestamp, then posts the rows to the handler as GET_REFRESH, which replaces the list, or
 * LOAD_MORE, which appends to it. The loadingDialog field doubles as the in-flight marker: while
 * it is non-null no new request is sent. Tapping a cell opens VrDetailActivity with that row's
 * houseName, id and houseId.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity;
import com.brarinor.fwapp.bean.HouseDetailsInfo;
import com.brarinor.fwapp.bean.VrListBean;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.view.ControlableScrollView;
import com.brarinor.fwapp.view.MyGridView;
import com.brarinor.fwapp.view.ProgressDialog;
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

/**
 * VR全景的页面
 * 
 */

public class VrActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;
    @ViewInject(R.id.title_bar_centre2)
    private TextView title_bar_centre2;
    @ViewInject(R.id.myGridView)
    private MyGridView myGridView;
    @ViewInject(R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.myScrollView)
    private ControlableScrollView myScrollView;
    @ViewInject(R.id.imageView_banner)
    private ImageView imageView_banner;
    @ViewInject(R.id.linearLayout_banner)
    private LinearLayout linearLayout_banner;
    /**
     * page is the next page to fetch and starts at 1; it advances only after a reply that has
     * rows, and onRefresh resets it to 1.
     */
    private int page = 1;
    private int pagesize = 6;
    /**
     * total is the item count from the last successful reply, and load-more runs only while it
     * exceeds rows.size().
     */
    private int total = 0;
    /**
     * timestamp is empty on the first request and afterwards holds the value from the last
     * successful reply, which is sent back with every following request, refreshes included.
     */
    private String timestamp = "";
    private Gson gson;
    private List<VrListBean.Data.Rows> rows;
    private MyAdapter adapter;
    private String url;
    private Dialog loadingDialog;
    private HttpUtils httpUtils;
    private static final int GET_REFRESH = 4;
    private static final int LOAD_MORE = 5;
    /**
     * Read once when the activity is constructed, so a later change to
     * MyApplication.CurrentCityName does not affect this screen.
     */
    private String cityName = MyApplication.CurrentCityName;
    private BitmapUtils bitmapUtils;
    private List<HouseDetailsInfo.Data.HouseVideo> picList = new ArrayList<>();
    private InternetUtils internetUtils;

    @Override
    public View SetTitleBar() {
        View view = View.inflate(this, R.layout.title_bar, null);
        x.view().inject(this, view);
        title_bar_leftback.setVisibility(View.VISIBLE);
        title_bar_centre2.setVisibility(View.VISIBLE);
        title_bar_centre2.setText("VR全景睇楼");
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        internetUtils = new InternetUtils(this);
        httpUtils = new HttpUtils();
        gson = new Gson();
        rows = new ArrayList<>();
        // This BitmapUtils loads only the banner, and it shows frist_nobg both while loading and
        // on failure.
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.frist_nobg);
        bitmapUtils.configDefaultLoadingImage(R.drawable.frist_nobg);
        // The handler field is initialised at construction, before onCreate, so it already exists
        // here. Message 0 selects the success state and 2 the error state, and with no connection
        // no request is made.
        if (internetUtils.getNetConnect()) {
            handler.sendEmptyMessage(0);
            RequestNetwork(GET_REFRESH);
        } else {
            handler.sendEmptyMessage(2);
        }

    }

    @Override
    public View onCreateSuccessed() {
        View view = View.inflate(this, R.layout.activity_vr, null);
        x.view().inject(this, view);
        // The adapter is given the rows list itself, so the handler's clear and addAll on rows
        // change what the grid shows once notifyDataSetChanged is called.
        adapter = new MyAdapter(this, R.layout.item_vr, rows);
        myGridView.setAdapter(adapter);
        refreshLayout.setColorScheme(R.color.red, R.color.red, R.color.yellow, R.color.black);
        setListener();
        return view;
    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(this);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VrActivity.this, VrDetailActivity.class);
                intent.putExtra("houseName", rows.get(position).houseName);
                intent.putExtra("id", rows.get(position).id);
                intent.putExtra("houseId", rows.get(position).houseId);
                startActivity(intent);
            }
        });
        myScrollView.setOnScrollChangedListener(new ControlableScrollView.OnMyScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {

            }
            @Override
            public void onScrollTop() {

            }
            @Override
            public void onScrollBottom() {
                // With total 14 and pagesize 6, the first page leaves rows at 6. The next bottom
                // loads page 2 to reach 12, then page 3 to reach 14. At 14 the check fails and
                // loading stops.
                if (total > rows.size()) {
                    RequestNetwork(LOAD_MORE);
                }
            }
        });
    }

    private void RequestNetwork(final int what) {
        if (internetUtils.getNetConnect()) {
            // The URL is rebuilt on each call from the current page and timestamp, so their values
            // at call time decide which page is requested.
            url = IP.VRHouseInfoList + MD5Utils.md5("fwapp") + "&cityName=" + cityName + "&page=" + page + "&pagesize=" + pagesize +
                    "&timestamp=" + timestamp;
            LogUtils.d(url);
            // A non-null dialog means a request is still running, so a second call, such as a
            // scroll to the bottom during a refresh, is dropped without sending.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog().reateLoadingDialog(this);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                // Clearing the field on dismiss lets the next call send again however the dialog
                // is closed, not only through Close_dialog.
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        loadingDialog = null;
                    }
                });
                httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Close_dialog();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        AppUtils.showToast(getBaseContext(), "服务器连接失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String data = responseInfo.result;
                        LogUtils.d(data);
                        Close_dialog();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // When rows arrives as an empty string, it is rewritten to an empty array
                        // so Gson can parse rows as a list.
                        if (data.indexOf("\"rows\":\"\"") > 0) {
                            data = data.replace("\"rows\":\"\"", "\"rows\":[]");
                        }
                        // Replies that do not contain "result" after the first character are
                        // ignored, and parse errors are only printed, leaving rows and page
                        // unchanged.
                        if (data.indexOf("result") > 0) {
                            try {
                                VrListBean vrListBean = gson.fromJson(data, VrListBean.class);
                                int result = vrListBean.result;
                                String msg = vrListBean.msg;
                                if (result == 10000) {
                                    if (vrListBean.data != null) {
                                        total = vrListBean.data.total;
                                        timestamp = String.valueOf(vrListBean.data.timestamp);
                                        bitmapUtils.display(imageView_banner, vrListBean.data.advUrl);
                                        // page advances only when this reply had rows, so an empty
                                        // page is requested again on the next call.
                                        if (vrListBean.data.rows.size() > 0) {
                                            page++;
                                        }
                                        // what is the mode passed in by the caller, which tells
                                        // the handler whether to replace or append these rows.
                                        Message message = handler.obtainMessage();
                                        message.what = what;
                                        message.obj = vrListBean.data.rows;
                                        handler.sendMessage(message);
                                    }
                                } else {
                                    AppUtils.showToast(getBaseContext(), msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } else {
            // With no connection, the dialog and the refresh spinner are cleared so the screen is
            // not left waiting.
            Close_dialog();
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            AppUtils.showToast(getBaseContext(), "网络不给力");
        }

    }

    private void Close_dialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh starts again from page 1, while the stored timestamp and total are kept and the
        // timestamp is sent with the new request.
        page = 1;
        RequestNetwork(GET_REFRESH);
    }

    @Event(value = {R.id.title_bar_leftback})
    private void Event(View view) {
        switch (view.getId()) {
            case R.id.title_bar_leftback:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Grid adapter over the activity's rows list; it loads pictures with its own BitmapUtils,
     * which uses the same placeholder as the banner.
     */
    private class MyAdapter extends BaseAdapter {
        private int resourceId;
        private Context context;
        private List<VrListBean.Data.Rows> list;
        private BitmapUtils mBitmapUtils;

        public MyAdapter(Context context, int resourceId, List<VrListBean.Data.Rows> list) {
            this.resourceId = resourceId;
            this.context = context;
            this.list = list;
            mBitmapUtils = new BitmapUtils(context);
            mBitmapUtils.configDefaultLoadFailedImage(R.drawable.frist_nobg);
            mBitmapUtils.configDefaultLoadingImage(R.drawable.frist_nobg);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolper viewHolper;
            if (view == null) {
                viewHolper = new ViewHolper();
                view = View.inflate(context, resourceId, null);
                viewHolper.iv_vrList_pic = (ImageView) view.findViewById(R.id.iv_vrList_pic);
                viewHolper.tv_vrList_houseName = (TextView) view.findViewById(R.id.tv_vrList_houseName);
                viewHolper.tv_vrList_district = (TextView) view.findViewById(R.id.tv_vrList_district);
                viewHolper.tv_vrList_price = (TextView) view.findViewById(R.id.tv_vrList_price);
                view.setTag(viewHolper);
            } else {
                viewHolper = (ViewHolper) view.getTag();
            }
            // The image size is set on every bind, for recycled and new rows alike, before the
            // picture for this row starts loading.
            initImageView(viewHolper.iv_vrList_pic);
            mBitmapUtils.display(viewHolper.iv_vrList_pic, list.get(i).focusPicUrl);
            viewHolper.tv_vrList_houseName.setText(list.get(i).houseName);
            viewHolper.tv_vrList_district.setText(list.get(i).district);
            viewHolper.tv_vrList_price.setText(list.get(i).housePrice);
            return view;
        }

        public class ViewHolper {
            private ImageView iv_vrList_pic;
            private TextView tv_vrList_houseName;
            private TextView tv_vrList_district;
            private TextView tv_vrList_price;
        }

        /**
         * 动态设置图片的大小
         *
         * @param imageView
         */
        public void initImageView(ImageView imageView) {

            int picwidth = ScreenUtil.getScreenWidth(context) / 2;// 图片宽度为屏幕宽度的一半
            // Height keeps a 640 by 340 ratio: on a 1080 pixel wide screen the width is 540 and
            // the height is 540 * 340 / 640 = 286 after integer division.
            int picheight = picwidth * 340 / 640;// 根据图片比例确定高度
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picwidth, picheight);
            imageView.setLayoutParams(params);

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
     * All changes to rows happen here: GET_REFRESH clears and refills it, LOAD_MORE appends to it,
     * and both then notify the adapter. A null obj leaves only the clear. Messages 0, 1 and 2 pass
     * a state name to show.
     */
    private Handler handler = new Handler() {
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
                    break;
                case GET_REFRESH:
                    ArrayList<VrListBean.Data.Rows> list = (ArrayList<VrListBean.Data.Rows>) msg.obj;
                    rows.clear();
                    if (list != null) {
                        rows.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case LOAD_MORE:
                    ArrayList<VrListBean.Data.Rows> list_more = (ArrayList<VrListBean.Data.Rows>) msg.obj;
                    if (list_more != null) {
                        rows.addAll(list_more);
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
