/*
 * Runs the broker (sales) login screen. On creation it checks the stored "userEncrype" value and,
 * if one exists, asks whether to switch user. The login button copies the trimmed phone and
 * password into fields, builds the request URI, and then calls RequestNetwork. RequestNetwork
 * reads those fields, so they must be set first. The password is posted in the body, and the reply
 * goes to JsonUtils.getLoginJSON with the shared RestResult and the tag "SettingFragment".
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class BrokerLoginActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private TextView imageview_back;
	private Button button_login;
	private Gson gson;
	private RestResult resultUtils;
	private EditText edittext_phone, edittext_note;
	private InternetUtils internetUtils;
	private String password;
	private String phone;
	private String uri;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brokerlogin);
		// The prompt appears only when the stored value is both non-null and non-empty. An empty
		// string counts the same as no stored user.
		if (SharedPreferencesUtil.getString(BrokerLoginActivity.this,"userEncrype") != null) {
			if (!SharedPreferencesUtil.getString(BrokerLoginActivity.this,"userEncrype").equals("")) {
				// If the user cancels, the activity finishes. If they confirm, the dialog closes
				// and the login form stays open for a new account.
				Dialog(BrokerLoginActivity.this, "是否切换用户？", "确定",BrokerLoginActivity.class,"CatrueActivity");
			}
		}
		initView();
	}

	private void initView() {
		gson = new Gson();
		resultUtils = new RestResult();
		internetUtils = new InternetUtils(this);
		edittext_phone = (EditText) findViewById(R.id.edittext_phone);
		edittext_note = (EditText) findViewById(R.id.edittext_note);
		button_login = (Button) findViewById(R.id.button_login);
		imageview_back = (TextView) findViewById(R.id.imageview_back);
		button_login.setOnClickListener(this);
		imageview_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.button_login:
			phone = edittext_phone.getText().toString().trim();
			password = edittext_note.getText().toString().trim();
			// The two checks run one after the other, so two blank fields show two toasts. Only
			// the combined test below decides whether a request is sent.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			}
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			}
			if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(phone)) {
				// Uri.encode escapes the phone, so characters such as '&' or '+' cannot split the
				// query string. The login type is always SALES_LOGIN.
				uri = IP.SELECT_LOGIN + MD5Utils.md5("fwapp") + "&loginName="+ Uri.encode(phone) +"&loginType=SALES_LOGIN&userPushToken=" + AppUtils.getJpushID(this);
				RequestNetwork();
			}
			break;
		case R.id.imageview_back:
			finish();
			break;
		}
	}

	private void RequestNetwork() {
		LogUtils.i("经纪登录：" + phone);

		// When there is no connection, no dialog is created and only a toast is shown.
		if (internetUtils.getNetConnect()) {
			// Each request replaces the loadingDialog field. Both callbacks cancel whatever dialog
			// the field holds at that moment.
			loadingDialog = new ProgressDialog().reateLoadingDialog(this);
			loadingDialog.show();
			HttpUtils httpUtils = new HttpUtils();
			// 密码放在请求体中提交
			RequestParams params = new RequestParams();
			params.addBodyParameter("passWord", password);
			httpUtils.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(BrokerLoginActivity.this, "加载失败",
							Toast.LENGTH_SHORT).show();
					loadingDialog.cancel();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The spinner is dismissed before the response is handed on for parsing.
					loadingDialog.cancel();
					String result = responseInfo.result;
					LogUtils.i("经纪登录：" + result);
					// This call decides what happens after login, using the shared RestResult
					// instance.
					JsonUtils.getLoginJSON(BrokerLoginActivity.this, resultUtils,
							result,"SettingFragment");
				}

			});
		} else {
			Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds a custom yes/no dialog. The cls and back arguments are accepted, but this body never
	 * reads them.
	 */
	public void Dialog(final Activity activity, String msg, String confirm,
			final Class cls, String back) {
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		// The dialog is shown before its window is sized and given content. This lets the custom
		// layout replace the default AlertDialog content.
		dlg.show();
		Window window = dlg.getWindow();
		View view = View.inflate(activity, R.layout.dialog_truefalse, null);
		TextView textview_msg = (TextView) view.findViewById(R.id.textview_msg);
		textview_msg.setText(msg);
		textview_msg.setTextSize(18);
		// Fixes the dialog at 270 by 130 dp, converted to pixels for the device density.
		window.setLayout(DensityUtil.dip2px(activity, 270),
				DensityUtil.dip2px(activity, 130));
		window.setContentView(view);
		TextView tv_confirm = (TextView) window
				.findViewById(R.id.textview_confirm);
		tv_confirm.setText(confirm);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		TextView textview_cancel = (TextView) window
				.findViewById(R.id.textview_cancel);
		textview_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
				dlg.cancel();
			}
		});

	}
	/**
	 * Only delegates to the superclass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

}
