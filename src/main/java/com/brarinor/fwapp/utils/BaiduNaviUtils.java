/*
 * Runs Baidu turn-by-turn navigation from an Activity. InitNavi, on the main thread, creates a TTS
 * wrapper, makes sure an app folder exists on external storage, and initialises the navigation
 * engine with that folder and a callback that passes the engine's speech requests to the wrapper.
 * The result of initialisation goes to an optional initSuccess listener. StartGuide uses
 * coordinates passed in or stored by setStartPoint and setEndPoint, checks that both points are
 * set, then launches route planning. Once planning completes, the route listener opens
 * BNGuideActivity with the start node.
 */
package com.brarinor.fwapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.brarinor.fwapp.activity.BNGuideActivity;
import com.brarinor.fwapp.view.TTS;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 百度导航
 */
public class BaiduNaviUtils {

    /**
     * Bundle key under which the start node is passed to BNGuideActivity.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    // 设置APP的SD卡目录名称
    private static String APP_FOLDER_NAME = "";
    private Activity activity;
    /**
     * Set by initDirs; null when external storage is not mounted, and then the engine is not
     * initialised.
     */
    private String mSDCardPath = null;
    private String authinfo = null;
    //导航初始化成功回调接口
    private initSuccess myinitSuccess;
    /**
     * Created in InitNavi on first use and called by the methods of mTTSCallback.
     */
    private TTS tts;
    //设置起终点经纬度
    private double sLat;
    private double sLng;
    private String sAddr;
    private double eLat;
    private double eLng;
    private String eAddr;

    public BaiduNaviUtils(Activity activity, String appFolderName) {
        this.activity = activity;
        APP_FOLDER_NAME = appFolderName;
    }

    public void InitNavi() {
        // The work is posted to the main thread, so initialisation may not have run when this
        // returns; its outcome arrives later through the listener from setonInitSuccessListener.
        UIUtils.runInMainThread(new Runnable() {

            @Override
            public void run() {
                // A repeated call reuses the existing TTS but runs initDirs and initNavi again.
                if (tts == null) {
                    tts = new TTS(activity);
                }
                if (initDirs()) {
                    initNavi();
                }
            }
        });
    }

    /**
     * Returns false when storage is not mounted or mkdir throws, and true otherwise.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private String getSdcardDir() {
        // Compares the storage state to MEDIA_MOUNTED ignoring case; any other state, including
        // read-only, gives null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private void initNavi() {

        // Native libraries are loaded from BaiduNaviSDK_SO under the storage root, so a root of
        // /sdcard gives /sdcard/BaiduNaviSDK_SO.
        BaiduNaviManager.getInstance().setNativeLibraryPath(mSDCardPath + "/BaiduNaviSDK_SO");
        BaiduNaviManager.getInstance().init(activity, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // Status 0 means the key check passed; either way the result is only logged.
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
                LogUtils.d(authinfo);


            }

            public void initSuccess() {
                LogUtils.d("百度导航引擎初始化成功");
                // The listener is optional, hence the null check before each call.
                if (myinitSuccess != null) {
                    myinitSuccess.Success();
                }
            }

            public void initStart() {
                LogUtils.d("百度导航引擎初始化开始");

            }

            public void initFailed() {
                // On failure the listener is told first, then the failure is logged and a short
                // toast is shown.
                if (myinitSuccess != null) {
                    myinitSuccess.navigatorInitFail();
                }
                LogUtils.d("百度导航引擎初始化失败");
                Toast.makeText(activity, "导航引擎初始化失败,请稍后再试...", Toast.LENGTH_SHORT).show();
            }
        }, mTTSCallback);

    }

    /**
     * 设置初始化回调
     */
    public void setonInitSuccessListener(initSuccess initSuccess) {
        // Only one listener is held; a later call replaces it.
        this.myinitSuccess = initSuccess;
    }


    /**
     * 开始导航，通过传递起点终点经纬度
     *
     * @param sLat  起点纬度
     * @param sLng  起点经度
     * @param sAddr 起点地址
     * @param eLat  终点纬度
     * @param eLng  终点经度
     * @param eAddr 终点地址
     */
    public void StartGuide(double sLat, double sLng, String sAddr, double eLat, double eLng, String eAddr) {
        if ((checkData(sLat, sLng, sAddr, eLat, eLng, eAddr))) {
            // Coordinates are passed as WGS84, with longitude before latitude in the node
            // constructor.
            BNRoutePlanNode sNode = new BNRoutePlanNode(sLng, sLat,
                    sAddr, null, BNRoutePlanNode.CoordinateType.WGS84);
            BNRoutePlanNode eNode = new BNRoutePlanNode(eLng, eLat,
                    eAddr, null, BNRoutePlanNode.CoordinateType.WGS84);

            // The list holds the start node then the end node.
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // DemoRoutePlanListener keeps the start node so it can be handed to the guide screen.
            BaiduNaviManager.getInstance().launchNavigator(
                    activity,
                    list, 1, true, new DemoRoutePlanListener(sNode));
        }
    }

    /**
     * 设置开始定位点
     */
    public void setStartPoint(double sLat, double sLng, String sAddr) {
        this.sLat = sLat;
        this.sLng = sLng;
        this.sAddr = sAddr;

    }

    /**
     * 设置终点定位点
     */
    public void setEndPoint(double eLat, double eLng, String eAddr) {
        this.eLat = eLat;
        this.eLng = eLng;
        this.eAddr = eAddr;
    }

    /**
     * 使用设置的起终点开始导航，需要用setStartPoint()和setEndPoint（）方法事先设置好起终点
     */
    public void StartGuide() {
        // Reads the stored fields, so it matches the six-argument overload after setStartPoint and
        // setEndPoint; without them the fields are 0 and checkData stops here with a toast.
        if ((checkData(sLat, sLng, sAddr, eLat, eLng, eAddr))) {
            BNRoutePlanNode sNode = new BNRoutePlanNode(sLng, sLat,
                    sAddr, null, BNRoutePlanNode.CoordinateType.WGS84);
            BNRoutePlanNode eNode = new BNRoutePlanNode(eLng, eLat,
                    eAddr, null, BNRoutePlanNode.CoordinateType.WGS84);

            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            BaiduNaviManager.getInstance().launchNavigator(
                    activity,
                    list, 1, true, new DemoRoutePlanListener(sNode));
        }
    }

    /**
     * 检查数据是否正确
     */
    private boolean checkData(double sLat, double sLng, String sAddr, double eLat, double eLng, String eAddr) {
        // An exact 0 in either latitude or longitude counts as missing. The start is checked
        // first, so with sLat 0 and eLat 0 only the start-point toast shows and false is returned.
        if (sLat == 0 || sLng == 0) {
            Toast.makeText(activity, "请输入起始点", Toast.LENGTH_SHORT).show();
            return false;
        } else if (eLat == 0 || eLng == 0) {
            Toast.makeText(activity, "请输入结束点", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    public boolean isNaviInited() {
        // Reads the engine's static flag, so it reflects initialisation done by any instance.
        return BaiduNaviManager.isNaviInited();
    }

    public void unInit() {
        // The guard makes a second call do nothing once the engine is uninitialised.
        if (BaiduNaviManager.isNaviInited()) {
            BaiduNaviManager.getInstance().uninit();
        }
    }

    private class DemoRoutePlanListener implements
            BaiduNaviManager.RoutePlanListener {


        /**
         * Start node saved when route planning is launched and forwarded to BNGuideActivity.
         */
        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            // Opens BNGuideActivity from the held activity with the start node serialised under
            // ROUTE_PLAN_NODE.
            Intent intent = new Intent(activity, BNGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, (BNRoutePlanNode) mBNRoutePlanNode);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {

        }

    }

    /**
     * 百度导航引擎初始化成功的回调接口
     */
    public interface initSuccess {
        /**
         * 导航初始化成功回调
         */
        void Success();

        /**
         * 导航初始化失败回调
         */
        void navigatorInitFail();
    }

    /**
     * Passes the engine's TTS requests to the wrapper created in InitNavi; most methods log and
     * forward, while the two phone events are only logged.
     */
    private BNOuterTTSPlayerCallback mTTSCallback = new BNOuterTTSPlayerCallback() {
        public void stopTTS() {
            LogUtils.d("stopTTS");
            tts.stopTTS();
        }

        public void resumeTTS() {
            LogUtils.d("resumeTTS");
            tts.resumeTTS();
        }

        public void releaseTTSPlayer() {
            LogUtils.d("releaseTTSPlayer");
            tts.releaseTTSPlayer();
        }

        public int playTTSText(String speech, int bPreempt) {
            // Strips the usraud tags from the engine's text before speaking, so "<usraud>Turn
            // left</usraud>" becomes "Turn left"; 0 is returned whatever the wrapper does.
            speech = speech.replace("<usraud>", "").replace("</usraud>", "");
            LogUtils.d(speech);
            tts.playTTSText(speech, bPreempt);
            return 0;
        }

        public void phoneHangUp() {
            LogUtils.d("phoneHangUp");
        }

        public void phoneCalling() {
            LogUtils.d("phoneCalling");
        }

        public void pauseTTS() {
            LogUtils.d("pauseTTS");
            tts.pauseTTS();
        }

        public void initTTSPlayer() {
            LogUtils.d("initTTSPlayer");
            tts.InitTTS();
        }

        public int getTTSState() {
            LogUtils.d("getTTSState");
            // The wrapper's state is returned unchanged.
            return tts.getTTSState();
        }
    };
}
