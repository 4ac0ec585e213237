/*
 * Shows house search results from a paged HTTP query in two list views that share one rows list,
 * with a tab strip, a sort popup and a filter window. onRefresh and onLoad call requestHttp, which
 * builds a GET URL from the filter fields, parses the JSON reply with Gson and posts a delayed
 * Message to handler. The handler then replaces or appends rows, advances page and stops the
 * refresh or load indicators. Failures reach the same handler as separate message codes that close
 * the loading dialog and show a toast, and loadingDialog doubles as a busy flag: requestHttp does
 * nothing while it is non-null.
 */
package com.brarinor.fwapp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.SearchAdapter1;
import com.brarinor.fwapp.adapter.SearchAdapter2;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.DataBean;
import com.brarinor.fwapp.bean.MapParams;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.SearchHouseBean;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.view.FilterView;
import com.brarinor.fwapp.view.FilterWindow;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.RefreshLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果界面
 */
public class SearchResultActivity extends BaseActivity1 implements
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
	/**
	 * Message codes read by handler; codes 0 to 3 only pass a state string to show, while these
	 * and the codes below select the result, dialog and error branches.
	 */
	private static final int NO_NETWORK = 7;
	private static final int DATA_ERROR = 9;
	private static final int JSON_ERROR = 10;
	private static final int DialogDismiss = 11;
	private static final int DATA_REFRESH = 12;

	/**
	 * Left offset of the tab cursor; initImageView computes it as (bmpW - bmpW) / 2, so it is
	 * always 0.
	 */
	private int offset = 0;
	private int bmpW;// 动画图片宽度
	/**
	 * Tab index the cursor last moved to, used as the start point of the next TranslateAnimation.
	 */
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Last list tab chosen, 0 or 1; the sort and filter tabs return to it when their popups close.
	 */
	private int myIndex = 0;
	/**
	 * Distance in pixels between two tab positions, set by initImageView.
	 */
	private int one;

	private InternetUtils internetUtils;
	private ListView listView1, listView2; // 下拉刷新列表
	private SearchAdapter1 adapter1; // 适配器
	private SearchAdapter2 adapter2; // 适配器
	/**
	 * One list shared by both adapters, so clearing or appending it changes both lists once
	 * notifyDataSetChanged is called.
	 */
	private List<SearchHouseBean> rows;

	// Handler msg.what
	private static final int GET_REFRESH = 5;
	private static final int GET_LOAD_MORE = 6;
	private static final int NETWORK_ERROR = 8;

	/**
	 * Next page to request; onRefresh resets it to 1 and handler adds 1 after each non-empty page.
	 */
	private int page = 1;
	private int pageSize = 10;
	private String url;
	private String title;
	private String areaName = "";
	private String houseType = "";
	private String cityName = "";
	private String maxPrice = "";
	private String minPrice = "";
	/**
	 * Sort key sent with every request; the sort popup's onresult replaces it.
	 */
	private String orderBy = "UPDATE_TIME_DESC";
	private String timestamp = "";
	private String impressionTag = "";// 印象标签
	private String content = "";
	private int totalCount = 0;
	private DataBean data;
	/**
	 * Sent unchanged as the isShowRecommended query parameter.
	 */
	private int isShowRecommended = 1;// 是否显示数据对接的推荐房源0为否1为是
	private HttpUtils httpUtils;
	private RestResult restResult;
	private Gson gson;

	@ViewInject(R.id.relativeLayout1)
	private RelativeLayout relativeLayout1;
	@ViewInject(R.id.relativeLayout2)
	private RelativeLayout relativeLayout2;
	@ViewInject(R.id.relativeLayout3)
	private RelativeLayout relativeLayout3;
	@ViewInject(R.id.relativeLayout4)
	private RelativeLayout relativeLayout4;
	@ViewInject(R.id.layout_null)
	private LinearLayout layout_null;
	@ViewInject(R.id.layout_error)
	private RelativeLayout layout_error;
	@ViewInject(R.id.layout_tab)
	private LinearLayout layout_tab;

	private Dialog loadingDialog;
	/**
	 * True until the filter tab is first opened; that first opening shows a loading dialog for
	 * 1000 ms.
	 */
	private boolean first = true;

	@ViewInject(R.id.imageView_back)
	private ImageView imageView_back;
	@ViewInject(R.id.textView_title)
	private TextView textView_title;
	@ViewInject(R.id.imageView_search)
	private ImageView imageView_search;
	@ViewInject(R.id.refreshLayout1)
	public RefreshLayout refreshLayout1;
	@ViewInject(R.id.refreshLayout2)
	public RefreshLayout refreshLayout2;
	@ViewInject(R.id.cursor)
	private ImageView cursor;
	@ViewInject(R.id.rl_container)
	public RelativeLayout rl_container;
	@ViewInject(R.id.imageView1)
	private ImageView imageView1;
	@ViewInject(R.id.imageView2)
	private ImageView imageView2;
	@ViewInject(R.id.imageView3)
	private ImageView imageView3;
	@ViewInject(R.id.imageView4)
	private ImageView imageView4;

	/**
	 * Each list gets its own inflated header, since a view can have only one parent; both are
	 * added when a reply is flagged as recommended.
	 */
	private View headerView, headerView2;
	public FilterWindow filterwindow;
	private FilterView filterView;
	private List<String> paraList;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Delay before a parsed page or the no-network message reaches handler.
	 */
	private int delayMillis = 500; // 延迟时间
	/**
	 * Starts at 1 and becomes 0 after the first reply that is not recommended; while it is 1, a
	 * recommended reply hides the tab bar and shows the second list.
	 */
	private int from = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate; SetTitleBar later shows title, and
		// onCreateSuccessed passes paraList to FilterWindow.
		if (this.getIntent().getExtras() != null) {
			content = getIntent().getStringExtra("content");
			// With no search text, the first non-empty extra among areaName, houseType and
			// impressionTag, in that order, fills its own slot of the three-slot paraList and the
			// other two slots stay empty; if none is set, paraList stays empty.
			if (content.isEmpty()) {
				paraList = new ArrayList<String>();
				if (!getIntent().getStringExtra("areaName").isEmpty()) {
					areaName = getIntent().getStringExtra("areaName");
					paraList.add(areaName);
					paraList.add("");
					paraList.add("");
				} else if (!getIntent().getStringExtra("houseType").isEmpty()) {
					houseType = getIntent().getStringExtra("houseType");
					paraList.add("");
					paraList.add(houseType);
					paraList.add("");
				} else if (!getIntent().getStringExtra("impressionTag")
						.isEmpty()) {
					impressionTag = getIntent().getStringExtra("impressionTag");
					paraList.add("");
					paraList.add("");
					paraList.add(impressionTag);
				}
				title = "找房";
			} else {
				title = "相关\"" + content + "\"的结果";
			}
		}
		super.onCreate(savedInstanceState);
		rows = new ArrayList<SearchHouseBean>();
		adapter1 = new SearchAdapter1(this, rows);
		adapter2 = new SearchAdapter2(this, rows);
		listView1 = new ListView(this);
		listView2 = new ListView(this);
		listView1.setDivider(null);
		listView1.setCacheColorHint(0);
		listView2.setDivider(null);
		listView2.setCacheColorHint(0);
		listView1.setSelector(R.color.transparent);
		listView2.setSelector(R.color.transparent);
		internetUtils = new InternetUtils(SearchResultActivity.this);
		httpUtils = new HttpUtils();
		restResult = new RestResult();
		gson = new Gson();
		// With a connection, posts code 0 and starts the first load; otherwise only code 2 is
		// posted and no request is made.
		if (internetUtils.getNetConnect()) {
			handler.sendEmptyMessage(0);
			onRefresh();
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Starts one page request for the current filters; what is GET_REFRESH or GET_LOAD_MORE and
	 * comes back as the Message code, so handler knows whether to replace or append rows.
	 */
	private void requestHttp(final int what) {
		// An open loadingDialog blocks new requests, so a pull or scroll while a request is
		// running sends nothing.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog()
					.reateLoadingDialog(SearchResultActivity.this);
			loadingDialog.show();
			// Clearing the field on dismiss lets the next request through even when the dialog is
			// closed some other way than through Close_dialog.
			loadingDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							loadingDialog = null;
						}
					});
			if (internetUtils.getNetConnect()) {
				// Every text filter goes through encodeParam, and the city comes from
				// MyApplication.CurrentCityName rather than the cityName field; page 2 with
				// pageSize 10 adds &page=2&pagesize=10.
				url = IP.Get_HouseInfoList + MD5Utils.md5("fwapp") + "&page="
						+ page + "&pagesize=" + pageSize + "&areaName="
						+ encodeParam(this.areaName) + "&houseType=" + encodeParam(this.houseType)
						+ "&content=" + encodeParam(this.content) + "&cityName="
						+ encodeParam(MyApplication.CurrentCityName) + "&maxPrice="
						+ encodeParam(this.maxPrice) + "&minPrice=" + encodeParam(this.minPrice)
						+ "&orderBy=" + encodeParam(this.orderBy) + "&timestamp="
						+ encodeParam(this.timestamp) + "&impressionTag="
						+ encodeParam(this.impressionTag) + "&isShowRecommended="
						+ isShowRecommended;
				LogUtils.d(url);
				httpUtils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								handler.sendEmptyMessage(NETWORK_ERROR);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									// A body Gson cannot parse ends here with JSON_ERROR and
									// leaves rows untouched.
									restResult = gson.fromJson(responseInfo.result,
											RestResult.class);
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(JSON_ERROR);
									return;
								}
								// Only result code 10000 counts as success; any other code leads
								// to DATA_ERROR, which shows the server message.
								if (restResult.getResult() == 10000) {
									if (restResult.getData() != null
											&& !restResult.getData().equals("")) {
										try {
											// The data object is turned back into JSON and parsed
											// again, so Gson builds a typed DataBean from whatever
											// getData returned.
											data = gson.fromJson(
													gson.toJson(restResult
															.getData()),
													DataBean.class);
											totalCount = data.getTotal();
											if (data.isRecommended()) {
												// Headers are added to both lists together and only
												// when neither list has one, so repeated recommended
												// replies do not stack headers.
												if (listView1
														.getHeaderViewsCount() == 0
														&& listView2
																.getHeaderViewsCount() == 0) {
													listView1
															.addHeaderView(
																	headerView,
																	null, false);
													listView2
															.addHeaderView(
																	headerView2,
																	null, false);
												}
												
												if (from == 1) {
													layout_tab
															.setVisibility(View.GONE);
													refreshLayout1
															.setVisibility(View.GONE);
													refreshLayout2
															.setVisibility(View.VISIBLE);
												}
											} else {
												// Once from is 0, a later recommended reply still
												// adds headers but no longer forces the second list
												// into view.
												from = 0;
												if (listView1
														.getHeaderViewsCount() > 0
														&& listView2
																.getHeaderViewsCount() > 0) {
													listView1
															.removeHeaderView(headerView);
													listView2
															.removeHeaderView(headerView2);
												}
											}

											// The TypeToken keeps the generic element type; Gson
											// then builds an ArrayList of SearchHouseBean, which
											// handler casts back.
											Type type = new TypeToken<List<SearchHouseBean>>() {
											}.getType();
											Message message = handler
													.obtainMessage();
											message.what = what;
											message.obj = gson
													.fromJson(
															gson.toJson(data
																	.getRows()),
															type);
											// what and the parsed rows travel together in one
											// Message, so handler needs no other shared field for
											// the page.
											handler.sendMessageDelayed(message,
													delayMillis);
										} catch (Exception e) {
											e.printStackTrace();
											handler.sendEmptyMessage(JSON_ERROR);
										}
									} else {
										handler.sendEmptyMessage(JSON_ERROR);
									}
								} else {
									handler.sendEmptyMessage(DATA_ERROR);
								}
							}
						});
			} else {
				handler.sendEmptyMessageDelayed(NO_NETWORK, delayMillis);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Codes 0 to 3 only pass a state name to show.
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
			// Refresh result: stop both lists' pull indicators, since either list may have started
			// the request.
			case GET_REFRESH:
				Close_dialog();
				if (refreshLayout1.isRefreshing()) {
					refreshLayout1.setRefreshing(false);
				}
				if (refreshLayout2.isRefreshing()) {
					refreshLayout2.setRefreshing(false);
				}

				// The empty-result layout shows whenever the server reports a total of 0.
				layout_null.setVisibility(totalCount > 0 ? View.GONE
						: View.VISIBLE);

				ArrayList<SearchHouseBean> listRefresh1 = (ArrayList<SearchHouseBean>) msg.obj;
				// An empty page leaves page unchanged, so the next load asks for the same page
				// again.
				if (listRefresh1.size() > 0) {
					page++;
				}

				// Replacing the contents in place keeps both adapters bound to the same list
				// object.
				rows.clear();
				rows.addAll(listRefresh1);
				refreshLayout1.setResultSize(rows.size(), totalCount);
				refreshLayout2.setResultSize(rows.size(), totalCount);
				adapter1.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
				// Both lists scroll back to the top after a refresh.
				refreshLayout1.setSelection(0);
				refreshLayout2.setSelection(0);

				break;

			// Appends the page; with 25 results and pageSize 10, a refresh and then two loads give
			// 10, 20 and 25 rows and leave page at 4.
			case GET_LOAD_MORE:
				Close_dialog();
				if (refreshLayout1.isLoading()) {
					refreshLayout1.setLoading(false);
				}
				if (refreshLayout2.isLoading()) {
					refreshLayout2.setLoading(false);
				}
				ArrayList<SearchHouseBean> listLoadMore = (ArrayList<SearchHouseBean>) msg.obj;
				if (listLoadMore.size() > 0) {
					page++;
				}
				rows.addAll(listLoadMore);
				refreshLayout1.setResultSize(rows.size(), totalCount);
				refreshLayout2.setResultSize(rows.size(), totalCount);
				adapter1.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
			// Closes the loading dialog shown on the first opening of the filter tab; Close_dialog
			// does nothing once the field is null.
			case DialogDismiss:
				Close_dialog();
				break;
			// The error branches below each stop the refresh and load indicators of both lists and
			// differ only in the toast; a toast duration of 0 is Toast.LENGTH_SHORT.
			case NO_NETWORK:
				Close_dialog();
				if (refreshLayout1.isRefreshing()) {
					refreshLayout1.setRefreshing(false);
				}
				if (refreshLayout1.isLoading()) {
					refreshLayout1.setLoading(false);
				}
				if (refreshLayout2.isRefreshing()) {
					refreshLayout2.setRefreshing(false);
				}
				if (refreshLayout2.isLoading()) {
					refreshLayout2.setLoading(false);
				}
				Toast.makeText(SearchResultActivity.this, "网络异常，请检查网络", 0)
						.show();
				break;
			case NETWORK_ERROR:
				Close_dialog();
				if (refreshLayout1.isRefreshing()) {
					refreshLayout1.setRefreshing(false);
				}
				if (refreshLayout1.isLoading()) {
					refreshLayout1.setLoading(false);
				}
				if (refreshLayout2.isRefreshing()) {
					refreshLayout2.setRefreshing(false);
				}
				if (refreshLayout2.isLoading()) {
					refreshLayout2.setLoading(false);
				}
				Toast.makeText(SearchResultActivity.this, "服务器连接失败", 0).show();
				break;
			case DATA_ERROR:
				Close_dialog();
				if (refreshLayout1.isRefreshing()) {
					refreshLayout1.setRefreshing(false);
				}
				if (refreshLayout1.isLoading()) {
					refreshLayout1.setLoading(false);
				}
				if (refreshLayout2.isRefreshing()) {
					refreshLayout2.setRefreshing(false);
				}
				if (refreshLayout2.isLoading()) {
					refreshLayout2.setLoading(false);
				}
				// The server message is shown only when it is not empty.
				if (!restResult.getMsg().isEmpty()) {
					Toast.makeText(SearchResultActivity.this,
							restResult.getMsg(), 0).show();
				}
				break;
			case JSON_ERROR:
				Close_dialog();
				if (refreshLayout1.isRefreshing()) {
					refreshLayout1.setRefreshing(false);
				}
				if (refreshLayout1.isLoading()) {
					refreshLayout1.setLoading(false);
				}
				if (refreshLayout2.isRefreshing()) {
					refreshLayout2.setRefreshing(false);
				}
				if (refreshLayout2.isLoading()) {
					refreshLayout2.setLoading(false);
				}
				Toast.makeText(SearchResultActivity.this, "数据解析异常", 0).show();
				break;
			// Redraws the filter views and returns to the last list tab; if the app city no longer
			// contains the stored cityName, every filter is cleared, the city is stored and the
			// results reload from page 1.
			case DATA_REFRESH:
				filterwindow.refresh();
				filterView.refresh();
				onPageSelected(myIndex);
				if (!MyApplication.CurrentCityName.contains(cityName)) {
					areaName = "";
					houseType = "";
					cityName = MyApplication.CurrentCityName;
					maxPrice = "";
					minPrice = "";
					impressionTag = "";
					refreshLayout1.setRefreshing(true);
					onRefresh();
				}
				break;
			}
		}
	};

	/**
	 * The field is cleared here as well as in the dismiss listener, so requestHttp can run again
	 * right away.
	 */
	private void Close_dialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * String.valueOf turns null into the text "null"; UTF-8 support is required of every Java
	 * platform, so the fallback that returns the raw text is not reached in practice.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	@Override
	public View SetTitleBar() {
		View view = View.inflate(this, R.layout.title_bar_search, null);
		ViewUtils.inject(this, view);
		imageView_back.setVisibility(View.VISIBLE);
		imageView_search.setVisibility(View.INVISIBLE);
		textView_title.setText(title);
		return view;
	}

	@Override
	public View onCreateSuccessed() {
		View view = View.inflate(this, R.layout.fragment_search2, null);
		ViewUtils.inject(this, view);
		initImageView();
		headerView = View.inflate(this, R.layout.layout_header, null);
		headerView2 = View.inflate(this, R.layout.layout_header, null);
		filterwindow = new FilterWindow(this, rl_container, paraList);
		filterView = new FilterView(this, rl_container) {

			@Override
			public void onclick(View view) {
				filterView.dismiss();
				onPageSelected(myIndex);
			}

			@Override
			public void onresult(String s) {
				LogUtils.d("###... " + s);
				filterView.dismiss();
				onPageSelected(myIndex);
				orderBy = s;
				onRefresh();
			}
		};
		refreshLayout1.addView(listView1);
		refreshLayout2.addView(listView2);
		refreshLayout1.setColorScheme(R.color.red, R.color.red,
				R.color.yellow, R.color.black);
		refreshLayout2.setColorScheme(R.color.red, R.color.red,
				R.color.yellow, R.color.black);
		refreshLayout1.setAdapter(adapter1);
		refreshLayout2.setAdapter(adapter2);
		refreshLayout2.setVisibility(View.INVISIBLE);
		setListener();
		return view;
	}

	/**
	 * Both RefreshLayouts report to this activity, so a pull or load on either list runs the same
	 * onRefresh or onLoad.
	 */
	private void setListener() {
		relativeLayout1.setOnClickListener(new MyOnClickListener(0));
		relativeLayout2.setOnClickListener(new MyOnClickListener(1));
		relativeLayout3.setOnClickListener(new MyOnClickListener(2));
		relativeLayout4.setOnClickListener(new MyOnClickListener(3));
		refreshLayout1.setOnRefreshListener(this); // 设置下拉刷新监听器
		refreshLayout1.setOnLoadListener(this); // 设置上拉加载监听器
		refreshLayout2.setOnRefreshListener(this); // 设置下拉刷新监听器
		refreshLayout2.setOnLoadListener(this); // 设置上拉加载监听器
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.d("position=" + position);
				// A header takes position 0, so the index is shifted by one to line up with rows.
				if (listView1.getHeaderViewsCount() != 0) {
					position = position - 1;
				}
				Intent intent = new Intent(SearchResultActivity.this,
						activity_detail.class);
				intent.putExtra("houseId", rows.get(position).getHouseId());
				intent.putExtra("title", rows.get(position).getHouseName());
				startActivity(intent);
			}
		});

		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same shift as in the first list, since both lists show the same rows.
				if (listView2.getHeaderViewsCount() != 0) {
					position = position - 1;
				}
				Intent intent = new Intent(SearchResultActivity.this,
						activity_detail.class);
				intent.putExtra("houseId", rows.get(position).getHouseId());
				intent.putExtra("title", rows.get(position).getHouseName());
				startActivity(intent);
			}
		});
	}

	@OnClick(R.id.imageView_back)
	public void onclick(View v) {
		if (v.getId() == R.id.imageView_back) {
			finish();
		}
	}

	/**
	 * Ties one fixed tab index, 0 to 3, to a tab layout.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			onPageSelected(index);
		}
	}

	/**
	 * Moves the cursor and switches tabs: 0 and 1 show one of the two lists, 2 toggles the sort
	 * popup and 3 toggles the filter window; with one = 270, going from tab 0 to tab 3 animates
	 * from x 0 to 810.
	 */
	public void onPageSelected(int position) {
		Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
		currIndex = position;
		animation.setFillAfter(true);// True:
										// 图片停在动画结束位置
		animation.setDuration(200);
		cursor.startAnimation(animation);
		// All four icons are reset first, so only the chosen tab's icon is highlighted.
		clearImage();
		switch (position) {
		case 0:
			filterwindow.Dismiss();
			filterView.dismiss();
			refreshLayout1.setVisibility(View.VISIBLE);
			refreshLayout2.setVisibility(View.GONE);
			imageView1.setImageResource(R.drawable.sort_item02);
			myIndex = position;
			break;
		case 1:
			filterwindow.Dismiss();
			filterView.dismiss();
			refreshLayout2.setVisibility(View.VISIBLE);
			refreshLayout1.setVisibility(View.GONE);
			imageView2.setImageResource(R.drawable.sort_item12);
			myIndex = position;
			break;
		case 2:
			// Closing the popup calls onPageSelected again with the last list tab, which moves the
			// cursor back and restores that tab's icon.
			if (filterView.isDismiss()) {
				filterView.show();
				imageView3.setImageResource(R.drawable.sort_item22);
			} else {
				filterView.dismiss();
				onPageSelected(myIndex);
			}
			filterwindow.Dismiss();
			break;
		case 3:
			// The dialog set here also blocks requestHttp until DialogDismiss closes it 1000 ms
			// later.
			if (first) {
				loadingDialog = new ProgressDialog()
						.reateLoadingDialog(SearchResultActivity.this);
				loadingDialog.show();
				handler.sendEmptyMessageDelayed(DialogDismiss, 1000);
				first = false;
			}
			imageView4.setImageResource(R.drawable.sort_item32);
			filterView.dismiss();
			if (filterwindow.IsDismiss()) {
				filterwindow.Show();
				// Applying a filter copies every field from params, returns to the list tab and
				// reloads from page 1; cancelling only returns to the list tab.
				filterwindow
						.SetOnClickListenerF(new FilterWindow.OnClickListenerF() {
							@Override
							public void OnClickListenerF(MapParams params) {
								areaName = params.getAreaName();
								houseType = params.getHouseType();
								cityName = params.getCityName();
								maxPrice = params.getMaxPrice();
								minPrice = params.getMinPrice();
								impressionTag = params.getImpressionTag();
								onPageSelected(myIndex);
								onRefresh();
							}

							@Override
							public void OnClickListenerF() {
								onPageSelected(myIndex);
							}
						});
			} else {
				filterwindow.Dismiss();
				onPageSelected(myIndex);
			}
			break;
		}
	}

	private void clearImage() {
		imageView1.setImageResource(R.drawable.sort_item01);
		imageView2.setImageResource(R.drawable.sort_item11);
		imageView3.setImageResource(R.drawable.sort_item21);
		imageView4.setImageResource(R.drawable.sort_item31);
	}

	/**
	 * 获取动画图片宽度
	 */
	private void initImageView() {
		// On a 1080 px wide screen bmpW is 270, offset 0 and one 270, so each tab step moves the
		// cursor a quarter of the screen width.
		DisplayMetrics dm = new DisplayMetrics();// 获取屏幕分辨
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		bmpW = dm.widthPixels / 4;// 获取图片宽度
		offset = (bmpW - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);// 将动画图片平移到中间位置
		cursor.setImageMatrix(matrix);// 根据平移矩阵值设置动画初始位置
		one = offset * 2 + bmpW;
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Resetting page before the request makes the reply replace rows starting from the first
		// page.
		page = 1;
		requestHttp(GET_REFRESH);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoad() {
		// Asks for the page that handler last advanced to, without resetting it.
		requestHttp(GET_LOAD_MORE);
	}
}
