/*
 * Dialog-styled activity, anchored to the bottom of the screen, for editing the user's nickname.
 * initView fills the field with the stored realName and places the cursor at its end. Confirm
 * trims the text and posts it, with the stored loginName and pushToken, through ReleasePost. When
 * the server answers 10000, the activity returns the nickname to its caller under result code 8
 * and closes. Cancel just finishes, so the caller gets RESULT_CANCELED.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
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

/*
 * 修改用户昵称 ---对话框
 * */
public class ChangeNicknameDialog extends Activity implements View.OnClickListener{

	private EditText editView_nickname;
	private TextView textview_confirm,textview_cancel;
	private Dialog loadingDialog;
	/**
	 * Passed into JsonUtils.getLoginJSON and replaced by the object it returns.
	 */
	private RestResult resultUtils;
	private Gson gson;
	private InternetUtils internetUtils;
	/**
	 * Set on confirm and read in the success callback, so the value returned to the caller is the
	 * one that was sent.
	 */
	private String nickname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.changenickname);
		initView();
		super.onCreate(savedInstanceState);
	}
	private void initView() {
		gson=new Gson();
		resultUtils=new RestResult();
		internetUtils = new InternetUtils(this);
		editView_nickname=(EditText) findViewById(R.id.editView_nickname);
		textview_confirm=(TextView) findViewById(R.id.textview_confirm);
		textview_cancel=(TextView) findViewById(R.id.textview_cancel);
		textview_confirm.setOnClickListener(this);
		textview_cancel.setOnClickListener(this);
		editView_nickname.setText(SharedPreferencesUtil.getString(ChangeNicknameDialog.this, "realName"));
		editView_nickname.setSelection(editView_nickname.length());
		Window win = this.getWindow();
		win.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_confirm://修改
			nickname=editView_nickname.getText().toString().trim();
			// The nickname update goes to SELECT_CHANGE_HEADER; an empty trimmed text is sent as
			// it is.
			String url_upload = IP.SELECT_CHANGE_HEADER + MD5Utils.md5("fwapp");
			ReleasePost(v, url_upload);
			break;

		case R.id.textview_cancel:
			//关闭修改昵称的Dialog
			ChangeNicknameDialog.this.finish();
			break;
		}
		
	}

	/** 上传用户昵称 **/
	public void ReleasePost(View v, String url) {
		if (internetUtils.getNetConnect()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("isfile", "F");//只修改信息
			params.addBodyParameter("loginName",SharedPreferencesUtil.getString(ChangeNicknameDialog.this, "loginName"));
			params.addBodyParameter("userPushToken",SharedPreferencesUtil.getString(ChangeNicknameDialog.this, "pushToken"));// 登录后返回的userPushToken
			params.addBodyParameter("realName", nickname);
			HttpUtils http = new HttpUtils();
			// The response text is decoded as UTF-8.
			http.configResponseTextCharset("utf-8");
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// The dialog exists only once onLoading has run, which is why it is
					// null-checked here; the library's failure message is shown as a short toast.
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Toast.makeText(ChangeNicknameDialog.this,arg1, 0).show();
				}
				@Override
				public void onSuccess(ResponseInfo<String> result) {
					loadingDialog.dismiss();
					// JsonUtils parses the response into resultUtils; any result other than 10000
					// leaves this dialog open.
					resultUtils = JsonUtils.getLoginJSON(ChangeNicknameDialog.this, resultUtils, result.result, "PersondataActivity");
					if (resultUtils.getResult()==10000) {
						Intent mIntent=new Intent();
						mIntent.putExtra("nickname", nickname);
						// Result code 8 with the extra "nickname" is what the caller receives in
						// onActivityResult.
						ChangeNicknameDialog.this.setResult(8, mIntent);
						loadingDialog.dismiss();
						ChangeNicknameDialog.this.finish();
					}
				}
				@Override
				public void onStart() {
				}
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					// The progress dialog is created once and shown if it is not already showing.
					if (loadingDialog == null) {
						loadingDialog = new ProgressDialog().reateLoadingDialogs(ChangeNicknameDialog.this, "修改中…");// 加载进度动画
					}
					if (!loadingDialog.isShowing()) {
						loadingDialog.show();
					}
				}
			});
		} else {
			// A toast duration of 1 is LENGTH_LONG.
			Toast.makeText(ChangeNicknameDialog.this, "请检查网络！", 1).show();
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
