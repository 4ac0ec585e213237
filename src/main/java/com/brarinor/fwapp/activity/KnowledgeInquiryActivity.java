/*
 * Lets the user type a question about a building-knowledge topic and submit it. onCreate reads the
 * stored user credentials and the "houseKnowledgeId" extra, then queues handler message 0 or 2
 * depending on connectivity. onCreateSuccessed inflates the form and wires the commit button to
 * SaveQuestion. SaveQuestion validates the input, POSTs it with the credentials in the URL and the
 * text in the body, and closes the screen when the server reports success.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity1;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * 买楼通识问答
 * 
 * 
 */
public class KnowledgeInquiryActivity extends BaseActivity1 {

	private View view;

	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;
	@ViewInject(R.id.et_question)
	private EditText et_question;
	@ViewInject(R.id.btn_commit)
	private Button btn_commit;

	private InternetUtils internetUtils;
	private HttpUtils httpUtils;
	private Dialog loadingDialog;
	private KnowledgeInquiryActivity me;

	private long houseKnowledgeId;
	private String userPushToken;
	private String userEncrypt;

	public KnowledgeInquiryActivity() {
		me = this;
		// -1 marks "no topic"; onCreate overwrites it using the same -1 default, so a missing
		// extra keeps -1.
		houseKnowledgeId = -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		internetUtils = new InternetUtils(this);
		httpUtils = new HttpUtils();
		// The preference keys are read exactly as written; if a key was never stored, the
		// resulting value is concatenated into the request URL later.
		userEncrypt = SharedPreferencesUtil.getString(this, "userEncrype");
		userPushToken = SharedPreferencesUtil.getString(this, "pushToken");

		houseKnowledgeId = getIntent().getLongExtra("houseKnowledgeId", -1);
		
		// Unlike the answer screen, the topic id is not checked here, so a missing id still leads
		// to the success state and a request sent with -1.
		if(internetUtils.getNetConnect()){
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(2);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public View SetTitleBar() {
		View view = View.inflate(this, R.layout.title_bar, null);
		ViewUtils.inject(this, view);
		title_bar_centre.setText("买楼通识");
		title_bar_leftback.setVisibility(View.VISIBLE);
		title_bar_leftback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return view;
	}

	@Override
	public View onCreateSuccessed() {
		view = View.inflate(this, R.layout.activity_knowledge_inquiry, null);
		ViewUtils.inject(this, view);
		btn_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SaveQuestion();
			}
		});

		return view;
	}

	/**
	 * Holds the last trimmed input; it starts empty and is overwritten on each submit.
	 */
	private String content = "";
	private void SaveQuestion() {
		// Trimming means input of only spaces counts as empty and triggers the "enter a question
		// first" toast.
		content = et_question.getText().toString().trim();
		if (content.isEmpty()) {
			Toast.makeText(me, "请先输入问题！", Toast.LENGTH_SHORT).show();
		} else if (!internetUtils.getNetConnect()) {
			Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
		} else {
			// The loading dialog is built lazily once and reused across repeated submits.
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog().reateLoadingDialogs(this,
						"正在加载…");
			}
			loadingDialog.show();

			String token = MD5Utils.md5("fwapp");
			// Identity and topic travel in the query string while the question text goes in the
			// POST body below.
			String url = IP.SaveQuestion + token
					+ "&userPushToken=" + userPushToken + "&userEncrypt="
					+ userEncrypt + "&houseKnowledgeId=" + houseKnowledgeId;

			RequestParams params = new RequestParams();
			params.addBodyParameter("content", content);

			// user tokens are left out of the log
			LogUtils.d("联网提交问题接口===" + IP.SaveQuestion + token + "&houseKnowledgeId=" + houseKnowledgeId);
			LogUtils.d("content===" + content);

			httpUtils.send(HttpRequest.HttpMethod.POST, url,
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							loadingDialog.dismiss();
							Toast.makeText(KnowledgeInquiryActivity.this, "请求失败！",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							loadingDialog.dismiss();
							String result = arg0.result;
							// Same text check as on the answer screen: "result" must appear after
							// the first character of the body, or the generic error toast is
							// shown.
							if (result.indexOf("result") > 0) {
								try {
									JSONObject jsonObject = (JSONObject) new JSONTokener(
											result).nextValue();

									int res = jsonObject.getInt("result");
									// Only result 10000 closes the screen after the success toast;
									// other codes keep the form open with the server's "msg".
									if (res == 10000) {
										Toast.makeText(KnowledgeInquiryActivity.this,
												"保存成功！",
												Toast.LENGTH_SHORT).show();
										finish();
									} else {
										Toast.makeText(KnowledgeInquiryActivity.this,
												jsonObject.getString("msg"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									// A malformed body or a missing "result"/"msg" field lands
									// here and is only printed; the dialog was already dismissed
									// above.
									e.printStackTrace();
								}
							} else {
								Toast.makeText(KnowledgeInquiryActivity.this,
										"请求出错", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * Only codes 0 and 2 are sent from this class; each is turned into a show(...) state string.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				show("error");
				break;
			case 1:
				show("empty");
				break;
			case 3:
				show("loading");
				break;
			case 10:
				show("null");
				break;
			case 0:
				show("sucess");
				break;

			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
