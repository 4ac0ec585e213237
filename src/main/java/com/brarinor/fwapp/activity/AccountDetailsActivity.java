/*
 * Shows one billing record's details as name–value rows fetched from the server. onCreate reads
 * the record id from the intent and sets up the HTTP client and the user's token values. It then
 * posts state 0 or 2 to the handler, depending on network availability. onCreateSuccessed inflates
 * the content, hides it and calls LoadData. LoadData sends a GET request and turns the reply into
 * a handler message: the raw JSON on result code "10000", the server message otherwise, or a
 * failure notice. ProgressData parses the JSON with Gson, and InitView appends one row per detail
 * before revealing the content.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.AccountDetailsItem;
import com.brarinor.fwapp.bean.BillRecord;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.UIUtils;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @类说明 账单记录详情
 */
public class AccountDetailsActivity extends BaseActivity1 {

	/**
	 * 带进来的参数
	 */
	private String appBillingLogId = "";

	@ViewInject(R.id.tv_classify)
	private TextView tv_classify;

	@ViewInject(R.id.lly)
	private LinearLayout lly;

	@ViewInject(R.id.btn_back)
	private Button btn_back;

	@ViewInject(R.id.scrollview)
	private ScrollView scrollview;

	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;

	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;

	private AccountDetailsActivity me = this;

	private BillRecord billRecord;

	private String userEncrypt;

	private String userPushToken;

	private List<AccountDetailsItem.Data.Detail> listdetails = new ArrayList<AccountDetailsItem.Data.Detail>();

	private AccountDetailsItem accountDetailsItems;

	private Dialog loadingDialog;
	private HttpUtils httpUtils;

	private InternetUtils internetUtils;

	private View view;

	private Bundle bundle;

	private String title = "";

	private final int LoadData_Sucess = 4;

	private final int LoadData_Failure = 5;

	private final int LoadData_Error = 6;

	/**
	 * The handler is created with the activity, so messages are processed on the main thread.
	 * Codes 0, 1, 2, 3 and 10 switch the base screen state, while 4, 5 and 6 carry load outcomes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10:
				show("null");
				break;
			case 2:
				show("error");
				break;
			case LoadData_Sucess:
				ProgressData((String) msg.obj);
				break;
			case LoadData_Failure:
				Toast.makeText(me, "请求数据失败！", Toast.LENGTH_SHORT).show();
				break;
			case LoadData_Error:
				Toast.makeText(me, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				show("loading");
				break;
			case 1:
				show("empty");
				break;
			case 0:
				show("sucess");
				break;
			}

		};
	};

	@Override
	public View SetTitleBar() {
		view = View.inflate(this, R.layout.title_bar, null);
		ViewUtils.inject(this, view);
		title_bar_centre.setText("账单明细");
		title_bar_leftback.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public View onCreateSuccessed() {
		View view = View.inflate(this, R.layout.activity_account_details, null);
		ViewUtils.inject(this, view);
		// The content and back button stay hidden until InitView has filled them.
		scrollview.setVisibility(View.GONE);
		btn_back.setVisibility(View.GONE);
		LoadData();
		return view;
	}

	private void InitView() {

		tv_classify.setText(title);

		// Rows are appended to lly without clearing it first; each row is inflated from the item
		// layout and filled with the detail's name and value.
		for (AccountDetailsItem.Data.Detail detail : listdetails) {
			View view = View.inflate(me, R.layout.item_account_detail, null);
			lly.addView(view);
			TextView tv_itemname = (TextView) view.findViewById(R.id.tv_itemname);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_itemname.setText(detail.getName());
			tv_content.setText(detail.getValue());
		}
		scrollview.setVisibility(View.VISIBLE);
		btn_back.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		internetUtils = new InternetUtils(this);
		// The constructor argument is the connection timeout in milliseconds; LoadData later sets
		// a matching socket timeout.
		httpUtils = new HttpUtils(10000);
		userEncrypt = SharedPreferencesUtil.getString(this, "userEncrype");
		userPushToken = AppUtils.getJpushID(UIUtils.getContext());
		// If the caller omitted the extra, this is null and the request string then carries the
		// text "null" as the id.
		appBillingLogId = getIntent().getStringExtra("appBillingLogId");
		boolean netConnect = internetUtils.getNetConnect();
		if (netConnect) {
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	@OnClick({ R.id.title_bar_leftback, R.id.btn_back })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
		case R.id.title_bar_leftback:
			finish();
			break;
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
	 * 请求账单详情
	 */
	private void LoadData() {
		boolean connectStatus = internetUtils.getNetConnect();
		if (!connectStatus) {
			// 无网络时提示
			Toast.makeText(me, "请检查网络！", Toast.LENGTH_LONG).show();
		} else {
			loadingDialog = new ProgressDialog().reateLoadingDialogs(me, "正在加载…");
			loadingDialog.show();

			String uri = IP.GetBillingDetail + MD5Utils.md5("fwapp") + "&userEncrypt=" + userEncrypt + "&userPushToken="
					+ userPushToken + "&appBillingLogId=" + appBillingLogId;
			System.out.println("uri===========" + IP.GetBillingDetail + "&appBillingLogId=" + appBillingLogId);
			httpUtils.configSoTimeout(10000);
			// With no retries, one timeout or network error goes straight to onFailure.
			httpUtils.configRequestRetryCount(0);
			httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					handler.sendEmptyMessage(LoadData_Failure);
					loadingDialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					loadingDialog.dismiss();
					String result = arg0.result;
					LogUtils.d("账单记录详情==================" + result);
					// Replies that do not contain "result" after the first character are dropped
					// once the dialog is dismissed, and no message is sent.
					if (result.indexOf("result") > 0) {
						JSONObject jsonObject = null;
						Message msg = new Message();
						try {
							jsonObject = (JSONObject) new JSONTokener(result).nextValue();
							LogUtils.d("object.getString()===" + jsonObject.getString("result"));
							// The whole reply text, not the parsed object, is passed on, because
							// ProgressData parses it again with Gson.
							if (jsonObject.getString("result").equals("10000")) {
								msg.what = LoadData_Sucess;
								msg.obj = result;
								handler.sendMessage(msg);
							} else {
								msg.what = LoadData_Error;
								msg.obj = jsonObject.getString("msg");
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});

		}

	}

	private void ProgressData(String result) {

		// Null or empty input shows the base "null" state through code 10.
		if (result == null || result.equals("")) {
			handler.sendEmptyMessage(10);
		} else {

			Gson gson = new Gson();

			try {
				accountDetailsItems = gson.fromJson(result, AccountDetailsItem.class);
				// If getData() returns null this call throws, and the catch below also sends code
				// 10.
				listdetails=accountDetailsItems.getData().getDetail();
				if (accountDetailsItems.getData() == null || listdetails.isEmpty()) {
					handler.sendEmptyMessage(10);
				} else {
					// The title must be set before InitView, which writes it into tv_classify.
					title=accountDetailsItems.getData().getTitle();
					InitView();
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(10);
			}
		}

	}
}
