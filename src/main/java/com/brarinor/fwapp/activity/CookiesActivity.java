/*
 * Shows browsing history in a three-page ViewPager, one fragment per housing category, with a red
 * cursor image that slides under the selected label and a red text color on that label. The red
 * label is shared state: the clear dialog and its confirm handler read the label colors to decide
 * which category to name and which housingType to send. Confirming builds a GET URL and sends it
 * through xUtils HttpUtils with a loading dialog shown. A response code of 10000 triggers a
 * broadcast and a toast. MyApplication.SecondHouse_flag picks both the first two labels and their
 * matching housingType values, so the two stay paired.
 */
package com.brarinor.fwapp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.MessageCenterAdapter;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.fragment.BrowseHistory1Fragment;
import com.brarinor.fwapp.fragment.BrowseHistory2Fragment;
import com.brarinor.fwapp.fragment.BrowseHistory3Fragment;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/*
 * 浏览记录页面
 */
public class CookiesActivity<Dialog> extends SwipeBackActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private TextView imageview_back, textview_store_Cookies, textview_rentingHouse_Cookies,
            textview_NewHouse_Cookies, textview_secondhouse_Cookies;
    private ImageView imageView, imgview_delete;
    /**
     * offset is the cursor's left margin in pixels inside the first third of the screen, bmpW is
     * the cursor bitmap's width, and currIndex is the page the cursor currently sits under (starts
     * at 0).
     */
    private int offset = 0, bmpW, currIndex = 0;
    /**
     * Set by the confirm handler for the first two tabs before it is passed to RequestNetwork.
     */
    private String uri;
    private MessageCenterAdapter adapter;
    /**
     * Created anew for each clear request and dismissed by whichever callback runs.
     */
    private android.app.Dialog loadingDialog;//加载圈
    /**
     * Replaced by the parsed server response on each successful request.
     */
    private RestResult rest;//json解析类
    private Gson gson;
    private InternetUtils internetUtils;//网络判断类


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cookies);
        // InitImageView must run before initView, because the MyOnPageChangeListener built there
        // reads offset and bmpW in its field initializers.
        InitImageView();
        initView();
    }

    private void initView() {
        rest = new RestResult();
        internetUtils = new InternetUtils(this);
        gson = new Gson();
        textview_NewHouse_Cookies = (TextView) findViewById(R.id.textview_NewHouse_Cookies);
        textview_secondhouse_Cookies = (TextView) findViewById(R.id.textview_secondhouse_Cookies);
        textview_rentingHouse_Cookies = (TextView) findViewById(R.id.textview_rentingHouse_Cookies);
        imageview_back = (TextView) findViewById(R.id.imageview_back);
        imgview_delete = (ImageView) findViewById(R.id.imgview_delete);
        imgview_delete.setOnClickListener(this);
        imageview_back.setOnClickListener(this);
        // Marks tab 0 as selected to match the ViewPager's starting page; Dialog and its confirm
        // handler rely on exactly one label being red.
        textview_NewHouse_Cookies.setTextColor(Color.RED);
        textview_secondhouse_Cookies.setTextColor(Color.BLACK);
        textview_rentingHouse_Cookies.setTextColor(Color.BLACK);
        // The same flag is checked again in the confirm handler, where it picks the matching
        // housingType for these labels.
        if (MyApplication.SecondHouse_flag){
            textview_NewHouse_Cookies.setText("热销新房");
            textview_secondhouse_Cookies.setText("二手房");
        }
        else {
            textview_NewHouse_Cookies.setText("尊贵物业");
            textview_secondhouse_Cookies.setText("特价新房");
        }

        // Label clicks only change the page; the page listener then moves the cursor and recolors
        // the labels.
        textview_NewHouse_Cookies.setOnClickListener(new MyOnClickListener(0));
        textview_secondhouse_Cookies.setOnClickListener(new MyOnClickListener(1));
        textview_rentingHouse_Cookies.setOnClickListener(new MyOnClickListener(2));

        viewPager = (ViewPager) findViewById(R.id.message_viewPager);
        adapter = new MessageCenterAdapter(this);
        viewPager.setOnPageChangeListener(this);
        // Page order 0, 1, 2 matches the label order and the indexes passed to MyOnClickListener.
        adapter.addTab(BrowseHistory1Fragment.class, null);
        adapter.addTab(BrowseHistory2Fragment.class, null);
        adapter.addTab(BrowseHistory3Fragment.class, null);
        // With three pages and a limit of 4, every fragment stays created while swiping.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        // This listener receives the page-selection events that animate the cursor and recolor the
        // labels.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void InitImageView() {
        imageView = (ImageView) findViewById(R.id.cursor);
        // The bitmap is decoded only to read its width.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.redline)
                .getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centers the cursor in the first third, e.g. screen 1080 px and bitmap 60 px gives (360 -
        // 60) / 2 = 150.
        offset = (screenW / 3 - bmpW) / 2;// 计算偏移量

        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The back label closes the screen, and the delete image opens the confirmation dialog.
        switch (v.getId()) {
            case R.id.imageview_back:
                finish();
                break;
            case R.id.imgview_delete:
                Dialog();//调用清除记录的对话框
                break;
        }

    }

    //清除历史记录请求
    private void RequestNetwork(String url) {
        LogUtils.d(url);
        // With no connection, only a toast is shown: no loading dialog and no request.
        if (internetUtils.getNetConnect()) {//判断网络状态

            loadingDialog = new ProgressDialog().reateLoadingDialog(this);//加载圈圈
            loadingDialog.show();
            new HttpUtils().send(HttpRequest.HttpMethod.GET, url,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Toast.makeText(CookiesActivity.this, "清除失败", Toast.LENGTH_SHORT).show();
                            // On failure the history is left as is and only the spinner is closed.
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            String result = arg0.result;
                            loadingDialog.dismiss();
                            // A code of 10000 leads to a broadcast and the server's message; for
                            // any other code, only the spinner has been dismissed.
                            rest = gson.fromJson(result, RestResult.class);
                            if (rest.getResult() == 10000)
                            {
                                // Any receiver registered for this action is told that a
                                // category's history was cleared.
                                Intent inetnt = new Intent("com.brarinor.wfapp.Cookies");
                                sendBroadcast(inetnt);
                                Toast.makeText(CookiesActivity.this, rest.getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        } else {
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
        }
    }

    /*
    * 清除历史记录的提示对话框
    *  */
    public void Dialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced below, so the custom layout
        // takes the place of the default one.
        dlg.show();
        Window window = dlg.getWindow();

        View view = View.inflate(this, R.layout.dialog_truefalse, null);
        TextView dialog_msg = (TextView) view.findViewById(R.id.textview_msg);
        // The question names the red label's current text, so it follows whichever label pair
        // SecondHouse_flag selected.
        if (textview_NewHouse_Cookies.getCurrentTextColor() == Color.RED)
            dialog_msg.setText("是否清除所有" + textview_NewHouse_Cookies.getText() + "的浏览记录?");
        else if (textview_secondhouse_Cookies.getCurrentTextColor() == Color.RED)
            dialog_msg.setText("是否清除所有" + textview_secondhouse_Cookies.getText() + "的浏览记录?");
        else if (textview_rentingHouse_Cookies.getCurrentTextColor() == Color.RED)
            dialog_msg.setText("是否清除所有" + textview_rentingHouse_Cookies.getText() + "的浏览记录?");

        // Sizes the dialog to 270 x 150 dp, converted to pixels for this screen.
        window.setLayout(DensityUtil.dip2px(CookiesActivity.this, 270), DensityUtil.dip2px(CookiesActivity.this, 150));

        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        // The buttons are found through the window because the inflated view is now its content.
        TextView confirm = (TextView) window
                .findViewById(R.id.textview_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // housingType is chosen from the red label: tab 0 sends HOTSALE_HOUSE or
                // ZUNGUI_HOUSE, and tab 1 sends SECOND_HOUSE or TEJIA_HOUSE, depending on
                // SecondHouse_flag. Tab 2 always sends DIANSHANG_HOUSE. Each URL also carries the
                // push ID and the "userEncrype" preference value.
                if (textview_NewHouse_Cookies.getCurrentTextColor() == Color.RED) {
                    if (MyApplication.SecondHouse_flag)
                        uri = IP.DELBROWING_HISTORY + MD5Utils.md5("fwapp") + "&housingType=HOTSALE_HOUSE&userPushToken=" + AppUtils.getJpushID(CookiesActivity.this) +
                                "&userEncrypt=" + SharedPreferencesUtil.getString(CookiesActivity.this, "userEncrype");
                    else
                        uri = IP.DELBROWING_HISTORY + MD5Utils.md5("fwapp") + "&housingType=ZUNGUI_HOUSE&userPushToken=" + AppUtils.getJpushID(CookiesActivity.this) +
                                "&userEncrypt=" + SharedPreferencesUtil.getString(CookiesActivity.this, "userEncrype");
                    RequestNetwork(uri);
                } else if (textview_secondhouse_Cookies.getCurrentTextColor() == Color.RED) {
                    if (MyApplication.SecondHouse_flag)
                        uri = IP.DELBROWING_HISTORY + MD5Utils.md5("fwapp") + "&housingType=SECOND_HOUSE&userPushToken=" + AppUtils.getJpushID(CookiesActivity.this) +
                                "&userEncrypt=" + SharedPreferencesUtil.getString(CookiesActivity.this, "userEncrype");
                    else
                        uri = IP.DELBROWING_HISTORY + MD5Utils.md5("fwapp") + "&housingType=TEJIA_HOUSE&userPushToken=" + AppUtils.getJpushID(CookiesActivity.this) +
                                "&userEncrypt=" + SharedPreferencesUtil.getString(CookiesActivity.this, "userEncrype");
                    RequestNetwork(uri);
                } else if (textview_rentingHouse_Cookies.getCurrentTextColor() == Color.RED) {
                    RequestNetwork(IP.DELBROWING_HISTORY + MD5Utils.md5("fwapp") + "&housingType=DIANSHANG_HOUSE&userEncrypt=" +
                            SharedPreferencesUtil.getString(CookiesActivity.this, "userEncrype") + "&userPushToken=" + AppUtils.getJpushID(CookiesActivity.this));
                }
                // The dialog closes right away, and the request goes on asynchronously behind its
                // own loading dialog.
                dlg.dismiss();
            }
        });
        TextView cancel = (TextView) window
                .findViewById(R.id.textview_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();

            }
        });
    }

    @Override
    protected void onResume() {
        init();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private void init() {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }


    /**
     * 页卡切换监听
     */
    @SuppressLint("ResourceAsColor")
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * one is the distance between neighboring tab cursors: with offset 150 and bmpW 60 it is
         * 150*2 + 60 = 360, one third of a 1080 px screen.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @SuppressLint("ResourceAsColor")
        @Override
        public void onPageSelected(int arg0) {
            // The cursor moves from its old page to the new one, e.g. page 0 to page 2 with one =
            // 360 animates from x = 0 to x = 720.
            Animation animation = new TranslateAnimation(one * currIndex, one
                    * arg0, 0, 0);

            // Updated only after the animation is built, because the start position must use the
            // previous index.
            currIndex = arg0;
            // The animation does not move the view itself, so each new one starts from one *
            // currIndex rather than from the view's position.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            imageView.startAnimation(animation);
            // For pages 0–2 exactly one label turns red, which is the state that Dialog and the
            // confirm handler read.
            if (currIndex == 0) {
                textview_NewHouse_Cookies.setTextColor(Color.RED);
                textview_secondhouse_Cookies.setTextColor(Color.BLACK);
                textview_rentingHouse_Cookies.setTextColor(Color.BLACK);
            } else if (currIndex == 1) {
                textview_NewHouse_Cookies.setTextColor(Color.BLACK);
                textview_secondhouse_Cookies.setTextColor(Color.RED);
                textview_rentingHouse_Cookies.setTextColor(Color.BLACK);

            } else if (currIndex == 2) {
                textview_NewHouse_Cookies.setTextColor(Color.BLACK);
                textview_secondhouse_Cookies.setTextColor(Color.BLACK);
                textview_rentingHouse_Cookies.setTextColor(Color.RED);
            } else if (currIndex == 3) {
                textview_NewHouse_Cookies.setTextColor(Color.BLACK);
                textview_secondhouse_Cookies.setTextColor(Color.BLACK);
                textview_rentingHouse_Cookies.setTextColor(Color.BLACK);
            } else if (currIndex == 4) {
                textview_NewHouse_Cookies.setTextColor(Color.BLACK);
                textview_secondhouse_Cookies.setTextColor(Color.BLACK);
                textview_rentingHouse_Cookies.setTextColor(Color.BLACK);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

    }

    /**
     * Maps a tab label to its fixed page index given at construction.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            this.index = i;
        }

        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

}
