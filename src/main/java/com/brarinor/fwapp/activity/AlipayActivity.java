/*
 * Screen that binds or changes the user's payment account. SetTitleBar reads the "where" extra
 * into tag, and onCreateSuccessed shapes the form from it: "undone" binds, and "done" changes and
 * needs an SMS code. Button taps set requestCode and call sendHttp, which builds a GET URL for
 * that kind, shows a loading dialog, and handles the reply in a callback. A successful bind or
 * change saves the account and name to shared preferences, opens BindActivity and closes this
 * screen. A successful SMS request starts a 60-second countdown on the code button.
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
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.MyWalletBean;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.MyDialog2;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlipayActivity extends BaseActivity1 {
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;
	@ViewInject(R.id.et_alipay_account)
	private EditText et_alipay_account;
	@ViewInject(R.id.et_alipay_name)
	private EditText et_alipay_name;
	@ViewInject(R.id.bt_code)
	private Button bt_code;
	@ViewInject(R.id.et_code)
	private EditText et_code;
	@ViewInject(R.id.bt_alipay_bind)
	private Button bt_alipay_bind;
	@ViewInject(R.id.ll_code)
	private LinearLayout ll_code;
	private InternetUtils internetUtils;
	private HttpUtils httpUtils;
	private String url = "";
	/**
	 * Request kind read by sendHttp: 1 binds, 2 asks for an SMS code, 3 changes the binding. Any
	 * other value builds no new URL.
	 */
	private int requestCode = 0;
	private MyWalletBean bean;
	private TimeCount time;
	private Gson gson;
	/**
	 * Reused across SMS replies. JsonUtils.getMsgJSON fills it with the result code and message of
	 * the latest reply.
	 */
	private RestResult resultUtils;
	private String minWithdrawals = "", maxWithdrawals = "", dayWithdrawals = "";
	private String alipayPwd = "";
	private String alipayUserName = "";
	private String alipayAccount = "";
	private String userEncrypt = "", pushToken = "", from;
	private String phone = "";
	private Intent intent;
	private Dialog loadingDialog;
	/**
	 * Set only in SetTitleBar, so SetTitleBar must run before onCreateSuccessed. Otherwise tag is
	 * null there and neither form branch applies.
	 */
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		internetUtils = new InternetUtils(this);
		httpUtils = new HttpUtils();
		resultUtils = new RestResult<>();
		this.gson = new Gson();
		phone = SharedPreferencesUtil.getString(this, "phone");
		// Only messages 0 and 2 are sent from here. The handler turns them into the "sucess" and
		// "error" page states.
		if (internetUtils.getNetConnect()) {
			handler.sendEmptyMessage(0);// 发送空说明成功请求
		} else {
			handler.sendEmptyMessage(2);// 请检查网络连接
		}
	}

	@Override
	public View SetTitleBar() {
		View title = View.inflate(this, R.layout.title_bar, null);
		ViewUtils.inject(this, title);
		tag = getIntent().getStringExtra("where");
		// Null or any other value leaves the title text unchanged, though the back button is still
		// shown.
		if (tag != null && tag.equals("undone")){
			title_bar_centre.setText("绑定支付宝");
		}else if (tag != null && tag.equals("done")){
			title_bar_centre.setText("修改支付宝绑定");
		}
		title_bar_leftback.setVisibility(View.VISIBLE);
		return title;
	}

	@Override
	public View onCreateSuccessed() {
		View view = View.inflate(this, R.layout.activity_alipay, null);
		ViewUtils.inject(this, view);
		// In bind mode the SMS code row is hidden, because only the change request (kind 3) sends
		// a captcha.
		if (tag != null && tag.equals("undone")){
			ll_code.setVisibility(View.GONE);
			bt_alipay_bind.setText("绑定");
			et_alipay_account.setHint("请输入支付宝账号");
			et_alipay_name.setHint("请输入支付宝真实姓名");
		}else if (tag != null && tag.equals("done")){
			ll_code.setVisibility(View.VISIBLE);
			bt_alipay_bind.setText("确认");
			et_alipay_account.setHint("请输入新的支付宝账号");
			et_alipay_name.setHint("请输入支付宝真实姓名");
		}

		return view;
	}

	@OnClick({ R.id.title_bar_leftback, R.id.bt_code, R.id.bt_alipay_bind })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_leftback:
			if (getCurrentFocus() != null)
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		case R.id.bt_code:
			// requestCode is a shared field, so it must be set before sendHttp(). Each request
			// keeps its own copy of it and of its dialog, so a later tap does not change how an
			// earlier reply is handled.
			requestCode = 2;
			sendHttp();
			break;
		case R.id.bt_alipay_bind:
			
			// Both fields are checked after trimming, so input made only of spaces counts as empty
			// and shows the toast below.
			if (!et_alipay_account.getText().toString().trim().isEmpty()&&!et_alipay_name.getText().toString().trim().isEmpty()){
				// 尚未绑定支付宝
				if (tag != null && tag.equals("undone")){
					// Binding waits for the user to confirm the entered account and name in the
					// dialog. Its OnClick then sets kind 1 and sends.
					new MyDialog2(AlipayActivity.this,
							et_alipay_account.getText().toString().trim(),
							et_alipay_name.getText().toString().trim()) {

						@Override
						public void OnClick() {
							requestCode = 1;
							sendHttp();
						}
					}.show();
				}else if (tag != null && tag.equals("done")){
					//已经绑定支付宝
					if (!et_code.getText().toString().isEmpty()){
						requestCode = 3;
						sendHttp();
					}else{
						Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Toast.makeText(this, "支付宝帐号和支付宝姓名不能为空", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

	protected void sendHttp() {
		switch (requestCode) {

		case 1:
			// 设置支付宝
			loadingDialog = new ProgressDialog().reateLoadingDialog(this);
			loadingDialog.show();
			// User-entered values go through encodeParam so characters such as & or spaces cannot
			// break the query. The push ID and the "userEncrype" preference are appended as they
			// are.
			url = IP.SET_ALIPAY_USER
					+ MD5Utils.md5("fwapp")
					+ "&userPushToken="
					+ AppUtils.getJpushID(this)
					+ "&userEncrypt="
					+ SharedPreferencesUtil.getString(AlipayActivity.this,
							"userEncrype") + "&alipayAccount="
					+ encodeParam(et_alipay_account.getText().toString().trim())
					+ "&alipayUserName="
					+ encodeParam(et_alipay_name.getText().toString().trim());

			break;
		case 2:
			loadingDialog=new ProgressDialog().reateLoadingDialogs(this,"正在发送中…");
			loadingDialog.show();
			// phone was read from preferences once in onCreate, so a number saved later is not
			// picked up by this screen.
			url = IP.SELECT_SMS
					+ MD5Utils.md5("fwapp")
					+ "&mobile=" + phone +"&type=UPDATE_ALIPAYUSER";

			// 获取验证码
			break;
		case 3:
			loadingDialog = new ProgressDialog().reateLoadingDialog(this);
			loadingDialog.show();
			//更新支付宝
			url = IP.UPDATE_ALIPAY_USER
					+ MD5Utils.md5("fwapp")
					+ "&userPushToken="
					+ AppUtils.getJpushID(this)
					+ "&userEncrypt="
					+ SharedPreferencesUtil.getString(AlipayActivity.this,
					"userEncrype") + "&alipayAccount="
					+ encodeParam(et_alipay_account.getText().toString().trim())
					+ "&alipayUserName="
					+ encodeParam(et_alipay_name.getText().toString().trim())+"&captcha="+encodeParam(et_code.getText().toString().trim());
			break;
		default:
			break;
		}
		// 只记录地址，不记录包含用户凭据的参数
		LogUtils.d("url======" + url.split("\\?")[0]);
		final int code = requestCode;
		final Dialog dialog = loadingDialog;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				switch (code) {

				case 1:

					Toast.makeText(AlipayActivity.this, "加载失败", Toast.LENGTH_SHORT)
							.show();
					break;
				case 2:
					Toast.makeText(AlipayActivity.this, "短信发送失败", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(AlipayActivity.this, "加载失败", Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The captured dialog is dismissed, not the field, so a dialog opened by a later
				// request stays up until its own reply.
				dialog.dismiss();
				String data = responseInfo.result;
				LogUtils.d("支付宝结果集=====" + data);
				JSONTokener parser = new JSONTokener(responseInfo.result);
				switch (code) {

				case 1:
					try {
						JSONObject object = (JSONObject) parser.nextValue();
						int result = object.getInt("result");
						// A result other than 10000 is ignored here with no message. A parse error
						// or cast failure is only printed.
						if (result == 10000) {// success
							bean = MyWalletBean.class.cast(gson.fromJson(data,
									MyWalletBean.class));
							// The stored account and name come from the server reply, not from the
							// fields. A data object missing from the reply throws and lands in the
							// catch.
							alipayAccount = bean.data.alipayAccount;
							alipayUserName = bean.data.alipayUserName;
							SharedPreferencesUtil.saveString(
									AlipayActivity.this,
									"alipayAccount", alipayAccount);
							SharedPreferencesUtil.saveString(
									AlipayActivity.this,
									"alipayUserName", alipayUserName);
							intent = new Intent(AlipayActivity.this,
									BindActivity.class);
							intent.putExtra("from", "绑定");
							AlipayActivity.this.startActivity(intent);
							// The "refresh" broadcast is sent only after a bind, not after a
							// change (kind 3).
							Intent i = new Intent("refresh");
							i.putExtra("action", "refresh");
							sendBroadcast(i);
							finish();

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					resultUtils = JsonUtils.getMsgJSON(AlipayActivity.this,
							resultUtils, data);// 解析提示信息

					if (resultUtils.getResult() == 10000) {// success
						// 60000 ms total with 1000 ms ticks gives about sixty label updates before
						// onFinish re-enables the button.
						time = new TimeCount(60000, 1000);
						time.start();
						Toast.makeText(AlipayActivity.this, "验证码已发送，请稍后",
								Toast.LENGTH_SHORT).show();
					} else {
						// Any other result shows the server's message as parsed into resultUtils.
						Toast.makeText(AlipayActivity.this, resultUtils.getMsg(),
								Toast.LENGTH_SHORT).show();
					}

					break;
				case 3:
					try {
						JSONObject object = (JSONObject) parser.nextValue();
						int result = object.getInt("result");
						if (result == 10000) {// success
							// After a change, the trimmed field texts are saved rather than values
							// from the reply.
							SharedPreferencesUtil.saveString(AlipayActivity.this, "alipayAccount", et_alipay_account.getText().toString().trim());
							SharedPreferencesUtil.saveString(AlipayActivity.this, "alipayUserName", et_alipay_name.getText().toString().trim());
							intent = new Intent(AlipayActivity.this,
									BindActivity.class);
							intent.putExtra("from", "绑定");
							startActivity(intent);
							finish();

						} else {
							// A failed change shows the reply's "msg". A reply without "msg"
							// throws into the catch and shows nothing.
							Toast.makeText(AlipayActivity.this, object.getString("msg"),
									Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * UTF-8 support is required on every Java platform, so the exception branch is not expected to
	 * run. Example: "a b&c" becomes "a+b%26c".
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				show("sucess");
				break;
			case 2:
				show("error");
				break;
			case 1:
				show("empty");
				break;
			// Case 3 shows "loading" and then, by falling through, also "null".
			case 3:
				show("loading");
				// 继续执行下一分支
			case 10:
				show("null");
				break;
			default:
				break;
			}
		}
	};

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			bt_code.setText("重新获取");
			bt_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the seconds. For example 42500 ms left shows "(42s)". Each
			// tick also keeps the button unclickable.
			bt_code.setText("重新获取" + "(" + millisUntilFinished / 1000 + "s)");
			bt_code.setClickable(false);
		}
	}

	/**
	 * These lifecycle methods only forward to the superclass. No state of this screen is saved or
	 * restored in them.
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
