/*
 * Shows the detail page of one housing project. onCreate injects the views, reads a houseId that
 * may end in "#YY" or "#HX", and calls Send_http. Send_http fetches the JSON, rewrites some
 * empty-string fields, parses it with Gson and hands parts of it to the detail item views. A
 * single Handler runs the later UI reactions: share results and analytics, login-state visibility,
 * the scroll jump, and the hint and popup timeouts. Two receivers registered in onCreate and
 * released in onDestroy re-fetch after comment or login broadcasts, or show a screenshot-share
 * popup while isTop is set.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.new_HouseDetailsInfo;
import com.brarinor.fwapp.helper.ActivityDetailHelperImpl;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.MyCallBack;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.UIUtils;
import com.brarinor.fwapp.view.CustomTextView;
import com.brarinor.fwapp.view.MyScrollView_Detail;
import com.brarinor.fwapp.view.ScreenShotPopupWindow;
import com.brarinor.fwapp.view.activity_detail_item1;
import com.brarinor.fwapp.view.activity_detail_item10;
import com.brarinor.fwapp.view.activity_detail_item2;
import com.brarinor.fwapp.view.activity_detail_item3;
import com.brarinor.fwapp.view.activity_detail_item4;
import com.brarinor.fwapp.view.activity_detail_item5;
import com.brarinor.fwapp.view.activity_detail_item6;
import com.brarinor.fwapp.view.activity_detail_item7;
import com.brarinor.fwapp.view.activity_detail_item8_comment;
import com.brarinor.fwapp.view.activity_detail_item9;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *楼盘详情
 */
@ContentView(R.layout.activity_detail)
public class activity_detail extends Activity {
    /**
     * Collect flag copied from the server in setTitle. Being public and static, it outlives this
     * instance and is read again in onResume to pick the collect icon: 0 draws
     * building_collection1, any other value draws building_collection2.
     */
    public static int isEnshrine;
    /**
     * Message code handled by case 7 of the handler, which jumps to a section named by jumpType.
     * It is posted once, after the data is bound.
     */
    private static final int SCROLL = 7;
    /**
     * onCreate splits houseId and jumpType from the "houseId" extra. onResume reloads userEncrypt,
     * and an empty string there means no user is logged in.
     */
    private String houseId = "", userEncrypt = "", userPushToken = "", jumpType = "";
    /**
     * Screenshot broadcasts show the share popup only while this is true.
     */
    private boolean isTop = false;         //是否在栈顶；
    /**
     * Same value as the handler case that closes the screenshot popup; the receiver posts the
     * literal 12.
     */
    private final int ScreenShot = 12;       //截屏

    @ViewInject(R.id.title_bar_right_icon1)
    private ImageView title_bar_right_icon1;//右上角分享按钮
    @ViewInject(R.id.title_bar_right_icon2)
    private ImageView title_bar_right_icon2;//右上角收藏按钮
    @ViewInject(R.id.detail_item1)
    private activity_detail_item1 detail_item1;//详情条目1
    @ViewInject(R.id.detail_item2)
    private activity_detail_item2 detail_item2;//详情条目2
    @ViewInject(R.id.detail_item3)
    private activity_detail_item3 detail_item3;//详情条目3
    @ViewInject(R.id.detail_item4)
    private activity_detail_item4 detail_item4;//详情条目4
    @ViewInject(R.id.detail_item5)
    private activity_detail_item4 detail_item5;//详情条目5
    @ViewInject(R.id.detail_item6)
    private activity_detail_item5 detail_item6;//详情条目6
    @ViewInject(R.id.detail_item7)
    private activity_detail_item6 detail_item7;//详情条目7
    @ViewInject(R.id.detail_item8)
    private activity_detail_item7 detail_item8;//详情条目8
    @ViewInject(R.id.detail_item9)
    private activity_detail_item8_comment detail_item9;//详情条目9
    @ViewInject(R.id.detail_item_loudong)
    private activity_detail_item10 detail_item_loudong;//详情条目楼栋
    @ViewInject(R.id.detail_item10)
    private activity_detail_item9 detail_item10;//详情条目10
    /**
     * Hidden when the server returns no sales users.
     */
    @ViewInject(R.id.bottom)
    private View bottom;//销售人员为空时隐藏

    @ViewInject(R.id.title_bar_centre)
    private CustomTextView title_bar_centre;//标题
    @ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;//返回按钮

    @ViewInject(R.id.imageView_vr)
    private ImageView imageView_vr;//VR icon_vr
    @ViewInject(R.id.imageView_vr_top)
    private ImageView imageView_vr_top;//VR icon_vr
    @ViewInject(R.id.rl_video)
    private RelativeLayout rl_video;//视频父view
    @ViewInject(R.id.iv_CarouselPic)
    private ImageView iv_CarouselPic;//轮播图

    /**
     * onCreate shows only the loading layout. The request callbacks then switch to the success,
     * empty, error or failed layout.
     */
    @ViewInject(R.id.activity_detail_layout_loading)
    private RelativeLayout layout_loading;//加载中
    @ViewInject(R.id.activity_detail_layout_succee)
    private RelativeLayout layout_succee;//加载成功
    @ViewInject(R.id.activity_detail_layout_error)
    private RelativeLayout layout_error;//网络错误
    @ViewInject(R.id.activity_detail_layout_failed)
    private RelativeLayout layout_failed;//加载失败
    @ViewInject(R.id.activity_detail_layout_empty)
    private RelativeLayout layout_empty;//无数据

    /**
     * Scrolled by handler case 7, and told through IsShowView which VR icon to show.
     */
    @ViewInject(R.id.scrollView_detail)
    private MyScrollView_Detail scrollView_detail;

    private InternetUtils internetUtils;
    private new_HouseDetailsInfo houseDetailsInfo;
    private ActivityDetailHelperImpl helper;
    private MyCallBack myCallBack;
    /**
     * The ll_hint view. Message 13 shows it and message 14 hides it 5000 ms later.
     */
    private View toast;//弹出提示

    /**
     * Comes from the "eventId" intent extra. When it is null, a successful share reports under
     * "buildingDetail_share".
     */
    private String eventId;
    /**
     * 截屏分享弹出提示框
     */
    private ScreenShotPopupWindow popupWindow;
    /**
     * Passed to the screenshot popup so that it shares exactly like the title-bar share icon. The
     * popup appears only while that icon is visible, and setTitle sets that only after
     * houseDetailsInfo has loaded.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            helper.share(houseDetailsInfo.data.houseInfoDetailed);
        }
    };

    /**
     * Codes: 4/5/6 report share success, failure or cancel; 7 is the scroll jump; 8 applies login
     * state; 12 closes the popup; 13/14 show and hide the hint; 100 logs a collect event. The
     * handler is also given to the helper and to detail_item9 and detail_item10, so those can post
     * these codes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6:
                    Toast.makeText(activity_detail.this, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(activity_detail.this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(activity_detail.this, "分享成功", Toast.LENGTH_SHORT).show();
                    //统计分享事件
                    if (eventId==null)
                        eventId="buildingDetail_share";
                    // msg.obj holds the share platform name and is sent as the sharePlatform
                    // attribute.
                    MobHouseDetailShareStatisticsAgent(eventId,houseDetailsInfo.data.houseInfoDetailed.houseName,(String) msg.obj);
                    break;
                case 13:
                    toast.setVisibility(View.VISIBLE);
                    // Schedules the matching hide so the hint stays visible for 5 seconds.
                    handler.sendEmptyMessageDelayed(14, 5000);
                    break;
                case 14:
                    toast.setVisibility(View.GONE);
                    break;
                case 11:
                    ((Integer) msg.obj).intValue();
                    break;
                case 12:
                    popupWindow.closePopupWindow();
                    break;
                case 8://登陆成功
                    // onResume posts this code after reloading userEncrypt, so the check uses the
                    // current login state.
                    if (!userEncrypt.equals("")) {//已登录
                        LogUtils.i("登录成功……");
                        detail_item1.detail_item1_tv2.setVisibility(View.GONE);

                    } else {
                        // With no user logged in, the price-trend section stays hidden.
                        detail_item2.setVisibility(View.GONE);
                        LogUtils.i("没有登录……");
                    }
                    break;
                case 7:
                    LogUtils.d(jumpType);
                    if(jumpType.equals("YY")){
                        // Scrolls so the bottom of detail_item6 lines up with the bottom of the
                        // viewport. For example, item top 1800, item height 400 and viewport 1000
                        // give 1800 - 1000 + 400 = 1200.
                        scrollView_detail.scrollTo(0, (int) detail_item6.getY() - scrollView_detail.getHeight() + detail_item6.getMeasuredHeight());
                    }else if(jumpType.equals("HX")){
                        // Jumps to the layouts section only when it is visible.
                        if(detail_item8.getVisibility() == View.VISIBLE){
                            scrollView_detail.scrollTo(0, (int) detail_item8.getY() - scrollView_detail.getHeight() + detail_item8.getMeasuredHeight());
                        }
                    }
                    break;
                case 100:
                    MobBuildingDetailCollectStatisticsAgent(houseDetailsInfo.data.houseInfoDetailed.houseName);
            }
        }
    };

    /**
     * 评论、登录刷新广播
     */
    private MessageReceiver mMessageReceiver;
    private InnerReceiver mReceiver;

    /**
     * Listens for "Details_Comment_Action" at priority 1000. onDestroy unregisters this receiver
     * without a null check, so it must be registered before any exit path.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("Details_Comment_Action");
        registerReceiver(mMessageReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取跳转参数houseId
        registerMessageReceiver();
        // Both receivers are registered before view injection. They only touch views when a
        // broadcast arrives.
        InitBroadcast();
        // Must run before any @ViewInject field is used; every view access below depends on it.
        x.view().inject(this);
        isTop = true;
        myCallBack = new MyCallBack(activity_detail.this);
        helper = new ActivityDetailHelperImpl(activity_detail.this, handler);
        helper.InitShareSDK();
        helper.InitBroadcast();
        // Re-shows the price-trend section and detail_item1's tv2, undoing what handler case 8 or
        // an empty trend list hid.
        helper.SetonBroadcastListener(new ActivityDetailHelperImpl.BroadcastListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                detail_item2.setVisibility(View.VISIBLE);
                detail_item1.detail_item1_tv2.setVisibility(View.VISIBLE);
            }
        });
        internetUtils = new InternetUtils(activity_detail.this);

        // Starting state: only the loading layout is visible until Send_http reports back.
        layout_empty.setVisibility(View.GONE);
        layout_loading.setVisibility(View.VISIBLE);
        layout_error.setVisibility(View.GONE);
        layout_succee.setVisibility(View.GONE);
        layout_failed.setVisibility(View.GONE);

        Intent intent = getIntent();
        title_bar_leftback.setVisibility(android.view.View.VISIBLE);
        toast = findViewById(R.id.ll_hint);
        houseId = intent.getStringExtra("houseId");
        eventId= intent.getStringExtra("eventId");
        // A suffix after "#" picks a section to scroll to. For example, "123#YY" gives houseId
        // "123" and jumpType "YY". A "#" at index 0 is not split off, because the test needs an
        // index greater than 0.
        if(houseId.indexOf("#")>0){
            jumpType = houseId.substring(houseId.indexOf("#") + 1);
            houseId = houseId.substring(0, houseId.indexOf("#"));
        }
        Send_http();
    }

    /**
     * Fills the title bar from the parsed data, so it needs houseDetailsInfo to be loaded. The
     * share icon shows only when shareTile is non-empty, and that visibility also gates the
     * screenshot popup. It also stores the collect flag in isEnshrine.
     */
    private void setTitle() {
        new_HouseDetailsInfo.houseInfoDetailed info = houseDetailsInfo.data.houseInfoDetailed;
        title_bar_centre.setText(info.houseName);
        title_bar_right_icon1.setVisibility(TextUtils.isEmpty(info.shareTile) ? View.GONE : View.VISIBLE);
        title_bar_right_icon1.setBackgroundResource(R.drawable.building_share1);
        title_bar_right_icon2.setVisibility(View.VISIBLE);
        isEnshrine = houseDetailsInfo.data.isEnshrine;
        title_bar_right_icon2.setBackgroundResource(isEnshrine == 0 ? R.drawable.building_collection1 : R.drawable.building_collection2);
    }

    /**
     * 点击事件
     */
    @Event(value = {2131297787, 2131297790, 2131297795, 2131297796, 2131296789, 2131296790})
    private void getEvent(View view) {
        // Receives clicks for the views bound by @Event and routes them by view id.
        switch (view.getId()) {
            case R.id.title_bar_leftback:
                Back();
                break;
            case R.id.title_bar_right_icon1://分享
                helper.share(houseDetailsInfo.data.houseInfoDetailed);
                break;
            case R.id.title_bar_right_icon2://收藏
                // Uses the login values that onResume last loaded.
                helper.Show_collectWindow(title_bar_right_icon2, userEncrypt, userPushToken, houseId);
                break;
            case R.id.imageView_vr_top:
                LogUtils.i("VR图标：" + houseDetailsInfo.data.vrIcon.iconUrl + "Vr跳转链接：：" + houseDetailsInfo.data.vrIcon.toUrl);
                // Opens the VR link through MyCallBack using the server's toType and toUrl.
                if (houseDetailsInfo.data.vrIcon != null && !houseDetailsInfo.data.vrIcon.equals("")) {
                    myCallBack.set(houseDetailsInfo.data.vrIcon.toType, houseDetailsInfo.data.vrIcon.toUrl, "", "", "", "", 0);
                }
                break;
            case R.id.imageView_vr:
                LogUtils.i("VR图标：" + houseDetailsInfo.data.vrIcon.iconUrl + "Vr跳转链接：：" + houseDetailsInfo.data.vrIcon.toUrl);
                if (houseDetailsInfo.data.vrIcon != null && !houseDetailsInfo.data.vrIcon.equals("")) {
                    myCallBack.set(houseDetailsInfo.data.vrIcon.toType, houseDetailsInfo.data.vrIcon.toUrl, "", "", "", "", 0);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Back();
    }

    /**
     * While the video is fullscreen, back only leaves fullscreen. Otherwise the player view is
     * removed before the activity finishes.
     */
    private void Back() {
        if (detail_item1.meidaPlayUtils != null && detail_item1.meidaPlayUtils.isFullScreen) {
            detail_item1.meidaPlayUtils.ChangeFullscreen();
        } else {
            if (detail_item1.meidaPlayUtils != null)
                detail_item1.meidaPlayUtils.removeView();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-marks the page as on top so screenshot broadcasts can show the popup again.
        isTop = true;
        userEncrypt = SharedPreferencesUtil.getString(activity_detail.this, "userEncrype");
        userPushToken = AppUtils.getJpushID(UIUtils.getContext());
        // Posted rather than handled inline, so the login visibility updates run from the message
        // queue.
        handler.sendEmptyMessage(8);
        // Redraws the collect icon from the static flag. This picks up a change made while another
        // screen was in front.
        title_bar_right_icon2.setBackgroundResource(isEnshrine == 0 ? R.drawable.building_collection1 : R.drawable.building_collection2);
        if (detail_item3 != null) {
            detail_item3.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (detail_item3 != null) {
            detail_item3.onPause();
        }
        // Screenshot broadcasts are ignored while paused.
        isTop = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detail_item3 != null) {
            detail_item3.onDestroy();
        }
        if (internetUtils != null) {
            // Cancels any request still in flight.
            internetUtils.Http_Cancel();
        }
        if (helper != null) {
            helper.onDestroy();
        }
        // mMessageReceiver is always registered in onCreate, so it is unregistered here without a
        // check.
        unregisterReceiver(mMessageReceiver);
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        isTop = false;
    }

    //网络访问数据
    private void Send_http() {
        // Builds the URL from the base, the md5 of "fwapp", houseId and the push token.
        // userEncrypt is added only when the stored value is non-empty. The value is read from
        // preferences, not from the field, because onCreate runs before onResume fills it.
        String url;
        if (!SharedPreferencesUtil.getString(activity_detail.this, "userEncrype").equals(""))
            url = IP.getNewHouseDetails + MD5Utils.md5("fwapp") + "&houseId=" + houseId + "&userEncrypt=" + SharedPreferencesUtil.getString(activity_detail.this, "userEncrype") + "&userPushToken=" + AppUtils.getJpushID(activity_detail.this);
        else
            url = IP.getNewHouseDetails + MD5Utils.md5("fwapp") + "&houseId=" + houseId + "&userPushToken=" + AppUtils.getJpushID(activity_detail.this);
        LogUtils.i("楼盘详细" + url);

        internetUtils.Send_http_get(url, null, new InternetUtils.Callback() {

            @Override
            public void onSuccess(String result, boolean success) {
                // A false success flag shows the empty layout instead of parsing.
                if (success) {//加载成功

                    layout_loading.setVisibility(View.GONE);
                    layout_succee.setVisibility(View.VISIBLE);
                    // Turns empty-string fields into the types Gson maps them to. For example,
                    // "registerCount":"" becomes "registerCount":0, and appDiscussVos and
                    // appCouponsVos become [], and caipanShareCfg becomes {}. The index test is
                    // greater than 0, which a JSON object starting with "{" always meets when the
                    // text is present.
                    if (result.indexOf("\"registerCount\":\"\"") > 0) {
                        result = result.replace("\"registerCount\":\"\"", "\"registerCount\":0");
                    }
                    if (result.indexOf("\"appDiscussVos\":\"\"") > 0) {
                        result = result.replace("\"appDiscussVos\":\"\"", "\"appDiscussVos\":[]");
                    }
                    if (result.indexOf("\"appCouponsVos\":\"\"") > 0) {
                        result = result.replace("\"appCouponsVos\":\"\"", "\"appCouponsVos\":[]");
                    }

                    if (result.indexOf("\"caipanShareCfg\":\"\"") > 0) {
                        result = result.replace("\"caipanShareCfg\":\"\"", "\"caipanShareCfg\":{}");
                    }
                    LogUtils.i("楼盘详情result ::  " + result);
                    // Every binding below reads from this parsed object.
                    houseDetailsInfo = new Gson().fromJson(result, new_HouseDetailsInfo.class);
                    // Runs before the items are bound; the screenshot popup and the share click
                    // rely on the fields it sets.
                    setTitle();
                    detail_item1.setDate(houseDetailsInfo, rl_video);
                    // With no price trends, both the trend section and detail_item1's tv2 are
                    // hidden.
                    if (!houseDetailsInfo.data.priceTrends.isEmpty())
                        detail_item2.setDate(houseDetailsInfo.data.priceTrends, houseDetailsInfo.data.houseInfoDetailed.district);
                    else {
                        detail_item2.setVisibility(View.GONE);
                        detail_item1.detail_item1_tv2.setVisibility(View.GONE);
                    }
                    // Section 3 is bound only when the ip field is non-null and non-empty.
                    if (houseDetailsInfo.data.houseInfoDetailed.ip != null && !houseDetailsInfo.data.houseInfoDetailed.ip.isEmpty()) {
                        detail_item3.setDate(houseDetailsInfo.data.houseInfoDetailed);
                    } else {
                        detail_item3.setVisibility(View.GONE);
                    }
                    detail_item4.setDate(houseDetailsInfo.data.houseInfoDetailed, "楼盘动态");
                    detail_item5.setDate(houseDetailsInfo.data.houseInfoDetailed, "睇楼实录");
                    detail_item5.setIsJump(true);
                    detail_item6.setDate(houseDetailsInfo.data.houseInfoDetailed);
                    if (houseDetailsInfo.data.salesUsers.size() == 0)
                        bottom.setVisibility(View.GONE);
                    detail_item7.setDate(houseDetailsInfo.data.salesUsers, houseDetailsInfo.data.houseInfoDetailed.houseName);
                    // Passes at most the first two layouts. For a list of 5, subList(0, 2) passes
                    // items 0 and 1.
                    detail_item8.setDate(houseDetailsInfo.data.houseInfoDetailed, houseDetailsInfo.data.layoutlsit.size() > 2 ? houseDetailsInfo.data.layoutlsit.subList(0, 2) : houseDetailsInfo.data.layoutlsit);
                    detail_item_loudong.setDate(houseId, houseDetailsInfo.data.buildingImg, houseDetailsInfo.data.buildingCount);
                    detail_item9.setVisibility(View.VISIBLE);
                    // Passes the same two-item cap for comments. The full count goes separately as
                    // appCommentTotal.
                    detail_item9.setDate(houseDetailsInfo.data.houseInfoDetailed, houseDetailsInfo.data.appComments.size() > 2 ? houseDetailsInfo.data.appComments.subList(0, 2) : houseDetailsInfo.data.appComments, houseDetailsInfo.data.appCommentTotal, handler);
                    // The coupon section shows only when discounts exist and hold at least one
                    // coupon.
                    if (houseDetailsInfo.data.discounts != null && houseDetailsInfo.data.discounts.appCouponsVos.size() > 0) {
                        detail_item10.setVisibility(View.VISIBLE);
                        detail_item10.setData(houseDetailsInfo.data.discounts, handler);
                        LogUtils.i("有礼券：：：id =" + houseDetailsInfo.data.discounts.appCouponsVos.get(0).beginTimeStr);
                    } else
                        detail_item10.setVisibility(View.GONE);
                    helper.Show_hudong(houseDetailsInfo.data.interactionShow);

                    // Starts the roll animation with the count beyond two. For example, 5 sales
                    // users give 3.
                    if (houseDetailsInfo.data.salesUsers.size() > 2)
                        detail_item7.Animation_roll(houseDetailsInfo.data.salesUsers.size() - 2);
                    // Posted, so the jump to jumpType's section runs after this callback returns
                    // and the items have been bound.
                    handler.sendEmptyMessage(SCROLL);

                    //vr
                    if (houseDetailsInfo.data.vrIcon != null && !houseDetailsInfo.data.vrIcon.equals("")) {
                        // The icon image is bound to both VR views only when iconUrl is non-empty.
                        if (houseDetailsInfo.data.vrIcon.iconUrl != null && !houseDetailsInfo.data.vrIcon.iconUrl.equals("")) {
                            x.image().bind(imageView_vr, houseDetailsInfo.data.vrIcon.iconUrl);
                            x.image().bind(imageView_vr_top, houseDetailsInfo.data.vrIcon.iconUrl);
                        }
                        if (houseDetailsInfo.data.vrIcon.toUrl != null && !houseDetailsInfo.data.vrIcon.toUrl.equals("")) {
                            // The scroll view gets toUrl, or "" when there is no link.
                            scrollView_detail.IsShowView(imageView_vr, imageView_vr_top, houseDetailsInfo.data.vrIcon.toUrl);
                        } else
                            scrollView_detail.IsShowView(imageView_vr, imageView_vr_top, "");

                    } else {
                        scrollView_detail.IsShowView(imageView_vr, imageView_vr_top, "");
                    }
                } else {//加载失败

                    // The server answered without success, so the empty layout is shown.
                    layout_loading.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                    layout_succee.setVisibility(View.GONE);
                    layout_failed.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Chooses between the network-error and load-failed layouts from the current
                // connection state.
                layout_loading.setVisibility(View.GONE);
                if (!internetUtils.getNetConnect()) {//网络错误界面
                    layout_error.setVisibility(View.VISIBLE);
                } else {
                    layout_failed.setVisibility(View.VISIBLE);
                }
            }
        }, true);
    }

    /**
     * 截屏
     */
    private void InitBroadcast() {
        // Listens for the "ScreenShot" action; onDestroy unregisters it when it is set.
        mReceiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ScreenShot");
        registerReceiver(mReceiver, filter);
    }

    private class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The popup needs all three conditions: the ScreenShot action, the page being on top,
            // and a visible share icon.
            if ("ScreenShot".equals(action) && isTop
                    && title_bar_right_icon1.getVisibility() == View.VISIBLE) {
                // The popup is created on first use and reused afterwards.
                if (popupWindow == null)
                    popupWindow = new ScreenShotPopupWindow(activity_detail.this, onClickListener);
                popupWindow.showPopupWindow(rl_video);
                // Closes the popup after 7 seconds through handler case 12.
                handler.sendEmptyMessageDelayed(12, 1000 * 7);

            }
        }
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {


            // A comment deleted, a comment sent or a login all trigger a full re-fetch. Any other
            // "action" extra is ignored.
            if ((intent.getExtras().get("action")).equals("comment_del")
                    || (intent.getExtras().get("action")).equals("comment_sent")) {
                Send_http();
            } else if ((intent.getExtras().get("action")).equals("login")) {
                Send_http();
            }
        }
    }

    /*************************************** 友盟统计代码 start***********************************************/

    /**
     * 统计分享
     * @param eventId
     */
    private void  MobHouseDetailShareStatisticsAgent(String  eventId,String houseName,String webName){

        // Event attributes: the project name and the platform shared to.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("houseName", houseName);
        map.put("sharePlatform", webName);

        LogUtils.i("shareId",eventId);

        // Reports the share under eventId through MobclickAgent.
        MobclickAgent.onEvent(this, eventId, map);
    }

    /**
     * 统计收藏
     */
    private void MobBuildingDetailCollectStatisticsAgent(String houseName){

        // Reports the collect under the fixed id "buildingDetail_collect" with only the project
        // name.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("houseName", houseName);

        MobclickAgent.onEvent(this, "buildingDetail_collect", map);
    }

    /**************************************** 友盟统计代码 end **********************************************/
}
