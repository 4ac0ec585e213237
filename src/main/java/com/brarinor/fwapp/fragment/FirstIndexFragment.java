/*
 * Builds the home screen from one JSON response for the current city and keeps it in step with
 * city changes, logins, scrolling and network failures. onCreateView injects the views, registers
 * the login receiver, sizes the shop tiles and calls Send_http. On success the response is parsed
 * into frist_info and setDate fills each section, hiding those with no data. The Handler brings
 * work from other threads and from the city view back to the UI: a city change reloads the page, a
 * network failure falls back to the helper's stored buttons, and the headline thread posts one
 * headline every 4.5 seconds. Click handling reads frist_info, so most clicks need a successful
 * load first.
 */
package com.brarinor.fwapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.CitySelcetActivity;
import com.brarinor.fwapp.activity.InfomationActivity;
import com.brarinor.fwapp.activity.IntegralStoreActivity;
import com.brarinor.fwapp.activity.RadioStationActivity;
import com.brarinor.fwapp.activity.SearchHouseActivity;
import com.brarinor.fwapp.activity.WebViewActivity;
import com.brarinor.fwapp.bean.ComparatorSaleUsers;
import com.brarinor.fwapp.bean.Frist_Info_New;
import com.brarinor.fwapp.bean.HouseDetailsInfo;
import com.brarinor.fwapp.helper.FristFragmentHelper;
import com.brarinor.fwapp.helper.map.MapHelper;
import com.brarinor.fwapp.helper.radiostation.RadioPlayManager;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.MyCallBack;
import com.brarinor.fwapp.utils.ScreenUtils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.Activity_Icon;
import com.brarinor.fwapp.view.CustomScrollView;
import com.brarinor.fwapp.view.Dialog_Flow_activity;
import com.brarinor.fwapp.view.Roll_pic;
import com.brarinor.fwapp.view.SelectCityView;
import com.brarinor.fwapp.view.ShapeView;
import com.brarinor.fwapp.view.fragment_frist_item1;
import com.brarinor.fwapp.view.fragment_frist_item2;
import com.brarinor.fwapp.view.fragment_frist_item3;
import com.brarinor.fwapp.view.fragment_frist_item4;
import com.brarinor.fwapp.view.fragment_frist_item5;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页fragment
 */
@ContentView(R.layout.fragment_frist_index)
public class FirstIndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Besides naming the fragment, this is passed as the tag argument when the main banner
     * carousel receives its data.
     */
    private final String TAG = "FirstIndexFragment";
    /**
     * Holds the carousel built from data.ads. Its children are removed and rebuilt on every load,
     * and linearLayout_frist_item_ads is hidden when the list is empty.
     */
    @ViewInject(R.id.frist_item_ads) private LinearLayout frist_item_ads;
    @ViewInject(R.id.frist_item1) private fragment_frist_item1 frist_item1;//首页按钮组
    @ViewInject(R.id.frist_item2) private fragment_frist_item2 frist_item2;
    @ViewInject(R.id.frist_item3) private fragment_frist_item3 frist_item3;//市场行情
    @ViewInject(R.id.frist_item4) private fragment_frist_item4 frist_item4;//精彩专题
    @ViewInject(R.id.frist_item5) private fragment_frist_item5 frist_item5;
    @ViewInject(R.id.frist_ll) private LinearLayout frist_ll;// 轮播自定义视图
    @ViewInject(R.id.frist_search) private LinearLayout frist_search;//搜索
    @ViewInject(R.id.frist_item1_ll) private LinearLayout frist_item1_ll;
    @ViewInject(R.id.frist_item1_city) private LinearLayout frist_item1_city;
    @ViewInject(R.id.linearLayout_frist_item_ads) private LinearLayout linearLayout_frist_item_ads;
    @ViewInject(R.id.fragment_frist_item3_tv1) private TextView fragment_frist_item3_tv1;
    @ViewInject(R.id.no_net_ll) private LinearLayout no_net_ll;     // 无网络显示框
    @ViewInject(R.id.layout_error) private RelativeLayout layout_error;
    @ViewInject(R.id.refreshLayout) private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.linear_scroll) private LinearLayout linear_scroll;
    @ViewInject(R.id.frist_item_head) private LinearLayout frist_item_head;
    @ViewInject(R.id.fragment_frist_item4) private LinearLayout fragment_frist_item4;
    @ViewInject(R.id.fragment_frist_item3_tv3) private TextView fragment_frist_item3_tv3;
    /**
     * showRaidoIcon picks the image for this view and switchRaidoIcon decides whether it is
     * visible.
     */
    @ViewInject(R.id.iv_radiostation) ImageView iv_radiostation;
    @ViewInject(R.id.iv_seckill) private ImageView iv_seckill;
    @ViewInject(R.id.tv_integral) private TextView tv_integral;

    @ViewInject(R.id.rela_title_bar) RelativeLayout rela_title_bar;             //标题栏
    @ViewInject(R.id.myScrollView) CustomScrollView myScrollView;
    @ViewInject(R.id.rootView) RelativeLayout rootView; // 全部UI的根Layout
    /**
     * Shown only when the first load fails (isFirst is true). A successful setDate hides it again.
     */
    @ViewInject(R.id.tv_notice) TextView tv_notice;     // 加载失败时显示的文本
    @ViewInject(R.id.shapeView) ShapeView shapeView;

    /**广播*/
    public class MessageReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the login action is handled. The label shows the stored integral when a
            // non-empty "userEncrype" is saved, and the exchange prompt otherwise. The end of
            // setDate repeats this same check, so the two must stay in step.
            if (intent.getAction().equals("com.brarinor.fwapp.Login")){
                if (SharedPreferencesUtil.getString(getActivity(),"userEncrype")!=null&&!SharedPreferencesUtil.getString(getActivity(),"userEncrype").equals("")){
                    tv_integral.setText("我的积分："+SharedPreferencesUtil.getInt(getActivity(),"integral"));
                }else {
                    tv_integral.setText("前往兑换");
                }
            }
        }
    }

    /**
     * Read once in onCreateView and placed in every request URL. A later login broadcast does not
     * update it, so requests keep the value read when the view was created.
     */
    private String userEncrype;
    private String userPushToken;

    private Frist_Info_New frist_info;
    /**
     * Values of msg.what that handleMessage switches on. Handler_NoNet comes from Send_http's
     * error path and Top_Scroll comes from the headline thread.
     */
    public static final int Set_cityname = 0;
    public static final int Refreash_cityList = 1;
    public static final int Handler_NoNet = 2;
    public static final int Top_Scroll=3;
    private MessageReceiver mMessageReceiver;
    private SelectCityView cityView;

    private InternetUtils internetUtils;
    private FristFragmentHelper helper;
    private MyCallBack myCallBack;
    /**
     * Cleared after the promotion dialog is shown, so the dialog appears at most once per fragment
     * instance even though setDate runs on every refresh.
     */
    private boolean isShowDialogFlowActivity = true;
    private Roll_pic ads_view;
    private Roll_pic roll_view;
    /**
     * Roll_pic is fed HouseVideo items, so each advert or ad is copied into one that has only
     * picUrl set. Both lists are cleared and refilled on each load.
     */
    List<HouseDetailsInfo.Data.HouseVideo> picList = new ArrayList<>();
    List<HouseDetailsInfo.Data.HouseVideo> adsList = new ArrayList<>();
    @ViewInject(R.id.frist_item_iv_ad) private ImageView frist_item_iv_ad;
    @ViewInject(R.id.activity_icon_rl) private Activity_Icon activity_icon_rl;
    /**
     * switchRaidoIcon shows the radio icon only when the selected city name contains this string.
     */
    private String radioTargetCity = "广州";// 收音机目标城市

    @ViewInject(R.id.rl_old_friend)
    private RelativeLayout rl_old_friend;//老友商城
    @ViewInject(R.id.rl_old_friend_left)
    private RelativeLayout rl_old_friend_left;//折扣新区
    @ViewInject(R.id.rl_old_friend_right)
    private RelativeLayout rl_old_friend_right;//积分兑换

    /**
     * One handler serves all the listed ids. The city branch needs cityView, which onCreateView
     * creates. The branches for the ad, the shops and the flash sale read frist_info.data, which
     * exists only after a response has been parsed.
     */
    @Event(value = {R.id.frist_item1_ll,R.id.frist_item1_city,R.id.frist_item_iv_ad,R.id.rl_old_friend_left,
            R.id.rl_old_friend,R.id.rl_old_friend_right,R.id.fragment_frist_item4,R.id.frist_item_head,R.id.linear_scroll,R.id.iv_radiostation})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.frist_item1_ll://搜索楼盘
                startActivity(new Intent(getActivity(), SearchHouseActivity.class));
                break;
            case R.id.frist_item1_city://切换城市
                // The picker opens only when the city view allows clicks and has text. Request
                // code 0 is the code onActivityResult checks for.
                if(cityView.OnClick) {
                    String cityname = cityView.getText();
                    if (cityname != null) {
                        Intent intent = new Intent(getActivity(), CitySelcetActivity.class);
                        intent.putExtra("city", cityname);
                        startActivityForResult(intent, 0);
                    }
                }
                break;
            case R.id.frist_item_iv_ad:
                if(!TextUtils.isEmpty(frist_info.data.adUrl)){
                    Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                    intent2.putExtra("url", frist_info.data.adUrl);
                    startActivity(intent2);
                }
                break;
            case R.id.rl_old_friend://老友商城
                // A null or empty URL skips navigation without any message. Otherwise only the URL
                // is passed, with empty strings for the other fields and 0 as the last argument.
                if(frist_info.data.AppUrlVo.friendUrl!=null&&!frist_info.data.AppUrlVo.friendUrl.equals(""))
                myCallBack.set("", frist_info.data.AppUrlVo.friendUrl, "", "", "", "", 0);
                break;
            case R.id.rl_old_friend_left://折扣新区
                if(frist_info.data.AppUrlVo.exclusiveDiscountUrl!=null&&
                        !frist_info.data.AppUrlVo.exclusiveDiscountUrl.equals(""))
                myCallBack.set("", frist_info.data.AppUrlVo.exclusiveDiscountUrl, "", "", "", "", 0);
                break;
            case R.id.rl_old_friend_right:
                Intent intent4 = new Intent(getActivity(), IntegralStoreActivity.class);
                startActivity(intent4);
                break;
            case R.id.fragment_frist_item4://秒杀
                // All seven flash-sale fields are passed in MyCallBack.set's argument order, so
                // the target is decided by the server data rather than fixed here.
                Frist_Info_New.Data.Seckill seckill = frist_info.data.seckill;
                myCallBack.set(seckill.toType, seckill.toUrl, seckill.homeType,
                        seckill.condition, seckill.houseId, seckill.labelText, seckill.appInfoId);
                break;
            case R.id.frist_item_head://资讯
                getActivity().startActivity(new Intent(getActivity(), InfomationActivity.class));
                break;
            case R.id.linear_scroll://资讯滚屏消息
                Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
                // linear_scroll_url and headline belong to the headline last posted by Top_Scroll,
                // so a tap opens and records the title currently on screen.
                intent3.putExtra("url", linear_scroll_url);
                startActivity(intent3);
                MobHeadlinesHitsStatisticsAgent(headline.title, headline.toUrl);//新闻点击量
                break;
            case R.id.iv_radiostation://广播站
                RadioStationActivity.newInstance(getActivity(), false);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the @ContentView layout, fills every @ViewInject field and binds the @Event
        // method. Every line below relies on these fields being set.
        View view = x.view().inject(this, inflater, container);
        // Only registers a layout listener. The scroll listener itself is attached after the first
        // layout pass, once the title bar has a height.
        initGlobalListner();
        registerMessageReceiver();//注册广播监听
        initLayoutParams();//初始化控件样式
        myCallBack=new MyCallBack(getActivity());//导航栏跳转事件
        // The helper must exist before Send_http below, which shows and closes its loading dialog
        // and sets its network flag.
        helper = new FristFragmentHelper(getActivity());
        helper.setNoNet(no_net_ll, layout_error);
        helper.initparamdata(MyApplication.CurrentCityId);//初始化参数

        internetUtils = new InternetUtils(getActivity());
        //获取userEncype和pushToken
        userEncrype= SharedPreferencesUtil.getString(getActivity(),"userEncrype");
        userPushToken=SharedPreferencesUtil.getString(getActivity(),"pushToken");

        refreshLayout.setOnRefreshListener(this);
        // The fragment's handler is passed in, which gives the view a way to post messages that
        // handleMessage acts on.
        cityView=new SelectCityView(getActivity(),handler);
        cityView.setArrowVisible(false);
        cityView.city.setTextColor(Color.BLACK);
        frist_item1_city.addView(cityView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cityView.setEnable();
        cityView.setArrowVisible(false);
        // true marks the first load, so a failure shows tv_notice. Refreshes pass false and leave
        // the page content as it was.
        Send_http(true);

        // 查地图数据
        loadMapData();

        // 测试两个位置之间的距离
        LatLng ll1=new LatLng(23.120961,113.334826);
        LatLng ll2=new LatLng(23.122949,113.333844);
        double distance=DistanceUtil.getDistance(ll1,ll2);
        LogUtils.d("www","" + distance);
        return view;
    }

    /**
     * Stays 0 until the first layout. The fade bands in the scroll listener are measured against
     * it.
     */
    int titleBarHeight=0;
    /**
     * true while the scroll offset is at most one title-bar height. It selects the white radio
     * icons rather than the red ones.
     */
    private boolean isOnTop = true;// 是否滑动到最顶了
    /**
     * 初始化滑动监听器
     */
    private void initGlobalListner(){
        rela_title_bar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the body runs once, on the first layout. Before
                // layout getHeight returns 0.
                rela_title_bar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                titleBarHeight = rela_title_bar.getHeight();      // 获取标题栏高度

                myScrollView.setOnScrollListner(new CustomScrollView.MOnScrollListner() {
                    @Override
                    public void mOnScroll(CustomScrollView view, int l, int t, int oldl, int oldt) {

                        // There are three bands. With titleBarHeight 150 and t 75, f is 0.5 × 255
                        // = 127.5, giving alpha 127. With t 148, f is about 251.6 and is capped at
                        // 242. Any t above 150 fixes the bar at 242 and makes shapeView opaque. At
                        // t 0 or less the bar is fully transparent.
                        if (t > 0 && t <= titleBarHeight) {
                            isOnTop = true;
                            shapeView.setBackgoundcolor(Color.argb(178,255,255,255));

                            float f = ((float) t / titleBarHeight) * 255;

                            // 透明度不能超过0.95
                            if (f > 242) {
                                f = 242;
                            }

                            rela_title_bar.setBackgroundColor(Color.argb((int) f, 255, 255, 255));
                        } else if (t > titleBarHeight) {
                            rela_title_bar.setBackgroundColor(Color.argb(242, 255, 255, 255));
                            shapeView.setBackgoundcolor(Color.argb(255,255,255,255));
                            isOnTop = false;
                        } else if (t <= 0) {
                            rela_title_bar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                            shapeView.setBackgoundcolor(Color.argb(178,255,255,255));
                            isOnTop = true;
                        }

                        // Runs on every scroll event, so the icon is reloaded each time and
                        // follows isOnTop as soon as it changes.
                        showRaidoIcon();
                    }
                });
            }
        });
    }

    /**
     * 显示收音机icon
     */
    public void showRaidoIcon() {
        // The white images suit the see-through bar near the top and the red ones suit the opaque
        // bar. The playing state uses an animated GIF; otherwise a static bitmap is shown.
        int noPlayNormalId = isOnTop ? R.drawable.radioplaying_white : R.drawable.radioplaying_red;
        int playingId = isOnTop ? R.drawable.radio_playing_withe : R.drawable.radio_playing;
        if(RadioPlayManager.isPlaying()){
            // 显示gif图片
            Glide.with(getActivity()).load(playingId).asGif().into(iv_radiostation);
        }else{
            Glide.with(getActivity()).load(noPlayNormalId).asBitmap().into(iv_radiostation);
        }
    }

    /**
     * 注册登录广播
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only affects the order among receivers of ordered broadcasts. The receiver is
        // registered on the activity, and onDestroy unregisters it.
        filter.setPriority(1000);
        filter.addAction("com.brarinor.fwapp.Login");
        getActivity().registerReceiver(mMessageReceiver, filter);
    }

    // 初始化页面控件的大小
    private void initLayoutParams() {
        // 老友商城高度
        ViewGroup.LayoutParams params = rl_old_friend.getLayoutParams();
        // Keeps a 640:380 ratio to the screen width. For a width of 1080 px the height is 1080 ×
        // 380 / 640 = 641.
        params.height = ScreenUtils.getScreenWidth(getActivity()) * 380 / 640;//获得高度
        rl_old_friend.setLayoutParams(params);

        // 左边折扣新区高度
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) rl_old_friend_left.getLayoutParams();
        // Half of the width left after an 8 dp gap, scaled by 165/314 in integer steps. For 1080
        // px at density 3: (1080 − 24) / 2 = 528, and 528 × 165 / 314 = 277.
        leftParams.height = (ScreenUtils.getScreenWidth(getActivity()) - DensityUtil.dip2px(8)) / 2 * 165 / 314;
        rl_old_friend_left.setLayoutParams(leftParams);

        // 右边积分商城的高度
        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rl_old_friend_right.getLayoutParams();
        rightParams.height = (ScreenUtils.getScreenWidth(getActivity()) - DensityUtil.dip2px(8)) / 2 * 165 / 314;
        rl_old_friend_right.setLayoutParams(rightParams);
    }

    /**
     * 为各个控件设置数据
     *
     * @param info
     */
    private void setDate(Frist_Info_New info) {
        // Saved again on every successful load, so the stored value follows the server.
        SharedPreferencesUtil.saveString(getActivity(), "mainStarId", info.data.star.mainStarId);//用户成为明星经纪人的权限ID（注：默认为空，且为后台控制字段，请勿修改）

        // The dialog is eligible when either toUrl or toType is non-empty, and it is shown only
        // while the flag is still set.
        if((info.data.elevenActivit.toUrl != null && !info.data.elevenActivit.toUrl.isEmpty()) ||
                (info.data.elevenActivit.toType != null && !info.data.elevenActivit.toType.isEmpty())){
            if(isShowDialogFlowActivity){
                new Dialog_Flow_activity(getActivity(),info.data.elevenActivit).show();
                isShowDialogFlowActivity = false;
            }
        }
        if(info.data.AppUrlVo.isShow){
            rl_old_friend.setVisibility(View.VISIBLE);
            rl_old_friend_left.setVisibility(View.VISIBLE);
            rl_old_friend_right.setVisibility(View.VISIBLE);
        }else{
            rl_old_friend.setVisibility(View.GONE);
            rl_old_friend_left.setVisibility(View.GONE);
            rl_old_friend_right.setVisibility(View.GONE);
        }

        //Banner
        final List<Frist_Info_New.Data.Ads> ads = info.data.ads;
        // Clearing the list and removing the old views first keeps repeated loads from stacking
        // carousels in the container.
        adsList.clear();
        frist_item_ads.removeAllViews();
        if(ads.size() > 0){
            linearLayout_frist_item_ads.setVisibility(View.VISIBLE);
            for (int i = 0; i < ads.size(); i++) {
                HouseDetailsInfo.Data.HouseVideo hv = new HouseDetailsInfo.Data.HouseVideo();
                hv.picUrl = ads.get(i).picUrl;
                adsList.add(hv);
            }
            if (ads_view != null && ads.size() > 0) {
                // A new Roll_pic is made on each load, so the previous one's rolling is stopped
                // before it is dropped.
                ads_view.stopRollRun();
            }
            ads_view = new Roll_pic(getActivity(),-1);
            ads_view.setData(adsList);
            ViewGroup.LayoutParams lp = frist_item_ads.getLayoutParams();
            // Height ratio 180/640 of the screen width. For 1080 px that is 303.
            lp.height = DensityUtil.getScreenWidth() * 180 / 640;
            frist_item_ads.setLayoutParams(lp);
            frist_item_ads.addView(ads_view.getRootView());
            ads_view.SetonRollViewListener(new Roll_pic.RollViewListener() {
                @Override
                public void OnClickBackground(int position) {
                    // The position is reduced modulo the list size. For example, with 3 ads
                    // position 7 gives index 1.
                    int index = position % ads.size();
                    myCallBack.set(ads.get(index).toType, ads.get(index).toUrl, "", "", "", "", -1);
                }
                @Override
                public void OnClickVideo(int position) { }
                @Override
                public void OnClickAerial(int position) { }
            });
        }else {
            linearLayout_frist_item_ads.setVisibility(View.GONE);
        }

        //Banner
        final List<Frist_Info_New.Data.Advert> advert = info.data.advert;
        picList.clear();
        frist_ll.removeAllViews();
        // Unlike the ads strip, this carousel is rebuilt on every load and its container is never
        // hidden.
        for (int i = 0; i < advert.size(); i++) {
            HouseDetailsInfo.Data.HouseVideo hv = new HouseDetailsInfo.Data.HouseVideo();
            hv.picUrl = advert.get(i).picUrl;
            picList.add(hv);
        }
        if (roll_view != null && advert.size()>0) {
            roll_view.stopRollRun();
        }
        roll_view = new Roll_pic(getActivity(),-1);
        roll_view.setData(picList,TAG);
        ViewGroup.LayoutParams lp = frist_ll.getLayoutParams();
        // Height ratio 340/640 of the screen width. For 1080 px that is 573.
        lp.height = DensityUtil.getScreenWidth() * 340 / 640;
        frist_ll.setLayoutParams(lp);
        frist_ll.addView(roll_view.getRootView());
        roll_view.SetonRollViewListener(new Roll_pic.RollViewListener() {
            @Override
            public void OnClickBackground(int position) {
                int index = position % advert.size();// 轮播位置映射到广告下标
                // Uses MyCallBack's longer form, with the event name "advertise_hits" and the
                // title first. It appends isLiveChannel, which is true when webpageType equals
                // "LIVE", and pageName, which is the advert title.
                myCallBack.set("advertise_hits",advert.get(index).title, advert.get(index).toType, advert.get(index).toUrl,
                        advert.get(index).homeType, advert.get(index).condition, advert.get(index).houseId,
                        advert.get(index).labelText, advert.get(index).appInfoId,new MapEntry("isLiveChannel",advert.get(index).webpageType.equals("LIVE")),
                        new MapEntry("pageName",advert.get(index).title));
            }

            @Override
            public void OnClickVideo(int position) {
            }

            @Override
            public void OnClickAerial(int position) {

            }
        });

        if(info.data.icon.iconUrl !=null && !info.data.icon.iconUrl.equals("")){
            activity_icon_rl.setVisibility(View.VISIBLE);
        }else {
            activity_icon_rl.setVisibility(View.GONE);
        }

        // InitData receives the icon data whatever the visibility check above decided.
        activity_icon_rl.InitData(info.data.icon);


        // Sorts info.data.buttons itself with ComparatorSaleUsers, so the button group shows the
        // comparator's order.
        List<Frist_Info_New.Data.Buttons>  list =  CityModule(info.data.buttons);

        //设置首页按钮组数据
        if(list.size() >0) {
            frist_item1.setVisibility(View.VISIBLE);//首页中上部按钮组
            frist_item1.setDate(list,info.data.appButtonBackground.imageUrl);//首页按钮组数据，导航背景
        }else {
            frist_item1.setVisibility(View.GONE);//首页中上部按钮组
        }


        // This section is hidden on every load, whatever the response contains.
        frist_item2.setVisibility(View.GONE);//隐藏该活动

        //市场行情
        if (info.data.marketQuotation.month == null ||
                info.data.marketQuotation.month.isEmpty() ||
                info.data.marketQuotation.month.equals("")
                || info.data.marketQuotation.month.equals("0")) {
            frist_item3.setVisibility(View.GONE);
        } else {
            frist_item3.setVisibility(View.VISIBLE);
        }
        // The data is bound even when the section is hidden. The month counts as absent when it is
        // null, empty or "0".
        frist_item3.setDate(info.data.marketQuotation);

        //精彩专题
        if (info.data.splendidSpecial == null || info.data.splendidSpecial.isEmpty()) {
            frist_item4.setVisibility(View.GONE);
        } else {
            frist_item4.setVisibility(View.VISIBLE);
            frist_item4.setItemTitle(R.drawable.fragment_frist_item7_1,"精彩专题");
            frist_item4.setDate(info.data.splendidSpecial);
        }
        if(info.data.friendHouse ==null || info.data.friendHouse.isEmpty()){
            frist_item5.setVisibility(View.GONE);
        }else{
            frist_item5.setDate(info.data.friendHouse);
            frist_item5.setVisibility(View.VISIBLE);
        }

        //头条消息滚屏
        if (info.data.headlineList.size() > 0) {
            frist_item_head.setVisibility(View.VISIBLE);
            linear_scroll.setVisibility(View.VISIBLE);
            linear_scroll.setEnabled(true);
            // Clearing tag makes the old thread return at its next check, which may come after its
            // current 4.5 s sleep. A fresh thread then starts from the first headline.
            if (mThread != null) mThread.tag = false;
            mThread = new mThread();
            mThread.start();
        } else {
            frist_item_head.setVisibility(View.GONE);
            linear_scroll.setVisibility(View.INVISIBLE);
            linear_scroll.setEnabled(false);
        }

        //秒杀
        if (info.data.seckill.picUrl == null || info.data.seckill.picUrl.equals("")) {
            fragment_frist_item4.setVisibility(View.GONE);
        } else {
            fragment_frist_item4.setVisibility(View.VISIBLE);
        }

        // Screen width minus 20 dp, with a 32:17 aspect. For 1080 px at density 3: 1080 − 60 =
        // 1020, and 1020 × 17 / 32 = 541.
        int scren_width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(20);
        int scren_height = scren_width * 17 / 32;
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(scren_width, scren_height)
                .setFailureDrawableId(R.drawable.no_net3)
                .setRadius(DensityUtil.dip2px(15)).setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setUseMemCache(true).build();
        // Loads the image with rounded 15 dp corners and a center crop. A failed load shows
        // no_net3.
        x.image().bind(iv_seckill,info.data.seckill.picUrl, imageOptions);

        // Same rule as MessageReceiver, applied here so the label is correct after each load
        // without waiting for a broadcast.
        if(SharedPreferencesUtil.getString(getActivity(),"userEncrype")!=null&&!SharedPreferencesUtil.getString(getActivity(),"userEncrype").equals("")){
            tv_integral.setText("我的积分："+SharedPreferencesUtil.getInt(getActivity(),"integral"));
        }else {
            tv_integral.setText("前往兑换");
        }

        myScrollView.setVisibility(View.VISIBLE);
        // Runs after the iconUrl check above, so this VISIBLE setting is the one that takes
        // effect.
        activity_icon_rl.setVisibility(View.VISIBLE);
        rela_title_bar.setVisibility(View.VISIBLE);
        tv_notice.setVisibility(View.GONE);
    }

    /**
     * Sorts in place and returns the same list object it was given.
     */
    public List<Frist_Info_New.Data.Buttons> CityModule (List<Frist_Info_New.Data.Buttons> list) {
        Collections.sort(list, new ComparatorSaleUsers());
        return list;
    }

    /**
     * Cycles through the headlines until tag is cleared. When i reaches the size it is reset to 0,
     * so the loop never ends on its own. With 3 headlines the order is 0, 1, 2, 0, 1, and so on,
     * one every 4.5 s. Each pass reads frist_info again, so a later load's list is picked up.
     */
    class mThread extends Thread {
        /**
         * Checked before every post. setDate and onDestroy clear it to stop the thread.
         */
        boolean tag = true;

        @Override
        public void run() {
            super.run();
            if (frist_info.data.headlineList.size() > 0) {
                for (int i = 0; i <= frist_info.data.headlineList.size(); i++) {
                    if (i >= frist_info.data.headlineList.size())
                        i = 0;
                    if (!tag)
                        return;
                    Message msg = new Message();
                    msg.obj = frist_info.data.headlineList.get(i);
                    msg.what = Top_Scroll;// 消息
                    // The UI is never touched here. The headline goes to the handler, which
                    // updates the views.
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(4500); // 间隔4.5秒更换
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

    }

    //加载地图数据
    public void loadMapData(){
        // This local variable hides the helper field. The outcome is only recorded as the
        // "mapdataloaded" flag, using the application context.
        MapHelper helper = new MapHelper(getActivity().getApplicationContext());
        helper.queryMapData(new MapHelper.MapDataLoadCallBack() {
            @Override
            public void success() {
                SharedPreferencesUtil.saveBoolean(getActivity().getApplicationContext(), "mapdataloaded", true);
            }

            @Override
            public void fail() {
                SharedPreferencesUtil.saveBoolean(getActivity().getApplicationContext(), "mapdataloaded", false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the city picker. The page reloads only if cityView.SetResult
        // reports a change, but map data and helper parameters are refreshed whenever the picker
        // returns a non-empty city.
        if (requestCode == 0 && data != null) {// 更换城市
            String CurrentCity = data.getStringExtra("city");
            if (CurrentCity != null && !CurrentCity.equals("")) {
                switchRaidoIcon(CurrentCity);// 切换电台icon
                if (cityView.SetResult(CurrentCity)) {
                    onRefresh();
                }
                // 加载地图数据
                loadMapData();
                helper.initparamdata(MyApplication.CurrentCityId);
            }
        }
    }

    /**
     * 切换电台icon
     * @param city
     */
    private void switchRaidoIcon(String city) {
        // 不包含，就隐藏
        if(!city.contains(radioTargetCity)){
            // With the radio icon hidden, the search box loses its right margin and takes the
            // space. Otherwise it keeps 50 dp for the icon. This uses the app's own DensityUtil
            // with a context, not the xUtils one.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frist_search.getLayoutParams();
            params.rightMargin = 0;
            frist_search.setLayoutParams(params);
            iv_radiostation.setVisibility(View.GONE);
        }else{
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frist_search.getLayoutParams();
            params.rightMargin = com.brarinor.fwapp.utils.DensityUtil.dip2px(getActivity(), 50);// 距右50dp，给电台图标让位
            frist_search.setLayoutParams(params);
            iv_radiostation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Stops the swipe spinner at once. The helper's loading dialog shows progress instead.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        Send_http(false);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. Messages from mThread and
     * from Send_http's error path reach the views only through here.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Set_cityname:
                    // Updates the city text and radio icon, reloads the page, then rebuilds the
                    // helper's parameters from MyApplication.CurrentCityId.
                    String CurrentCity = (String) msg.obj;
                    LogUtils.i("Set_cityname::"+CurrentCity);
                    cityView.setText(CurrentCity);
                    switchRaidoIcon(CurrentCity);//切换电台icon
                    onRefresh();
                    helper.initparamdata(MyApplication.CurrentCityId);
                    break;
                case Refreash_cityList:
                    cityView.setEnable();
                    break;
                case Handler_NoNet:
                    // Closes the loading dialog that Send_http opened, marks the helper offline
                    // and fills the button group from the helper's stored buttons with no
                    // background image.
                    Toast.makeText(getActivity(),"请检查网络...",Toast.LENGTH_SHORT).show();
                    helper.loadingDialog_close();
                    helper.setIsOnNet(false);
                    frist_item1.setDate(helper.getButtons_Date(),null);
                    break;
                case Top_Scroll:
                    headline = (Frist_Info_New.Data.Headline) msg.obj;

                    // Builds " 热门 " + "  " + title. The first insert puts the four-character label
                    // at the front, and the second adds two spaces after it at index 4. The spans
                    // over 0 to 4 therefore cover exactly the label: red background, 0.8 size and
                    // white text.
                    StringBuilder stringBuffer = new StringBuilder(headline.title);
                    stringBuffer.insert(0, " 热门 ");
                    stringBuffer.insert(3+1, "  ");

                    String tt = stringBuffer.toString();

                    SpannableString builder = new SpannableString(tt);
                    builder.setSpan(new BackgroundColorSpan(0xffff0000), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new RelativeSizeSpan(0.8f), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   // 字体颜色

                    linear_scroll_url = headline.toUrl;
                    fragment_frist_item3_tv1.setText(builder);
                    // Each message plays the enter animation. When it ends, the exit animation
                    // starts, so each headline slides in and then out.
                    Animation top_sroll = AnimationUtils.loadAnimation(getActivity(),R.anim.top_sroll);
                    linear_scroll.setAnimation(top_sroll);
                    top_sroll.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Animation out_sroll = AnimationUtils.loadAnimation(getActivity(),R.anim.top_out_sroll);
                            linear_scroll.startAnimation(out_sroll);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set by Top_Scroll and read by the linear_scroll click, so the click acts on the headline
     * last shown.
     */
    private Frist_Info_New.Data.Headline headline;
    private mThread mThread;
    private String linear_scroll_url;

    /**
     * 加载数据
     */
    private void Send_http(boolean isFirst) {
        // Opened here and closed at the end of onSuccess. On error it is closed by the
        // Handler_NoNet branch.
        helper.loadingDialog_show();//显示等候框

        // If either stored value is null, string concatenation puts the text "null" into the
        // query.
        String Url = IP.getNewFristFragment +
                MD5Utils.md5("fwapp")+"&userEncrypt="+userEncrype+"&userPushToken="+userPushToken +
                "&cityId="+MyApplication.CurrentCityId;//获取首页内容
        String url = MyApplication.urlparam(getActivity(),Url);
        LogUtils.i("FirstIndexFragment", IP.getNewFristFragment);
        internetUtils.Send_http_get(url, null,new InternetUtils.Callback(){
        	@Override
        	public void onSuccess(String result, boolean isnet) {
        		LogUtils.d(result); 
                if(isnet){
                    // A response whose data is an empty string counts as a failure. It falls back
                    // to the helper's stored buttons, as the network-error path does.
                    if (TextUtils.indexOf(result, "\"data\":\"\"") >= 0) {
                        AppUtils.showToast(getActivity(), "数据加载失败");
                        helper.setIsOnNet(false);
                        frist_item1.setDate(helper.getButtons_Date(),null);
                        if(isFirst){
                            tv_notice.setVisibility(View.VISIBLE);
                        }
                    } else {
                        try {
                            // Removes an icon given as an empty string before parsing. Gson would
                            // otherwise fail to map a string into the icon object.
                            result = result.replace("\"icon\":\"\",","");
                            // An exception from parsing or from setDate lands in the catch below,
                            // so a page that is only partly filled still ends with the dialog
                            // closed.
                            frist_info = new Gson().fromJson(result, Frist_Info_New.class);
                            helper.setIsOnNet(true);
                            setDate(frist_info);
                        }catch (Exception e){
                            e.printStackTrace();
                            AppUtils.showToast(getActivity(), "数据解析失败");
                            if(isFirst){
                                tv_notice.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }else{
                    if(isFirst){
                        tv_notice.setVisibility(View.VISIBLE);
                    }
                }
                helper.loadingDialog_close();
        	}
        	
        	@Override
        	public void onError(Throwable ex, boolean isOnCallback) {
                // The error path hands the UI work to the handler rather than doing it in this
                // callback.
                handler.sendEmptyMessage(Handler_NoNet);//无网络显示！
                if(isFirst){
                    tv_notice.setVisibility(View.VISIBLE);
                }
        	}
            },true);
    }

    // 判断fragment是否在前台显示
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Hides the whole root view when this fragment is not the visible page, and does nothing
        // before the view exists.
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // 注销广播
        getActivity().unregisterReceiver(mMessageReceiver);
        // Stops the headline loop so it stops posting to the handler.
        if (mThread != null) mThread.tag = false;
        if(frist_item5!=null){
            frist_item5.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Banner点击量
     */
    private void MobADsHitsStatisticsAgent(String title,String advertType,String toUrl){
        HashMap<String,String> map = new HashMap<>();
        map.put("title", title);
        map.put("advertType", advertType);
        map.put("toUrl", toUrl);
        MobclickAgent.onEvent(getActivity(), "advertise_hits", map);
    }

    /**
     * 滚动消息点击量
     */
    private void MobHeadlinesHitsStatisticsAgent(String title,String toUrl){
        // Sends a "headlines_hits" analytics event carrying the headline title and URL.
        HashMap<String,String> map = new HashMap<>();
        map.put("title", title);
        map.put("toUrl", toUrl);
        MobclickAgent.onEvent(getActivity(), "headlines_hits", map);
    }

    /**
     * 跳转时附带的键值对参数
     */
    public class MapEntry implements Map.Entry<String, Object>{
        private String key;
        private Object obj;
        public MapEntry(String key,Object obj){
            this.key = key;
            this.obj = obj;
        }

        @Override
        public String getKey() {
            return this.key;
        }

        @Override
        public Object getValue() {
            // setValue returns its argument without storing it, so getValue always yields the
            // value given to the constructor.
            return setValue(this.obj);
        }

        @Override
        public Object setValue(Object object) {
            Object obj = object;
            return obj;
        }
    }
}
