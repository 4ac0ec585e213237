/*
 * Shows the detail screen for one VR panorama. The screen takes id, houseName and houseId from the
 * launching intent and requests the detail JSON with an HTTP GET. Gson parses the reply, and a
 * message to the main-thread handler makes setData load the panorama URL into the WebView, fill
 * the description and build a list of related entries. Orientation changes switch between a
 * portrait layout, where the web area has a fixed height, and a full-screen landscape view with
 * its own share and back buttons. Tapping a related entry opens another instance of this activity
 * with that entry's extras, and getEvent handles every other click.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity;
import com.brarinor.fwapp.bean.VRDetailBean;
import com.brarinor.fwapp.helper.ActivityDetailHelperImpl;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * vr详情
 */
public class VrDetailActivity extends BaseActivity {
    /**
     * Used as the message code that makes the handler call setData, and passed to RequestNetwork,
     * which sends it back once parsing succeeds; codes 0, 1 and 2 only show status strings.
     */
    private static final int GET_REFRESH = 4;
    private View titleBar;

    private Gson gson;
    private HttpUtils httpUtils;
    private InternetUtils internetUtils;
    @ViewInject(R.id.tv_describe)
    private TextView tv_describe;
    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;
    @ViewInject(R.id.iv_screen)
    private ImageView iv_screen;
    @ViewInject(R.id.ll_player)
    private LinearLayout ll_player;
    @ViewInject(R.id.iv_share)
    private ImageView iv_share;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.rl_web)
    private RelativeLayout rl_web;
    @ViewInject(R.id.scrollView_vr)
    private ScrollView scrollView_vr;
    @ViewInject(R.id.myWebView)
    private WebView myWebView;
    @ViewInject(R.id.rl_guide)
    private RelativeLayout rl_guide;

    private Dialog loadingDialog;
    private String url = "";
    /**
     * Read once when the activity object is created, so a later change to
     * MyApplication.CurrentCityName does not reach this screen's request.
     */
    private String cityName = MyApplication.CurrentCityName;
    private VRDetailBean vrDetailBean;
    private String id;
    private String houseName;
    private String houseId;
    /**
     * Copy of bottom.rows from the latest successful response; MyOnClickListener looks up its
     * entry here by index, so the order must match the order in which setData adds the views.
     */
    private List<VRDetailBean.Data.Bottom.Rows> rows;
    @ViewInject(R.id.linearLayout_container)
    private LinearLayout linearLayout_container;
    private ActivityDetailHelperImpl helper;
    private BitmapUtils bitmapUtils;
    private boolean init = false;

    @ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;
    @ViewInject(R.id.title_bar_centre2)
    private TextView title_bar_centre2;

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so setData
     * runs on that thread's looper and can touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    show("sucess");
                    break;
                case 1:
                    show("empty");
                    break;
                case 2:
                    show("error");
                    break;
                case GET_REFRESH:
                    // vrDetailBean is always assigned before GET_REFRESH is sent, so only its data
                    // part can be missing here.
                    if (vrDetailBean.data != null) {
                        setData();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView after the base teardown; the view must not be used after this call.
        myWebView.destroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without extras, the three fields stay null: the request URL then ends in "id=null", and
        // the title keeps the layout's text.
        if(getIntent().getExtras()!=null){
            id=getIntent().getStringExtra("id");
            houseName=getIntent().getStringExtra("houseName");
            houseId=getIntent().getStringExtra("houseId");
        }
        super.onCreate(savedInstanceState);
        internetUtils = new InternetUtils(this);
        httpUtils = new HttpUtils();
        gson = new Gson();
        rows = new ArrayList<>();
        helper = new ActivityDetailHelperImpl(this);
        helper.InitShareSDK();
        bitmapUtils = new BitmapUtils(VrDetailActivity.this);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.frist_nobg);
        bitmapUtils.configDefaultLoadingImage(R.drawable.frist_bg);
        // When online, the "sucess" state is shown at once, before the request has even finished;
        // when offline, only the error state is shown and no request is made.
        if(internetUtils.getNetConnect()) {//有网
            handler.sendEmptyMessage(0);
            RequestNetwork(GET_REFRESH);
        }
        else
        {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //检测屏幕的方向：纵向或横向
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //当前为横屏， 在此处添加额外的处理代码
            LogUtils.d("landscape");
            ll_player.setVisibility(View.GONE);
            ll_content.setVisibility(View.GONE);
            iv_share.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.VISIBLE);
            // The web container takes the full screen height in landscape, and the WebView fills
            // it with a zero top margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(this));
            scrollView_vr.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            rl_web.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webLayoutParams.topMargin = 0;
            myWebView.setLayoutParams(webLayoutParams);
            iv_screen.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            // The guide overlay appears on every switch to landscape until tapping it saves the
            // "vr" flag as true.
            if (!SharedPreferencesUtil.getBoolean(this, "vr")) {
                rl_guide.setVisibility(View.VISIBLE);
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //当前为竖屏， 在此处添加额外的处理代码
            LogUtils.d("portrait");
            ll_player.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.VISIBLE);
            iv_share.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
            // Portrait brings the web container back to 330dp and moves the WebView up by 120dp
            // with a negative top margin, so its top part sits above the container.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 330));
            rl_web.setLayoutParams(layoutParams);
            scrollView_vr.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // Reuses the current params through a cast, which relies on the WebView's params being
            // RelativeLayout params, as the landscape branch also sets them.
            RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams) myWebView.getLayoutParams();
            rl_params.topMargin = DensityUtil.dip2px(this, -120);
            myWebView.setLayoutParams(rl_params);
            iv_screen.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View SetTitleBar() {
        // Kept in a field because onConfigurationChanged hides and shows it; title_bar_leftback
        // and title_bar_centre2 are only set after the injection below.
        titleBar = View.inflate(this, R.layout.title_bar, null);
        x.view().inject(this, titleBar);
        title_bar_leftback.setVisibility(View.VISIBLE);
        title_bar_centre2.setVisibility(View.VISIBLE);
        if(houseName!=null){
            title_bar_centre2.setText(houseName);
        }
        return titleBar;
    }
    @Override
    public View onCreateSuccessed() {
        View view = View.inflate(this, R.layout.activity_vr_detail, null);
        // Injection fills the @ViewInject fields from this layout and binds getEvent to its listed
        // ids, so myWebView is only non-null from here on.
        x.view().inject(this, view);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持javascript
        webSettings.setAllowFileAccess(true);
        return view;
    }

    /**
     * 网络请求数据
     * @param what
     */
    private void RequestNetwork(final int what) {
        if(internetUtils.getNetConnect()) {//有网络
            // The query values are appended as they are, after the base address and the MD5 of a
            // fixed string.
            url = IP.VRHouseInfoDetail + MD5Utils.md5("fwapp")+ "&cityName=" + cityName + "&id=" +id;
            LogUtils.d(url);
            // A request starts only when no loading dialog exists; while one is open, a repeat
            // call does nothing, and both the dismiss listener and Close_dialog clear the field so
            // the next call can run.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog().reateLoadingDialog(this);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        loadingDialog = null;
                    }
                });
                httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure the dialog is closed and a toast is shown; vrDetailBean keeps
                        // whatever value it had before.
                        Close_dialog();
                        AppUtils.showToast(getBaseContext(), "服务器连接失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        LogUtils.d(result);
                        Close_dialog();
                        // Turns an empty-string rows into an empty array so that Gson can read it
                        // as a list, for example {"rows":""} becomes {"rows":[]}; the > 0 test
                        // skips a match at index 0, which a JSON object starting with "{" cannot
                        // have.
                        if(result.indexOf("\"rows\":\"\"")> 0)//如果rows的值为""，将其改为[]
                        {
                            result = result.replace("\"rows\":\"\"", "\"rows\":[]");
                        }
                        // A reply with no "result" after its first character is dropped silently,
                        // with the dialog already closed.
                        if (result.indexOf("result") > 0) {
                            try {
                                vrDetailBean = gson.fromJson(result, VRDetailBean.class);
                                // Any code other than 10000 shows the server's msg as a toast; a
                                // parse error is caught below and only printed, so no handler
                                // message is sent.
                                int code = vrDetailBean.result;
                                String msg = vrDetailBean.msg;
                                if (code == 10000) {
                                    if(vrDetailBean!=null){
                                        // Here what is GET_REFRESH, so the handler runs setData on
                                        // the main thread.
                                        handler.sendEmptyMessage(what);
                                    }
                                } else {
                                    AppUtils.showToast(getBaseContext(), msg);
                                }
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }
                });
            }
        }
        else
        {
            // The offline path closes any open dialog and shows a toast instead of making a
            // request.
            Close_dialog();
            AppUtils.showToast(getBaseContext(), "网络不给力");
        }
    }
    /**
     * Keeps the index of the entry in rows at the time setData built its view; a click stacks a
     * new detail screen for that entry on top of this one.
     */
    class MyOnClickListener implements View.OnClickListener {
        private int mPosition;
        public MyOnClickListener(int position) {
            mPosition = position;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(VrDetailActivity.this, VrDetailActivity.class);
            intent.putExtra("houseName", rows.get(mPosition).houseName);
            intent.putExtra("id", rows.get(mPosition).id);
            intent.putExtra("houseId", rows.get(mPosition).houseId);
            startActivity(intent);
        }
    }
    /**
     * 关闭进度条
     */
    private void Close_dialog() {
        // Does nothing when no dialog is open, so it can be called from every request path.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 设置数据
     */
    private void setData() {
        // The handler checks that vrDetailBean.data is non-null before setData runs; each part
        // below is checked on its own, and a missing part is simply skipped.
        if(vrDetailBean.data.panoramaManageDetail!=null){
            if(vrDetailBean.data.panoramaManageDetail.panoramaUrl!=null&& !vrDetailBean.data.panoramaManageDetail.panoramaUrl.isEmpty()){
                myWebView.loadUrl(vrDetailBean.data.panoramaManageDetail.panoramaUrl);
            }
            if(vrDetailBean.data.panoramaManageDetail.describe!=null){
                tv_describe.setText(vrDetailBean.data.panoramaManageDetail.describe);
            }
            // The share link is replaced by the panorama URL, so sharing points to the panorama
            // page whenever one exists.
            if(vrDetailBean.data.share!=null){
                if(vrDetailBean.data.panoramaManageDetail.panoramaUrl!=null&& !vrDetailBean.data.panoramaManageDetail.panoramaUrl.isEmpty()) {
                    vrDetailBean.data.share.shareLongLink = vrDetailBean.data.panoramaManageDetail.panoramaUrl;
                }
            }
        }
        if(vrDetailBean.data.bottom!=null){
            if(vrDetailBean.data.bottom.rows!=null){
                // Clears both the list and the container, so a new response replaces the related
                // entries instead of adding to them.
                rows.clear();
                rows.addAll(vrDetailBean.data.bottom.rows);
                linearLayout_container.removeAllViews();
                for (int i = 0; i < rows.size(); i++) {
                    View view = View.inflate(this, R.layout.horizontallistview_item, null);
                    ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);

                    tv_name.setText(rows.get(i).houseName);
                    bitmapUtils.display(iv_pic, rows.get(i).focusPicUrl);//加载图片
                    // Fits three items across the screen: each is (screen width − 40dp) / 3 wide,
                    // with 5dp margins on each side; if 40dp came to 120px on a 1080px screen,
                    // each item would be (1080 − 120) / 3 = 320px.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((ScreenUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 40)) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = DensityUtil.dip2px(this, 5);
                    layoutParams.leftMargin = DensityUtil.dip2px(this, 5);
                    rl.setLayoutParams(layoutParams);
                    view.setOnClickListener(new MyOnClickListener(i));
                    linearLayout_container.addView(view);
                }

            }
        }
    }

    /**
     * Dispatches every click bound by the injection in onCreateSuccessed, according to the id of
     * the view.
     */
    @Event(value = {R.id.btn_house, R.id.ll_player,R.id.title_bar_leftback, R.id.iv_share,R.id.iv_screen,R.id.iv_back,R.id.rl_guide})
    private void getEvent(View view) {
        switch (view.getId()){
            case R.id.btn_house:
                // Opens the house detail screen, passing houseName under the key "title" and the
                // houseId taken from this screen's intent.
                Intent intent=new Intent(this,activity_detail.class);
                intent.putExtra("title", houseName);
                intent.putExtra("houseId", houseId);
                startActivity(intent);
                break;
            case R.id.title_bar_leftback:
                finish();
                break;
            case R.id.iv_share:
                // vrDetailBean is only assigned after a response arrives, so these clicks do
                // nothing until the data has loaded.
                if(vrDetailBean==null||vrDetailBean.data==null||vrDetailBean.data.share==null){
                }else{
                    helper.share(vrDetailBean.data.share);
                }
                break;
            case R.id.iv_screen://竖屏处理
                // Only requests the orientation here; the layout changes themselves happen in
                // onConfigurationChanged.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.iv_back:
                // Returns to portrait and reloads the panorama URL, so the page starts again from
                // its initial view.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if(vrDetailBean!=null&&vrDetailBean.data!=null&&vrDetailBean.data.panoramaManageDetail!=null&&vrDetailBean.data.panoramaManageDetail.panoramaUrl!=null&& !vrDetailBean.data.panoramaManageDetail.panoramaUrl.isEmpty()) {
                    myWebView.loadUrl(vrDetailBean.data.panoramaManageDetail.panoramaUrl);
                }
                break;
            case R.id.ll_player:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.rl_guide:
                rl_guide.setVisibility(View.GONE);
                // Saving the flag keeps the guide from showing again on later switches to
                // landscape, across launches.
                SharedPreferencesUtil.saveBoolean(this,"vr", true);//保存页面状态值
                break;
        }
    }
    @Override
    protected void onResume() {
        // Adds nothing to the base behaviour; neither this method nor onPause calls the WebView's
        // own onResume or onPause.
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
