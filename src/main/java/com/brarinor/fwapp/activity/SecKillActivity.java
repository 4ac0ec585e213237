/*
 * Shows a paged list of flash-sale units for one house, loaded from the server with GET requests.
 * onCreate reads stored user values and an optional houseId, then asks for the first page.
 * Pull-to-refresh resets the page and reloads, and loading more asks for the next page. Each
 * response is parsed with Gson, converted to a list and posted to the Handler with the request
 * kind as its what. The Handler updates the shared houseSeckills list, the page counter and
 * totalCount, then notifies the adapter. The loading dialog also acts as the busy flag.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.SecKillAdapter;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.new_HouseDetailsInfo.Data.AppSeckillVos.HouseSeckills;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有秒杀单元
 */
public class SecKillActivity extends BaseActivity1 implements
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;// 左面TextView
	@ViewInject(R.id.title_bar_centre2)
	private TextView title_bar_centre2;// 中间TextView

	@ViewInject(R.id.refreshLayout_seckill)
	private RefreshLayout refreshLayout;
	@ViewInject(R.id.layout_null)
	private LinearLayout layout_null;

	private SecKillAdapter adapter;
	private List<HouseSeckills> houseSeckills;
	/**
	 * Default used when the intent has no extras; if any extras exist it is replaced by the
	 * houseId extra, which may then be null.
	 */
	private String houseId = "201008160a552a7ff283";
	private String status = "";
	/**
	 * One-based page sent with the next request; the handler advances it only when a page returns
	 * at least one item.
	 */
	private int page = 1;
	private int pagesize = 5;
	private String url;
	private Gson gson;
	private InternetUtils internetUtils;
	private HttpUtils httpUtils;
	private RestResult rest;
	/**
	 * Server-reported total, used for the result size and for the empty view.
	 */
	private int totalCount = 0;

	private String userEncrypt;
	private String userPushToken;
	public Dialog loadingDialog;
	/**
	 * Kept apart from the 0 to 2 page-state message codes handled by the same Handler.
	 */
	private static final int GET_REFRESH = 4;// 获取刷新
	private static final int LOAD_MORE = 5;// 刷新加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取参数
		userEncrypt=SharedPreferencesUtil.getString(this, "userEncrype");
		userPushToken=SharedPreferencesUtil.getString(this, "pushToken");
		if (getIntent().getExtras() != null) {
			houseId = getIntent().getStringExtra("houseId");
		}
		houseSeckills = new ArrayList<HouseSeckills>();
		internetUtils = new InternetUtils(this);
		httpUtils = new HttpUtils();
		gson = new Gson();
		// The state message goes through the main looper, so it is handled after onCreate returns.
		if (internetUtils.getNetConnect()) {
			handler.sendEmptyMessage(0);
			RequestNetwork(GET_REFRESH);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public View SetTitleBar() {
		View title_bar = View.inflate(this, R.layout.title_bar, null);
		ViewUtils.inject(this, title_bar);
		title_bar_leftback.setVisibility(View.VISIBLE);
		title_bar_centre2.setVisibility(View.VISIBLE);
		title_bar_centre2.setText("所有秒杀单元");
		return title_bar;
	}

	@Override
	public View onCreateSuccessed() {
		View view = View.inflate(this, R.layout.activity_seckill, null);
		ViewUtils.inject(this, view);
		// The adapter shares this list object; the Handler only mutates it in place, so the field
		// must not be reassigned.
		adapter = new SecKillAdapter(this, houseSeckills);
		refreshLayout.setColorScheme(R.color.red, R.color.red, R.color.yellow,
				R.color.black);
		refreshLayout.setAdapter(adapter);
		// Paired with DestroyTime in onDestroy.
		adapter.StartTime();
		setListener();
		return view;
	}

	private void RequestNetwork(final int what) {
		if (internetUtils.getNetConnect()) {
			// Parameters are concatenated as they are, without encoding, and use the current page.
			url = IP.getAllSecKillList + MD5Utils.md5("fwapp")
					+ "&userEncrypt=" + userEncrypt + "&userPushToken="
					+ userPushToken + "&page=" + page + "&pagesize="
					+ pagesize + "&houseId=" + houseId + "&status=" + status;
			LogUtils.d(url);
			// only one request at a time: a request is sent only while no loading dialog is open
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog()
						.reateLoadingDialog(this);
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				// Clearing the reference on any dismissal, including by the back key, lets the
				// next request start.
				loadingDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								loadingDialog = null;
							}
						});
				httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						// Both indicators are reset on failure so the list does not keep spinning.
						Close_dialog();
						if (refreshLayout.isRefreshing()) {
							refreshLayout.setRefreshing(false);
						}
						if (refreshLayout.isLoading()) {
							refreshLayout.setLoading(false);
						}
						AppUtils.showToast(SecKillActivity.this, "服务器连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						LogUtils.d(result);
						Close_dialog();
						if (refreshLayout.isRefreshing()) {
							refreshLayout.setRefreshing(false);
						}
						if (refreshLayout.isLoading()) {
							refreshLayout.setLoading(false);
						}
						// An empty-string data field is rewritten to an empty array so Gson can
						// read it as a list, e.g. {"result":10000,"data":""} becomes
						// {"result":10000,"data":[]}.
						if(result.indexOf("\"data\":\"\"") > 0){
							result = result.replace("\"data\":\"\"", "\"data\":[]");
						}
						// Bodies without the text result are ignored; parse errors are only
						// printed.
						if (result.indexOf("result") > 0) {
							try {
								rest = gson.fromJson(result, RestResult.class);
								int resultId = rest.getResult();
								String msg = rest.getMsg();
								totalCount = rest.getTotal();
								// Only this code delivers data; any other code shows the server
								// msg as a toast.
								if (resultId == 10000) {// 解析成功
									if (rest.getData() != null) {
										Type typeOfT = new TypeToken<List<HouseSeckills>>() {
										}.getType();
										Message message = handler.obtainMessage();
										message.what = what;
										// getData is serialized back to JSON and parsed with the
										// list type, turning the generic value into HouseSeckills
										// objects in a list that the Handler casts to ArrayList.
										message.obj = gson.fromJson(
												gson.toJson(rest.getData()), typeOfT);
										handler.sendMessage(message);
									}
								} else {
									AppUtils.showToast(SecKillActivity.this, msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		} else {
			Close_dialog();
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
			if (refreshLayout.isLoading()) {
				refreshLayout.setLoading(false);
			}
			AppUtils.showToast(this, "网络不给力");
		}
	}

	@OnClick(R.id.title_bar_leftback)
	public void onclick(View v) {
		if (v.getId() == R.id.title_bar_leftback) {
			finish();
		}
	}

	/**
	 * 关闭进度条
	 */
	private void Close_dialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void setListener() {
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_REFRESH:
				// A refresh replaces the whole list, even when the new page is null.
				ArrayList<HouseSeckills> houseSeckillsList = (ArrayList<HouseSeckills>) msg.obj;
				houseSeckills.clear();
				if (houseSeckillsList != null) {
					houseSeckills.addAll(houseSeckillsList);
					if (houseSeckillsList.size() > 0) {
						// After onRefresh sets page to 1, five returned items make page 2, so the
						// next onLoad asks for page 2.
						page++;
					}
				}
				// Passes the shown count and the server total to the refresh layout.
				refreshLayout.setResultSize(houseSeckills.size(), totalCount);
				LogUtils.d("totalCount:" + totalCount);
				// The empty view depends on the server total, not on the list size.
				layout_null.setVisibility(totalCount > 0 ? View.GONE
						: View.VISIBLE);
				adapter.notifyDataSetChanged();
				break;
			case LOAD_MORE:
				// Load-more appends to the existing items instead of clearing them.
				ArrayList<HouseSeckills> houseSeckillsList1 = (ArrayList<HouseSeckills>) msg.obj;
				if (houseSeckillsList1 != null) {
					houseSeckills.addAll(houseSeckillsList1);
					if (houseSeckillsList1.size() > 0) {
						page++;
					}
				}
				refreshLayout.setResultSize(houseSeckills.size(), totalCount);
				adapter.notifyDataSetChanged();
				break;
			// Codes 0 to 2 pick the page state shown by show.
			case 0:
				show("sucess");
				break;
			case 1:
				show("empty");
				break;
			case 2:
				show("error");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the adapter timer started in onCreateSuccessed before the activity is torn down.
		adapter.DestroyTime();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Reset first so the refresh fetches page 1, which GET_REFRESH then uses to replace the
		// list.
		page = 1;
		RequestNetwork(GET_REFRESH);
	}

	@Override
	public void onLoad() {
		// Uses the page the Handler already advanced after the last non-empty response.
		RequestNetwork(LOAD_MORE);
	}

}
