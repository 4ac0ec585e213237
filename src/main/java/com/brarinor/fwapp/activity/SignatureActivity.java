/*
 * Edits the user's personal signature and counts down the characters left against a limit of 20.
 * onTextChanged recomputes the remaining count from the field length and rewrites the label as
 * HTML, with the number in red. Save rejects empty trimmed text; otherwise ReleasePost posts the
 * text as "review" with the login name and push ID. On result code 10000 it returns the text to
 * the caller with result code 11 and closes. The back text view closes without a result.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 修改个性签名
 */
public class SignatureActivity extends SwipeBackActivity implements View.OnClickListener,TextWatcher {
	private EditText editText_signature;
	private Button button_save;
	private String signature;
	private String uri;
	private RestResult resultUtils;
	private Gson gson;
	private InternetUtils internetUtils;
	private Dialog loadingDialog;
	/**
	 * Remaining-character count; it starts at the limit of 20 and onTextChanged overwrites it on
	 * every edit.
	 */
	private int count=20;
	private TextView textView_number,textview_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature);
		initView();
	}

	private void initView() {
		gson = new Gson();
		resultUtils = new RestResult();
		internetUtils=new InternetUtils(this);
		editText_signature=(EditText) findViewById(R.id.editText_signature);
		textView_number=(TextView) findViewById(R.id.textView_number);
		textview_back=(TextView) findViewById(R.id.textview_back);
		editText_signature.addTextChangedListener(this);

		button_save=(Button) findViewById(R.id.button_save);
		button_save.setOnClickListener(this);
		textview_back.setOnClickListener(this);

		// The first label shows the full allowance of 20, since nothing has been typed yet.
		textView_number.setText(Html.fromHtml("最多可输入<font color=\"red\">"+count+"</font>个中文字"));

	}

	public void onClick(View v) {
		// Read on every click, back included, so signature always holds the latest trimmed text by
		// the time ReleasePost runs.
		signature=editText_signature.getText().toString().trim();
		switch (v.getId()) {
			case R.id.button_save:
				// Because the text is trimmed first, a signature of only spaces counts as empty
				// and is rejected.
				if(signature==null||signature.equals("")){
					Toast.makeText(this,"请输入您的个性签名…",Toast.LENGTH_SHORT).show();
				}else{
					uri= IP.SELECT_CHANGE_HEADER+ MD5Utils.md5("fwapp");
					ReleasePost(v,uri);
				}
				break;
			case R.id.textview_back:
				finish();
				break;
		}
	}

	/**
	 * 提交POST请求
	 */
	public void ReleasePost(View v, String url) {
		// Logs the URL, login name and push ID before the connectivity check, so this line runs
		// even when offline.
		LogUtils.i("个性："+url+"SSS::"+SharedPreferencesUtil.getString(this, "loginName")+"::::"+ AppUtils.getJpushID(this));
		if(internetUtils.getNetConnect()){
			loadingDialog =new ProgressDialog().reateLoadingDialogs(this,"修改中…");
			loadingDialog.show();
			RequestParams params=new RequestParams();
			params.addBodyParameter("isfile", "F");
			params.addBodyParameter("review", signature);
			params.addBodyParameter("loginName",SharedPreferencesUtil.getString(this, "loginName"));
			// Here the push token comes from AppUtils.getJpushID rather than from
			// SharedPreferences as on the other profile screens.
			params.addBodyParameter("userPushToken", AppUtils.getJpushID(this));
			HttpUtils httpUtils=new HttpUtils();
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
					LogUtils.i("修改性别的结果集："+responseInfo.result);
					resultUtils=JsonUtils.getLoginJSON(SignatureActivity.this,resultUtils,responseInfo.result,"PersondataActivity");
					if(resultUtils.getResult()==10000){
						Intent intent=new Intent();
						// The trimmed text that was sent is handed back under "signature" with
						// result code 11, so the caller can show it without fetching it again.
						intent.putExtra("signature",signature);
						setResult(11,intent);
						finish();
					}
				}
				@Override
				public void onFailure(HttpException e, String s) {
					loadingDialog.cancel();
					Toast.makeText(SignatureActivity.this, s, Toast.LENGTH_SHORT).show();
				}

			});
		}else {
			Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int changed) {
		// Example: 5 characters typed gives 15, shown as can still enter 15; an empty field gives
		// 20 and brings back the first label.
		count=20-editText_signature.length();
		// With more than 20 characters count turns negative, neither branch runs, and the label
		// keeps its previous text.
		if(count>=0&&count<20){
			textView_number.setText(Html.fromHtml("还可以输入<font color=\"red\">"+count+"</font>个中文字"));
		}else if(count==20){
			textView_number.setText(Html.fromHtml("最多可输入<font color=\"red\">"+count+"</font>个中文字"));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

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
