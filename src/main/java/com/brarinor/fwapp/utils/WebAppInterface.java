/*
 * Exposed to page JavaScript. Each instance is bound to one WebView and to a url that appears only
 * in the log line. showToast parses a jump description and runs it through MyCallBack on the UI
 * thread. JsCallBaseInfo gathers the current city, location, user ids and app version and returns
 * them as Gson JSON.
 */
package com.brarinor.fwapp.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.bean.JsCallBean;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The "APP" object that the app's list pages (collections, history, reminders) call, with the same
 * two calls as the other "APP" bridges: showToast(json) opens what a tapped entry points to, and
 * JsCallBaseInfo() gives the page the user and app details.
 */
public class WebAppInterface {

    private final Context context;
    private final WebView webView;
    private final String url;

    public WebAppInterface(Context context, WebView webView, String url) {
        this.context = context;
        this.webView = webView;
        this.url = url;
    }

    /**
     * json names the jump like the app's other jump data: toType (or type), toUrl (or url),
     * homeType, houseId and title; MyCallBack.set carries it out.
     */
    @JavascriptInterface
    public void showToast(String json) {
        LogUtils.i("WebAppInterface", "H5回调=" + json + " on " + url);
        try {
            // Turns HTML-escaped quotes back into real ones so the text parses; for example,
            // {&quot;toType&quot;:&quot;1&quot;} becomes {"toType":"1"}.
            JSONObject data = new JSONObject(json.replace("&quot;", "\""));
            // The older key is used only when the newer one is absent or null; a present but empty
            // toType stays empty.
            final String type = data.optString("toType", data.optString("type"));
            final String toUrl = data.optString("toUrl", data.optString("url"));
            final String homeType = data.optString("homeType");
            final String houseId = data.optString("houseId");
            final String title = data.optString("title");
            // Bridge calls arrive on a WebView thread; the jump starts activities on the main one.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // From this bridge the fourth argument is always empty and the last is always
                    // 0.
                    new MyCallBack(context).set(type, toUrl, homeType, "", houseId, title, 0);
                }
            });
        } catch (Exception e) {
            // Malformed JSON, or a null json that makes replace throw, is logged and the call ends
            // with no jump.
            LogUtils.e("WebAppInterface", json + ": " + e);
        }
    }

    /** The user and app details as JSON (JsCallBean). */
    @JavascriptInterface
    public String JsCallBaseInfo() {
        // Preferences and app details are read through the application context, not the one passed
        // in.
        Context app = context.getApplicationContext();
        JsCallBean bean = new JsCallBean();
        bean.appType = "android";
        bean.cityId = MyApplication.CurrentCityId;
        bean.cityName = MyApplication.CurrentCityName;
        // A missing key yields "" through SharedPreferencesUtil.getString.
        bean.userEncrypt = SharedPreferencesUtil.getString(app, "userEncrype");
        bean.userPushToken = AppUtils.getJpushID(app);
        bean.usersId = SharedPreferencesUtil.getString(app, "USERID");
        bean.usersLat = MyApplication.CurrentLat;
        bean.usersLng = MyApplication.CurrentLng;
        bean.verSion = AppUtils.getVersionName(app);
        // A new Gson is made on each call. With default settings, fields left null are left out of
        // the JSON.
        return new Gson().toJson(bean);
    }
}
