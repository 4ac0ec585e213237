/*
 * Runs the splash screen: it records a deep-link target, plays the start animation, fills the
 * shared location fields on MyApplication, and when the animation ends routes to the guide or the
 * main screen. Location comes from a MapUtils listener when a provider is on; otherwise fixed
 * fallback values are written straight away. The animation-end listener posts jump to the handler,
 * which compares the installed version code with the saved one to pick the next screen and then
 * finishes this activity. The static helpers for the provider check, device info and the
 * permission check need only a Context.
 */
package com.brarinor.fwapp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;

import com.baidu.location.BDLocation;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.dao.CityDao;
import com.brarinor.fwapp.map.MapUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.Custom_statusbar;
import com.brarinor.fwapp.view.WelecomeAnimation;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 欢迎界面，播放启动动画并进行定位
 *
 */

public class WelcomeActivity extends Activity {
    /**
     * The only message what the handler acts on; it is sent when the animation ends.
     */
    private final int jump = 1;

    private WelecomeAnimation welecomeAnimation;
    public static String curadr = "";// 位置
    public static String wdpic = "";// 图片
    private MapUtils mapUtils;

    @SuppressWarnings("unused")
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Holds the installed version code as text; it stays empty if the package lookup fails.
        private String versionCode = "";

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == jump) {
                PackageManager manager2 = getPackageManager();
                try {
                    PackageInfo packageInfo = manager2.getPackageInfo(
                            getPackageName(), 0);
                    versionCode = packageInfo.versionCode + "";

                } catch (PackageManager.NameNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // A missing or empty saved version becomes "0"; e.g. a first launch with installed
                // code 7 goes to the guide and saves "7", and the next launch finds "7" and goes
                // to MainActivity.
                String lastVersion = SharedPreferencesUtil.getString(
                        WelcomeActivity.this, "version");
                Boolean isCodeEqual = SharedPreferencesUtil.getBoolean(
                        getApplicationContext(), "a");
                // When the "a" flag is true no screen is started, yet the activity still finishes
                // below.
                if (isCodeEqual == false) {
                    if (lastVersion == null || lastVersion.isEmpty()) {
                        lastVersion = "0";
                    }
                    // 如果与上一次保存的版本号不一致，转到引导界面
                    if (versionCode != null && !versionCode.equals(lastVersion)) {
                        SharedPreferencesUtil.saveString(WelcomeActivity.this,
                                "version", versionCode);
                        // 版本变动时重置上一次城市
                        SharedPreferencesUtil.saveString(WelcomeActivity.this,
                                "LastCity", "广州市");
                        Intent intent = new Intent(WelcomeActivity.this,
                                GuideActivity.class);
                        WelcomeActivity.this.startActivity(intent);
                    } else {// 版本号一致
                        Intent intent = new Intent(WelcomeActivity.this,
                                MainActivity.class);
                        WelcomeActivity.this.startActivity(intent);
                    }
                }
                // Finishing after the next screen starts keeps the splash out of the back stack.
                finish();
            }
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        // 外链打开APP
        Intent intent = getIntent();
        intent.getScheme();
        Uri data = intent.getData();
        if (data != null && !data.equals("")) {
            String dataString = intent.getDataString();

            // Only a data string with /openurl= after its first character is used; the text after
            // the first openurl= (up to any second one) is stored, e.g. a string ending in
            // /openurl=abc stores abc.
            if (dataString.indexOf("/openurl=") > 0) {
                LogUtils.i("dataString:" + dataString.split("openurl=", -1)[1]);
                MyApplication.url_extraposition_explorer = dataString
                        .split("openurl=", -1)[1];
            }
        }

        welecomeAnimation = (WelecomeAnimation) findViewById(R.id.welecomeAnimation);
        welecomeAnimation.StartAnim();
        // 从后台带到前台时直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Location is tried when either provider is enabled; otherwise the same fallback values as
        // a failed fix are set at once, so later screens find the fields filled even without a
        // fix.
        if (isOPen(this)) {// 开启
            // 定位的相关设置
            mapUtils = new MapUtils(this);
            // 定位
            mapUtils.SetonLocationListenner(new MapUtils.SetonLocationListenner() {

                @Override
                public void ReceiveLocation(BDLocation location) {
                    if (location != null) {// 成功获取定位
                        MyApplication.GPS = true;
                        MyApplication.CurrentCityName = location.getCity();// 当前城市
                        MyApplication.CurrentLng = location.getLongitude() + "";
                        MyApplication.CurrentLat = location.getLatitude() + "";
                        // The city id is looked up in CityDao by province and city name.
                        MyApplication.CurrentCityId = new CityDao(
                                WelcomeActivity.this).find_cityId(
                                location.getProvince(), location.getCity());
                    } else {// 定位失败
                        // These fallback values match the provider-off branch below, with city id
                        // 1.
                        MyApplication.GPS = false;
                        MyApplication.CurrentCityName = "广州市";
                        MyApplication.CurrentLng = "113.30765";
                        MyApplication.CurrentLat = "23.120049";
                        MyApplication.CurrentCityId = 1;
                    }
                }
            });
            // The first location request starts only after the listener is registered, so the
            // callback has a target when the result arrives.
            mapUtils.FristLocationStrat();
        } else {
            MyApplication.GPS = false;
            MyApplication.CurrentCityName = "广州市";
            MyApplication.CurrentLng = "113.30765";
            MyApplication.CurrentLat = "23.120049";
            MyApplication.CurrentCityId = 1;
        }

        // 动画结束后跳转
        welecomeAnimation.SetonAnimationEndListener(new WelecomeAnimation.setonAnimationEndListener() {

            @Override
            public void AnimationEndListener() {
                // Navigation waits only for the animation; a location result that arrives later
                // still updates MyApplication, but the handler does not wait for it.
                handler.sendEmptyMessage(jump);

            }
        });

    }

    /**
     * Delegates status bar styling for the given activity and window to Custom_statusbar.
     */
    public static void changeStatusbar(Activity a, Window w) {
        Custom_statusbar customStatus = new Custom_statusbar();
        customStatus.CustomStatusbar(a, w);
    }

    // 判断GPS是否开启
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        boolean gps = locationManager
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
        boolean network = locationManager
                .isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);

        // True when either satellite or network positioning is enabled.
        if (gps || network) {
            return true;
        }
        return false;
    }

    /**
     * Builds a JSON text with mac and device_id. device_id comes from the telephony service when
     * READ_PHONE_STATE is granted, otherwise from the MAC, otherwise from ANDROID_ID. Any
     * exception makes the method return null.
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                device_id = tm.getDeviceId();
            }
            String mac = null;
            FileReader fstream = null;
            // The MAC is read from the wlan0 address file, then from the eth0 one; if neither
            // opens, mac stays null.
            try {
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                try {
                    fstream = new FileReader("/sys/class/net/eth0/address");
                } catch (FileNotFoundException e2) {
                    fstream = null;
                }
            }
            if (fstream != null) {
                BufferedReader in = null;
                try {
                    in = new BufferedReader(fstream, 1024);
                    // Only the first line is read; a read error leaves mac null and is ignored.
                    mac = in.readLine();
                } catch (IOException e) {
                } finally {
                    // Both the file reader and the buffered reader that wraps it are closed, and a
                    // failure on either is printed separately.
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            }
            // org.json removes a key whose value is null, so a missing MAC leaves mac out of the
            // output.
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Returns whether this package holds the permission. On API 23 and up it calls
     * Context.checkSelfPermission through reflection, and any reflection failure counts as not
     * granted; below 23 it asks PackageManager about this package name.
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission",
                        String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // The animation is told to stop before the activity's own teardown.
        welecomeAnimation.onDestroy();
        super.onDestroy();
    }

    // 屏蔽back键
    @Override
    public void onBackPressed() {
    }

}
