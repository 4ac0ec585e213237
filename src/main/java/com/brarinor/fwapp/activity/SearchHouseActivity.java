/*
 * Runs an as-you-type house search: each edit stores the trimmed keyword with spaces removed in
 * content and calls Search, which either resets to the stored history or clears the results and
 * requests page 1. requestHttp sends a GET with page, page size, keyword, city and the timestamp
 * from the last reply, then posts the parsed rows to the handler, which replaces the rows on
 * refresh or appends them on load more and advances page. Refresh replies whose keyword no longer
 * matches content are dropped. Recent searches are read from and written to a local SQLite history
 * table, and hot-search labels come from paramtable.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.DataBean;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.SearchHouseBean;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.KeyBoardUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.view.ClearEditText;
import com.brarinor.fwapp.view.RefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the list listener so pull-to-refresh and load-more reach onRefresh and onLoadMore.
 */
public class SearchHouseActivity extends BaseActivity1 implements RefreshListView.IXListViewListener {

	@ViewInject(R.id.listView_result)
	private RefreshListView listView_result;
	@ViewInject(R.id.listView_label)
	private ListView listView_label;
	@ViewInject(R.id.listView_history)
	private ListView listView_history;
	/**
	 * Each adapter wraps one of these lists directly, so the code changes the list and then calls
	 * notifyDataSetChanged to update the screen.
	 */
	private ArrayAdapter<String> labelAdapter, historyAdapter;
	private ArrayAdapter<SearchHouseBean> searchAdapter;
	private ArrayList<String> labelList;
	private List<SearchHouseBean> rows;

	private View headerView;
	private TextView textview_keyword;
	private List<String> list1, list2;
	private List<String> historyList;
	/**
	 * Total from the latest successful reply, handed to setResultSize together with the current
	 * row count.
	 */
	private int totalCount = 0;
	/**
	 * Next page to ask for: onRefresh sets it to 1, and the handler raises it only when a reply
	 * holds at least one row.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Current keyword; GET_REFRESH messages carry the keyword they were sent with and are compared
	 * against it.
	 */
	private String content = "";
	
	private InternetUtils internetUtils;
	private HttpUtils httpUtils;
	private Gson gson;
	private String url;
	private RestResult restResult;
	private DataBean data;
	
	/**
	 * Read once when the activity object is built, so a later change to the current city does not
	 * reach this instance.
	 */
	private String cityName = MyApplication.CurrentCityName;
	/**
	 * Sent with every request and replaced by the timestamp of each successful reply.
	 */
	private String timestamp = "";
	
	@ViewInject(R.id.editText_search)
	private ClearEditText editText_search;
	
	@ViewInject(R.id.rl_search)
	private RelativeLayout rl_search;
	@ViewInject(R.id.ll_progressBar)
	private LinearLayout ll_progressBar;
	@ViewInject(R.id.ll_history)
	private LinearLayout ll_history;
	
	/**
	 * Makes sure headerView is added to the result list only once, even if onCreateSuccessed runs
	 * again.
	 */
	private boolean isReday;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The message is handled only after onCreate returns, so the lists and adapters built
		// below already exist by then.
		handler.sendEmptyMessage(0);
		labelList = new ArrayList<String>();
		historyList = new ArrayList<String>();
		// historyList must be created first, because LoadDB clears it and then fills it.
		LoadDB();
		internetUtils = new InternetUtils(this);
		httpUtils = new HttpUtils();
		rows = new ArrayList<SearchHouseBean>();
		restResult = new RestResult<Object>();
		gson = new Gson();
		
		InitLabel();

		// headerView is attached to the result list in onCreateSuccessed and is hidden until there
		// is a keyword.
		headerView = View.inflate(this, R.layout.layout_search_keyword, null);
		textview_keyword = (TextView) headerView
				.findViewById(R.id.textview_keyword);
		labelAdapter = new ArrayAdapter<String>(this,
				R.layout.item_search_list, R.id.textView_item, labelList);
		historyAdapter = new ArrayAdapter<String>(this,
				R.layout.item_search_list, R.id.textView_item, historyList);
		searchAdapter = new SearchAdapter(this, R.layout.item_search, rows);

	}
	
	/**
	 * 关闭dialog
	 */
	private void Close_dialog() {
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}
	}

	// 读取历史数据库
	private void LoadDB() {
		// 打开数据库
		SQLiteDatabase db = openOrCreateDatabase(getResources().getString(R.string.dbname), MODE_PRIVATE, null);
		try {
			// Gives at most the five newest searches, newest first. Any exception is swallowed, so
			// the list may keep entries from before or hold only the rows read before the failure.
			Cursor cursor = db.rawQuery("SELECT * FROM history where type = 'MYSEARCH' order by date desc limit 5", null);
			historyList.clear();
			while (cursor.moveToNext()) {
				String context = cursor.getString(cursor.getColumnIndex("context"));
				historyList.add(context);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {

		}
		LogUtils.d("历史记录：" + historyList.toString());
	}

	public void InsertDB() {
		// Straight apostrophes become typographic ones because the keyword is placed inside
		// single-quoted SQL literals below.
		String context = editText_search.getText().toString().trim()
				.replace("'", "’");
		// type 保存起来的数据类型
		String sql, type = "MYSEARCH";
		// Blank input writes nothing.
		if (!editText_search.getText().toString().trim().equals("")) {
			// Builds a SELECT of literal values (id from AppUtils.getDate("3"), type, keyword, an
			// empty param, date from getDate("1")) that is later used as the source of an INSERT.
			sql = " select '" + AppUtils.getDate("3") + "','" + type + "','"
					+ context + "','','" + AppUtils.getDate("1") + "'";
			if (sql.length() > 0) {
				SQLiteDatabase db = openOrCreateDatabase(getResources().getString(
						R.string.dbname), MODE_PRIVATE, null);
				db.beginTransaction();
				try {
					// Deleting the same keyword first moves a repeated search to the top instead
					// of storing it twice. The delete and the insert run in one transaction, so
					// they succeed or fail together.
					db.execSQL("delete from history where type=? and context=?",
							new Object[] { type, context });
					sql = "INSERT INTO history(id,type,context,param,date) " + sql;
					db.execSQL(sql);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				db.close();
			}
		}

	}

	// 初始化标签(热门搜索)
	private void InitLabel() {
		// 打开数据库
		SQLiteDatabase db = openOrCreateDatabase(getResources().getString(R.string.dbname), MODE_PRIVATE, null);
		// Adds up to five tag names for the current city, ordered by seqNo descending. It appends
		// without clearing, so it relies on running once from onCreate.
		String sql = "SELECT  * FROM paramtable where cityId="
				+ MyApplication.CurrentCityId
				+ " and f1='HOTSALE_HOUSE' and codeType='TAG_TYPE' and f2='1' order by seqNo desc limit 5";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String codeName = cursor.getString(cursor.getColumnIndex("codeName"));
			labelList.add(codeName);
		}
		cursor.close();
		db.close();
	}

	@Override
	public View onCreateSuccessed() {

		View view = View.inflate(this, R.layout.activity_search_house, null);

		// Views must be injected before registerListener, because the listeners are attached to
		// those fields.
		ViewUtils.inject(this, view);

		registerListener();

		if (!isReday) {
			listView_result.addHeaderView(headerView);
			isReday = true;
		}
		// The history block shows only when there is at least one stored search.
		ll_history.setVisibility(historyList.size() > 0 ? View.VISIBLE : View.GONE);
		headerView.setVisibility(View.GONE);
		
		listView_label.setAdapter(labelAdapter);
		listView_history.setAdapter(historyAdapter);
		listView_result.setAdapter(searchAdapter);
		return view;
	}

	private void registerListener() {

		listView_result.setXListViewListener(this);
		
		// list条目点击事件
		listView_result.setOnItemClickListener ( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtils.d("item_position="+position);
				Intent intent = new Intent();
				// Position 1 is treated as the keyword header row, and data rows start at position
				// 2. For example, position 3 opens rows.get(1). Only this header path saves the
				// keyword to history, and only when the keyword is not empty.
				if (position == 1) {
					intent.setClass(SearchHouseActivity.this,
							SearchResultActivity2.class);
					// The extra is a ready-made query fragment that SearchResultActivity2 passes
					// on to SearchHouseLayout.
					intent.putExtra("content", "&content=" + content);
					intent.putExtra("title", "相关\"" + content + "\"的结果");
					startActivity(intent);
					if(!content.isEmpty())
						InsertDB();
				} else {
					intent.setClass(SearchHouseActivity.this, activity_detail.class);
					intent.putExtra("houseId", rows.get(position - 2).getHouseId());
					intent.putExtra("title", rows.get(position - 2).getHouseName());
					startActivity(intent);
				}
			}
		});

		// 热门搜索list条目点击事件
		listView_label.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchHouseActivity.this,
						SearchResultActivity2.class);
				// A hot label opens results directly and neither changes content nor saves a
				// history entry.
				intent.putExtra("content", "&content="
						+ labelList.get(position).toString());
				intent.putExtra("title",
						"相关\"" + labelList.get(position).toString() + "\"的结果");
				startActivity(intent);

			}
		});
		// 历史记录list条目点击事件
		listView_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setText fires the text watcher below, which recomputes content with spaces
				// removed and searches. Search then runs again with that value.
				content = historyList.get(position).toString();
				editText_search.setText(content);
				
				Search();
			}
		});

		editText_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// All spaces are removed, not only the outer ones, so "a b " becomes "ab". Every
				// edit starts a new search.
				content = s.toString().trim().replaceAll(" ", "");
				
				Search();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		
	}
	
	public void Search() {
		textview_keyword.setText("搜索" + "\"" + content + "\"");
		
		// An empty keyword hides the results and the progress bar, then reloads history from the
		// database so a search saved meanwhile appears.
		if(content.isEmpty()){
			ll_progressBar.setVisibility(View.GONE);
			headerView.setVisibility(View.GONE);
			rows.clear();
			searchAdapter.notifyDataSetChanged();
			rl_search.setVisibility(View.GONE);
			LoadDB();
			historyAdapter.notifyDataSetChanged();
			ll_history.setVisibility(historyList.size() > 0 ? View.VISIBLE : View.GONE);
		}
		else{
			rows.clear();
			searchAdapter.notifyDataSetChanged();
			// Load-more stays off until a reply arrives for the new keyword.
			listView_result.setPullLoadEnable(false);
			ll_progressBar.setVisibility(View.VISIBLE);
			headerView.setVisibility(View.VISIBLE);
			// onRefresh sets page back to 1 before the request goes out.
			onRefresh();
			rl_search.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	private void requestHttp(final int what) {
		if(internetUtils.getNetConnect()){
			// Captures the keyword at send time. It travels with the reply so the handler can
			// ignore replies to older keystrokes.
			final String query = content;
			if(timestamp == null)
				timestamp = "";
			// For example, page 2 with page size 10 adds "&page=2&pagesize=10&content=" plus the
			// keyword, city name and timestamp after the fixed prefix and MD5 value.
			url = IP.Get_SearchHouseInfo + MD5Utils.md5("fwapp") + "&page=" + page
					+ "&pagesize=" + pageSize + "&content="
					+ content + "&cityName="+cityName+"&timestamp="
					+timestamp;
			LogUtils.d(url);
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// Both the refresh and the load-more indicators are stopped, because
							// either kind of request may have failed.
							ll_progressBar.setVisibility(View.GONE);
							Toast.makeText(SearchHouseActivity.this, "请求服务器失败，请稍后重试",
									Toast.LENGTH_SHORT).show();
							listView_result.stopLoadMore();
							listView_result.stopRefresh();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String json = responseInfo.result;
							
							// The reply is parsed twice: first as a RestResult, then its data is
							// turned back into JSON and parsed as DataBean with typed rows.
							restResult = gson.fromJson(responseInfo.result,RestResult.class);
							// Only code 10000 counts as success. A success with empty data sends
							// no message and only stops the progress bar and the refresh indicator.
							if(restResult.getResult() == 10000){
								if(restResult.getData() != null && !restResult.getData().equals("")){
									try {
										data = gson.fromJson(gson.toJson(restResult.getData()), DataBean.class);
										// totalCount and timestamp are updated even if the handler
										// later drops the message as stale.
										totalCount = data.getTotal();
										timestamp = String.valueOf(data.getTimestamp());
										
										Type listType = new TypeToken<List<SearchHouseBean>>() {
										}.getType();
										
										int total = totalCount;
										Message message = handler.obtainMessage();
										message.what = what;
										// The TypeToken is needed to rebuild the rows as a
										// List<SearchHouseBean>, not as generic maps.
										message.obj = gson.fromJson(gson.toJson(data.getRows()),listType);
										Bundle bundle = new Bundle();
										bundle.putString("content", query);
										message.setData(bundle);
										handler.sendMessage(message);
									} catch (Exception e) {
										// A parse failure only prints the stack trace, and no
										// message is sent.
										e.printStackTrace();
									}
								}
								else{
									ll_progressBar.setVisibility(View.GONE);
									listView_result.stopLoadMore();
									listView_result.stopRefresh();
								}
							}
							else{
								// Any result code other than 10000 shows the server's message as a
								// toast.
								Toast.makeText(SearchHouseActivity.this, restResult.getMsg(),Toast.LENGTH_SHORT).show();
								listView_result.stopLoadMore();
								listView_result.stopRefresh();
							}
						}
					});
		}
		else{
			// With no connection, no request is sent. Only the toast and the indicator resets
			// happen.
			Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_SHORT)
					.show();
			ll_progressBar.setVisibility(View.GONE);
			listView_result.stopLoadMore();
			listView_result.stopRefresh();
		}
	}

	// 取消按钮
	@OnClick({ R.id.btn_cancel })
	public void onclick(View view) {
		if (view.getId() == R.id.btn_cancel) {
			// The activity finishes first, and then the keyboard is closed.
			finish();
			KeyBoardUtils.closeKeybord(editText_search, this);
		}

	}

	@Override
	public View SetTitleBar() {
		return null;
	}

	@Override
	public void onRefresh() {
		page = 1;
		requestHttp(GET_REFRESH);
	}

	@Override
	public void onLoadMore() {
		// Uses the page left by the last reply. After a refresh that returned rows page is 2, so
		// load more asks for page 2.
		requestHttp(GET_LOAD_MORE);
		
	}

	/**
	 * These values stay clear of the state codes 0 to 3 and 10 that the same handler passes to
	 * show.
	 */
	private static final int GET_REFRESH = 5;
	private static final int GET_LOAD_MORE = 6;

	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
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
				break;
			case 3:
				show("loading");
				break;
			case 10:
				show("null");
				break;
			case GET_REFRESH:
				// Stale refresh replies are dropped. If the user typed "ab" and then "abc", the
				// reply for "ab" is ignored. Load-more replies are not checked this way.
				if (!content.equals(msg.getData().getString("content"))) {
					break;
				}
				ll_progressBar.setVisibility(View.GONE);
				List<SearchHouseBean> result = (List<SearchHouseBean>) msg.obj;
				// A refresh replaces every row.
				rows.clear();
				rows.addAll(result);
				listView_result.setResultSize(rows.size(), totalCount);
				listView_result.stopRefresh();
				
				searchAdapter.notifyDataSetChanged();
				
				ll_progressBar.setVisibility(View.GONE);
				if (result.size() > 0) {
					page++;
				}
				break;

			case GET_LOAD_MORE:
				List<SearchHouseBean> newList = (List<SearchHouseBean>) msg.obj;
				// Load more adds the new rows after the existing ones.
				rows.addAll(newList);
				listView_result.setResultSize(rows.size(), totalCount);
				listView_result.stopLoadMore();
				searchAdapter.notifyDataSetChanged();
				if (newList.size() > 0) {
					page++;
				}
				break;

			default:
				break;
			}
		}
	};

	// adapter
	private class SearchAdapter extends ArrayAdapter<SearchHouseBean> {

		private int mResourceId;

		public SearchAdapter(Context context, int resource,
				List<SearchHouseBean> objects) {
			super(context, resource, objects);
			mResourceId = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchHouseBean resList = getItem(position); // 获取当前项的数据
			// A new item view is inflated on each call, and convertView is not reused.
			View view = getLayoutInflater().inflate(mResourceId, null); // 加载条目布局

			TextView textView_houseName = (TextView) view
					.findViewById(R.id.textView_houseName);
			TextView textView_content = (TextView) view
					.findViewById(R.id.textView_content);

			textView_houseName.setText(resList.getHouseName());
			// District, block and price are joined with two spaces between them.
			textView_content.setText(resList.getDistrict() + "  "
					+ resList.getBlock() + "  " + resList.getPrice());

			return view;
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
	
	private void MobKeywordsStatisticsAgent(String keyword) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("keyword", keyword);
		MobclickAgent.onEvent(this, "keyword_search", map);
	}

}
