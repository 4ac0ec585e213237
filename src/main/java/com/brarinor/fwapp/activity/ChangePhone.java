/*
 * Screen for changing the account's phone number, with two network requests. The captcha button
 * checks the typed new number, builds an SMS GET address into the uri field, sets tag to "3" and
 * calls RequestNetwork. The confirm button reads the captcha and new number into fields and calls
 * ReleasePost, which POSTs them with stored login data. When that reply's parsed result is 10000,
 * the screen returns result code 6 and closes. The click handler and the network callbacks share
 * the tag, uri, newphone, captcha and loadingDialog fields, so each click must set them before its
 * request runs.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Intent;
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

/**
 * @ClassName: ChangePhone.java
 * @Description:修改手机号页面
 */
public class ChangePhone extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Checked before both requests; with no connection only a toast is shown and nothing is sent.
     */
    private InternetUtils internetUtils;
    private Gson gson;
    /**
     * Holds the latest parsed reply; it is replaced by whatever JsonUtils returns on each
     * response.
     */
    private RestResult resultUtils;
    private TextView textview_login, imageview_back;
    private Button textview_changephone,button_captcha;
    private EditText edittext_phone, edittext_notes,edittext_newphone;
    /**
     * Filled from the text fields on click; ReleasePost sends newphone and captcha, so the confirm
     * branch sets both before calling it.
     */
    private String mobile, newphone,captcha;
    /**
     * Created either in RequestNetwork when tag is "3" or in ReleasePost's first onLoading, and
     * dismissed in the request callbacks.
     */
    private Dialog loadingDialog;
    private ImageView ImageView;
    /**
     * Picks the branches in RequestNetwork and its callbacks; it stays empty until the captcha
     * button sets it to "3".
     */
    private String tag = "";
    /**
     * Written by the captcha click just before RequestNetwork reads it.
     */
    private String uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and button texts in this layout are replaced in initView.
        setContentView(R.layout.activity_changepassword);
        initView();
    }

    private void initView() {
        gson = new Gson();
        internetUtils = new InternetUtils(this);
        resultUtils = new RestResult();
        textview_login = (TextView) findViewById(R.id.textview_login);
        // This button acts as the confirm button; onClick matches it by the id
        // textview_forget_password.
        textview_changephone = (Button) findViewById(R.id.textview_forget_password);
        imageview_back = (TextView) findViewById(R.id.imageview_back1);
        textview_login.setText("修改手机号");
        textview_changephone.setText("确认");
        edittext_phone = (EditText) findViewById(R.id.edittext_phone);
        // The stored "phone" preference goes through convertPhoneNumberStyle before it is
        // displayed.
        edittext_phone.setText(AppUtils.convertPhoneNumberStyle(SharedPreferencesUtil.getString
                (this, "phone")));
        // Not focusable, so the current number is shown but cannot be typed over.
        edittext_phone.setFocusable(false);
        edittext_notes = (EditText) findViewById(R.id.edittext_notes);
        edittext_newphone = (EditText) findViewById(R.id.edittext_newphone);
        button_captcha=(Button)findViewById(R.id.button_captcha);
        button_captcha.setOnClickListener(this);
        textview_changephone.setOnClickListener(this);
        imageview_back.setOnClickListener(this);
    }

    /**
     * Sends a GET to the uri field. With tag "3" it shows a sending dialog, parses the reply with
     * getMsgJSON and shows a toast either way.
     */
    private void RequestNetwork() {
        if (internetUtils.getNetConnect()) {
            if (tag.equals("3")) {
                loadingDialog = new ProgressDialog().reateLoadingDialogs(this, "正在发送中…");
                loadingDialog.show();
            }
            new HttpUtils().send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    if (tag.equals("3")) {
                        Toast.makeText(ChangePhone.this, "短信发送失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    loadingDialog.dismiss();
                    String result = arg0.result;
                    if (tag.equals("3")) {
                        resultUtils = JsonUtils.getMsgJSON(ChangePhone.this, resultUtils, result);
                        // A result of 10000 shows a fixed confirmation; any other value shows the
                        // server's own message.
                        if (resultUtils.getResult() == 10000) {
                            Toast.makeText(ChangePhone.this, "验证码已发送，请稍后", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(ChangePhone.this, resultUtils.getMsg(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imageview_back1:
                // Hides the keyboard only when some view has focus, because the window token comes
                // from that focused view.
                if (getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow
                            (getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;
            case R.id.button_captcha:
                newphone=edittext_newphone.getText().toString();
                // For example, with newphone "13800000000" this gives SELECT_SMS + md5("fwapp") +
                // "&mobile=13800000000&type=UPDATE_PHONE". It is built before validation but is
                // sent only after the checks below pass.
                uri = IP.SELECT_SMS + MD5Utils.md5("fwapp") + "&mobile=" +newphone +"&type=UPDATE_PHONE";
                // An empty number and a number rejected by isMobileNum each show a toast and
                // return before any request.
                if(TextUtils.isEmpty(newphone)){
                    Toast.makeText(this,"新手机号码不能为空",Toast.LENGTH_SHORT).show();
                    return ;
                }else if(!AppUtils.isMobileNum(newphone)){
                    Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                    return ;
                }else if(AppUtils.isMobileNum(newphone)){
                    tag = "3";
                    RequestNetwork();
                }


                break;
            case R.id.textview_forget_password:
                // mobile is read from the display field but is not sent; the request uses newphone
                // and captcha.
                mobile = edittext_phone.getText().toString();
                captcha = edittext_notes.getText().toString();
                newphone = edittext_newphone.getText().toString();
                // An empty captcha stops here with a toast.
                if (captcha == null || captcha.equals("")) {
                    Toast.makeText(this, " 验证不能为空", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isMobileNum(newphone) || TextUtils.isEmpty(captcha)) {
                } else {
                    // The target is SELECT_CHANGE_HEADER followed by the MD5 hash of a fixed
                    // string, the same suffix used for the SMS address.
                    String url = IP.SELECT_CHANGE_HEADER + MD5Utils.md5("fwapp");
                    ReleasePost(view, url);
                }
                break;

            default:
                break;
        }
    }

    /**
     * POSTs isfile "F", the stored loginName and pushToken, the captcha and the new number as body
     * parameters. It shows a dialog while the request is loading and closes the screen only when
     * the parsed result is 10000.
     */
    public void ReleasePost(View view, String url) {
        if (internetUtils.getNetConnect()) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("isfile", "F");
            params.addBodyParameter("loginName", SharedPreferencesUtil.getString(ChangePhone.this, "loginName"));
            params.addBodyParameter("userPushToken", SharedPreferencesUtil.getString(ChangePhone.this, "pushToken"));
            params.addBodyParameter("captcha", captcha);
            params.addBodyParameter("phone", newphone);
            HttpUtils utils = new HttpUtils();
            // Response text is decoded as UTF-8 before the callbacks receive it.
            utils.configResponseTextCharset("utf-8");
            utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // Creates and shows a dialog on the first progress callback; later callbacks
                    // reuse the one already showing.
                    if (loadingDialog == null || !loadingDialog.isShowing()) {
                        loadingDialog = new ProgressDialog().reateLoadingDialogs
                                (ChangePhone.this, "修改中…");
                        loadingDialog.show();
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    loadingDialog.dismiss();
                    // Parsed with getLoginJSON, which is passed this activity and the label
                    // "PersondataActivity".
                    resultUtils = JsonUtils.getLoginJSON(ChangePhone.this, resultUtils,
                            arg0.result, "PersondataActivity");
                    if (resultUtils.getResult() == 10000) {
                        Intent intent = new Intent();
                        // Result code 6 with an empty intent goes back to whichever activity
                        // started this one for a result.
                        setResult(6, intent);
                        finish();
                    }
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    loadingDialog.dismiss();
                    // Shows the failure text that xUtils passes as the second argument.
                    Toast.makeText(ChangePhone.this, arg1, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * onResume and onPause only forward to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
