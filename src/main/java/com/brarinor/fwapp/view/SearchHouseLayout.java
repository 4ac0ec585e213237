/*
 * Lists houses from a paged HTTP search, with pull-to-refresh and load-more driven by
 * RefreshLayout. Construction inflates and injects the views, binds the adapter to the shared rows
 * list and sends the first request. requestHttp builds the URL from page, page size, city, the
 * current search string and the fixed extra params. Its callback parses the JSON with Gson,
 * advances page and posts the rows to the handler, which replaces the list for a refresh or
 * appends for load-more. When the server's total is zero, the empty view appears with up to four
 * hot tags from the local database; tapping a tag runs a tag search and reports the tag through
 * OnCallBack.
 */
package com.brarinor.fwapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.activity_detail;
import com.brarinor.fwapp.bean.SearchHouseBean1;
import com.brarinor.fwapp.bean.SearchHouseBean1.Data.Rows;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces so refreshLayout calls onRefresh for pull-down and onLoad
 * for load-more on this view.
 */
public class SearchHouseLayout extends RelativeLayout implements
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener{
    @ViewInject(R.id.listView_searchHouse)
    private ListView listView_searchHouse;
    @ViewInject(R.id.refreshLayout_searchHouse)
    private RefreshLayout refreshLayout;
    @ViewInject(R.id.relativeLayout_empty)
    private LinearLayout relativeLayout_empty;
    @ViewInject(R.id.ll_label)
    private LinearLayout ll_label;
    /**
     * The same list instance the adapter was built on; the handler changes it in place and then
     * calls notifyDataSetChanged.
     */
    private List<Rows> rows;
    private MyAdapter adapter;
    /**
     * One-based number of the next page to fetch. onRefresh resets it to 1, and a successful
     * non-empty response sets it to the requested page plus one.
     */
    private int page = 1;
    private int pagesize = 10;
    /**
     * Total item count reported by the server; it controls the empty view and is passed to
     * setResultSize with the loaded count.
     */
    private int totalCount;
    private final int GET_REFRESH = 0;
    private final int LOAD_MORE = 1;
    /**
     * Decides whether the next response replaces the list or appends to it; it is set before each
     * request and captured when that request is sent.
     */
    private int what = GET_REFRESH;
    /**
     * Built during field initialisation without a Looper argument, so it binds to the thread that
     * constructs the view; list changes happen in handleMessage on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_REFRESH:
                    List<Rows> search = (List<Rows>) msg.obj;
                    // Clearing and refilling, rather than assigning a new list, keeps the adapter
                    // pointing at the same rows object.
                    rows.clear();
                    rows.addAll(search);
                    // Example: a first page of 10 rows with a total of 25 passes 10 and 25.
                    refreshLayout.setResultSize(rows.size(), totalCount);
                    relativeLayout_empty.setVisibility(totalCount > 0 ? GONE
                            : VISIBLE);
                    // Tag suggestions are loaded only when the search found nothing.
                    if (totalCount <= 0) {
                        initLabel();
                    }
                    adapter.notifyDataSetChanged();
                    // A replaced list is scrolled back to its first item; appends keep the current
                    // position.
                    refreshLayout.setSelection(0);
                    break;
                case LOAD_MORE:
                    List<Rows> search1 = (List<Rows>) msg.obj;
                    rows.addAll(search1);
                    refreshLayout.setResultSize(rows.size(), totalCount);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Search query fragment appended to the URL, starting with an empty string. Each requestHttp
     * call overwrites it, so load-more repeats the most recent search.
     */
    private String defaultParms = "";
    private Gson gson;
    private InternetUtils internetUtils;
    private Dialog loadingDialog;
    private HttpUtils httpUtils;
    /**
     * Read once when the view is constructed; later changes to the application's current city do
     * not reach this instance.
     */
    private String cityName = MyApplication.CurrentCityName;
    private OnCallBack onCallBack;
    /**
     * Fixed extra query set by the two-argument constructor and appended after defaultParms on
     * every request.
     */
    private String mParems = "";
    /**
     * Set by the first request made while connected; after that, requestHttp no longer calls
     * setRefreshing(true) itself.
     */
    private boolean isRefreshing = false;

    /**
     * Used for inflation from XML; mParems stays empty.
     */
    public SearchHouseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchHouseLayout(Context context, String parems) {
        super(context);
        mParems = parems;
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.layout_search_house,
                this);
        // Fills the @ViewInject fields from the inflated tree; this must run before init, which
        // uses refreshLayout and the list view.
        ViewUtils.inject(this, view);
        init();
    }

    private void init() {
        gson = new Gson();
        internetUtils = new InternetUtils(getContext());
        httpUtils = new HttpUtils();
        rows = new ArrayList<Rows>();
        adapter = new MyAdapter(getContext(), R.layout.item_search_house, rows);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setColorScheme(R.color.red, R.color.red, R.color.yellow,
                R.color.black);
        setListener();
        // Initial load: page 1, GET_REFRESH, no search fragment.
        requestHttp(defaultParms);
    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        listView_searchHouse.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes rows directly, passing the chosen house's id and name to the
                // detail screen.
                Intent intent = new Intent(getContext(), activity_detail.class);
                intent.putExtra("houseId", rows.get(position).houseId);
                intent.putExtra("title", rows.get(position).houseName);
                getContext().startActivity(intent);
            }
        });

    }

    /**
     * Called by RefreshLayout for more items; it requests whatever page the last successful
     * response left in page and marks the reply to be appended.
     */
    @Override
    public void onLoad() {
        what = LOAD_MORE;
        requestHttp(defaultParms);
    }

    /**
     * 根据搜索项 重新获取数据
     *
     * @param defaultParms
     */
    public void refreshData(String defaultParms) {
        this.defaultParms = defaultParms;
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        what = GET_REFRESH;
        requestHttp(defaultParms);
    }

    /**
     * Closing before showing keeps at most one loading dialog referenced. Storing the argument in
     * defaultParms means a tag search also becomes the query for later load-more calls.
     */
    public void requestHttp(String defaultParms) {
        loadingDialog_close();
        loadingDialog_show();
        this.defaultParms = defaultParms;
        if (internetUtils.getNetConnect()) {
            if (!isRefreshing) {
                refreshLayout.setRefreshing(true);
                isRefreshing = true;
            }
            // Example: page 2, pagesize 10, defaultParms "&area=x" gives
            // "...&page=2&pagesize=10&cityName=<city>&area=x" plus mParems. The city is skipped
            // only when "cityName" appears at index 1 or later in defaultParms; a match at index 0
            // counts as absent.
            String url = IP.Get_HouseInfoList + MD5Utils.md5("fwapp")
                    + "&page=" + page + "&pagesize=" + pagesize
                    + (defaultParms.indexOf("cityName") > 0 ? "" : "&cityName=" + cityName)
                    + defaultParms + mParems;
            // Copies the mode and page now, so the callback uses this request's values even if
            // another call changes the fields before the reply arrives.
            final int requestWhat = what;
            final int requestPage = page;
            LogUtils.i(url);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException e, String msg) {
                    LogUtils.d(msg);
                    loadingDialog_close();
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (refreshLayout.isLoading()) {
                        refreshLayout.setLoading(false);
                    }
                    AppUtils.showToast(getContext(), "服务器链接失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    loadingDialog_close();
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (refreshLayout.isLoading()) {
                        refreshLayout.setLoading(false);
                    }
                    LogUtils.d(responseInfo.result);
                    String jsonString = responseInfo.result;
                    // 空列表以空字符串返回时替换为空数组，便于解析
                    if (jsonString.indexOf("\"rows\":\"\"") > 0) {
                        jsonString = jsonString.replace("\"rows\":\"\"",
                                "\"rows\":[]");
                    }

                    // String.replace swaps every occurrence, so each row whose tag list came back
                    // as an empty string becomes an empty array.
                    if (jsonString.indexOf("\"impressionTagArray\":\"\"") > 0) {
                        jsonString = jsonString.replace(
                                "\"impressionTagArray\":\"\"",
                                "\"impressionTagArray\":[]");
                    }

                    // A response without "result" after its first character is dropped without any
                    // message; the dialog and indicators are already cleared.
                    if (jsonString.indexOf("result") > 0) {
                        try {
                            SearchHouseBean1 search = gson.fromJson(jsonString,
                                    SearchHouseBean1.class);
                            // Only result 10000 updates the list. Any other code shows the
                            // server's msg when it is not empty.
                            if (search.result == 10000) {
                                if (search.data != null) {
                                    // Page advances only when rows came back. Example: requesting
                                    // page 3 and getting 0 rows leaves page at 3.
                                    if (search.data.rows.size() > 0)
                                        page = requestPage + 1;
                                    totalCount = search.data.total;

                                    Message message = Message.obtain();
                                    // The message's what carries the captured mode, so the handler
                                    // replaces or appends to match the request that produced these
                                    // rows.
                                    message.what = requestWhat;
                                    message.obj = search.data.rows;
                                    handler.sendMessage(message);
                                }
                            } else if (!(search.msg.isEmpty())) {
                                AppUtils.showToast(getContext(), search.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } else {
            // No network: clears the dialog and both indicators and shows a toast without sending
            // anything.
            loadingDialog_close();
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (refreshLayout.isLoading()) {
                refreshLayout.setLoading(false);
            }
            AppUtils.showToast(getContext(), "网络不给力，请检查网络！");
        }
    }

    /**
     * Opens the app database on each call, reads up to five tag names for the current city ordered
     * by seqNo descending, closes it, and hands the names to setLabel, which shows at most four.
     */
    private void initLabel() {
        List<String> list = new ArrayList<String>();
        SQLiteDatabase db;
        db = getContext().openOrCreateDatabase(getResources().getString(R.string.dbname), Context.MODE_PRIVATE,
                null);
        Cursor cursor = db
                .rawQuery("SELECT  * FROM paramtable where cityId="
                        + MyApplication.CurrentCityId
                        + " and f1='HOTSALE_HOUSE' and codeType='TAG_TYPE' and f2='1' order by seqNo desc limit 5", null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex("codeName")));
        }
        cursor.close();
        db.close();
        setLabel(list, ll_label);
    }

    /**
     * Rebuilds the container from scratch, adding one styled, clickable TextView for each of the
     * first four names.
     */
    private void setLabel(List<String> list, LinearLayout linearLayout) {
        linearLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            if (i < 4) {
                final TextView textView = new TextView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, DensityUtil.dip2px(getContext(), 5), 0);
                textView.setBackgroundResource(R.drawable.yellow_border);
                textView.setTextColor(Color.parseColor("#ff9900"));
                textView.setText(list.get(i).toString());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setPadding(DensityUtil.dip2px(getContext(), 10),
                        DensityUtil.dip2px(getContext(), 5),
                        DensityUtil.dip2px(getContext(), 10),
                        DensityUtil.dip2px(getContext(), 5));
                textView.setSingleLine(true);
                linearLayout.addView(textView, params);
                textView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Calls requestHttp directly, so page and what keep their current values
                        // while defaultParms becomes the tag query.
                        requestHttp("&impressionTag="
                                + textView.getText().toString());
                        if (onCallBack != null) {
                            onCallBack.callBack(textView.getText()
                                    .toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows up to three small, non-clickable tags for one row. The container is emptied first
     * because list rows are reused.
     */
    private void setImpressionTag(String[] array, LinearLayout linearLayout) {
        linearLayout.removeAllViews();
        for (int i = 0; i < array.length; i++) {
            if (i < 3) {
                TextView textView = new TextView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, DensityUtil.dip2px(getContext(), 3), 0);
                textView.setBackgroundResource(R.drawable.yellow_border);
                textView.setTextColor(Color.parseColor("#ff9900"));
                textView.setText(array[i]);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setPadding(DensityUtil.dip2px(getContext(), 5),
                        DensityUtil.dip2px(getContext(), 2),
                        DensityUtil.dip2px(getContext(), 5),
                        DensityUtil.dip2px(getContext(), 2));
                textView.setSingleLine(true);
                linearLayout.addView(textView, params);
            }
        }
    }

    /**
     * ArrayAdapter over the shared rows list. Its BitmapUtils uses the same drawable as both the
     * loading and the failed-load placeholder.
     */
    private class MyAdapter extends ArrayAdapter<Rows> {
        private int mResourceId;
        private Context context;
        private BitmapUtils bitmapUtils;

        public MyAdapter(Context context, int textViewResourceId,
                         List<Rows> objects) {
            super(context, textViewResourceId, objects);
            mResourceId = textViewResourceId;
            this.context = context;
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_favorable);
            bitmapUtils.configDefaultLoadingImage(R.drawable.icon_favorable);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolper holper;
            // A new item view is inflated only when none is offered for reuse; its child lookups
            // are cached in a ViewHolper stored as the view's tag.
            if (convertView == null) {
                holper = new ViewHolper();
                convertView = View.inflate(context, mResourceId, null);
                holper.imageView_pic = (ImageView) convertView
                        .findViewById(R.id.imageView_pic);
                holper.iv_aerial_waterMark = (ImageView) convertView.findViewById(R.id.iv_aerial_waterMark);
                holper.textView_houseName = (TextView) convertView
                        .findViewById(R.id.textView_houseName);
                holper.textView_price = (TextView) convertView
                        .findViewById(R.id.textView_price);
                holper.textView_city = (TextView) convertView
                        .findViewById(R.id.textView_city);
                holper.textView_detail = (TextView) convertView
                        .findViewById(R.id.textView_detail);
                holper.linearLayout_impressionTag = (LinearLayout) convertView
                        .findViewById(R.id.linearLayout_impressionTag);
                convertView.setTag(holper);
            } else {
                holper = (ViewHolper) convertView.getTag();
            }
            Rows row = getItem(position);
            bitmapUtils.display(holper.imageView_pic, row.picUrl);
            holper.textView_houseName.setText(row.houseName);
            // The watermark shows only when isshowaerial, trimmed, equals "Y"; null or any other
            // value hides it.
            if (row.isshowaerial != null && row.isshowaerial.trim().equals("Y")) {
                holper.iv_aerial_waterMark.setVisibility(View.VISIBLE);
            } else {
                holper.iv_aerial_waterMark.setVisibility(View.GONE);
            }
            // The city line is hidden when both block and district are empty. Otherwise it shows
            // "block - district" (e.g. "A - B"), or the district alone when block is empty.
            if (row.block.isEmpty() && row.district.isEmpty()) {
                holper.textView_city.setVisibility(View.GONE);
            } else {
                holper.textView_city.setVisibility(View.VISIBLE);
            }
            if (row.block.isEmpty()) {
                holper.textView_city.setText(row.district);
            } else {
                holper.textView_city.setText(row.block + " - " + row.district);
            }
            // The detail line shows only when salePoint is not empty.
            if (row.salePoint.isEmpty()) {
                holper.textView_detail.setVisibility(View.GONE);
            } else {
                holper.textView_detail.setVisibility(View.VISIBLE);
            }
            holper.textView_price.setText(row.price);
            holper.textView_detail.setText(row.salePoint);
            // The row's tag strip is rebuilt only when the array is present.
            if (row.impressionTagArray != null) {
                setImpressionTag(row.impressionTagArray,
                        holper.linearLayout_impressionTag);
            }

            return convertView;
        }

        /**
         * Holds the child views found once at inflation so later reuses skip findViewById.
         */
        public class ViewHolper {
            private ImageView imageView_pic, iv_aerial_waterMark;
            private TextView textView_houseName;
            private TextView textView_price;
            private TextView textView_city;
            private TextView textView_detail;
            private LinearLayout linearLayout_impressionTag;
        }

    }

    /**
     * Builds a new dialog on every call and replaces the stored reference, so requestHttp closes
     * any earlier one first.
     */
    public void loadingDialog_show() {
        loadingDialog = new ProgressDialog().reateLoadingDialogs(getContext(), "正在发送请求…");
        loadingDialog.show();
    }

    /**
     * Dismisses and drops the reference only if the dialog is showing; otherwise the reference is
     * kept.
     */
    public void loadingDialog_close() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * A single listener; a later call replaces the earlier one.
     */
    public void setOncallBack(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    /**
     * Receives the text of a tapped hot tag right after the tag search request is sent.
     */
    public interface OnCallBack {
        void callBack(String string);
    }

}
