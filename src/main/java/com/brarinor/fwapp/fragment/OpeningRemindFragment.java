/*
 * Shows a server page, queried with enshrineType KAIPAN_REMIND, in a WebView inside a
 * pull-to-refresh layout. initView builds the address once from a fixed base, a hash, the push ID
 * and a saved user token, and stores it in both url and URL. URL feeds the host check and the
 * error-page retry, and url feeds the refresh. The WebViewClient shows the bundled error page on
 * failure, keeps same-host links inside the view and hands other links to other apps. The
 * WebChromeClient drives the progress bar and ends the refresh spinner. errorRetried ties
 * onPageFinished to onRefresh.
 */
package com.brarinor.fwapp.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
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
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.WebAppInterface;
import com.brarinor.fwapp.view.ScrollSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

public class OpeningRemindFragment extends Fragment
        implements
        SwipeRefreshLayout.OnRefreshListener {

    private ScrollSwipeRefreshLayout refreshLayout = null;


    private WebView mWebView;
    private InternetUtils internetUtils;
    private ProgressBar myProgressBar;
    private String URL;
    /**
     * Set once the error page has handed the real address to its script; only onRefresh clears it.
     */
    private boolean errorRetried = false;
    private String url = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messagechild, container, false);
        internetUtils = new InternetUtils(getActivity());
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The parts are joined as they are; the user token is read from SharedPreferences under
        // the key userEncrype.
        url = IP.MY_TAKE + MD5Utils.md5("fwapp") + "&enshrineType=KAIPAN_REMIND&userPushToken=" + AppUtils.getJpushID(getActivity()) + "&userEncrypt=" + SharedPreferencesUtil.getString(getActivity(), "userEncrype");
        URL = url;
        mWebView = (WebView) view.findViewById(
                R.id.webview_messageCenter);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts see WebAppInterface as the global object APP, built with the start address.
        mWebView.addJavascriptInterface(new WebAppInterface(getActivity(), mWebView, url), "APP");
        myProgressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);
        refreshLayout = (ScrollSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setViewGroup(mWebView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(R.color.white, R.color.white, R.color.white, R.color.white);
        // With no connection the bundled error page loads instead, and its onPageFinished handler
        // can later move on to the real address.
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
                myProgressBar.setProgress(0);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any reported load error replaces the content with the bundled error page;
                // onPageFinished on that page then decides whether to retry.
                mWebView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mWebView.getContentHeight() != 0) {
                    myProgressBar.setVisibility(View.GONE);
                }
                myProgressBar.setVisibility(View.GONE);
                // When the error page finishes and the network is back, its script function
                // sethref is called with the real address so the page can navigate there itself,
                // once until the next pull to refresh, so a failing address does not reload endlessly.
                if (url.equals("file:///android_asset/error.html") && internetUtils.getNetConnect() && !errorRetried) {
                    errorRetried = true;
                    mWebView.loadUrl("javascript:sethref('" + URL + "')");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Bundled pages and same-host pages stay in this WebView. Any other link, such as
                // a tel: link or another host, goes to an ACTION_VIEW activity. Returning true
                // means the WebView never follows that link itself.
                if (isAppPage(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no application can open this link
                    }
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                myProgressBar.setProgress(newProgress);
                myProgressBar.postInvalidate();
                // Reaching 100 also stops the pull-to-refresh spinner that onRefresh started.
                if (newProgress == 100) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

    }

    private boolean isAppPage(String target) {
        if (target == null) {
            return false;
        }
        if (target.startsWith("file:///android_asset/")) {
            return true;
        }
        Uri targetUri = Uri.parse(target);
        Uri baseUri = Uri.parse(URL);
        String scheme = targetUri.getScheme();
        String host = targetUri.getHost();
        return scheme != null && host != null
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host.equalsIgnoreCase(baseUri.getHost());
    }

    @Override
    public void onRefresh() {
        // Clearing the flag lets the error page retry once more after this reload.
        errorRetried = false;
        mWebView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
