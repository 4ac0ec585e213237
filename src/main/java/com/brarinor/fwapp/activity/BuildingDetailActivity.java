/*
 * Shows one project's buildings in a web page plus a scrollable building list and detail panel.
 * onCreate picks the first page state through the handler; onCreateSuccessed inflates the layout,
 * wires the three sale-status check boxes and the web view, then requests the data. The response
 * is split into three status lists keyed by the check box labels, merged back in server order into
 * the shared list, and passed to the scroll view. Each item scroll posts ItemScroll, whose handler
 * loads the page the first time and later calls the page's select function unless the page made
 * the selection itself. Check box changes call the page's filter function and rebuild the shared
 * list, keeping the current item.
 */
package com.brarinor.fwapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity;
import com.brarinor.fwapp.bean.BuildingInfo;
import com.brarinor.fwapp.bean.WebInfo;
import com.brarinor.fwapp.helper.ActivityDetailHelperImpl;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.UIUtils;
import com.brarinor.fwapp.view.MyWebView;
import com.brarinor.fwapp.view.activity_build_detail_scroll;
import com.brarinor.fwapp.view.activity_detail_item7;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 楼栋详情
 */
public class BuildingDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.webView)
    private MyWebView webView;
    @ViewInject(R.id.title_bar_centre2)
    private TextView title_bar_centre2;
    @ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;
    @ViewInject(R.id.title_bar_right_icon1)
    private ImageView title_bar_right_icon1;
    @ViewInject(R.id.activity_detail_layout_loading2)
    private RelativeLayout layout_loading2;
    @ViewInject(R.id.building_detail_scroll)
    private activity_build_detail_scroll building_detail_scroll;
    @ViewInject(R.id.detail_item7)
    private activity_detail_item7 detail_item7;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;

    @ViewInject(R.id.cb_filter)
    private CheckBox cb_filter;
    @ViewInject(R.id.lly_filter_condition)
    private LinearLayout lly_filter_condition;

    @ViewInject(R.id.cb_saling)
    private CheckBox cb_saling;
    @ViewInject(R.id.cb_forSale)
    private CheckBox cb_forSale;
    @ViewInject(R.id.cb_sellOut)
    private CheckBox cb_sellOut;

    private InternetUtils internetUtils;
    /**
     * Kept so anonymous listeners and runnables can reach the activity and its fields, such as
     * me.position.
     */
    private BuildingDetailActivity me = this;
    private Gson gson;
    private ActivityDetailHelperImpl helper;

    private String houseId;
    private String userEncrypt;
    private String userPushToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper gets the same handler; share outcomes arrive there as messages 4, 5 and 6.
        helper = new ActivityDetailHelperImpl(me, handler);
        helper.InitShareSDK();
        internetUtils = new InternetUtils(me);
        gson = new Gson();
        userEncrypt = SharedPreferencesUtil.getString(me, "userEncrype");
        userPushToken = AppUtils.getJpushID(UIUtils.getContext());
        // Only picks the initial page state: 0 shows "sucess", 2 shows "error". The data request
        // itself is made later, in onCreateSuccessed.
        if (internetUtils.getNetConnect()) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(2);
        }

    }

    @Override
    public View SetTitleBar() {
        View inflate = View.inflate(me, R.layout.title_bar, null);
        // The title bar views must be injected before the next lines touch them, or the fields
        // stay null.
        x.view().inject(me, inflate);
        title_bar_centre2.setText("楼栋详情");
        title_bar_centre2.setVisibility(View.VISIBLE);
        title_bar_leftback.setVisibility(View.VISIBLE);
        return inflate;
    }

    @Override
    public View onCreateSuccessed() {
        Intent getIntent = getIntent();
        // If the extra is missing, houseId is null and string concatenation puts the text "null"
        // into the request URL.
        houseId = getIntent.getStringExtra("houseId");

        View inflate = View.inflate(me, R.layout.activity_building_detail, null);
        x.view().inject(me, inflate);

        layout_loading2.setVisibility(View.VISIBLE);
        //设置Checkbox监听事件
        cb_saling.setOnCheckedChangeListener(me);
        cb_forSale.setOnCheckedChangeListener(me);
        cb_sellOut.setOnCheckedChangeListener(me);
        cb_filter.setOnCheckedChangeListener(me);

        // The Boolean flags start from the layout's check states; filter and the response callback
        // unbox them, so they must be set before either runs.
        salingChecked = cb_saling.isChecked();
        forSaleChecked = cb_forSale.isChecked();
        sellOutChecked = cb_sellOut.isChecked();

        webView.setProgressBarEnabled(false);
        webView.getWebview().getSettings().setSupportZoom(true);//support zoom
        webView.getWebview().getSettings().setBuiltInZoomControls(true);
        webView.getWebview().getSettings().setDisplayZoomControls(false);
        webView.getWebview().getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getWebview().getSettings().setLoadWithOverviewMode(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.getWebview().setOnTouchListener(new View.OnTouchListener() {
            private float startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With two or more fingers the web view keeps the gesture, so pinch zoom is not
                // taken over by the outer ScrollView.
                if (event.getPointerCount() >= 2) {
                    webView.requestDisallowInterceptTouchEvent(true);
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Claims the gesture on touch down and records where it started, so
                            // ACTION_MOVE can tell its direction.
                            webView.requestDisallowInterceptTouchEvent(true);
                            startY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Rendered content height is the page height times the zoom scale,
                            // e.g. 2000 × 1.5 = 3000 px; with a view height of 800 and scrollY
                            // 2200, CurrentPosition is 3000 and the page counts as at the bottom,
                            // since the gap is under 1 px.
                            final float Contentheight = webView.getWebview().getContentHeight()
                                    * webView.getWebview().getScale();// 整个webview的高度
                            float CurrentPosition = webView.getWebview().getHeight() + webView.getWebview().getScrollY();
                            if (webView.getWebview().getScrollY() == 0) {
                                webViewPosition = 0;// 在页面最上面
                            } else if (Math.abs(Contentheight - CurrentPosition) < 1) {
                                webViewPosition = 1; // 在页面最下面
                            } else {
                                webViewPosition = 2;// 在页面中间
                            }
                            LogUtils.i("" + webViewPosition);
                            // Finger moving down at the top, or moving up at the bottom, releases
                            // the gesture so the outer ScrollView can scroll; in all other cases
                            // the web view keeps it.
                            if (event.getY() > startY) {
                                webView.requestDisallowInterceptTouchEvent(webViewPosition == 0 ? false : true);
                            } else {
                                webView.requestDisallowInterceptTouchEvent(webViewPosition == 1 ? false : true);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                    }
                }
                // Returning false lets the web view still handle every event itself.
                return false;
            }
        });
        // The page reports taps as JSON; a "loudong" type whose id equals a building's buildId
        // selects that row. The first match wins and returns.
        webView.SetOnWebViewClickedListener(new MyWebView.OnWebViewClickedListener() {
            @Override
            public void showToast(String result) {
                try {
                    WebInfo webInfo = gson.fromJson(result, WebInfo.class);
                    if (webInfo.type.equals("loudong")) {
                        final String id = webInfo.id;
                        if (id != null && !id.isEmpty()) {
                            for (int i = 0; i < list.size(); i++) {
                                if (id.equals(String.valueOf(list.get(i).getBuildId()))) {
                                    building_detail_scroll.setSelectItem(i);
                                    // Marks the selection as coming from the page, so the
                                    // ItemScroll handler does not send select back to it.
                                    hasSelectedByJS = true;
                                    return;
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }
        });

        // Created before the request because the response callback appends to them.
        listSaling = new ArrayList<>();
        listForSell = new ArrayList<>();
        listSellOut = new ArrayList<>();
        RequestNetwork();
        return inflate;
    }

    private BuildingInfo buildingInfo;
    private Boolean salingChecked;
    private Boolean forSaleChecked;
    private Boolean sellOutChecked;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_forSale:
                forSaleChecked = isChecked;
                filter(cb_forSale);
                break;
            case R.id.cb_saling:
                salingChecked = isChecked;
                filter(cb_saling);
                break;
            case R.id.cb_sellOut:
                sellOutChecked = isChecked;
                filter(cb_sellOut);
                break;
            case R.id.cb_filter:
                Animation(isChecked);
                break;
        }
    }

    /**
     * When the change would leave all three unchecked, the box just cleared is checked again. That
     * setChecked re-enters onCheckedChanged, which sets its flag and calls filter again, so the
     * page filter and list rebuild happen in that nested call; afterwards the flags are re-read
     * from the boxes and this call returns.
     */
    private void filter(CheckBox checkBox) {
        if (!salingChecked && !forSaleChecked && !sellOutChecked) {
            showToastCenterOfView(webView, "你需要至少选择一种销售状态");
            checkBox.setChecked(true);
            salingChecked = cb_saling.isChecked();
            forSaleChecked = cb_forSale.isChecked();
            sellOutChecked = cb_sellOut.isChecked();
            return;
        }
        // Posted to the web view's queue; the page receives one yes/no per status in the order on
        // sale, for sale, sold out, e.g. fliterAll('yes','no','yes').
        webView.getWebview().post(new Runnable() {
            @Override
            public void run() {
                // 筛选webView中点
                webView.getWebview().loadUrl("javascript:fliterAll('" +
                        getYN(salingChecked) +
                        "','" +
                        getYN(forSaleChecked) +
                        "','" +
                        getYN(sellOutChecked) +
                        "')");
            }
        });

        // The current item is taken before the list is cleared, so it can be re-selected after the
        // rebuild.
        BuildingInfo.DataBean.BuildinglistBean item = list.get(position);
        list.clear();
        if (salingChecked) {
            list.addAll(listSaling);
        }
        if (forSaleChecked) {
            list.addAll(listForSell);
        }
        if (sellOutChecked) {
            list.addAll(listSellOut);
        }
        // The selected building stays in the list even when its status is now filtered out.
        if (!list.contains(item)) {
            list.add(item);
        }
        // The status lists are concatenated by status, so sorting on sortIndex restores server
        // order: indexes [1, 0] become [0, 1].
        Collections.sort(list, new ComparatorBuildinglistBean());
        building_detail_scroll.setData(list);

        // Selects the kept item at its new index and sets hasSelectedByJS, so an ItemScroll run
        // for it skips calling select on the page, which was already filtered.
        if (list.indexOf(item) != -1) {
            building_detail_scroll.setSelectItem(list.indexOf(item));
            hasSelectedByJS = true;
        }
    }

    private void showToastCenterOfView(View view, String test) {
        if (view == null || test == null) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Toast toast = Toast.makeText(me, test, Toast.LENGTH_SHORT);
        // Places the toast a quarter of the web view's height below the view's top on screen, e.g.
        // top 300 and height 800 give y 500; the web view's height is used whatever view is
        // passed.
        toast.setGravity(Gravity.TOP, 0, location[1] + webView.getHeight() / 4);
        toast.show();
    }

    private String getYN(boolean condition) {
        return condition ? "yes" : "no";
    }

    /**
     * Clears any running animation first; checked collapses the condition bar horizontally toward
     * its right edge, unchecked expands it back, and fill-after keeps the end state. The button
     * label swaps between the two strings.
     */
    private void Animation(boolean isChecked) {
        lly_filter_condition.clearAnimation();
        if (isChecked) {
            ScaleAnimation animation = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(400);
            animation.setFillAfter(true);
            lly_filter_condition.startAnimation(animation);
            cb_filter.setText(getString(R.string.buildType_filter));
        } else {
            ScaleAnimation animation = new ScaleAnimation(0, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(400);
            animation.setFillAfter(true);
            lly_filter_condition.startAnimation(animation);
            cb_filter.setText(getString(R.string.buildType_folder_up));
        }
    }

    //网络请求
    private void RequestNetwork() {
        String urlFwapp = IP.BuildType + MD5Utils.md5("fwapp");
        String urlString = "";
        // The stored user token is only added to the query when it is non-empty; houseId, push ID
        // and city ID are always sent.
        if (!SharedPreferencesUtil.getString(me, "userEncrype").equals("")) {
            urlString = urlFwapp + "&houseId=" + houseId
                    + "&userEncrypt=" + SharedPreferencesUtil.getString(me, "userEncrype")
                    + "&userPushToken=" + AppUtils.getJpushID(me)
                    + "&cityId=" + MyApplication.CurrentCityId;
        } else {
            urlString = urlFwapp + "&houseId=" + houseId
                    + "&userPushToken=" + AppUtils.getJpushID(me)
                    + "&cityId=" + MyApplication.CurrentCityId;
        }

        LogUtils.i("楼栋详情=" + urlString);
        internetUtils.Send_http_get(urlString, null, new InternetUtils.Callback() {
            @Override
            public void onSuccess(String result, boolean isCache) {
                // The server may send an empty string where a list is expected; it is rewritten to
                // [] so Gson can parse it as an empty list.
                if (result.indexOf("\"buildinglist\":\"\"") > 0) {
                    result = result.replace("\"buildinglist\":\"\"", "\"buildinglist\":[]");
                }
                if (result.indexOf("\"housePicList\":\"\"") > 0) {
                    result = result.replace("\"housePicList\":\"\"", "\"housePicList\":[]");
                }
                try {
                    buildingInfo = gson.fromJson(result, BuildingInfo.class);
                    // list is the parsed list itself; sortIndex stores each building's position in
                    // server order for later sorting.
                    list = buildingInfo.getData().getBuildinglist();
                    for (int i = 0; i < list.size(); i++) {
                        BuildingInfo.DataBean.BuildinglistBean listBean = list.get(i);
                        listBean.setSortIndex(i);
                        // Statuses are matched against the check box label texts after trimming,
                        // so the labels must equal the server strings; a building whose status
                        // matches no label lands in no status list and is never shown.
                        if (listBean.getSaleStatus() != null
                                && listBean.getSaleStatus().trim().equals(cb_saling.getText().toString())) {
                            listSaling.add(listBean);
                        }
                        if (listBean.getSaleStatus() != null
                                && listBean.getSaleStatus().trim().equals(cb_forSale.getText().toString())) {
                            listForSell.add(listBean);
                        }
                        if (listBean.getSaleStatus() != null
                                && listBean.getSaleStatus().trim().equals(cb_sellOut.getText().toString())) {
                            listSellOut.add(listBean);
                        }
                    }
                    building_detail_scroll.setOnItemScrollListener(new activity_build_detail_scroll.OnItemScrollListener() {
                        @Override
                        public void onItemScroll(int position) {
                            // Each scroll stops any page load and replaces a pending ItemScroll,
                            // so quick scrolls collapse into one message for the latest position,
                            // which is read from the field.
                            webView.getWebview().stopLoading();
                            if (handler.hasMessages(ItemScroll)) {
                                handler.removeMessages(ItemScroll);
                            }
                            me.position = position;
                            handler.sendEmptyMessage(ItemScroll);
                        }
                    });
                    building_detail_scroll.setOnItemClickListener(new activity_build_detail_scroll.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                        }
                    });
                    // Clearing is fine here because the status lists hold their own references to
                    // the buildings.
                    list.clear();
                    if (salingChecked)
                        list.addAll(listSaling);
                    if (forSaleChecked)
                        list.addAll(listForSell);
                    if (sellOutChecked)
                        list.addAll(listSellOut);
                    Collections.sort(list, new ComparatorBuildinglistBean());
                    // A false result from setData is treated as no data: state 10 is shown and the
                    // loader hidden. Otherwise the loader stays until the web page finishes
                    // loading or ItemScroll finds no URL.
                    if (!building_detail_scroll.setData(list)) {//没有数据
                        handler.sendEmptyMessage(10);
                        layout_loading2.setVisibility(View.GONE);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(me, "解析数据出错", Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(1);//empty
                    layout_loading2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(me, ex.getMessage(), Toast.LENGTH_SHORT).show();
                // Tells a lost connection (state 2) apart from a failed request while online
                // (state 11).
                if (!internetUtils.getNetConnect()) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(11);
                }
                layout_loading2.setVisibility(View.GONE);
            }
        }, true);
    }

    @Event({R.id.title_bar_leftback, R.id.title_bar_right_icon1})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.title_bar_leftback://返回
                finish();
                break;
            case R.id.title_bar_right_icon1://分享
                // In this class the share icon is only made visible in the page-load callback,
                // which runs after buildingInfo has been parsed.
                helper.share(buildingInfo.getData());
                break;
        }
    }

    public class ComparatorBuildinglistBean implements Comparator<BuildingInfo.DataBean.BuildinglistBean> {
        @Override
        public int compare(BuildingInfo.DataBean.BuildinglistBean o1, BuildingInfo.DataBean.BuildinglistBean o2) {
            // Ascending by sortIndex, i.e. the order the server sent the buildings in.
            return o1.getSortIndex().compareTo(o2.getSortIndex());
        }
    }

    /**
     * True until the first ItemScroll; that first pass loads the page URL, and later passes only
     * call select on it.
     */
    private boolean isWebViewFirstLoad = true;
    /**
     * 44 and 55 stay clear of the page-state codes 0 to 3, 10 and 11 and the share codes 4 to 6.
     */
    private final static int ItemScroll = 44;
    private int position;//选中的position
    private List<BuildingInfo.DataBean.BuildinglistBean> list;
    private List<BuildingInfo.DataBean.BuildinglistBean> listSaling;//在售
    private List<BuildingInfo.DataBean.BuildinglistBean> listForSell;//待售
    private List<BuildingInfo.DataBean.BuildinglistBean> listSellOut;//售罄
    private int webViewPosition;

    private final static int ItemClick = 55;
    private boolean hasSelectedByJS = false;//判断是由JS选中还是由点击item选中

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 0 to 3, 10 and 11 map to page states passed to show; the rest handle list
            // selection and share results.
            switch (msg.what) {
                case 11:
                    show("failed");
                    break;
                case 10:
                    show("null");
                    break;
                case 0:
                    show("sucess");
                    break;
                case 2:
                    show("error");
                    break;
                case 1:
                    show("empty");
                    break;
                case 3:
                    show("loading");
                    break;
                case ItemScroll:
                    // Without a page URL only the loader is hidden; the detail panel below still
                    // updates.
                    if (buildingInfo.getData().getUrl() != null && !buildingInfo.getData().getUrl().isEmpty()) {
                        if (isWebViewFirstLoad) {
                            // The finish listener is set once; it shows the share icon only when a
                            // share title exists, then hides the loader.
                            webView.SetOnWebViewLoadFinished(new MyWebView.OnWebViewFinishedListener() {
                                @Override
                                public void WebViewLoadFinished(WebView view, String url) {
                                    title_bar_right_icon1.setVisibility(TextUtils.isEmpty(buildingInfo.getData().getShareTile()) ? View.GONE : View.VISIBLE);
                                    title_bar_right_icon1.setBackgroundResource(R.drawable.building_share1);
                                    layout_loading2.setVisibility(View.GONE);
                                }
                            });
                            webView.SetUrl(buildingInfo.getData().getUrl());
                        } else if (!hasSelectedByJS) {
                            webView.getWebview().loadUrl("javascript:select('" +
                                    list.get(position).getBuildId() +
                                    "')");
                        }
                        // Both flags reset after every ItemScroll, so the JS flag only suppresses
                        // one echo.
                        hasSelectedByJS = false;
                        isWebViewFirstLoad = false;
                    } else {
                        layout_loading2.setVisibility(View.GONE);
                    }
                    // Fills the detail panel from the selected building and scrolls the outer view
                    // and the web view back to the top.
                    detail_item7.setDate(list.get(position));
                    scrollView.scrollTo(0, 0);
                    webView.requestFocus();
                    webView.scrollTo(0, 0);
                    break;
                case ItemClick:

                    break;
                case 6://取消分享
                    Toast.makeText(me, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
                case 5://分享失败
                    Toast.makeText(me, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case 4://分享完成
                    Toast.makeText(me, "分享成功", Toast.LENGTH_SHORT).show();
                    //楼栋分享统计
                    MobBuildingDetailShareStatisticsAgent(buildingInfo.getData().getShareTile(), (String) msg.obj);
                    break;
            }
        }
    };
    /**
     * 楼栋详情界面分享统计
     *
     * @param goodsName     分享标题
     * @param sharePlatform
     */
    private void MobBuildingDetailShareStatisticsAgent(String goodsName, String sharePlatform) {
        // Records the share event with the project's share title and the platform under the
        // "louDongDetail_share" analytics event.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("houseName", goodsName);
        map.put("sharePlatform", sharePlatform);
        MobclickAgent.onEvent(me, "louDongDetail_share", map);
    }
}
