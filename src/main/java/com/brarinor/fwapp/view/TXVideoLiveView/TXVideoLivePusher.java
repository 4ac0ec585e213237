/*
 * Hosts a broadcaster's RTMP live push built on the Tencent TXLivePusher SDK, together with its
 * on-screen controls, beauty panel, share button and room status display. Construction inflates
 * the layout, requests runtime permissions, creates one TXLivePusher with one shared
 * TXLivePushConfig, and registers network, auto-rotate setting, orientation sensor and call-state
 * listeners. The host calls setLiveRoom to supply push URL, title, begin time and orientation; a
 * start tap then goes startPublishRtmp → checkNetWork → a GO_PUBLISH_RTMP handler message →
 * goPublishRtmp, which configures and starts the pusher, and stopPublishRtmp undoes it. The
 * mVideoPublish flag, the shared config and the rotation fields tie these paths together. The host
 * Activity forwards onResume, onStop, onDestroy, onBackPressed and onRequestPermissionsResult, and
 * onDestroy is where every timer and listener registered here is released.
 */
package com.brarinor.fwapp.view.TXVideoLiveView;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.helper.ActivityDetailHelperImpl;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.DialogUtils;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.view.TXVideoLiveView.widget.BeautySettingPannel;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * des: 视频直播 推流端
 */

public class TXVideoLivePusher extends FrameLayout implements ITXLivePushListener, BeautySettingPannel.IOnBeautyParamsChangeListener, View.OnSystemUiVisibilityChangeListener {
    /**
     * Log tag for push events, bitrate changes and net status lines written by the SDK callbacks
     * below.
     */
    private static final String TAG = TXVideoLivePusher.class.getSimpleName();

    /**
     * mVideoSrc takes one of these two values; goPublishRtmp, onActivityRotation, setmPortrait,
     * onResume and onStop branch on it to drive either camera preview or screen capture.
     */
    private static final int VIDEO_SRC_CAMERA = 0;
    private static final int VIDEO_SRC_SCREEN = 1;

    private Context context;
    private Activity activity;

    private View contentView;
    private ImageView iv_back;
    private TextView tv_title_left, tv_title_center;//标题（横屏or竖屏）
    private ImageView iv_bg;

    private TextView tv_live_msg;
    private RelativeLayout rl_live_menu;
    private TextView tv_live_state;//直播状态
    private RelativeLayout rl_live_menu_top, rl_live_menu_bottom;
    private LinearLayout ll_live_menu_middle, ll_live_setting;
    private Button bt_finishPush;//推送完毕
    private Button bt_finish_live;//结束直播
    private ImageView iv_share;//分享到其他平台

    private int mVideoSrc = VIDEO_SRC_CAMERA;
    /**
     * Set true only at the end of goPublishRtmp after startPusher, and set false as the first step
     * of stopPublishRtmp; it blocks a second start and gates the exit dialog, the menu toggle and
     * pause/resume in onStop/onResume.
     */
    private boolean mVideoPublish;          // 是否正在推流
    private boolean isAddWaterLogo = true;  // 是否添加水印

    /**
     * FixOrAdjustBitrate handles values 1 to 6; any other value matches its default case and
     * leaves the quality preset untouched.
     */
    private int mVideoQuality = 2;          // 视频质量，1、2、3分别对应标清、高清、超清
    /**
     * Rotation code reads indexes 0, 1 and 2 to pick a portrait or landscape screen-capture
     * resolution; other values leave the resolution unchanged there.
     */
    private int mCurrentVideoResolution = 0;// 当前分辨率
    private boolean mIsLogShow;             //是否显示Log
    /**
     * Incremented once per network-busy event (1101) and only written to the log.
     */
    private int mNetBusyCount = 0;          // 网络繁忙的次数
    /**
     * Written into the config as hardware acceleration 1 or 0 by stopPublishRtmp and
     * setmHWVideoEncode; FixOrAdjustBitrate and push events 1103 and 1008 also change it.
     */
    private boolean mHWVideoEncode = true;  //是否为硬编码
    /**
     * Set from setmAutoRotation (orientation 0 means portrait) or setmPortrait; it picks which
     * title view is shown and which sensor orientations trigger onActivityRotation.
     */
    private boolean mPortrait = true;      // 是否竖屏推流
    private boolean mFrontCamera = true;    // 手机前、后置摄像头

    /**
     * Decoded once in initializeView and attached to the config as the watermark by goPublishRtmp
     * when isAddWaterLogo is true.
     */
    private Bitmap mBitmap;                 // 水印图片
    private TXLivePusher mLivePusher;       // 推流器
    /**
     * The single config object mutated throughout; a change reaches the SDK only when
     * mLivePusher.setConfig is called after it.
     */
    private TXLivePushConfig mLivePushConfig;
    private TXCloudVideoView mCaptureView;           // 摄像头画面预览

    private ActivityDetailHelperImpl helper;
    private ActivityDetailHelperImpl.ShareParam shareParam;

    private InternetUtils internetUtils;
    private InternetUtils.NetworkType mNetworkType;//当前网络类型
    /**
     * goPublishRtmp refuses to start while isNetWorkAllowed is false; checkNetWork and the network
     * callback are the only places that set it.
     */
    private boolean isNetWorkAllowed;//网络状态 true 为正常且开启手机流量  false 为正常但未开启手机流量
    /**
     * True once the user accepted pushing over mobile data in a dialog; while false, a switch to
     * mobile data during a push stops it.
     */
    private boolean isMobileSignalAllowed;//允许使用手机流量
    /**
     * Set true when checkNetWork finds a non-mobile network at first start, which arms the
     * stop-and-ask handling in the network callback.
     */
    private boolean isNotMobileSignalFirst;//非手机流量

    /**
     * When true, goPublishRtmp enables pure audio push on the config and skips the camera preview.
     */
    private boolean isPureAudioPush;//是否是纯音频推流

    //liveRoom 参数
    private LiveRoom liveRoom;
    private String rtmpUrl;         //推流地址
    /**
     * Views sharing one click listener built in setMenuListen, which dispatches on view id.
     */
    private List<View> liveMenus;
    private String videoLiveTitle;  //直播标题
    private int totalViewership;            //累计观看人数
    private int thumbup;            //点赞的数量
    /**
     * Epoch milliseconds compared with the current time; it decides the room state label and when
     * the finish-live button appears, and the default 0 counts as already started.
     */
    private long liveBeginTime;//直播开始时间

    // activity 旋转 相关的
    private boolean mAutoRotation = true;           // 竖直-自由旋转切换
    /**
     * Last ActivityInfo orientation bucket from convertOrientation; the sensor callback acts only
     * when a new bucket differs from it.
     */
    private int mOrientation;                       // 检测手机横竖屏
    /**
     * Watches the system auto-rotate setting; registered in setSystemListen and unregistered by
     * setmAutoRotation(false, ...) and onDestroy.
     */
    private RotationObserver mRotationObserver;     //检测是否开启自动旋转
    private OrientationEventListener mOrientationEventListener;
    /**
     * Kept as a field so onDestroy can unregister it from TelephonyManager.
     */
    private PhoneStateListener mPhoneListener;

    //美颜
    private BeautySettingPannel beautySettingPannel;
    /**
     * Style plus the three levels below are always sent together through setBeautyFilter; the
     * initial 5/3/2 levels also seed the constructor's config.
     */
    private int mBeautyStyle = 0;       //美颜类型
    private int mBeautyLevel = 5;       //美颜等级
    private int mWhiteningLevel = 3;    //美白等级
    private int mRuddyLevel = 2;        // 红润等级

    /**
     * Passed to setVideoQuality with mAutoResolution each time a quality preset is applied.
     */
    private boolean mAutoBitrate = false;   // 是否自动调节码率
    private boolean mAutoResolution = false;// 是否自动调节分辨率
    /**
     * Stored by setTouchFocus, which leaves it unchanged when the front camera is active.
     */
    private boolean mTouchFocus = true;     //是否支持触屏对焦
    private boolean mPusherMute;            //是否静音
    private boolean mFlashTurnOn;           //是否打开闪光灯


    /**
     * Reset to false on each FixOrAdjustBitrate call and set true only for quality 6.
     */
    private boolean mIsRealTime;// 是否是实时模式
    /**
     * timer1 polls the begin time for the state label, timer2 for the finish-live button; each
     * cancels itself on the UI thread once the time is reached, and onDestroy cancels both.
     */
    private Timer timer1, timer2;

    /**
     * Host callback for camera switches, room status changes and ending the push; may be null, and
     * callers check for that.
     */
    private OnLiveVideoPushListen onLiveVideoPushListen;

    //start======================================================


    @Override
    protected void onAttachedToWindow() {
        // Attaching and detaching only defer to FrameLayout; the pusher, timers and listeners are
        // released only in onDestroy.
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Every constructor delegates to initializeView, which casts the Context to Activity, so this
     * view only works when inflated or created with an Activity context.
     */
    public TXVideoLivePusher(@NonNull Context context) {
        super(context);
        initializeView(context);
    }

    public TXVideoLivePusher(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    public TXVideoLivePusher(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView(context);
    }


    public TXVideoLivePusher(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeView(context);
    }

    /**
     * Order matters here: liveMenus is filled before setMenuListen iterates it, mLivePusher exists
     * before setSystemListen hands it to TXPhoneStateListener, and setMenuListen assigns
     * beautySettingPannel before the preview click listener that reads it is attached.
     */
    private void initializeView(Context context) {
        this.context = context;
        this.activity = (Activity) context;
        contentView = View.inflate(context, R.layout.layout_txvideopusher, null);
        addView(contentView);
        //设置状态栏的同时，隐藏NavigationBar
        ScreenUtil.setStatusBarTranparency(activity, null, false);
        ScreenUtil.hideNavigationBar(activity, null);
        // The boolean result is ignored; on API 23+ the request runs asynchronously and
        // construction continues whether or not permissions are granted yet.
        checkPublishPermission();
        //设置无休眠
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // 监听网络状态
        internetUtils = new InternetUtils(context);

        //分享
        helper = new ActivityDetailHelperImpl(context, mHandler);
        // mHandler is passed to the helper; its cases 4, 5 and 6 show the share success, failure
        // and cancel toasts.
        helper.InitShareSDK();
        // ShareParam is an inner class of the helper, so it needs this helper instance;
        // setShareParam fills its fields later from the LiveRoom.
        shareParam = helper.new ShareParam();

        mCaptureView = (TXCloudVideoView) findViewById(R.id.video_view);


        //菜单

        rl_live_menu = (RelativeLayout) findViewById(R.id.rl_live_menu);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        tv_live_msg = (TextView) findViewById(R.id.tv_live_msg);
        rl_live_menu_top = (RelativeLayout) findViewById(R.id.rl_live_menu_top);
        ll_live_menu_middle = (LinearLayout) findViewById(R.id.ll_live_menu_middle);
        rl_live_menu_bottom = (RelativeLayout) findViewById(R.id.rl_live_menu_bottom);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title_left = (TextView) findViewById(R.id.tv_title_left);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        ll_live_setting = (LinearLayout) findViewById(R.id.ll_live_setting);
        bt_finishPush = (Button) findViewById(R.id.bt_finishPush);
        tv_live_state = (TextView) findViewById(R.id.tv_live_state);
        bt_finish_live = (Button) findViewById(R.id.bt_finish_live);
        iv_share = (ImageView) findViewById(R.id.iv_share);

        //初始化界面
        ll_live_menu_middle.setVisibility(View.VISIBLE);
        rl_live_menu_bottom.setVisibility(View.VISIBLE);

        liveMenus = new ArrayList<>();
        // These ids must match the case labels in setMenuListen's switch, since one listener
        // serves all eight views.
        liveMenus.add(findViewById(R.id.bt_startPush));
        liveMenus.add(bt_finishPush);
        liveMenus.add(bt_finish_live);
        liveMenus.add(findViewById(R.id.tv_live_msg));
        liveMenus.add(findViewById(R.id.iv_switch_camera));
        liveMenus.add(findViewById(R.id.iv_specialeffect_close));
        liveMenus.add(findViewById(R.id.iv_mute));
        liveMenus.add(findViewById(R.id.iv_flashlamp_open));

        //初始化直播
        mLivePusher = new TXLivePusher(context);
        // Defaults before any preset: GOP 5 s, 1000 kbps, 30 fps and the stored beauty levels;
        // FixOrAdjustBitrate later overrides the bitrate for quality 1 and re-sets the GOP.
        mLivePushConfig = new TXLivePushConfig();
        mLivePushConfig.setVideoEncodeGop(5);                // GOP 设置为 5s
        mLivePushConfig.setVideoBitrate(1000);              // 1Mbps
        mLivePushConfig.setVideoFPS(30);                    // fps 为30
        mLivePushConfig.setBeautyFilter(mBeautyLevel, mWhiteningLevel, mRuddyLevel);
        mLivePusher.setConfig(mLivePushConfig);
        // Mirroring follows the front-camera flag; the camera switch handler flips both together.
        mLivePusher.setMirror(mFrontCamera);
        // decodeResource keeps the drawable at its own density so the watermark is not rescaled
        // for the screen.
        mBitmap = decodeResource(getResources(), R.drawable.water_logo_icon);//设置水印

        //相关监听
        setSystemListen();
        // setMenuListen also looks up beautySettingPannel, which stopPublishRtmp and the preview
        // tap handler dereference.
        setMenuListen();


        //开启log打印
        mCaptureView.showLog(mIsLogShow);

        // While pushing, a confirm dialog appears and its second button stops the push (clearLog
        // true) and finishes the Activity; when not pushing the Activity finishes at once.
        // onBackPressed reaches this through performClick.
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoPublish) {
                    DialogUtils.getCommonDialog(context, context.getString(R.string.live_video_exit_room_warn), "继续直播", "确定退出"
                            , false, true, null, new DialogUtils.OnDialogClickListener() {
                                @Override
                                public void onDialogClick(Dialog dialog, View v) {
                                    dialog.dismiss();
                                    stopPublishRtmp(true);
                                    activity.finish();
                                }
                            }, new Integer[][]{{null, Color.parseColor("#ff9900"), Color.parseColor("#888888")}}
                    ).show();
                } else {
                    activity.finish();
                }
            }
        });

        // A tap first closes an open beauty panel and resets its icon; only when the panel is
        // already closed and a push is running does it toggle the menu overlay. Otherwise the tap
        // does nothing.
        mCaptureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beautySettingPannel.getVisibility() == View.VISIBLE) { //美颜设置已打开时先关闭
                    beautySettingPannel.setVisibility(View.GONE);
                    // Visibility was just set to GONE, so this always picks the closed icon.
                    findViewById(R.id.iv_specialeffect_close).setBackgroundResource(beautySettingPannel.getVisibility() == View.VISIBLE ? R.drawable.specialeffect_open : R.drawable.specialeffect_close);
                } else if (mVideoPublish) {
                    rl_live_menu.setVisibility(rl_live_menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }

            }
        });

        //分享链接到第三方平台
        iv_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareParam is created in initializeView, so this is non-null; its contents are
                // empty until setShareParam runs.
                if (shareParam != null) {
                    helper.share(shareParam);
                }
            }
        });

    }


    /**
     * 注册网络监听
     */
    private void setSystemListen() {
        //注册导航栏显示状态监听
        setOnSystemUiVisibilityChangeListener(this);
        //注册网络状态监听
        internetUtils.registerNetworkStateListen(new InternetUtils.NetworkStateListener() {
            @Override
            public void networkStateChangeCallback(InternetUtils.NetworkType networkType) {
                // mNetworkType is refreshed on every change and read by checkNetWork at the next
                // start. Example: pushing on a non-mobile network (isNotMobileSignalFirst true),
                // mobile data not yet accepted, network becomes MOBILE_SIGNAL: the push stops;
                // "继续观看" sets both flags and restarts through startPublishRtmp, while "返回" leaves
                // isNetWorkAllowed false so goPublishRtmp refuses until the flag is set again.
                mNetworkType = networkType;
                //推流中切换到未允许的手机流量时，停止推流并提示用户
                if (mVideoPublish && isNotMobileSignalFirst && !isMobileSignalAllowed && networkType == InternetUtils.NetworkType.MOBILE_SIGNAL) {
                    stopPublishRtmp(false);
                    DialogUtils.getCommonDialog(context, context.getString(R.string.live_video_network_play_warn), "返回", "继续观看", false, true,
                            new DialogUtils.OnDialogClickListener() {
                                @Override
                                public void onDialogClick(Dialog dialog, View v) {
                                    dialog.dismiss();
                                    isNetWorkAllowed = false;
                                }
                            },
                            new DialogUtils.OnDialogClickListener() {
                                @Override
                                public void onDialogClick(Dialog dialog, View v) {
                                    dialog.dismiss();
                                    isNetWorkAllowed = true;
                                    isMobileSignalAllowed = true;
                                    startPublishRtmp();
                                }
                            });
                }
            }
        }, 0);

        // 设置屏幕旋转监听
        mRotationObserver = new RotationObserver(new Handler());
        // Registers for changes to the ACCELEROMETER_ROTATION setting so RotationObserver.onChange
        // can resync orientation.
        mRotationObserver.startObserver();
        // 监听手机方向变化
        mOrientationEventListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN is reported when the device lies roughly flat; such readings
                // are ignored.
                if (orientation == ORIENTATION_UNKNOWN) return;
                // 屏幕顺时针旋转的角度：0:竖屏   90:左横屏  180:反向竖屏  270:右横屏
                int _orientation = convertOrientation(orientation);
                // convertOrientation returns -1 outside its ±10° windows, so tilts between them
                // keep the previous bucket and trigger nothing.
                if (_orientation != -1 && _orientation != mOrientation) {
                    mOrientation = _orientation;
                    LogUtils.i("onActivityRotation------------->", "onOrientationChanged:=" + mOrientation);
                    // Sensor buckets map to the same angle codes onActivityRotation derives from
                    // display rotation: landscape 0, reverse landscape 2, portrait 1, reverse
                    // portrait 3. Landscape buckets act only for a landscape broadcast
                    // (!mPortrait) and portrait buckets only for a portrait one.
                    if (mOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        if (!mPortrait) onActivityRotation(0, true);
                    } else if (mOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        if (!mPortrait) onActivityRotation(2, true);
                    } else if (mOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        if (mPortrait) onActivityRotation(1, false);
                    } else if (mOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        if (mPortrait) onActivityRotation(3, false);
                    }
                }
            }
        };
        // At construction mAutoRotation is still its default true, so the listener is enabled
        // whenever the sensor can detect orientation; setmAutoRotation enables or disables it
        // again later.
        if (mAutoRotation && mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        } else {
            mOrientationEventListener.disable();
        }


        // 注册电话状态的监听
        mPhoneListener = new TXPhoneStateListener(mLivePusher);
        // Call state needs READ_PHONE_STATE, one of the permissions requested in
        // checkPublishPermission; TXPhoneStateListener pauses the pusher while a call rings or is
        // active.
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    private void setMenuListen() {
        // The panel reports slider changes back through onBeautyParamsChange on this view.
        beautySettingPannel = (BeautySettingPannel) findViewById(R.id.beautySettingPannel);
        beautySettingPannel.setBeautyParamsChangeListener(this);

        //设置点击监听
        for (View view : liveMenus) {
            // A new listener is created per view, but all share the same switch on the clicked
            // view's id.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.bt_startPush:

                            // Start requires confirming the notice dialog; the confirm button goes
                            // through startPublishRtmp, so URL and network checks still apply.
                            DialogUtils.getCommonDialog(context, context.getString(R.string.live_video_start_notice), false, true, null, new DialogUtils.OnDialogClickListener() {
                                @Override
                                public void onDialogClick(Dialog dialog, View v) {
                                    dialog.dismiss();
                                    startPublishRtmp();
                                }
                            }).show();
                            break;
                        // Both finish buttons behave the same: stop the push if running, then ask
                        // the host to end the room, which needs both a listener and a LiveRoom.
                        case R.id.bt_finishPush:
                            DialogUtils.getCommonDialog(context, context.getString(R.string.live_video_finish_warn), "否", "是"
                                    , false, true, null, new DialogUtils.OnDialogClickListener() {
                                        @Override
                                        public void onDialogClick(Dialog dialog, View v) {
                                            dialog.dismiss();
                                            if (mVideoPublish) {
                                                stopPublishRtmp(true);
                                            }
                                            if (onLiveVideoPushListen != null && liveRoom != null)
                                                onLiveVideoPushListen.endLiveVideoPush(liveRoom.roomId);
                                        }
                                    }, new Integer[][]{{null, Color.parseColor("#ff9900"), Color.parseColor("#888888")}}
                            ).show();
                            break;

                        case R.id.bt_finish_live:
                            DialogUtils.getCommonDialog(context, context.getString(R.string.live_video_finish_warn), "否", "是"
                                    , false, true, null, new DialogUtils.OnDialogClickListener() {
                                        @Override
                                        public void onDialogClick(Dialog dialog, View v) {
                                            dialog.dismiss();
                                            if (mVideoPublish) {
                                                stopPublishRtmp(true);
                                            }
                                            if (onLiveVideoPushListen != null && liveRoom != null)
                                                onLiveVideoPushListen.endLiveVideoPush(liveRoom.roomId);
                                        }
                                    }, new Integer[][]{{null, Color.parseColor("#ff9900"), Color.parseColor("#888888")}}
                            ).show();
                            break;

                        case R.id.iv_switch_camera://切换摄像机

                            // The flag flips first; switchCamera runs only during a push, and when
                            // idle the new flag is applied through the config at the next
                            // goPublishRtmp. The host call reads liveRoom.roomId, so a LiveRoom
                            // must have been set whenever a listener is registered.
                            mFrontCamera = !mFrontCamera;
                            if (mLivePusher.isPushing()) {
                                mLivePusher.switchCamera();
                            }
                            mLivePushConfig.setFrontCamera(mFrontCamera);
                            mLivePusher.setMirror(mFrontCamera);
                            if (onLiveVideoPushListen != null)
                                onLiveVideoPushListen.switchCameraDirection(liveRoom.roomId, mFrontCamera);
                            break;
                        case R.id.iv_specialeffect_close://特效开关
                            // Toggles the beauty panel and swaps this button's icon to match its
                            // new visibility.
                            beautySettingPannel.setVisibility(beautySettingPannel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            v.setBackgroundResource(beautySettingPannel.getVisibility() == View.VISIBLE ? R.drawable.specialeffect_open : R.drawable.specialeffect_close);
                            break;
                        case R.id.iv_mute://静音
                            // Mute state is kept locally and pushed to the SDK on each toggle,
                            // with the icon following it.
                            mPusherMute = !mPusherMute;
                            mLivePusher.setMute(mPusherMute);
                            v.setBackgroundResource(mPusherMute ? R.drawable.mute : R.drawable.unmute);
                            break;
                        case R.id.iv_flashlamp_open://前置闪光灯开关
                            // The flag is toggled before the call, and the icon changes only when
                            // turnOnFlashLight returns true; a false return shows the toast
                            // instead.
                            mFlashTurnOn = !mFlashTurnOn;
                            if (!mLivePusher.turnOnFlashLight(mFlashTurnOn))
                                Toast.makeText(context, "打开闪光灯失败:您的手机不支持前置闪光灯!", Toast.LENGTH_SHORT).show();
                            else
                                v.setBackgroundResource(mFlashTurnOn ? R.drawable.flashlamp_open : R.drawable.flashlamp_close);
                            break;
                        case R.id.tv_live_msg:
                            // After a network drop onPushEvent shows this message view, so tapping
                            // it retries the whole start sequence.
                            startPublishRtmp();
                            break;
                        default:
                            break;
                    }
                }
            });

        }

    }


    /**
     * 直播前检查相关
     */
    private void startPublishRtmp() {
        // A running push makes start a no-op, which also prevents a second startPusher call from
        // repeated taps or network callbacks.
        if (mVideoPublish) {
            return;
        }
        // The quality preset is applied before the URL check, so it runs even when the URL is
        // rejected.
        if (mVideoSrc == VIDEO_SRC_CAMERA) {
            FixOrAdjustBitrate();
        }
        if (TextUtils.isEmpty(rtmpUrl)
                || !rtmpUrl.trim().toLowerCase().startsWith("rtmp://")) {
            Toast.makeText(context, "推流地址不合法，目前支持rtmp推流!", Toast.LENGTH_SHORT).show();
        } else {
            checkNetWork();
        }
    }


    /**
     * 检查网络状态
     */
    private void checkNetWork() {
        // 开始推流
        if (!isNetWorkAllowed) {
            // Three paths: not yet allowed and on mobile data, a dialog decides (its "返回" button
            // leaves the flag false, so the posted message makes goPublishRtmp return); not yet
            // allowed and on another network, start is allowed and the network callback is armed;
            // already allowed, start directly. Each path reaches goPublishRtmp only through the
            // GO_PUBLISH_RTMP message.
            if (mNetworkType == InternetUtils.NetworkType.MOBILE_SIGNAL) {
                DialogUtils.getCommonDialog(context, context.getString(R.string.live_video_network_play_warn), "返回", "继续观看", false, true,
                        new DialogUtils.OnDialogClickListener() {
                            @Override
                            public void onDialogClick(Dialog dialog, View v) {
                                dialog.dismiss();
                                isNetWorkAllowed = false;
                                mHandler.sendEmptyMessage(GO_PUBLISH_RTMP);
                            }
                        },
                        new DialogUtils.OnDialogClickListener() {
                            @Override
                            public void onDialogClick(Dialog dialog, View v) {
                                dialog.dismiss();
                                isNetWorkAllowed = true;
                                isMobileSignalAllowed = true;
                                mHandler.sendEmptyMessage(GO_PUBLISH_RTMP);
                            }
                        }).show();
            } else {
                isNetWorkAllowed = true;
                isNotMobileSignalFirst = true;
                mHandler.sendEmptyMessage(GO_PUBLISH_RTMP);
            }
        } else {
            mHandler.sendEmptyMessage(GO_PUBLISH_RTMP);
        }
    }


    /**
     * Message code for starting the push; 4, 5 and 6 in the same handler are share results from
     * the helper.
     */
    private static final int GO_PUBLISH_RTMP = 7;
    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so goPublishRtmp
     * and the share toasts run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_PUBLISH_RTMP:
                    goPublishRtmp();
                    break;

                case 4://分享成功

                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case 5://分享失败
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case 6://分享取消
                    Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 开始直播
     */
    private void goPublishRtmp() {
        // Final gate: a refused mobile-data dialog leaves this false and the push never starts.
        if (!isNetWorkAllowed) {
            return;
        }


        // For camera push the idle-state background, message and menu are hidden, the preview
        // shown, titles hidden and the live settings bar opened; setFinishLiveButtonState then
        // shows the finish button now or once the begin time arrives.
        if (mVideoSrc != VIDEO_SRC_SCREEN) {
            //隐藏视频列表显示
            iv_bg.setVisibility(View.GONE);
            tv_live_msg.setVisibility(View.GONE);
            //切换 列表显示
            ll_live_menu_middle.setVisibility(View.GONE);
            mCaptureView.setVisibility(View.VISIBLE);
            //隐藏标题
            tv_title_left.setVisibility(View.GONE);
            tv_title_center.setVisibility(View.GONE);
            //开启直播设置及功能
            ll_live_setting.setVisibility(View.VISIBLE);

            //设置 结束直播按钮是否延时显现
            setFinishLiveButtonState();
        }
        // 设置水印
        if (isAddWaterLogo) {
            // The watermark sits 5 dp from the left and 35 dp from the top, converted to pixels
            // for this screen.
            mLivePushConfig.setWatermark(mBitmap, DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 35));
        }

        mLivePushConfig.setCustomModeType(0);
        // 根据 activity 是否可旋转来自适应横竖屏推流功能
        if (mAutoRotation) {
            // The orientation is synced before the push only when both this view's auto-rotation
            // and the system auto-rotate setting are on.
            if (isActivityCanRotation()) {
                LogUtils.i("onActivityRotation------------->", "goPublishRtmp");
                onActivityRotation(null, null);
            }
        }

        // Events start arriving at onPushEvent from here; stopPublishRtmp detaches the listener
        // before stopping the pusher.
        mLivePusher.setPushListener(this);
        // The first argument is 300, the 5 × 60 noted in the comment; the image below is shown
        // while the push is paused.
        mLivePushConfig.setPauseImg(300, 10);//暂停时垫片时间 传递参数为 5 * 60
        Bitmap bitmap = decodeResource(getResources(), R.drawable.live_pause_publish_vertical);
        mLivePushConfig.setPauseImg(bitmap);
        mLivePushConfig.setPauseFlag(3);//暂停视频和音频

        // The config, camera choice and beauty levels are applied before the preview starts. For
        // pure audio the config is set again after enabling it and no preview is started.
        if (mVideoSrc != VIDEO_SRC_SCREEN) {//摄像头推流
            mLivePushConfig.setFrontCamera(mFrontCamera);
            mLivePushConfig.setBeautyFilter(mBeautyLevel, mWhiteningLevel, mRuddyLevel);
            mLivePusher.setConfig(mLivePushConfig);
            mLivePusher.setMirror(mFrontCamera);
            if (isPureAudioPush) {//设置纯音频推流功能
                mLivePushConfig.enablePureAudioPush(true);
                mLivePusher.setConfig(mLivePushConfig);
            } else {
                mLivePusher.startCameraPreview(mCaptureView);
            }
        } else {// 录屏推流
            // Screen capture uses the same config, including any resolution chosen by the rotation
            // code.
            mLivePusher.setConfig(mLivePushConfig);
            mLivePusher.startScreenCapture();
        }


        // mVideoPublish becomes true only after startPusher is called.
        mLivePusher.startPusher(rtmpUrl.trim());
        mVideoPublish = true;
    }

    /**
     * 停止直播
     */
    private void stopPublishRtmp(boolean clearLog) {
        // Clearing the flag first makes later start attempts pass the re-entry guard. Teardown
        // order is background music, camera preview, screen capture, push listener, then the
        // pusher itself.
        mVideoPublish = false;
        mLivePusher.stopBGM();
        mLivePusher.stopCameraPreview(true);
        mLivePusher.stopScreenCapture();
        mLivePusher.setPushListener(null);
        mLivePusher.stopPusher();
        // 恢复推流配置
        if (mLivePushConfig != null) {
            // Writes the current hardware-encode flag back into the config and removes the pause
            // image, so the next goPublishRtmp starts from these values.
            mLivePushConfig.setHardwareAcceleration(mHWVideoEncode ? 1 : 0);
            mLivePushConfig.setPauseImg(null);
        }
        // Error and lifecycle stops pass false and show the background image; user-confirmed stops
        // pass true and leave it as is.
        if (!clearLog) {
            iv_bg.setVisibility(View.VISIBLE);
        }
        //切换 列表显示
        ll_live_menu_middle.setVisibility(View.GONE);
        mCaptureView.setVisibility(View.GONE);
        beautySettingPannel.setVisibility(View.GONE);
        //显示标题
        if (mPortrait) {
            tv_title_left.setVisibility(View.VISIBLE);
        } else {
            tv_title_center.setVisibility(View.VISIBLE);
        }
        //关闭直播设置及功能
        ll_live_setting.setVisibility(View.GONE);

        bt_finish_live.setVisibility(View.GONE);
    }

    /**
     * 设置结束直播显现状态
     */
    private void setFinishLiveButtonState() {
        Date date = new Date();
        // If the begin time has passed the button shows at once; otherwise a timer checks once a
        // second from now. Example: begin time 90 s ahead gives about 90 ticks, then the button
        // appears and timer2 is cancelled and cleared.
        if (date.getTime() >= liveBeginTime) {
            bt_finish_live.setVisibility(View.VISIBLE);

        } else {
            bt_finish_live.setVisibility(View.GONE);
            if (timer2 == null) {
                timer2 = new Timer();
            }
            // TimerTask runs on the Timer's own thread, so the view change and the cancel are
            // posted to the UI thread.
            timer2.schedule(new TimerTask() {
                @Override
                public void run() {
                    Date date = new Date();
                    if (date.getTime() >= liveBeginTime) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                bt_finish_live.setVisibility(View.VISIBLE);
                                if (timer2 != null) {
                                    timer2.cancel();
                                    timer2.purge();
                                    timer2 = null;
                                }
                            }
                        });

                    }
                }
            }, new Date(), 1000);
        }
    }

    /**
     * 检查码率是否需要修正
     */
    public void FixOrAdjustBitrate() {
        // Applies the preset for mVideoQuality: setVideoQuality with the auto flags, a resolution
        // index for the rotation code, and a hardware-encode flag. Changes to mHWVideoEncode here
        // reach the config only when stopPublishRtmp or setmHWVideoEncode writes it.
        if (mLivePushConfig == null || mLivePusher == null) {
            return;
        }
        // Every call resets real-time mode and the 5 s GOP before the preset is chosen.
        mIsRealTime = false;
        mLivePushConfig.setVideoEncodeGop(5);
        switch (mVideoQuality) {
            // Quality 1 (SD): resolution index 0 and, after the SDK preset, a fixed 700 kbps
            // bitrate with auto-adjust off, applied with setConfig; encoding flag set to software.
            case 1:            // 标清
                if (mLivePusher != null) {
                    mVideoQuality = 1;
                    mLivePusher.setVideoQuality(mVideoQuality, mAutoBitrate, mAutoResolution);
                    mCurrentVideoResolution = 0;
                    mLivePushConfig.setVideoEncodeGop(5);
                    mLivePushConfig.setAutoAdjustBitrate(false);
                    mLivePushConfig.setVideoBitrate(700);
                    mLivePusher.setConfig(mLivePushConfig);
                    mHWVideoEncode = false;
                }
                break;
            // Quality 2 (HD): resolution index 1 and software encoding; the bitrate comes from the
            // SDK preset.
            case 2:            //高清
                if (mLivePusher != null) {
                    mVideoQuality = 2;
                    mLivePusher.setVideoQuality(mVideoQuality, mAutoBitrate, mAutoResolution);
                    mCurrentVideoResolution = 1;
                    mHWVideoEncode = false;
                    mLivePushConfig.setVideoEncodeGop(5);
                }
                break;
            // Quality 3 (FHD): resolution index 2; hardware encoding is chosen only on API 18 or
            // newer, otherwise the previous flag stays.
            case 3:        // 超清
                if (mLivePusher != null) {
                    mVideoQuality = 3;
                    mLivePusher.setVideoQuality(mVideoQuality, mAutoBitrate, mAutoResolution);
                    mCurrentVideoResolution = 2;
                    mLivePushConfig.setVideoEncodeGop(5);
                    if (Build.VERSION.SDK_INT >= 18) {
                        mHWVideoEncode = true;
                    }
                }
                break;
            case 4:
                if (mLivePusher != null) {
                    mVideoQuality = 4;
                    mLivePusher.setVideoQuality(mVideoQuality, mAutoBitrate, mAutoResolution);
                    mCurrentVideoResolution = 0;
                    mHWVideoEncode = true;
                }
                break;
            // Quality 5 stores index 6, which none of the rotation resolution switches handle, so
            // screen-capture resolution is not changed by rotation in this mode.
            case 5: {

                if (mLivePusher != null) {
                    mVideoQuality = 5;
                    mLivePusher.setVideoQuality(mVideoQuality, mAutoBitrate, mAutoResolution);
                    mCurrentVideoResolution = 6;
                    mHWVideoEncode = true;
                }
                break;
            }
            // Quality 6 is the only preset that sets mIsRealTime; hardware encoding again needs
            // API 18.
            case 6: {
                if (mLivePusher != null) {

                    mVideoQuality = 6;
                    mLivePusher.setVideoQuality(mVideoQuality, mAutoBitrate, mAutoResolution);
                    mCurrentVideoResolution = 0;
                    if (Build.VERSION.SDK_INT >= 18) {
                        mHWVideoEncode = true;
                    }
                    mIsRealTime = true;
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBeautyParamsChange(BeautySettingPannel.BeautyParams params, int key) {
        // key names the slider that changed. Keys 1, 2, 9 and 10 update one stored value and
        // resend all four beauty values, since setBeautyFilter takes style and three levels
        // together; other keys forward a single parameter. Unknown keys are ignored.
        switch (key) {
            case 0://曝光
                if (mLivePusher != null) {
                    mLivePusher.setExposureCompensation(params.mExposure);
                }
                break;
            case 1://美颜

                mBeautyLevel = params.mBeautyLevel;
                if (mLivePusher != null) {
                    mLivePusher.setBeautyFilter(mBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                }
                break;
            case 2://美白
                mWhiteningLevel = params.mWhiteLevel;
                if (mLivePusher != null) {
                    mLivePusher.setBeautyFilter(mBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                }
                break;
            case 3: //瘦脸
                if (mLivePusher != null) {
                    mLivePusher.setFaceSlimLevel(params.mFaceSlimLevel);
                }
                break;
            case 4: //大眼
                if (mLivePusher != null) {
                    mLivePusher.setEyeScaleLevel(params.mBigEyeLevel);
                }
                break;
            case 5://滤镜
                if (mLivePusher != null) {
                    mLivePusher.setFilter(params.mFilterBmp);
                }
                break;
            case 6://滤镜混合程度
                if (mLivePusher != null) {
                    // The panel's mix level is scaled down by ten, e.g. 7 becomes 0.7f.
                    mLivePusher.setSpecialRatio(params.mFilterMixLevel / 10.f);
                }
                break;

            case 7: //素材选择
                if (mLivePusher != null) {
                    mLivePusher.setMotionTmpl(params.mMotionTmplPath);
                }
                break;
            case 8: //绿幕
                if (mLivePusher != null) {
                    mLivePusher.setGreenScreenFile(params.mGreenFile);
                }
                break;

            case 9://美颜类型
                mBeautyStyle = params.mBeautyStyle;
                if (mLivePusher != null) {
                    mLivePusher.setBeautyFilter(mBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                }
                break;
            case 10://红润调整
                mRuddyLevel = params.mRuddyLevel;
                if (mLivePusher != null) {
                    mLivePusher.setBeautyFilter(mBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                }
                break;

            case 11: //瘦鼻
                if (mLivePusher != null) {
                    mLivePusher.setNoseSlimLevel(params.mNoseScaleLevel);
                }
                break;
            case 12://下巴脸型
                if (mLivePusher != null) {
                    mLivePusher.setChinLevel(params.mChinSlimLevel);
                }
                break;
            case 13: //V脸脸型
                if (mLivePusher != null) {
                    mLivePusher.setFaceVLevel(params.mFaceVLevel);
                }
                break;
            case 14: // 短脸脸型
                if (mLivePusher != null) {
                    mLivePusher.setFaceShortLevel(params.mFaceShortLevel);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.i("onActivityRotation------------->", "onConfigurationChanged");
        // Every configuration change re-derives the angle from the current display rotation,
        // regardless of mAutoRotation.
        onActivityRotation(null, null);

    }

    /**
     * 解码为Bitmap
     */
    private Bitmap decodeResource(Resources resources, int id) {
        // openRawResource fills value with the density of the drawable's resource bucket; using it
        // as inTargetDensity makes decodeResource skip density scaling, so the bitmap keeps the
        // resource's pixel size.
        TypedValue value = new TypedValue();
        resources.openRawResource(id, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }


    /**
     * Reads the system auto-rotate setting; an absent setting reads as 0, meaning off.
     */
    protected boolean isActivityCanRotation() {
        // 获取自动旋转是否打开
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 0;
    }

    /**
     * Reacts to the user toggling system auto-rotate: turning it on resyncs from the display
     * rotation, turning it off forces home orientation 1 (portrait code) with render rotation 0
     * and applies the config.
     */
    private class RotationObserver extends ContentObserver {

        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = context.getContentResolver();
        }

        //屏幕旋转设置改变时调用
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (isActivityCanRotation()) {
                LogUtils.i("onActivityRotation------------->", "RotationObserver-onChange");
                onActivityRotation(null, null);
            } else {
                mLivePushConfig.setHomeOrientation(1);
                mLivePusher.setRenderRotation(0);
                mLivePusher.setConfig(mLivePushConfig);
            }
        }

        public void startObserver() {
            // Only the exact setting URI is observed, not descendants.
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    /**
     * 有重力感应时，根据rotation range调整rotation传入给sdk
     */
    protected void onActivityRotation(Integer angle, Boolean isHorizontal) {
        // Angle codes passed to setHomeOrientation: 0 for display ROTATION_90, 2 for ROTATION_270,
        // 3 for ROTATION_180, 1 otherwise. With null arguments both are derived here; e.g.
        // ROTATION_270 gives angle 2, horizontal true. Callers passing an angle also pass
        // isHorizontal.
        LogUtils.i("onActivityRotation------------->", "--------------onActivityRotation---------------");
        if (angle == null) {
            int mobileRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            LogUtils.i("onActivityRotation------------->", "mobileRotation:" + mobileRotation);
            //激活新的配置
            switch (mobileRotation) {
                case Surface.ROTATION_90://横屏
                    isHorizontal = true;
                    angle = 0;
                    break;
                case Surface.ROTATION_180://竖屏，另一方向
                    isHorizontal = false;
                    angle = 3;
                    break;
                case Surface.ROTATION_270:
                    isHorizontal = true;
                    angle = 2;
                    break;
                default:
                    isHorizontal = false;
                    angle = 1;
                    break;
            }
        }
        // Render rotation goes back to 0 and the home orientation is stored; outside a push the
        // config reaches the SDK at goPublishRtmp's setConfig.
        mLivePusher.setRenderRotation(0);
        mLivePushConfig.setHomeOrientation(angle);
        // 设置竖直 or 横向推流
        if (mLivePusher.isPushing()) {
            // The camera preview is stopped and restarted so the new home orientation takes effect
            // mid-push.
            if (mVideoSrc == VIDEO_SRC_CAMERA) {
                mLivePusher.setConfig(mLivePushConfig);
                mLivePusher.stopCameraPreview(false);
                mLivePusher.startCameraPreview(mCaptureView);
            } else if (mVideoSrc == VIDEO_SRC_SCREEN) {
                // 按横竖屏调整分辨率后重启录屏
                switch (mCurrentVideoResolution) {
                    // Index pairs portrait/landscape: 0 gives 0/3, 1 gives 1/4, 2 gives 2/5; e.g.
                    // index 1 in landscape sets resolution 4. Other indexes keep the current
                    // resolution.
                    case 0:
                        if (isHorizontal)
                            mLivePushConfig.setVideoResolution(3);
                        else
                            mLivePushConfig.setVideoResolution(0);
                        break;
                    case 1:
                        if (isHorizontal)
                            mLivePushConfig.setVideoResolution(4);
                        else
                            mLivePushConfig.setVideoResolution(1);
                        break;
                    case 2:
                        if (isHorizontal)
                            mLivePushConfig.setVideoResolution(5);
                        else
                            mLivePushConfig.setVideoResolution(2);
                        break;
                }

                // Screen capture is restarted after setConfig so the new resolution and
                // orientation are used.
                mLivePusher.setConfig(mLivePushConfig);
                mLivePusher.stopScreenCapture();
                mLivePusher.startScreenCapture();
            }
        }
    }


    private boolean checkPublishPermission() {
        // Runtime permissions exist from API 23; below that the method returns true. Each of the
        // four permissions not yet granted is collected and requested together with request code
        // 100, and false is returned once a request is sent.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE,
            };

            List<String> permissionList = new ArrayList<String>();
            int perm = ActivityCompat.checkSelfPermission(context, permissions[0]);
            if (perm != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[0]);
            }
            perm = ActivityCompat.checkSelfPermission(context, permissions[1]);
            if (perm != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[1]);
            }

            perm = ActivityCompat.checkSelfPermission(context, permissions[2]);
            if (perm != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[2]);
            }
            perm = ActivityCompat.checkSelfPermission(context, permissions[3]);
            if (perm != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[3]);
            }
            if (permissionList.size() != 0) {
                // 申请权限.
                ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[0]), 100);
                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The host Activity forwards its permission result here; only request code 100 from
        // checkPublishPermission is examined, and the loop returns at the first denied entry.
        if (requestCode == 100) {
            for (int ret : grantResults) {
                if (PackageManager.PERMISSION_GRANTED != ret) {
                    return;
                }
            }
        }
    }

    /**
     * Static with a weak reference so the listener held by the system service does not keep the
     * pusher reachable. Ringing and off-hook both pause the push; idle resumes it.
     */
    static class TXPhoneStateListener extends PhoneStateListener {
        WeakReference<TXLivePusher> mPusher;

        public TXPhoneStateListener(TXLivePusher pusher) {
            mPusher = new WeakReference<TXLivePusher>(pusher);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            TXLivePusher pusher = mPusher.get();
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (pusher != null)
                        pusher.resumePusher();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (pusher != null)
                        pusher.pausePusher();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (pusher != null)
                        pusher.pausePusher();
                    break;
                default:
                    break;
            }
        }
    }


    public void setLiveRoom(LiveRoom liveRoom) {
        // A null room is ignored. Title, begin time, counters, camera flag, rotation, share data
        // and URL are applied in that order; setmAutoRotation already runs an orientation sync,
        // and the camera flag takes effect at the next goPublishRtmp.
        if (liveRoom != null) {
            this.liveRoom = liveRoom;
            if (!TextUtils.isEmpty(liveRoom.liveTitle))
                setVideoLiveTitle(liveRoom.liveTitle);
            if (liveRoom.liveBeginTime != null)
                setLiveBeginTime(liveRoom.newCreate, liveRoom.liveBeginTime);

            setTotalViewership(liveRoom.totalViewship);
            setThumbsUp(liveRoom.thumbsUp);

            setmFrontCamera(liveRoom.mFrontCamera);
            setmAutoRotation(liveRoom.mAutoRotation, liveRoom.orientation);

            setShareParam(liveRoom);

            setRtmpUrl(liveRoom.pushUrl);
        }
    }

    public void setVideoLiveTitle(String videoLiveTitle) {
        this.videoLiveTitle = videoLiveTitle;

        this.tv_title_left.setText(videoLiveTitle);
        this.tv_title_center.setText(videoLiveTitle);
    }

    public void setTotalViewership(int totalViewership) {
        this.totalViewership = totalViewership;
        TextView tv_viewership = (TextView) findViewById(R.id.tv_viewership);
        // Counts above 10000 show in units of 万 with one decimal: 12345 gives 1.2345, formatted
        // "1.2万"; exactly 10000 stays "10000" because the test is strict.
        tv_viewership.setText(totalViewership > 10000 ? (new DecimalFormat("#.0").format((double) totalViewership / (double) 10000) + "万") : String.valueOf(totalViewership));
    }

    public void setThumbsUp(int thumbup) {
        this.thumbup = thumbup;
        TextView tv_thumb_up = (TextView) findViewById(R.id.tv_thumb_up);
        tv_thumb_up.setText(String.valueOf(thumbup));
    }


    public void setLiveBeginTime(boolean newCreated, final Long liveBeginTime) {
        // A null begin time changes nothing. Any earlier timer1 is cancelled first so repeated
        // calls do not leave several pollers running.
        if (liveBeginTime == null) return;
        this.liveBeginTime = liveBeginTime;
        if (timer1 != null) {
            timer1.cancel();
            timer1.purge();
            timer1 = null;
        }
        Date date = new Date();
        // Already started: red "直播中" label with no click action; bt_finishPush is hidden for a
        // newly created room and shown otherwise.
        if (date.getTime() >= liveBeginTime) {
            tv_live_state.setText("直播中");
            tv_live_state.setBackground(getResources().getDrawable(R.drawable.round_red4));
            tv_live_state.setOnClickListener(null);
            if (newCreated) {
                bt_finishPush.setVisibility(GONE);
            } else {
                bt_finishPush.setVisibility(VISIBLE);
            }
        } else {
            // Not started: yellow "未开始" label; tapping it asks for confirmation, and "是" asks the
            // host to set room status 1 for liveRoom.roomId, which needs setLiveRoom to have
            // stored a room.
            tv_live_state.setText("未开始");
            tv_live_state.setBackground(getResources().getDrawable(R.drawable.round_yellow4));

            tv_live_state.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.getCommonDialog(context, context.getString(R.string.live_video_change_liveroom_state), "否", "是"
                            , false, true, new DialogUtils.OnDialogClickListener() {
                                @Override
                                public void onDialogClick(Dialog dialog, View v) {
                                    dialog.dismiss();
                                }
                            }, new DialogUtils.OnDialogClickListener() {
                                @Override
                                public void onDialogClick(Dialog dialog, View v) {
                                    dialog.dismiss();
                                    if (onLiveVideoPushListen != null)
                                        onLiveVideoPushListen.changeLiveRoomStatus(liveRoom.roomId, 1);
                                }

                            }, new Integer[][]{{null, Color.parseColor("#888888"), Color.parseColor("#ff9900")}}

                    ).show();
                }
            });
            bt_finishPush.setVisibility(GONE);
            if (timer1 == null) {
                timer1 = new Timer();
            }
            // Polls once a second from now; when the begin time is reached the label switches to
            // the started style on the UI thread and timer1 is cancelled and cleared.
            timer1.schedule(new TimerTask() {
                @Override
                public void run() {
                    Date date = new Date();
                    if (date.getTime() >= liveBeginTime) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                tv_live_state.setText("直播中");
                                tv_live_state.setBackground(getResources().getDrawable(R.drawable.round_red4));
                                tv_live_state.setOnClickListener(null);
                                if (timer1 != null) {
                                    timer1.cancel();
                                    timer1.purge();
                                    timer1 = null;
                                }
                            }
                        });

                    }
                }
            }, new Date(), 1000);
        }


    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
        // The stored URL is validated only later, in startPublishRtmp.
        LogUtils.i("rtmpUrl===", rtmpUrl);
    }

    public void setmFrontCamera(boolean mFrontCamera) {
        // Only the field changes here; goPublishRtmp copies it into the config and mirror setting
        // at the next start.
        this.mFrontCamera = mFrontCamera;
    }


    public void setShareParam(LiveRoom liveRoom) {
        // Both the share URL and image URL take liveRoom.sharePicUrl, and the long link takes
        // h5_url.
        this.shareParam.shareTitle = liveRoom.liveTitle;
        this.shareParam.share_url = liveRoom.sharePicUrl;
        this.shareParam.shareImgUrl = liveRoom.sharePicUrl;
        this.shareParam.shareDesc = liveRoom.shareDesc;
        this.shareParam.shareLongLink = liveRoom.h5_url;
    }


    public void setAddWaterLogo(boolean addWaterLogo) {
        // Read only in goPublishRtmp, so a change applies from the next start.
        isAddWaterLogo = addWaterLogo;
    }

    public void setmVideoQuality(int mVideoQuality) {
        // Applies the preset immediately; startPublishRtmp applies it again before each camera
        // push.
        this.mVideoQuality = mVideoQuality;
        FixOrAdjustBitrate();
    }

    public void setmIsLogShow(boolean mIsLogShow) {
        this.mIsLogShow = mIsLogShow;
        // mCaptureView is found in initializeView, so this can be called any time after
        // construction.
        mCaptureView.showLog(mIsLogShow);
    }


    /*************************
     * 开发者功能
     ******************************/

    public void setmHWVideoEncode(boolean hw) {
        mHWVideoEncode = hw;
        if (mLivePushConfig != null) {
            // Asking for hardware encoding below API 18 shows a toast and forces the flag false
            // without touching the config; otherwise the config is updated, sent to the SDK, and a
            // toast confirms the new mode.
            if (hw && Build.VERSION.SDK_INT < 18) {
                Toast.makeText(context, "硬件加速失败，当前手机API级别过低（最低18）", Toast.LENGTH_SHORT).show();
                mHWVideoEncode = false;
            } else {
                mLivePushConfig.setHardwareAcceleration(hw ? 1 : 0);
                if (mLivePusher != null) {
                    mLivePusher.setConfig(mLivePushConfig);
                }
                Toast.makeText(context, hw ? "开启硬件加速" : "取消硬件加速", Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void setmAutoBitrate(boolean mAutoBitrate) {
        this.mAutoBitrate = mAutoBitrate;
        // The current preset is re-applied with the new auto flags; the GOP reset for qualities 1
        // to 3 changes only the config object, so it reaches the SDK at the next setConfig call.
        mLivePusher.setVideoQuality(mVideoQuality, mAutoBitrate, mAutoResolution);
        if (mVideoQuality == 1
                || mVideoQuality == 2
                || mVideoQuality == 3) {
            mLivePushConfig.setVideoEncodeGop(5);
        }
    }

    public void setmAutoResolution(boolean mAutoResolution) {

        this.mAutoResolution = mAutoResolution;
        // Same handling as setmAutoBitrate, with the resolution flag changed instead.
        mLivePusher.setVideoQuality(mVideoQuality, mAutoBitrate, mAutoResolution);
        if (mVideoQuality == 1
                || mVideoQuality == 2
                || mVideoQuality == 3) {
            mLivePushConfig.setVideoEncodeGop(5);
        }
    }

    /*************************
     * 手动对焦
     ******************************/
    public void setTouchFocus(boolean enabled) {
        // With the front camera active the call returns before storing anything. During a push the
        // preview is restarted so the new focus mode is used.
        if (mFrontCamera)
            return;
        this.mTouchFocus = enabled;
        mLivePushConfig.setTouchFocus(enabled);
        if (mLivePusher.isPushing()) {
            mLivePusher.stopCameraPreview(false);
            mLivePusher.startCameraPreview(mCaptureView);
        }
        Toast.makeText(context, enabled ? "已开启手动对焦" : "已开启自动对焦", Toast.LENGTH_SHORT).show();
    }

    /*************************
     * 自动旋转
     ******************************/
    public void setmAutoRotation(boolean mAutoRotation, int orientation) {
        // orientation 0 means a portrait broadcast. With auto-rotation the Activity requests
        // SCREEN_ORIENTATION_SENSOR_PORTRAIT (7) or SENSOR_LANDSCAPE (6) and the sensor listener
        // is enabled; without it the setting observer and sensor listener stop and PORTRAIT (1) is
        // requested, or LANDSCAPE (0) only while the current configuration is portrait.
        this.mAutoRotation = mAutoRotation;
        this.mPortrait = orientation == 0;

        if (this.mAutoRotation) {
            if (mPortrait) {
                tv_title_left.setVisibility(View.GONE);
                tv_title_center.setVisibility(View.VISIBLE);
                activity.setRequestedOrientation(7);
            } else {
                tv_title_center.setVisibility(View.GONE);
                tv_title_left.setVisibility(View.VISIBLE);
                activity.setRequestedOrientation(6);
            }
            mOrientationEventListener.enable();
        } else {
            mRotationObserver.stopObserver();
            mOrientationEventListener.disable();
            if (mPortrait) {
                tv_title_left.setVisibility(View.GONE);
                tv_title_center.setVisibility(View.VISIBLE);
                activity.setRequestedOrientation(1);
            } else {
                tv_title_center.setVisibility(View.GONE);
                tv_title_left.setVisibility(View.VISIBLE);
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(0);
                }

            }
        }
        LogUtils.i("onActivityRotation------------->", "setmAutoRotation");
        // Resyncs the push orientation with whatever the display rotation is after the requests
        // above.
        onActivityRotation(null, null);
    }

    public void setmPortrait(boolean portrait) {
        // Portrait uses home orientation 1 and render rotation 0; landscape uses 0 and 90.
        // Example: landscape, screen capture, index 1 gives resolution 4, home 0, render 90. The
        // config is always applied, and a screen-capture push also restarts capture.
        this.mPortrait = portrait;
        // config 设置
        int angle, rotation;
        if (mPortrait) {
            mLivePushConfig.setHomeOrientation(1);
            angle = 1;
            rotation = 0;
        } else {
            mLivePushConfig.setHomeOrientation(0);
            angle = 0;
            rotation = 90;
        }
        if (VIDEO_SRC_SCREEN == mVideoSrc) {
            switch (mCurrentVideoResolution) {
                case 0:
                    if (angle == 1)
                        mLivePushConfig.setVideoResolution(0);
                    else
                        mLivePushConfig.setVideoResolution(3);
                    break;
                case 1:
                    if (angle == 1)
                        mLivePushConfig.setVideoResolution(1);
                    else
                        mLivePushConfig.setVideoResolution(4);
                    break;
                case 2:
                    if (angle == 1)
                        mLivePushConfig.setVideoResolution(2);
                    else
                        mLivePushConfig.setVideoResolution(5);
                    break;
            }
        }
        // 视频流配置
        if (mLivePusher.isPushing()) {
            if (mVideoSrc == VIDEO_SRC_CAMERA) {
                mLivePusher.setConfig(mLivePushConfig);
            } else if (VIDEO_SRC_SCREEN == mVideoSrc) {
                mLivePusher.setConfig(mLivePushConfig);
                mLivePusher.stopScreenCapture();
                mLivePusher.startScreenCapture();
            }
        } else {
            mLivePusher.setConfig(mLivePushConfig);
        }
        // 视角渲染
        mLivePusher.setRenderRotation(rotation);
    }


    /**
     * 其他支持方法
     *******************/
    public boolean ismVideoPublish() {
        return mVideoPublish;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    protected String getNetStatusString(Bundle status) {
        // Twelve labelled values packed into fixed-width columns over four lines (three, four,
        // three, then two fields).
        String str = String.format("%-14s %-14s %-12s\n%-8s %-8s %-8s %-8s\n%-14s %-14s %-12s\n%-14s %-14s",
                "CPU:" + status.getString("CPU_USAGE"),
                "RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT"),
                "SPD:" + status.getInt("NET_SPEED") + "Kbps",
                "JIT:" + status.getInt("NET_JITTER"),
                "FPS:" + status.getInt("VIDEO_FPS"),
                "GOP:" + status.getInt("VIDEO_GOP") + "s",
                "ARA:" + status.getInt("AUDIO_BITRATE") + "Kbps",
                "QUE:" + status.getInt("CODEC_CACHE") + "|" + status.getInt("CACHE_SIZE"),
                "DRP:" + status.getInt("CODEC_DROP_CNT") + "|" + status.getInt("DROP_SIZE"),
                "VRA:" + status.getInt("VIDEO_BITRATE") + "Kbps",
                "SVR:" + status.getString("SERVER_IP"),
                "AUDIO:" + status.getString("AUDIO_PLAY_INFO")
        );

        return str;
    }


    @Override
    public void onPushEvent(int event, Bundle param) {
        // Negative codes -1301/-1302 (camera or microphone open failure per the comment), -1307,
        // -1308 and -1309 stop the push with the background shown; -1307 also shows the retry
        // message, whose tap restarts. 1103 falls back to software encoding, 1101 counts and
        // warns, 1008 mirrors the SDK's encoder choice into mHWVideoEncode, 1005/1006 are only
        // logged.
        String msg = param.getString("EVT_MSG");
        LogUtils.d(TAG, "receive event: " + event + ", " + msg);
        if (event < 0) {
            // 打开摄像头或麦克风失败
            if (event == -1301 || event == -1302) {
                stopPublishRtmp(false);
            }
        }
        if (event == -1307) {// 网络断连
            stopPublishRtmp(false);
            tv_live_msg.setText(context.getString(R.string.live_video_push_error));
            tv_live_msg.setVisibility(View.VISIBLE);
        } else if (event == 1103) {// 硬件加速失败，改用软编码
            Toast.makeText(context, param.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
            mLivePushConfig.setHardwareAcceleration(0);
            mLivePusher.setConfig(mLivePushConfig);
            mHWVideoEncode = false;
        } else if (event == -1309) {
            stopPublishRtmp(false);
        } else if (event == -1308) {
            stopPublishRtmp(false);
        } else if (event == 1005) {
            LogUtils.d(TAG, "change resolution to " + param.getInt("EVT_PARAM2") + ", bitrate to" + param.getInt("EVT_PARAM1"));
        } else if (event == 1006) {
            LogUtils.d(TAG, "change bitrate to" + param.getInt("EVT_PARAM1"));
        } else if (event == 1101) {// 网络繁忙
            ++mNetBusyCount;
            LogUtils.d(TAG, "net busy. count=" + mNetBusyCount);
            Toast.makeText(context, context.getString(R.string.live_video_network_poor_notice), Toast.LENGTH_SHORT).show();
        } else if (event == 1102) {

        } else if (event == 1008) {// 更新是否硬件编码
            mHWVideoEncode = (param.getInt("EVT_PARAM1") == 1);
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        // A shorter one-line summary of the same statistics is what gets logged.
        String str = getNetStatusString(status);
        LogUtils.d(TAG, "Current status, CPU:" + status.getString("CPU_USAGE") +
                ", RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT") +
                ", SPD:" + status.getInt("NET_SPEED") + "Kbps" +
                ", FPS:" + status.getInt("VIDEO_FPS") +
                ", ARA:" + status.getInt("AUDIO_BITRATE") + "Kbps" +
                ", VRA:" + status.getInt("VIDEO_BITRATE") + "Kbps");
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Registered in setSystemListen, so the navigation bar is hidden again whenever system UI
        // visibility changes.
        ScreenUtil.hideNavigationBar(activity, null);
    }


    /**
     * onResume   onStop  onDestroy
     **/

    public void onResume() {
        // The host forwards its onResume here; only a running camera push is resumed along with
        // its background music, and screen-capture pushes are left alone.
        if (mCaptureView != null) {
            mCaptureView.onResume();
        }
        if (mVideoPublish && mLivePusher != null) {
            if (mVideoSrc == VIDEO_SRC_CAMERA) {
                mLivePusher.resumePusher();
                //恢复背景音乐
                mLivePusher.resumeBGM();
            }
        }
        //设置无导航栏
        ScreenUtil.hideNavigationBar(activity, null);
    }

    /**
     * Counterpart of onResume: pauses the preview view and, for a running camera push, the pusher
     * and background music.
     */
    public void onStop() {
        if (mCaptureView != null) {
            mCaptureView.onPause();
        }
        if (mVideoPublish && mLivePusher != null) {
            if (mVideoSrc == VIDEO_SRC_CAMERA) {
                mLivePusher.pausePusher();
                //暂停背景音乐
                mLivePusher.pauseBGM();
            }
        }
    }

    public void onDestroy() {
        // Stops any push, cancels both timers, releases the preview view, then unregisters the
        // sensor listener, the rotation observer, the call-state listener (listen with 0) and the
        // network listener.
        stopPublishRtmp(false);
        if (timer1 != null) {
            timer1.cancel();
            timer1.purge();
            timer1 = null;
        }
        if (timer2 != null) {
            timer2.cancel();
            timer2.purge();
            timer2 = null;
        }
        if (mCaptureView != null) {
            mCaptureView.onDestroy();
        }

        //移除屏幕旋转监听和电话状态监听
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        if (mRotationObserver != null) {
            mRotationObserver.stopObserver();
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneListener, 0);

        if (internetUtils != null) {
            internetUtils.onDestory();
        }
    }

    public void onBackPressed() {
        // Reuses the back button's handling, including the exit confirmation during a push.
        iv_back.performClick();
    }

    public void setOnLiveVideoPushListen(OnLiveVideoPushListen onLiveVideoPushListen) {
        // Also used by the finish buttons and the start-state dialog; null disables those host
        // calls.
        this.onLiveVideoPushListen = onLiveVideoPushListen;
    }

    /**
     * 自动旋转实用函数 根据 手机当前的转动角度， 来确定 横屏还是 竖屏
     *
     * @return 对应的屏幕方向，无法判断时返回 -1
     */
    private int convertOrientation(int orientation) {
        // Buckets a clockwise sensor angle into a screen orientation within ±10°, strict at both
        // ends. Examples: 355 or 5 give PORTRAIT, 85 gives REVERSE_LANDSCAPE, 265 gives LANDSCAPE,
        // 45 or exactly 10 give -1.
        int ret = -1;
        final int margin = 10;
        if (orientation > 360 - margin || orientation < 0 + margin) ret = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        else if (orientation > 90 - margin && orientation < 90 + margin) ret = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        else if (orientation > 180 - margin && orientation < 180 + margin) ret = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        else if (orientation > 270 - margin && orientation < 270 + margin) ret = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        return ret;
    }

    /**
     * Host side of the push: camera switches with the new front flag, a status change request (1
     * when the broadcaster starts early), and ending the room, each keyed by the room id.
     */
    public interface OnLiveVideoPushListen {
        void switchCameraDirection(int roomId, boolean mFrontCamera);

        void changeLiveRoomStatus(int roomId, int roomStatusType);

        void endLiveVideoPush(int roomId);
    }
}
