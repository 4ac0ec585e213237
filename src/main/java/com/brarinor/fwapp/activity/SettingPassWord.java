/*
 * Lets the user set a new password by typing it twice and posting it to the server. The finish
 * button reads both fields into oldcode and newcode and checks them in order: first field not
 * empty, 6 to 16 characters, second field not empty, both equal. The first check that fails shows
 * a toast. Only when all pass does onClick build the URL and call ReleasePost, which posts the
 * first field with the stored login name and push token and closes the screen when the parsed
 * result code is 10000. The back arrow and the give-up button both just finish the activity.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.SwipeBackActivity;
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
 * 修改密码
 *
 */
public class SettingPassWord extends SwipeBackActivity implements View.OnClickListener {
	private TextView title_bar_leftback,title_bar_centre;
	/**
	 * Despite their names, edittext_oldcode holds the new password and edittext_newcode holds its
	 * repeat; the two are compared, and only the first is sent.
	 */
	private EditText edittext_oldcode,edittext_newcode;
	private Button button_finish,button_give_up;
	private String uri;
	private RestResult resultUtils;
	private InternetUtils internetUtils;
	private Dialog loadingDialog;
	/**
	 * Trimmed contents of the two fields, set on each finish click and read later by ReleasePost,
	 * so ReleasePost relies on onClick having filled them first.
	 */
	private String oldcode,newcode;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpassword);
		initView();
	}

	private void initView() {
		resultUtils=new RestResult();
		internetUtils=new InternetUtils(this);
		title_bar_leftback=(TextView) findViewById(R.id.title_bar_leftback);
		title_bar_centre=(TextView) findViewById(R.id.title_bar_centre);
		title_bar_leftback.setVisibility(View.VISIBLE);
		title_bar_centre.setText("设置密码");
		title_bar_centre.setVisibility(View.VISIBLE);
		title_bar_leftback.setOnClickListener(this);

		edittext_oldcode=(EditText) findViewById(R.id.edittext_oldcode);
		edittext_newcode=(EditText) findViewById(R.id.edittext_newcode);
		button_finish=(Button) findViewById(R.id.button_finish);
		button_give_up=(Button) findViewById(R.id.button_give_up);
		button_finish.setOnClickListener(this);
		button_give_up.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_leftback:
				finish();
				break;
			case R.id.button_finish:
				// Trimming means leading and trailing spaces are neither counted nor sent; for
				// example "  abc123  " becomes "abc123", six characters, which passes the length
				// check.
				oldcode=edittext_oldcode.getText().toString().trim();
				newcode=edittext_newcode.getText().toString().trim();
				if (TextUtils.isEmpty(oldcode)){
					Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
				}else{
					// Length is counted in chars after trimming: 5 is rejected, 6 and 16 pass, 17
					// is rejected.
					if (oldcode.length()<6||oldcode.length()>16){
						Toast.makeText(this,"请输入6到16位的密码",Toast.LENGTH_SHORT).show();
					}else{
						if (TextUtils.isEmpty(newcode)){
							Toast.makeText(this,"验证密码不能为空",Toast.LENGTH_SHORT).show();
						}else{
							if (!oldcode.equals(newcode)){
								Toast.makeText(this,"密码不一致，请重新输入",Toast.LENGTH_SHORT).show();
							}else{
								// Repeats every earlier condition, so the request goes out only
								// when all checks in the nested branches above have held.
								if (!TextUtils.isEmpty(oldcode)&&oldcode.length()>=6&&oldcode.length()<=16&&oldcode.equals(newcode)){
									// The request URL is the IP.SELECT_CHANGE_HEADER prefix
									// followed by the MD5 hash of a fixed string, the same form
									// the sex and signature screens use.
									uri= IP.SELECT_CHANGE_HEADER+ MD5Utils.md5("fwapp");
									ReleasePost(v,uri);
								}
							}
						}
					}
				}
				break;
			case R.id.button_give_up:
				finish();
				break;
		}
	}

	/**
	 * 提交POST请求
	 */
	public void ReleasePost(View v, String url) {
		// Without a connection no dialog is shown and nothing is sent; a long toast asks the user
		// to check the network instead.
		if(internetUtils.getNetConnect()){
			// Kept in a field so the callbacks, which run after this method has returned, can
			// close it.
			loadingDialog =new ProgressDialog().reateLoadingDialogs(this,"设置中…");
			loadingDialog.show();
			RequestParams params=new RequestParams();
			// The password goes as the passWord body parameter, next to the login name and push
			// token read from SharedPreferences.
			params.addBodyParameter("isfile", "F");
			params.addBodyParameter("passWord", oldcode);
			params.addBodyParameter("loginName",SharedPreferencesUtil.getString(this,"loginName"));
			params.addBodyParameter("userPushToken",SharedPreferencesUtil.getString(this,"pushToken"));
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
					// The dialog is closed first on success and on failure alike, so it never
					// stays up once the request has ended.
					loadingDialog.cancel();
					LogUtils.i("修改性别的结果集："+responseInfo.result);
					// JsonUtils.getLoginJSON parses the response body into resultUtils, and the
					// result code left there decides whether the screen closes.
					resultUtils=JsonUtils.getLoginJSON(SettingPassWord.this,resultUtils,responseInfo.result,"PersondataActivity");
					// Only code 10000 closes the screen; any other code leaves the user on the
					// form with both fields unchanged.
					if(resultUtils.getResult()==10000){
						finish();
					}
				}
				@Override
				public void onFailure(HttpException e, String s) {
					loadingDialog.cancel();
					// The failure message string from the HTTP library is shown to the user as it
					// is.
					Toast.makeText(SettingPassWord.this, s, Toast.LENGTH_SHORT).show();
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
