/*
 * Shows an H5 page in a WebView that can go full screen, and lets the page drive native features
 * through a JavaScript bridge named "APP". onCreate reads the target URL and share data from the
 * intent and adjusts the URL before the base setup runs. onCreateSuccessed then configures the
 * WebView, registers a broadcast receiver and loads the page. Page callbacks arrive in showToast,
 * are parsed into webInfo, and either start other screens directly or post message codes to the
 * handler, which updates the title bar and share state. Share, favourite and chat actions read the
 * shared share_* fields, SalesID and webInfo, and isTop gates the screenshot popup.
 */
package com.brarinor.fwapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity;
import com.brarinor.fwapp.bean.JsCallBean;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.WebInfo;
import com.brarinor.fwapp.bean.WebInfo2;
import com.brarinor.fwapp.fragment.WeiChatFragment;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.DialogUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.utils.ShareUtils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.ScreenShotPopupWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * h5页面打开activity(全屏显示)
 */
public class WebViewFullScreenActivity extends BaseActivity {

    /**
     * Filled by x.view().inject in onCreateSuccessed; every WebView call in this class relies on
     * that injection having run.
     */
    @ViewInject(R.id.myWebView)
    private WebView myWebView;

    /**
     * Share icon in the title bar; its visibility also decides whether the screenshot popup may
     * appear.
     */
    @ViewInject(R.id.title_bar_right_icon1)
    private ImageView title_bar_right_icon1;

    /**
     * Favourite icon; it stays hidden until a "sc" bridge call posts sc_Success, and its
     * background shows the saved or unsaved state.
     */
    @ViewInject(R.id.title_bar_right_icon2)
    private ImageView title_bar_right_icon2;
    @ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;
    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    @ViewInject(R.id.title_bar_finish)
    private TextView title_bar_finish;

    /**
     * Floating back button, shown only in landscape for pages that are not full screen, when the
     * title bar is hidden.
     */
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    /**
     * Floating share button, used in landscape in place of title_bar_right_icon1.
     */
    @ViewInject(R.id.iv_share)
    private ImageView iv_share;

    /**
     * Alias for this activity, used as the Context inside anonymous classes and callbacks.
     */
    private WebViewFullScreenActivity me = this;

    /**
     * Request code for the contact picker started by the "txl" bridge call.
     */
    private final static int PhoneNumber = 0;
    /**
     * Share content. It is filled from intent extras, from "fx" or "webfx" payloads, or from the
     * page's own URL and title when still empty at share time.
     */
    String share_text = "";
    String share_url = "";
    String share_longurl = "";
    String share_title = "";
    String shareImgUrl = "";
    /**
     * Page URL. After onCreate it holds the adjusted form that loadWeb, the error-page retry and
     * the host comparison in shouldOverrideUrlLoading all use.
     */
    String h5_url = "";//原始
    /**
     * Set once the error page has been told to reload h5_url, so a retry after the network returns
     * happens at most once per activity.
     */
    private boolean errorRetried = false;
    private final static int GET_REFRESH = 4;
    /**
     * Latest payload parsed by showToast. The handler and onConfigurationChanged read it, and it
     * stays null until the page first calls the bridge.
     */
    private WebInfo webInfo;
    // 分享
    private ShareUtils shareUtils;
    /**
     * Message codes for handler, which is passed to ShareUtils in Init_ShareSDK; the share result
     * codes 4 to 6 map to the toasts in handleMessage.
     */
    public final int showToast_share = 3;
    // 分享成功
    public final int share_Complete = 4;
    // 出错
    public final int share_Error = 5;
    // 取消
    public final int share_Cancel = 6;
    /**
     * Handled as cases 10 and 11 in the handler: show the favourite icon, and reapply the page
     * layout.
     */
    private final int sc_Success = 10;
    private final int alertclose = 11;

    /**
     * Sales id sent with the favourite request. It is copied from webInfo.saleId when sc_Success
     * is handled and stays empty before that.
     */
    private String SalesID = "";
    /**
     * Shared by bridge payload parsing and by HTTP response parsing.
     */
    private Gson gson;
    private RestResult resultUtils;
    private InternetUtils internetUtils;
    private WebInfo2 webinfo2;
    private int pages = 0;
    /**
     * True while the activity is in the foreground; the screenshot receiver shows its popup only
     * then.
     */
    private boolean isTop = false;
    /**
     * Title bar view. It is kept even when SetTitleBar returns null for live video, so
     * setStatusBarTranparency can move it over the web content.
     */
    private View titleBar;
    /**
     * Company plus department name of the chat partner, written to the role column of chatperson.
     */
    private String status;
    private String CUSTOMERUID;
    private final int ScreenShot = 12;
    /**
     * From the intent. It hides the standard title bar, makes the status bar transparent and turns
     * on the mobile-network warnings.
     */
    private boolean isVideoLive;
    private ScreenShotPopupWindow popupWindow;
    private InnerReceiver receiver;
    /**
     * True until the user dismisses the first mobile-network warning or a non-mobile network is
     * reported; while true, the warning offers no back button.
     */
    private boolean isFirstNetworkTypeWarn = true;
    @ViewInject(R.id.rl_web_container)
    private RelativeLayout rl_web_container;
    /**
     * Event id and page name reported when the activity is destroyed.
     */
    private String click_eventId;
    private String pageName;
    //统计点击分享渠道
    private String share_eventId;
    //统计单个H5PV
    private String eventId;
    //拿上一次的single_event首页重复加载统计PV加多
    private String lastEventId;
    /**
     * Subtracted, in seconds, from the current time to form the value passed with the close event
     * in onDestroy.
     */
    private long startTime=0;
    /**
     * Number from the "tel" payload, held in a field so the dialog's confirm listener can dial it.
     */
    private String tel;

    /**
     * Switches the page to single-column layout and turns overview mode off and back on, so the
     * overview setting is applied again after the layout change. The alertclose message runs it
     * 100 ms after the page asks.
     */
    public void setScaling() {
        myWebView.getSettings().setLoadWithOverviewMode(false);
        myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        myWebView.getSettings().setLoadWithOverviewMode(true);
    }

    /**
     * Created on the main thread, so it runs there. Bridge callbacks post here so that view
     * changes happen on the UI thread. Codes 0 to 2 pass a load state to show.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Shows the favourite icon with the saved background when webInfo.status is "1"
                // and the unsaved one otherwise, and records the sale id that the favourite click
                // sends.
                case 10:
                    // 收藏成功
                    title_bar_right_icon2.setVisibility(View.VISIBLE);
                    if (webInfo.status.equals("1")) {
                        title_bar_right_icon2.setBackgroundResource(R.drawable.fwysc);
                    } else {
                        title_bar_right_icon2.setBackgroundResource(R.drawable.building_collection);
                    }
                    SalesID = webInfo.saleId;
                    break;
                case 0:
                    show("sucess");
                    break;
                case 1:
                    show("empty");
                    break;
                case 2:
                    show("error");
                    break;
                // Copies the "fx" payload into the share fields, decoding escapes with change, and
                // rebuilds ShareUtils. The share buttons are swapped only when the page is neither
                // live video nor full screen.
                case showToast_share:
                    share_url = change(webInfo.url);
                    share_longurl = change(webInfo.longUrl);
                    share_title = webInfo.title;
                    shareImgUrl = change(webInfo.pic);
                    share_text = webInfo.content.toString();
                    Init_ShareSDK();
                    if(!isVideoLive && webInfo.isFullScreen!=1) {
                        // Orientation 2 is landscape and 1 is portrait, as in Configuration's
                        // constants. Landscape uses the floating share button and portrait uses
                        // the title bar one.
                        if (getResources().getConfiguration().orientation == 2) {
                            iv_share.setVisibility(View.VISIBLE);
                            title_bar_right_icon1.setVisibility(View.GONE);
                        } else if (getResources().getConfiguration().orientation == 1) {
                            iv_share.setVisibility(View.GONE);
                            title_bar_right_icon1.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Reports the successful share under share_eventId, which the share click chose.
                case share_Complete:
                    Toast.makeText(me, "分享成功", 0).show();
                    ShareAgentEvent(share_eventId, share_title, share_url);
                    break;
                case share_Error:
                    Toast.makeText(me, "分享失败", 0).show();
                    break;
                case share_Cancel:
                    Toast.makeText(me, "分享取消", 0).show();
                    break;
                case alertclose:
                    setScaling();
                    break;
                // Closes the screenshot popup seven seconds after the receiver showed it.
                case ScreenShot:
                    popupWindow.closePopupWindow();
                    break;
            }
        }
    };

    /**
     * The intent is read and h5_url is adjusted before super.onCreate. SetTitleBar and
     * onCreateSuccessed read isVideoLive and h5_url, so these values must be set before those
     * methods run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setConfigCallback((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        if (getIntent().getExtras() != null) {
            h5_url = getIntent().getStringExtra("url");
            isVideoLive = getIntent().getBooleanExtra("isVideoLive", false);
            share_text = getIntent().getStringExtra("shareDesc");
            share_longurl = getIntent().getStringExtra("shareLongLink");
            share_title = getIntent().getStringExtra("shareTitle");
            shareImgUrl = getIntent().getStringExtra("shareImgUrl");
            share_url = getIntent().getStringExtra("shareLink");
            pageName = getIntent().getStringExtra("pageName");
            click_eventId = getIntent().getStringExtra("click_eventId");
            share_eventId = getIntent().getStringExtra("share_eventId");
            eventId=getIntent().getStringExtra("eventId");
        }
        LogUtils.i("拼参数前的h5_url::" + h5_url);
        if(h5_url.indexOf("&toType=H5_NOT_LINK")>0){
            h5_url = h5_url.replace("&toType=H5_NOT_LINK","");
        } else {
            h5_url = MyApplication.urlparam(me, h5_url);
        }
        super.onCreate(savedInstanceState);

        internetUtils = new InternetUtils(this);
        // Message 0 makes the handler show the "sucess" state.
        handler.sendEmptyMessage(0);
        gson = new Gson();
        resultUtils = new RestResult();
        // Creates ShareUtils up front, so share clicks and the screenshot popup have one before
        // any payload arrives.
        if (shareUtils == null) {
            Init_ShareSDK();
        }
    }

    @Event({R.id.title_bar_leftback, R.id.title_bar_right_icon2, R.id.title_bar_right_icon1, R.id.iv_share, R.id
            .iv_back, R.id.title_bar_finish})
    private void getEvent(View v) {
        switch (v.getId()) {
            // Back steps through the web history first and closes the activity only on the first
            // page; title_bar_finish always closes.
            case R.id.title_bar_leftback:
            case R.id.iv_back:
                if (myWebView.canGoBack()) {
                    myWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.title_bar_finish:
                finish();
                break;
            // Favourite toggle: a GET with an MD5 key, the stored user token, SalesID and
            // webInfo.scparam. It relies on an earlier "sc" call, because the icon is hidden until
            // then and webInfo is read here. Nothing is sent offline, and request failures are
            // ignored.
            case R.id.title_bar_right_icon2:
                //收藏
                if (internetUtils.getNetConnect()) {
                    // url拼接
                    String URL = IP.GET_CollectBroker + MD5Utils.md5("fwapp") + "&userEncrypt=" + SharedPreferencesUtil
                            .getString(me,
                                    "userEncrype") + "&salesEncrypt=" + SalesID + "&" + webInfo.scparam;

                    // 创建httputils
                    HttpUtils httpHandler = new HttpUtils();
                    // send请求方式
                    httpHandler.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // 获取服务器返回结果
                            String result = responseInfo.result;
                            // 解析数据
                            resultUtils = gson.fromJson(result, RestResult.class);
                            // Only result 10000 is acted on. Data "1" means the item is now saved
                            // and anything else means removed, so the icon and toast follow the
                            // server's reply rather than a local flag.
                            if (resultUtils.getResult() == 10000) {
                                if (resultUtils.getData().toString().equals("1")) {
                                    // 楼盘已收藏
                                    title_bar_right_icon2.setBackgroundResource(R.drawable.fwysc);
                                    Toast.makeText(me, "收藏成功", 0).show();

                                } else {
                                    title_bar_right_icon2.setBackgroundResource(R.drawable.fwsc);
                                    Toast.makeText(me, "已取消收藏", 0).show();
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.title_bar_right_icon1:
            case R.id.iv_share:
                //分享
                if (TextUtils.isEmpty(share_longurl)) {
                    share_url = share_longurl = myWebView.getUrl();
                    share_text = share_title = myWebView.getTitle();
                }
                if (TextUtils.isEmpty(share_text)) {
                    share_text=myWebView.getTitle();
                }
                if (TextUtils.isEmpty(share_title)) {
                    share_title = myWebView.getTitle();
                }
                // A null image URL becomes "", so ShareUtils always receives a string.
                if (shareImgUrl==null) {
                    shareImgUrl="";
                }
                // The event id is chosen from the title shown in the title bar. For any other
                // title, an id from the intent is kept, and "other_webview_shares" is used only
                // when none was given.
                if(title_bar_centre.getText().toString().equals("商业发布")){
                    share_eventId="hfsy_syfb_shares";
                }else if(title_bar_centre.getText().toString().equals("商业案例")){
                    share_eventId="hfsy_syal_shares";
                }else if(title_bar_centre.getText().toString().equals("天鑽发布")){
                    share_eventId="tzh_tzfb_shares";
                }else{
                    if(share_eventId == null){
                        share_eventId="other_webview_shares";
                    }
                }
                shareUtils.share(share_text, share_longurl, share_title, shareImgUrl);
                break;
        }
    }

    /**
     * Builds the content view. Injection must run before Init_WevView and loadWeb because both use
     * injected views, and the receiver is registered before the first load.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateSuccessed() {
        View view = View.inflate(this, R.layout.activity_webfullscreen, null);
        x.view().inject(this, view);
        if (isVideoLive) {
            //如果是直播，全屏显示
            setStatusBarTranparency();
        }
        isTop = true;
        Init_WevView();
        // 注册广播
        InitBroadcast();
        // 把链接放入webview中
        loadWeb();

        //直播需要判断网络类型
        if (isVideoLive) {
            // For live video, each report of a mobile network shows a warning. The first one has
            // only "我知道了", whose click clears isFirstNetworkTypeWarn. Later ones add "返回", which
            // closes the activity, beside "继续观看", which only dismisses.
            internetUtils.registerNetworkStateListen(new InternetUtils.NetworkStateListener() {
                @Override
                public void networkStateChangeCallback(InternetUtils.NetworkType type) {
                    if (type == InternetUtils.NetworkType.MOBILE_SIGNAL) {
                        DialogUtils.getCommonDialog(me, getString(R.string.live_video_network_play_warn),
                                isFirstNetworkTypeWarn ? null : "返回", isFirstNetworkTypeWarn ? "我知道了" : "继续观看",
                                false, null, isFirstNetworkTypeWarn ? null : new DialogUtils.OnDialogClickListener() {
                                    @Override
                                    public void onDialogClick(Dialog dialog, View view) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }, new DialogUtils.OnDialogClickListener() {
                                    @Override
                                    public void onDialogClick(Dialog dialog, View view) {
                                        if (isFirstNetworkTypeWarn) {
                                            isFirstNetworkTypeWarn = false;
                                        }
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        //wifi下，下次移动网络不弹出弹框
                        isFirstNetworkTypeWarn = false;
                    }
                }
            }, 0);
        }
        return view;
    }

    /**
     * 加载拼接参数后的url
     */
    private void loadWeb() {
        // Loads h5_url exactly as onCreate or the reload broadcast left it.
        LogUtils.i("拼参数后的h5_url="+h5_url);
        myWebView.loadUrl(h5_url);

    }

    @Override
    public View SetTitleBar() {
        // Inflates and injects the title bar on each call and sets up the title, back button and
        // share icon. The field is assigned even for live video, where null is returned, so the
        // injected views still exist; setStatusBarTranparency calls this when titleBar is null.
        titleBar = View.inflate(this, R.layout.title_bar, null);
        x.view().inject(this, titleBar);
        title_bar_leftback.setVisibility(View.VISIBLE);
        title_bar_centre.setVisibility(View.VISIBLE);
        title_bar_right_icon1.setVisibility(View.VISIBLE);
        title_bar_right_icon1.setBackgroundResource(R.drawable.building_share1);
        if (isVideoLive) {
            //直播时禁用标题栏
            return null;
        }
        return titleBar;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void Init_WevView() {

        // 初始化webview
        WebSettings webSettings = myWebView.getSettings();
        // 设置支持javascript交互
        webSettings.setJavaScriptEnabled(true);

        // Exposes this activity to page scripts as window.APP; only its @JavascriptInterface
        // methods, showToast and JsCallBaseInfo, can be called. Links to other hosts are sent to
        // outside apps below, so those pages do not load here with the bridge.
        myWebView.addJavascriptInterface(this, "APP");

        // 允许webview对文件的操作
        webSettings.setAllowFileAccess(true);
        // 允许本地存储
        webSettings.setDomStorageEnabled(true);
        // 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 在Webview中支持JavaScript打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 允许访问内容
        webSettings.setAllowContentAccess(true);
        // 启用webview多窗口
        webSettings.setSupportMultipleWindows(true);
        // Narrow-column layout with a wide viewport, so the page's viewport meta tag is honoured;
        // setScaling later switches to single-column.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        // 设置webviewclient
        myWebView.setWebViewClient(new WebViewClient() {

            // 如果跳转url
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every branch returns true, so the WebView never navigates on its own. In-page
                // loads go through webView.loadUrl after the URL has been adjusted.
                LogUtils.d("截取原网址1=" + url);

                if (url.toLowerCase().indexOf("opentype=") >= 0) {
                    if (url.toLowerCase().indexOf("opentype=1") >= 0) {
                        Intent intent = new Intent();
                        intent.setClass(MyApplication.getContext(), WebViewFullScreenActivity.class);
                        url = url.substring(0, url.toLowerCase().indexOf("opentype="));
                        intent.setClass(MyApplication.getContext(), WebViewFullScreenActivity.class);
                        intent.putExtra("shareDesc", "");
                        intent.putExtra("shareLongLink", url);
                        intent.putExtra("shareTitle", "");
                        intent.putExtra("shareImgUrl", "");
                        intent.putExtra("url", url);
                        intent.putExtra("shareLink", url);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(MyApplication.getContext(), WebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } else {
                    // 其他站点的链接在外部打开，不带 APP 接口
                    String host = Uri.parse(url).getHost();
                    // A host that matches neither h5_url nor IP.BASE_URL is opened in an external
                    // app; if no app can handle it, the page stays where it is. Schemes such as
                    // tel: or sms: have no host, so they fall through to the checks below.
                    if (host != null && !host.equalsIgnoreCase(Uri.parse(h5_url).getHost())
                            && !host.equalsIgnoreCase(Uri.parse(IP.BASE_URL).getHost())) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            // 没有能打开该链接的应用，留在当前页
                        }
                        return true;
                    }
                    // Same marker rule as in onCreate, except that the marker is stripped whether
                    // or not it has a leading "&".
                    if(url.indexOf("toType=H5_NOT_LINK")>0){
                        url= url.replace("&toType=H5_NOT_LINK","").replace("toType=H5_NOT_LINK","");
                    } else {
                        url = MyApplication.urlparam(me, url);
                    }

                    // tel: opens the dialer with the number. sms: is rewritten to smsto: and opens
                    // a message composer with an empty body.
                    if(url.indexOf("tel:")==0){
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                    } else if(url.indexOf("sms:")==0){
                        Uri uri = Uri.parse("smsto:"+url.replace("sms:", ""));
                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                        it.putExtra("sms_body", "");
                        startActivity(it);
                    
                    } else {

                        // The first in-app navigation reveals the close button and shifts the
                        // title 25dp to make room for it.
                        if (title_bar_finish.getVisibility() == View.GONE) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title_bar_centre
                                    .getLayoutParams();
                            params.leftMargin = DensityUtil.dip2px(me, 25);
                            title_bar_centre.setLayoutParams(params);
                            title_bar_finish.setVisibility(View.VISIBLE);
                        }
                        // An empty URL is not loaded.
                        if (!url.equals("")) {
                            webView.loadUrl(url);

                        }
                    }
                }

                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Clears the cache and history, then shows the bundled error page in place of the
                // failed load.
                myWebView.clearCache(true);
                myWebView.clearHistory();
                myWebView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The page-view event is sent only when eventId differs from the last one sent.
                // Since eventId comes from the intent, only the first finished page reports it:
                // with "a", the first finish sends it and stores "a", and later finishes match and
                // skip.
                if (eventId != null && !eventId.isEmpty()&&!eventId.equals(lastEventId)) {
                        MobclickAgent( eventId, myWebView.getTitle(), "H5", url);
                    lastEventId=eventId;
                }
                // 错误页且网络恢复时重新加载原地址，只重试一次
                if (url.equals("file:///android_asset/error.html")) {
                    if (internetUtils.getNetConnect() && !errorRetried) {
                        errorRetried = true;
                        myWebView.loadUrl("javascript:sethref('" + h5_url + "')");
                    }

                }
            }

        });
        // 设置webchromeclient
        myWebView.setWebChromeClient(new WebChromeClient() {

            public void onReceivedTitle(WebView view, String title) {
                // Puts the page title in the title bar with marquee ellipsizing; the null check
                // covers the time before the title bar views are injected.
                super.onReceivedTitle(view, title);
                // 表示appbar不为空
                if (title_bar_centre != null) {
                    title_bar_centre.setText(title);
                    title_bar_centre.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                }
            }

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });
    }

    public String change(String url) {
        return url.replace("%26", "&").replace("%3A", ":").replace("%2F", "/").replace("%3F", "?").replace("%3D", "=");
    }

    /**
     * 初始化ShareSDK
     **/
    public void Init_ShareSDK() {

        // Each call replaces shareUtils with a new instance bound to handler. lastChance adjusts
        // the params for three platform ids and reads the share fields when a share runs, not when
        // the instance is built.
        shareUtils = new ShareUtils(this, handler) {
            @Override
            public void lastChance(Platform plat, Platform.ShareParams sp) {

                switch (plat.getId()) {
                    case 1:
                        sp.setText("" + share_title + share_text + share_url);
                        break;
                    case 5:
                        sp.setTitle(share_text);
                        break;
                    case 13:
                        sp.setText("" + share_title + share_text + ";打开地址查看:" + share_url);
                        break;
                }
            }

        };

        // Adds a "复制链接" entry. A share_url that begins with "http:/" is copied as is; anything
        // else gets IP.BASE_URL in front, e.g. "/p/1" becomes IP.BASE_URL + "/p/1".
        final ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.fz);
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                if (share_url.indexOf("http:/") == 0) {
                    clip.setText(share_url);
                } else {
                    clip.setText(IP.BASE_URL + share_url);
                }
                Toast.makeText(me, "已复制", 0).show();
            }
        };
        shareUtils.addCustomerLogo(enableLogo, null, "复制链接", listener);

    }

    @JavascriptInterface
    public void showToast(final String str) {

        // Bridge entry point that page scripts call on a WebView background thread rather than the
        // main thread. The JSON payload replaces webInfo, and its type picks the branch; types not
        // listed open WebViewActivity. UI changes go through handler or runOnUiThread, while
        // branches that start screens call startActivity directly.
        LogUtils.i("H5回调=" + str);
        webInfo = gson.fromJson(str, WebInfo.class);
        // isFullScreen 1 on a non-live page turns on the transparent status bar with the overlay
        // title bar; live pages already did this in onCreateSuccessed.
        if(webInfo.isFullScreen ==1 && !isVideoLive){
        	runOnUiThread(new Runnable() {
                public void run() {
                	setStatusBarTranparency();
                }
            });
        	
        }
        LogUtils.d(webInfo.type + "");
        // "fx" only stores share data, through the handler. "webfx" below stores it and opens the
        // share panel at once.
        if (webInfo.type.equals("fx")) // 分享
        {
            handler.sendEmptyMessage(showToast_share);

        } else if (webInfo.type.equals("toCard")) // 卡包首页
        {
            Intent intent = new Intent(me, CardBagActivity.class);
            startActivity(intent);
        } else if (webInfo.type.equals("PinPaiSearch")) // 品牌馆搜索
        {
            Intent intent = new Intent(me, SearchBrandActivity.class);
            intent.putExtra("cityId", webInfo.cityId);
            startActivity(intent);
        } else if (webInfo.type.equals("PinPaiDetail")) // 品牌馆详情
        {
            // 获取当前要跳转的品牌详情
            Intent intent = new Intent();
            intent.setClass(me, BrandDetailsActivity.class);
            intent.putExtra("title", "品牌馆");
            intent.putExtra("developersId", webInfo.developersId);
            startActivity(intent);
        } else if (webInfo.type.equals("reg")) // 注册成功
        {
            // "reg" hands the payload to JsonUtils.getWebLoginJSON.
            JsonUtils.getWebLoginJSON(me, webInfo);
        } else if (webInfo.type.equals("act_zc")) // 去注册
        {
            startActivity(new Intent(me, RegisterActivity.class));

        } else if (webInfo.type.equals("act_dl")) // 去登录
        {
            startActivity(new Intent(me, LoginActivity.class));

        } else if (webInfo.type.equals("webfx")) // H5分享
        {
            // Same field mapping as the handler's share case, then shares immediately, creating
            // ShareUtils first if there is none.
            share_url = change(webInfo.url);
            share_longurl = change(webInfo.longUrl);
            share_title = webInfo.title;
            shareImgUrl = change(webInfo.pic);
            share_text = webInfo.content.toString();

            if (shareUtils == null) {
                Init_ShareSDK();
            }
            shareUtils.share(share_text, share_longurl, share_title, shareImgUrl);

        } else if (webInfo.type.equals("property")) // 跳转到楼盘详情
        {
            Intent intent = new Intent();
            intent.setClass(me, activity_detail.class);
            intent.putExtra("title", webInfo.title);
            intent.putExtra("houseId", webInfo.houseId);
            startActivity(intent);

        } else if (webInfo.type.equals("dx")) // 发短信
        {

            // Opens a composer with no recipient; the body comes from content, which must be a
            // String here.
            Uri uri = Uri.parse("smsto:");
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", (String) webInfo.content);
            startActivity(it);

        } else if (webInfo.type.equals("alertclose")) // 关闭调用的页面
        {
            // Reapplies the page layout through the handler 100 ms later.
            handler.sendEmptyMessageDelayed(alertclose, 100);

        } else if (webInfo.type.equals("sc")) // 收藏
        {
            // Shows the favourite icon only when a user token is stored.
            if (!SharedPreferencesUtil.getString(this, "userEncrype").equals("")) {
                handler.sendEmptyMessage(sc_Success);
            }
        } else if (webInfo.type.equals("txl")) // 通讯录
        {
            // Opens the contacts picker with request code PhoneNumber.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, PhoneNumber);
        } else if (webInfo.type.equals("dl")) // 登录
        {
            // Opens the dialog-style login only when no user token is stored; a logged-in user
            // gets no response.
            if (SharedPreferencesUtil.getString(this, "userEncrype").equals("")) {// 未登录跳转
                Intent intent = new Intent();
                intent.setClass(me, DialogLoginActivity.class);
                startActivity(intent);
            }
        } else if (webInfo.type.equals("close")) // 退出
        {
            finish();

        } else if (webInfo.type.equals("dt")) // 地图
        {
            Intent intent = new Intent();
            intent.setClass(me, BaiduMapActivity.class);
            intent.putExtra("title", webInfo.title);
            intent.putExtra("address", webInfo.address);
            intent.putExtra("lng", webInfo.lng);
            intent.putExtra("lat", webInfo.lat);
            startActivity(intent);
        } else if (webInfo.type.equals("tel")) {
            // A non-empty number shows a custom dialog with the name and number. Confirm places
            // the call straight away with ACTION_CALL, which needs the call permission, and cancel
            // only dismisses; an empty number shows a toast.
            tel=webInfo.tel;
            if (!tel.equals("")) {
                AlertDialog dlg = new AlertDialog.Builder(this).create();
                dlg.show();
                Window window = dlg.getWindow();
                window.setContentView(R.layout.dialog_tel_truefalse);
                TextView textview_msg = (TextView) window.findViewById(R.id.textview_msg);
                TextView textview_tel = (TextView) window.findViewById(R.id.textview_tel);
                textview_msg.setText(webInfo.name);
                textview_tel.setText(tel);
                TextView textview_confirm = (TextView) window.findViewById(R.id.textview_confirm);
                textview_confirm.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
                        startActivity(intent);
                        dlg.cancel();
                    }
                });
                TextView textview_cancel = (TextView) window.findViewById(R.id.textview_cancel);
                textview_cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dlg.cancel();

                    }
                });
            } else {
                Toast.makeText(this, "暂无联系电话！", Toast.LENGTH_SHORT).show();
            }
        } else if (webInfo.type.equals("wl")) // 微聊
        {
            // content is turned back into JSON and parsed as WebInfo2, whatever type Gson gave it
            // inside WebInfo.
            webinfo2 = gson.fromJson(gson.toJson(webInfo.content), WebInfo2.class);
            // Without a stored user id, login comes first. If the chat screen is already open with
            // this partner, finishing returns to it. The user's own id or an empty partner id
            // shows a toast and stops.
            if (SharedPreferencesUtil.getString(this, "USERID").equals("")) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                if (ChatActivity.isOpen && webinfo2.sendUserId.equals(ChatActivity.CUSTOMERUSERID)) {
                    finish();
                } else {
                    if (webinfo2.sendUserId.equals(SharedPreferencesUtil.getString(this, "USERID"))) {
                        Toast.makeText(this, "不能跟自己建立微聊", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (webinfo2.sendUserId.equals("")) {
                        Toast.makeText(this, "该合记先生还未在线，暂时不能建立微聊", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only when online: a GET registers the customer and sales ids as friends.
                    // Failures are ignored, and only result 10000 goes on to the local chat list.
                    if (internetUtils.getNetConnect()) {
                        String URL = IP.appfrindship + MD5Utils.md5("fwapp") + "&customerUsersId=" + SharedPreferencesUtil
                                .getString(me, "USERID") + "&salesUsersId=" + webinfo2.sendUserId;

                        // 创建httputils
                        HttpUtils httpHandler = new HttpUtils();
                        // send请求方式
                        httpHandler.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException error, String msg) {

                            }

                            @SuppressWarnings("deprecation")
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // 获取服务器返回结果
                                String result = responseInfo.result;
                                // 解析数据
                                resultUtils = gson.fromJson(result, RestResult.class);
                                if (resultUtils.getResult() == 10000) {

                                    // Looks up the chatperson row keyed by partner id and own id.
                                    // If it is missing, the database is closed and the user is
                                    // asked before adding; if it exists, the row is updated and
                                    // the chat opens without asking.
                                    SQLiteDatabase db = openOrCreateDatabase(getResources().getString(R.string.dbname),
                                            SQLiteDatabase.OPEN_READWRITE, null);
                                    // 第一步：判断本地是否存在
                                    String str_sql = "SELECT  * FROM chatperson  where  userid=? and myuserid=?";
                                    status = webinfo2.company + webinfo2.departmentName;
                                    Cursor cursor = db.rawQuery(str_sql, new String[]{String.valueOf(webinfo2.sendUserId),
                                            String.valueOf(SharedPreferencesUtil.getString(me, "USERID"))});
                                    // 不存在时询问是否添加
                                    if (cursor.getCount() == 0) {
                                        cursor.close();
                                        db.close();


                                        final AlertDialog dlg = new AlertDialog.Builder(me).create();
                                        dlg.show();
                                        Window window = dlg.getWindow();
                                        View view = View.inflate(me, R.layout.dialog_truefalse, null);
                                        TextView textview_msg = (TextView) view.findViewById(R.id.textview_msg);
                                        textview_msg.setText("添加合记先生建立微聊？");
                                        window.setContentView(view);
                                        TextView textview_confirm = (TextView) window.findViewById(R.id.textview_confirm);
                                        textview_confirm.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                // The database was closed before the dialog, so it
                                                // is reopened and the row checked again here. Any
                                                // exception is printed and the dialog still closes,
                                                // and the chat screen opens only if every step
                                                // before it succeeded.
                                                try {
                                                    SQLiteDatabase db = openOrCreateDatabase(
                                                            getResources().getString(R.string.dbname),
                                                            SQLiteDatabase.OPEN_READWRITE, null);
                                                    String myUserId = String.valueOf(SharedPreferencesUtil.getString(me, "USERID"));
                                                    // 第一步：判断本地是否存在
                                                    String str_sql = "SELECT  * FROM chatperson  where  userid=? and myuserid=?";
                                                    Cursor cursor = db.rawQuery(str_sql,
                                                            new String[]{String.valueOf(webinfo2.sendUserId), myUserId});
                                                    // 不存在执行插入，存在执行修改
                                                    if (cursor.getCount() == 0) {
                                                        // New row: _id from ChatActivity.getDate("2"), type
                                                        // '1', role from status, wxno and uid both set to
                                                        // the own id, info '建立微聊', modidate from
                                                        // ChatActivity.getDate("1"), and f1 and f2 the phone
                                                        // and house name. INSERT ... SELECT with bound
                                                        // values and no FROM inserts exactly one row.
                                                        String insertSql =
                                                                "INSERT INTO chatperson(_id,type,name,role,wxno,uid,picurl,info,modidate,userid,myuserid,f1,f2)  Select ?,'1',?,?,?,?,?,'建立微聊',?,?,?,?,?";
                                                        // 第五步 执行sql语句
                                                        db.beginTransaction(); // 手动设置开始事务
                                                        try {
                                                            db.execSQL(insertSql, new Object[]{
                                                                    String.valueOf(ChatActivity.getDate("2")),
                                                                    String.valueOf(webinfo2.userName), String.valueOf(status),
                                                                    myUserId, myUserId, String.valueOf(webinfo2.userPhoto),
                                                                    String.valueOf(ChatActivity.getDate("1")),
                                                                    String.valueOf(webinfo2.sendUserId), myUserId,
                                                                    String.valueOf(webinfo2.phone),
                                                                    String.valueOf(webinfo2.houseName)});
                                                            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
                                                        } finally {
                                                            db.endTransaction(); // 处理完成
                                                        }

                                                        // Only while the chat list fragment is open, a
                                                        // broadcast tells it about the new partner, with
                                                        // MSGTYPE "1", COUNT "-1" and the "建立微聊" detail.
                                                        if (WeiChatFragment.isOpen) {
                                                            // 发个广播，更新好友在微聊的对话列表里
                                                            Intent intent = new Intent("com.brarinor.fw" + ".MESSAGE_RECEIVED_ACTION");
                                                            intent.putExtra("APPTYPE", "");
                                                            intent.putExtra("NAME", webinfo2.userName);
                                                            intent.putExtra("STATUS", webinfo2.phone);
                                                            intent.putExtra("MSGTYPE", "1");
                                                            intent.putExtra("DETAIL", "建立微聊");
                                                            intent.putExtra("ICO", webinfo2.userPhoto);
                                                            intent.putExtra("COUNT", "-1");
                                                            intent.putExtra("TIME", ChatActivity.getDate("1"));
                                                            intent.putExtra("WXNO", "");
                                                            intent.putExtra("UID", webinfo2.sendUserId);
                                                            intent.putExtra("USERID", webinfo2.sendUserId);
                                                            intent.putExtra("USER_WEISTOREPPTID", webinfo2.houseName);
                                                            sendBroadcast(intent);
                                                            CUSTOMERUID = webinfo2.sendUserId;
                                                        }
                                                    } else {
                                                        // Existing row: refreshes picture, role, phone and
                                                        // house name. uid is not rewritten here, unlike the
                                                        // path without a dialog.
                                                        cursor.moveToFirst();

                                                        String updateSql = "update chatperson set picurl=?,role=?,f1=?,f2=? where userid=? and myuserid=?";

                                                        // 第五步 执行sql语句
                                                        db.beginTransaction(); // 手动设置开始事务
                                                        try {
                                                            db.execSQL(updateSql, new Object[]{
                                                                    String.valueOf(webinfo2.userPhoto), String.valueOf(status),
                                                                    String.valueOf(webinfo2.phone),
                                                                    String.valueOf(webinfo2.houseName),
                                                                    String.valueOf(webinfo2.sendUserId), myUserId});
                                                            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
                                                        } finally {
                                                            db.endTransaction(); // 处理完成
                                                        }
                                                    }
                                                    cursor.close();
                                                    db.close();
                                                    // Opens ChatActivity with the same partner fields
                                                    // that the broadcast carries.
                                                    Intent intent = new Intent();
                                                    intent.setClass(me, ChatActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("STATUS", webinfo2.phone);
                                                    bundle.putString("WXNO", "");
                                                    bundle.putString("NAME", webinfo2.userName);
                                                    bundle.putString("ICO", webinfo2.userPhoto);
                                                    bundle.putString("UID", webinfo2.sendUserId);
                                                    bundle.putString("USERID", webinfo2.sendUserId);
                                                    bundle.putString("USER_WEISTOREPPTID", webinfo2.houseName);
                                                    bundle.putString("APPTYPE", "");
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);

                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                dlg.cancel();
                                            }
                                        });
                                        TextView textview_cancel = (TextView) window.findViewById(R.id.textview_cancel);
                                        textview_cancel.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                dlg.cancel();

                                            }
                                        });


                                    } else {
                                        // The partner is already in the list. This update also
                                        // sets uid to the partner id, then runs the same broadcast
                                        // and chat launch as the confirm path.
                                        cursor.moveToFirst();
                                        String updateSql = " update chatperson set picurl=?,role=?,uid=?,f1=?,f2=?  where userid=? and myuserid=?";
                                        // 第五步 执行sql语句
                                        db.beginTransaction(); // 手动设置开始事务
                                        try {
                                            db.execSQL(updateSql, new Object[]{String.valueOf(webinfo2.userPhoto),
                                                    String.valueOf(status), String.valueOf(webinfo2.sendUserId),
                                                    String.valueOf(webinfo2.phone), String.valueOf(webinfo2.houseName),
                                                    String.valueOf(webinfo2.sendUserId),
                                                    String.valueOf(SharedPreferencesUtil.getString(me, "USERID"))});
                                            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
                                        } finally {
                                            db.endTransaction(); // 处理完成
                                        }
                                        cursor.close();
                                        db.close();

                                        if (WeiChatFragment.isOpen) {
                                            // 发个广播，更新好友在微聊的对话列表里
                                            Intent intent = new Intent("com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                                            intent.putExtra("APPTYPE", "");
                                            intent.putExtra("NAME", webinfo2.userName);
                                            intent.putExtra("STATUS", webinfo2.phone);
                                            intent.putExtra("MSGTYPE", "1"); // 1代表跟加微聊
                                            intent.putExtra("DETAIL", "建立微聊");
                                            intent.putExtra("ICO", webinfo2.userPhoto);
                                            intent.putExtra("COUNT", "-1");
                                            intent.putExtra("TIME", ChatActivity.getDate("1"));
                                            intent.putExtra("WXNO", "");
                                            intent.putExtra("UID", webinfo2.sendUserId);
                                            intent.putExtra("USERID", webinfo2.sendUserId);
                                            intent.putExtra("USER_WEISTOREPPTID", webinfo2.houseName);
                                            sendBroadcast(intent);
                                            CUSTOMERUID = webinfo2.sendUserId;
                                        }


                                        Intent intent = new Intent();
                                        intent.setClass(me, ChatActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("STATUS", webinfo2.phone);
                                        bundle.putString("WXNO", "");
                                        bundle.putString("NAME", webinfo2.userName);
                                        bundle.putString("ICO", webinfo2.userPhoto);
                                        bundle.putString("UID", webinfo2.sendUserId);
                                        bundle.putString("USERID", webinfo2.sendUserId);
                                        bundle.putString("USER_WEISTOREPPTID", webinfo2.houseName);
                                        bundle.putString("APPTYPE", "");
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                }
            }


        } else if (webInfo.type.equals("video")) {
            // Hands webInfo.url to an external player with type video/mp4.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(webInfo.url);
            intent.setDataAndType(uri, "video/mp4");
            startActivity(intent);
        } else {
            LogUtils.d("type=" + webInfo.type + "条件不满足    " + webInfo.url);

            // The raw JSON is searched for a "url" key first, then for "web". Example:
            // {"type":"a","url":"u"} has "url" at index 12, so "u" is sent. If neither key is
            // present, nothing starts.
            Intent intent = new Intent();
            intent.setClass(me, WebViewActivity.class);
            intent.putExtra("type", webInfo.type);
            intent.putExtra("title", webInfo.title);
            if (str.indexOf("\"url\"") > 0) {
                intent.putExtra("url", webInfo.url);
                startActivity(intent);
            } else if (str.indexOf("\"web\"") > 0) {
                intent.putExtra("url", webInfo.web);
                startActivity(intent);
            }
        }

    }

    @JavascriptInterface
    public String JsCallBaseInfo() {
        // Returns app and user context as JSON for page scripts. The version is "" if the package
        // lookup fails, and the whole result is "" if serialisation throws.
        String nowVersion = "";
        try {
            nowVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JsCallBean jsCallBean = new JsCallBean();
        jsCallBean.appType = "android";
        jsCallBean.cityId = MyApplication.CurrentCityId;
        jsCallBean.cityName = MyApplication.CurrentCityName;
        jsCallBean.userEncrypt = SharedPreferencesUtil.getString(MyApplication.getContext(), "userEncrype");
        jsCallBean.userPushToken = AppUtils.getJpushID(MyApplication.getContext());
        jsCallBean.usersId = SharedPreferencesUtil.getString(MyApplication.getContext(), "USERID");
        jsCallBean.usersLat = MyApplication.CurrentLat;
        jsCallBean.usersLng = MyApplication.CurrentLng;
        jsCallBean.verSion = nowVersion;

        String json_result = "";
        try {
            json_result = new Gson().toJson(jsCallBean);
        } catch (Exception e1) {

        }

        return json_result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // For full-screen or live pages, the title container loses its centring in landscape and
        // gets it back in portrait. Other pages use window full screen in landscape, hiding the
        // title bar behind floating back and share buttons, and undo this in portrait.
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            LogUtils.v("横屏");
            if ((webInfo!=null&&webInfo.isFullScreen == 1)||(isVideoLive)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((ViewGroup)title_bar_centre
                        .getParent())
                        .getLayoutParams();
                params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                ((ViewGroup)title_bar_centre.getParent()).setLayoutParams(params);
            } else {
                setFullScreen(me);// 设置全屏
                titleBar.setVisibility(View.GONE);
                iv_share.setVisibility(View.VISIBLE);
                iv_back.setVisibility(View.VISIBLE);
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            LogUtils.v("竖屏");
            if (webInfo!=null&&webInfo.isFullScreen == 1 || isVideoLive) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((ViewGroup)title_bar_centre
                        .getParent())
                        .getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                ((ViewGroup)title_bar_centre.getParent()).setLayoutParams(params);
            } else {
                cancelFullScreen(me);// 取消全屏
                iv_share.setVisibility(View.GONE);
                iv_back.setVisibility(View.GONE);
                titleBar.setVisibility(View.VISIBLE);
                title_bar_right_icon1.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Sends the close event with the intent's original url before teardown. The callback set
        // in onCreate is then cleared, the WebView destroyed, the receiver unregistered and the
        // network listener released.
        MobclickAgentEvent(click_eventId,pageName,getIntent().getStringExtra("url").toString().trim());
        super.onDestroy();
        isTop = false;
        if (myWebView != null) {
            AppUtils.setConfigCallback(null);
            myWebView.removeAllViews();
            myWebView.destroy();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (internetUtils != null) {
            internetUtils.onDestory();
        }

    }

    // 设置全屏
    public static void setFullScreen(Activity activity) {
        // FLAG_FULLSCREEN hides the status bar; cancelFullScreen clears the same flag.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // 取消全屏
    public static void cancelFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void setStatusBarTranparency() {
        // Builds the title bar if needed, makes the status bar transparent and lays the title bar
        // over the web content. It is 40dp tall with transparent backgrounds, and its top padding
        // equals the status bar height so its items sit below the status bar.
        if (titleBar == null) {
            SetTitleBar();
        }
        ScreenUtil.setStatusBarTranparency(me, null, false);
        // A view can have only one parent and addView throws otherwise, so the title bar is
        // detached first; this also lets repeated full-screen payloads call this method again.
        if (titleBar.getParent() != null) {
            //提前移除titlebar防止setStatusTransparency后还在parent里
            ((ViewGroup) titleBar.getParent()).removeView(titleBar);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.findViewById(R.id
                .rl_titlebar_container)
                .getLayoutParams();
        params.height = DensityUtil.dip2px(me, 40);
        titleBar.findViewById(R.id.rl_titlebar_container).setLayoutParams(params);
        titleBar.findViewById(R.id.rl_titlebar_container).setBackgroundColor(0);
        titleBar.setBackgroundColor(0);
        titleBar.setPadding(0, ScreenUtil.getStatusBarHeight(me), 0, 0);
        title_bar_centre.setTextSize(14);
        rl_web_container.addView(titleBar);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps through the web history first, and the default handling runs only on
        // the first page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
            myWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives the "ScreenShot" and "WebViewActivity" broadcasts registered in InitBroadcast.
     */
    private class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ScreenShot".equals(action)) {
                // 截屏广播，判断当前页面是否支持，再显示popupwindow
                if (isTop && (title_bar_right_icon1.getVisibility() == View.VISIBLE)) {
                    if (popupWindow == null) {
                        popupWindow = new ScreenShotPopupWindow(me, onClickListener);
                    }
                    popupWindow.showPopupWindow(titleBar);
                    //popupwindow显示多少秒后自动消失
                    handler.sendEmptyMessageDelayed(ScreenShot, 7000);
                }
            } else if ("WebViewActivity".equals(action)) {
                // Reload request: applies the marker rule to the current h5_url and loads it
                // again.
                if (h5_url.indexOf("&toType=H5_NOT_LINK")>0) {
                    h5_url= h5_url.replace("&toType=H5_NOT_LINK", "");
                } else {
                    h5_url = MyApplication.urlparam(me, h5_url);
                }
                myWebView.loadUrl(h5_url);
            }
        }
    }


    /**
     * The popup's button shares with whatever the share fields hold at click time.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            shareUtils.share(share_text, share_longurl, share_title, shareImgUrl);
        }
    };

    /**
     * Registers one receiver for both actions; onDestroy unregisters it.
     */
    private void InitBroadcast() {
        receiver = new InnerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // 输入重新刷新地址
        intentFilter.addAction("WebViewActivity");
        // 注册屏幕截图广播
        intentFilter.addAction("ScreenShot");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so isTop is true only between resume and pause.
        isTop = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isTop = false;
    }
    /**
     * Counted event with the title and url, plus a numeric value of the current time in seconds
     * minus startTime.
     */
    private void MobclickAgentEvent(String eventId,String title,String toUrl) {
        Map<String, String> value = new HashMap<String, String>();
        value.put("title", title);
        value.put("toUrl", toUrl);
        MobclickAgent.onEventValue(this, eventId, value, (int)(System.currentTimeMillis() / 1000-startTime));
    }

    /**
     * Event sent after a successful share, with the shared title and url.
     */
    private void ShareAgentEvent(String eventId,String title,String toUrl) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        map.put("toUrl", toUrl);
        MobclickAgent.onEvent(this, eventId, map);
    }

    /**
     * Page-view event with title, type and url, sent from onPageFinished.
     */
    private void MobclickAgent(String eventId,String title,String type,String toUrl) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        map.put("type", type);
        map.put("toUrl", toUrl);
        MobclickAgent.onEvent(this, eventId, map);
    }
}
