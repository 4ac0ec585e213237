/*
 * Shows live entries as a paged list with pull-to-refresh and load-more on one RefreshLayout. Both
 * paths build the same list URL and go through RequestNetwork: refresh replaces the shared rows
 * list, load-more appends to it, and after each success the adapter gets rows again and the server
 * timestamp is kept for later requests. page holds the next page to ask for and is stepped back
 * when a load cannot be sent or fails. Tapping a row opens WebViewActivity for it and counts the
 * visit in Umeng.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.BNaviModuleManager;
import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.LiveChannelAdapter;
import com.brarinor.fwapp.bean.LiveChannelInfo;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.RefreshLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class LiveChannelActivity_old<T> extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

	private Context context;
	private RefreshLayout refreshLayout;
	private LiveChannelInfo liveChannelInfo;
	private LiveChannelAdapter liveChannelAdapter;
	/**
	 * Next page to request, starting at 1. Example: a refresh requests page 1 and leaves 2, a load
	 * then requests 2 and leaves 3, and a failed load sets it back to 2.
	 */
	private int page = 1;
	private int pagesize = 10;
	private InternetUtils internetUtils;
	private Dialog loadDialog;
	private Gson gson;
	/**
	 * -1 means no timestamp yet; once a response arrives, its timestamp is sent with every later
	 * request, refreshes included.
	 */
	private long timestamp = -1;// 时间戳过滤的直播
	/**
	 * The list the adapter shows; a refresh swaps it for the response's list, and a load appends
	 * to it.
	 */
	private List<LiveChannelInfo.Row> rows;
	private View rel_empty;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_channel_old);

 
		initView();
	}

	private void initView() {
		context = this;
		gson = new Gson();
		internetUtils = new InternetUtils(context);
		TextView titleText = findView(R.id.title_bar_centre);
		View leftBack = findViewById(R.id.title_bar_leftback);
		titleText.setText("合记直播频道");
		leftBack.setVisibility(View.VISIBLE);
		leftBack.setOnClickListener(this);
		rel_empty = findViewById(R.id.rel_empty);
		refreshLayout = findView(R.id.refreshLayout);
		liveChannelInfo = new LiveChannelInfo();
		// rows starts as the list inside a freshly built LiveChannelInfo and is handed to the
		// adapter before any request.
		rows = liveChannelInfo.data.rows;
		liveChannelAdapter = new LiveChannelAdapter(context, rows);
		refreshLayout.setAdapter(liveChannelAdapter);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setOnRefreshListener(this);
		
		refreshLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                 if(rows!=null){
                     // A tap within 300 ms of the previous one is ignored, and preTime is updated
                     // even for ignored taps. Example: taps at 0, 200 and 450 ms open only the
                     // first, since 450 is only 250 ms after 200.
                     if(System.currentTimeMillis() - preTime > 300 || preTime==0){
                         LiveChannelInfo.Row row = rows.get(position);
                         // 详情跳转
                         Intent intent = new Intent(context, WebViewActivity.class);;
                         intent.putExtra("isLiveChannel", true);
                         intent.putExtra("pageName", row.title);
                         intent.putExtra("click_eventId", "zbpd_channel_visit_times");		// 点击次数友盟记录的key
                         intent.putExtra("share_eventId", "zbpd_channel_shares");		// 分享次数友盟记录的key
                         // The row's toType is appended to its toUrl as a query parameter.
                         intent.putExtra("url", row.toUrl+"&toType="+row.toType);
                         startActivity(intent);
                         MobclickAgent(row.title, row.toUrl);
                     }
                     preTime = System.currentTimeMillis();
                 }
            }
        });
 
		// The first page is loaded as a refresh when the screen is built.
		onRefresh();
	}

	/**
	 * Casts the view to whatever type the caller assigns it to; a wrong type fails at that
	 * assignment.
	 */
	private <T> T findView(int resId) {
		return (T) findViewById(resId);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.title_bar_leftback:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoad() {
		String url = "/ihkmsyf/fwapp/mediaplay/getmediaplay.htm?page=" + page + "&pagesize=" + pagesize;
		if (timestamp != -1) {
			url += "&timestamp=" + timestamp;
		}
		RequestNetwork(url, true);
		// page is advanced as soon as the request is sent, not on success. A failed load steps it
		// back so that page is requested again on the next attempt.
		page++;
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1, so its failure needs no rollback: the next refresh
		// resets page again.
		page = 1;
		String url = "/ihkmsyf/fwapp/mediaplay/getmediaplay.htm?page=" + page + "&pagesize=" + pagesize;
		if (timestamp != -1) {
			url += "&timestamp=" + timestamp;
		}
		RequestNetwork(url, false);
		page++;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void RequestNetwork(String url, final boolean isLoad) {
		final String liveURL = MyApplication.urlparam(context, url);
		LogUtils.i("直播url = " + liveURL);
		// Without a connection nothing is sent, and the same rollback as onFailure runs at once.
		if (internetUtils.getNetConnect()) {
			// One loading dialog is created lazily and reused, and it is shown only if it is not
			// already showing.
			if (loadDialog == null) {
				loadDialog = new ProgressDialog().reateLoadingDialog(context);
			}
			if (!loadDialog.isShowing()) {
				loadDialog.show();
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, liveURL, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					if (isLoad) {
						page--;
						refreshLayout.setLoading(false);
					} else {
						refreshLayout.setRefreshing(false);
					}
					if (loadDialog != null && loadDialog.isShowing()) {
						loadDialog.dismiss();
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					String jsonStr = result.result;
					if (jsonStr.indexOf("\"data\":\"\"") > 0) {
						jsonStr = jsonStr.replace("\"data\":\"\"", "\"data\":{}");
					}
					LogUtils.i("直播结果  " + jsonStr);

					if (jsonStr.indexOf("result") > 0) {
						LiveChannelInfo liveChannelInfo = gson.fromJson(jsonStr, LiveChannelInfo.class);
						// Here result is compared as a string.
						if (liveChannelInfo.result.equals("10000")) {
							if (isLoad) {
								for (int i = 0; i < liveChannelInfo.data.rows.size(); i++) {
									rows.add(liveChannelInfo.data.rows.get(i));
								}
								refreshLayout.setLoading(false);
							} else {
								// The old list is emptied before rows is pointed at the response's
								// list.
								rows.clear();
								rows = liveChannelInfo.data.rows;
								refreshLayout.setRefreshing(false);
							}
							liveChannelAdapter.setData(rows);
							// The layout is given the count now shown and the server's total.
							refreshLayout.setResultSize(rows.size(), liveChannelInfo.data.total);
							timestamp = liveChannelInfo.data.timestamp;
							if (rows.size() == 0) {
								rel_empty.setVisibility(View.VISIBLE);
							} else {
								rel_empty.setVisibility(View.GONE);
							}
						} else {
							Toast.makeText(context, liveChannelInfo.msg, Toast.LENGTH_LONG).show();
						}
					}
					if (loadDialog != null && loadDialog.isShowing()) {
						loadDialog.dismiss();
					}
				}
			});
		} else {
			Toast.makeText(context, "请检查网络！", Toast.LENGTH_LONG).show();
			if (isLoad) {
				page--;
				refreshLayout.setLoading(false);
			} else {
				refreshLayout.setRefreshing(false);
			}
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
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
	 * Time of the last item tap in milliseconds; 0 until the first tap.
	 */
	private long preTime = 0;
	/**
	 * 统计直播频道的访问次数
	 */
	private void MobclickAgent(String title, String toUrl) {
		HashMap<String,String> map = new HashMap<>();
		map.put("title",title);
		map.put("toUrl",toUrl);
		// Records zbpd_channel_visits with the row's title and target URL, using the activity
		// returned by BNaviModuleManager as context.
		MobclickAgent.onEvent(BNaviModuleManager.getActivity(), "zbpd_channel_visits", map);
	}
}
