/*
 * Shows the signed-in user's gift exchange history as a paged pull-to-refresh list. onRefresh
 * resets the page to 1 and onLoadMore asks for the current page; both go through RequestNetwork,
 * which builds a GET URL from stored user values, parses the reply with Gson and posts a message
 * to the handler. The message's what is either the requested mode or an error code. The handler
 * shares the page counter, total and record list with the request code: it clears or appends the
 * list, advances the page, feeds the adapter and stops the list's refresh indicators. Tapping a
 * row opens the record detail screen with that record's change id.
 */
package com.brarinor.fwapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.ExchangeRecordAdapter;
import com.brarinor.fwapp.base.BaseActivity3;
import com.brarinor.fwapp.bean.ExchangeMessageBaseBean;
import com.brarinor.fwapp.bean.ExchangeMessageOut;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.RefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 兑换记录
 */
public class ExchangeRecordActivity extends BaseActivity3 implements View.OnClickListener, RefreshListView.IXListViewListener {
	private final String TAG = "ExchangeRecordActivity";
	private TextView tv_right_back;
	private RefreshListView refreshListView;
	/** 刷新成功 */
	private final static int GET_REFRESH = 4;
	/** 加载更多 */
	private final static int LOAD_MORE = 5;
	
	/** 没有网络 */
	private final static int NO_NETWORK = 7;
	/** 刷新失败 */
	private final static int NETWORK_ERROR = 8;
	/** 数据有问题 */
	private final static int DATA_ERROR = 9;
	/** json有问题 */
	private final static int JSON_ERROR = 10;
	/** 工具 */
	private HttpUtils httpUtils;
	private InternetUtils internetUtils;
	/** 存放解析出来的总的数据 */
	private RestResult restResult;
	/** 存放解析list集合的数据 */
	private List<ExchangeMessageBaseBean> listExchangeRecordBeans;
	/** 解析 */
	private Gson gson;
	/** 每页条数 */
	private int pageSize = 10;
	/** 那一页 */
	private int page = 1;
	/**   总共有多少条 */
	private int total;
	
	/** 无兑换记录 */
	private View include_exchange_empty;
	/**
	 * Gets the whole shared record list after each success; the list view reads rows from it, and
	 * item clicks read back through it.
	 */
	private ExchangeRecordAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before the content view is set, because the
		// platform refuses feature requests once content exists.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_echangerecord);
		addActivity(this);
		
		
		initViews();
		initEvents();
		// Every path of RequestNetwork posts one of the handled codes, and each of those branches
		// calls close_dialog, so this dialog closes whether the first load succeeds or fails.
		loadingDialog_show();
		onRefresh();
	}
	
	@Override
	protected void initViews() {
		tv_right_back = (TextView) findViewById(R.id.tv_right_back);
		
		include_exchange_empty=findViewById(R.id.include_exchange_empty);
		
		/** 刷新列表 */
		refreshListView = (RefreshListView) findViewById(R.id.refresh_exchange);
		getHeadView(R.id.include_exchange);
		// The back view returned by showBackImg replaces the one found above, and that is the view
		// initEvents wires to onClick.
		tv_right_back = showBackImg();
		showTitle("兑换记录");
	}
	
	@Override
	protected void initEvents() {
		/** 工具类 */
		httpUtils = new HttpUtils();
		internetUtils = new InternetUtils(this);
		/** 存放数据的类 */
		restResult = new RestResult();
		listExchangeRecordBeans = new ArrayList<ExchangeMessageBaseBean>();
		gson = new Gson();
		
		refreshListView.setXListViewListener(this);
		tv_right_back.setOnClickListener(this);
		
		//需要设置适配器
		adapter = new ExchangeRecordAdapter(ExchangeRecordActivity.this);
		refreshListView.setAdapter(adapter);
		
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent=new Intent(ExchangeRecordActivity.this,ExchangeRecordDetailBaseActivity.class);
				intent.putExtra("where","ExchangeRecordActivity");
				// Subtracts one from the clicked position, so the row at position 1 maps to
				// adapter item 0; the record's change id goes to the detail screen along with a
				// where tag naming this screen.
				intent.putExtra("appIntegralChangeId",((ExchangeMessageBaseBean)adapter.getItem(i-1)).getAppIntegralChangeId());
				startActivity(intent);
			}
		});
	}
	
	/***
	 *  网络请求 通用
	 */
	private void RequestNetwork(final int where) {
		// Builds an eight-digit yyyyMMdd day stamp in the default locale for the timestamp
		// parameter.
		Long n = new Date().getTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd",
				Locale.getDefault());
		String timeee = simpleDateFormat.format(n);
		String userId=SharedPreferencesUtil.getString(ExchangeRecordActivity.this, "USERID");
		// The query carries the current page and page size, so page must be set before the call:
		// onRefresh sets it to 1, while onLoadMore relies on the handler having advanced it after
		// the last non-empty page. USERID and userEncrype are read again from shared preferences
		// on each call.
		String url = IP.getExchangeRecordList + MD5Utils.md5("fwapp") +
				"&userPushToken=" + AppUtils.getJpushID(ExchangeRecordActivity.this)+
				"&page=" + page +
				"&pagesize=" + pageSize + "&appUsersId="
				+ userId + "&userEncrypt=" + SharedPreferencesUtil.getString(ExchangeRecordActivity.this, "userEncrype") + "&timestamp=" + timeee;
		// 1. 请求服务器
		LogUtils.e(TAG, url);
		// With no connection no request is sent; the toast is shown here, and NO_NETWORK then only
		// closes the dialog and stops the indicators.
		if (internetUtils.getNetConnect()) {
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							LogUtils.e(TAG, "出错啦" + arg0);
							handler.sendEmptyMessage(NETWORK_ERROR);
		
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// 获取服务器数据
							String result = arg0.result;
							LogUtils.d(TAG, result);
							try {
								// A parse exception becomes a null result, so a malformed body and
								// an empty body both end in JSON_ERROR.
								restResult = gson.fromJson(result,
										RestResult.class);
							} catch (Exception e) {
								e.printStackTrace();
								restResult = null;
							}
							if (restResult == null) {
								handler.sendEmptyMessage(JSON_ERROR);
								return;
							}
							// Only result code 10000 counts as success; any other code ends in
							// DATA_ERROR and leaves the list as it was.
							if (restResult.getResult() == 10000) {
								/** 数据有没有 有 进来 */
								if (restResult.getData() != null && !restResult.getData().equals("")) {
									try {
										/** 得到返回的json数据,直接改成对象 */
										ExchangeMessageOut out = gson.fromJson(gson.toJson(restResult.getData()),ExchangeMessageOut.class);
										// total is stored before the message is posted, so the
										// handler has it when it calls setResultSize.
										total=out.getTotal();

										Type type = new TypeToken<List<ExchangeMessageBaseBean>>() {}.getType();
										/*
										 * 发送消息
										 */
										Message msg = new Message();
										msg.what = where;
										msg.obj = gson.fromJson(gson.toJson(out.getRecordList()), type);
										handler.sendMessage(msg);
									} catch (Exception e) {
										e.printStackTrace();
										handler.sendEmptyMessage(JSON_ERROR);
									}
									
	
								} else {
									// Missing or empty data still posts the requested mode with an
									// empty list, so the list view ends its refresh and page stays
									// the same.
									Message msg = new Message();
									msg.what = where;
									msg.obj = new ArrayList<ExchangeMessageBaseBean>();
									handler.sendMessage(msg);
								}
							} else {
								/** 数据是错误的 */
								handler.sendEmptyMessage(DATA_ERROR);
							}
						}
					});
		} else {
			showMsg("网络连接失败");
			handler.sendEmptyMessage(NO_NETWORK);
		}
		
	}
	
	/**
	 * A Handler made with no arguments binds to the looper of the thread that creates it, here the
	 * activity's main thread, so all view updates for a reply happen in this method. The what
	 * value decides whether the list is replaced, appended to or left alone.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_REFRESH:
				/** 取消掉加载对话框 */
				close_dialog();
				stopRefresh();
				ArrayList<ExchangeMessageBaseBean> bs2 = (ArrayList<ExchangeMessageBaseBean>) msg.obj;
				LogUtils.d(TAG, "搜到的链表的：bs：" + bs2.size() + "");
				// page advances only after a non-empty page: a refresh that returns 10 records
				// moves page from 1 to 2, so the next load more asks for page 2.
				if (bs2.size() > 0) {
					page++;
				}
				// The list is cleared and refilled in place rather than swapped for a new list,
				// because the adapter is handed this same list object.
				listExchangeRecordBeans.clear();
				listExchangeRecordBeans.addAll(bs2);
				include_exchange_empty.setVisibility(listExchangeRecordBeans.size()==0?View.VISIBLE:View.GONE);
				// Gives the list view the loaded count and the server total, for example 10 loaded
				// of 25 total.
				refreshListView.setResultSize(listExchangeRecordBeans.size(), total);
				adapter.setmList(listExchangeRecordBeans);
				break;
			case LOAD_MORE:
				/** 取消掉加载对话框 */
				close_dialog();
				stopRefresh();
				ArrayList<ExchangeMessageBaseBean> beans = (ArrayList<ExchangeMessageBaseBean>) msg.obj;
				if (beans.size() > 0) {
					page++;
				}
				LogUtils.v(TAG, "GET_MORE:" + beans.size());
				// Appends to the same list; an empty page adds nothing and leaves page unchanged,
				// so a later load more asks for that page again.
				listExchangeRecordBeans.addAll(beans);
				adapter.setmList(listExchangeRecordBeans);
				refreshListView.setResultSize(listExchangeRecordBeans.size(), total);
				break;
			case NO_NETWORK:
				/** 取消掉加载对话框 */
				close_dialog();
				stopRefresh();
				break;
			case NETWORK_ERROR:
				/** 取消掉加载对话框 */
				close_dialog();
				stopRefresh();
				showMsg("服务器连接失败");
				// After a failed request the empty view appears only when nothing has loaded yet,
				// so rows already on screen stay visible.
				include_exchange_empty.setVisibility(listExchangeRecordBeans.size()==0?View.VISIBLE:View.GONE);
				break;
			case DATA_ERROR:
				/** 取消掉加载对话框 */
				close_dialog();
				stopRefresh();
				showMsg("数据解析出错");
				break;
			case JSON_ERROR:
				/** 取消掉加载对话框 */
				close_dialog();
				stopRefresh();
				showMsg("数据格式解析出错");
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right_back:
			/** 返回 */
			finish();
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Resetting to the first page before the request makes the GET_REFRESH reply replace the
		// list starting from page 1.
		this.page = 1;
		RequestNetwork(GET_REFRESH);
	
	}

	@Override
	public void onLoadMore() {
		RequestNetwork(LOAD_MORE);
	}
	/**
	 * 停止刷新
	 */
	private void stopRefresh() {
		// Both header and footer indicators are stopped, because the handler does not track which
		// of the two was active.
		refreshListView.stopRefresh();
		refreshListView.stopLoadMore();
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
