/*
 * Shows a bottom-anchored, dialog-style activity where the user picks male or female and sends the
 * choice to the server. A checked-change listener shades the checked radio button grey and the
 * other one white. Confirm puts the choice in the URL query as sex=1 or sex=2 and calls
 * ReleasePost, which posts the login name and push token. On result code 10000 it returns the same
 * value to the caller with result code 7 and closes. Cancel closes without setting a result.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.RestResult;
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

/**
 * 修改性别
 *
 */
public class SexDialog extends Activity implements View.OnClickListener {
	private TextView textview_confirm;
	private RadioGroup sex;
	private RadioButton male, female;
	private TextView textview_cancel;
	private RestResult resultUtils;
	private Gson gson;
	private InternetUtils internetUtils;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android does not allow window features to be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题栏
		setContentView(R.layout.dialog_sex);
		initView();
	}

	private void initView() {
		gson = new Gson();
		resultUtils = new RestResult();
		internetUtils = new InternetUtils(this);
		sex = (RadioGroup) findViewById(R.id.sex);
		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
		textview_confirm = (TextView) findViewById(R.id.textview_confirm);
		textview_cancel = (TextView) findViewById(R.id.textview_cancel);
		textview_confirm.setOnClickListener(this);
		textview_cancel.setOnClickListener(this);

		Window window = getWindow();
		// Gravity.BOTTOM places the window against the bottom edge of the screen.
		window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
		// Both buttons are repainted on every change: the checked one gets rgb(231,231,231) grey
		// and the unchecked one white rgb(255,255,255).
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (male.isChecked()) {
					male.setBackgroundColor(Color.rgb(231, 231, 231));
				} else {
					male.setBackgroundColor(Color.rgb(255, 255, 255));
				}

				if (female.isChecked()) {
					female.setBackgroundColor(Color.rgb(231, 231, 231));
				} else {
					female.setBackgroundColor(Color.rgb(255, 255, 255));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.textview_confirm:
				// Nothing is sent until a button is checked; with neither checked, only a toast is
				// shown.
				if (male.isChecked()) {
					// The choice travels in the query string appended after the hashed part of the
					// URL, not as a body parameter.
					ReleasePost(v, IP.SELECT_CHANGE_HEADER + MD5Utils.md5("fwapp")+"&sex=1");
				} else if (female.isChecked()) {
					ReleasePost(v, IP.SELECT_CHANGE_HEADER + MD5Utils.md5("fwapp")+"&sex=2");
				} else {
					Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.textview_cancel:
				finish();
				break;
		}
	}

	/**
	 * 提交POST请求
	 */
	public void ReleasePost(View v, String url) {
		// When offline, no dialog opens and no request is sent.
		if (internetUtils.getNetConnect()) {
			loadingDialog = new ProgressDialog().reateLoadingDialogs(this, "修改中…");
			loadingDialog.show();
			RequestParams params = new RequestParams();
			params.addBodyParameter("isfile", "F");
			params.addBodyParameter("loginName", SharedPreferencesUtil.getString(this, "loginName"));
			params.addBodyParameter("userPushToken", SharedPreferencesUtil.getString(this, "pushToken"));
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configResponseTextCharset("utf-8");
			//开始上传
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					loadingDialog.cancel();
					LogUtils.i("修改性别的结果集：" + responseInfo.result);
					resultUtils = JsonUtils.getLoginJSON(SexDialog.this, resultUtils, responseInfo.result, "PersondataActivity");
					// Only code 10000 returns a result; otherwise the dialog stays open with the
					// choice unchanged.
					if (resultUtils.getResult() == 10000) {
						Intent intent=new Intent();
						// The radio state is read when the response arrives, and anything other
						// than male is reported as "2", matching the female value sent in the URL.
						if (male.isChecked()) {
							intent.putExtra("sex","1");
						}else{
							intent.putExtra("sex","2");
						}
						// Result code 7 with the "sex" extra is what the calling activity receives
						// back when this one finishes.
						setResult(7, intent);
						finish();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					// The loading dialog is closed on failure too, so it never outlives the
					// request.
					loadingDialog.cancel();
					Toast.makeText(SexDialog.this, s, Toast.LENGTH_SHORT).show();
				}

			});
		}else {
			Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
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
