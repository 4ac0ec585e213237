/*
 * Shows a dialog-style login screen that either opens LoginActivity or starts a third-party login
 * through ShareSDK for WeChat, QQ or Sina Weibo. A platform click stores the platform key in
 * origin, registers this activity as the platform's action listener and asks for the user profile.
 * WeChat first asks the server whether its login is switched on. onComplete posts the result to
 * handler for a toast and the optional OnLoginListener, maps the profile gender to sex, and builds
 * an OAUTH_LOGIN query URL that RequestNetwork sends with GET. A successful reply goes to
 * JsonUtils.getLoginJSON, and the platform's stored authorization is then removed.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tpl.OnLoginListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.QQInfo;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.weixinInfo;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 弹出框登录界面
 *
 */

public class DialogLoginActivity extends Activity implements PlatformActionListener {
    /**
     * Holds the last OAuth login URL built in onComplete; RequestNetwork receives it as a
     * parameter rather than reading this field.
     */
    private String uri = null;
    private Gson gson;
    private weixinInfo weixininfo;
    private QQInfo QQinfo;
    /**
     * Set by the click handlers to "wechat", "qq" or "sina" before showUser is called, and read by
     * onComplete to pick the URL format. While it is still empty, a profile completion posts its
     * toast but sends no server request.
     */
    private String origin = "";
    private RestResult restResult;
    private int sex = 0;//0是未知，1是男，2是女
    private InternetUtils internetUtils;

    private static final int MSG_SMSSDK_CALLBACK = 1;
    /**
     * Codes that the ShareSDK callbacks post to handler, so toasts and the listener run on the
     * Looper of the thread that created handler in initView.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    private Handler handler;
    private Dialog loadingDialog;
    /**
     * Optional; when it is null, MSG_AUTH_COMPLETE only shows the toast.
     */
    private OnLoginListener signupListener;

    /**
     * handleMessage reads this field when the message arrives, so it must be set before a profile
     * completes for the listener to be told.
     */
    public void setOnLoginListener(OnLoginListener signupListener) {
        this.signupListener = signupListener;
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login);
        initView();
    }
    private void initView() {
        internetUtils = new InternetUtils(this);
        // Created during onCreate, so messages are processed by handleMessage below on the UI
        // thread's Looper.
        handler = new Handler(this::handleMessage);
        gson = new Gson();
        weixininfo = new weixinInfo();
        QQinfo = new QQInfo();
        restResult = new RestResult();
        Button button_login = (Button)findViewById(R.id.button_login);
        ImageView imageView_del = (ImageView)findViewById(R.id.imageView_del);
        TextView textView_weixin = (TextView)findViewById(R.id.textView_weixin);
        TextView textView_qq = (TextView)findViewById(R.id.textView_qq);
        TextView textView_weibo = (TextView)findViewById(R.id.textView_weibo);
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full login screen with an empty "where" extra and closes this dialog,
                // so Back does not return to it.
                Intent intent = new Intent(DialogLoginActivity.this,LoginActivity.class);
                intent.putExtra("where","");
                startActivity(intent);
                finish();
            }
        });
        //关闭界面
        imageView_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //微信第三方登录
        textView_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //微信是否开启
                isWeixinOpen();
            }
        });
        //QQ第三方登录
        textView_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                // origin must be set before showUser, because onComplete uses it to decide how to
                // build the URL.
                origin = "qq";
                qq.setPlatformActionListener(DialogLoginActivity.this);
                // The result arrives through this activity's onComplete, onError or onCancel,
                // which were registered just above.
                qq.showUser(null);
                // The activity finishes at once, but the listener callbacks still run on this
                // instance and use its handler, origin and fields.
                finish();
            }
        });
        //微博登录
        textView_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                origin = "sina";
                weibo.SSOSetting(true);
                weibo.setPlatformActionListener(DialogLoginActivity.this);
                weibo.showUser(null);
                finish();
            }
        });

    }
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only profile fetches are handled; completions for any other action are ignored.
        if (action == Platform.ACTION_USER_INFOR ) {
            // The platform name and the raw profile map are packed into an Object[] in that order,
            // and handleMessage unpacks them in the same order.
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[] {platform.getName(), res};
            handler.sendMessage(msg);

            // If the stored gender is null, no server request is made, even though the completion
            // toast has already been posted.
            if(platform.getDb() != null && platform.getDb().getUserGender() != null){
                // Example: a gender of "f" gives sex 2, so the URL ends in &sex=2; any other
                // non-null value gives 0.
                if(platform.getDb().getUserGender().equals("m")) {
                    sex = 1;
                }else if(platform.getDb().getUserGender().equals("f")){
                    sex = 2;
                }else{
                    sex = 0;
                }

                if(origin.equals("wechat")){ //微信
                    // Each value goes through encodeParam, so spaces and non-ASCII names become
                    // UTF-8 escapes. The md5 result is joined straight onto IP.OAUTH_LOGIN with no
                    // separator.
                    uri = IP.OAUTH_LOGIN+ MD5Utils.md5("fwapp")+
                            "&realName="+encodeParam(platform.getDb().getUserName().toString().trim())+
                            "&photo="+encodeParam(platform.getDb().getUserIcon())+
                            "&openId="+encodeParam(platform.getDb().getUserId())+
                            "&userPushToken="+ encodeParam(AppUtils.getJpushID(this))+
                            "&oauthType=WX" +
                            "&sex="+sex;
                    RequestNetwork(uri, "wechat");
                }else if(origin.equals("qq")){ //QQ
                    // Converts the profile map to JSON and back with gson to read the QQ-specific
                    // fields into QQInfo. The photo comes from figureurl_qq_2 rather than from the
                    // stored icon.
                    QQinfo = gson.fromJson(gson.toJson(res), QQInfo.class);
                    if(QQinfo != null && !QQinfo.equals("")){
                        uri = IP.OAUTH_LOGIN+ MD5Utils.md5("fwapp")+
                                "&realName="+encodeParam(platform.getDb().getUserName().toString().trim())+
                                "&photo="+encodeParam(QQinfo.figureurl_qq_2)+
                                "&openId="+encodeParam(platform.getDb().getUserId())+
                                "&userPushToken="+encodeParam(AppUtils.getJpushID(this))+
                                "&oauthType=QQ" +
                                "&sex="+sex;
                        // The tag matches origin, so the success callback clears the authorization
                        // of this same platform.
                        RequestNetwork(uri, "qq");
                        LogUtils.i("qq登录"+uri);
                    }

                }else if(origin.equals("sina")){ //微博
                    LogUtils.i("weibosex:"+platform.getDb().getUserGender());
                    uri = IP.OAUTH_LOGIN+ MD5Utils.md5("fwapp")+
                            "&realName="+encodeParam(platform.getDb().getUserName().toString().trim())+
                            "&photo="+encodeParam(platform.getDb().getUserIcon())+
                            "&openId="+encodeParam(platform.getDb().getUserId())+
                            "&userPushToken="+encodeParam(AppUtils.getJpushID(this))+
                            "&oauthType=WB" +
                            "&sex="+sex;
                    RequestNetwork(uri,"sina");
                }
            }
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Only profile-fetch errors show a toast; the stack trace is printed for every action.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        t.printStackTrace();
    }
    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }
    /**
     * Always returns false, so Handler also calls its own handleMessage after this one.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_COMPLETE:
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
                Object[] objs = (Object[]) msg.obj;
                String platform = (String) objs[0];
                // Unchecked cast; the map is the one that onComplete put into obj.
                HashMap<String, Object> res1 = (HashMap<String, Object>) objs[1];
                // The listener's return value only decides whether the profile map is logged.
                if (null != signupListener
                        && signupListener.onSignin(platform, res1)) {
                    Log.i("tag","消息："+res1);
                }
                break;
            case MSG_AUTH_ERROR:
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
                break;
            case MSG_AUTH_CANCEL:
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
                break;
        }

        return false;
    }

    /**
     * String.valueOf turns a null into the text "null" before encoding. Example: "a b" becomes
     * "a+b". Every Java platform must support UTF-8, so the catch branch, which would return the
     * raw text, is not expected to run.
     */
    private static String encodeParam(Object value) {
        String s = String.valueOf(value);
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    //第三方登录请求网络
    private void RequestNetwork(final String uri, final String tag){
        // When the device is offline, only a toast is shown and no request is sent.
        if(internetUtils.getNetConnect()) {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String message) {
                    Toast.makeText(DialogLoginActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    if(tag.equals("chat") || tag.equals("chats")){
                        loadingDialog.dismiss();
                    }

                }
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result;
                    LogUtils.i("第三方登录："+json);

                    // The value returned by getLoginJSON replaces restResult; it receives the
                    // current object and the "WebViewActivity" label.
                    restResult = JsonUtils.getLoginJSON(DialogLoginActivity.this, restResult, json,"WebViewActivity");
                    LogUtils.i("restResult"+restResult);

                    // After every successful reply, whatever login result it carries, the stored
                    // authorization of the platform named by tag is removed. ShareSDK is also told
                    // to clear cookies on authorization, so the next login asks for authorization
                    // again.
                    if(tag.equals("wechat")){  //微信
                        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                        weixin.removeAccount(true);//清除授权
                        ShareSDK.removeCookieOnAuthorize(true);
                    }else if(tag.equals("qq")){ //QQ
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.removeAccount(true);//清除授权
                        ShareSDK.removeCookieOnAuthorize(true);
                    }else if(tag.equals("sina")){ //微博
                        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                        sina.removeAccount(true);//清除授权
                        ShareSDK.removeCookieOnAuthorize(true);
                    }

                }
            });
        }else{
            Toast.makeText(this,"请检查网络！",Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 微信是否已开启
     * */
    public void isWeixinOpen(){
        InternetUtils iu = new InternetUtils(this);
        if (iu.getNetConnect()) {
            HttpUtils httpUtils = new HttpUtils();
            // The same hashed fixed key used by the login URL is appended to the switch endpoint.
            String uri = IP.WXSwitch + MD5Utils.md5("fwapp");
            httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String message) {
                    Toast.makeText(DialogLoginActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result;

                    // Parsed with gson directly, unlike the login reply. A body that gson cannot
                    // map throws here, and a null body leaves restResult null.
                    restResult = gson.fromJson(json, RestResult.class);

                    // A result code of 10000 means WeChat login is switched on. Any other code
                    // shows the server's msg and makes no WeChat request.
                    if(restResult.getResult() == 10000){ //开启微信

                        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                        // The origin is set only once the server allows WeChat, and always before
                        // showUser.
                        origin = "wechat";
                        weixin.setPlatformActionListener(DialogLoginActivity.this);
                        weixin.showUser(null);
                        finish();

                    }else{ //未开启微信
                        Toast.makeText(DialogLoginActivity.this,restResult.getMsg(),Toast.LENGTH_SHORT).show();

                    }

                }
            });
        }else{
            Toast.makeText(this,"请检查网络！",Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The lifecycle overrides only call super.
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
