/*
 * A full-screen popup for searching houses on the map, shown at the top of the given parent view.
 * It keeps a search history in the local SQLite table history (rows of type HOTSEARCH). When that
 * history has rows it is listed first; otherwise the result list is shown. Submitting a query or
 * tapping a history row sends a GET request. The parsed rows reach an AutoListView through the
 * handler, where message code 4 replaces the list and 5 appends a page. MapType picks the branch:
 * "newmap" uses setHttp with paging into cList, "secmap" uses SendHttp_second into List_sec, and
 * any other value sends no request.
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
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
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
import com.brarinor.fwapp.view.AutoListView.OnLoadListener;
import com.brarinor.fwapp.view.AutoListView.OnRefreshListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/*
 *地图找房的搜索
 * 
 */
public class MapSearchPopupWindow extends PopupWindow implements OnClickListener,
		OnLoadListener,OnRefreshListener {
	/**
	 * Public so callers can reach the query field; cleared text triggers a history reload through
	 * the watcher set up in initView.
	 */
	public ClearEditText et_search;
	private ListView history_listView;
	private HistoryAdapter historyAdapter;
	private AutoListView search_listView;
	private MapSearchAdapter searchAdapter;
	private LinearLayout layout_empty, layout_history;
	private RelativeLayout layout_search;
	private ImageView voice_search;
	public static final String SEARCH_RECEIVED_ACTION = "com.brarinor.fwapp.House_Search";
	/**
	 * str_search holds the quote-escaped query written by InsertView; context is reused only as
	 * the loop variable in SelectDB.
	 */
	private String str_search,context;
	private HouseEntity houseEntity;
	private Activity mContext;
	/**
	 * History texts behind historyAdapter, ordered newest first by SelectDB and cleared by the
	 * dustbin dialog.
	 */
	private List<String> mList = new ArrayList<String>();
	/**
	 * Result rows for the "newmap" mode; handler code 4 replaces them and code 5 appends each
	 * further page.
	 */
	private List<HouseEntity.Data.HouseList> cList = new ArrayList<HouseEntity.Data.HouseList>();
	private HttpUtils httpUtils;
	private InternetUtils internetUtils;
	private Dialog loadingDialog;
	/**
	 * Read once when the popup is built, so a later change of the current city is not seen by this
	 * instance.
	 */
	private String cityName = MyApplication.CurrentCityName;

	private String url;
	private View view1;
	/**
	 * Last submitted query, kept so that load-more requests reuse the same search text.
	 */
	private String content = "";
	/**
	 * One-based page number sent by setHttp; a new search resets it to 1 and onLoad increments it.
	 */
	private int page = 1;
	private int pageSize = 20;
	/**
	 * Result rows for the "secmap" mode, filled only by handler code 4 since that mode has no
	 * paging.
	 */
	private List<MapSearchInfo.Data> List_sec = new ArrayList<MapSearchInfo.Data>();

	private String MapType="";//Map的类型
	
	/**
	 * Unlike the other constructors this one also opens the soft keyboard. initView must run
	 * before initList, SelectDB and Speak because they all use the views it finds.
	 */
	public MapSearchPopupWindow(Activity context, View parent) {

		this.mContext = context;
		httpUtils = new HttpUtils();
		internetUtils = new InternetUtils(mContext);
		ProgressDialog pro = new ProgressDialog();
		loadingDialog = pro.reateLoadingDialog(mContext);
		initView(context);
		initList();
		showAtLocation(parent, Gravity.TOP, 0, 0);
		SelectDB();
		Speak();// 语音识别
		KeyBoardUtils.openKeybord(et_search, mContext);
	}
	/**
	 * Storing view1 before Speak() makes Speak start voice recognition right away instead of
	 * waiting for a touch.
	 */
	public MapSearchPopupWindow(Activity context, View parent, View view) {

		this.mContext = context;
		this.view1 = view;
		httpUtils = new HttpUtils();
		internetUtils = new InternetUtils(mContext);
		ProgressDialog pro = new ProgressDialog();
		loadingDialog = pro.reateLoadingDialog(mContext);
		initView(context);
		initList();
		showAtLocation(parent, Gravity.TOP, 0, 0);
		SelectDB();
		Speak();// 语音识别

	}
	/**
	 * MapType is assigned before initList because initList picks the adapter's backing list by it.
	 */
	public MapSearchPopupWindow(Activity context, View parent, String maptype) {
		
		this.mContext = context;
		httpUtils = new HttpUtils();
		internetUtils = new InternetUtils(mContext);
		ProgressDialog pro = new ProgressDialog();
		loadingDialog = pro.reateLoadingDialog(mContext);
		MapType=maptype;
		initView(context);
		initList();
		showAtLocation(parent, Gravity.TOP, 0, 0);
		SelectDB();
		Speak();// 语音识别

	}
	public interface OnListItemClick {
		void OnItemClick(Object obj);
	}

	private OnListItemClick onListItemClick;

	public void SetOnListItemClick(OnListItemClick listener) {
		this.onListItemClick = listener;
	}

	/**
	 * The result adapter is bound to cList only for "newmap" and to List_sec in every other case,
	 * so the handler must fill the list that matches MapType.
	 */
	private void initList() {
		historyAdapter = new HistoryAdapter(mContext, mList);
		history_listView.setAdapter(historyAdapter);
		
		if(MapType.equals("newmap")){
			searchAdapter = new MapSearchAdapter(MapType,mContext, cList);
		}else{
			searchAdapter = new MapSearchAdapter(MapType,mContext, List_sec);
		}
		
		search_listView.setAdapter(searchAdapter);
		search_listView.setfooterColor(mContext.getResources().getColor(
				R.color.white));
		search_listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.d("cList.size()="+cList.size());
				LogUtils.d("List_sec.size()="+List_sec.size());
				if(MapType.equals("newmap")){
					// Only indexes below size map to a row; position == size is the footer.
					if(position < cList.size())
						if (onListItemClick != null) {
							onListItemClick.OnItemClick(cList.get(position));
						}
				}else if(MapType.equals("secmap")){
					// Same footer guard as above, applied to the List_sec rows.
					if(position < List_sec.size())
						if (onListItemClick != null) {
							onListItemClick.OnItemClick(List_sec.get(position));
						}
				}
			}
		});

		history_listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Re-runs a stored query as a fresh first page; InsertView is not called, so the
				// history order and dates stay as they were.
				content = mList.get(position).toString().trim();
				et_search.setText(content);
				page = 1;
				if(MapType.equals("newmap")){
					setHttp(4);					
				}else if(MapType.equals("secmap")){
					SendHttp_second(4);
				}
			}
		});

	}

	private VoiceToWord voice = null;// 语音识别

	@SuppressWarnings("deprecation")
	private void initView(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_search, null);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		// Colour 0 is fully transparent ARGB, so only the inflated layout is visible.
		setBackgroundDrawable(new ColorDrawable(0));
		// The popup requests the soft keyboard, and ADJUST_RESIZE shrinks the layout above it
		// instead of covering the lists.
		setInputMethodMode(INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		LinearLayout layout_bg = (LinearLayout) view
				.findViewById(R.id.layout_search_bg);
		layout_bg.setBackgroundColor(context.getResources().getColor(
				R.color.title_bar_color));

		ImageView icon_back = (ImageView) view.findViewById(R.id.icon_back);
		icon_back.setOnClickListener(this);
		TextView tv_search = (TextView) view.findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		TextView tv_dustbin = (TextView) view.findViewById(R.id.tv_dustbin);
		tv_dustbin.setOnClickListener(this);

		layout_history = (LinearLayout) view.findViewById(R.id.layout_history);
		layout_empty = (LinearLayout) view.findViewById(R.id.layout_empty);
		layout_search = (RelativeLayout) view.findViewById(R.id.layout_search);
		history_listView = (ListView) view.findViewById(R.id.history_listView);
		search_listView = (AutoListView) view.findViewById(R.id.search_listView);
		et_search = (ClearEditText) view.findViewById(R.id.et_search);
		voice_search = (ImageView) view.findViewById(R.id.icon_voice);

		// Pull-to-refresh is off; only onLoad is registered, so further pages come only from
		// scrolling to the end.
		search_listView.setRefreshEnable(false);
		search_listView.setOnLoadListener(this);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs only when the field becomes empty: history rows whose text equals the
				// now-empty trimmed query are deleted, then SelectDB reloads mList and shows the
				// history panel again if rows remain.
				if (s.length() == 0) {
					mList.clear();
					SQLiteDatabase dbRead = mContext.openOrCreateDatabase(mContext.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null);
					String sql = "delete from history where type='HOTSEARCH' and context=?";
					dbRead.execSQL(sql, new Object[] { et_search.getText().toString().trim() });
					dbRead.close();
					SelectDB();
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
	 * Wires the voice icon. The long-click listener returns true so a long press is consumed, and
	 * the touch listener starts recognition on ACTION_DOWN. It returns false in every case, so the
	 * touch is never consumed.
	 */
	private void Speak() {
		voice_search.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		voice_search.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("Recycle")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 点击开始
					if (!internetUtils.getNetConnect()) {
						Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_LONG)
								.show();
						return false;
					}
					VoiceToWord.count = 1;
					voice = new VoiceToWord(mContext, et_search);
					voice.ClickSpeak();
					break;
				}
				return false;
			}
		});
		// Set only by the three-argument View constructor: the keyboard is closed and recognition
		// starts once immediately, with the same network check as a touch.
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

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.icon_back:
			KeyBoardUtils.closeKeybord(et_search, mContext);
			dismiss();
			break;
		case R.id.tv_search:
			// A blank or whitespace-only query is ignored. Otherwise the text is saved to history
			// before the request so it appears at the top next time.
			if (!et_search.getText().toString().trim().isEmpty()) {
				content = et_search.getText().toString().trim();
				page = 1;
				// 插入历史记录
				InsertView();
				if(MapType.equals("newmap")){
					setHttp(4);
				}else if(MapType.equals("secmap")){
					SendHttp_second(4);
				}
			}
			break;
		case R.id.tv_dustbin:
			Dialog();
			break;
		}
	}

	/**
	 * "secmap" search without paging. The loading dialog is shown and the keyboard closed before
	 * the network check; both exits dismiss the dialog.
	 */
	private void SendHttp_second(final int what) {
		loadingDialog.show();
		KeyBoardUtils.closeKeybord(et_search, mContext);
		if (!internetUtils.getNetConnect()) {
			loadingDialog.dismiss();
			Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_LONG).show();
		} else {
			// content is URL-encoded before it is added to the query string.
			String url = IP.GetSearchSecondMap + MD5Utils.md5("fwapp")
					+ "&cityName=" + cityName + "&content=" + encodeParam(content);
			LogUtils.d(url);
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception,
								String msg) {
							LogUtils.d("搜索结果：" + msg);
							// A failed request still posts an empty list under the same code, so
							// the handler clears the rows and ends the list's refresh state.
							Message message = handler.obtainMessage();
							message.what = what;
							message.obj = new ArrayList<MapSearchInfo.Data>();
							handler.sendMessage(message);
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							loadingDialog.dismiss();
							String str = response.result;
							LogUtils.d("搜索结果：" + str);
							// The server may send houseList as an empty string; swapping it for []
							// lets Gson map it to a list. Only str is rewritten, and JSONTokener
							// reads the untouched result, which is enough for the result and text
							// fields.
							if(str.indexOf("\"houseList\":\"\"") > 0){
								str = str.replace("\"houseList\":\"\"", "\"houseList\":[]");
							}
							Gson gson = new Gson();
							JSONTokener jsonParser = new JSONTokener(response.result);
							try {
								JSONObject result = (JSONObject) jsonParser.nextValue();
								String text = result.getString("text");
								// 10000 is the only code handled as success; any other code shows
								// the server's text in a toast and leaves the panels as they were.
								if (result.getInt("result") == 10000) {
									layout_history.setVisibility(View.GONE);
									layout_search.setVisibility(View.VISIBLE);
									MapSearchInfo info = gson.fromJson(str,MapSearchInfo.class);
									int count = info.data.size();
									LogUtils.d("条数：" + count);
									if (count > 0) {
										Message message = handler.obtainMessage();
										message.what = what;
										message.obj = info.data;
										handler.sendMessage(message);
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
					});
		}
	}
	
	/**
	 * "newmap" search with paging: page and pageSize are sent, and the what code passed in decides
	 * whether the handler replaces (4) or appends (5) the rows.
	 */
	private void setHttp(final int what) {
		loadingDialog.show();
		KeyBoardUtils.closeKeybord(et_search, mContext);
		if (!internetUtils.getNetConnect()) {
			loadingDialog.dismiss();
			Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_LONG).show();
		} else {
			// Built fresh on each call from the current content and page, so onLoad's incremented
			// page is picked up here.
			url = IP.SEARCH + MD5Utils.md5("fwapp") +
					 "&cityName=" + cityName + 
					 "&content=" + encodeParam(content) + 
					 "&page=" + page + 
					 "&pageSize=" + pageSize;
			LogUtils.d("搜索地址："+url);
			httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String msg) {
					LogUtils.d("搜索结果：" + msg);
					loadingDialog.dismiss();
					Message message = handler.obtainMessage();
					message.what = what;
					message.obj = new ArrayList<HouseEntity.Data.HouseList>();
					handler.sendMessage(message);
					loadingDialog.dismiss();
				}
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					LogUtils.d("搜索结果：" + response.result);
					loadingDialog.dismiss();
					String str = response.result;
					if(str.indexOf("\"houseList\":\"\"") > 0){
						str = str.replace("\"houseList\":\"\"", "\"houseList\":[]");
					}
					Gson gson = new Gson();
					JSONTokener jsonParser = new JSONTokener(response.result);
					try {
						JSONObject result = (JSONObject) jsonParser.nextValue();
						String text = result.getString("text");
						if (result.getInt("result") == 10000) {
							layout_history.setVisibility(View.GONE);
							layout_search.setVisibility(View.VISIBLE);
							houseEntity = gson.fromJson(str, HouseEntity.class);
							// Whether results exist is judged from totalCount, not from the size
							// of houseList. A later page with totalCount above zero is therefore
							// posted even if its list is empty.
							int count = houseEntity.data.totalCount;
							LogUtils.d("条数：" + count);
							if (count > 0) {
								Message message = handler.obtainMessage();
								message.what = what;
								message.obj = houseEntity.data.houseList;
								handler.sendMessage(message);
								layout_empty.setVisibility(View.GONE);
								search_listView.setVisibility(View.VISIBLE);
							} else {
								layout_empty.setVisibility(View.VISIBLE);
								search_listView.setVisibility(View.GONE);
							}
						} else {
							Toast.makeText(mContext, text, Toast.LENGTH_LONG)
									.show();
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
	 * Encodes a query value as UTF-8 form data, for example "a b" becomes "a+b" and non-ASCII
	 * characters become %XX bytes. Java requires every platform to support UTF-8, so the raw-text
	 * fallback is not reached in practice.
	 */
	private static String encodeParam(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	// 查询数据
	private void SelectDB() {
		// Reloads mList from the history table, newest date first. It then shows the history panel
		// if any row exists and the result panel if none does.
		SQLiteDatabase dbRead = mContext.openOrCreateDatabase(mContext.getResources().getString(R.string.dbname), mContext.MODE_PRIVATE, null);
		String sql = " SELECT  * FROM history where type = 'HOTSEARCH' order by date desc ";
		Cursor cursor = dbRead.rawQuery(sql, null);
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
		dbRead.close();
	}

	// 插入新的历史数据
	public void InsertView() {

		// The text is concatenated into an SQL literal below, so each ASCII apostrophe becomes ’;
		// "Tom's" is stored as "Tom’s" instead of ending the literal early.
		str_search = et_search.getText().toString().trim();
		str_search = str_search.replace("'", "’");

		if (!"".equals(et_search.getText().toString().trim())) {

			// Builds SELECT of five literals used as the INSERT source: an id and a date from
			// AppUtils.getDate, the HOTSEARCH type, the query and an empty param.
			String sql = " select " + "'" + AppUtils.getDate("3") + "',"
					+ "'HOTSEARCH',"
					+ "'" + str_search + "'," + "''," + "'"
					+ AppUtils.getDate("1") + "'";

			if (sql.length() > 0) {
				SQLiteDatabase dbWrite = mContext.openOrCreateDatabase(
						mContext.getResources().getString(R.string.dbname),
						Context.MODE_PRIVATE, null);
				// The delete and insert share one transaction, so a repeated query is moved to the
				// top with a new date rather than duplicated.
				dbWrite.beginTransaction();
				try {
					String sql1 = "delete from history where type='HOTSEARCH' and context=?";
					dbWrite.execSQL(sql1, new Object[] { str_search });
					String sql2 = "INSERT INTO history(id,type,context,param,date) "
							+ sql;
					dbWrite.execSQL(sql2);
					dbWrite.setTransactionSuccessful();
				} finally {
					dbWrite.endTransaction();
				}
				dbWrite.close();
			}
		}
	}

	/**
	 * Asks for confirmation; on confirm it deletes every HOTSEARCH row in one transaction, empties
	 * mList, refreshes the adapter and hides the history panel.
	 */
	public void Dialog() {

		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		// The dialog is shown first so its window exists before its size and custom content are
		// set on it.
		dlg.show();
		Window window = dlg.getWindow();

		View view = View.inflate(mContext, R.layout.dialog_truefalse, null);
		TextView tv_msg = (TextView) view.findViewById(R.id.textview_msg);
		tv_msg.setText("是否清除所有的搜索记录?");
		tv_msg.setTextSize(18);

		// Fixes the dialog at 250 by 120 dp, converted to pixels for the screen density.
		window.setLayout(DensityUtil.dip2px(mContext, 250),
				DensityUtil.dip2px(mContext, 120));
		window.setContentView(view);

		TextView tv_tongyi = (TextView) window
				.findViewById(R.id.textview_confirm);
		tv_tongyi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SQLiteDatabase dbRead = mContext.openOrCreateDatabase(mContext
						.getResources().getString(R.string.dbname),
						Context.MODE_PRIVATE, null);
				dbRead.beginTransaction();
				try {
					String sql = " delete from  history where type='HOTSEARCH'";
					dbRead.execSQL(sql);
					mList.clear();
					historyAdapter.notifyDataSetChanged();
					layout_history.setVisibility(View.GONE);
					dbRead.setTransactionSuccessful();
				} finally {
					dbRead.endTransaction();
				}
				dbRead.close();
				dlg.dismiss();
			}
		});
		TextView tv_cancel = (TextView) window
				.findViewById(R.id.textview_cancel);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	/**
	 * Created on the thread that builds the popup, so the network callbacks' results are applied
	 * to the lists there. msg.obj is always cast to ArrayList, matching what both request methods
	 * post.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/* 加载数据 */
			case 5:
				/* 加载更多数据 */
				ArrayList<HouseEntity.Data.HouseList> addlist = (ArrayList<HouseEntity.Data.HouseList>) msg.obj;
				search_listView.onLoadComplete();
				cList.addAll(addlist);
				search_listView.setPageSize(pageSize);
				search_listView.setResultSize(addlist.size());
				searchAdapter.notifyDataSetChanged();
				break;
			/* 刷新 */
			case 4:
				search_listView.onRefreshComplete();
				// cList is emptied for either mode; in "secmap" mode List_sec is replaced as well.
				cList.clear();
				if(MapType.equals("newmap")){
					ArrayList<HouseEntity.Data.HouseList> list = (ArrayList<HouseEntity.Data.HouseList>) msg.obj;
					cList.addAll(list);
					// The list receives this batch's size and, below, pageSize 20 to compare with
					// it.
					search_listView.setResultSize(list.size());
				}else{
					ArrayList<MapSearchInfo.Data> list = (ArrayList<MapSearchInfo.Data>) msg.obj;
					List_sec.clear();
					List_sec.addAll(list);
					search_listView.setResultSize(list.size());
				}
				
				search_listView.setPageSize(pageSize);
				searchAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	/* 下拉刷新 */
	@Override
	public void onRefresh() {
		// Restarts from page 1 through setHttp whatever MapType is; refresh is disabled in
		// initView, so the list does not trigger it.
		page = 1;
		setHttp(4);
	}
	/* 加载更多 */
	@Override
	public void onLoad() {
		LogUtils.d("wing");
		// "secmap" has no paging: the load is ended at once and a result size of 0 is reported.
		if (MapType.equals("secmap")) {
			search_listView.onLoadComplete();
			search_listView.setResultSize(0);
			return;
		}
		// For example, after the first 20 rows page goes from 1 to 2 and the next 20 rows are
		// appended through code 5.
		page = page + 1;
		setHttp(5);
	}
}
