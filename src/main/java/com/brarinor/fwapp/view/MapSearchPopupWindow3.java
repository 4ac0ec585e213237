/*
 * Shows a full-screen search popup over an activity that queries a house-search web service as the
 * user types and lists the results with paging, while keeping local search history in a SQLite
 * table. Typing sends a page-1 request, and scrolling to the end of the list loads the next page.
 * Each HTTP callback posts the parsed house list to handler_pop, which replaces the result list
 * for first-page requests (what 4) or appends to it for next-page requests (what 5). History rows
 * are read when the popup opens and written when a result is tapped. Picking a history entry
 * searches it again, and the dustbin button clears the history after a confirmation dialog.
 */
package com.brarinor.fwapp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.HistoryAdapter;
import com.brarinor.fwapp.adapter.MapSearchAdapter;
import com.brarinor.fwapp.bean.HouseEntity;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.KeyBoardUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MapSearchPopupWindow3 extends PopupWindow implements View.OnClickListener,
        AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
    /**
     * Search history strings, newest first, loaded from the history table by SelectDB and shown by
     * historyAdapter.
     */
    private List<String> mList = new ArrayList<String>();
    /**
     * Search results shown by searchAdapter; handler_pop clears it on what 4 and appends to it on
     * what 5.
     */
    private List<HouseEntity.Data.HouseList> cList = new ArrayList<HouseEntity.Data.HouseList>();
    private AutoListView search_listView;
    public ClearEditText et_search;
    private HouseEntity houseEntity;
    private String cityName = MyApplication.CurrentCityName;
    /**
     * Scratch field that SelectDB overwrites with each history row it reads; after the loop it
     * holds the oldest entry.
     */
    private String context;
    /**
     * Trimmed query text that setHttp sends, URI-encoded, as the content parameter.
     */
    private String content = "";
    /**
     * One-based page number: reset to 1 before a fresh search and increased by onLoad before
     * fetching more.
     */
    private int page = 1;
    /**
     * Sent as pageSize in every request and also passed to the list after each response.
     */
    private int pageSize = 20;
    private String url;

    private ImageView iv_change;
    private HttpUtils httpUtils;
    private Dialog loadingDialog;
    private Activity mContext;
    private LinearLayout layout_history, layout_empty;
    private RelativeLayout layout_search;
    private ListView history_listView;
    private TextView empty_tv2;
    private HistoryAdapter historyAdapter;
    private MapSearchAdapter searchAdapter;
    private Handler handler;
    public static final String SEARCH_RECEIVED_ACTION = "com.brarinor.fwapp.House_Search";
    private String str_search; //搜索关键字

    private InternetUtils internetUtils;

    public void SetOnListItemClick(OnListItemClick listItemClick) {
        this.onListItemClick = listItemClick;
    }

    private OnListItemClick onListItemClick;
    private OnButtonClick onButtonClick;
    private OnButtonClick onButtonClick2;

    public void SetOnButtonClick(OnButtonClick click) {
        this.onButtonClick = click;
    }

    public void SetOnButtonClick2(OnButtonClick click) {
        this.onButtonClick2 = click;
    }

    /**
     * The steps run in order: initView finds the child views, initList attaches adapters to those
     * views, the popup is shown at the top of the given anchor's window, and SelectDB then picks
     * whether history or results are visible.
     */
    public MapSearchPopupWindow3(Activity context, View views) {
        super();
        this.mContext = context;
        this.httpUtils = new HttpUtils();
        this.internetUtils = new InternetUtils(mContext);
        ProgressDialog dialog = new ProgressDialog();
        this.loadingDialog = dialog.reateLoadingDialog(
                MapSearchPopupWindow3.this.mContext);
        initView(context);
        initList();
        showAtLocation(views, Gravity.TOP, 0, 0);
        SelectDB();
    }

    /**
     * Must run after initView, because it uses history_listView and search_listView, which are
     * null until then.
     */
    private void initList() {

        historyAdapter = new HistoryAdapter(mContext, mList);
        history_listView.setAdapter(historyAdapter);

        searchAdapter = new MapSearchAdapter("newmap", mContext, cList);
        search_listView.setAdapter(searchAdapter);
        search_listView.setfooterColor(mContext.getResources().getColor(R.color.white));

        search_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past cList.size() are not results, for example the list's footer
                // row, so they are ignored instead of throwing on cList.get.
                if (position < cList.size()) {
                    // Saves the current query to history before the listener gets the tapped
                    // house.
                    InsertView();
                    KeyBoardUtils.closeKeybord(MapSearchPopupWindow3.this.et_search, MapSearchPopupWindow3.this.mContext);
                    if (onListItemClick != null)
                        onListItemClick.OnItemClick(cList.get(position));
                }
            }
        });

        history_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Putting the text into et_search fires the text watcher, which resets page to 1
                // and sends a request; the explicit setHttp(4) below then sends the same query
                // again.
                content = mList.get(position).toString().trim();
                et_search.setText(content);
                setHttp(4);
            }
        });
    }

    /**
     * Receives the result lists posted by setHttp's callbacks; msg.what is the value passed to
     * setHttp and chooses between replacing the list and appending to it.
     */
    private Handler handler_pop = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A first page or a fresh search: ends the list's refresh state and replaces every
                // old result with the new page.
                case 4:
                    search_listView.onRefreshComplete();
                    cList.clear();
                    ArrayList<HouseEntity.Data.HouseList> list1 = (ArrayList<HouseEntity.Data.HouseList>) msg.obj;
                    cList.addAll(list1);
                    // Gives the list how many rows this response held, plus the page size, after
                    // each response.
                    search_listView.setResultSize(list1.size());
                    search_listView.setPageSize(pageSize);
                    searchAdapter.notifyDataSetChanged();
                    break;
                // A next page from onLoad: ends the load-more state and appends, so for example
                // two full pages of 20 leave cList with 40 rows.
                case 5:
                    ArrayList<HouseEntity.Data.HouseList> list2 = (ArrayList<HouseEntity.Data.HouseList>) msg.obj;
                    search_listView.onLoadComplete();
                    cList.addAll(list2);
                    search_listView.setPageSize(pageSize);
                    search_listView.setResultSize(list2.size());
                    searchAdapter.notifyDataSetChanged();
                    break;
            }

        }

    };

    /**
     * 初始化视图
     **/
    private void initView(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.layout_search3, null);
        setContentView(view);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
        // The transparent background drawable is set together with outside-touchable.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        // Lets the soft keyboard show over the popup and resizes the content to fit above it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TextView tv_dustbin = (TextView) view.findViewById(R.id.tv_dustbin);
        tv_dustbin.setOnClickListener(this);

        layout_history = (LinearLayout) view.findViewById(R.id.layout_history);
        layout_empty = (LinearLayout) view.findViewById(R.id.layout_empty);
        layout_search = (RelativeLayout) view.findViewById(R.id.layout_search);
        history_listView = (ListView) view.findViewById(R.id.history_listView);
        search_listView = (AutoListView) view.findViewById(R.id.search_listView);
        et_search = (ClearEditText) view.findViewById(R.id.et_search_map);
        empty_tv2 = (TextView) view.findViewById(R.id.empty_tv2);
        iv_change = (ImageView) view.findViewById(R.id.iv_change);
        iv_change.setOnClickListener(this);

        // Pull-to-refresh is turned off, and only load-more is wired to this class.
        search_listView.setRefreshEnable(false);
        search_listView.setOnLoadListener(this);
        KeyBoardUtils.openKeybord(et_search, context);

        et_search.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied box reloads the history list from the database so history appears
                // again instead of old results.
                if (s.length() == 0) {
                    mList.clear();
                    SQLiteDatabase db = mContext.openOrCreateDatabase(mContext.getResources().getString(R.string.dbname), mContext.MODE_PRIVATE, null);
                    db.execSQL(" delete from history where type='HOTSEARCH'and context='" + et_search.getText().toString().trim() + "'");
                    db.close();
                    SelectDB();
                } else {
                    layout_history.setVisibility(View.GONE);
                    // Checks the trimmed text, so input made only of spaces hides the history but
                    // sends no request.
                    if (!et_search.getText().toString().trim().isEmpty()) {
                        content = et_search.getText().toString().trim();
                        // Each edit starts over from the first page; what 4 makes the handler
                        // replace the old results.
                        page = 1;
                        setHttp(4);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 接口
     **/
    public interface OnListItemClick {
        void OnItemClick(Object cList);
    }

    public interface OnButtonClick {
        void OnButtonClick();
    }

    /**
     * Routes the popup's clicks by view id: back closes the keyboard and the popup, the dustbin
     * opens the clear-history dialog, and iv_change calls the second button callback if one is
     * set.
     */
    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                KeyBoardUtils.closeKeybord(et_search, mContext);
                dismiss();
                break;
            case R.id.tv_dustbin:
                Dialog();
                break;
            case R.id.iv_change:
                if (onButtonClick2 != null) onButtonClick2.OnButtonClick();
                break;

        }

    }

    /**
     * 网络
     **/
    private void setHttp(final int what) {
        // With no connection no request is made and no message is posted, so the list keeps its
        // current rows.
        if (!internetUtils.getNetConnect()) {
            loadingDialog.dismiss();
            Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_LONG).show();
        } else {
            // The first parameter is an MD5 hash of a fixed string, and only content is
            // URI-encoded.
            url = IP.SEARCH + MD5Utils.md5("fwapp") + "&cityName=" + cityName
                    + "&content=" + Uri.encode(content) + "&page=" + page
                    + "&pageSize=" + pageSize;

            LogUtils.d("搜索地址：" + url);
            this.httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.d("搜索结果：" + msg);
                    loadingDialog.dismiss();
                    // A failed request still posts an empty list with the same what, so the
                    // handler ends the list's loading state; for what 4 this also empties the
                    // results.
                    Message message = handler_pop.obtainMessage();
                    message.what = what;
                    message.obj = new ArrayList<HouseEntity.Data.HouseList>();
                    handler_pop.sendMessage(message);
                    loadingDialog.dismiss();

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.d("搜索结果：" + responseInfo.result);
                    loadingDialog.dismiss();
                    String jsonString = responseInfo.result;
                    // An empty houseList arrives as a string, for example "houseList":"", which
                    // Gson cannot map to a list, so it is rewritten to "houseList":[] before
                    // mapping.
                    if (jsonString
                            .indexOf("\"houseList\":\"\"") > 0) {
                        jsonString = jsonString
                                .replace(
                                        "\"houseList\":\"\"",
                                        "\"houseList\":[]");

                    }

                    Gson mGson = new Gson();
                    // The result code is read from the raw response with org.json, while Gson maps
                    // the patched copy.
                    JSONTokener jsonParser = new JSONTokener(responseInfo.result);

                    try {
                        JSONObject root = (JSONObject) jsonParser.nextValue();
                        int result = root.getInt("result");
                        // Only result 10000 takes the result-parsing branch; any other code shows
                        // the server's msg text as a toast.
                        if (result == 10000) {

                            layout_history.setVisibility(View.GONE);
                            layout_search.setVisibility(View.VISIBLE);
                            houseEntity = mGson.fromJson(
                                    jsonString,
                                    HouseEntity.class);
                            int totalCount = houseEntity.data.totalCount;
                            LogUtils.d("条数：" + totalCount);
                            // Rows are posted to the handler only when totalCount is above zero;
                            // otherwise the empty-result text is shown and the list is hidden.
                            if (totalCount > 0) {

                                Message message = handler_pop.obtainMessage();
                                message.what = what;
                                message.obj = houseEntity.data.houseList;
                                handler_pop.sendMessage(message);

                                search_listView
                                        .setVisibility(View.VISIBLE);
                                empty_tv2.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.GONE);


                            } else {

                                empty_tv2.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                search_listView.setVisibility(View.GONE);

                            }


                        } else {
                            String msg = root.getString("msg");
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }


                    } catch (Exception e) {
                        loadingDialog.dismiss();
                        e.printStackTrace();
                    }


                }
            });

        }

    }

    /**
     * 查询数据
     **/
    private void SelectDB() {
        SQLiteDatabase db = mContext.openOrCreateDatabase(mContext.getResources().getString(R.string.dbname), mContext.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("SELECT  * FROM history where type = 'HOTSEARCH' order by date desc ", null);
        mList.clear();
        while (cursor.moveToNext()) {
            context = cursor.getString(cursor.getColumnIndex("context"));
            mList.add(context);
        }
        if (cursor.getCount() > 0) {
            layout_history.setVisibility(View.VISIBLE);
            layout_search.setVisibility(View.GONE);
        } else {
            layout_search.setVisibility(View.VISIBLE);
            layout_history.setVisibility(View.GONE);

        }
        cursor.close();
        db.close();
    }

    /**
     * 搜索历史中插入数据
     **/
    public void InsertView() {
        str_search = et_search.getText().toString().trim();
        // Single quotes become a typographic apostrophe because the text is joined into a quoted
        // SQL string literal below.
        str_search = str_search.replace("'", "’");
        if (!et_search.getText().toString().trim().equals("")) {
            // Builds a SELECT of literal values that feeds INSERT ... SELECT; the id and date
            // columns come from AppUtils.getDate with format codes "3" and "1".
            String sql = " select '" + AppUtils.getDate("3") +
                    "','HOTSEARCH','" + str_search + "','','" +
                    AppUtils.getDate("1")
                    + "'";
            if (sql.length() > 0) {
                SQLiteDatabase db = mContext.openOrCreateDatabase(mContext.getResources().getString(R.string.dbname), mContext.MODE_PRIVATE, null);
                // Runs the delete and the insert in one transaction, so a failed insert also rolls
                // back the delete.
                db.beginTransaction();
                try {
                    db.execSQL(" delete from  history where type='HOTSEARCH' and context=?",
                            new Object[]{et_search.getText().toString().trim()});
                    db.execSQL(" INSERT INTO history(id,type,context,param,date) " + sql);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();

                }
                db.close();
            }
        }
    }

    /**
     * Shows a confirm dialog with a custom layout and size; confirming deletes all HOTSEARCH rows
     * and empties the history list on screen.
     */
    public void Dialog() {
        final AlertDialog dlg = new AlertDialog.Builder(MapSearchPopupWindow3.this.mContext).create();
        // The custom view is set on the window after show, which replaces the dialog's default
        // content.
        dlg.show();
        Window window = dlg.getWindow();
        View view = View.inflate(MapSearchPopupWindow3.this.mContext, R.layout.dialog_truefalse, null);
        TextView messageTextView = (TextView) view.findViewById(R.id.textview_msg);
        messageTextView.setText("是否清除所有的搜索记录?");
        messageTextView.setTextSize(18);
        // Sets the dialog to 250 by 120 dp, converted to pixels for the current screen density.
        window.setLayout(DensityUtil.dip2px(mContext, 250),
                DensityUtil.dip2px(mContext, 120));

        window.setContentView(view);
        // 为确认按钮添加事件,清除所有搜索记录
        TextView ok = (TextView) window.findViewById(R.id.textview_confirm);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SQLiteDatabase db = MapSearchPopupWindow3.this.mContext.openOrCreateDatabase(
                        MapSearchPopupWindow3.this.mContext.getResources().getString(R.string.dbname),
                        MapSearchPopupWindow3.this.mContext.MODE_PRIVATE, null);
                db.beginTransaction();
                try {
                    // The history list in memory and on screen is cleared inside the same
                    // transaction block, before the commit is marked.
                    db.execSQL(" delete from  history where type='HOTSEARCH'");
                    mList.clear();
                    historyAdapter.notifyDataSetChanged();
                    layout_history.setVisibility(View.GONE);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();

                }
                db.close();
                dlg.dismiss();

            }

        });
        // 关闭alert对话框架
        TextView cancel = (TextView) window.findViewById(R.id.textview_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    @Override
    public void onLoad() {
        LogUtils.d("wing");
        page++;
        setHttp(5);
    }

    @Override
    public void onRefresh() {
        page = 1;
        setHttp(4);
    }
}
