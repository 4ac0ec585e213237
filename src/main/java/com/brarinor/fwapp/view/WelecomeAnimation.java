/*
 * Runs a splash view that shows a welcome image, fetches an advertisement for the last chosen city
 * and, if the ad image loads in time and this is not the first launch of the installed version,
 * cross-fades to that ad with a countdown before telling the listener the splash is done.
 * Construction starts the HTTP request at once, and StartAnim arms a 3-second timer whose message
 * chooses between playing the ad and ending immediately. All UI work goes through one Handler with
 * message codes 0 (decide), 1 (countdown tick) and 2 (ad data arrived). The "Advertisement"
 * preference records whether the image loaded, and a skip tap or an ad tap sets flag_jump and
 * clears pending messages so the countdown stops.
 */
package com.brarinor.fwapp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.MainActivity;
import com.brarinor.fwapp.bean.Advertisement;
import com.brarinor.fwapp.dao.CityDao;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.MyCallBack;
import com.brarinor.fwapp.utils.ScreenUtils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * Describe:广告
 */
public class WelecomeAnimation extends RelativeLayout {
    @ViewInject(R.id.iv_advertisement1)
    private ImageView iv_advertisement1;
    @ViewInject(R.id.iv_advertisement2)
    private ImageView iv_advertisement2;
    @ViewInject(R.id.rel_welecome)
    private RelativeLayout rel_welecome;
    @ViewInject(R.id.iv_welecome)
    private ImageView iv_welecome;
    @ViewInject(R.id.time)
    private TextView time_tv;
    @ViewInject(R.id.rl_advertisement)
    private RelativeLayout rl_advertisement;
    @ViewInject(R.id.ll_time)
    private LinearLayout ll_time;
    /**
     * Seconds left in the countdown; each tick shows the value before decrementing it, so the
     * digits 3, 2 and 1 appear and the listener fires on the fourth tick.
     */
    private int time = 3;
    /**
     * Kept from the constructor and used by the ad click to start MainActivity and log the
     * analytics event.
     */
    private Context context;

    public WelecomeAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        InitUI();
    }

    /**
     * 初始化布局
     */
    private void InitUI() {
        callBack = new MyCallBack(getContext());
        // The layout must be inflated into this view before injection, otherwise the annotated
        // fields stay null.
        ViewUtils.inject(this, View.inflate(getContext(), R.layout.view_advertisement, this));
        // The ad container stays hidden until the welcome layout has faded out in anim().
        rl_advertisement.setVisibility(INVISIBLE);
        bitmapUtils = new BitmapUtils(getContext());
        httpUtils = new HttpUtils();
        dao = new CityDao(getContext());
        // Resetting the flag means only an image loaded during this launch can enable the ad; a
        // true value left from an earlier run would otherwise let anim() show an empty ad.
        SharedPreferencesUtil.saveBoolean(getContext(), "Advertisement", false);
        // The request starts right away so the image has the 3 seconds before message 0 to arrive
        // and load.
        Http_getAdvertisement();
        ll_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag_jump stops anim()'s end listener and any running tick from queuing more
                // countdown messages, while removeCallbacksAndMessages drops the ones already
                // queued.
                flag_jump=true;
                handler.removeCallbacksAndMessages(null);
                if (mysetonAnimationEndListener != null)
                    mysetonAnimationEndListener.AnimationEndListener();
            }
        });
    }

    /**
     * Message 0 is the decision point; if the ad image has not finished loading by then, the
     * splash ends without the ad.
     */
    public void StartAnim() {
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * 动画
     */
    private void anim() {
        // The set runs in two stages: the welcome layout fades out, then the ad image and the
        // skip/countdown box fade in together.
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(rel_welecome, "alpha", 1f, 0f);
        alphaAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Showing the container only after the welcome layout is transparent keeps the two
                // layers from appearing at once; the ad children are then faded in from alpha 0.
                rl_advertisement.setVisibility(VISIBLE);
            }
        });
        ObjectAnimator alphaAnimation1 = ObjectAnimator.ofFloat(iv_advertisement1, "alpha", 0f, 1f);
        ObjectAnimator alphaAnimation2 = ObjectAnimator.ofFloat(ll_time, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnimation);
        animatorSet.play(alphaAnimation1).with(alphaAnimation2).after(alphaAnimation);
        // setDuration on the set applies 2000 ms to each child, so the two stages take about 4
        // seconds before the countdown begins.
        animatorSet.setDuration(2000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // If skip was tapped during the fade, the listener has already run, so the
                // countdown is not started.
                if (!flag_jump)
                    handler.sendEmptyMessage(1);
            }
        });
        animatorSet.start();
    }

    public interface setonAnimationEndListener {
        /**
         * 广告展示结束回调事件
         */
        void AnimationEndListener();
    }

    private setonAnimationEndListener mysetonAnimationEndListener;

    /**
     * 设置广告展示结束回调事件
     */
    public void SetonAnimationEndListener(setonAnimationEndListener listener) {
        mysetonAnimationEndListener = listener;
    }

    private HttpUtils httpUtils;
    private CityDao dao;
    /**
     * Defaults to 1 when no last city is stored.
     */
    int cityid = 1;

    private void Http_getAdvertisement() {
        String lastCity = SharedPreferencesUtil.getString(getContext(), "LastCity");
        // An empty stored city keeps the default id instead of looking one up.
        if (!lastCity.equals("")){
            cityid = dao.find_cityId(lastCity);
        }
        String url = IP.getAppInitializeAd + MD5Utils.md5("fwapp") + "&cityId=" + cityid;
        LogUtils.d("广告" + url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    // A failed request leaves the "Advertisement" flag false, so message 0 ends
                    // the splash without an ad.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {

                        // Only a response containing "picUrl" after its first character is parsed;
                        // anything else has the same effect as a failure.
                        if (info.result.indexOf("picUrl") > 0) {
                            Advertisement advertisement = new Gson().fromJson(info.result, Advertisement.class);
                            // Parsing happens in the callback, but the views are touched only
                            // after the message reaches the handler.
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = advertisement;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 当前版本号与保存的版本号不同时视为第一次启动
     *
     * @return 布尔值
     */
    private Boolean isFrist() {
        PackageManager pm;
        PackageInfo pi;
        pm = getContext().getPackageManager();
        try {
            pi = pm.getPackageInfo(getContext().getPackageName(), 0);
            // Returns true when the stored "version" differs from the installed versionCode,
            // including when none is stored, and false when the package lookup fails. This class
            // never saves the version, so the result repeats on every launch until other code
            // stores it.
            if (String.valueOf(pi.versionCode).equals(
                    SharedPreferencesUtil.getString(getContext(), "version"))) {

            } else {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    public MyCallBack callBack;
    /**
     * A Handler built without a Looper binds to the thread that constructs this view, so all three
     * message cases run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The flag is true only if the ad image finished loading before this message;
                    // on the first launch of a version the ad is skipped even when it loaded.
                    if (SharedPreferencesUtil.getBoolean(getContext(), "Advertisement")) {//如果加载广告成功
                        if (!isFrist()) {
                            anim();
                        } else {
                            if (mysetonAnimationEndListener != null)
                                mysetonAnimationEndListener.AnimationEndListener();
                        }
                    } else {
                        if (mysetonAnimationEndListener != null)
                            mysetonAnimationEndListener.AnimationEndListener();
                    }
                    break;
                case 1:
                    // Example: ticks one second apart show 3, 2 and 1, and the fourth tick sees 0
                    // and fires the listener.
                    if (time > 0) {
                        time_tv.setText("" + time);
                        time--;
                        if (!flag_jump)
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        // Clearing pending messages here keeps a stray tick from arriving after
                        // the handover.
                        handler.removeCallbacksAndMessages(null);
                        if (mysetonAnimationEndListener != null)
                            mysetonAnimationEndListener.AnimationEndListener();
                    }
                    break;
                case 2:
                    // Sizes the second ad image to a 1472:386 box whose height is 386/2208 of the
                    // screen height minus the status bar. Example: a 1920 screen with a 72 status
                    // bar gives 1848*386/2208 = 323 px high and 323*1472/386 = 1231 px wide;
                    // multiplying before dividing keeps integer precision.
                    int height = (ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.getStatusHeight(getContext())) * 386 / 2208;
                    ViewGroup.LayoutParams layoutParams = iv_advertisement2.getLayoutParams();
                    layoutParams.height = height;
                    layoutParams.width = height * 1472 / 386;
                    iv_advertisement2.setLayoutParams(layoutParams);
                    final Advertisement advertisement = (Advertisement) msg.obj;
                    if (!TextUtils.isEmpty(advertisement.data.picUrl)) {
                        bitmapUtils.display(iv_advertisement1, advertisement.data.picUrl, new BitmapLoadCallBack<ImageView>() {
                            @Override
                            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                                container.setImageBitmap(bitmap);
                                // Only this success sets the flag true, which enables anim() if
                                // message 0 has not already been handled.
                                SharedPreferencesUtil.saveBoolean(getContext(), "Advertisement", true);
                            }

                            @Override
                            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                                SharedPreferencesUtil.saveBoolean(getContext(), "Advertisement", false);
                            }
                        });
                        // An empty type or "WU" leaves the ad image without a click action.
                        if (!TextUtils.isEmpty(advertisement.data.toType) && !advertisement.data.toType.equals("WU")) {
                            iv_advertisement1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Stops the countdown and clears pending messages so this
                                    // view's end listener does not run after the ad opens
                                    // MainActivity.
                                    flag_jump=true;
                                    handler.removeCallbacksAndMessages(null);
                                    MobclickAgent.onEvent(context, "splash_hits");
                                    // MainActivity is started first, then callBack.set receives
                                    // the ad's type, skip URL and house id.
                                    WelecomeAnimation.this.context.startActivity(new Intent(getContext(), MainActivity.class));
                                    callBack.set(advertisement.data.toType, advertisement.data.skipUrl, "", "", advertisement.data.houseId, "", 0);
                                }
                            });
                        }
                    } else {
                        SharedPreferencesUtil.saveBoolean(getContext(), "Advertisement", false);
                    }
                    break;
            }
        }
    };
    private BitmapUtils bitmapUtils;
    private boolean flag_jump=false;

    public void onDestroy() {
        try {
            // Exceptions from recycling are swallowed; a throw from one call skips the calls after
            // it.
            AppUtils.recycleImageView(iv_advertisement1);
            AppUtils.recycleImageView(iv_advertisement2);
            AppUtils.recycleImageView(iv_welecome);
        } catch (Exception e) {
        }
    }
}
