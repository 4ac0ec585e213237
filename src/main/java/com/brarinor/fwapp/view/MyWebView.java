/*
 * Wraps a WebView in a layout that loads pages, routes link clicks, tracks load progress and
 * exposes showToast and JsCallBaseInfo to page JavaScript under the name "APP". Construction
 * inflates the layout and configures the web view once through Init_WevView. Callers then call
 * SetUrl, which remembers the URL for host checks and for a single retry from the offline error
 * page. Link clicks go through shouldOverrideUrlLoading, which opens new activities, the dialer,
 * SMS or other apps, or loads in place after an optional rewrite by OnChangeUrlListener. Page
 * start and finish toggle image loading and the progress bar, notify OnWebViewFinishedListener,
 * and page titles go to the TextView given by SetTitle.
 */
package com.brarinor.fwapp.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.WebViewActivity;
import com.brarinor.fwapp.activity.WebViewFullScreenActivity;
import com.brarinor.fwapp.bean.JsCallBean;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.UMHybrid;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;

@SuppressLint("JavascriptInterface")
public class MyWebView extends RelativeLayout implements View.OnClickListener {
    private View inflate;
    public ScrollListenWebView webview;
    private ProgressBar progressBar;
    private RelativeLayout My_webView;
    private TextView title_tv;
    /**
     * Last value passed to SetUrl; its host decides which links stay in this view, and it is the
     * target handed to the error page's retry script.
     */
    private String URL = "";
    /**
     * Limits the error page's automatic retry to once per SetUrl call; SetUrl resets it and
     * onPageFinished sets it.
     */
    private boolean errorRetried = false;
    private String title;
    private InternetUtils internetUtils;
    /**
     * Only set when the hosting context is a WebViewActivity; link handling writes its isRefresh
     * flag through this reference.
     */
    private WebViewActivity webViewActivity;
    private String toast;
    private boolean progressBarEnabled;

    public MyWebView(Context context) {
        super(context);
        initUI(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }

    /**
     * Disabling hides the bar and drops the reference, so every later progress callback skips it
     * through its null check; passing true afterwards does not bring the bar back.
     */
    public void setProgressBarEnabled(boolean progressBarEnabled) {
        this.progressBarEnabled = progressBarEnabled;
        if (!progressBarEnabled) {
            progressBar.setVisibility(GONE);
            progressBar = null;
        }
    }

    public String getUrl() {
        return webview.getUrl();
    }

    public ScrollListenWebView getWebview() {
        return webview;
    }

    public void setWebview(ScrollListenWebView webview) {
        this.webview = webview;
    }

    public interface OnWebViewFinishedListener {
        void WebViewLoadFinished(WebView view, String url);
    }

    public interface OnChangeUrlListener {
        String WebChangeUrl(String url);
    }

    private OnChangeUrlListener myChangeUrlListener;
    private OnWebViewFinishedListener myWebViewFinishedListener;

    public void SetOnWebViewLoadFinished(
            OnWebViewFinishedListener myWebViewFinishedListener) {
        this.myWebViewFinishedListener = myWebViewFinishedListener;
    }

    private OnWebViewClickedListener myWebViewClickedListener;

    public interface OnWebViewClickedListener {
        void showToast(String sendData);
    }

    public void SetOnWebViewClickedListener(
            OnWebViewClickedListener myWebViewClickedListener) {
        this.myWebViewClickedListener = myWebViewClickedListener;
    }

    @Override
    public void onClick(View v) {
        if (myWebViewClickedListener != null)
            myWebViewClickedListener.showToast(toast);
    }

    /**
     * Callable from page JavaScript as APP.showToast; converts &quot; entities back to double
     * quotes before passing the text on, and does nothing when no listener is set.
     */
    @JavascriptInterface
    public void showToast(String toast) {
        LogUtils.i("toast=" + toast);
        if (myWebViewClickedListener != null) {
            toast = toast.replace("&quot;", "\"");
            myWebViewClickedListener.showToast(toast);
        }
    }

    // 返回当前用户的各种信息（JSON），供js直接获取
    @JavascriptInterface
    public String JsCallBaseInfo() {
        // Stays empty when the package lookup fails, so the JSON still carries every other field.
        String verSion = "";
        try {
            verSion = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JsCallBean callBean = new JsCallBean();
        callBean.appType = "android";
        callBean.cityId = MyApplication.CurrentCityId;
        callBean.cityName = MyApplication.CurrentCityName;
        callBean.userEncrypt = SharedPreferencesUtil.getString(MyApplication.getContext(), "userEncrype");
        callBean.userPushToken = AppUtils.getJpushID(MyApplication.getContext());
        callBean.usersId = SharedPreferencesUtil.getString(MyApplication.getContext(), "USERID");
        callBean.usersLat = MyApplication.CurrentLat;
        callBean.usersLng = MyApplication.CurrentLng;
        callBean.verSion = verSion;

        // Returns an empty string rather than null if Gson throws, so page script always receives
        // a string.
        String js_string = "";
        try {
            Gson gson = new Gson();
            js_string = gson.toJson(callBean);
        } catch (Exception e) {
        }

        return js_string;

    }


    /**
     * Layout inflation and lookups must come before Init_WevView, since that method configures the
     * webview field found here.
     */
    private void initUI(Context context) {
        internetUtils = new InternetUtils(context);
        if (context instanceof WebViewActivity)
            webViewActivity = (WebViewActivity) context;

        inflate = View.inflate(context, R.layout.my_webview, this);
        My_webView = (RelativeLayout) findViewById(R.id.My_webView);
        webview = (ScrollListenWebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        Init_WevView();
    }

    /**
     * URL must not be null. Pages whose URL lacks ".ihk.", or contains "glass=", get narrow
     * columns with a wide viewport; other URLs keep the current layout settings.
     */
    public void SetUrl(String URL) {
        if (!URL.contains(".ihk.")) {
            webview.getSettings().setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webview.getSettings().setUseWideViewPort(true);
        } else if (URL.contains("glass="))// 720全景
        {
            webview.getSettings().setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webview.getSettings().setUseWideViewPort(true);
        }

        // Without a connection the bundled error page loads instead, but URL is still stored below
        // so that page can retry it later.
        if (internetUtils.getNetConnect()) {
            webview.loadUrl(URL);
            LogUtils.i("SetUrl#################" + URL);
        } else {
            LogUtils.i("------------------error");
            webview.loadUrl("file:///android_asset/error.html");
        }

        this.URL = URL;
        // A new target gets one fresh automatic retry from the error page.
        errorRetried = false;
    }

    /**
     * 销毁WebView
     */
    public void Destroy() {
        // Child views are removed before destroy so the web view is detached from its children
        // first.
        webview.removeAllViews();
        webview.destroy();
    }

    // 刷新网页
    public void Reload() {
        webview.reload();
    }

    // 设置头部Tittle
    public void SetTitle(TextView tittle_tv) {
        title_tv = tittle_tv;
    }

    // 全景缩放
    public void setScaling() {
        // Turning overview mode off and back on around the layout change makes the single-column
        // layout take effect with overview mode enabled.
        webview.getSettings().setLoadWithOverviewMode(false);
        webview.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setLoadWithOverviewMode(true);
    }

    // OnChangeUrlListener
    public void setonChangeUrlListener(
            OnChangeUrlListener myChangeUrlListener) {
        this.myChangeUrlListener = myChangeUrlListener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void Init_WevView() {
        webview.getSettings().setJavaScriptEnabled(true);// 设置支持Javascript

        // Exposes this object to page scripts as "APP", which makes the @JavascriptInterface
        // methods above callable from any page loaded here.
        webview.addJavascriptInterface(this, "APP");

        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setGeolocationEnabled(true);
        webview.getSettings().setAllowContentAccess(true);
        webview.getSettings().setSupportMultipleWindows(true);
        // API 19 and later use a hardware layer; older versions render in software.
        if (Build.VERSION.SDK_INT >= 19) { // 4.4以上硬件加速
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else { // 4.4以下软件渲染
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webview.setDownloadListener(new DownloadListener() {

            // Every download URL is handed to whichever app handles ACTION_VIEW for it; nothing is
            // saved by this view.
            @Override
            public void onDownloadStart(final String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // 下载交给外部应用处理
                Uri uri = Uri.parse(url);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
        });

        webview.setWebViewClient(new CustomWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                String newurl;
                LogUtils.i("截取原网址=" + url);

                // Links carrying "opentype=" (any case) open in a new activity instead of this
                // view. The refresh flag is set only when "&refresh=1" follows some earlier text
                // in the URL.
                if (url.toLowerCase().indexOf("opentype=") >= 0) {
                    if (url.indexOf("&refresh=1") > 0) {
                        if (webViewActivity != null)
                            webViewActivity.isRefresh = true;
                    } else {
                        if (webViewActivity != null)
                            webViewActivity.isRefresh = false;
                    }

                    // A plain substring test, so "opentype=10" also selects the full-screen
                    // activity; any other opentype value opens a normal WebViewActivity.
                    if (url.toLowerCase().indexOf("opentype=1") >= 0) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(),
                                WebViewFullScreenActivity.class);
                        intent.putExtra("shareLongLink", url);
                        intent.putExtra("url", url);
                        getContext().startActivity(intent);
                    } else {
                        LogUtils.i("打开新的了-------------");
                        Intent intent = new Intent();
                        intent.setClass(getContext(), WebViewActivity.class);
                        intent.putExtra("url", url);
                        getContext().startActivity(intent);
                    }
                } else {
                    // The listener may rewrite the target; an empty result suppresses the in-place
                    // load below. The tel, sms and host checks still test the original url.
                    if (myChangeUrlListener != null) {
                        newurl = myChangeUrlListener.WebChangeUrl(url);
                    } else {
                        newurl = url;
                    }
                    LogUtils.d("在原界面跳转=" + newurl);

                    if (url.indexOf("tel:") == 0) {
                        // 用intent启动拨打电话
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse(url));
                        getContext().startActivity(intent);
                    } else if (url.indexOf("sms:") == 0) {
                        // Turns "sms:NUMBER" into "smsto:NUMBER" and opens the SMS composer with
                        // an empty body.
                        String smsbody = url.replace("sms:", "");
                        Uri uri = Uri.parse("smsto:" + smsbody);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra("sms_body", "");
                        getContext().startActivity(intent);
                    } else if (Uri.parse(url).getHost() != null
                            && !Uri.parse(url).getHost().equalsIgnoreCase(Uri.parse(URL).getHost())
                            && !Uri.parse(url).getHost().equalsIgnoreCase(Uri.parse(IP.BASE_URL).getHost())) {
                        // 其他站点的链接在外部打开，不带 APP 接口
                        try {
                            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            // 没有能打开该链接的应用，留在当前页
                        }
                    } else {
                        // On the first in-place navigation the finish button appears and the title
                        // shifts 25dp right. This needs SetTitle to have supplied a TextView whose
                        // parent is a LinearLayout.
                        if (finishView != null) {
                            if (finishView.getVisibility() == View.GONE) {
                                // 更改字体位置
                                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) title_tv
                                        .getLayoutParams(); // 取控件tv当前的布局参数
                                linearParams.leftMargin = DensityUtil.dip2px(
                                        getContext(), 25);// 左边距设为25dp
                                title_tv.setLayoutParams(linearParams); // 应用设置好的布局参数

                                finishView.setVisibility(View.VISIBLE);
                            }
                        }

                        if (!newurl.equals(""))
                            view.loadUrl(newurl);
                    }
                }
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtils.i("onLoadResource@@@@@@@");
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Network images are held back until onPageFinished so the rest of the page loads
                // first.
                view.getSettings().setBlockNetworkImage(true);// 阻止图片
                super.onPageStarted(view, url, favicon);
                LogUtils.i("onPageStarted@@@@@@@");
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);// 开始加载网页时，显示进度条
					// Reset to 0 so a reload does not start from the previous page's progress.
					progressBar.setProgress(0);// 每次重新加载这个网页将其进度清空为 0
				}
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // 默认处理：取消加载证书有误的页面
                super.onReceivedSslError(view, handler, error);
                LogUtils.i("onReceivedSslError@@@@@@@");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.i("onReceivedError@@@@@@@");
                LogUtils.i("22222222222222222222----请求的网址 :"
                        + webview.getUrl());
                // Clears the cache and the back history before showing the error page, so Back
                // does not return to a page that failed to load.
                webview.clearCache(true);
                webview.clearHistory();
                webview.loadUrl("file:///android_asset/error.html");

            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                                                  HttpAuthHandler handler, String host, String realm) {
                LogUtils.i("onReceivedHttpAuthRequest@@@@@@@" + realm);
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.getSettings().setBlockNetworkImage(false);// 允许
                // Runs CustomWebViewClient.onPageFinished, which calls the page's setWebViewFlag
                // script and records analytics for index pages.
                super.onPageFinished(view, url);
                LogUtils.i("onPageFinished@@@@@@@");

				if (progressBar != null) {
					progressBar.setVisibility(View.INVISIBLE);// 隐藏
				}

                // On the error page with the network back, it calls the page's sethref function
                // with the last URL, only once per SetUrl. Backslashes are escaped before quotes
                // so added escapes are not doubled: a'b becomes a\'b and a\b becomes a\\b.
                if (url.equals("file:///android_asset/error.html")) {
                    if (internetUtils.getNetConnect() && !errorRetried) {
                        errorRetried = true;
                        // 转义后作为js字符串参数传入
                        String escapedUrl = URL.replace("\\", "\\\\").replace("'", "\\'");
                        webview.loadUrl("javascript:sethref('" + escapedUrl + "')");
                    }
                }

                // Runs for every finished page, the error page included.
                if (myWebViewFinishedListener != null) {
                    myWebViewFinishedListener.WebViewLoadFinished(view, url);
                }
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils.i("WebChromeClient@@@@@@@+onReceivedTitle");

                // Skips titles that start with "http", which are URLs rather than page titles, and
                // stores accepted titles for getTitle.
                if (title_tv != null && !title.startsWith("http")) {
                    setTitle(title);
                    title_tv.setText(title);
                    title_tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                }

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtils.i("WebChromeClient@@@@@@@+onProgressChanged");
                if (progressBar != null) {
                    // Updates only while the bar is shown, so progress events after onPageFinished
                    // hides it do not change it.
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setProgress(newProgress);
                        progressBar.postInvalidate();
                    }
                }
            }

        });
    }

    /**
     * Base client for the anonymous client in Init_WevView; its onPageFinished runs there through
     * the super call.
     */
    class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Calls the page-defined setWebViewFlag function after each load; pages without it are
            // unaffected apart from a script error.
            view.loadUrl("javascript:setWebViewFlag()");

            // Only URLs ending in "/index.html" are reported to MobclickAgent, all under the page
            // name "index.html".
            if (url != null && url.endsWith("/index.html"))
                MobclickAgent.onPageStart("index.html");

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Decodes the URL as UTF-8 and hands it to UMHybrid; decoding or execution errors are
            // printed and ignored. Returning false lets the WebView load the URL itself.
            try {
                LogUtils.d("UMHybrid", "shouldOverrideUrlLoading url:" + url);
                String tempUrl = URLDecoder.decode(url, "UTF-8");
                UMHybrid.getInstance(getContext()).execute(tempUrl, view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }

    /**
     * Optional button that shouldOverrideUrlLoading makes visible on the first in-place
     * navigation.
     */
    private View finishView;

    public void setView(View finishView) {
        this.finishView = finishView;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
