/*
 * Sends the text typed into the feedback box to the server as a GET query, with a blocking loading
 * dialog shown while it waits. The click handler builds the full URL and hands it to
 * RequestNetwork, which checks connectivity, sends the request and passes the reply, with the
 * shared RestResult, to JsonUtils.getFeedBackJSON. ViewUtils.inject must run before InitData,
 * because InitData uses the injected title views.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.SwipeBackActivity;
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedBackActivity extends SwipeBackActivity {
	/**
	 * A new dialog is created for each request; it is dismissed in both the success and the
	 * failure callback.
	 */
	private Dialog loadingDialog;

	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;
	@ViewInject(R.id.title_bar_centre2)
	private TextView title_bar_centre2;
	@ViewInject(R.id.editTextText)
	private EditText editTextText;

	@ViewInject(R.id.textView_sent)
	private TextView textView_sent;
	/**
	 * Created once in InitData and passed to JsonUtils.getFeedBackJSON on every successful reply.
	 */
	private RestResult rest;

	private InternetUtils internetUtils;
	private String uri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Must come after setContentView, so the annotated fields can find their views in the
		// inflated layout.
		ViewUtils.inject(this);
		InitData();
	}

	private void InitData() {
		rest = new RestResult();
		internetUtils = new InternetUtils(this);
		title_bar_leftback.setVisibility(View.VISIBLE);
		title_bar_centre2.setVisibility(View.VISIBLE);
		title_bar_centre2.setText("建议反馈");
	}

	@OnClick({ R.id.textView_sent, R.id.title_bar_leftback })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.textView_sent:// 提交
			// Only the content is URL-encoded; the push ID and the stored "userEncrype" value are
			// appended as they are. An empty box is still sent, as "&content=" with no value.
			uri = IP.feedback + MD5Utils.md5("fwapp")
					+ "&userPushToken=" + AppUtils.getJpushID(this)
					+ "&userEncrypt="
					+ SharedPreferencesUtil.getString(this, "userEncrype")
					+ "&content="
					+ encodeParam(editTextText.getText().toString().trim());
			RequestNetwork(uri);
			break;
		case R.id.title_bar_leftback:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Encodes as UTF-8 so that characters such as spaces and ampersands cannot break the query;
	 * for example "a b&c" becomes "a+b%26c". If the encoding is not supported, the raw value is
	 * returned.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private void RequestNetwork(String uri) {
		// When offline, only a toast is shown: no dialog is created and nothing is sent.
		if (internetUtils.getNetConnect()) {
			loadingDialog = new ProgressDialog().reateLoadingDialog(this);
			// Not cancelable, so the user cannot close it while the request is running; only the
			// callbacks dismiss it.
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			// 10000 ms timeout for this request.
			HttpUtils httpUtils = new HttpUtils(10000);
			httpUtils.send(HttpRequest.HttpMethod.GET, uri,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(FeedBackActivity.this, "加载失败",
									Toast.LENGTH_SHORT).show();
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String string = responseInfo.result;
							// The raw reply is logged before it is parsed.
							LogUtils.i("tag意见反馈的结果集:" + string);
							loadingDialog.dismiss();
							JsonUtils.getFeedBackJSON(FeedBackActivity.this,
									rest, string);
						}
					});
		} else {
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
