/*
 * Shows one H5 page in a MyWebView and links it to native screens, sharing, collecting, chat and
 * usage reporting. onCreate reads the intent extras and normalizes the url by its toType marker.
 * It then either loads the page or, for outer links, fetches share data first through Send_Http.
 * Page script calls JsCallBaseInfo and showToast, and the JSON type field picks a native action.
 * View changes from those calls go through the main-thread handler, which also runs the share,
 * collect, button, title-style and background-timer messages. onDestroy reports time, tears down
 * the web view and unregisters the receiver that InitBroadcast registered.
 */
package com.brarinor.fwapp.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.bean.JSUserInfo;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.ShareInfo;
import com.brarinor.fwapp.bean.WebInfo;
import com.brarinor.fwapp.bean.WebInfo2;
import com.brarinor.fwapp.fragment.WeiChatFragment;
import com.brarinor.fwapp.picoperation.FileUtils;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.utils.ShareUtils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.UIUtils;
import com.brarinor.fwapp.view.MyMenu;
import com.brarinor.fwapp.view.MyWebView;
import com.brarinor.fwapp.view.PopupWindow.CommonBottomPopupWindow;
import com.brarinor.fwapp.view.ScreenShotPopupWindow;
import com.brarinor.fwapp.view.ScrollListenWebView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Also acts as the MyWebView click listener, so showToast is the single entry point for every
 * action the page asks for; most shared state below is written there and read by the handler, the
 * title bar buttons and the lifecycle callbacks.
 */
public class WebViewActivity extends SwipeBackActivity implements MyWebView.OnWebViewClickedListener {

    @ViewInject(R.id.button_iv)
    private ImageView button_iv;

    @ViewInject(R.id.activity_webview)
    private MyWebView webview;
    private LayoutInflater inflater;
    private InnerReceiver receiver;
    @ViewInject(R.id.rel_root)
    private RelativeLayout rel_root;
    @ViewInject(R.id.ll_root)
    private LinearLayout ll_root;
    @ViewInject(R.id.myMenu)
    private MyMenu myMenu;
    @ViewInject(R.id.ll_air_view)
    private LinearLayout ll_air_view;
    //是否是直播频道
    private boolean isLiveChannel;
    /**
     * Set to this activity in onCreate; used by the save-image callbacks and the analytics
     * helpers, so those must not run before onCreate assigns it.
     */
    private Context context;

    /**
     * Filled in onActivityResult with every number of a picked contact when that contact has more
     * than one row; if it ends with more than one entry it is handed to TelPhone for a choice.
     */
    private List<String> lists;//手机号码
    /**
     * tel is written by the "tel" action and read later by that dialog's confirm click; eventId
     * comes from the intent and is reported at most once, guarded by lastEventId.
     */
    private String tel, eventId;//点击电话
    private WebInfo webInfo;
    private WebInfo2 webinfo2;
    /**
     * SalesID stays empty until sc_Success copies webInfo.saleId, and the collect request sends
     * whatever it holds; httpUrl is the page url after the toType and url-parameter rewriting, and
     * is what refreshes and live-channel reloads load.
     */
    private String SalesID = "", httpUrl, click_eventId, share_eventId, lastEventId;
    /**
     * eWM_url follows the page currently shown: set from httpUrl at start, replaced on every url
     * change and by the outer-link share data.
     */
    private String status, CUSTOMERUID, eWM_url;
    private RestResult resultUtils;
    private InternetUtils internetUtils;
    /**
     * Null until Init_ShareSDK runs; the share icon is only made visible by the same handler cases
     * that call Init_ShareSDK, so a visible icon implies it exists.
     */
    private ShareUtils shareUtils;
    /**
     * Created on the first long press on an image and kept for later long presses.
     */
    private CommonBottomPopupWindow commonBottomPopupWindow;

    /**
     * ShareInfo from the "share" intent extra or from the Send_Http response; read by the my_share
     * case and by the booking button, which only appears when it carries a houseId.
     */
    private ShareInfo data;

    private Gson gson;
    /**
     * Created on the first ScreenShot broadcast that passes its checks, then reused; the handler
     * closes it through the ScreenShot message.
     */
    private ScreenShotPopupWindow popupWindow;

    @ViewInject(R.id.title_bar)
    private View title_bar;
    @ViewInject(R.id.vs_title_bar)
    private ViewStub vs_title_bar;
    /**
     * Null until a non-DEFAULT style first inflates vs_title_bar; after that the same view is
     * moved between rel_root and ll_root instead of inflated again.
     */
    private View titleBar;
    @ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;
    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    @ViewInject(R.id.title_bar_share_text)
    private TextView title_bar_share_text;
    @ViewInject(R.id.title_bar_finish)
    private TextView title_bar_finish;
    @ViewInject(R.id.title_bar_right_icon1)
    private ImageView title_bar_right_icon1;
    @ViewInject(R.id.title_bar_right_icon2)
    private ImageView title_bar_right_icon2;
    @ViewInject(R.id.web_background)
    private ImageView web_background;
    @ViewInject(R.id.whiteView)
    private View whiteView;
    @ViewInject(R.id.rl_titlebar_container)
    private RelativeLayout rl_titlebar_container;
    @ViewInject(R.id.title_line)
    private View title_line;

    /**
     * pageName and objId come straight from the intent and may be null; they are only passed on to
     * the time and event reports.
     */
    private String pageName;
    private String objId;

    /**
     * Title bar looks; showToast maps page titleStyle strings onto these, with "White-Black"
     * giving BLACK_TEXT_WHITE_BACKGROUND and "Black-White" giving WHITE_TEXT_BLACK_BACKGROUND, and
     * any other string or a missing one giving DEFAULT.
     */
    public static enum Type {
        DEFAULT,
        WHITE_TEXT_BLACK_BACKGROUND,//白字黑底
        BLACK_TEXT_WHITE_BACKGROUND,//黑字白底
        WHITE_TEXT_TRANSPARENT_BACKGROUND,//白字透明底
        BLACK_TEXT_TRANSPARENT_BACKGROUND;//黑字透明底
    }

    /**
     * type_titleBar is the style drawn now, never null after onCreate; lastPage_type_titleBar is
     * captured on every url change and restored when going back; firstCover_type_titleBar keeps
     * the style a business page had before slideUp_web replaced it, so onResume can put it back.
     */
    private Type type_titleBar;
    private Type lastPage_type_titleBar;
    private Type firstCover_type_titleBar;
    private boolean isHfBusinessNews;//是否是商业快讯
    private boolean isImmersiveTitle;//是否是沉浸式标题栏

    /**
     * All share fields start empty rather than null so the copy-link click and the share calls can
     * run before any share data has arrived.
     */
    private String share_text = "";
    private String share_url = "";
    private String share_longurl = "";
    private String share_title = "";
    private String shareImgUrl = "";
    /**
     * what codes for handler; each must stay distinct. share_Complete, share_Error and
     * share_Cancel are only handled, never sent, in this class, while this handler is handed to
     * ShareUtils in Init_ShareSDK.
     */
    public final int showToast_share = 3;
    public final int share_Complete = 4;
    public final int share_Error = 5;
    public final int share_Cancel = 6;
    private final int my_share = 7;
    private final int sc_Success = 10;
    private final int alertclose = 11;
    private final int ScreenShot = 12;
    private final int showBtn = 13;
    private final int refreshTitleBarStyle = 14;
    private final int Statistics = 15;

    /**
     * Cancels the pending Statistics tick and zeroes the counter, so a later pause starts counting
     * background seconds from zero.
     */
    private void resetTime() {
        handler.removeMessages(Statistics);
        backstageTime = 0;
    }

    /**
     * Built on the main thread when the activity is constructed, so messages posted from page
     * script callbacks are handled on the UI thread, where view changes are allowed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // "fx" from the page: copies webInfo into the share fields, undoing the url
                // escapes with change, then shows the share icon and rebuilds ShareUtils so its
                // lastChance reads the new fields.
                case showToast_share://分享链接
                    share_url = change(webInfo.url);
                    share_longurl = change(webInfo.longUrl);
                    share_title = webInfo.title;
                    shareImgUrl = change(webInfo.pic);
                    if (webInfo.content != null) {
                        share_text = webInfo.content.toString();
                    }
                    title_bar_right_icon1.setVisibility(View.VISIBLE);
                    Init_ShareSDK();
                    break;
                // A finished share is reported twice: liveChannelTime with a null time sends an
                // empty useTime, and ShareAgentEvent sends the title and link under share_eventId.
                case share_Complete:
                    Toast.makeText(WebViewActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    liveChannelTime(objId, share_eventId, pageName, null);
                    ShareAgentEvent(share_eventId, share_title,share_url);
                    break;
                case share_Error:
                    Toast.makeText(WebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case share_Cancel:
                    Toast.makeText(WebViewActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
                // For outer-link pages onCreate loaded nothing, so this is where the page first
                // appears: the long link is loaded and becomes httpUrl, while the short link
                // becomes eWM_url. The marker must follow some other text, which the leading "&"
                // ensures.
                case my_share:
                    share_url = change(data.getShareLink());
                    share_longurl = change(data.getShareLongLink());
                    share_title = data.getShareTile();
                    shareImgUrl = change(data.getShareImgUrl());
                    share_text = data.getShareDesc();
                    title_bar_right_icon1.setVisibility(View.VISIBLE);
                    Init_ShareSDK();
                    if (httpUrl.indexOf("&toType=H5_OUTER_LINK") > 0) {
                        httpUrl = share_longurl;
                        eWM_url = share_url;
                        webview.SetUrl(share_longurl);
                    }
                    // Only a non-empty houseId reveals the booking button, whose click reads data
                    // again to open activity_detail.
                    if (data.getHouseId() != null && !data.getHouseId().equals("")) {
                        button_iv.setVisibility(View.VISIBLE);
                    }
                    break;

                // A status of "1" shows the already-collected drawable, anything else the plain
                // one; SalesID is kept for the collect request sent from the second icon.
                case sc_Success:
                    title_bar_right_icon2.setVisibility(View.VISIBLE);
                    if (webInfo.status.equals("1")) {
                        title_bar_right_icon2.setBackgroundResource(R.drawable.fwysc);
                    } else {
                        title_bar_right_icon2.setBackgroundResource(R.drawable.building_collection);
                    }
                    SalesID = webInfo.saleId;
                    break;
                // Arrives 100 ms after the page sends "alertclose".
                case alertclose:
                    webview.setScaling();
                    break;
                // Sent 7000 ms after the screenshot popup opens, so the popup closes itself.
                case ScreenShot://截屏关闭弹窗
                    popupWindow.closePopupWindow();
                    break;
                case showBtn:
                    showButton();
                    break;
                case refreshTitleBarStyle:
                    setTitleBarStyle();
                    break;
                // Ticks once a second while the activity is not on top and reschedules itself.
                // After 60 ticks it reports the whole time since onCreate and stops; for example,
                // a pause 30 s after start reports about 90 s. If the activity is on top again,
                // the next tick just resets without reporting.
                case Statistics://统计时间
                    if (!isTop) {
                        backstageTime = backstageTime + 1;
                        handler.sendEmptyMessageDelayed(Statistics, 1000);
                        LogUtils.d("web", "后台时间=" + backstageTime);
                        if (backstageTime >= 60) {
                            liveChannelTime(objId, click_eventId, pageName, (int) (System.currentTimeMillis() / 1000 - startTime));
                            resetTime();
                        }
                    } else {
                        resetTime();
                    }
                    break;
            }
        }
    };

    /**
     * Carry the picked contact across the two result steps: username from the first pick is reused
     * when TelPhone later returns the chosen number under request code 5.
     */
    String contactId = "", username = "", usernumber = "";

    private int pages = 0;

    /**
     * Set by showToast from the "&refresh=1" flag of the last page url and checked by onResume to
     * decide whether to reload.
     */
    public boolean isRefresh = false;

    /**
     * Seconds since the epoch, taken in onCreate; every reported duration is measured from it.
     */
    private long startTime;
    /**
     * Seconds counted by Statistics ticks while the activity is in the background.
     */
    private long backstageTime;
    /**
     * True from onCreate or onResume until onPause or onDestroy; the timer and the screenshot
     * popup only act on it.
     */
    private boolean isTop = false;
    /**
     * True while a live-channel reload started by onResume runs; whiteView hides the page until
     * the load-finished callback clears it, and a second resume during that time does not reload
     * again.
     */
    private boolean isRefreshing = false;
    /**
     * Set by every liveChannelTime call that sends, share reports included, so onDestroy skips its
     * own time report afterwards.
     */
    private boolean upLoad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("web", "onCreate...");
        startTime = System.currentTimeMillis() / 1000;
        isTop = true;
        setContentView(R.layout.activity_webview);
        // Set here and cleared with null in onDestroy, so the two calls must stay paired.
        AppUtils.setConfigCallback((WindowManager) WebViewActivity.this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        ViewUtils.inject(this);
        type_titleBar = (Type) getIntent().getSerializableExtra("type_titleBar");
        if (type_titleBar == null) {
            type_titleBar = Type.DEFAULT;
        }
        setTitleBarStyle();
        title_bar_leftback.setVisibility(View.VISIBLE);
        context = this;
        inflater = LayoutInflater.from(context);
        lists = new ArrayList<String>();
        resultUtils = new RestResult();
        internetUtils = new InternetUtils(this);
        Intent intent = getIntent();
        isLiveChannel = intent.getBooleanExtra("isLiveChannel", false);
        objId = intent.getStringExtra("objId");
        pageName = intent.getStringExtra("pageName");
        click_eventId = intent.getStringExtra("click_eventId");
        share_eventId = intent.getStringExtra("share_eventId");
        eventId = intent.getStringExtra("eventId");

        gson = new Gson();
        // A missing "url" extra throws inside the try and leaves httpUrl empty; every later
        // indexOf check then fails and the empty url goes through urlparam and is loaded.
        try {
            httpUrl = intent.getStringExtra("url").toString().trim();
        } catch (Exception exception) {
            httpUrl = "";
        }

        // indexOf > 0 means the flag must come after the first character, as in a query string; a
        // url that starts with it keeps its title bar.
        if (httpUrl.indexOf("hideTitleBar") > 0) {
            rl_titlebar_container.setVisibility(View.GONE);
        }

        // Only urls that do not start with "http" and contain "wap/counter" get a base prefix;
        // other relative urls stay as they are.
        if (httpUrl.indexOf("http") != 0) {
            if (httpUrl.indexOf("wap/counter") > 0) {
                httpUrl = "http://h5.example/" + httpUrl;
            }
        }
        eWM_url = httpUrl;
        webview.SetOnWebViewClickedListener(this);

        // Only image hits offer saving; returning false lets the web view still run its own
        // long-press handling.
        webview.getWebview().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final WebView.HitTestResult hitTestResult = webview.getWebview().getHitTestResult();
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    if (commonBottomPopupWindow == null) {
                        // The single menu entry string is also the switch key in click, so the two
                        // must match.
                        commonBottomPopupWindow = new CommonBottomPopupWindow(WebViewActivity.this, Arrays.asList("储存图片"));
                        commonBottomPopupWindow.setOnMenuItemClickListener(new CommonBottomPopupWindow.OnMenuItemClickListener() {
                            @Override
                            public void click(String s) {
                                switch (s) {
                                    case "储存图片"://保存图片
                                        // For image hits getExtra holds the image url, which is
                                        // downloaded and then copied into the download folder.
                                        final String picUrl = hitTestResult.getExtra();
                                        x.image().loadFile(picUrl, new ImageOptions.Builder().build(), new Callback.CacheCallback<File>() {
                                            @Override
                                            public boolean onCache(File result) {
                                                return false;
                                            }

                                            @Override
                                            public void onSuccess(File result) {
                                                // The saved file name is the url path after its last
                                                // slash with any query dropped; for example
                                                // "a/b/pic.jpg?w=1" becomes "pic.jpg".
                                                String cmsPhoneName = picUrl;
                                                if (cmsPhoneName.contains("?")) {
                                                    cmsPhoneName = cmsPhoneName.substring(0, cmsPhoneName.indexOf("?"));
                                                }
                                                cmsPhoneName = cmsPhoneName.substring(cmsPhoneName.lastIndexOf("/") + 1);
                                                if (FileUtils.copyFile(context, result, cmsPhoneName, MyApplication.DOWNPATH, true)){
                                                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                                                }else{
                                                    Toast.makeText(context, "保存出错", Toast.LENGTH_SHORT).show();
                                                }
                                                // The downloaded file is deleted whether or not the
                                                // copy worked, leaving only the copy in
                                                // MyApplication.DOWNPATH.
                                                result.delete();
                                            }

                                            @Override
                                            public void onError(Throwable ex, boolean isOnCallback) {
                                                Toast.makeText(context, "保存出错", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onCancelled(Callback.CancelledException cex) {
                                            }

                                            @Override
                                            public void onFinished() {
                                            }
                                        });
                                        break;
                                }
                            }
                        });
                    }
                    commonBottomPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
                return false;
            }
        });

        webview.SetOnWebViewLoadFinished(new MyWebView.OnWebViewFinishedListener() {
            @Override
            public void WebViewLoadFinished(WebView view, String url) {
                // On the business news page the transparent styles keep a fixed alpha after each
                // load instead of the scroll fade.
                if (!TextUtils.isEmpty(webview.getUrl()) && webview.getUrl().contains("/ihkmsyf/fwwap/business/news.htm")) {
                    if (type_titleBar == Type.WHITE_TEXT_TRANSPARENT_BACKGROUND) {
                        titleBar.getBackground().setAlpha(0);
                    } else if (type_titleBar == Type.BLACK_TEXT_TRANSPARENT_BACKGROUND) {
                        titleBar.getBackground().setAlpha(255);
                    }
                }
                // Ends the live-channel reload that onResume started by uncovering the page.
                if (isLiveChannel && isRefreshing) {
                    isRefreshing = false;
                    whiteView.setVisibility(View.GONE);
                }

                // eventId never changes after onCreate, so lastEventId lets only the first
                // finished load report it.
                if (eventId != null && !eventId.isEmpty() && !eventId.equals(lastEventId)) {
                    MobclickAgent(eventId, webview.getTitle(), "H5", url);
                    lastEventId = eventId;
                }
            }
        });
        // Handing over the title and finish views lets MyWebView update them as pages change.
        webview.SetTitle(title_bar_centre);
        webview.setView(title_bar_finish);
        // Runs for every new url and returns the url actually loaded: floating buttons from the
        // previous page are removed, and the style drawn now is saved so going back can restore
        // it.
        webview.setonChangeUrlListener(new MyWebView.OnChangeUrlListener() {
            @Override
            public String WebChangeUrl(String url) {
                LogUtils.i("SetUrl+setonChangeUrlListener:::" + url);
                if (ll_air_view != null) {
                    ll_air_view.removeAllViews();
                }
                String retUrl = "";
                eWM_url = url;
                if (url.indexOf("toType=H5_NOT_LINK") > 0) {
                    // The "&" form is removed first so no stray "&" is left; the bare form covers
                    // a marker right after "?". For example "p?x=1&toType=H5_NOT_LINK" becomes
                    // "p?x=1".
                    url = url.replace("&toType=H5_NOT_LINK", "");
                    url = url.replace("toType=H5_NOT_LINK", "");
                    eWM_url = url;
                    retUrl = url;
                } else {
                    // Urls without the marker get the app parameters from MyApplication.urlparam.
                    retUrl = MyApplication.urlparam(WebViewActivity.this, url);
                }
                lastPage_type_titleBar = type_titleBar;
                return retUrl;
            }
        });


        // Three ways in: marker urls load unchanged, outer links wait for Send_Http and my_share,
        // and everything else loads with the app parameters added.
        if (httpUrl.indexOf("toType=H5_NOT_LINK") > 0) {
            httpUrl = httpUrl.replace("&toType=H5_NOT_LINK", "");
            httpUrl = httpUrl.replace("toType=H5_NOT_LINK", "");
            eWM_url = httpUrl;
            webview.SetUrl(httpUrl);
        } else if (httpUrl.indexOf("toType=H5_OUTER_LINK") > 0) {
            LogUtils.i("SetUrl+H5_OUTER_LINK:::" + httpUrl);
            Send_Http(httpUrl);
        } else {
            httpUrl = MyApplication.urlparam(this, httpUrl);
            webview.SetUrl(httpUrl);
            LogUtils.d("新打开web 内链接    " + httpUrl);
        }
        LogUtils.i("秒杀：" + httpUrl);
        // Runs after httpUrl is final because it checks that url for the menu flag.
        InitTool();
        button_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//预约跳转
                // data is non-null here because the button only becomes visible in my_share, which
                // needs data.
                Intent intent = new Intent(WebViewActivity.this, activity_detail.class);
                intent.putExtra("houseId", data.getHouseId());
                startActivity(intent);
            }
        });
        // Must run before the activity can be destroyed, since onDestroy unregisters the receiver
        // it creates.
        InitBroadcast();
        LogUtils.d("H5=" + httpUrl);

        if (getIntent() != null) {
            // The share extra is handled as a posted message, so my_share runs after onCreate has
            // set up the web view and listeners it uses.
            data = (ShareInfo) getIntent().getSerializableExtra("share");
            if (data != null) {
                handler.sendEmptyMessage(my_share);
            }
        }
    }

    private void setTitleBarStyle() {
        // Non-DEFAULT styles use the stub title bar; DEFAULT, or a layout without the stub, falls
        // back to the plain title_bar.
        if (type_titleBar != null && type_titleBar != Type.DEFAULT && vs_title_bar != null) {
            int height = 0;
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // On API 19 and up the status bar turns translucent and its height becomes the top
                // padding of titleBar; below that the padding stays 0.
                height = ScreenUtil.getStatusBarHeight(this);
                webview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // navigationBarHeight
                        int navigationBarHeight = ScreenUtil.getNavigationBarHeight(WebViewActivity.this);
                        LogUtils.i("navigationBarHeight=" + navigationBarHeight);
                    }
                });
            }
            // After inflation the stub has no parent, so this runs once; injecting into titleBar
            // points the shared title view fields at its children, and later style changes act on
            // that copy.
            if (titleBar == null && vs_title_bar.getParent() != null) {
                titleBar = vs_title_bar.inflate();
                ViewUtils.inject(this, titleBar);
            }

            // Transparent styles move the bar into rel_root so it lies over the page; opaque ones
            // put it first in ll_root so it sits above the page. The move happens only when it is
            // not already there.
            if (type_titleBar == Type.WHITE_TEXT_TRANSPARENT_BACKGROUND || type_titleBar == Type.BLACK_TEXT_TRANSPARENT_BACKGROUND) {
                if (rel_root.indexOfChild(titleBar) < 0) {
                    ViewGroup p = (ViewGroup) titleBar.getParent();
                    p.removeView(titleBar);
                    rel_root.addView(titleBar);
                }
            } else {
                if (ll_root.indexOfChild(titleBar) < 0) {
                    ViewGroup p = (ViewGroup) titleBar.getParent();
                    p.removeView(titleBar);
                    ll_root.addView(titleBar, 0);
                }
            }

            titleBar.setPadding(0, height, 0, 0);
            rl_titlebar_container.setBackgroundColor(0x00000000);
            // Both white-text styles get the title bar colour with white text and light icons; the
            // black-text styles get a white background with dark text and dark icons.
            if (type_titleBar == Type.WHITE_TEXT_BLACK_BACKGROUND || type_titleBar == Type.WHITE_TEXT_TRANSPARENT_BACKGROUND) {
                titleBar.setBackgroundColor(getResources().getColor(R.color.title_bar_color));
                title_bar_centre.setTextColor(getResources().getColor(R.color.white));
                title_bar_leftback.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.left), null, null, null);
                title_bar_finish.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_finish), null, null, null);
                title_bar_right_icon1.setBackgroundResource(R.drawable.icon_share_white);
            } else {
                titleBar.setBackgroundColor(getResources().getColor(R.color.white));
                title_bar_centre.setTextColor(Color.parseColor("#454547"));
                title_bar_leftback.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.left_black), null, null, null);
                title_bar_finish.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_finish_black), null, null, null);
                title_bar_right_icon1.setBackgroundResource(R.drawable.icon_share_black);
            }

            if (type_titleBar == Type.WHITE_TEXT_TRANSPARENT_BACKGROUND || type_titleBar == Type.BLACK_TEXT_TRANSPARENT_BACKGROUND) {
                // Transparent styles fade with scrolling on ordinary pages; the two business pages
                // instead keep a fixed alpha, 0 for white text and 255 for black text.
                if (webview.getUrl() != null
                        && !webview.getUrl().contains("/ihkmsyf/fwwap/business/news.htm")
                        && !webview.getUrl().contains("/ihkmsyf/fwwap/business/specialreports.htm")) {
                    titleBar.getBackground().setAlpha(0);
                    webview.getWebview().setOnScrollChangeListener(new ScrollListenWebView.OnScrollChangeListener() {
                        @Override
                        public void onPageEnd(int l, int t, int oldl, int oldt) {
                            titleBar.getBackground().setAlpha(255);
                        }

                        @Override
                        public void onPageTop(int l, int t, int oldl, int oldt) {
                            titleBar.getBackground().setAlpha(0);
                        }

                        @Override
                        public void onScrollChanged(int l, int t, int oldl, int oldt) {
                            // Alpha grows with the scroll across the top third of the web view;
                            // for example a height of 1500 gives 500, so scrollY 250 gives 0.5 and
                            // alpha 127, and anything past 500 is fully opaque.
                            int height = webview.getWebview().getHeight() / 3;
                            int scrollY = webview.getWebview().getScrollY();
                            LogUtils.i("l=" + l + "\nt=" + t + "\noldl=" + oldl + "\noldt=" + oldt
                                    + "\nheight=" + height + "\nt-oldt=" + (t - oldt) + "\nscrollY=" + scrollY);
                            if (scrollY <= height) {
                                float scale = (float) scrollY / height;
                                int scaleAlpha = (int) (scale * 255);
                                titleBar.getBackground().setAlpha(scaleAlpha);
                            } else {
                                titleBar.getBackground().setAlpha(255);
                            }
                        }
                    });
                } else {
                    if (type_titleBar == Type.WHITE_TEXT_TRANSPARENT_BACKGROUND) {
                        titleBar.getBackground().setAlpha(0);
                    } else if (type_titleBar == Type.BLACK_TEXT_TRANSPARENT_BACKGROUND) {
                        titleBar.getBackground().setAlpha(255);
                    }
                }
            } else {
                titleBar.getBackground().setAlpha(255);
            }

            titleBar.setVisibility(View.VISIBLE);
            title_bar.setVisibility(View.GONE);
        } else {
            // When coming back to DEFAULT, visibility and text are first copied from the stub bar
            // into title_bar so a title set on the stub is not lost; the fields are then
            // re-injected onto title_bar.
            if (titleBar != null) {
                recursionTraverseCopyViewAttribute((ViewGroup) title_bar, (ViewGroup) titleBar);
                titleBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            ViewUtils.inject(this, title_bar);
            title_bar_right_icon1.setBackgroundResource(R.drawable.building_share1);
            title_bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 递归遍历拷贝View属性
     *
     * @param viewChild  接收属性的View
     * @param viewParent 属性来源的View
     */
    private void recursionTraverseCopyViewAttribute(ViewGroup viewChild, ViewGroup viewParent) {
        // Copies only when both groups have the same non-zero number of children, matched by
        // index; groups whose counts differ are left as they are, which also stops the recursion
        // there.
        if (viewChild.getChildCount() > 0 && viewParent.getChildCount() > 0
                && viewChild.getChildCount() == viewParent.getChildCount()) {
            for (int i = 0; i < viewParent.getChildCount(); i++) {
                // 以下为View的公有类型修改，若有特殊属性，可以编写if语句单独处理
                viewChild.getChildAt(i).setVisibility(viewParent.getChildAt(i).getVisibility());
                if (viewChild.getChildAt(i) instanceof TextView) {
                    ((TextView) viewChild.getChildAt(i)).setText(((TextView) viewParent.getChildAt(i)).getText());
                }
                if (viewChild.getChildAt(i) instanceof ViewGroup && viewParent.getChildAt(i) instanceof ViewGroup) {
                    recursionTraverseCopyViewAttribute((ViewGroup) viewChild.getChildAt(i), (ViewGroup) viewParent.getChildAt(i));
                }
            }
        }
    }

    /**
     * Rebuilds the floating bar from webInfo.buttons; an empty or missing list leaves it empty.
     */
    private void showButton() {
        ll_air_view.removeAllViews();
        List<WebInfo.Detail> buttons = webInfo.buttons;
        if (buttons != null && buttons.size() != 0) {
            for (int i = 0; i < buttons.size(); i++) {
                LogUtils.i("添加按钮 ++ " + buttons.get(i).title);
                View contentView = inflater.inflate(R.layout.layout_webview, ll_air_view, false);
                final TextView tv_title = (TextView) contentView.findViewById(R.id.tv_content);
                tv_title.setText(buttons.get(i).title);
                tv_title.setTag(buttons.get(i));
                tv_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each title carries its Detail as tag, so the click reads it back: "STAR"
                        // opens the look-back screen and "HOUSE" the house detail; other toType
                        // values do nothing.
                        Object tag = v.getTag();
                        if (tag != null && tag instanceof WebInfo.Detail) {
                            WebInfo.Detail detail = (WebInfo.Detail) tag;
                            LogUtils.i("按钮toType = " + detail.toType);
                            if (detail.toType.equals("STAR")) {
                                Intent intent = new Intent(WebViewActivity.this, RestoriaLookBackActivity.class);
                                intent.putExtra("mainStarId", detail.mainStarId == null ? "" : detail.mainStarId);
                                startActivity(intent);
                            } else if (detail.toType.equals("HOUSE")) {
                                Intent intent = new Intent(WebViewActivity.this, activity_detail.class);
                                intent.putExtra("houseId", detail.houseId == null ? "" : detail.houseId);
                                startActivity(intent);
                            }
                        } else {
                            LogUtils.e("按钮附带信息类型错误");
                        }
                    }
                });
                // Shape follows position: one button is rounded on both ends, the first on the
                // left and the last on the right, middle ones are flat. For example, three buttons
                // give left, flat and right.
                if (buttons.size() > 1) {
                    if (i == 0) {
                        tv_title.setBackgroundResource(R.drawable.round_black90_left);
                    } else if (i == buttons.size() - 1) {
                        tv_title.setBackgroundResource(R.drawable.round_black90_right);
                    } else {
                        tv_title.setBackgroundColor(Color.parseColor("#90000000"));
                    }
                } else {
                    tv_title.setBackgroundResource(R.drawable.round_black90);
                }
                ll_air_view.addView(tv_title);

                // A 1 dp grey line follows every button except the last, so three buttons get two
                // lines.
                if (buttons.size() > 1 && i != buttons.size() - 1) {
                    View verticalLine = new View(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 1), ViewGroup.LayoutParams.MATCH_PARENT);
                    verticalLine.setLayoutParams(params);
                    verticalLine.setBackgroundColor(Color.parseColor("#999999"));
                    ll_air_view.addView(verticalLine);
                }
            }
        }
    }

    ;

    /**
     * 注册广播
     */
    private void InitBroadcast() {
        // 创建广播  
        receiver = new InnerReceiver();
        // 创建意图过滤器  
        IntentFilter intentFilter = new IntentFilter();
        // 给过滤器添加动作
        intentFilter.addAction("WebViewActivity");
        // Both actions go to the same InnerReceiver; the receiver stays registered until
        // onDestroy.
        intentFilter.addAction("ScreenShot");
        // 动态注册广播
        registerReceiver(receiver, intentFilter);
    }

    /**
     * JS与Android交互接口
     * <p>
     * args JSON <br>
     * args.appType 应用类型 String(ANDROID/IOS) <br>
     * args.cityId 城市标识 String <br>
     * args.cityName 城市名称 String <br>
     * args.userEncrypt 用户加密串 String <br>
     * args.userPushToken 推送token String <br>
     * args.usersId 用户ID String <br>
     * args.usersLng 当前经度 String <br>
     * args.usersLat 当前纬度 String <br>
     * args.verSion 版本号 String <br>
     */
    @JavascriptInterface
    public String JsCallBaseInfo() {
        // Built fresh on each call from the global city and location values and from shared
        // preferences, then returned to the page as JSON.
        JSUserInfo jsUserInfo = new JSUserInfo();
        jsUserInfo.appType = "ANDROID";
        jsUserInfo.cityId = MyApplication.CurrentCityId;
        jsUserInfo.cityName = MyApplication.CurrentCityName;
        jsUserInfo.userEncrypt = SharedPreferencesUtil.getString(this, "userEncrype");
        jsUserInfo.userPushToken = AppUtils.getJpushID(this);
        jsUserInfo.usersId = SharedPreferencesUtil.getString(this, "USERID");
        jsUserInfo.usersLat = MyApplication.CurrentLat;
        jsUserInfo.usersLng = MyApplication.CurrentLng;
        jsUserInfo.verSion = AppUtils.getVersionName(this);
        return gson.toJson(jsUserInfo);
    }

    @Override
    @JavascriptInterface
    public void showToast(String arg_str) {
        // Since the page can call this from script and such calls do not run on the main thread,
        // branches that change views post to handler or UIUtils.runInMainThread.
        LogUtils.i("H5回调=" + arg_str);
        // Every branch compares webInfo.type, so the JSON must contain a type; webInfo also stays
        // in the field for later handler cases and the collect click.
        webInfo = gson.fromJson(arg_str, WebInfo.class);
        LogUtils.d(webInfo.type + "");
        if (webInfo.type.equals("fx")) {
            this.handler.sendEmptyMessage(showToast_share);
        } else if (webInfo.type.equals("toIntegral")) {
            Intent intent = new Intent(this, IntegralStoreActivity.class);
            startActivity(intent);
        } else if (webInfo.type.equals("toCard")) {
            Intent intent = new Intent(this, CardBagActivity.class);
            startActivity(intent);
        } else if (webInfo.type.equals("PinPaiSearch")) {
            Intent intent = new Intent(this, SearchBrandActivity.class);
            intent.putExtra("cityId", webInfo.cityId);
            startActivity(intent);
        } else if (webInfo.type.equals("PinPaiDetail")) {
            Intent Intent4 = new Intent();
            Intent4.setClass(this, BrandDetailsActivity.class);
            Intent4.putExtra("title", "品牌馆");
            Intent4.putExtra("developersId", webInfo.developersId);
            startActivity(Intent4);
        } else if (webInfo.type.equals("reg")) {
            JsonUtils.getWebLoginJSON(this, webInfo);
        } else if (webInfo.type.equals("act_zc")) {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
        } else if (webInfo.type.equals("act_dl")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else if (webInfo.type.equals("webfx")) {
            // Shares straight from this message without touching the share fields; ShareUtils is
            // only created when missing.
            String url = change(webInfo.url);
            String longurl = change(webInfo.longUrl);
            String title = webInfo.title;
            String imagePath = change(webInfo.pic);
            String text = webInfo.content.toString();
            if (null == shareUtils) {
                Init_ShareSDK();
            }
            // The title shown decides the share event id for this page.
            if (getTitleText().equals("项目发布")) {
                share_eventId = "hfBusiness_projectReleaseDetail_sharedTimes";
            }
            shareUtils.share(text, longurl, title, imagePath);
        } else if (webInfo.type.equals("property")) {
            Intent Intent3 = new Intent();
            Intent3.setClass(this, activity_detail.class);
            Intent3.putExtra("title", webInfo.title);
            Intent3.putExtra("houseId", webInfo.houseId);
            if (getTitleText().equals("项目发布")) {
                Intent3.putExtra("eventId", "hfBusiness_projectReleaseDetail_sharedTimes");
            }
            startActivity(Intent3);
        } else if (webInfo.type.equals("dx")) {
            Uri uri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", (String) webInfo.content);
            startActivity(intent);
        } else if (webInfo.type.equals("alertclose")) {
            // Delayed 100 ms before the web view is rescaled in the handler.
            this.handler.sendEmptyMessageDelayed(alertclose, 100);
        } else if (webInfo.type.equals("sc")) {//收藏
            // Collecting is only offered when a user is logged in, which is when "userEncrype" is
            // non-empty.
            if (!SharedPreferencesUtil.getString(this, "userEncrype").equals("")) {
                this.handler.sendEmptyMessage(sc_Success);
            }
        } else if (webInfo.type.equals("txl")) {//电话簿 txl
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // The picked contact comes back in onActivityResult under PhoneNumber.
            startActivityForResult(intent, PhoneNumber);
        } else if (webInfo.type.equals("dl")) {//登录
            if (SharedPreferencesUtil.getString(this, "userEncrype").equals("")) {
                Intent intent = new Intent();
                intent.setClass(this, DialogLoginActivity.class);
                startActivity(intent);
            }
        } else if (webInfo.type.equals("close")) {//关闭
            this.finish();
        } else if (webInfo.type.equals("dt")) {//地图
            Intent intent = new Intent();
            intent.setClass(this, BaiduMapActivity.class);
            intent.putExtra("title", webInfo.title);
            intent.putExtra("address", webInfo.address);
            intent.putExtra("lng", webInfo.lng);
            intent.putExtra("lat", webInfo.lat);
            this.startActivity(intent);
        } else if (webInfo.type.equals("tel")) {//电话
            // tel is kept in a field because the confirm click reads it later; an empty number
            // shows a toast instead of the dialog.
            tel = webInfo.tel;
            if (!tel.equals("")) {
                final AlertDialog dlg = new AlertDialog.Builder(this).create();
                dlg.show();
                final Window window = dlg.getWindow();
                window.setContentView(R.layout.dialog_tel_truefalse);
                TextView textview_msg = (TextView) window.findViewById(R.id.textview_msg);
                TextView textview_tel = (TextView) window.findViewById(R.id.textview_tel);
                textview_msg.setText(webInfo.name);
                textview_tel.setText(tel);
                TextView textview_confirm = (TextView) window.findViewById(R.id.textview_confirm);
                textview_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                        startActivity(intent);
                        dlg.cancel();
                    }
                });
                TextView textview_cancel = (TextView) window.findViewById(R.id.textview_cancel);
                textview_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dlg.cancel();
                    }
                });
            } else {
                Toast.makeText(this, "暂无联系电话！", Toast.LENGTH_SHORT).show();
            }
        } else if (webInfo.type.equals("wl")) {//微聊
            LogUtils.d("wingli");
            // content is a loose JSON value, so it is serialized and parsed again as WebInfo2.
            webinfo2 = gson.fromJson(gson.toJson(webInfo.content), WebInfo2.class);
            if (SharedPreferencesUtil.getString(this, "USERID").equals("")) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            } else if (ChatActivity.isOpen && webinfo2.sendUserId.equals(ChatActivity.CUSTOMERUSERID)) {
                this.finish();
            } else {
                LogUtils.d("wingli111");
                if (webinfo2.sendUserId.equals(SharedPreferencesUtil.getString(this, "USERID"))) {
                    Toast.makeText(this, "不能跟自己建立微聊", Toast.LENGTH_SHORT).show();
                } else if (webinfo2.sendUserId.equals("")) {
                    Toast.makeText(this, "该合记先生还未在线，暂时不能建立微聊", Toast.LENGTH_SHORT).show();
                } else {
                    if (internetUtils.getNetConnect()) {
                        // Asks the server to link the two users; only result 10000 goes on to the
                        // local chat list.
                        String myString = IP.appfrindship + MD5Utils.md5("fwapp")
                                + "&customerUsersId" + "=" + SharedPreferencesUtil.getString(this, "USERID")
                                + "&" + "salesUsersId" + "=" + webinfo2.sendUserId;
                        new HttpUtils().send(HttpMethod.GET, myString,
                                new RequestCallBack<String>() {
                                    @Override
                                    public void onFailure(HttpException arg0, String arg1) {
                                    }

                                    @Override
                                    public void onSuccess(ResponseInfo<String> sender2) {
                                        String myString = sender2.result;
                                        resultUtils = gson.fromJson(myString, RestResult.class);
                                        if (resultUtils.getResult() == 10000) {
                                            //查询数据库
                                            SQLiteDatabase db = openOrCreateDatabase(getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null);
                                            String sql = "SELECT  * FROM chatperson  where  userid=? and myuserid=?";
                                            status = webinfo2.company + webinfo2.departmentName;
                                            Cursor c = db.rawQuery(sql, new String[]{webinfo2.sendUserId,
                                                    SharedPreferencesUtil.getString(WebViewActivity.this, "USERID")});
                                            if (c.getCount() == 0) {
                                                c.close();
                                                db.close();
                                                final AlertDialog dialog = new AlertDialog.Builder(WebViewActivity.this).create();
                                                dialog.show();
                                                Window window = dialog.getWindow();
                                                View view9 = View.inflate(WebViewActivity.this, R.layout.dialog_truefalse, null);
                                                TextView textView3 = (TextView) view9.findViewById(R.id.textview_msg);
                                                textView3.setText("添加合记先生建立微聊？");
                                                window.setContentView(view9);

                                                TextView textView2 = (TextView) window.findViewById(R.id.textview_confirm);
                                                textView2.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            String sql2;
                                                            // The row is queried again inside the click because
                                                            // the dialog may stay open for a while; the insert
                                                            // or update follows what the table holds then.
                                                            SQLiteDatabase db = openOrCreateDatabase(getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null);
                                                            String sql = "SELECT  * FROM chatperson  where  userid=? and myuserid=?";
                                                            Cursor cursor = db.rawQuery(sql, new String[]{webinfo2.sendUserId,
                                                                    SharedPreferencesUtil.getString(WebViewActivity.this, "USERID")});
                                                            if (cursor.getCount() == 0) {
                                                                String customeruid = SharedPreferencesUtil.getString(WebViewActivity.this, "USERID");
                                                                // INSERT ... SELECT with parameters: _id comes from
                                                                // ChatActivity.getDate("2"), while type '1' and info
                                                                // '建立微聊' are fixed.
                                                                sql2 = "INSERT INTO chatperson(_id,type,name,role,wxno,uid,picurl,info,modidate,userid,myuserid,f1,f2)  Select ?,'1',?,?,?,?,?,'建立微聊',?,?,?,?,?";

                                                                db.beginTransaction();
                                                                // 开始事务
                                                                try {
                                                                    db.execSQL(sql2, new Object[]{ChatActivity.getDate("2"),
                                                                            webinfo2.userName, status,
                                                                            SharedPreferencesUtil.getString(WebViewActivity.this, "USERID"),
                                                                            SharedPreferencesUtil.getString(WebViewActivity.this, "USERID"),
                                                                            webinfo2.userPhoto, ChatActivity.getDate("1"),
                                                                            webinfo2.sendUserId, customeruid, webinfo2.phone, webinfo2.houseName});
                                                                    // 设置事务标志为成功，当结束事务时就会提交事务
                                                                    db.setTransactionSuccessful();
                                                                } finally {
                                                                    // 结束事务
                                                                    db.endTransaction();
                                                                }
                                                                // The chat list is only told about the new partner
                                                                // while WeiChatFragment is open.
                                                                if (WeiChatFragment.isOpen) {
                                                                    Intent intent = new Intent("com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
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
                                                                cursor.moveToFirst();
                                                                sql2 = "update chatperson set picurl=?,role=?,f1=?,f2=?"
                                                                        + " where userid=? and myuserid=?";

                                                                db.beginTransaction();
                                                                // 开始事务
                                                                try {
                                                                    db.execSQL(sql2, new Object[]{webinfo2.userPhoto, status,
                                                                            webinfo2.phone, webinfo2.houseName, webinfo2.sendUserId,
                                                                            SharedPreferencesUtil.getString(WebViewActivity.this, "USERID")});

                                                                    // 设置事务标志为成功，当结束事务时就会提交事务
                                                                    db.setTransactionSuccessful();
                                                                } finally {
                                                                    // 结束事务
                                                                    db.endTransaction();
                                                                }
                                                            }
                                                            cursor.close();
                                                            db.close();
                                                            Intent intent2 = new Intent();
                                                            intent2.setClass(WebViewActivity.this, ChatActivity.class);
                                                            Bundle bundle2 = new Bundle();
                                                            bundle2.putString("STATUS", webinfo2.phone);
                                                            bundle2.putString("WXNO", "");//wxno
                                                            bundle2.putString("NAME", webinfo2.userName);//name
                                                            bundle2.putString("ICO", webinfo2.userPhoto);//ico
                                                            bundle2.putString("UID", webinfo2.sendUserId);
                                                            bundle2.putString("USERID", webinfo2.sendUserId);
                                                            bundle2.putString("USER_WEISTOREPPTID", webinfo2.houseName);
                                                            bundle2.putString("APPTYPE", "");
                                                            intent2.putExtras(bundle2);
                                                            startActivity(intent2);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        dialog.cancel();
                                                    }
                                                });

                                                TextView textView = (TextView) window.findViewById(R.id.textview_cancel);
                                                textView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.cancel();
                                                    }
                                                });
                                            } else {
                                                // An existing row is refreshed and the chat opens at
                                                // once without asking.
                                                c.moveToFirst();
                                                String sql2 = " update chatperson set picurl=?,role=?,"
                                                        + "uid=?,"
                                                        + "f1=?,f2=?  where userid=? and myuserid=?";
                                                db.beginTransaction();
                                                // 开始事务
                                                try {
                                                    db.execSQL(sql2, new Object[]{webinfo2.userPhoto, status,
                                                            webinfo2.sendUserId, webinfo2.phone, webinfo2.houseName,
                                                            webinfo2.sendUserId,
                                                            SharedPreferencesUtil.getString(WebViewActivity.this, "USERID")});
                                                    // 设置事务标志为成功，当结束事务时就会提交事务
                                                    db.setTransactionSuccessful();
                                                } finally {
                                                    // 结束事务
                                                    db.endTransaction();
                                                }
                                                c.close();
                                                db.close();
                                                if (WeiChatFragment.isOpen) {
                                                    Intent intent = new Intent("com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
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
                                                Intent intent = new Intent();
                                                intent.setClass(WebViewActivity.this, ChatActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("STATUS", webinfo2.phone);
                                                bundle.putString("WXNO", "");//wxno
                                                bundle.putString("NAME", webinfo2.userName);//name
                                                bundle.putString("ICO", webinfo2.userPhoto);//ico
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
        } else if (webInfo.type.equals("video")) {//视频
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(webInfo.url);
            intent.setDataAndType(uri, "video/mp4");
            startActivity(intent);
        } else if (webInfo.type.equals("toCard")) {//去抵用券
            Intent intent = new Intent(this, CardBagActivity.class);
            startActivity(intent);
        } else if (webInfo.type.equals("button")) {//去按钮
            LogUtils.i("showButton");
            // Floating buttons are drawn through the handler on the main thread.
            this.handler.sendEmptyMessage(showBtn);
        } else if (webInfo.type.equals("web")) {//跳转到web
            // Opens another instance of this activity for the url; its title style comes from
            // titleStyle, and the share event id from the current page title.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", webInfo.url);
            if (webInfo.titleStyle == null) {
                intent.putExtra("type_titleBar", Type.DEFAULT);
            } else {
                if (webInfo.titleStyle.equals("White-Black")) {
                    intent.putExtra("type_titleBar", Type.BLACK_TEXT_WHITE_BACKGROUND);
                } else if (webInfo.titleStyle.equals("Black-White")) {
                    intent.putExtra("type_titleBar", Type.WHITE_TEXT_BLACK_BACKGROUND);
                } else if (webInfo.titleStyle.equals("Transparency-White")) {
                    intent.putExtra("type_titleBar", Type.WHITE_TEXT_TRANSPARENT_BACKGROUND);
                } else if (webInfo.titleStyle.equals("Transparency-Black")) {
                    intent.putExtra("type_titleBar", Type.BLACK_TEXT_TRANSPARENT_BACKGROUND);
                } else {
                    intent.putExtra("type_titleBar", Type.DEFAULT);
                }
            }
            if (getTitleText().equals("商业快讯")) {
                intent.putExtra("share_eventId", "hfBusiness_businessNewsDetail_sharedTimes");
            } else if (getTitleText().equals("专题报告")) {
                intent.putExtra("share_eventId", "hfBusiness_subjectiveReportDetail_sharedTimes");
            }
            startActivity(intent);
        } else if (webInfo.type.equals("slideUp_web")) {
            // Only on the business news and special reports pages: the current style is saved as
            // the cover style, the new one is chosen from titleStyle, and onResume restores the
            // saved one.
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webview.getUrl() != null && (webview.getUrl().contains("/ihkmsyf/fwwap/business/news.htm")
                            || webview.getUrl().contains("/ihkmsyf/fwwap/business/specialreports.htm"))) {
                        firstCover_type_titleBar = type_titleBar;
                        isHfBusinessNews = true;
                        if (webInfo.titleStyle == null) {
                            type_titleBar = Type.DEFAULT;
                        } else {
                            if (webInfo.titleStyle.equals("White-Black")) {
                                type_titleBar = Type.BLACK_TEXT_WHITE_BACKGROUND;
                            } else if (webInfo.titleStyle.equals("Black-White")) {
                                type_titleBar = Type.WHITE_TEXT_BLACK_BACKGROUND;
                            } else if (webInfo.titleStyle.equals("Transparency-White")) {
                                type_titleBar = Type.WHITE_TEXT_TRANSPARENT_BACKGROUND;
                            } else if (webInfo.titleStyle.equals("Transparency-Black")) {
                                type_titleBar = Type.BLACK_TEXT_TRANSPARENT_BACKGROUND;
                            } else {
                                type_titleBar = Type.DEFAULT;
                            }
                        }
                        handler.sendEmptyMessage(refreshTitleBarStyle);
                    }
                }
            });
        } else {
            // Any other type opens another instance of this activity with the type and title; the
            // raw JSON decides the url, "url" key first, then "web", and neither starts nothing.
            LogUtils.i("type=" + webInfo.type + "条件不满足    " + webInfo.url);
            Intent intent = new Intent();
            intent.setClass(this, WebViewActivity.class);
            intent.putExtra("type", webInfo.type);
            intent.putExtra("title", webInfo.title);
            if (arg_str.indexOf("\"url\"") > 0) {
                intent.putExtra("url", webInfo.url);
                this.startActivity(intent);
            } else if (arg_str.indexOf("\"web\"") > 0) {
                intent.putExtra("url", webInfo.web);
                this.startActivity(intent);
            }
        }

        // The refresh flag is stripped only after the branches above, so anything they passed on
        // still had it. For example "p?a=1&refresh=1" becomes "p?a=1" and sets isRefresh.
        if (webInfo.url != null) {
            if (webInfo.url.indexOf("&refresh=1") > 0) {
                isRefresh = true;
                webInfo.url = webInfo.url.replace("&refresh=1", "");
            } else {
                webInfo.url = webInfo.url.replace("&refresh=0", "").replace("&refresh=", "");
                isRefresh = false;
            }
        }
    }

    /**
     * 还原URL中被编码的部分字符
     */
    public String change(String changestring) {
        // Null gives "". Only these five escapes are undone, in a single pass each; for example
        // "a%3Fb%3D1" becomes "a?b=1".
        if (changestring == null) {
            return "";
        }
        return changestring.replace("%26", "&").replace("%3A", ":").replace("%2F", "/").replace("%3F", "?").replace("%3D", "=");
    }

    /**
     * Bound to the listed views by xUtils injection; the booking button's own listener from
     * onCreate also applies.
     */
    @OnClick({R.id.title_bar_finish, R.id.title_bar_leftback, R.id.title_bar_right_icon1,
            R.id.title_bar_right_icon2, R.id.button_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_leftback:
                LogUtils.i("错误的title_bar_leftback");
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Going back also restores the style saved before the last url change; with no
                // history the activity finishes.
                if (webview.getWebview().canGoBack()) {
                    webview.getWebview().goBack();
                    if (lastPage_type_titleBar != type_titleBar) {
                        type_titleBar = lastPage_type_titleBar;
                        handler.sendEmptyMessage(refreshTitleBarStyle);
                    }
                    LogUtils.i("错误的页面：" + webview.getUrl());
                } else {
                    LogUtils.i("错误的页面： finish");
                    this.finish();
                }
                break;
            case R.id.title_bar_finish:
                this.finish();
                break;
            case R.id.title_bar_right_icon1:
                LogUtils.i("share_text" + share_text);
                LogUtils.i("share_longurl=" + share_longurl);
                LogUtils.i("share_title" + share_title);
                LogUtils.i("share_imagePath=" + shareImgUrl);
                // The share event id is picked by the page title; only when none matches and no id
                // came with the intent does the generic one apply.
                if (getTitleText().equals("项目发布")) {
                    share_eventId = "hfsy_syfb_shares";
                } else if (getTitleText().equals("成功案例")) {
                    share_eventId = "hfsy_syal_shares";
                } else if (getTitleText().equals("案例详情")) {
                    share_eventId = "hfBusiness_casesDetail_sharedTimes";
                } else if (getTitleText().equals("天鑽发布")) {
                    share_eventId = "tzh_tzfb_shares";
                } else if (getTitleText().equals("天鑽项目详情")) {
                    share_eventId = "tzh_tzfb_detail_shares";
                } else {
                    if (null == share_eventId) {
                        share_eventId = "other_webview_shares";
                    }
                }
                shareUtils.share(share_text, share_longurl, share_title, shareImgUrl);
                break;
            case R.id.title_bar_right_icon2://收藏
                // The server toggles: data "1" means now collected, anything else means removed;
                // only result 10000 changes the icon.
                if (internetUtils.getNetConnect()) {
                    String path = IP.GET_CollectBroker + MD5Utils.md5("fwapp") + "&userEncrypt="
                            + SharedPreferencesUtil.getString(this, "userEncrype") + "&salesEncrypt=" + SalesID +
                            "&" + webInfo.scparam;
                    new HttpUtils().send(HttpMethod.GET, path,
                            new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {

                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> sender2) {
                                    String myString = sender2.result;
                                    resultUtils = gson.fromJson(myString, RestResult.class);
                                    if (resultUtils.getResult() == 10000) {
                                        if (resultUtils.getData().toString().equals("1")) {
                                            title_bar_right_icon2.setBackgroundResource(R.drawable.fwysc);
                                            Toast.makeText(WebViewActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                                        } else {//取消收藏成功
                                            title_bar_right_icon2.setBackgroundResource(R.drawable.fwsc);
                                            Toast.makeText(WebViewActivity.this, "已取消收藏", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                }
                break;
        }
    }

    /**
     * 初始化分享工具及自定义的复制链接按钮
     */
    public void Init_ShareSDK() {
        // A new ShareUtils on each call; lastChance reads the share fields when a share starts, so
        // it always uses the latest values.
        shareUtils = new ShareUtils(this, handler) {
            @Override
            public void lastChance(Platform platform, Platform.ShareParams params) {
                //按平台编号调整分享内容
                LogUtils.i("初始化分享sdk  " + platform.getId());
                // Platform ids 1 and 13 get title, text and link in the text, id 5 gets the text
                // as title; others keep what ShareUtils set.
                switch (platform.getId()) {
                    case 1:
                        params.setText(share_title + share_text + share_url);
                        break;
                    case 5:
                        params.setTitle(share_text);
                        break;
                    case 13:
                        params.setText(share_title + share_text + ";打开地址查看:" + share_url);
                        break;
                    default:
                        break;
                }
            }
        };

        //1.将资源文件通过BitmapFactory转换成Bitmap对象
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fz);
        //2.获取剪贴板管理服务的实例
        final ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        //3.设置自定义平台图标、名字以及onClickListener
        View.OnClickListener o = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //4.将内容放置到剪贴板
                if (share_url.indexOf("http:/") == 0) {
                    clip.setText(share_url);
                } else {
                    clip.setText(IP.BASE_URL + share_url);
                }
                Toast.makeText(WebViewActivity.this, "已复制", Toast.LENGTH_SHORT).show();
            }
        };
        shareUtils.addCustomerLogo(bitmap, null, "复制链接", o);
    }

    @Override
    protected void onDestroy() {
        LogUtils.d("web", "onDestroy...");

        // The click event carries the seconds since onCreate as its value and the url from the
        // intent.
        if (!TextUtils.isEmpty(click_eventId)) {
            MobclickAgentEvent(click_eventId, pageName, getIntent().getStringExtra("url").toString().trim());
        }

        // Reports time on exit unless some earlier liveChannelTime call already sent a report.
        if (isLiveChannel && !upLoad) {
            liveChannelTime(objId, click_eventId, pageName, (int) (System.currentTimeMillis() / 1000 - startTime));
            resetTime();
        }
        super.onDestroy();
        isTop = false;
        // The config callback is cleared before the web view is emptied and destroyed.
        if (webview != null) {
            AppUtils.setConfigCallback(null);
            webview.getWebview().clearCache(true);
            webview.getWebview().clearHistory();
            webview.removeAllViews();
            webview.Destroy();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * desc:直播频道时长统计
     *
     * @param objId  (objId:对象Id  如直播城市Id 1。生活  当前城市Id)
     * @param type   (type:类型  必填)
     * @param title  (title:标题   必填)
     * @param useSec (useSec:访问时长单位秒   必填)cityId 城市id
     */
    private void liveChannelTime(String objId, String type, String title, Integer useSec) {
        // A null time sends an empty useTime, as share reports do; under 3 seconds nothing is
        // sent, for example 2 returns at once while 45 sends "45".
        String usesec;
        if (useSec == null) {
            usesec = "";
        } else if (useSec < 3) {
            return;
        } else {
            usesec = String.valueOf(useSec);
        }
        HttpUtils httpUtils = new HttpUtils();
        if (title == null) {
            title = "";
        }

        // All values go into the url, to which urlparam adds the app parameters, and it is sent as
        // a POST.
        String mul = MyApplication.urlparam(WebViewActivity.this, IP.saveUseTime + MD5Utils.md5("fwapp")
                        + "&objId=" + objId
                        + "&useTime=" + usesec
                        + "&type=" + type
                        + "&title=" + title
                        + "&cityId=" + MyApplication.CurrentCityId
        );
        LogUtils.i("直播频道时长统计时长url：" + mul);
        httpUtils.send(HttpMethod.POST, mul,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtils.d(arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        LogUtils.d("直播频道时长统计时长result：" + result.result);
                    }
                });
        // Set as soon as the request is sent, whatever the server answers.
        upLoad = true;
    }

    public void InitTool() {
        // The menu is only set up when the flag follows the first character of the url; chosen
        // items load with app parameters added.
        if (httpUrl.indexOf("showmenu=Y") > 0) {
            myMenu.setdata(web_background);
            myMenu.MySetOnItemClickListener(new MyMenu.MySetOnItemClickListener() {

                @Override
                public void OnItemClickListener(String name, String url, int target) {
                    webview.SetUrl(MyApplication.urlparam(WebViewActivity.this, url));
                }
            });
        }
    }

    /**
     * Request code of the contact picker; TelPhone uses 5.
     */
    private static final int PhoneNumber = 0;

    /**
     * 转义拼接到JS单引号字符串中的内容
     */
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the escapes added after are not doubled again; for
        // example O'Neil becomes O\'Neil. Null stays null.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data and is ignored.
        if (data != null) {
            switch (requestCode) {
                case PhoneNumber:
                    lists.clear();
                    ContentResolver reContentResolverol = getContentResolver();
                    Uri contactData = data.getData();
                    if (contactData != null && reContentResolverol != null) {
                        @SuppressWarnings("deprecation")
                        Cursor cursor = managedQuery(contactData, null, null, null, null);
                        // Name and contact id come from the first row of the picked contact; the
                        // id then selects its phone rows.
                        if (cursor.moveToNext()) {
                            // 获取联系人姓名
                            int titleColumn = cursor
                                    .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                            username = cursor.getString(titleColumn);
                            contactId = cursor.getString(idColumn);
                        }
                        Cursor phone = reContentResolverol.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                                        + contactId, null, null);

                        while (phone.moveToNext()) {
                            // getCount is the total number of rows, so one number is sent straight
                            // to the page and several are only collected for a choice.
                            if (phone.getCount() > 1) {
                                int vlId = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                usernumber = phone.getString(vlId);
                                lists.add(usernumber);
                            } else {
                                int vlId = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                usernumber = phone.getString(vlId);
                                webview.SetUrl("javascript:returnTel('" + escapeJs(username) + "','" + escapeJs(usernumber) + "')");
                            }
                        }
                        // Several numbers go to TelPhone, whose chosen phone returns under code 5
                        // and is sent to the page with the name from the first step.
                        if (lists.size() > 1) {
                            Intent intent = new Intent(this, TelPhone.class);
                            intent.putStringArrayListExtra("list", (ArrayList<String>) lists);
                            this.startActivityForResult(intent, 5);
                        }
                    }
                    break;
                case 5:
                    usernumber = data.getStringExtra("phone");
                    webview.SetUrl("javascript:returnTel('" + escapeJs(username) + "','" + escapeJs(usernumber) + "')");
                    break;
                default:
                    break;
            }
        }

    }

    public void Send_Http(String url) {
        // Fetches share data for outer links; result 10000 with non-empty data becomes ShareInfo
        // and is posted as my_share, any other result shows its message.
        new HttpUtils().send(HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(WebViewActivity.this,
                                "请求服务器失败,请稍后再试", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> sender2) {
                        String result = sender2.result;
                        LogUtils.d("result=" + result);
                        resultUtils = gson.fromJson(result, RestResult.class);
                        if (resultUtils.getResult() == 10000) {
                            if (resultUtils.getData() != null && !resultUtils.getData().equals("")) {
                                try {
                                    // getData is a loose object, so it is serialized and parsed
                                    // again as ShareInfo; a parse failure shows a toast and leaves
                                    // data unchanged.
                                    data = gson.fromJson(gson.toJson(resultUtils.getData()), ShareInfo.class);
                                    handler.sendEmptyMessage(my_share);
                                } catch (Exception e) {
                                    Toast.makeText(WebViewActivity.this,
                                            "解析数据异常", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            Toast.makeText(WebViewActivity.this,
                                    resultUtils.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the web view has history, restoring the saved style; otherwise
        // the activity handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.getWebview().canGoBack()) {
            if ("file:///android_asset/error.html".equals(webview.getUrl())) {
                LogUtils.e("在预设的错误页面goBack");
            }
            webview.getWebview().goBack();
            if (lastPage_type_titleBar != type_titleBar) {
                type_titleBar = lastPage_type_titleBar;
                handler.sendEmptyMessage(refreshTitleBarStyle);
            }
            return true; //这块是重点，相当于消费掉了该事件，这样就不会再执行Activity的返回动作。
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        LogUtils.d("web", "onResume...");
        // A live channel reloads httpUrl behind whiteView on every resume unless a reload is
        // already running.
        if (isLiveChannel) {
            if (!isRefreshing){
                isRefreshing = true;
                whiteView.setVisibility(View.VISIBLE);
                webview.SetUrl(httpUrl);
            }
        } else {
            // Other pages reload only when the last url asked for it, and business pages also
            // return to the cover style and scroll to the top.
            if (isRefresh) {
                webview.Reload();
                if (isHfBusinessNews) {
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            type_titleBar = firstCover_type_titleBar;
                            handler.sendEmptyMessage(refreshTitleBarStyle);
                            isHfBusinessNews = false;
                            webview.getWebview().scrollTo(0, 0);
                        }
                    });
                }
            }
        }
        // Set before super so a pending Statistics tick sees the activity on top and resets.
        isTop = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.d("web", "onPause...");
        super.onPause();
        isTop = false;
        if (isLiveChannel) {
            // Earlier ticks are removed so only one one-second chain counts.
            handler.removeMessages(Statistics);
            handler.sendEmptyMessageDelayed(Statistics, 1000);
        }
    }

    /*
     *处理webJS广播接收  
     */
    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "WebViewActivity" reloads the page; "ScreenShot" offers to share while this page is
            // on top.
            String action = intent.getAction();
            LogUtils.i("1111网页刷新：：" + action);
            if ("WebViewActivity".equals(action)) {
                // The marker is removed only in its "&" form; otherwise app parameters are added
                // again before reloading.
                if (httpUrl.indexOf("&toType=H5_NOT_LINK") > 0) {
                    httpUrl = httpUrl.replace("&toType=H5_NOT_LINK", "");
                } else {
                    httpUrl = MyApplication.urlparam(WebViewActivity.this, httpUrl);
                }
                LogUtils.i("网页刷新：：" + httpUrl);
                webview.SetUrl(httpUrl);
                // History is cleared one second later so going back does not return to the page
                // before the reload.
                webview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i("222222网页刷新：：");
                        webview.getWebview().clearHistory();
                    }
                }, 1000);
            } else if ("ScreenShot".equals(action)) {
                // Only when on top and the share icon is visible, which also means ShareUtils
                // exists for the popup's share click.
                if (isTop && title_bar_right_icon1.getVisibility() == View.VISIBLE) {
                    if(popupWindow == null){
                        popupWindow = new ScreenShotPopupWindow(WebViewActivity.this,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareUtils.share(share_text, share_longurl, share_title, shareImgUrl);
                            }
                        });
                    }
                    popupWindow.showPopupWindow(rl_titlebar_container);
                    handler.sendEmptyMessageDelayed(ScreenShot, 7000);
                }
            }
        }

    }

    /**
     * The event value is the number of seconds since onCreate.
     */
    private void MobclickAgentEvent(String clickId, String title, String toUrl) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        map.put("toUrl", toUrl);
        MobclickAgent.onEventValue(WebViewActivity.this, clickId, map, (int) (System.currentTimeMillis() / 1000 - startTime));
    }

    private void ShareAgentEvent(String clickId, String title, String toUrl) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        map.put("toUrl", toUrl);
        LogUtils.i("shareId", clickId);
        MobclickAgent.onEvent(context, clickId, map);
    }

    private void MobclickAgent(String clickId, String title, String type, String toUrl) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        map.put("type", type);
        map.put("toUrl", toUrl);
        LogUtils.i("clickId", clickId);
        MobclickAgent.onEvent(context, clickId, map);
    }

    /**
     * 获取titleBar text
     *
     * @return
     */
    private String getTitleText() {
        // Empty text gives "", so the title comparisons that pick event ids never see null.
        return TextUtils.isEmpty(title_bar_centre.getText()) ? "" : title_bar_centre.getText().toString().trim();
    }
}
