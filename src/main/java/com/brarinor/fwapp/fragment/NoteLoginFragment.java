/*
 * Handles an SMS-code login form. It validates the phone number, requests a login code from the
 * server and then locks the code button during a 60 second countdown. Every text change copies the
 * phone and code fields into the public static username and code, so any class can read the latest
 * input. The tag field selects what RequestNetwork's callbacks do; only "1", for sending the code,
 * is set here.
 */
package com.brarinor.fwapp.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class NoteLoginFragment extends Fragment implements View.OnClickListener, TextWatcher {

	private EditText edittext_phone, edittext_note;

	/**
	 * Static, so the values are shared across instances. They are updated on every edit of either
	 * field and when the code button is tapped.
	 */
	public static String username, code;

	private String uri;

	private Button button_captcha, button_login;
	private Gson gson;
	private RestResult resultUtils;
	private String tag;
	private InternetUtils internetUtils;
	private Dialog loadingDialog;
	/**
	 * Countdown started after the server accepts the request; a new timer is created for each
	 * accepted request.
	 */
	private TimeCount time;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_note_login, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {

		gson = new Gson();
		resultUtils = new RestResult();
		internetUtils = new InternetUtils(getActivity());

		edittext_phone = (EditText) view.findViewById(R.id.edittext_phone);
		edittext_note = (EditText) view.findViewById(R.id.edittext_note);
		button_captcha = (Button) view.findViewById(R.id.button_captcha);
		button_captcha.setOnClickListener(this);

		// Both fields use this fragment as their watcher, so onTextChanged refreshes username and
		// code.
		edittext_phone.addTextChangedListener(this);
		edittext_note.addTextChangedListener(this);
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.button_captcha:
				username = edittext_phone.getText().toString();
				// The request URL is built before validation but is sent only when
				// AppUtils.isMobileNum accepts the number.
				uri = IP.SELECT_SMS + MD5Utils.md5("fwapp") + "&mobile=" + username + "&type=SMS_LOGIN";
				// An empty number and a number that fails the check each get their own message,
				// and neither sends a request.
				if (TextUtils.isEmpty(username)) {
					Toast.makeText(getActivity(), "电话号码不能为空", Toast.LENGTH_SHORT).show();
				} else if (AppUtils.isMobileNum(username) == false) {
					Toast.makeText(getActivity(), "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
				} else if (AppUtils.isMobileNum(username) == true) {
					tag = "1";
					RequestNetwork();
				}
				break;

		}


	}

	private void RequestNetwork() {
		// With no connection only a toast is shown; no dialog or request is created.
		if (internetUtils.getNetConnect()) {
			if (tag.equals("1")) {

				// The loading dialog is shown before the request and dismissed in both callbacks.
				loadingDialog = new ProgressDialog().reateLoadingDialogs(getActivity(), "正在发送中…");
				loadingDialog.show();
			}

			HttpUtils utils = new HttpUtils();
			utils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					if (tag.equals("1")) {
						Toast.makeText(getActivity(), "短信发送失败", Toast.LENGTH_SHORT).show();
					}
					loadingDialog.dismiss();

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					loadingDialog.dismiss();

					// Parses the body into RestResult. Result code 10000 starts the countdown, and
					// any other code shows the server's message.
					resultUtils = gson.fromJson(result, RestResult.class);

					if (tag.equals("1")) {
						if (resultUtils.getResult() == 10000) {
							// 60000 ms in total with a tick every 1000 ms, so the button counts
							// down for about 60 seconds.
							time = new TimeCount(60000, 1000);
							time.start();
							Toast.makeText(getActivity(), "验证码已发送，请稍后", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), resultUtils.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

				}
			});
		} else {
			Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads both fields whichever one changed, so the static values stay in step with the
		// current inputs.
		username = edittext_phone.getText().toString();
		code = edittext_note.getText().toString();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
	@Override
	public void afterTextChanged(Editable s) {

	}


	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button becomes clickable again for another request.
			button_captcha.setText("重新获取");
			button_captcha.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Example: with 42500 ms left the button shows 42s, because the integer division
			// truncates. The button stays unclickable on every tick.
			button_captcha.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
			button_captcha.setClickable(false);
		}
	}

}
