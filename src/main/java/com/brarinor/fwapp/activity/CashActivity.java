/*
 * Withdrawal screen that shows the available balance and withdrawal limits stored in shared
 * preferences, takes an amount, checks it with the server and moves on to WithdrawActivity when
 * the server accepts it. Its layout comes from BaseActivity1 through two methods: SetTitleBar
 * supplies the title bar and onCreateSuccessed supplies the content. onCreate only prepares the
 * HTTP helpers and posts message 0, which the handler turns into show("sucess"). The submit click
 * calls sendHttp, which sends a GET with the trimmed amount. On result 10000 it passes the amount
 * on as a two-decimal string and finishes.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 提现界面
 *
 */
public class CashActivity extends BaseActivity1 {
	private InternetUtils internetUtils;
	private HttpUtils httpUtils;
	private Dialog loadingDialog;
	@ViewInject(R.id.tv_minWithdrawals)
	private TextView tv_minWithdrawals;
	@ViewInject(R.id.tv_dayWithdrawals)
	private TextView tv_dayWithdrawals;
	@ViewInject(R.id.tv_maxWithdrawals)
	private TextView tv_maxWithdrawals;
	@ViewInject(R.id.et_count)
	private EditText et_count;
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		internetUtils = new InternetUtils(this);
		httpUtils = new HttpUtils();
		// Message 0 maps to show("sucess"); codes 1 to 3 map to "empty", "error" and "loading",
		// but onCreate posts only 0.
		handler.sendEmptyMessage(0);
	}

	@Override
	public View SetTitleBar() {
		View title_bar = View.inflate(this, R.layout.title_bar, null);
		// Injecting into the title bar view fills title_bar_centre and title_bar_leftback, which
		// belong to that layout and not to the content view.
		ViewUtils.inject(this, title_bar);
		title_bar_centre.setText("选择提现方式");
		title_bar_leftback.setVisibility(View.VISIBLE);
		return title_bar;
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x000:
				show("sucess");// 请求成功
				break;
	        case 0x001:
	            show("empty");
	            break;
            case 0x002:
                show("error");
                break;
            case 0x003:
            	show("loading");
                break;
			}
		}
	};
	@Override
	public View onCreateSuccessed() {
		View view = View.inflate(this, R.layout.activity_cash, null);
		ViewUtils.inject(this, view);
		// The stored balance and dayWithdrawalsMoney must be numeric strings, or
		// Double.parseDouble throws. "%.2f " rounds to two places and keeps the trailing space, so
		// 12.5 shows as "可用余额12.50 元".
		tv_money.setText("可用余额"+String.format("%.2f ", Double.parseDouble(SharedPreferencesUtil.getString(CashActivity.this, "balance")))+"元");
		et_count.setHint("当前可提现金额"+String.format("%.2f ", Double.parseDouble(SharedPreferencesUtil.getString(CashActivity.this, "dayWithdrawalsMoney")))+"元");
		//过滤两位小数
		AppUtils.setPricePoint(et_count);
		// The three limits are shown exactly as stored, with no formatting.
		tv_minWithdrawals.setText(SharedPreferencesUtil.getString(CashActivity.this, "minWithdrawals"));
		tv_maxWithdrawals.setText(SharedPreferencesUtil.getString(CashActivity.this, "maxWithdrawals"));
		tv_dayWithdrawals.setText(SharedPreferencesUtil.getString(CashActivity.this, "dayWithdrawals"));
		return view;
	}

	@OnClick({R.id.tx_bnt, R.id.title_bar_leftback})
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_leftback:
		    // The keyboard is hidden only when some view holds focus, because the window token is
		    // taken from the focused view.
		    if (getCurrentFocus() != null) {
		         InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		         manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    }
			CashActivity.this.finish();
			break;
		case R.id.tx_bnt:
			// Locally, only an empty or all-space amount is rejected and every other check is left
			// to the server; a toast duration of 0 is LENGTH_SHORT.
			if (!et_count.getText().toString().trim().isEmpty()) {
				sendHttp();
			} else {
				Toast.makeText(CashActivity.this, "提现金额不能为空", 0).show();
			}
			break;
		default:
			break;
		}
	}

	// 验证提现金额
	private void sendHttp() {
		// The trimmed amount is appended to the query string as typed, together with the push id
		// and the stored userEncrype value.
		String url = IP.VERIFY_WITHDRAW_MONEY + MD5Utils.md5("fwapp") +"&userPushToken=" + AppUtils.getJpushID(CashActivity.this)+ "&userEncrypt="
				+ SharedPreferencesUtil.getString(CashActivity.this, "userEncrype") + "&money="
				+ et_count.getText().toString().trim();
		// With no connection nothing is sent and no dialog is created, so the callbacks only ever
		// dismiss the dialog shown for their own request.
		if (internetUtils.getNetConnect()) {
			loadingDialog = new ProgressDialog().reateLoadingDialog(CashActivity.this);// 加载进度动画
			loadingDialog.show();
			LogUtils.d("url=====" + IP.VERIFY_WITHDRAW_MONEY);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// A failed request only closes the dialog, and the user stays on this screen.
					loadingDialog.dismiss();
				}
				@Override
				public void onSuccess(ResponseInfo<String> result) {
					loadingDialog.dismiss();
					LogUtils.d("交易密码结果集=====" + result.result);
					JSONTokener blockJsonObject = new JSONTokener(result.result);
					JSONObject reader;
					try {
						reader = (JSONObject) blockJsonObject.nextValue();
						// The response's result field decides the outcome: 10000 means accepted,
						// and any other value shows the server's msg. Parse errors are printed and
						// leave the screen unchanged.
						int user_id = reader.getInt("result");
						if (user_id == 10000) {
							Intent mIntent = new Intent(CashActivity.this, WithdrawActivity.class);
							// An input of 12.5 is passed on as "12.50 ", including the trailing
							// space from the format.
							mIntent.putExtra("count", String.format("%.2f ", Double.parseDouble(et_count.getText().toString().trim())));
							startActivity(mIntent);
							finish();
						} else {
							Toast.makeText(CashActivity.this, reader.getString("msg"), 0).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			Toast.makeText(CashActivity.this, "请检查网络", 0).show();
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
