/*
 * Full-screen map search popup that shows saved search history from a local SQLite table. As the
 * user types, picks a history entry or speaks, it queries one of two server endpoints chosen by
 * MapType and fills an AutoListView with the results. Each constructor builds the views, attaches
 * adapters, shows the window at the top of the parent, loads history and then wires the voice
 * button, in that order, because SelectDB and Speak use views created by initView. Network
 * callbacks send result lists to handler_pop: message 4 replaces the shown rows and message 5
 * appends another page. Item taps go to the OnListItemClick listener, and for "newmap" the typed
 * text is first saved into history.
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
import android.view.MotionEvent;
import android.view.View;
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
import com.brarinor.fwapp.InterPhonic.VoiceToWord;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.HistoryAdapter;
import com.brarinor.fwapp.adapter.MapSearchAdapter;
import com.brarinor.fwapp.bean.HouseEntity;
import com.brarinor.fwapp.bean.MapSearchInfo;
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

//地图popwindow 找房页面
public class MapSearchPopupWindow2 extends PopupWindow implements View.OnClickListener,
        AutoListView.OnLoadListener, AutoListView.OnRefreshListener {

    public final static String SEARCH_RECEIVED_ACTION = "com.brarinor.fwapp.House_Search";

    private Activity mContext;
    public ClearEditText et_search;
    private MapSearchAdapter searchAdapter;
    private AutoListView search_listView;
    private ListView history_listView;
    private HistoryAdapter historyAdapter;
    /**
     * History texts shown by historyAdapter, newest first; SelectDB clears and refills this same
     * list object.
     */
    private List<String> mList = new ArrayList<>();
    private LinearLayout layout_history, layout_empty;
    private RelativeLayout layout_search;
    /**
     * context only holds the text of the last history row read in SelectDB's cursor loop.
     */
    private String str_search, context;
    private HttpUtils httpUtils;
    private Dialog loadingDialog;//等待框
    /**
     * Backing list for "newmap" results; it is mutated in place so the adapter built in initList
     * keeps seeing it.
     */
    private List<HouseEntity.Data.HouseList> cList = new ArrayList<>();
    /**
     * Backing list for "secmap" results, replaced wholesale on each message 4.
     */
    private List<MapSearchInfo.Data> List_sec = new ArrayList<>();
    /**
     * Read once when the popup is created, so a later change to MyApplication.CurrentCityName does
     * not affect requests from this instance.
     */
    private String cityName = MyApplication.CurrentCityName;
    private HouseEntity houseEntity;
    /**
     * content is the trimmed query sent as the content parameter; url keeps the last new-house
     * request address.
     */
    private String url, content = "";
    /**
     * page restarts at 1 for each new query and is raised by onLoad; pageSize goes into the
     * new-house URL and to search_listView with each batch.
     */
    private int page = 1, pageSize = 20;
    private ImageView iv_change;
    private InternetUtils internetUtils;
    private ImageView voice_search;
    private VoiceToWord voice = null;
    private TextView empty_tv2;
    /**
     * Stays empty unless the four-argument constructor sets it; with an empty value neither
     * request method is called from the text watcher or history taps, and initList binds the
     * List_sec adapter.
     */
    private String MapType="";//二手房面图列表：secmap  新房待看地图显示列表：newmap
    private String number;
    /**
     * Non-null only through the three-argument constructor; Speak then starts voice recognition as
     * soon as the popup opens.
     */
    private View view1;

    /**
     * Leaves MapType empty, so typing here sends no request to either endpoint.
     */
    public MapSearchPopupWindow2(Activity context, View parent) {
        this.mContext = context;
        httpUtils = new HttpUtils();
        internetUtils = new InternetUtils(mContext);
        ProgressDialog progressDialog = new ProgressDialog();
        loadingDialog = progressDialog.reateLoadingDialog(mContext);
        initView(context);
        initList();
        this.showAtLocation(parent, Gravity.TOP, 0, 0);
        SelectDB();
        Speak();
    }

    /**
     * Same as the first constructor, but storing vi makes Speak start recognition immediately
     * instead of waiting for a press.
     */
    public MapSearchPopupWindow2(Activity context, View parent, View vi) {
        this.mContext = context;
        this.view1 = vi;
        httpUtils = new HttpUtils();
        internetUtils = new InternetUtils(mContext);
        ProgressDialog progressDialog = new ProgressDialog();
        loadingDialog = progressDialog.reateLoadingDialog(mContext);
        initView(context);
        initList();
        this.showAtLocation(parent, Gravity.TOP, 0, 0);
        SelectDB();
        Speak();
    }

    /**
     * MapType is set before initView and initList because initList picks the adapter's backing
     * list by it.
     */
    public MapSearchPopupWindow2(Activity context, View parent, String type, String num) {
        this.mContext = context;
        httpUtils = new HttpUtils();
        internetUtils = new InternetUtils(mContext);
        ProgressDialog progressDialog = new ProgressDialog();
        loadingDialog = progressDialog.reateLoadingDialog(mContext);
        MapType = type;
        this.number = num;
        initView(context);
        initList();
        this.showAtLocation(parent, Gravity.TOP, 0, 0);
        SelectDB();
        Speak();
    }


    /**
     * Callback for the popup's buttons; the second registered callback runs when iv_change is
     * tapped.
     */
    public interface OnButtonClick {
        void OnButtonClick();
    }

    private OnButtonClick onButtonClick, onButtonClick2;

    public void SetOnButtonClick(OnButtonClick onButtonClick) {
        this.onButtonClick = onButtonClick;
    }

    public void SetOnButtonClick2(OnButtonClick onButtonClick) {
        this.onButtonClick2 = onButtonClick;
    }

    /**
     * The item passed is a HouseEntity.Data.HouseList for "newmap" or a MapSearchInfo.Data for
     * "secmap", so the receiver has to check which type it got.
     */
    public interface OnListItemClick {
        void OnItemClick(Object item);
    }

    private OnListItemClick onListItemClick;

    public void SetOnListItemClick(OnListItemClick onListItemClick) {
        this.onListItemClick = onListItemClick;
    }

    private void initList() {
        historyAdapter = new HistoryAdapter(mContext, mList);
        history_listView.setAdapter(historyAdapter);

        // The adapter is bound once to one backing list, so later results must be written into
        // that same list followed by notifyDataSetChanged.
        if (MapType.equals("newmap")) {
            searchAdapter = new MapSearchAdapter(MapType, mContext, cList);
        } else {
            searchAdapter = new MapSearchAdapter(MapType, mContext, List_sec);
        }
        search_listView.setAdapter(searchAdapter);
        search_listView.setfooterColor(mContext.getResources().getColor(R.color.white));
        search_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                LogUtils.d("cList.size()=" + cList.size());
                LogUtils.d("List_sec.size()=" + List_sec.size());
                // Positions at or past the data size are ignored, so only real result rows reach
                // the listener.
                if (MapType.equals("newmap") && position < cList.size()) {
                    // Only "newmap" taps save the typed text to history and close the keyboard;
                    // "secmap" taps forward the item alone.
                    InsertView();
                    KeyBoardUtils.closeKeybord(et_search, mContext);
                    if (onListItemClick != null) {
                        onListItemClick.OnItemClick(cList.get(position));
                    }
                } else if (MapType.equals("secmap")) {
                    if (position < List_sec.size()) {
                        if (onListItemClick != null) {
                            onListItemClick.OnItemClick(List_sec.get(position));
                        }
                    }
                }
            }

        });

        history_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The chosen history text becomes both the field text and the query content before
                // a replace-style (message 4) search runs.
                content = mList.get(position).toString().trim();
                et_search.setText(content);
                if (MapType.equals("newmap")) {
                    setHttp(4);
                } else if (MapType.equals("secmap")) {
                    SendHttp_second(4);
                }
            }
        });

    }

    /**
     * Inflates layout_search2 as a full-screen popup and keeps references to its views; the text
     * watcher attached here drives all typed searches.
     */
    private void initView(Activity context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = mLayoutInflater.inflate(R.layout.layout_search2,
                null);
        this.setContentView(mMenuView);
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        // Focusable so the EditText inside the popup can receive keyboard input.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // A colour with zero alpha, so the popup background is fully transparent.
        ColorDrawable dw = new ColorDrawable(0x000000);
        this.setBackgroundDrawable(dw);
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        // ADJUST_RESIZE shrinks the popup's layout when the soft keyboard appears, keeping the
        // lists visible above it.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TextView tv_dustbin = mMenuView.findViewById(R.id.tv_dustbin);
        tv_dustbin.setOnClickListener(this);

        layout_history = mMenuView.findViewById(R.id.layout_history);
        layout_empty = mMenuView.findViewById(R.id.layout_empty);
        layout_search = mMenuView.findViewById(R.id.layout_search);
        history_listView = mMenuView.findViewById(R.id.history_listView);
        search_listView = mMenuView.findViewById(R.id.search_listView);
        et_search = mMenuView.findViewById(R.id.et_search_map);
        voice_search = mMenuView.findViewById(R.id.icon_voice_map);
        empty_tv2 = mMenuView.findViewById(R.id.empty_tv2);

        iv_change = mMenuView.findViewById(R.id.iv_change);
        iv_change.setOnClickListener(this);

        // Pull-to-refresh is off and only the load-more listener is attached, so onRefresh is not
        // registered with the list here.
        search_listView.setRefreshEnable(false);
        // set the listener for loading data
        search_listView.setOnLoadListener(this);
        KeyBoardUtils.openKeybord(et_search, context);
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // When the field becomes empty, the history rows are reloaded and SelectDB shows
                // the history panel again in place of results.
                if (s.length() == 0) {
                    mList.clear();
                    SQLiteDatabase db = mContext.openOrCreateDatabase(
                            mContext.getResources().getString(R.string.dbname), Context.MODE_PRIVATE,
                            null);
                    db.execSQL("delete from history where type='HOTSEARCH' and context='"
                            + et_search.getText().toString().trim() + "'");
                    db.close();
                    SelectDB();
                } else {
                    // Any non-empty text hides the history panel.
                    layout_history.setVisibility(View.GONE);//历史列表显示

                    if (!et_search.getText().toString().trim().isEmpty()) {
                        content = et_search.getText().toString().trim();
                        // Every edit restarts at page 1 and sends message 4, so the new results
                        // replace the old ones rather than adding to them.
                        page = 1;
                        if (MapType.equals("newmap")) {
                            setHttp(4);
                        } else if (MapType.equals("secmap")) {
                            SendHttp_second(4);
                        }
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
     * Sets up voice input on voice_search; recognition starts on a finger press, or right away
     * when view1 was given.
     */
    private void Speak() {
        voice_search.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so holding the button triggers no other
                // long-click handling.
                return true;
            }
        });
        voice_search.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下语音录制按钮
                        if (!internetUtils.getNetConnect()) {
                            Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_LONG).show();
                        } else {
                            // The static VoiceToWord.count is set to 1 before each new recognizer
                            // is built for et_search.
                            VoiceToWord.count = 1;
                            voice = new VoiceToWord(mContext, et_search);
                            voice.ClickSpeak();
                        }

                        break;

                }
                // Returning false leaves the touch unconsumed, so normal click and long-click
                // processing still runs.
                return false;
            }
        });
        // Same start-up path as a button press, with the keyboard closed first so it does not
        // cover the voice input.
        if (view1 != null) {
            LogUtils.d("---->aaaaa");
            KeyBoardUtils.closeKeybord(et_search, mContext);
            if (!internetUtils.getNetConnect()) {
                Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_LONG).show();
            } else {
                VoiceToWord.count = 1;
                voice = new VoiceToWord(mContext, et_search);
                voice.ClickSpeak();
            }
        }
    }

    /**
     * initView registers this listener for iv_change and tv_dustbin; the trash icon opens the
     * confirm dialog for clearing history.
     */
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                KeyBoardUtils.closeKeybord(et_search, mContext);
                dismiss();
                break;
            case R.id.iv_change:
                if (onButtonClick2 != null) {
                    onButtonClick2.OnButtonClick();
                }
                break;
            case R.id.tv_dustbin:
                Dialog();
                break;
        }
    }

    // 二手房
    private void SendHttp_second(final int what) {

        // Second-hand search: shows the loading dialog and closes the keyboard before checking the
        // network, so the no-network branch has to dismiss the dialog again.
        loadingDialog.show();
        KeyBoardUtils.closeKeybord(et_search, mContext);
        if (!internetUtils.getNetConnect()) {
            loadingDialog.dismiss();
            Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_LONG).show();
        } else {
            // No page parameters are sent, so each second-hand query is a single fetch and callers
            // always use message 4.
            String url = IP.GetSearchSecondMap + MD5Utils.md5("fwapp")
                    + "&cityName=" + cityName + "&content=" + Uri.encode(content);
            LogUtils.d(url);


            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    loadingDialog.dismiss();
                    String json = arg0.result;
                    LogUtils.d("搜索结果：" + json);

                    // An empty-string houseList is rewritten as an empty array so Gson can map it
                    // to a list; JSONTokener reads the unmodified result and uses it only for text
                    // and result.
                    if (json.indexOf("\"houseList\":\"\"") > 0) {
                        json = json.replace("\"houseList\":\"\"", "\"houseList\":[]");
                    }

                    Gson gson = new Gson();
                    JSONTokener jsonParser = new JSONTokener(arg0.result);
                    try {
                        JSONObject jsonInfo = (JSONObject) jsonParser.nextValue();
                        String text = jsonInfo.getString("text");
                        // Only a result of 10000 leads to Gson parsing; any other value shows the
                        // server's text as a toast, and a missing text or result field throws into
                        // the catch below.
                        if (jsonInfo.getInt("result") == 10000) {
                            layout_history.setVisibility(View.GONE);//历史列表显示
                            layout_search.setVisibility(View.VISIBLE);
                            MapSearchInfo houseEntity = gson.fromJson(json,
                                    MapSearchInfo.class);
                            int size = houseEntity.data.size();
                            LogUtils.d("条数：" + size);
                            // Non-empty data goes through handler_pop; an empty result only shows
                            // layout_empty, leaving the previous List_sec rows hidden but
                            // unchanged.
                            if (size > 0) {
                                Message message = handler_pop.obtainMessage();
                                message.what = what;
                                message.obj = houseEntity.data;
                                handler_pop.sendMessage(message);
                                layout_empty.setVisibility(View.GONE);
                                search_listView.setVisibility(View.VISIBLE);

                            } else {
                                layout_empty.setVisibility(View.VISIBLE);
                                search_listView.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    LogUtils.d("搜索结果：" + arg1);

                    // A failed request sends an empty list with the same code, so the handler
                    // clears the shown results.
                    Message message = handler_pop.obtainMessage();
                    message.what = what;
                    message.obj =  new ArrayList<>();
                    handler_pop.sendMessage(message);
                    loadingDialog.dismiss();
                }
            });
        }

    }

    //新房
    private void setHttp(final int what) {
        // New-house search: this method never shows loadingDialog itself, it only dismisses it.
        if (!internetUtils.getNetConnect()) {
            loadingDialog.dismiss();
            Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_LONG).show();
        } else {
            // The URL carries page and pageSize, so the same method serves first pages (code 4)
            // and further pages (code 5).
            url = IP.SEARCH + MD5Utils.md5("fwapp") + "&cityName=" + cityName
                    + "&content=" + Uri.encode(content) + "&page=" + page + "&pageSize="
                    + pageSize;
            LogUtils.d("搜索地址：" + url);

            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.d("搜索结果：" + msg);
                    loadingDialog.dismiss();
                    Message message = handler_pop.obtainMessage();
                    message.what = what;
                    message.obj =  new ArrayList<>();
                    handler_pop.sendMessage(message);
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    LogUtils.d("搜索结果：" + arg0.result);
                    loadingDialog.dismiss();
                    String json = arg0.result;

                    if (json.indexOf("\"houseList\":\"\"") > 0) {
                        json = json.replace("\"houseList\":\"\"", "\"houseList\":[]");
                    }

                    Gson gson = new Gson();
                    JSONTokener jsonParser = new JSONTokener(arg0.result);
                    try {
                        JSONObject jsonInfo = (JSONObject) jsonParser.nextValue();
                        String text = jsonInfo.getString("text");
                        if (jsonInfo.getInt("result") == 10000) {
                            layout_history.setVisibility(View.GONE);//历史列表显示
                            layout_search.setVisibility(View.VISIBLE);
                            houseEntity = gson.fromJson(json,
                                    HouseEntity.class);
                            // The branch follows the server's totalCount, not the length of
                            // houseList; zero shows empty_tv2, whereas the second-hand path shows
                            // layout_empty.
                            int totalcount = houseEntity.data.totalCount;
                            LogUtils.d("条数：" + totalcount);
                            if (totalcount > 0) {
                                Message message = handler_pop.obtainMessage();
                                message.what = what;
                                message.obj = houseEntity.data.houseList;
                                handler_pop.sendMessage(message);

                                search_listView.setVisibility(View.VISIBLE);
                                empty_tv2.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.GONE);
                            } else {
                                empty_tv2.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                search_listView.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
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
     * Reads every HOTSEARCH row ordered by date descending into mList, then shows the history
     * panel if at least one row exists and the search panel otherwise.
     */
    private void SelectDB() {
        SQLiteDatabase db = mContext.openOrCreateDatabase(mContext.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery(
                "SELECT  * FROM history where type = 'HOTSEARCH' order by date desc ",
                null);
        mList.clear();
        while (cursor.moveToNext()) {

            // Only the context column is kept, one string per row.
            context = cursor.getString(cursor.getColumnIndex("context"));
            mList.add(context);

        }
        if (cursor.getCount() > 0) {
            layout_history.setVisibility(View.VISIBLE);//历史列表显示
            layout_search.setVisibility(View.GONE);
        } else {
            layout_history.setVisibility(View.GONE);//历史列表显示
            layout_search.setVisibility(View.VISIBLE);
        }
        cursor.close();
        db.close();

    }

    /**
     * Saves the field text as a HOTSEARCH history row, first deleting any row with the same text
     * so a repeated search moves to the top instead of appearing twice.
     */
    public void InsertView() {
        str_search = et_search.getText().toString().trim();
        // Straight quotes become ’ because the value is spliced into a SQL literal below; for
        // example, O'Hare is stored as O’Hare.
        str_search = str_search.replace("'", "’");
        if (!et_search.getText().toString().trim().equals("")) {
            // Builds a SELECT of literals that feeds INSERT ... SELECT, with values in column
            // order id, type, context, param and date: id from AppUtils.getDate("3"), an empty
            // param and date from AppUtils.getDate("1").
            String searchString = " select '" + AppUtils.getDate("3")
                    + "',"
                    + "'HOTSEARCH',"
                    + "'"
                    + str_search
                    + "',"
                    + "'',"
                    + "'"
                    + AppUtils.getDate("1") + "'";
            // 向历史记录表中加数据
            if (searchString.length() > 0) {
                SQLiteDatabase db = mContext.openOrCreateDatabase(mContext.getResources().getString(R.string.dbname),
                        Context.MODE_PRIVATE, null);
                // The delete and insert share a transaction, so a failed insert also rolls back
                // the delete of the old row.
                db.beginTransaction();
                try {
                    db.execSQL("delete from history where type='HOTSEARCH' and context=?",
                            new Object[]{et_search.getText().toString().trim()});
                    db.execSQL("INSERT INTO history(id,type,context,param,date) "
                            + searchString);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                db.close();
            }
        }
    }

    /**
     * Confirm dialog for wiping all search history; it replaces the AlertDialog window's content
     * with dialog_truefalse and sizes the window to 250 by 120 dp.
     */
    public void Dialog() {
        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();

        dlg.show();
        Window window = dlg.getWindow();
        View view = View.inflate(mContext, R.layout.dialog_truefalse, null);
        TextView textview_msg = view.findViewById(R.id.textview_msg);
        textview_msg.setText("是否清除所有的搜索记录?");
        textview_msg.setTextSize(18);
        // DensityUtil.dip2px turns the dp sizes into pixels for this device's screen density.
        window.setLayout(DensityUtil.dip2px(mContext, 250),
                DensityUtil.dip2px(mContext, 120));
        window.setContentView(view);

        TextView textview_confirm = window
                .findViewById(R.id.textview_confirm);
        textview_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                SQLiteDatabase db = mContext.openOrCreateDatabase(mContext.getResources().getString(R.string.dbname),
                        Context.MODE_PRIVATE, null);
                db.beginTransaction();
                try {
                    // Removes every HOTSEARCH row and empties mList in the same step, so the
                    // database and the visible history stay in step.
                    db.execSQL(" delete from  history where type='HOTSEARCH'");
                    mList.clear();
                    historyAdapter.notifyDataSetChanged();
                    layout_history.setVisibility(View.GONE);//历史列表显示
                    db.setTransactionSuccessful();

                } finally {
                    db.endTransaction();
                }
                db.close();

                dlg.dismiss();
            }
        });

        TextView textview_cancel = window
                .findViewById(R.id.textview_cancel);
        textview_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dlg.cancel();
            }
        });

    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the popup, and list changes from network callbacks happen there. Code 4 replaces the current
     * rows and code 5 appends a further page.
     */
    private Handler handler_pop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:// 刷新
                    search_listView.onRefreshComplete();
                    // cList is cleared for either MapType before the matching list is refilled.
                    cList.clear();
                    if (MapType.equals("newmap")) {
                        ArrayList<HouseEntity.Data.HouseList> alist = (ArrayList<HouseEntity.Data.HouseList>) msg.obj;
                        cList.addAll(alist);
                        // Each batch's size and the page size are passed to search_listView
                        // together with the refreshed rows.
                        search_listView.setResultSize(alist.size());
                    } else {
                        ArrayList<MapSearchInfo.Data> alist = (ArrayList<MapSearchInfo.Data>) msg.obj;
                        List_sec.clear();
                        List_sec.addAll(alist);
                        search_listView.setResultSize(alist.size());
                    }
                    search_listView.setPageSize(pageSize);
                    searchAdapter.notifyDataSetChanged();
                    break;
                case 5:// 上拉加载
                    // Code 5 always treats the payload as new-house rows; only onLoad, through
                    // setHttp(5), sends it. For example, a second page of 20 appended to 20 rows
                    // gives 40.
                    ArrayList<HouseEntity.Data.HouseList> alist = (ArrayList<HouseEntity.Data.HouseList>) msg.obj;
                    search_listView.onLoadComplete();
                    cList.addAll(alist);
                    search_listView.setPageSize(pageSize);
                    search_listView.setResultSize(alist.size());
                    searchAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    //上拉加载
    public void onLoad() {
        // Load-more: moves to the next page and asks for rows to be appended with code 5.
        LogUtils.d("wing");
        page = page + 1;
        setHttp(5);
    }

    //刷新
    public void onRefresh() {
        // Refresh: goes back to page 1 and replaces the rows with code 4.
        page = 1;
        setHttp(4);
    }


}
