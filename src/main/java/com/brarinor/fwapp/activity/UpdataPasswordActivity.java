/*
 * Lets a signed-in user change their password. onClick reads the old, new and confirmation fields
 * and validates them, and RequestNetwork then posts the old and new passwords to the server. The
 * click handler stores the inputs and the request URL in fields that RequestNetwork reads, so it
 * must run first. A loading dialog is shown while the request runs and is cancelled in both
 * callbacks. On a success code the activity returns result code 10 with a message extra to its
 * caller and finishes; otherwise the server's message is shown as a toast.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class UpdataPasswordActivity extends SwipeBackActivity implements View.OnClickListener{
		private InternetUtils internetUtils;
		private ImageView imageView_back;
		private Button textview_forget_password;
		private EditText edittext_old_password,edittext_newpassword,edittext_ConfirmPassword;
		private Gson gson;
		private TextView textview_login;
		private RestResult resultUtils;
		/**
		 * Set on each confirm click and read later by RequestNetwork, so they always hold the
		 * values from the latest click.
		 */
		private String uri,tag=null,oldpassword,newpassword,confirmPassword;
		private Dialog loadingDialog;
		private ImageView ImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword);
		initView();
	}
	private void initView() {
		internetUtils=new InternetUtils(this);
		gson=new Gson();
		resultUtils=new RestResult();
		textview_login=(TextView)findViewById(R.id.textview_login);
		textview_forget_password=(Button)findViewById(R.id.textview_forget_password);
		imageView_back=(ImageView)findViewById(R.id.imageView_back);
		// The old password is read from the view with id edittext_phone, and the confirmation from
		// the view with id edittext_note.
		edittext_old_password=(EditText)findViewById(R.id.edittext_phone);
		edittext_ConfirmPassword=(EditText)findViewById(R.id.edittext_note);
		edittext_newpassword=(EditText)findViewById(R.id.edittext_newpassword);
		textview_forget_password.setOnClickListener(this);
		imageView_back.setOnClickListener(this);
	}
	
	/**
	 * Sends the request only when InternetUtils reports a connection; otherwise only the network
	 * toast appears and no dialog is created.
	 */
	private void RequestNetwork() {
		if (internetUtils.getNetConnect()) {
			loadingDialog = new ProgressDialog().reateLoadingDialog(this);
			loadingDialog.show();
			HttpUtils httpUtils = new HttpUtils();
			// 新旧密码放在请求体中提交
			RequestParams params = new RequestParams();
			params.addBodyParameter("passWord", oldpassword);
			params.addBodyParameter("newPassWord", newpassword);
			httpUtils.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(UpdataPasswordActivity.this,"加载失败",Toast.LENGTH_SHORT).show();
					loadingDialog.cancel();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					loadingDialog.cancel();
					String result = responseInfo.result;
					resultUtils=JsonUtils.getMsgJSON(UpdataPasswordActivity.this, resultUtils, result);
					// Any result code other than 10000 is treated as a failure and shows the
					// message parsed from the same response.
					if (resultUtils.getResult()!= 10000) {
						Toast.makeText(UpdataPasswordActivity.this, resultUtils.getMsg(), Toast.LENGTH_SHORT).show();
					} else {
						JsonUtils.getLogoutJSON(UpdataPasswordActivity.this, resultUtils, result,"");
						Intent intent=new Intent();
						intent.putExtra("result", "修改密码成功");
						// The caller receives code 10, with the text under the "result" extra.
						setResult(10, intent);
						finish();	
					}
					
				}
			});
		}else{
			Toast.makeText(UpdataPasswordActivity.this,"请检查网络！" , 1).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
  			// The keyboard is hidden only when some view has focus, because getCurrentFocus()
  			// returns null otherwise and its window token could not be read.
  			if (this.getCurrentFocus() != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}	
			finish();
			break;
		case R.id.textview_forget_password:
			 // Only the new and confirmation passwords are trimmed, so spaces around the old
			 // password are sent as typed.
			 oldpassword=edittext_old_password.getText().toString();
			 confirmPassword=edittext_ConfirmPassword.getText().toString().trim();
			 newpassword=edittext_newpassword.getText().toString().trim();
			// The URL is the base constant, then the MD5 of "fwapp", then the stored loginName,
			// URL-encoded so characters such as spaces or & do not break the query.
			uri=IP.SELECT_UPDATAPASSWORD+MD5Utils.md5("fwapp")+ "&loginName="
					+Uri.encode(SharedPreferencesUtil.getString(this,"loginName"));
			// Checks run in order and only the first failure is shown. For example, a new password
			// "abc" passes the empty checks but is shorter than 6, so it shows the length toast. A
			// valid new password equal to the old one shows the repeat toast instead.
			if (TextUtils.isEmpty(oldpassword)) {
					Toast.makeText(UpdataPasswordActivity.this,"原密码不能为空",Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(newpassword)) {
					Toast.makeText(UpdataPasswordActivity.this,"新密码不能为空",Toast.LENGTH_SHORT).show();
			}else if(newpassword.length()<6||newpassword.length()>16){
				Toast.makeText(UpdataPasswordActivity.this,"请输入6到16位的新密码",Toast.LENGTH_SHORT).show();
			}else if (oldpassword.equals(newpassword)) {
				Toast.makeText(UpdataPasswordActivity.this,"旧密码和新密码不能重复",Toast.LENGTH_SHORT).show();
			}else if(!confirmPassword.equals(newpassword)){
					Toast.makeText(UpdataPasswordActivity.this,"密码不匹配，请重新输入",Toast.LENGTH_SHORT).show();
			}else{
				if (!TextUtils.isEmpty(oldpassword)&&newpassword.length()>=6&&newpassword.length()<=16 
						&&newpassword.equals(confirmPassword)&&!oldpassword.equals(newpassword)) {
					RequestNetwork();
				}
			}
			break;
		default:
			break;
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
