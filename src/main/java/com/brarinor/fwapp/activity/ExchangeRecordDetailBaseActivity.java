/*
 * Shows the detail of one points exchange record. onCreate reads the record id from the intent
 * extras and, when extras exist, requests the record from the server. The HTTP callback parses the
 * response with Gson and posts the outcome to the handler, which either builds the detail view or
 * shows an error message. ExchangeRecordBaseItem.getInstance picks the item that renders the bean;
 * this activity calls init() on it and adds its root view to the content container. The activity
 * registers itself with addActivity and removes itself before finishing by back press or the back
 * control.
 */
package com.brarinor.fwapp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity3;
import com.brarinor.fwapp.bean.ExchangeMessageBaseBean;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ExchangeRecordDetailBaseActivity extends BaseActivity3 implements
		View.OnClickListener {

	private final String TAG = "ExchangeRecordDetailBaseActivity";
	/**
	 * Replaced by each parse in onSuccess, and set to null when Gson throws, so the null check
	 * after parsing covers both cases.
	 */
	private RestResult restResult;

	/**
	 * Message codes posted to the handler; each one maps to one case in handleMessage.
	 */
	private final static int SUCCESS = 6;
	private final static int NETWORK_ERROR = 8;
	private final static int DATA_ERROR = 9;
	private final static int JSON_ERROR = 10;
	private InternetUtils internetUtils;
	private HttpUtils httpUtils;
	private Gson gson;

	private LinearLayout linearViewContent;
	private LinearLayout viewContent;
	private TextView back;
	/**
	 * Read from the extras; Bundle.getInt gives 0 when the key is absent, and that 0 would still
	 * be sent in the request.
	 */
	private int appIntegralChangeId;
	private String formWhere = "";
	private ExchangeMessageBaseBean exchangeMessageBean;
	private Button btnToPointHome;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_echange_detail_base);
		// initViews must run before initEvents, because initEvents attaches listeners to the
		// button and back view that initViews finds.
		initViews();
		initEvents();
		addActivity(this);

		// 接受传过来的id的数据
		Bundle bundle = (Bundle) getIntent().getExtras();
		// Without extras no request is made and the container stays empty.
		if (bundle != null) {
			appIntegralChangeId = bundle.getInt("appIntegralChangeId");
			LogUtils.v(TAG, "appIntegralChangeId:" + appIntegralChangeId);
			// 获得是哪个页面 通知过来的
			formWhere = bundle.getString("where");
			// 请求网络
			requestHttp();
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
	 * @param exchangeMessageBean
	 *            生成view，并放入容器
	 */
	private void createChilView(ExchangeMessageBaseBean exchangeMessageBean) {
		if (exchangeMessageBean == null) {
			return;
		}

		// getInstance chooses the item for this bean; init() runs before its root view is added to
		// linearViewContent.
		ExchangeRecordBaseItem recordBaseItem = ExchangeRecordBaseItem.getInstance(exchangeMessageBean, this);
		// A gift type with no item type adds nothing either.
		if (recordBaseItem == null) {
			return;
		}
		recordBaseItem.init();
		linearViewContent.addView(recordBaseItem.getRootView());

	}


	@Override
	protected void initViews() {
		linearViewContent = (LinearLayout) findViewById(R.id.linear_viewcontent);
		btnToPointHome = (Button) findViewById(R.id.btn_to_jifen_home);
		getHeadView(R.id.include_exchange_detail);
		showTitle("兑换详情");
		back = showBackImg();
	}

	@Override
	protected void initEvents() {
		httpUtils = new HttpUtils();
		internetUtils = new InternetUtils(this);
		gson = new Gson();
		restResult = new RestResult();
		btnToPointHome.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_right_back:
			// removeActivity comes before finish so the registered list no longer holds this page.
			removeActivity(this);
			finish();
			break;
		case R.id.btn_to_jifen_home:
			// finishAll closes the activities registered through addActivity, then this page
			// finishes too.
			finishAll();
			finish();//该页面
			finish();//跳转参数页面
			break;
		default:
			break;
		}
	}

	/**
	 * 请求网络
	 */
	private void requestHttp() {
		// 先加 MD5 key
		String url1 = IP.getExchangeRecordDetail + MD5Utils.md5("fwapp")
				+ "&userPushToken=" + AppUtils.getJpushID(this)
				+ "&appIntegralChangeId=" + appIntegralChangeId;
		LogUtils.d(TAG, url1);
		// The assembled URL, with key, push token and record id appended in that order, is passed
		// through MyApplication.urlparam, and the result is what gets sent.
		final String requestUrl = MyApplication.urlparam(
				ExchangeRecordDetailBaseActivity.this, url1);
		// With no connection only a message is shown: no dialog opens and no handler message is
		// posted.
		if (internetUtils.getNetConnect()) {
			loadingDialog_show();
			httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException e, String error) {
							// Both callbacks close the loading dialog before posting, so every
							// response path ends the dialog.
							close_dialog();
							LogUtils.e(TAG, "出错啦" + error);
							handler.sendEmptyMessage(NETWORK_ERROR);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							close_dialog();
							String result = arg0.result;
							LogUtils.d(TAG, result);
							// A body that is not valid JSON or is empty sends the JSON error
							// message to the handler.
							try {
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
							// Only result code 10000 counts as success. A success whose data is
							// null or an empty string posts no message, so the page stays blank
							// with no error shown.
							if (restResult.getResult() == 10000) {
								if (restResult.getData() != null && !restResult.getData().equals("")) {
									// 获得返回的data数据
									try {
										// The data is serialized back to JSON and parsed again as
										// ExchangeMessageBaseBean; if that fails, JSON_ERROR is
										// posted instead.
										handler.obtainMessage(
												SUCCESS,
												gson.fromJson(
														gson.toJson(restResult
																.getData()),
														ExchangeMessageBaseBean.class))
												.sendToTarget();
									} catch (Exception e) {
										e.printStackTrace();
										handler.sendEmptyMessage(JSON_ERROR);
									}
								}
							} else {
								handler.sendEmptyMessage(DATA_ERROR);
							}
						}
					});
		} else {
			showMsg("网络连接失败");
		}
	}


	@Override
	public void onBackPressed() {
		// Removes this page from the registered list before the default back handling finishes it.
		removeActivity(this);
		super.onBackPressed();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:
				LogUtils.e(TAG, "" + ((ExchangeMessageBaseBean) msg.obj).toString());
				// 数据请求成功
				createChilView((ExchangeMessageBaseBean)msg.obj);
				break;
			case NETWORK_ERROR:
				showMsg("服务器连接失败");
				break;
			case DATA_ERROR:
				showMsg("数据解析出错");
				break;
			case JSON_ERROR:
				showMsg("数据格式解析出错");
				break;
			default:
				break;
			}
		};
	};


}
