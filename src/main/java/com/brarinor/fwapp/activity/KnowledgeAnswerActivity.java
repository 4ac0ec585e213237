/*
 * Loads one building-knowledge answer by the "id" intent extra and fills the question, category,
 * author, date and answer views. Startup queues handler message 0 (network up and id present) or
 * 2, which the handler turns into a show(...) state string. onCreateSuccessed inflates the
 * content, injects its views and immediately calls getKnowledgeAnswer. That method issues a GET,
 * parses the JSON, stores the detail in knowledgeAnswerInfoDetail and posts LoadData_Sucess so the
 * handler runs InitData. InitData therefore depends on that field having been set first.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.bean.KnowledgeAnswerInfo;
import com.brarinor.fwapp.utils.HtmlUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * 楼盘通识内页
 * 
 * 
 */
public class KnowledgeAnswerActivity extends BaseActivity1 {

	private View view;

	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;
	
	private InternetUtils internetUtils;
	private HttpUtils httpUtils;
	private Gson gson;
	private Dialog loadingDialog;
	private KnowledgeAnswerActivity me;

	private long id;
	
	@ViewInject(R.id.tv_question)
	private TextView tv_question;
	@ViewInject(R.id.tv_KnowledgeName)
	private TextView tv_KnowledgeName;
	@ViewInject(R.id.tv_create)
	private TextView tv_create;
	@ViewInject(R.id.tv_createDate)
	private TextView tv_createDate;
	@ViewInject(R.id.tv_answer)
	private TextView tv_answer;

	private String userPushToken;
	private String userEncrypt;
	
	private KnowledgeAnswerInfo.KnowledgeAnswerInfoDetail knowledgeAnswerInfoDetail;
	
	private final int LoadData_Sucess = 4;
	
	/**
	 * Keeps a reference to the activity for use as a context from callbacks and helpers.
	 */
	public KnowledgeAnswerActivity() {
		me = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		internetUtils = new InternetUtils(this);
		httpUtils = new HttpUtils();
		gson = new Gson();
		// -1 is the default when no "id" extra was supplied and is treated as "no item" just
		// below.
		id = getIntent().getLongExtra("id", -1);
		// These messages are only queued here; the main thread handles them after onCreate
		// returns, by which time super.onCreate has run.
		if (internetUtils.getNetConnect() && id != -1) {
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
		view = View.inflate(this, R.layout.activity_knowledge_answer, null);
		ViewUtils.inject(this, view);

		getKnowledgeAnswer();
		return view;
	}

	private void getKnowledgeAnswer() {
		if (!internetUtils.getNetConnect()) {
			Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
		} else {
			// The loading dialog is created once and reused on later calls; both callbacks dismiss
			// it.
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog().reateLoadingDialogs(this,
						"正在加载…");
			}
			loadingDialog.show();

			// The request token is the MD5 of the fixed string "fwapp", so it is the same on every
			// call.
			String token = MD5Utils.md5("fwapp");
			String url = IP.getKnowledgeAnswer + token + "&id=" + id;
			
			LogUtils.d("获取楼盘通识答案内页接口===" + url);

			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							loadingDialog.dismiss();
							Toast.makeText(KnowledgeAnswerActivity.this, "请求数据失败！",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							loadingDialog.dismiss();
							String result = arg0.result;
							// This is a plain text check with "> 0", not ">= 0". A JSON body such
							// as {"result":...} puts the key at index 2 and passes, while a body
							// without the word falls to the "no data" toast.
							if (result.indexOf("result") > 0) {
								try {
									JSONObject jsonObject = (JSONObject) new JSONTokener(
											result).nextValue();

									// getInt throws JSONException if "result" is missing or not a
									// number; the catch below only prints the stack trace, so the
									// user sees nothing.
									int res = jsonObject.getInt("result");
									// Only a result of 10000 leads to Gson mapping the whole body
									// onto KnowledgeAnswerInfo; any other code shows the server's
									// "msg" text instead.
									if (res == 10000) {
										KnowledgeAnswerInfo knowledgeAnswerInfo = gson
												.fromJson(result,
														KnowledgeAnswerInfo.class);
										
										if(knowledgeAnswerInfo.data != null){
											knowledgeAnswerInfoDetail = knowledgeAnswerInfo.data;
											// The detail is stored before the message is posted,
											// so InitData reads the new value when the handler
											// runs it.
											handler.sendEmptyMessage(LoadData_Sucess);
										}else {
											// A successful response with null data switches the
											// page to the "null" state and also shows a toast.
											handler.sendEmptyMessage(10);
											Toast.makeText(KnowledgeAnswerActivity.this, "暂时无数据！",
													Toast.LENGTH_SHORT).show();
										}
										
									} else {
										Toast.makeText(KnowledgeAnswerActivity.this,
												jsonObject.getString("msg"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(KnowledgeAnswerActivity.this,
										"未请求到数据！", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void InitData(){
		// Callers must have set knowledgeAnswerInfoDetail first; its only caller is the
		// LoadData_Sucess case, which is posted only after that assignment.
		tv_question.setText(knowledgeAnswerInfoDetail.question);
		tv_KnowledgeName.setText(knowledgeAnswerInfoDetail.houseKnowledgeButtonName);
		// Shows the city and author joined by "-", for example "CityA-UserB".
		tv_create.setText(knowledgeAnswerInfoDetail.cityName + "-" + knowledgeAnswerInfoDetail.createUserName);
		tv_createDate.setText("发布于" + knowledgeAnswerInfoDetail.createDateStr);
		
		// The answer text is handed to HtmlUtils.GetPicMatchHtml together with the target view,
		// not set directly.
		HtmlUtils.GetPicMatchHtml(me, tv_answer, knowledgeAnswerInfoDetail.answer);
	}
	
	/**
	 * Maps message codes to page states: 2 error, 1 empty, 3 loading, 10 null, 0 success. Code 4
	 * renders the loaded data.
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
			case LoadData_Sucess:
				InitData();
				break;

			}
		};
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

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
