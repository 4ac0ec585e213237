/*
 * Lets the user enter a phone number, request an SMS code for it, and then submit the number with
 * that code to bind it to the logged-in account. onClick re-reads both input fields on every tap,
 * validates them, and then takes one of two paths. For the code request it builds uri, sets tag to
 * "3" and calls RequestNetwork. For the final submit it calls ReleasePost. After a successful
 * bind, the "where" extra from the launching intent decides whether the screen broadcasts a
 * refresh, notifies a third-party-login flow, or returns result code 10. TimeCount locks the code
 * button for 60 seconds after each code is sent.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.utils.AppUtils;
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
import com.lidroid.xutils.util.LogUtils;

public class BindPhone extends SwipeBackActivity implements View.OnClickListener {
    private ImageView ImageView;
    private String uri;

    private String mobile;
    private String captcha;
    private InternetUtils internetUtils;

    private Gson gson;
    private RestResult resultUtils;
    /**
     * Selects which response handling RequestNetwork runs; only "3" (the SMS code request) is set
     * here, and RequestNetwork's dialog and result parsing are gated on it.
     */
    private String tag = "";//标记
    private Dialog loadingDialog;
    private LinearLayout giveup_next;

    private Button button_captcha;
    private Button button_giveup;
    private EditText edittext_phone;
    private EditText edittext_notes;
    private Button textview_next;
    private Button textview_changephone;
    private TimeCount time;
    private TextView imageview_back;
    /**
     * Holds the "where" extra of the launching intent; ReleasePost compares it with
     * "WalletFragment" and "third_party_login" to choose what happens after a successful bind.
     */
    private String where = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);

        where = getIntent().getStringExtra("where");
        // Runs after setContentView, so the findViewById lookups in initView resolve against
        // activity_bindphone.
        initView();
    }

    private void initView() {
        gson = new Gson();
        internetUtils = new InternetUtils(BindPhone.this);
        resultUtils = new RestResult();

        giveup_next = (LinearLayout) findViewById(R.id.giveup_next);
        // The submit button is looked up by the id textview_forget_password, and onClick
        // dispatches the bind request on that same id.
        textview_changephone = (Button) findViewById(R.id.textview_forget_password);
        imageview_back = (TextView) findViewById(R.id.imageview_back1);
        edittext_phone = (EditText) findViewById(R.id.edittext_phone);
        edittext_notes = (EditText) findViewById(R.id.edittext_notes);
        button_captcha = (Button) findViewById(R.id.button_captcha);
        button_giveup = (Button) findViewById(R.id.button_giveup);
        textview_next = (Button) findViewById(R.id.textview_next);

        // All five widgets share this activity as listener; onClick tells them apart by view id.
        button_giveup.setOnClickListener(this);
        textview_next.setOnClickListener(this);
        button_captcha.setOnClickListener(this);
        textview_changephone.setOnClickListener(this);
        imageview_back.setOnClickListener(this);
    }

    /**
     * 请求网络页面
     */
    private void RequestNetwork() {
        //1.先进行判断是否有网络
        if (!internetUtils.getNetConnect()) {
            // Returns before any dialog or request is created when there is no connectivity.
            Toast.makeText(BindPhone.this, "请检查网络！", Toast.LENGTH_LONG).show();
            return;
        } else {
            //2.判断并且显示dialog
            if (tag.equals("3")) {
                // The loading dialog is only created for the SMS code request; both callbacks
                // below dismiss the loadingDialog field.
                loadingDialog = new ProgressDialog().reateLoadingDialogs(BindPhone.this, "正在发送中…");
                loadingDialog.show();
            }
            //3.再请求网络
            HttpUtils httpUtils = new HttpUtils();
            // Asynchronous GET to the uri field, which the caller must set before calling; the
            // callbacks run later on the UI thread.
            httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    //请求失败的提示
                    if (tag.equals("3")) {
                        //短信发送失败
                        Toast.makeText(BindPhone.this, "短信发送失败", Toast.LENGTH_SHORT).show();
                    }
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    // Dismissed first so the dialog closes whatever the parse result is.
                    loadingDialog.dismiss();
                    String result = arg0.result;
                    //验证发送
                    if (tag.equals("3")) {
                        //解析json
                        resultUtils = JsonUtils.getMsgJSON(BindPhone.this, resultUtils, result);
                        // Only result code 10000 starts the countdown; any other code shows the
                        // server's msg as a toast.
                        if (resultUtils.getResult() == 10000) {
                            // 60000 ms in total with a 1000 ms interval gives roughly one onTick
                            // per second for a minute; a new timer is made for each successful
                            // send.
                            time = new TimeCount(60000, 1000);
                            time.start();
                            Toast.makeText(BindPhone.this, "验证码已发送，请稍后", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BindPhone.this, resultUtils.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }

            });
        }

    }

    @Override
    public void onClick(View v) {
        // Both fields are read fresh on every click, so the validation and ReleasePost always use
        // the current text.
        mobile = edittext_phone.getText().toString();//账号
        captcha = edittext_notes.getText().toString();//验证码
        switch (v.getId()) {
            case R.id.button_captcha:
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(BindPhone.this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isMobileNum(mobile)) {
                    Toast.makeText(BindPhone.this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                } else if (AppUtils.isMobileNum(mobile)) {
                    // The number is appended to the query string as typed; tag must be set before
                    // RequestNetwork because that method reads it.
                    uri = IP.SELECT_SMS + MD5Utils.md5("fwapp") + "&mobile="
                            + mobile + "&type=" + "UPDATE_PHONE";
                    tag = "3";
                    RequestNetwork();

                }
                break;
            case R.id.textview_forget_password:
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(BindPhone.this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isMobileNum(mobile)) {
                    Toast.makeText(BindPhone.this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                } else if (captcha == null || captcha.equals("")) {
                    Toast.makeText(BindPhone.this, " 验证不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // After the preceding else-if chain, this condition always holds here.
                    if (AppUtils.isMobileNum(mobile) && !TextUtils.isEmpty(captcha)) {
                        // Posts to IP.SELECT_CHANGE_HEADER with the MD5 of "fwapp" appended.
                        ReleasePost(v, IP.SELECT_CHANGE_HEADER + MD5Utils.md5("fwapp"));

                    }
                }
                break;

            case R.id.button_giveup://点击退出
                finish();
                break;
            case R.id.imageview_back1://点击返回
                // getCurrentFocus returns null when no view has focus; the check guards the
                // getWindowToken call before the keyboard is hidden.
                if (getCurrentFocus() != null) {
                    //隐藏键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;


        }

    }

    /**
     * 实现修改手机号
     */
    public void ReleasePost(View v, String url) {
        // When offline no dialog is created, so the callbacks below never run.
        if (!internetUtils.getNetConnect()) {
            Toast.makeText(BindPhone.this, "请检查网络！", Toast.LENGTH_LONG).show();
        } else {
            //创建一个请求对象
            RequestParams requestParams = new RequestParams();
            // Form body fields: loginName comes from shared preferences, userPushToken from
            // AppUtils, and phone and captcha from the fields read in onClick.
            requestParams.addBodyParameter("isfile", "F");
            requestParams.addBodyParameter("loginName", SharedPreferencesUtil.getString(BindPhone.this, "loginName"));
            requestParams.addBodyParameter("phone", mobile);
            requestParams.addBodyParameter("userPushToken", AppUtils.getJpushID(BindPhone.this));
            requestParams.addBodyParameter("captcha", captcha);

            HttpUtils http = new HttpUtils();
            loadingDialog = new ProgressDialog().reateLoadingDialogs(BindPhone.this, "绑定中…");
            loadingDialog.show();
            // The response text is decoded as UTF-8.
            http.configResponseTextCharset("utf-8");
            http.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
                @Override
                public void onLoading(long total, long current,
                                      boolean isUploading) {

                }

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    //取消请求的对话框
                    loadingDialog.dismiss();
                    LogUtils.i("绑定手机号的结果集：" + responseInfo.result);
                    //解析结果集
                    resultUtils = JsonUtils.getLoginJSON(BindPhone.this, resultUtils,
                            responseInfo.result, "PersondataActivity");
                    if (resultUtils.getResult() == 10000) {
                        // where decides the exit path; "WalletFragment" and "third_party_login"
                        // get special handling, and any other value returns a result to the
                        // caller.
                        if (where.equals("WalletFragment")) {
                            // MyApplication.jump_tag decides between simply closing and continuing
                            // to PswActivity with where set to "undone".
                            if (MyApplication.jump_tag.equals("绑定手机号")) {
                                finish();
                                Toast.makeText(BindPhone.this, "手机绑定成功", Toast.LENGTH_SHORT).show();
                            } else {
                                //跳转到设置密码页面
                                Intent intent = new Intent(BindPhone.this, PswActivity.class);
                                intent.putExtra("where", "undone");
                                startActivity(intent);
                                finish();
                            }
                            //绑定成功之后，发送广播，刷新界面
                            Intent intent1 = new Intent("refresh");
                            intent1.putExtra("action", "refresh");
                            sendBroadcast(intent1);
                        } else if (where.equals("third_party_login")) {
                            finish();
                            // Receivers of this action get the message and the newly bound phone;
                            // a second broadcast with action "WebViewActivity" follows.
                            Intent intent1 = new Intent("com.brarinor.fwapp.third_party_login");
                            intent1.putExtra("msg", "手机绑定成功");
                            intent1.putExtra("phone", mobile);
                            sendBroadcast(intent1);

                            sendBroadcast(new Intent("WebViewActivity"));
                        } else {
                            //返回结果给上一个页面
                            Intent intent = new Intent(BindPhone.this, SettingPassWord.class);
                            // Result code 10 is delivered to the caller's onActivityResult when
                            // this activity finishes.
                            setResult(10, intent);
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    loadingDialog.dismiss();
                    // Shows the failure text supplied by the HTTP library.
                    Toast.makeText(BindPhone.this, s, Toast.LENGTH_SHORT).show();

                }
            });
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

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and makes the button clickable again, so another code can be
            // requested.
            button_captcha.setText("重新获取");
            button_captcha.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates, e.g. 59400 ms left shows 59s.
            button_captcha.setText("重新获取" + "(" + millisUntilFinished / 1000 + "s)");
            // Kept non-clickable on every tick, so repeated code requests are blocked during the
            // countdown.
            button_captcha.setClickable(false);
        }
    }
}
