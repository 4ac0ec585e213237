/*
 * Shows a web page in a WebView wrapped in a pull-to-refresh layout with a progress bar. The
 * address comes from the url argument after passing through MyApplication.urlparam. initView loads
 * that page, or a bundled error page when offline, and installs clients that drive the progress
 * bar, swap in the error page on load errors and route link clicks. URL keeps the starting address
 * for host checks and the one-time retry, and errorRetried limits that retry until the next
 * pull-to-refresh.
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

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.WebViewActivity;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.WebAppInterface;
import com.brarinor.fwapp.view.ScrollSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

public class CollectFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private WebView mWebView;
    private ScrollSwipeRefreshLayout refreshLayout = null;
    private ProgressBar myProgressBar;
    /**
     * url stays empty when no arguments are given.
     */
    private String url = "",URL;
    private InternetUtils internetUtils;
    /**
     * Set once the error page has asked to retry, so a failing retry cannot loop between the error
     * page and the target.
     */
    private boolean errorRetried = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messagechild,
                container, false);

        internetUtils = new InternetUtils(getActivity());
        initView(view);


        return view;
    }

    private void initView(View view) {


        if(getArguments() != null){
            url = MyApplication.urlparam(getActivity(),getArguments().getString("url"));
        }

        URL = url;

        mWebView = (WebView) view.findViewById(R.id.webview_messageCenter);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts can call WebAppInterface methods through the name APP.
        mWebView.addJavascriptInterface(new WebAppInterface(getActivity(), mWebView,url),
                "APP");


        myProgressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);

        refreshLayout = (ScrollSwipeRefreshLayout) view
                .findViewById(R.id.refresh_layout);
        refreshLayout.setViewGroup(mWebView);
        refreshLayout.setOnRefreshListener(this);
        // 设置进度条颜色变化，最多可以设置4种颜色
        refreshLayout.setColorScheme(R.color.white,
                R.color.white, R.color.white, R.color.white);


        // When offline at start, the bundled error page is shown instead of attempting the network
        // load.
        if(internetUtils.getNetConnect()){
            mWebView.loadUrl(url);
        }else{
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
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Any load error replaces the page with the bundled error page; onPageFinished
                // then decides whether to retry.
                mWebView.loadUrl("file:///android_asset/error.html");

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mWebView.getContentHeight() != 0) {
                    myProgressBar.setVisibility(View.GONE);
                }

                myProgressBar.setVisibility(View.GONE);

                // When the error page finishes loading and the network is back, its script
                // function sethref is called once with the starting address to return to it.
                if (url.equals("file:///android_asset/error.html")) {
                    if (internetUtils.getNetConnect() && !errorRetried) {
                        errorRetried = true;
                        mWebView.loadUrl("javascript:sethref('" + URL + "')");

                    }
                }
            }

            // Always returns true, so the WebView never follows a link by itself. Links whose text
            // contains opentype= in any letter case, such as ...?OpenType=2, open in
            // WebViewActivity. Links on the same host as URL load in place, and anything else goes
            // to an external app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtils.d("url:" + url);

                String opentype = "opentype=";

                if (url.toLowerCase().indexOf(opentype) >= 0) {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    getActivity().startActivity(intent);
                } else {
                    String host = Uri.parse(url).getHost();
                    String baseHost = Uri.parse(URL).getHost();
                    // A URL without a host never matches and is handed to an external app.
                    if (host != null && host.equalsIgnoreCase(baseHost)) {
                        view.loadUrl(url);
                    } else {
                        // 其他站点在外部浏览器中打开
                        try {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            // When no app can handle the link, the click is only logged.
                            LogUtils.d("no activity for url:" + url);
                        }
                    }
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);

                myProgressBar.setProgress(progress);
                myProgressBar.postInvalidate();

                // Reaching 100 percent ends the pull-to-refresh spinner.
                if (progress == 100) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clearing the flag lets a fresh error page retry once more.
        errorRetried = false;
        mWebView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
