/*
 * Shows a server page in a WebView, with a JavaScript bridge named APP, pull-to-refresh and a
 * loading progress bar. initView builds the request URL, then loads it, or a bundled error page
 * when the device is offline. It also installs clients that track progress, replace failed loads
 * with the error page and retry once from that page. Links in bundled assets, or on the same host
 * as the start URL, stay inside the WebView, and all other links go to an external app. onRefresh
 * reloads the start URL and allows one more retry.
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

public class ModelRemindFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private WebView mWebView;
    private InternetUtils internetUtils;
    private ScrollSwipeRefreshLayout refreshLayout = null;
    /**
     * Start URL used by onRefresh and handed to the JavaScript bridge. URL holds the same string
     * and is used for the error-page retry and the host check.
     */
    private String url = "";
    private ProgressBar myProgressBar;
    private String URL;
    /**
     * Set once the error page has sent the page script back to URL; onRefresh clears it, so each
     * refresh allows one more retry.
     */
    private boolean errorRetried = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messagechild, container, false);
        internetUtils = new InternetUtils(getActivity());
        // 初始化布局
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The query joins the md5 of a fixed string, the collection type, this device's push ID
        // and the value stored under the key userEncrype.
        url = IP.MY_TAKE+ MD5Utils.md5("fwapp")+"&enshrineType=KFYBJ_REMIND&"+"userPushToken="+AppUtils.getJpushID(getActivity()) +
                "&userEncrypt="+SharedPreferencesUtil.getString(getActivity(),"userEncrype");

        URL = url;
        mWebView = (WebView) view.findViewById(R.id.webview_messageCenter);
        mWebView.getSettings().setAllowFileAccess(true);// 设置是否允许 WebView 使用 File 协议
        mWebView.getSettings().setJavaScriptEnabled(true);// Webview激活js脚本
        // Page scripts call WebAppInterface methods through the global name APP; the interface
        // also receives the start URL.
        mWebView.addJavascriptInterface(new WebAppInterface(getActivity(), mWebView,url), "APP");// server和java本地方法方法绑定

        myProgressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);
        // ----------------------------------------------------------------
        refreshLayout = (ScrollSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setViewGroup(mWebView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(R.color.white, R.color.white, R.color.white, R.color.white);
        // 加载网页
        if (internetUtils.getNetConnect()) {
            mWebView.loadUrl(url);
        } else {
            // When offline, the bundled error page loads. Because the network is still down when
            // it finishes, no retry fires, and a later pull to refresh must reload the page.
            mWebView.loadUrl("file:///android_asset/error.html");
        }
        // -----------------------------------------------------------
        // 覆写shouldOverrideUrlLoading 实现内部显示网页
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page restarts the bar at zero, and onProgressChanged fills it from
                // there.
                myProgressBar.setVisibility(View.VISIBLE);
                myProgressBar.setProgress(0);
            }

            // Override page so we can load a local error html page
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description,
                        failingUrl);
                // Any load error swaps in the bundled error page, which then goes through the
                // retry check in onPageFinished.
                mWebView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mWebView.getContentHeight() != 0) {
                    myProgressBar.setVisibility(View.GONE);
                }
                myProgressBar.setVisibility(View.GONE);
                // Only when the error page finishes and the network is available does the page
                // script sethref redirect to URL, and only once until the next pull to refresh,
                // which avoids a reload loop.
                if (url.equals("file:///android_asset/error.html") && internetUtils.getNetConnect() && !errorRetried) {
                    // 如果不是网络异常。并且 是错误页面。就重新加载 指定网页
                    errorRetried = true;
                    // Calls the page's sethref function with URL wrapped in single quotes, through
                    // a javascript: URL.
                    mWebView.loadUrl("javascript:sethref('" + URL + "')");
                }
            }

            // 重写此方法表明点击本站网页里面的链接还是在当前的webview里跳转，其他链接交给浏览器打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For example, an https link whose host matches URL's host, ignoring letter case,
                // loads here. A link to any other host, or with another scheme, is handed to
                // ACTION_VIEW.
                if (isAppPage(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        // If no app can open the link, the exception is swallowed and the tap does
                        // nothing.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // 没有可处理该链接的应用
                    }
                }
                // Returning true for every URL means the WebView never navigates on its own; each
                // load goes through one of the branches above.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                myProgressBar.setProgress(newProgress);
                myProgressBar.postInvalidate();
                if (newProgress == 100) {
                    // Reaching 100 stops the pull-to-refresh spinner, whether or not the load came
                    // from a refresh.
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Decides which links stay in the WebView. Null never does and any bundled asset URL always
     * does. Otherwise the target must be http or https and have the same host as URL, compared
     * ignoring case, so a start URL without a host never matches.
     */
    private boolean isAppPage(String target) {
        if (target == null) {
            return false;
        }
        if (target.startsWith("file:///android_asset/")) {
            return true;
        }
        Uri base = Uri.parse(URL);
        Uri uri = Uri.parse(target);
        String scheme = uri.getScheme();
        boolean web = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        return web && base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost());
    }

    @Override
    public void onRefresh() {
        // Allows the single error-page retry again before reloading the start URL.
        errorRetried = false;
        mWebView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under the simple class name, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
