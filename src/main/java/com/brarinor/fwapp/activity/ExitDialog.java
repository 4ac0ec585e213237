/*
 * A bottom-anchored dialog-style Activity that confirms logout. Cancel plays the slide-out
 * animation and finishes. Exit checks connectivity, then sends a GET logout request built from the
 * stored user value and the push ID. On an HTTP success it parses the reply, returns result code 5
 * with an "exit" extra to the caller and broadcasts a "refresh" intent with action "logout" before
 * finishing. An HTTP failure only shows a toast and leaves the dialog open.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ExitDialog extends Activity implements OnClickListener{
	private TextView textview_exit;
	private TextView textview_cancel;
	private Animation animation1;
	private Animation animation2;
	private LinearLayout linearLayout;
	private Dialog loadingDialog;
	private RestResult rest;
	private String uri;
	private Gson gson;
	private InternetUtils internetUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_exit);
		initView();
	}
	private void initView() {
		rest = new RestResult();
		internetUtils=new InternetUtils(ExitDialog.this);
		gson=new Gson();
		textview_exit=(TextView) findViewById(R.id.textview_exit);
		textview_cancel=(TextView) findViewById(R.id.textview_cancel);
		linearLayout=(LinearLayout) findViewById(R.id.linearLayout);
		textview_exit.setOnClickListener(this);
		textview_cancel.setOnClickListener(this);
		// Anchors the window to the bottom edge so phone_in can slide the panel in from there.
		getWindow().setGravity(Gravity.BOTTOM);
		animation1=AnimationUtils.loadAnimation(this, R.anim.phone_in);
		animation2=AnimationUtils.loadAnimation(this, R.anim.phone_out);
		linearLayout.startAnimation(animation1);
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// The dialog stays open while the request runs; it closes only in onSuccess.
		case R.id.textview_exit:
			RequestNetwork();
			break;
		case R.id.textview_cancel:
			linearLayout.startAnimation(animation2);
			// No result is set on this path, so the caller gets RESULT_CANCELED.
			finish();
			break;
		}
	}
	private void RequestNetwork() {
		// Without a connection no request is sent and only a toast is shown.
		if (internetUtils.getNetConnect()) {
			// The user value is read under the key "userEncrype" and sent as userEncrypt, with the
			// md5 of "fwapp" appended directly after IP.SELECT_LOGOUT.
			uri = IP.SELECT_LOGOUT+MD5Utils.md5("fwapp")+"&userEncrypt="+SharedPreferencesUtil.getString(this, "userEncrype")+"&userPushToken="+AppUtils.getJpushID(this);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, uri,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(ExitDialog.this, "注销失败", Toast.LENGTH_SHORT).show();
							
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// Nothing below depends on what getLogoutJSON finds, so any HTTP
							// success leads to the result, the broadcast and finish.
							JsonUtils.getLogoutJSON(ExitDialog.this,
									rest, arg0.result,"");
							//通知动态信息到“我”,进行初始化
							Intent i = new Intent();
							i.putExtra("exit", "exit");
							// Result code 5 with "exit" tells the launching screen to reset its
							// user state.
							setResult(5, i);
							//通知刷新页面用户信息
							Intent intent=new Intent("refresh");
							intent.putExtra("action", "logout");
							// Any receiver registered for the "refresh" action is told a logout
							// happened.
							sendBroadcast(intent);
							finish();
							linearLayout.startAnimation(animation2);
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
