/*
 * Shows a paged list of house layouts for the houseId passed in the intent's "bundle" extra. Each
 * page is fetched with an HTTP GET, parsed with Gson and posted to the handler, which merges it
 * into the list behind the adapter. Pull-to-refresh resets page to 1 and replaces the list;
 * load-more appends and reuses page, which the handler advances after each non-empty page. Tapping
 * a layout that has a picId opens HuXingDetailActivity with the bundle.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.HouseTypeAdapter;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.HouseTypeGather;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.new_HouseDetailsInfo.LayoutLsit;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.UIUtils;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.RefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HouseTypeActivity extends BaseActivity1 implements RefreshListView.IXListViewListener {

	/**
	 * Message codes for the handler, kept apart from the state codes 0–3 and 10; InitData sends
	 * its flag argument back as msg.what.
	 */
	private static final int GET_REFRESH = 5;
	private static final int GET_LOAD_MORE = 6;
	private final int LoadData_Sucess = 4;

	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.ll_progressBar)
	private LinearLayout ll_progressBar;
	@ViewInject(R.id.rlv_house_type)
    private RefreshListView rlv_house_type;
	
	/**
	 * Runs on the main thread, so the list, adapter and page are only changed here, never inside
	 * the HTTP callbacks. Codes 0–3 and 10 pass a state name to show.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int what = msg.what;
			switch (what) {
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
				
			case GET_REFRESH:
				// A refresh replaces the whole list, so clearing comes before adding.
				List<LayoutLsit> datas = (List<LayoutLsit>) msg.obj;
				list.clear();
				list.addAll(datas);
				// A short page means the server has nothing more. For example, with pageSize 10, a
				// page of 10 keeps load-more on and moves page from 1 to 2, while a page of 4
				// turns load-more off.
				if (datas.size() < pageSize) {
					// 没有更多数据
					rlv_house_type.setPullLoadEnable(false);
				} else {
					rlv_house_type.setPullLoadEnable(true);
				}
				rlv_house_type.stopRefresh();
				adapter.notifyDataSetChanged();
				// An empty page leaves page unchanged, so the next request asks for the same page
				// again.
				if (datas.size() > 0) {
					page++;
				}
				break;
				
			case GET_LOAD_MORE:
				List<LayoutLsit> moreDatas = (List<LayoutLsit>) msg.obj;
				// Load-more appends to the list without clearing it.
				list.addAll(moreDatas);
				if (moreDatas.size() < pageSize) {
					// 没有更多数据
					rlv_house_type.setPullLoadEnable(false);
				} else {
					rlv_house_type.setPullLoadEnable(true);
				}
				rlv_house_type.stopLoadMore();
				adapter.notifyDataSetChanged();
				if (moreDatas.size() > 0) {
					page++;
				}
				break;
				
			case 10:
				show("null");
				break;

			}

		}

	};
	private View view;
	private String userEncrypt;
	private String userPushToken;
	private int page = 1;
	private int pageSize = 10;
	private RestResult restResult;
	private List<LayoutLsit> list;
	private HouseTypeAdapter adapter;
	private InternetUtils internetUtils;
	private int totalCount = 0;
	private Dialog loadingDialog;
	private HttpUtils httpUtils;
	private String houseId = "";
	private Bundle bundledata;
	private Gson gson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		internetUtils = new InternetUtils(HouseTypeActivity.this);
		httpUtils = new HttpUtils();
		gson = new Gson();

		// A missing "bundle" extra, or a null houseId, throws inside this block and ends up as the
		// error state 2, like having no connection. The messages are only queued, so they are
		// handled after onCreate returns.
		try {
			bundledata = getIntent().getBundleExtra("bundle");
			houseId = bundledata.getString("houseId");
			if (internetUtils.getNetConnect() == false || houseId.isEmpty()) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(2);
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View SetTitleBar() {
		// The @ViewInject title fields are bound from this title bar view, not from the content
		// layout.
		View view = View.inflate(this, R.layout.title_bar, null);
		ViewUtils.inject(this, view);
		title_bar_centre.setText("在售户型");
		title_bar_leftback.setVisibility(View.VISIBLE);

		title_bar_leftback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		return view;
	}

	@Override
	public View onCreateSuccessed() {
		// The list's fields are injected from this view, so they can only be used after this call.
		view = View.inflate(HouseTypeActivity.this, R.layout.activity_house_type,
				null);
		ViewUtils.inject(HouseTypeActivity.this, view);
		
		// The stored user key and the push ID are read once here and reused in every request URL.
		userEncrypt = SharedPreferencesUtil.getString(HouseTypeActivity.this,
				"userEncrype");
		userPushToken = AppUtils.getJpushID(UIUtils.getContext());

		restResult = new RestResult();
		list = new ArrayList<LayoutLsit>();
		adapter = new HouseTypeAdapter(HouseTypeActivity.this, list);
		rlv_house_type.setAdapter(adapter);
		rlv_house_type.setXListViewListener(this);
		rlv_house_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LayoutLsit item = (LayoutLsit) parent.getAdapter().getItem(position);
				// This writes picId into the same bundle the activity received, so later taps
				// overwrite it. The detail screen gets it under the "bundledata" key.
				if (bundledata != null && item.getPicId() != null && !item.getPicId().isEmpty()) {
					Intent intent = new Intent(HouseTypeActivity.this, HuXingDetailActivity.class);
					bundledata.putString("picId", item.getPicId());
					intent.putExtra("bundledata", bundledata);
					startActivity(intent);
				}
			}
		});
		// Loads the first page as soon as the content view exists.
		onRefresh();
		return view;
	}

	/**
	 * 获取户型数据
	 * 
	 * @param flag 结果交给 handler 时使用的消息类型（刷新或加载更多）
	 */
	private void InitData(final int flag) {
		// Without a connection no request is sent, and the list's refresh and load-more indicators
		// are stopped here.
		if (!internetUtils.getNetConnect()) {
			Toast.makeText(HouseTypeActivity.this, "请检查网络！", Toast.LENGTH_LONG).show();
			rlv_house_type.stopRefresh();
			rlv_house_type.stopLoadMore();
		} else {
			// The loading dialog is created the first time it is needed and then reused for later
			// requests.
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog().reateLoadingDialogs(HouseTypeActivity.this, "正在加载…");
			}
			loadingDialog.show();
			// The log line below leaves out the user push token and the encrypted user value.
			String url = IP.getHousePicList + MD5Utils.md5("fwapp") + "&userPushToken="
					+ userPushToken + "&userEncrypt=" + userEncrypt 
					+ "&houseId=" + houseId + "&page=" + page + "&pagesize=" + pageSize;
			LogUtils.d("获取户型列表地址===" + IP.getHousePicList + "&houseId=" + houseId
					+ "&page=" + page + "&pagesize=" + pageSize);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					loadingDialog.dismiss();
					Toast.makeText(HouseTypeActivity.this, "请求数据失败！", Toast.LENGTH_SHORT).show();
					rlv_house_type.stopRefresh();
					rlv_house_type.stopLoadMore();
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					loadingDialog.dismiss();
					String result = responseInfo.result;
					// This check fails when "result" is missing, and also when it appears only at
					// index 0.
					if (result.indexOf("result") > 0) {
						try {
							JSONObject jb = (JSONObject) new JSONTokener(result).nextValue();
							// 10000 means success. If data is null, no message is sent and the
							// refresh or load-more indicator keeps running.
							if (jb.getInt("result") == 10000) {
								HouseTypeGather houseTypeGather = gson.fromJson(result, HouseTypeGather.class);
								if (houseTypeGather.getData() != null) {
									Message msg = new Message();
									msg.what = flag;
									msg.obj = houseTypeGather.getData();
									handler.sendMessage(msg);
								}
							} else if (jb.getInt("result") == 10009 && page == 1){
								handler.sendEmptyMessage(10);
							} else {
								Toast.makeText(HouseTypeActivity.this, jb.getString("msg"),
										Toast.LENGTH_SHORT).show();
								rlv_house_type.stopRefresh();
								rlv_house_type.stopLoadMore();
							}
						} catch (JSONException e) {
							// A response that cannot be parsed is only logged, and the list
							// indicators are not stopped.
							e.printStackTrace();
						}
					} else {
						Toast.makeText(HouseTypeActivity.this, "未请求到数据！", Toast.LENGTH_SHORT)
								.show();
						rlv_house_type.stopRefresh();
						rlv_house_type.stopLoadMore();
					}
				}
			});
		}
	}

	@Override
	public void onRefresh() {
		// Resets page before the request, so a refresh always asks for page 1 and the handler then
		// moves it to 2.
		page = 1;
		InitData(GET_REFRESH);
	}

	@Override
	public void onLoadMore() {
		LogUtils.d("到这里了");
		// Asks for the current page, which the handler already moved forward after the last
		// non-empty result.
		InitData(GET_LOAD_MORE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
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
