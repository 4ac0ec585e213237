/*
 * Shows the user's browse history as a server-rendered page in a WebView with pull-to-refresh, and
 * falls back to a bundled error page when offline or when a load fails. initView builds the
 * request URL once and keeps it in both url and URL. It then wires a JavaScript bridge, a
 * WebViewClient that routes every link, and a WebChromeClient that drives the progress bar and
 * ends the refresh spinner. A broadcast receiver reloads url when a cookie action arrives, and a
 * swipe reloads it through onRefresh. errorRetried is shared by onPageFinished and onRefresh, so
 * the error page triggers at most one JavaScript redirect per refresh.
 */
package com.brarinor.fwapp.fragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.WebViewActivity;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.WebAppInterface;
import com.brarinor.fwapp.view.ScrollSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

public class BrowseHistory3Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    Bundle bundle;
    String url = "";
    private WebView mWebView;
    private ProgressBar myProgressBar;
    /**
     * Copy of url used inside the WebViewClient callbacks, whose own url parameter hides the
     * field.
     */
    String URL;
    private ScrollSwipeRefreshLayout refreshLayout = null;
    private InternetUtils internetUtils;
    /**
     * Set once the error page has asked the page script to redirect; cleared only by onRefresh, so
     * a retry that fails again cannot loop.
     */
    private boolean errorRetried = false;
    private MessageReceiver mMessageReceiver;

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action reaching this receiver is ignored.
            if ("com.brarinor.wfapp.Cookies".equals(intent.getAction())) {
                mWebView.loadUrl(url);
            }
        }
    }

    // 注册消息接收器
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // High priority puts this receiver early in delivery order when the action is sent as an
        // ordered broadcast.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.brarinor.wfapp.Cookies");
        getActivity().registerReceiver(mMessageReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.bundle = savedInstanceState;
        View view = inflater.inflate(R.layout.fragment_messagechild, container, false);
        internetUtils = new InternetUtils(getActivity());
        initView(view);
        // Runs after initView, so mWebView and url are set before a broadcast can call loadUrl.
        registerMessageReceiver();
        return view;
    }

    private void initView(View view) {
        // Built once per view creation, so a changed stored user value or push ID only takes
        // effect the next time onCreateView runs.
        url = IP.SELECT_WAP_HISTORY_NEW + MD5Utils.md5("fwapp") + "&browseType=DIANSHANG_HOUSE"
                + "&userPushToken=" + AppUtils.getJpushID(getActivity()) + "&userEncrypt="
                + SharedPreferencesUtil.getString(getActivity(), "userEncrype");
        URL = url;
        mWebView = (WebView) view.findViewById(R.id.webview_messageCenter);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach WebAppInterface through the name APP.
        mWebView.addJavascriptInterface(new WebAppInterface(getActivity(), mWebView, url), "APP");
        myProgressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);
        refreshLayout = (ScrollSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setViewGroup(mWebView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(R.color.white, R.color.white, R.color.white,
                R.color.white);
        // With no connection the bundled error page is shown, and its onPageFinished retry waits
        // until the network is back.
        if (internetUtils.getNetConnect()) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl("file:///android_asset/error.html");
        }
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                myProgressBar.setVisibility(View.VISIBLE);
                // Every new page load restarts the bar from zero.
                myProgressBar.setProgress(0);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error swaps in the bundled error page, whose finish then goes through
                // the retry check below.
                mWebView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mWebView.getContentHeight() != 0) {
                    myProgressBar.setVisibility(View.GONE);
                }
                myProgressBar.setVisibility(View.GONE);
                // Only the error page triggers a retry. It asks that page's sethref function to
                // navigate to URL, and sets errorRetried first so the retry happens once per
                // refresh.
                if (url.equals("file:///android_asset/error.html")) {
                    if (internetUtils.getNetConnect() && !errorRetried) {
                        errorRetried = true;
                        mWebView.loadUrl("javascript:sethref('" + URL
                                + "')");
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("url========================" + url);
                // Matched case-insensitively anywhere in the link, so OpenType= and opentype= both
                // open a separate WebViewActivity.
                if (url.toLowerCase().indexOf("opentype=") >= 0) {// 带OpenType=的链接在新的WebViewActivity中打开
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    getActivity().startActivity(intent);
                } else {
                    LogUtils.d("wwww=" + url);
                    // The scheme must start at index 0; a tel: elsewhere in the link falls
                    // through.
                    if (url.indexOf("tel:") == 0) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url)); // 用intent打开拨号界面
                        getActivity().startActivity(intent);
                    } else if (url.indexOf("sms:") == 0) {
                        // For example, sms:123 becomes smsto:123 and opens the messaging app with
                        // an empty body.
                        Uri smsToUri = Uri.parse("smsto:" + url.replace("sms:", ""));
                        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        intent.putExtra("sms_body", "");
                        getActivity().startActivity(intent);
                    } else if (Uri.parse(url).getHost() != null && Uri.parse(url).getHost().equalsIgnoreCase(Uri.parse(URL).getHost())) {
                        view.loadUrl(url);
                    } else {
                        try {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            LogUtils.d("no activity for " + url);
                        }
                    }
                }
                // Always true: every link is handled above, so the WebView never loads it by
                // itself.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                myProgressBar.setProgress(progress);
                myProgressBar.postInvalidate();
                // The spinner from a swipe is cleared only when a load reaches 100.
                if (progress == 100) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Re-arms the error-page retry so a failing refresh can retry once more.
        errorRetried = false;
        mWebView.loadUrl(url);

    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, keyed by the class simple name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
