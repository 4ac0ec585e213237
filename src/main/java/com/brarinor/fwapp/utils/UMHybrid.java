/*
 * A singleton that parses the JSON after the scheme and calls the MobclickAgent method named by
 * functionName, reading its values by position from arguments. It keeps the application context,
 * so the static instance holds no Activity. Every exception from parsing or from a wrong argument
 * count is caught and logged, so a bad page call never throws back into the WebView code.
 */
package com.brarinor.fwapp.utils;

import android.content.Context;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Passes analytics calls made by web pages to MobclickAgent. A page asks for one by loading
 * "umanalytics:{"functionName":"onEvent","arguments":[...]}"; other URLs are left alone.
 */
public class UMHybrid {

    private static final String SCHEME = "umanalytics:";
    private static UMHybrid instance;
    private final Context context;

    private UMHybrid(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Later calls return the first instance and ignore their context.
     */
    public static synchronized UMHybrid getInstance(Context context) {
        if (instance == null) {
            instance = new UMHybrid(context);
        }
        return instance;
    }

    /** url is already URL-decoded. */
    public void execute(String url, WebView webView) {
        if (url == null || !url.startsWith(SCHEME)) {
            return;
        }
        try {
            // For example, umanalytics:{"functionName":"onPageStart","arguments":["home"]} gives
            // name onPageStart and args ["home"].
            JSONObject call = new JSONObject(url.substring(SCHEME.length()));
            String name = call.optString("functionName");
            JSONArray args = call.optJSONArray("arguments");
            // A missing array becomes empty, so any getString below throws JSONException and lands
            // in the catch.
            if (args == null) {
                args = new JSONArray();
            }
            if (name.equals("onEvent")) {
                // With one argument it is the event id alone. A second argument that is an object
                // goes in as an attribute map; any other second value goes in as a string.
                if (args.length() == 1) {
                    MobclickAgent.onEvent(context, args.getString(0));
                } else if (args.opt(1) instanceof JSONObject) {
                    MobclickAgent.onEvent(context, args.getString(0), toMap(args.getJSONObject(1)));
                } else {
                    MobclickAgent.onEvent(context, args.getString(0), args.getString(1));
                }
            } else if (name.equals("onEventValue")) {
                // Needs an id, an object and an int at positions 0 to 2; any other shape throws
                // and is logged.
                MobclickAgent.onEventValue(context, args.getString(0), toMap(args.getJSONObject(1)), args.getInt(2));
            } else if (name.equals("onPageStart")) {
                MobclickAgent.onPageStart(args.getString(0));
            } else if (name.equals("onPageEnd")) {
                MobclickAgent.onPageEnd(args.getString(0));
            } else if (name.equals("onProfileSignIn")) {
                if (args.length() > 1) {
                    MobclickAgent.onProfileSignIn(args.getString(0), args.getString(1));
                } else {
                    MobclickAgent.onProfileSignIn(args.getString(0));
                }
            } else if (name.equals("onProfileSignOff")) {
                MobclickAgent.onProfileSignOff();
            } else {
                LogUtils.w("UMHybrid", "unknown call " + name);
            }
        } catch (Exception e) {
            LogUtils.e("UMHybrid", url + ": " + e);
        }
    }

    /**
     * Flattens one level only: each value becomes its optString form, so a nested object arrives
     * as its JSON text.
     */
    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }
}
