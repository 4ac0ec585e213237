/*
 * A password-reset screen built on SwipeBackActivity. The captcha button sends a GET request to
 * the SMS endpoint, and the confirm button sends a POST request with the new password to the reset
 * endpoint. onClick checks the input, builds the URI into the uri field and sets tag, and then
 * calls RequestNetwork. RequestNetwork and its callbacks read tag, uri and newpassword to pick the
 * loading dialog, the HTTP method and how the reply is handled. After a successful SMS send, a
 * 60-second TimeCount locks the captcha button.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

// 忘记密码
public class ForgotPasswordActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private EditText edittext_phone;
	private EditText edittext_note;
	private EditText edittext_newpassword;
	private ImageView ImageView;
	private TextView textview_login;
	private Button button_captcha;
	private Button textview_forget_password;
	private Dialog loadingDialog;
	/**
	 * Countdown started only after the SMS endpoint reports success; a new one is created on each
	 * successful send.
	 */
	private TimeCount time;
	private String captcha;
	private String mobile;
	private String newpassword;
	/**
	 * Reused as the target that JsonUtils fills from each JSON reply.
	 */
	private RestResult resultUtils;
	private InternetUtils internetUtils;
	private ImageView imageView_back;
	private Gson gson;
	/**
	 * Request URL built by onClick just before RequestNetwork reads it.
	 */
	private String uri;
	/**
	 * "3" marks an SMS-code request and "4" a password reset. The callbacks read this shared field
	 * again when the response arrives.
	 */
	private String tag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);
		initView();
	}

	/** 初始化页面功能 */
	private void initView() {
		gson = new Gson();
		resultUtils = new RestResult();
		internetUtils = new InternetUtils(this);
		textview_login = (TextView) findViewById(R.id.textview_login);
		textview_forget_password = (Button) findViewById(R.id.textview_forget_password);
		imageView_back = (ImageView) findViewById(R.id.imageView_back);
		edittext_phone = (EditText) findViewById(R.id.edittext_phone);
		edittext_note = (EditText) findViewById(R.id.edittext_note);
		edittext_newpassword = (EditText) findViewById(R.id.edittext_newpassword);
		button_captcha = (Button) findViewById(R.id.button_captcha);
		textview_login.setText("忘记密码");
		textview_forget_password.setText("确认登录");
		button_captcha.setOnClickListener(this);
		textview_forget_password.setOnClickListener(this);
		imageView_back.setOnClickListener(this);
	}

	// 判断网络连接后发送请求
	private void RequestNetwork() {
		// Without a connection, no dialog is shown and only a toast appears.
		if (internetUtils.getNetConnect()) {
			Log.i("tag", "忘记密码：" + tag);
			// Each branch that shows loadingDialog is matched by a dismiss in both onFailure and
			// onSuccess.
			if (tag.equals("3")) {
				loadingDialog = new ProgressDialog()
						.reateLoadingDialogs(ForgotPasswordActivity.this,
								"正在发送中…");
				loadingDialog.show();
			} else if (tag.equals("4")) {
				loadingDialog = new ProgressDialog()
						.reateLoadingDialog(ForgotPasswordActivity.this);
				loadingDialog.show();
			}
			// 新密码放在请求体中提交
			RequestParams params = null;
			// params is non-null only for a reset, which makes the send below use POST; an SMS
			// request goes out as GET with null params.
			if (tag.equals("4")) {
				params = new RequestParams();
				params.addBodyParameter("passWord", newpassword);
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(params != null ? HttpRequest.HttpMethod.POST : HttpRequest.HttpMethod.GET, uri, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							if (tag.equals("3")) {
								Toast.makeText(ForgotPasswordActivity.this,
										"短信发送失败", Toast.LENGTH_SHORT).show();
							} else if (tag.equals("4")) {
								Toast.makeText(ForgotPasswordActivity.this,
										"加载失败", Toast.LENGTH_SHORT).show();
							}
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							loadingDialog.dismiss();
							String string = responseInfo.result;
							if (tag.equals("3")) {
								resultUtils = JsonUtils.getMsgJSON(
										ForgotPasswordActivity.this,
										resultUtils, string);
								// Only a result code of 10000 starts the countdown; any other code
								// shows the server's message instead.
								if (resultUtils.getResult() == 10000) {
									time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
									time.start();
									Toast.makeText(ForgotPasswordActivity.this,
											"验证码已发送，请稍后", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(
											ForgotPasswordActivity.this,
											resultUtils.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							} else if (tag.equals("4")) {
								// For a reset, only a non-10000 result produces a toast here;
								// JsonUtils.getLoginJSON receives the "SettingFragment" label
								// along with the reply.
								resultUtils = JsonUtils.getLoginJSON(
										ForgotPasswordActivity.this,
										resultUtils, string, "SettingFragment");
								if (resultUtils.getResult() != 10000) {
									Toast.makeText(
											ForgotPasswordActivity.this,
											resultUtils.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}

						}
					});
		} else {
			Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textview_forget_password:
			mobile = edittext_phone.getText().toString();
			captcha = edittext_note.getText().toString();
			newpassword = edittext_newpassword.getText().toString();
			// The URI is built before validation. Phone and captcha are URL-encoded, so "+86 138"
			// becomes "%2B86+138". The push token is appended without encoding.
			uri = IP.SELECT_FORGETPASSWORD + MD5Utils.md5("fwapp")
					+ "&loginName=" + encodeParam(mobile) + "&captcha=" + encodeParam(captcha)
					+ "&userPushToken="
					+ AppUtils.getJpushID(this);
			// Checks run in order: captcha, password presence, then length in the range 6 to 16
			// inclusive, so 5 characters are rejected and 16 are accepted. If the phone fails
			// isMobileNum in the last branch, nothing is sent and no message appears.
			if (captcha.equals("") || captcha.equals(null)) {
				Toast.makeText(this, " 验证不能为空", Toast.LENGTH_SHORT).show();
			} else if (newpassword.equals("") || newpassword.equals(null)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (newpassword.length() < 6 || newpassword.length() > 16) {
				Toast.makeText(this, "新密码只能是6至16位之间", Toast.LENGTH_SHORT)
						.show();
			} else if (AppUtils.isMobileNum(mobile)
					&& !TextUtils.isEmpty(captcha) && !TextUtils.isEmpty(newpassword)) {
				tag = "4";
				RequestNetwork();
			}
			break;
		case R.id.button_captcha:// 获取验证码
			mobile = edittext_phone.getText().toString();
			uri = IP.SELECT_SMS + MD5Utils.md5("fwapp") + "&mobile="
					+ encodeParam(mobile) + "&type=FORGET_PASSWORD";
			// An empty phone and an invalid phone each get their own toast; only a valid number
			// sets tag "3" and sends the SMS request.
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(ForgotPasswordActivity.this, "电话号码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (!(AppUtils.isMobileNum(mobile))) {
				Toast.makeText(ForgotPasswordActivity.this, "请输入正确的电话号码",
						Toast.LENGTH_SHORT).show();
			} else if (AppUtils.isMobileNum(mobile)) {
				tag = "3";
				RequestNetwork();
			}
			break;
		case R.id.imageView_back:// 返回键
			// getCurrentFocus() supplies the window token, so the keyboard is hidden only when
			// some view holds focus.
			if (getCurrentFocus() != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			ForgotPasswordActivity.this.finish();
			break;
		}
	}

	/**
	 * Falls back to the raw value if UTF-8 is reported as unsupported, although every Java
	 * platform must provide UTF-8.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** 验证码的功能 */
	class TimeCount extends CountDownTimer {
		/**
		 * Inner class, so it can change button_captcha on the activity.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			button_captcha.setText("重新获取");
			// Makes the captcha button clickable again once the full time has passed.
			button_captcha.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division turns milliseconds into whole seconds, so 45300 ms shows
			// "重新获取(45s)".
			button_captcha.setText("重新获取" + "(" + millisUntilFinished / 1000
					+ "s)");
			// Set on every tick, so the button stays unclickable until onFinish.
			button_captcha.setClickable(false);
		}
	}

	/** 弹出提示框，确认后发送登录广播 */
	public void Dialog(final Activity activity) {
		// The dialog is shown first and then its window content is replaced with the
		// dialog_forgetspw layout, so button_true is looked up in that window.
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		View v = View.inflate(activity, R.layout.dialog_forgetspw, null);
		Window window = dlg.getWindow();
		window.setContentView(v);
		Button button_true = (Button) window.findViewById(R.id.button_true);
		button_true.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The broadcast uses "com.brarinor.fwapp.Login" both as its action and as the
				// "action" extra, and is sent from the passed activity, not this one.
				Intent intent = new Intent("com.brarinor.fwapp.Login");
				intent.putExtra("action", "com.brarinor.fwapp.Login");
				activity.sendBroadcast(intent);
				dlg.cancel();
			}
		});
	}

	@Override
	protected void onResume() {
		// Only calls super; this screen keeps no extra resume or pause state.
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
