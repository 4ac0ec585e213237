/*
 * Screen for setting or changing a transaction password, picked by the "where" intent extra:
 * "undone" sets one, and "done" changes one and also needs an SMS captcha. onCreate checks the
 * network and posts a code to handler, which passes a state name to the base class's show.
 * SetTitleBar assigns tag, which onCreateSuccessed then reads to pick the layout and hints. Clicks
 * validate input, set requestCode and call RequestNetwork. RequestNetwork builds the URL and
 * optional body, sends them, and branches on a frozen copy of the code when the response arrives.
 * TimeCount locks the captcha button for a minute after an SMS is sent.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PswActivity extends BaseActivity1 {

	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.et_psw1)
	private EditText et_psw1;
	@ViewInject(R.id.et_psw2)
	private EditText et_psw2;
	@ViewInject(R.id.ll_msgcode)
	private LinearLayout ll_msgcode;
	@ViewInject(R.id.button_captcha)
	private Button button_captcha;
	@ViewInject(R.id.edittext_code)
	private EditText edittext_code;

	private InternetUtils internetUtils;// 联网工具类
	private String tag;// 用于区别，undone代表设置密码，done代表修改密码
	/**
	 * Request selector read by RequestNetwork: 1 sets the password, 2 asks for an SMS captcha, 3
	 * changes the password.
	 */
	private int requestCode = 0;

	private HttpUtils httpUtils;
	private String uri;
	/**
	 * Reassigned from JsonUtils.getMsgJSON on each SMS response, so it always holds the most
	 * recent parsed result.
	 */
	private RestResult resultUtils;

	private Gson gson;

	/**
	 * Read once in onCreate from preferences and appended to the SMS URL without encoding.
	 */
	private String phone = "";
	private TimeCount time; // 计时器
	private String captcha;
	private Intent intent;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		internetUtils = new InternetUtils(this);
		httpUtils = new HttpUtils();
		resultUtils = new RestResult<String>();
		gson = new Gson();
		phone = SharedPreferencesUtil.getString(PswActivity.this, "phone");
		// Connectivity at creation decides which state view is shown: code 0 for content, code 2
		// for the error view.
		if (internetUtils.getNetConnect()) {
			handler.sendEmptyMessage(0);// sucess
		} else {
			handler.sendEmptyMessage(2);// error
		}
	}

	@Override
	public View SetTitleBar() {
		View view = View.inflate(this, R.layout.title_bar, null);
		ViewUtils.inject(this, view);
		// tag is only assigned here; onCreateSuccessed reads it, so a null or unknown value leaves
		// the layout's default visibility and hints.
		tag = this.getIntent().getStringExtra("where");
		if (tag != null && tag.equals("undone")) {
			title_bar_centre.setText("设置交易密码");
		} else if (tag != null && tag.equals("done")) {
			title_bar_centre.setText("修改交易密码");
		}
		title_bar_leftback.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public View onCreateSuccessed() {
		View view = View.inflate(this, R.layout.activity_psw, null);
		ViewUtils.inject(this, view);
		if (tag != null && tag.equals("undone")) {
			ll_msgcode.setVisibility(View.GONE);
			et_psw1.setHint("请输入合记交易密码");
			et_psw2.setHint("请再次输入合记交易密码");
		} else if (tag != null && tag.equals("done")) {
			ll_msgcode.setVisibility(View.VISIBLE);
			et_psw1.setHint("请输入新的合记交易密码");
			et_psw2.setHint("请再次输入新的合记交易密码");
		}
		return view;
	}

	@OnClick({R.id.title_bar_leftback, R.id.bt_confirm, R.id.button_captcha})
	public void onclick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_leftback:
				// getCurrentFocus is null when no view has focus, so the keyboard is hidden only
				// when something holds focus.
				if (this.getCurrentFocus() != null) {
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									this.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
				this.finish();
				break;
			case R.id.bt_confirm:
				LogUtils.d("输入的内容长度："
						+ et_psw1.getText().toString().trim().length());
				// Checks are ordered: both fields are non-empty after trimming, then they are
				// equal, then the minimum length, then the format, then the mode-specific request.
				if (!et_psw1.getText().toString().trim().isEmpty()
						&& !et_psw2.getText().toString().trim().isEmpty()) {// 输入框不能为空
					if (et_psw1.getText().toString().trim().equals(et_psw2
							.getText().toString().trim())) {// 两次输入的一致性
						// Minimum length of 6 is measured on the second field's raw text,
						// including any spaces.
						if (et_psw2.getText().length() < 6) {
							Toast.makeText(this, "输入的交易密码太短", Toast.LENGTH_SHORT)
									.show();
						} else {
							// Both trimmed values must pass AppUtils.inputType; if either fails,
							// only the format toast is shown.
							if(AppUtils.inputType(et_psw1.getText().toString().trim())
								&&AppUtils.inputType(et_psw2.getText().toString().trim())){
								if (tag != null && tag.equals("undone")) {
									requestCode = 1;
									RequestNetwork();
								} else if (tag != null && tag.equals("done")) {
									// Change mode refuses to send without a captcha, but it never
									// checks that one was requested first.
									if (!edittext_code.getText().toString().isEmpty()) {
										requestCode = 3;
										RequestNetwork();
									} else {
										Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
									}
								}
							}else{
								Toast.makeText(this, "输入的交易密码格式错误", Toast.LENGTH_SHORT).show();
							}
						}

					} else {
						Toast.makeText(this, "两次输入的交易密码不一致",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "交易密码不能为空", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.button_captcha:
				// Asking for a captcha has no input checks; only the countdown's
				// setClickable(false) blocks repeat taps.
				requestCode = 2;
				RequestNetwork();
				break;

		}
	}

	private void RequestNetwork() {
		// When offline, no dialog is created and requestCode keeps the value just set.
		if (internetUtils.getNetConnect()) {
			// 交易密码放在请求体中提交
			RequestParams params = null;
			switch (requestCode) {
				case 1:// 设置交易密码
					loadingDialog = new ProgressDialog().reateLoadingDialog(this);
					loadingDialog.show();

					// The URL is the base constant, then the MD5 of a fixed string, the push id
					// and the URL-encoded "userEncrype" preference, in that order.
					uri =
							IP.SET_ALIPAY_PSW+
									MD5Utils.md5("fwapp") +
									"&userPushToken=" +
									AppUtils.getJpushID(PswActivity.this) +
									"&userEncrypt=" +
									encodeParam(SharedPreferencesUtil.getString(
											PswActivity.this, "userEncrype"));
					params = new RequestParams();
					// The password goes in the POST body, not the URL, so the masking log below
					// never sees it.
					params.addBodyParameter("alipayPwd", et_psw1.getText().toString().trim());

					break;
				case 2:// 获取验证码
					loadingDialog = new ProgressDialog().reateLoadingDialogs(this, "正在发送中…");
					loadingDialog.show();

					// No params are created here, so the captcha request goes as GET.
					uri =
							IP.SELECT_SMS+
									MD5Utils.md5("fwapp") +
									"&mobile=" +
									phone+
									"&type=UPDATE_ALIPAYPWD";

					break;
				case 3:// 修改交易密码
					loadingDialog = new ProgressDialog().reateLoadingDialog(this);
					loadingDialog.show();

					// The captcha is appended trimmed but not URL-encoded.
					uri =
							IP.UPDATE_ALIPAY_PSW +
									MD5Utils.md5("fwapp") +
									"&userPushToken=" +
									AppUtils.getJpushID(PswActivity.this) +
									"&userEncrypt=" +
									encodeParam(SharedPreferencesUtil.getString(
											PswActivity.this, "userEncrype")) +
									"&captcha="+
									edittext_code.getText().toString().trim();
					params = new RequestParams();
					params.addBodyParameter("alipayPwd", et_psw1.getText().toString().trim());
					break;
			}
			// 日志中隐去密码和用户凭证
			LogUtils.d("uri====="+String.valueOf(uri).replaceAll("(alipayPwd|userEncrypt)=[^&]*", "$1=***"));
			// Final copies let the callback act on the request that was actually sent, even if a
			// later click changes requestCode or loadingDialog first.
			final int code = requestCode;
			final Dialog dialog = loadingDialog;
			httpUtils.send(params != null ? HttpRequest.HttpMethod.POST : HttpRequest.HttpMethod.GET, uri, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// Dismisses the dialog this request showed, not whichever one the
							// field now points to.
							dialog.dismiss();

							switch (code) {
								case 1:
									Toast.makeText(PswActivity.this,
											"加载失败", Toast.LENGTH_SHORT)
											.show();
									break;
								case 2:
									Toast.makeText(PswActivity.this, "短信发送失败",
											Toast.LENGTH_SHORT).show();
									break;
								case 3:
									Toast.makeText(PswActivity.this,
											"加载失败", Toast.LENGTH_SHORT)
											.show();
									break;
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> msg) {
							dialog.dismiss();

							String jsonReulst = msg.result;
							LogUtils.d("交易密码结果集====="
									+ jsonReulst);
							// nextValue is cast to JSONObject; a non-object reply throws, and
							// cases 1 and 3 catch that and only print it. Case 2 parses outside
							// any try.
							JSONTokener jsonTokener = new JSONTokener(msg.result);
							switch (code) {
								case 1:// 设置交易密码
									try {
										// Only result 10000 acts; any other code in set mode does
										// nothing, and the screen stays open with no toast.
										if (((JSONObject) jsonTokener.nextValue()).getInt("result") == 10000) {

											// MyApplication.jump_tag chooses between just closing
											// and opening AlipayActivity in set mode with origin
											// extras.
											if (MyApplication.jump_tag.equals("交易密码")) {
												PswActivity.this.finish();
												Toast.makeText(PswActivity.this, "设置交易密码成功", Toast.LENGTH_SHORT).show();
											} else {
												intent = new Intent(PswActivity.this, AlipayActivity.class);
												intent.putExtra("where", "undone");
												intent.putExtra("from", "WalletFragment");
												startActivity(intent);
												PswActivity.this.finish();
											}
											// The "refresh" broadcast goes out after either
											// branch; this local intent hides the field of the
											// same name.
											Intent intent = new Intent("refresh");
											intent.putExtra("action", "refresh");
											sendBroadcast(intent);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;

								case 2: {// 发送短信
									resultUtils = JsonUtils.getMsgJSON(PswActivity.this,
											resultUtils, jsonReulst);
									int result = resultUtils.getResult();
									if (result == 10000) {
										// 60000 ms in 1000 ms steps, so the button label counts
										// down about one second per tick.
										time = new TimeCount(60000, 1000);
										time.start();
										Toast.makeText(PswActivity.this, "验证码已发送，请稍后",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(PswActivity.this, resultUtils.getMsg(), Toast.LENGTH_SHORT).show();
									}
									break;
								}
								case 3:// 修改交易密码
									try {
										JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
										if (jsonObject.getInt("result") == 10000) {
											Toast.makeText(PswActivity.this, "交易密码修改成功", Toast.LENGTH_SHORT).show();
											PswActivity.this.finish();
										} else {
											// A failed change shows the server's own "msg" text.
											Toast.makeText(PswActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
							}
						}
					});
		} else {
			Toast.makeText(PswActivity.this, "请检查网络！", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * A null value returns null, which string concatenation then writes as "null". UTF-8 is always
	 * supported, so the catch falls back to the raw value only in theory.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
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
	 * 用于短信倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the captcha button so the user can request again after the countdown.
			button_captcha.setText("重新获取");
			button_captcha.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, e.g. 45999 ms shows "45s".
			button_captcha.setText("重新获取(" + millisUntilFinished / 1000
					+ "s)");
			button_captcha.setClickable(false);

		}
	}

	/**
	 * Maps message codes 0–3 to the base class's state names; this file posts only 0 and 2.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					PswActivity.this.show("sucess");
					break;
				case 1:
					PswActivity.this.show("empty");
					break;
				case 2:
					PswActivity.this.show("error");
					break;
				case 3:
					PswActivity.this.show("loading");
					break;

				default:
					break;
			}
		}
	};
}
