/*
 * Lets the user request a withdrawal of a balance to a saved Alipay account after entering a
 * trading password. The amount arrives as the "count" intent extra, and the account and holder
 * name are read from shared preferences. BaseActivity1 asks for the title bar and content views,
 * and this class fills them with those values. Confirming checks the password, then POSTs the
 * request and shows a loading dialog while it runs. On a success code it opens BindActivity,
 * broadcasts a refresh and finishes; otherwise it shows the server message.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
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

public class WithdrawActivity extends BaseActivity1 {
	private HttpUtils httpUtils;
	private Gson gson;
	private InternetUtils internetUtils;
	private Dialog loadingDialog;
	
	/**
	 * Holds the trimmed intent extra: it is shown as the withdrawable balance and also sent
	 * unchanged as the money parameter, so both always show the same value.
	 */
	private String count = "0";//显示余额的事务变量
	// -----------------------界面控件引用定义开始------------------
	@ViewInject(R.id.et_trading_password)
	private EditText et_trading_password;
	
	// -----------------------界面控件引用定义结束------------------
	// -----------------------自定义控件属性定义开始------------------
	@ViewInject(R.id.tv_cash_withdrawal)
	private TextView tv_cash_withdrawal;// 可提现
	@ViewInject(R.id.tv_alipay_account)
	private TextView tv_alipay_account;// alipay账号
	@ViewInject(R.id.tv_alipay_name)
	private TextView tv_alipay_name;// alipay户名
	
	// -----------------------自定义控件属性定义结束------------------
	//-----------------------------标题栏控件开始-----------------
	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	// -----------------------------标题栏控件结束-----------------
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Maps message codes 0 to 3 onto the show states "sucess", "empty", "error" and
			// "loading"; within this class only code 0 is ever sent.
			switch (msg.what) {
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

			default:
				break;
			}

		}

	};

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the views are built, because onCreateSuccessed writes this value into the
		// balance field.
		count = this.getIntent().getStringExtra("count").trim();
		internetUtils = new InternetUtils(this);
		httpUtils = new HttpUtils();
		gson = new Gson();
		// The message is handled on the main looper after onCreate returns, so the success state
		// is shown only once creation has finished.
		handler.sendEmptyMessage(0);
	}

	

	@Override
	public View SetTitleBar() {
		View url = View.inflate(this, R.layout.title_bar, null);
		// Title bar fields are injected from this inflated view, so they must be bound before
		// setText and setVisibility are called on them.
		ViewUtils.inject(this, url);// 先将title的控件加入到ViewUtils中
		title_bar_centre.setText("提现");
		title_bar_leftback.setVisibility(View.VISIBLE);;
		return url;
	}

	@Override
	public View onCreateSuccessed() {
		// 改变当前界面的展示方式与layout链接
		View url = View.inflate(this, R.layout.activity_withdraw , null);
		// This binds the content fields, including the password box, which onclick reads later.
		ViewUtils.inject(this, url);// 加入到viewUtils中管理，此为自定义展示的控件对应的xml
		tv_cash_withdrawal.setText(count);
		tv_alipay_account.setText(SharedPreferencesUtil.getString(WithdrawActivity.this,
				"alipayAccount"));
		tv_alipay_name.setText(SharedPreferencesUtil.getString(WithdrawActivity.this,
				"alipayUserName"));
		return url;
	}

	

	@OnClick({R.id.title_bar_leftback, R.id.bt_confirm})
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_leftback:
			finish();
			break;
		case R.id.bt_confirm:
			// Both checks use the trimmed text. An empty entry shows "cannot be empty", "12345" (5
			// characters) shows "shorter than 6", and only 6 or more characters reach sendHttp.
			if (!et_trading_password.getText().toString().trim().isEmpty()) {
				if (et_trading_password.getText().toString().trim().length()<6) {
					Toast.makeText(WithdrawActivity.this, "交易密码长度少于6位",
							Toast.LENGTH_SHORT).show();
				}else {
					// 提现
					sendHttp();
				}
			} else {
				Toast.makeText(WithdrawActivity.this, "交易密码不能为空",
						Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 提现开始
	 */
	private void sendHttp() {
		// The URL carries a hash of a fixed string, the push ID, the stored user value under
		// "userEncrype", the account, the name and the amount, all joined as plain query text.
		String urls = IP.ALIPAY_WITHDRAW + MD5Utils.md5("fwapp")
				+ "&userPushToken=" + AppUtils.getJpushID(this) + "&userEncrypt="
				+SharedPreferencesUtil.getString(WithdrawActivity.this, "userEncrype") 
				+"&alipayAccount="+SharedPreferencesUtil.getString(WithdrawActivity.this, "alipayAccount")
				+"&alipayUserName="+SharedPreferencesUtil.getString(WithdrawActivity.this, "alipayUserName")
				+"&money="+count;
		// 交易密码放在请求体中提交，不进地址和日志
		RequestParams params = new RequestParams();
		params.addBodyParameter("alipayPwd", et_trading_password.getText().toString().trim());
		LogUtils.d("url======" + urls);
		// With no connection, only a toast is shown; no dialog is created and no request is sent.
		if (internetUtils.getNetConnect()) {
			loadingDialog = new ProgressDialog().reateLoadingDialog(this);
			loadingDialog.show();
			httpUtils.send(HttpRequest.HttpMethod.POST, urls, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							// Both callbacks dismiss the dialog first, so it never stays open
							// after a reply.
							loadingDialog.dismiss();
							// 请求失败

							Toast.makeText(WithdrawActivity.this, "加载失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							loadingDialog.dismiss();
							// 请求成功
							LogUtils.d("提现结果集====="+responseInfo.result);
							JSONTokener jsonParser = new JSONTokener(responseInfo.result);
							try {
								JSONObject jsonobject = (JSONObject) jsonParser
										.nextValue();
								// Only result 10000 counts as success; any other code shows the
								// server's msg text.
								int code = jsonobject.getInt("result");
								if (code == 10000) {
									// The server message is saved under "msg" before BindActivity
									// starts, with "from" marking this as a withdrawal. A
									// "refresh" broadcast lets listeners reload their data before
									// this screen closes.
									SharedPreferencesUtil.saveString(
											WithdrawActivity.this, "msg",
											jsonobject.getString("msg"));
									Intent intent=new Intent(WithdrawActivity.this, BindActivity.class);
									intent.putExtra("from", "提现");
									startActivity(intent);
									Intent intent_re=new Intent("refresh");// 发送广播刷新数据
									intent_re.putExtra("action", "refresh");//refresh
									WithdrawActivity.this.sendBroadcast(intent_re);
									finish();
								} else {
									Toast.makeText(WithdrawActivity.this, jsonobject.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
		} else {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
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

	
}
