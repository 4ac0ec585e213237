/*
 * Shows a paged list of main-star entries for one mainStarId in the current city, with
 * pull-to-refresh and load-more on a RefreshLayout. Both onRefresh and onLoad go through
 * RequestNetwork. It builds the query from page, pageSize and timestamp, parses the response into
 * restoriaLookBackInfo, and appends its list to mList, the list the adapter displays. A refresh
 * clears mList and starts again at page 1 with an empty timestamp, while a load reuses the
 * timestamp of the last response. Tapping a row opens WebViewActivity on that row's toUrl.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.RestoriaLookBackAdapter;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.bean.RestoriaLookBackInfo;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.RefreshLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_restoria_lookback)
public class RestoriaLookBackActivity extends SwipeBackActivity implements
		SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener,AdapterView.OnItemClickListener{
	/**刷新*/
	@ViewInject(R.id.refreshLayout)
	private RefreshLayout refreshLayout;
	/** 加载ListView的适配器 */
	private RestoriaLookBackAdapter adapter;
	/**数据封装类*/
	List<RestoriaLookBackInfo.MainStarList >mList;
	/**加载等待框*/
	private Dialog loadingDialog;
	/**网络工具类*/
	private InternetUtils internetUtils;
	/**解析结果*/
	private RestoriaLookBackInfo restoriaLookBackInfo;
	/**
	 * Read from the "mainStarId" intent extra and sent with every request.
	 */
	private String mainStarId;
	/**
	 * page is the next page to request. onRefresh resets it to 1, and both onRefresh and onLoad
	 * increment it after calling RequestNetwork.
	 */
	private int page = 1, pageSize = 10;
	private String uri;
	/**
	 * Empty on refresh. On load it carries the timestamp from the last parsed response.
	 */
	private String timestamp = "";
	@ViewInject(R.id.MyListView)
	private ListView MyListView;
	@ViewInject(R.id.title_bar_centre2)
	private TextView title_bar_centre2;
	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Applies the @ContentView layout, fills the @ViewInject fields and binds the @Event
        // handler. It must run before initView, which uses refreshLayout and MyListView.
        x.view().inject(this);
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		mainStarId=getIntent().getStringExtra("mainStarId");
		internetUtils=new InternetUtils(this);
		restoriaLookBackInfo=new RestoriaLookBackInfo();
		mList=new ArrayList<>();
		refreshLayout.setColorScheme(R.color.red,R.color.red, R.color.yellow, R.color.black);
		MyListView.setOnItemClickListener(this);
		adapter=new RestoriaLookBackAdapter(this,mList);
		refreshLayout.setAdapter(adapter);
		if (internetUtils.getNetConnect()) {
			// Posted so the spinner turns on once the layout is attached. The first load starts
			// only when connected; otherwise the list stays empty until the user pulls.
			refreshLayout.post(new Thread(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setRefreshing(true);
				}
			}));
			onRefresh();
		}
		// The listeners are set after the first onRefresh, which is called directly above.
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
	}
	@Event(value = {R.id.title_bar_leftback})
	private void getEvent(View view){
		switch (view.getId()){
			case R.id.title_bar_leftback:
				finish();
				break;
		}
	}
	/**
	 * 网络数据请求
	 */
	private void RequestNetwork(final String where) {
		if (internetUtils.getNetConnect()) {
			loadingDialog=new ProgressDialog().reateLoadingDialog(this);
			loadingDialog.show();
			//如果为刷新
			if(where.equals("onRefresh")){
				timestamp="";
			}
			//如果为加载更多
			else if(where.equals("onLoad")){
				// Depends on an earlier successful response having filled data, so a load-more
				// must follow a completed refresh.
				timestamp=restoriaLookBackInfo.data.timestamp;
			}
			// The uri is built here, before the caller increments page, so the request carries the
			// page number as it was at the call.
			uri = IP.getMainStar+ MD5Utils.md5("fwapp")+ "&cityId=" + MyApplication.CurrentCityId
					+ "&mainStarId=" + mainStarId + "&timestamp=" + timestamp + "&page=" + page + "&pagesize=" + pageSize;
			LogUtils.i("星主打的url:"+uri);
			HttpUtils httpUtils=new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, uri,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(RestoriaLookBackActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
							if (refreshLayout.isRefreshing()) {
								refreshLayout.setRefreshing(false);
							}
							if (refreshLayout.isLoading()) {
								refreshLayout.setLoading(false);
							}
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String result = arg0.result;
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							restoriaLookBackInfo=JsonUtils.getRestoriLookBack(RestoriaLookBackActivity.this,restoriaLookBackInfo,result);
							// A refresh replaces the list: mList is cleared here and refilled
							// below from the new page.
							if (where.equals("onRefresh")) {
								mList.clear();
								adapter.notifyDataSetChanged();
								if (refreshLayout.isRefreshing()) {
									refreshLayout.setRefreshing(false);
								}
							}
							// 如果不是刷新数据
							else if (where.equals("onLoad")) {
								if (refreshLayout.isLoading()) {
									refreshLayout.setLoading(false);
								}
							}
							// An empty page leaves mList and the adapter as they were.
							if (restoriaLookBackInfo.data.mainStarList.size() > 0) {
								for (int i = 0; i < restoriaLookBackInfo.data.mainStarList.size(); i++) {
									mList.add(restoriaLookBackInfo.data.mainStarList.get(i));
								}
								// When total is present, the layout gets the loaded count and the
								// server total, for example 20 of 35.
								if (restoriaLookBackInfo.data.total!= null&& !restoriaLookBackInfo.data.total.equals("")) {
									//为刷新控件设置结果
									refreshLayout.setResultSize(mList.size(),Integer.parseInt(restoriaLookBackInfo.data.total));
								}
								adapter.notifyDataSetChanged();
							}
						}
					});
		} else {
			Toast.makeText(RestoriaLookBackActivity.this, "请检查网络！",
					Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 加载更多的数据
	 */
	@Override
	public void onLoad() {
		// After a refresh, page is 2, so this requests page 2 and leaves page at 3 for the next
		// load.
		RequestNetwork("onLoad");
		page++;
	}

	@Override
	public void onRefresh() {
		page = 1;
		RequestNetwork("onRefresh");
		page++;
	}

	/**
	 * item的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent=new Intent(RestoriaLookBackActivity.this,
				WebViewActivity.class);
		// position indexes mList directly, the same list the adapter shows.
		intent.putExtra("url", mList.get(position).toUrl);
		startActivity(intent);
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
