/*
 * Shows a user's browsing history or saved favourites as a set of swipeable tabs, chosen by the
 * "where" intent extra ("history" or "my_favs"). onCreate checks connectivity and calls
 * requestHttp, which fetches the tab list and fills three parallel arrays of titles, page URLs and
 * types. initViewPager then builds the adapter and indicator from those arrays, and each tab is a
 * CollectFragment loading its own URL. In history mode a clear button opens a confirmation dialog,
 * and RequestNetwork sends a delete request for the current tab's type and then rebuilds the
 * pages.
 */
package com.brarinor.fwapp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.TitleBean;
import com.brarinor.fwapp.fragment.CollectFragment;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.viewpagerindicator.CollectionPageIndicator;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CollectionActivity extends SwipeBackActivity {
    @ViewInject(R.id.layout_indicator)
    private RelativeLayout layout_indicator;
    @ViewInject(R.id.pager)
    private ViewPager pager;
    @ViewInject(R.id.layout_error)
    private RelativeLayout layout_error;
    @ViewInject(R.id.linearlayout_pager)
    private LinearLayout linearlayout_pager;
    @ViewInject(R.id.textView_clear)
    private TextView textView_clear;
    private Gson gson;
    /**
     * Read once in onCreate; it decides the layout padding, the clear button's visibility and
     * which tab-list URL requestHttp requests.
     */
    private String where;

    /**
     * URLS, TITLES and type are parallel arrays of equal length, where index i describes tab i;
     * onSuccess rebuilds all three together and MyAdapter reads them by page position.
     */
    private String URLS[] = null;
    private String TITLES[] = null;
    private String type[] = null;
    private InternetUtils internetUtils;
    private com.brarinor.fwapp.bean.TitleBean titleBean;
    private HttpUtils httpUtils;
    private Dialog loadingDialog;
    private String url = "";
    private RestResult rest;
    /**
     * Set from the indicator's scroll callback to the current page's type and title, and read by
     * the clear dialog; both stay null until that callback first fires.
     */
    private String housingType = null;
    private String housingTitle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        ViewUtils.inject(this);

        where = getIntent().getStringExtra("where");
        // Only history mode adds 55 pixels of right padding to the pager container and shows the
        // clear button; favourites mode leaves both unchanged.
        if (where.equals("history")) {
            linearlayout_pager.setPadding(0, 0, 55, 0);
            textView_clear.setVisibility(View.VISIBLE);
        }

        internetUtils = new InternetUtils(this);
        httpUtils = new HttpUtils();

        rest = new RestResult();
        gson = new Gson();

        // When offline only the error layout is shown, and requestHttp is not called at all.
        if (internetUtils.getNetConnect()) {//判断网络是否连接好
            layout_error.setVisibility(View.GONE);
            requestHttp();
        } else {
            layout_error.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created anew by initViewPager after every successful tab-list load, and RequestNetwork uses
     * this adapter to refresh the pages after a delete.
     */
    FragmentPagerAdapter adapter = null;
    CollectionPageIndicator indicator = null;

    private void initViewPager() {
        adapter = new MyAdapter(getSupportFragmentManager());
        indicator = new CollectionPageIndicator(this);
        // Clearing the container first keeps a second load from stacking another indicator on top
        // of the old one.
        layout_indicator.removeAllViews();
        layout_indicator.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        pager.setAdapter(adapter);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            // Each scroll callback records the entries at its position, so housingType and
            // housingTitle follow the page the user is scrolling through.
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                LogUtils.i("我点击了：：" + type[position]);
                housingType = type[position];
                housingTitle = TITLES[position];
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        indicator.setViewPager(pager);
    }


    /**
     * Builds one page per entry in TITLES, so the page count and titles always come from the
     * latest tab list.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returning POSITION_NONE marks every current page as gone, so notifyDataSetChanged makes
         * the ViewPager tear down its pages and instantiate them again.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new CollectFragment whose only argument is its tab's URL under the
            // key "url".
            Fragment fragment = new CollectFragment();
            Bundle args = new Bundle();
            args.putString("url", URLS[position]);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLES; with 3 titles, position 4 maps to index 1.
            return TITLES[position % TITLES.length];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }
    }


    /**
     * The null check on loadingDialog stops a second request while one is still in progress,
     * because the dialog stays set until the request finishes or it is dismissed.
     */
    private void requestHttp() {
        if (loadingDialog == null) {
            loadingDialog = new com.brarinor.fwapp.view.ProgressDialog().reateLoadingDialog(this);
            loadingDialog.show();
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field on dismiss lets a later call start a new request, even if
                    // the dialog was closed before the response arrived.
                    loadingDialog = null;
                }
            });
            if (internetUtils.getNetConnect()) {
                if (where.equals("history")) {
                    // The query is built from a base address, the MD5 of a fixed string, the
                    // stored "userEncrype" preference and the device push ID from AppUtils;
                    // favourites mode uses the same parts with a different base.
                    url = IP.getAppBrowserLogTitle + MD5Utils.md5("fwapp") + "&userEncrypt=" + SharedPreferencesUtil.getString(CollectionActivity.this, "userEncrype") + "&userPushToken=" + AppUtils.getJpushID(CollectionActivity.this);
                } else if (where.equals("my_favs")) {
                    url = IP.getAppEnshrineLogTitle + MD5Utils.md5("fwapp") + "&userEncrypt=" + SharedPreferencesUtil.getString(CollectionActivity.this, "userEncrype") + "&userPushToken=" + AppUtils.getJpushID(CollectionActivity.this);
                }
                // the user credentials in the query are left out of the log
                LogUtils.i("浏览记录后者是心水收藏："+url.split("&userEncrypt=")[0]);
                httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                Close_dialog();
                                Toast.makeText(CollectionActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                                Close_dialog();
                                String result = arg0.result;
                                LogUtils.d(result);
                                // An empty string for data is rewritten as an empty array so Gson
                                // can read it as a list, e.g. {"result":10000,"data":""} becomes
                                // {"result":10000,"data":[]}. That yields zero tabs instead of a
                                // parse failure.
                                if (result.indexOf("\"data\":\"\"") > 0) {
                                    result = result.replace("\"data\":\"\"", "\"data\":[]");
                                }

                                // A body without "result" after its first character is skipped,
                                // and apart from the closed dialog the user sees nothing.
                                if (result.indexOf("result") > 0) {
                                    try {
                                        titleBean = gson.fromJson(result, TitleBean.class);

                                        if (titleBean != null) {
                                            // 10000 is the success code; any other code shows the
                                            // server's msg, but only when one is present and
                                            // non-empty.
                                            if (titleBean.result == 10000) {
                                                if (titleBean.data != null) {
                                                    // All three arrays are sized from the same data
                                                    // list, so every index is valid in each of them.
                                                    TITLES = null;
                                                    URLS = null;
                                                    type = null;
                                                    TITLES = new String[titleBean.data.size()];
                                                    URLS = new String[titleBean.data.size()];
                                                    type = new String[titleBean.data.size()];
                                                    for (int i = 0; i < titleBean.data.size(); i++) {
                                                        TITLES[i] = titleBean.data.get(i).name;
                                                        URLS[i] = titleBean.data.get(i).value;
                                                        type[i] = titleBean.data.get(i).type;
                                                        LogUtils.i(URLS[i]);
                                                        LogUtils.d(TITLES[i]);
                                                    }
                                                    // The pager is built only after the arrays are
                                                    // filled, because the adapter reads them directly.
                                                    initViewPager();
                                                }
                                            } else {
                                                if (titleBean.msg != null && !titleBean.msg.isEmpty()) {
                                                    Toast.makeText(CollectionActivity.this, titleBean.msg, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                );
            } else {
                Close_dialog();
                Toast.makeText(this, "无网络，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Safe to call more than once, since it does nothing once the field is null.
     */
    private void Close_dialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Back closes the activity; the clear button, visible only in history mode, opens the delete
     * confirmation.
     */
    @OnClick({R.id.layout_back, R.id.textView_clear})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.layout_back: {
                finish();
                break;
            }
            case R.id.textView_clear: {
                DelRecordDialog();
                break;
            }
        }
    }

    /***
     * 自定义弹框--->删除浏览记录
     */
    public void DelRecordDialog() {
        // The dialog is shown before its window content is replaced; if setContentView ran before
        // show, the builder's own layout would overwrite the custom view.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        //加载自定义的布局
        View view = View.inflate(this, R.layout.dialog_delrecord, null);
        TextView msg = (TextView) view.findViewById(R.id.textview_msg);
        // The prompt names the tab title most recently recorded by the scroll listener.
        msg.setText("是否清除所有“" + housingTitle + "”的浏览记录?");
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);

        TextView confrim = (TextView) window.findViewById(R.id.textview_confirm);
        confrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete targets only the housingType of the current tab, and the user
                // identification parts are built the same way as in requestHttp.
                String url = IP.DELBROWING_HISTORY + MD5Utils.md5("fwapp") + "&housingType=" + housingType + "&userEncrypt=" + SharedPreferencesUtil.getString(CollectionActivity.this, "userEncrype") + "&userPushToken=" + AppUtils.getJpushID(CollectionActivity.this);
                RequestNetwork(url);
                // The request runs asynchronously, so the dialog closes right away and does not
                // wait for the result.
                dlg.dismiss();
            }
        });

        TextView cancel = (TextView) window.findViewById(R.id.textview_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Sends the delete request with its own HttpUtils and shows a new loading dialog stored in the
     * shared loadingDialog field.
     */
    private void RequestNetwork(String URL) {
        // the user credentials in the query are left out of the log
        LogUtils.d(URL.split("&userEncrypt=")[0]);
        if (internetUtils.getNetConnect()) {
            loadingDialog = new ProgressDialog().reateLoadingDialog(this);
            loadingDialog.show();
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, URL,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Toast.makeText(CollectionActivity.this, "清除失败", Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            String responseInfo = arg0.result;
                            loadingDialog.dismiss();
                            try {
                                // If the body fails to parse, the method returns quietly after the
                                // dialog has already been dismissed.
                                rest = gson.fromJson(responseInfo, RestResult.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            // On code 10000 the pages are rebuilt through POSITION_NONE so the
                            // fragments reload their lists; the tab list itself is not fetched
                            // again.
                            if (rest != null && rest.getResult() == 10000) {
                                adapter.notifyDataSetChanged();
                                Toast.makeText(CollectionActivity.this, rest.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(CollectionActivity.this, "请检查网络！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both lifecycle overrides only delegate to the base class, and this activity saves and
     * restores no state of its own.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
