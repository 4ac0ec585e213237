/*
 * Runs the phone-number registration screen: the user asks for an SMS code, then submits number,
 * code and password, and on success the screen logs in with the same credentials and closes.
 * onClick checks the fields, builds the request address in the shared uri field and sets tag to
 * "1" for the SMS request or "2" for registration before calling RequestNetwork. That method's
 * callbacks read tag again to choose messages and parsing. A registration result of 10000 chains
 * into RequestNetworks, which posts the login, passes the reply to JsonUtils.getLoginJSON, sends a
 * "WebViewActivity" broadcast and finishes the activity. A successful SMS request starts
 * TimeCount, which keeps the code button disabled for 60 seconds.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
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
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 注册页面
 */
public class RegisterActivity extends SwipeBackActivity implements
		View.OnClickListener {
	/**
	 * A new dialog is made for each request and dismissed in that request's callbacks; both
	 * request methods write to this one field.
	 */
	private Dialog loadingDialog;
	private ImageView ImageView;
	private EditText edittext_phone, edittext_note, edittext_newpassword;
	private String captcha;// 验证码
	private String newpassword;// 新密码
	private String mobile;// 手机号码
	private String uri;
	private Button button_captcha, button_reg;
	private InternetUtils internetUtils;
	private TextView textview_login, textview_forget_password;
	private ImageView imageView_back;
	/**
	 * Request kind: "1" for the SMS code and "2" for registration. It is read when the request is
	 * sent and again when its callback runs.
	 */
	private String tag = "";
	private RestResult resultUtils;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The forgot_password layout is reused; initView relabels its texts and the password hint
		// for registration.
		setContentView(R.layout.forgot_password);
		initView();
	}

	private void initView() {
		// 初始化
		gson = new Gson();
		resultUtils = new RestResult();
		internetUtils = new InternetUtils(RegisterActivity.this);
		edittext_phone = (EditText) findViewById(R.id.edittext_phone);
		edittext_note = (EditText) findViewById(R.id.edittext_note);
		edittext_newpassword = (EditText) findViewById(R.id.edittext_newpassword);
		button_captcha = (Button) findViewById(R.id.button_captcha);
		// This uses the same id as textview_forget_password, so both fields refer to the submit
		// control, and its clicks arrive under case R.id.textview_forget_password.
		button_reg = (Button) findViewById(R.id.textview_forget_password);
		textview_login = (TextView) findViewById(R.id.textview_login);
		textview_forget_password = (TextView) findViewById(R.id.textview_forget_password);
		imageView_back = (ImageView) findViewById(R.id.imageView_back);
		// 赋值
		textview_login.setText("注册");
		textview_forget_password.setText("提交登录");
		edittext_newpassword.setHint("请设置6—16位密码");
		// 点击事件
		button_captcha.setOnClickListener(this);
		button_reg.setOnClickListener(this);
		imageView_back.setOnClickListener(this);

	}

	/**
	 * Started only after a successful SMS request; each new request replaces it with a fresh
	 * instance.
	 */
	private TimeCount time;

	/**
	 * Sends the request for the current tag to the uri that onClick has already built, so tag and
	 * uri must be set before this call.
	 */
	private void RequestNetwork() {
		// 首先判断网络是否连接
		if (internetUtils.getNetConnect()) {
			// 根据请求类型显示加载框
			if (tag.equals("2")) {
				loadingDialog = new ProgressDialog()
						.reateLoadingDialog(RegisterActivity.this);
				loadingDialog.show();
			} else if (tag.equals("1")) {
				loadingDialog = new ProgressDialog().reateLoadingDialogs(
						RegisterActivity.this, "正在发送中…");
				loadingDialog.show();
			}
			// 注册请求只输出接口地址
			LogUtils.i("url::" + (tag.equals("2") ? IP.SELECT_REGISTER : uri));
			// 注册的密码放在请求体中提交
			RequestParams params = null;
			// Only registration gets body parameters, so the SMS request goes out as a GET with
			// everything in the query string, and registration goes out as a POST.
			if (tag.equals("2")) {
				params = new RequestParams();
				params.addBodyParameter("passWord", newpassword);
			}
			// 向服务器请求数据
			HttpUtils httpUtils = new HttpUtils(10000);
			httpUtils.send(params != null ? HttpRequest.HttpMethod.POST : HttpRequest.HttpMethod.GET, uri, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							if (tag.equals("2")) {
								Toast.makeText(RegisterActivity.this, "加载失败",
										Toast.LENGTH_SHORT).show();
							} else if (tag.equals("1")) {
								Toast.makeText(RegisterActivity.this, "短信发送失败",
										Toast.LENGTH_SHORT).show();
							}
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// 获取JSON数据
							String result = arg0.result;
							// 隐藏加载等待框
							loadingDialog.dismiss();
							// 发送短信
							if (tag.equals("1")) {
								LogUtils.i("短信结果集" + result);
								resultUtils = JsonUtils.getMsgJSON(
										RegisterActivity.this, resultUtils,
										result);
								// Only a result of 10000 starts the countdown; any other result
								// shows the server's msg text.
								if (resultUtils.getResult() == 10000) {
									// 60000 ms with a 1000 ms interval gives about one tick per
									// second for a minute.
									time = new TimeCount(60000, 1000);
									time.start();
									Toast.makeText(RegisterActivity.this,
											"验证码已发送，请稍后", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(RegisterActivity.this,
											resultUtils.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							} else if (tag.equals("2")) {
								LogUtils.i("注册结果集" + result);
								resultUtils = JsonUtils.getRegJSON(
										RegisterActivity.this, resultUtils,
										result);
								// 注册提交登录
								if (resultUtils.getResult() == 10000) {
									// Logs in with the mobile and newpassword values still held
									// from this registration.
									RequestNetworks();
								} else {
									Toast.makeText(RegisterActivity.this,
											resultUtils.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
		} else {
			Toast.makeText(RegisterActivity.this, "请检查网络！", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_captcha:
			mobile = edittext_phone.getText().toString();
			// The address is built before validation but is only sent when every check below
			// passes.
			uri = IP.SELECT_SMS + MD5Utils.md5("fwapp") + "&mobile="
					+ mobile + "&type=" + "REGISTER";
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(RegisterActivity.this, "电话号码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (!AppUtils.isMobileNum(mobile)) {
				Toast.makeText(RegisterActivity.this, "请输入正确的电话号码",
						Toast.LENGTH_SHORT).show();
			} else {
				if (AppUtils.isMobileNum(mobile)) {
					tag = "1";
					RequestNetwork();
				}
			}
			break;
		case R.id.textview_forget_password:
			mobile = edittext_phone.getText().toString();
			captcha = edittext_note.getText().toString();
			newpassword = edittext_newpassword.getText().toString();
			// The push id from AppUtils.getJpushID goes in the query string. The password stays
			// out of the URL and is added as a POST body parameter by RequestNetwork.
			uri = IP.SELECT_REGISTER+ MD5Utils.md5("fwapp")+ "&loginName="+ mobile
					+ "&captcha=" + captcha+"&userPushToken="+AppUtils.getJpushID(RegisterActivity.this);
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(RegisterActivity.this, "电话号码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (!AppUtils.isMobileNum(mobile)) {
				Toast.makeText(RegisterActivity.this, "请输入正确的电话号码",
						Toast.LENGTH_SHORT).show();
			} else if (captcha.equals("") || captcha.equals(null)) {
				Toast.makeText(RegisterActivity.this, " 验证不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (captcha.length() != 6) {
				Toast.makeText(RegisterActivity.this, "请输入正确的验证码",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(newpassword)) {
				Toast.makeText(RegisterActivity.this, "密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (newpassword.length() < 6 || newpassword.length() > 16) {
				Toast.makeText(RegisterActivity.this, "请设置6—16位密码",
						Toast.LENGTH_SHORT).show();
			} else {
				tag = "2";
				RequestNetwork();
			}
			break;
		case R.id.imageView_back:
			// The keyboard is hidden only when some view has focus, because the window token comes
			// from that view.
			if (getCurrentFocus() != null) {
				InputMethodManager manager = ((InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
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
	 * Drives the label and clickability of the code button while the resend wait runs.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕
			// Re-enables the button once the full 60 seconds have passed.
			button_captcha.setText("重新获取");
			button_captcha.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程

			// Integer division shows whole seconds, e.g. 59500 ms left gives 59 and the label
			// 重新获取(59s). The button is set unclickable again on every tick.
			button_captcha.setText("重新获取" + "(" + millisUntilFinished / 1000
					+ "s)");
			button_captcha.setClickable(false);
		}
	}

	/**
	 * Logs in after a successful registration. The activity closes on success, on failure and when
	 * there is no connection.
	 */
	private void RequestNetworks() {
		// 首先判断网络是否连接
		if (internetUtils.getNetConnect()) {
			loadingDialog = new ProgressDialog().reateLoadingDialog(this);
			loadingDialog.show();
			// Same hashed prefix as the other requests, with the login type fixed to VIP_LOGIN.
			uri = IP.SELECT_LOGIN+ MD5Utils.md5("fwapp")+ "&loginName=" 
					+ mobile+ "&loginType=VIP_LOGIN"+"&userPushToken="+AppUtils.getJpushID(RegisterActivity.this);
			// 密码放在请求体中提交
			RequestParams params = new RequestParams();
			params.addBodyParameter("passWord", newpassword);
			// 向服务器请求数据
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, uri, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(RegisterActivity.this, "加载失败",
									Toast.LENGTH_SHORT).show();
							loadingDialog.dismiss();
							// Closing even on failure means the user leaves this screen whatever
							// the login outcome is.
							finish();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// 隐藏加载等待框
							loadingDialog.dismiss();
							// 获取JSON数据
							String result = arg0.result;
							// 解析登录结果
							JsonUtils.getLoginJSON(RegisterActivity.this,
									resultUtils, result, "SettingFragment");
							// The broadcast is sent after the login reply has been parsed,
							// whatever that reply contained.
							sendBroadcast(new Intent("WebViewActivity"));
							finish();
						}
					});
		} else {
			loadingDialog.dismiss();
			Toast.makeText(RegisterActivity.this, "请检查网络！", Toast.LENGTH_LONG)
					.show();
			finish();
		}
	}
}
