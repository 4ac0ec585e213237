/*
 * A full-screen popup for house search: it lists saved search terms from a local SQLite table,
 * sends the typed or spoken term to a search service over HTTP, and shows the results in a list
 * that can load more pages. Each constructor inflates the views, wires the adapters, shows the
 * window, loads history and sets up voice input, in that order, because initList, SelectDB and
 * Speak use views that initView finds. setHttp's callback posts the parsed list to the handler,
 * which replaces or appends results. MyApplication.SecondHouse_flag picks between two response
 * shapes, list types and adapters, and is read again at every stage, so both modes stay consistent
 * only if it keeps one value while the window is open.
 */
package com.brarinor.fwapp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.brarinor.fwapp.activity.MyHouseActivity;
import com.brarinor.fwapp.activity.WebViewActivity;
import com.brarinor.fwapp.adapter.HistoryAdapter;
import com.brarinor.fwapp.adapter.SearchAdapter;
import com.brarinor.fwapp.bean.HouseEntity;
import com.brarinor.fwapp.bean.HouseSearchBean;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.KeyBoardUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.view.AutoListView.OnLoadListener;
import com.brarinor.fwapp.view.AutoListView.OnRefreshListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchPopupWindow extends PopupWindow implements OnClickListener,
		OnLoadListener, OnRefreshListener {

	private Activity mContext;
	private AutoListView search_listView;
	private ListView history_listView;
	private LinearLayout layout_empty,layout_history;
	private RelativeLayout layout_search;
	private SearchAdapter searchAdapter;
	private HistoryAdapter historyAdapter;
	private HouseEntity houseEntity;
	/**
	 * Saved search terms shown by historyAdapter. The list is given to the adapter once and is
	 * cleared and refilled in place, never reassigned, so the adapter keeps seeing the current
	 * terms.
	 */
	private List<String> mList = new ArrayList<String>();
	/**
	 * Results in the mode without SecondHouse_flag. A new search (message 4) replaces its contents
	 * and each loaded page (message 5) is appended.
	 */
	private List<HouseEntity.Data.HouseList> cList = new ArrayList<HouseEntity.Data.HouseList>();
	private HttpUtils httpUtils;
	private ClearEditText et_search;
	private ImageView voice_search;
	private TextView textview_search;

	/**
	 * Opens the soft keyboard last, after the window is shown and the history is loaded, so the
	 * user can type at once.
	 */
	public SearchPopupWindow(Activity context, View parent) {
		mContext = context;
		httpUtils = new HttpUtils();
		internetUtils = new InternetUtils(mContext);
		loadingDialog = new ProgressDialog()
				.reateLoadingDialog(mContext);

		initView(context);
		initList();
		showAtLocation(parent, Gravity.TOP, 0, 0);
		SelectDB();
		Speak();
		KeyBoardUtils.openKeybord(et_search, mContext);
	}
	
	private View view1;

	/**
	 * Only whether view is non-null matters here: a non-null view makes Speak close the keyboard
	 * and start voice input at once, and this constructor does not open the keyboard.
	 */
	public SearchPopupWindow(Activity context, View parent, View view) {
		mContext = context;
		view1 = view;
		httpUtils = new HttpUtils();
		internetUtils = new InternetUtils(mContext);
		loadingDialog = new ProgressDialog()
				.reateLoadingDialog(mContext);

		initView(context);
		initList();
		showAtLocation(parent, Gravity.TOP, 0, 0);
		SelectDB();
		Speak();
	}

	/**
	 * With type "map", a tap on a result in the mode without SecondHouse_flag goes to the
	 * OnListItemClick listener instead of opening the detail page. The other constructors leave
	 * type as "".
	 */
	public SearchPopupWindow(Activity context, View parent, String type) {
		mContext = context;
		httpUtils = new HttpUtils();
		internetUtils = new InternetUtils(mContext);
		loadingDialog = new ProgressDialog()
				.reateLoadingDialog(mContext);
		this.type = type;
		initView(context);
		initList();
		showAtLocation(parent, Gravity.TOP, 0, 0);
		SelectDB();
		Speak();
	}

	/**
	 * Both lists get their adapters here. The search adapter is built over rows or cList depending
	 * on SecondHouse_flag, and the handler must fill the same list later.
	 */
	private void initList() {
		historyAdapter = new HistoryAdapter(mContext, mList);
		history_listView.setAdapter(historyAdapter);
		if(MyApplication.SecondHouse_flag){
			searchAdapter = new SearchAdapter(mContext, rows, null);
		}else{			
			searchAdapter = new SearchAdapter(mContext, cList);
		}
		
		search_listView.setAdapter(searchAdapter);
		search_listView.setfooterColor(mContext.getResources().getColor(
				R.color.white));

		/**
		 * ListView 点击事件
		 */

		search_listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(MyApplication.SecondHouse_flag){
					// The guard excludes position == size, which a tap on the footer row of
					// AutoListView can report.
					if(position < rows.size()){ 
						Intent intent=new Intent();
						intent.setClass(mContext, MyHouseActivity.class);
						intent.putExtra("url", rows.get(position).url);
						intent.putExtra("content", et_search.getText().toString().trim());
						mContext.startActivity(intent);
					 }
				}else{
					if(position < cList.size()){ 
						// type is never null, because its field initializer runs before any
						// constructor body, so this call does not throw.
						if(type.equals("map")){							
							if(onListItemClick!=null){
								onListItemClick.OnItemClick(cList.get(position));
							}
						}else{							
							// The detail URL is the base address, then the MD5 of a fixed string,
							// then the tapped house's houseId.
							String houseUrl = IP.h5_housedetail
										+ MD5Utils.md5("fwapp")
										+ "&houseId="
										+ cList.get(position).houseId;
	
								Intent intent=new Intent();
								intent.setClass(mContext, WebViewActivity.class);
								intent.putExtra("url", houseUrl);
								mContext.startActivity(intent);
						}
					 }
				}				
			}
		});
		
		history_listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A history tap puts the term back in the field and searches page 1. InsertView is
				// not called, so the term keeps its place in the history.
				content = mList.get(position).toString().trim();
				et_search.setText(content);
				page = 1;
				setHttp(4);				
			}
		});

	}

	/**
	 * Inflates the search layout into a popup that fills the screen and can take focus, then looks
	 * up every view the other methods use and attaches the listeners.
	 */
	private void initView(Activity context) {
		
		LayoutInflater view = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 设置contentView
		View contentView = view.inflate(R.layout.layout_search, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0x00);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// With the input method needed and ADJUST_RESIZE, the popup shows the soft keyboard and
		// resizes its content to fit above it.
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		LinearLayout layout_bg = (LinearLayout) contentView
				.findViewById(R.id.layout_search_bg);
		layout_bg.setBackgroundColor(context.getResources().getColor(
				R.color.title_bar_color));
		
		ImageView iv_back = (ImageView) contentView
				.findViewById(R.id.icon_back);
		iv_back.setOnClickListener(SearchPopupWindow.this);
		
		TextView btn_search = (TextView) contentView
				.findViewById(R.id.tv_search);
		btn_search.setOnClickListener(SearchPopupWindow.this);
		
		TextView btn_dustbin = (TextView) contentView
				.findViewById(R.id.tv_dustbin);
		btn_dustbin.setOnClickListener(SearchPopupWindow.this);
		
		layout_history=(LinearLayout)contentView.findViewById(R.id.layout_history);
		layout_empty=(LinearLayout)contentView.findViewById(R.id.layout_empty);		
		layout_search=(RelativeLayout)contentView.findViewById(R.id.layout_search);
		
		history_listView = (ListView) contentView.findViewById(R.id.history_listView);
		search_listView = (AutoListView) contentView
				.findViewById(R.id.search_listView);
		
		et_search = (ClearEditText) contentView.findViewById(R.id.et_search);
		voice_search = (ImageView) contentView.findViewById(R.id.icon_voice);
		textview_search = (TextView) contentView
				.findViewById(R.id.textview_search);

		// Pull-to-refresh is switched off, so the result list only changes through new searches
		// and through onLoad when the user pages down.
		search_listView.setRefreshEnable(false);
		search_listView.setOnLoadListener(this);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// When the field becomes empty, the history is read again from the database and
				// the history panel is refreshed.
				if (s.length() == 0) {
					mList.clear();
					SQLiteDatabase db = mContext.openOrCreateDatabase(
							mContext.getResources().getString(R.string.dbname),
							Context.MODE_PRIVATE, null);
					db.execSQL("delete from  history where type='HOTSEARCH'"
							+ " and context='"
							+ et_search.getText().toString().trim() + "'");
					db.close();
					SelectDB();
					historyAdapter.notifyDataSetChanged();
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
	 * Voice input is started when a finger goes down on the microphone icon. onTouch returns
	 * false, so the event still reaches the view's other handlers, and the long-click handler
	 * consumes the long press.
	 */
	private void Speak() {

		voice_search.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {

				return true;
			}
		});
		voice_search.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!internetUtils.getNetConnect()) {
						Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_LONG)
								.show();
					} else {
						// The static VoiceToWord.count is set to 1 before each new VoiceToWord is
						// created. The recognised words are written into et_search.
						VoiceToWord.count = 1;
						voice = new VoiceToWord(mContext, et_search);
						voice.ClickSpeak();
					}

					break;
				default:
					break;
				}
				return false;
			}
		});
		
		// When the popup was opened with a view, voice input starts right away with the keyboard
		// closed, using the same network check as a touch on the icon.
		if(view1 != null)
		{
			LogUtils.d("---->aaaaa");
			KeyBoardUtils.closeKeybord(et_search, mContext);
			if (!internetUtils.getNetConnect()) {
				Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_LONG)
						.show();
			} else {
				VoiceToWord.count = 1;
				voice = new VoiceToWord(mContext, et_search);
				voice.ClickSpeak();
			}
		}

	}

	private VoiceToWord voice = null;

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// The search button needs non-blank text. It saves the term to history, resets paging to
		// page 1 and asks for a full replacement of the results (message 4). A blank field only
		// shows a toast.
		switch (v.getId()) {
		case R.id.icon_back:
			KeyBoardUtils.closeKeybord(et_search,mContext);
			this.dismiss();
			break;
		case R.id.tv_search:
			if (!et_search.getText().toString().trim().isEmpty()) {
				content = et_search.getText().toString().trim();
				
				InsertView();
				page = 1;
				setHttp(4);
			} else {
				Toast.makeText(mContext, "请输入搜索内容！", Toast.LENGTH_LONG).show();
			}
			break;

		// The dustbin asks for confirmation before all history is deleted.
		case R.id.tv_dustbin:
			Dialog();
			break;
		}
	}

	private String url;
	/**
	 * Read once when the popup is created, so a change to the current city afterwards does not
	 * affect this window's searches.
	 */
	private String cityName = MyApplication.CurrentCityName;
	private String content = "";
	/**
	 * Page number of the next request: set to 1 for each new search and raised by onLoad before
	 * each load-more request.
	 */
	private int page = 1;
	private int pageSize = 20;
	/**
	 * Shown before each request and dismissed in both the success and the failure callback.
	 */
	private Dialog loadingDialog;
	private InternetUtils internetUtils;
	private HouseSearchBean houseSearchBean;
	private List<HouseSearchBean.Data.Rows> rows = new ArrayList<HouseSearchBean.Data.Rows>();
	private String type = "";

	/**
	 * what is passed through to the handler: 4 replaces the list and 5 appends a page. content is
	 * URL-encoded and cityName is concatenated into the URL without encoding. Paging parameters are only sent in
	 * the non-SecondHouse mode.
	 */
	private void setHttp(final int what) {
		// Without a network only a toast is shown. No message is posted, so the list and its
		// loading footer keep their current state.
		if (!internetUtils.getNetConnect()) {
			Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_LONG).show();
		} else {
			loadingDialog.show();
			KeyBoardUtils.closeKeybord(et_search,mContext);
			
			// In SecondHouse mode no page or pageSize is sent, so a single request returns the
			// whole result.
			if(MyApplication.SecondHouse_flag){				
				url = IP.SEARCHHOUSECOUNT + MD5Utils.md5("fwapp")
						+ "&cityName=" + cityName + "&content=" + encodeParam(content);
			}else{
				url = IP.SEARCH + MD5Utils.md5("fwapp")
						+ "&cityName=" + cityName + "&content=" + encodeParam(content) + "&page="
						+ page + "&pageSize=" + pageSize;
			}
			
			LogUtils.d("搜索地址：" + url);
			
			httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException e, String msg) {
					LogUtils.d("搜索结果：" + msg);

					// On failure an empty list is posted under the same code. For 4 this empties
					// the results, for 5 it appends nothing, and in both cases the list's loading
					// state is ended. Because the list is empty, its element type does not matter
					// to the casts in the handler.
					Message message = handler.obtainMessage();
					message.what = what;
					message.obj = new ArrayList<HouseEntity>();
					handler.sendMessage(message);
					loadingDialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> info) {
					LogUtils.d("搜索结果：" + info.result);
					loadingDialog.dismiss();
					String str = info.result;
					if(MyApplication.SecondHouse_flag){
						textview_search.setVisibility(View.VISIBLE);
						// When the server sends rows as an empty string, it is rewritten to an
						// empty JSON array so Gson can parse it into a list. indexOf greater than
						// 0 is enough because a JSON object starts with '{'.
						if (str.indexOf("\"rows\":\"\"") > 0) {
							str = str.replace("\"rows\":\"\"", "\"rows\":[]");
						}
						Gson gson = new Gson();
						// text and result are read from the unmodified response. Only result 10000
						// leads to parsing the data, and any other value shows the server's text.
						// A parse error is printed and leaves the views as they were.
						JSONTokener tokener = new JSONTokener(info.result);
						try {
							JSONObject object = (JSONObject) tokener.nextValue();
							String text = object.getString("text");					
							if (object.getInt("result") == 10000) {
								layout_history.setVisibility(View.GONE);
								layout_search.setVisibility(View.VISIBLE);
								houseSearchBean = gson.fromJson(str,HouseSearchBean.class);
								int count = houseSearchBean.data.totalCount;
								LogUtils.d("条数：" + count);
								// Rows are posted only when totalCount is positive. With a count
								// of 0 no message is sent, the empty layout is shown and the
								// result list is hidden.
								if(count > 0){
									Message message = handler.obtainMessage();
									message.what = what;
									message.obj = houseSearchBean.data.rows;
									handler.sendMessage(message);
									layout_empty.setVisibility(View.GONE);
									search_listView.setVisibility(View.VISIBLE);
									// The count and the search term are shown in red through
									// Html.fromHtml. For example, 12 matches for "garden" give a
									// sentence with 12 and garden highlighted.
									textview_search.setText(Html.fromHtml("为你找到<font color=red>"+count+"</font>条相关的“<font color=red>" + et_search.getText().toString().trim() + "</font>”房源结果"));
								}else{
									textview_search.setText(Html.fromHtml("没有找到相关“<font color=red>" + et_search.getText().toString().trim() + "</font>”的房源结果"));
									layout_empty.setVisibility(View.VISIBLE);
									search_listView.setVisibility(View.GONE);
								}
							} else {
								Toast.makeText(mContext, text,Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						// Without SecondHouse_flag the summary line is hidden, and the response
						// carries its results in houseList instead of rows.
						textview_search.setVisibility(View.GONE);
						if (str.indexOf("\"houseList\":\"\"") > 0) {
							str = str.replace("\"houseList\":\"\"", "\"houseList\":[]");
						}
						Gson gson = new Gson();
						JSONTokener tokener = new JSONTokener(info.result);
						try {
							JSONObject object = (JSONObject) tokener.nextValue();
							String text = object.getString("text");					
							if (object.getInt("result") == 10000) {
								layout_history.setVisibility(View.GONE);
								layout_search.setVisibility(View.VISIBLE);
								houseEntity = gson.fromJson(str,HouseEntity.class);
								int count = houseEntity.data.totalCount;
								LogUtils.d("条数：" + count);
								if(count > 0){
									Message message = handler.obtainMessage();
									message.what = what;
									message.obj = houseEntity.data.houseList;
									handler.sendMessage(message);
									layout_empty.setVisibility(View.GONE);
									search_listView.setVisibility(View.VISIBLE);
								}else{
									layout_empty.setVisibility(View.VISIBLE);
									search_listView.setVisibility(View.GONE);
								}
							} else {
								Toast.makeText(mContext, text,Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}				
				}
			});
		}
	}	

	/**
	 * Percent-encodes the value as UTF-8, so "a b" becomes "a+b". Every Java platform supports
	 * UTF-8, so the fallback that returns the raw value is not reached.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private String str_search;

	/**
	 * Saves the current term as the newest history entry. The delete and the insert run in one
	 * transaction, so the term appears once and moves to the top when the history is sorted by
	 * date.
	 */
	public void InsertView() {
		str_search = et_search.getText().toString().trim();
		// Straight apostrophes are replaced by a typographic one, so a ' in the term cannot end
		// the quoted literal in the SELECT text.
		str_search = str_search.replace("'", "’");
		if (!et_search.getText().toString().trim().equals("")) {
			// INSERT ... SELECT builds the row from literals: an id from AppUtils.getDate("3"),
			// type HOTSEARCH, the term, an empty param and a date from AppUtils.getDate("1").
			String strSql = " select '" + AppUtils.getDate("3") + "','"
					+ "HOTSEARCH" + "','" // 记录类型
					+ str_search // 记录名
					+ "','','" + AppUtils.getDate("1") + "'"; // 日期
			if (strSql.length() > 0) {
				SQLiteDatabase db = mContext.openOrCreateDatabase(mContext
						.getResources().getString(R.string.dbname),
						Context.MODE_PRIVATE, null);
				db.beginTransaction();
				try {
					db.execSQL("delete from  history where type='HOTSEARCH'"
							+ " and context=?",
							new Object[] { et_search.getText().toString().trim() });
					db.execSQL("INSERT INTO history(id,type,context,param,date) "
							+ strSql);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				db.close();
			}
		}
	}

	private String context;

	/**
	 * Fills mList with the HOTSEARCH terms, newest date first. The history panel is shown when at
	 * least one row exists; otherwise the search panel is shown. This method does not notify the
	 * adapter; its callers do that when needed.
	 */
	private void SelectDB() {
		SQLiteDatabase db = mContext.openOrCreateDatabase(mContext
				.getResources().getString(R.string.dbname),
				Context.MODE_PRIVATE, null);
		Cursor cursor = db.rawQuery(
				"SELECT  * FROM history where type = 'HOTSEARCH' order by date desc ", null);
		mList.clear();
		// 循环取出光标指向的每一条记录
		while (cursor.moveToNext()) {
			context = cursor.getString(cursor.getColumnIndex("context"));
			mList.add(context);
		}		
		
		if(cursor.getCount() > 0){	
			layout_history.setVisibility(View.VISIBLE);
			layout_search.setVisibility(View.GONE);
		}else{
			layout_search.setVisibility(View.VISIBLE);
			layout_history.setVisibility(View.GONE);
		}
		cursor.close();
		db.close();
	}

	/**
	 * The dialog is shown first and only then is its window resized to 250 by 120 dp, converted to
	 * pixels, and given the custom confirm/cancel layout.
	 */
	public void Dialog() {
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();
		Window window = dlg.getWindow();
		View dialog = View.inflate(mContext, R.layout.dialog_truefalse, null);
		TextView tv = (TextView) dialog.findViewById(R.id.textview_msg);
		tv.setText("是否清除所有的搜索记录?");
		tv.setTextSize(18);
		window.setLayout(DensityUtil.dip2px(mContext, 250),
				DensityUtil.dip2px(mContext, 120));
		window.setContentView(dialog);
		TextView confirm = (TextView) window.findViewById(R.id.textview_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SQLiteDatabase db = mContext.openOrCreateDatabase(mContext
						.getResources().getString(R.string.dbname),
						Context.MODE_PRIVATE, null);
				db.beginTransaction();
				try {
					// Deletes every HOTSEARCH row, then empties the in-memory list, refreshes the
					// adapter and hides the history panel. The commit happens only if none of
					// these steps throws.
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

		TextView cancel = (TextView) window.findViewById(R.id.textview_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * Bound to the looper of the thread that creates the popup, so the lists changed from the HTTP
	 * callback are updated on that thread before the adapter is notified.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			// Replaces the list that matches the current mode. Only the paged mode passes pageSize
			// and the number of returned items to the list.
			case 4:
				if(MyApplication.SecondHouse_flag){
					ArrayList<HouseSearchBean.Data.Rows> lists = (ArrayList<HouseSearchBean.Data.Rows>) message.obj;
					rows.clear();
					rows.addAll(lists);
				}
				else{
					ArrayList<HouseEntity.Data.HouseList> lists = (ArrayList<HouseEntity.Data.HouseList>) message.obj;
					cList.clear();
					cList.addAll(lists);
					search_listView.setPageSize(pageSize);
					search_listView.setResultSize(lists.size());
				}
				search_listView.onRefreshComplete();
				searchAdapter.notifyDataSetChanged();
				break;
			// Appends a loaded page to cList. Only onLoad sends code 5, and only when
			// SecondHouse_flag is false, so the cast to HouseList matches.
			case 5:
				ArrayList<HouseEntity.Data.HouseList> lists = (ArrayList<HouseEntity.Data.HouseList>) message.obj;
				search_listView.onLoadComplete();
				cList.addAll(lists);
				search_listView.setPageSize(pageSize);
				search_listView.setResultSize(lists.size());
				searchAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Receives the tapped house when the popup was created with type "map".
	 */
	public interface OnListItemClick{
		public void OnItemClick(HouseEntity.Data.HouseList entity);
	}
	
	private OnListItemClick onListItemClick;
	
	public void SetOnListItemClick(OnListItemClick onListItemClick){
		this.onListItemClick=onListItemClick;
	}

	@Override
	public void onLoad() {
		if(!MyApplication.SecondHouse_flag){			
			page += 1;
			setHttp(5);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		setHttp(4);
	}

	public static final String SEARCH_RECEIVED_ACTION = "com.brarinor.fwapp.House_Search"; // 搜索Action

	
}
