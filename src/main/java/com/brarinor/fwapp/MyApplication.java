/*
 * Bootstraps the app process and holds app-wide static state such as current city, GPS position,
 * login flags, account totals, and the main-thread context and handler. onCreate first checks
 * which process it runs in. Every process except ":radiostation" gets analytics and lifecycle
 * tracking. Only processes without ":remote" also get the SDK setup and the static context, and
 * then start init. init runs on a pool thread: it builds the SQLite schema, copies the newest user
 * row and the settings row into the "config" preferences, closes the database and only then calls
 * LocadCityList, which needs the httpUtils created earlier in that same task. urlparam later reads
 * those statics and preferences to fill in request URLs.
 */
package com.brarinor.fwapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.brarinor.fwapp.activity.MainActivity;
import com.brarinor.fwapp.activity.SettingActivity;
import com.brarinor.fwapp.bean.CityInfo;
import com.brarinor.fwapp.bean.wingli_MapInfo;
import com.brarinor.fwapp.dao.CityDao;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.MyCallBack;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.ThreadManager;
import com.brarinor.fwapp.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.rtmp.TXLiveBase;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.x;

public class MyApplication extends Application {

    public static boolean Setting_UpLoading_Flag= true;//数据传输设定


    //wifi状态
    public static int wifi_tag;
    /**
     * wifi_tag takes one of these two codes only after init's pool task has checked the
     * connection. Until then it stays 0, which matches neither code.
     */
    public static int wifi_isopen=1;
    public static int wifi_isclose=2;
    /**
     * Assigned only inside init's background task, so it is null on the main thread until that
     * task has started.
     */
    private InternetUtils internetUtils;

    //存放下载视频的默认路径 : /mnt/sdcard/fwdata/videocache/
    public static String VIDEOPATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/fwdata/videocache/";
    //存放下载图片的默认路径 : /mnt/sdcard/fwdata/imagecache/
    public static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/fwdata/imagecache/";
    //存放下载的默认路径 : /mnt/sdcard/fwdata/download/
    public static String DOWNPATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/fwdata/download/";

    public static boolean MAPGUSTURE = true;//地图手势
    public static final int FristLoaction = 4;
    public static boolean Location_Falg = false;//是否定位成功
    public static  boolean GPS = false;
    /**
     * Together with CurrentCityName, this is the default that urlparam writes into cityId and
     * cityName until other code changes it.
     */
    public static int CurrentCityId = 1;//当前城市
    public static String CurrentCityName = "广州市";//当前城市
    public static String CurrentSelectCityName="天河区";//当前选择城市
    public static String CurrentCityprovince = "广东省";//当前城市
    /**
     * Both coordinates start empty, so urlparam sends empty usersLat and usersLng values until a
     * location is stored here.
     */
    public static String CurrentLat = "";//当前gps纬度
    public static String CurrentLng = "";//当前gps经度
    public static String LoginState = "";//登录状态
    public static String LoginState_Child = "";//点击切换登陆状态（租房求购，安详而）
    public static boolean SecondHouse_flag = false;//是否刷新二手房详情

    public static final String Details_Comment_Action = "Details_Comment_Action";//理财评论消息

    public static final int Layout_Sucess = 0;
    public static final int Layout_Empty = 1;
    public static final int Layout_ERROR = 2;
    public static final int Layout_Loading = 3;
    public static final int Layout_Null = 10;
    public static final int Layout_failed = 11;

    /**
     * Starts empty rather than null, so readers can call equals on it without a null check.
     */
    public static String jump_tag = "";//延期取房跳转（首页显示dialog）

    /**
     * Read once by OpenExtrapositionExplorer, which clears it after use so the same URL is handed
     * on only once.
     */
    public static String url_extraposition_explorer;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, lets classes from secondary dex files load when the
        // SDK setup below refers to them.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {

        super.onCreate();

        //开启新进程走下面代码
        String processName = getCurProcessName(getApplicationContext());
        // onCreate runs once in each process of the app. A ":radiostation" process stops here and
        // skips everything below, including the analytics session window of 1000*60*60*4 =
        // 14,400,000 ms (4 hours).
        if (processName.contains(":radiostation")){
            return;
        }

        //home+back锁屏再起应用的最大间隔//4个小时后再次进入，开始新的session
        MobclickAgent.setSessionContinueMillis(1000*60*60*4);
        //关闭自动页面统计（默认为true,只能统计到Activity界面，统计不到fragment等界面）
        MobclickAgent.openActivityDurationTrack(false);
        //测试模式
        MobclickAgent.setDebugMode(false);


         //关闭腾讯   控制台日志
        TXLiveBase.setConsoleEnabled(false);
        TXLiveBase.setLogLevel(6);
        // The version string is only logged; nothing else reads it.
        LogUtils.i("TXLiveSDKVersion",TXLiveBase.getSDKVersionStr());

        //注册ActivityLifecycleCallbacks
        ActivityListening();

        // A ":remote" process keeps the analytics and lifecycle callbacks registered above but
        // skips this block, so getContext() and getMainThreadId() return null and 0 there, and
        // init never runs in it.
        if (!processName.contains(":remote")){

            x.Ext.init(this);
            x.Ext.setDebug(false);

            //初始化极光
            JPushInterface.setDebugMode(false);
            JPushInterface.init(getApplicationContext());

            //初始化百度地图SDK
            SDKInitializer.initialize(getApplicationContext());

            //语音
            SpeechUtility.createUtility(getApplicationContext(), "appid=" + getResources().getString(R.string.app_id));

            // These three statics are set here because onCreate runs on the main thread: myTid is
            // that thread's id, and new Handler() binds to its looper.
            context = getApplicationContext();
            mainThreadId = android.os.Process.myTid();
            mainThreadHandler = new Handler();

            // Runs after the statics above are set, so the background task starts with context
            // already available.
            init();
        }




    }

    //放在子线程去初始化
    private void init() {

        // Pushing the database and network work onto the ThreadManager pool lets onCreate return
        // at once. As a result, wifi_tag, httpUtils and the "config" preferences may still be
        // unset when the first activity starts.
        ThreadManager.getPoolProxy().execute(new Runnable() {
            @Override
            public void run() {

                internetUtils  = new InternetUtils(getApplicationContext());
                if (internetUtils.getWifiConnect()) {
                    wifi_tag=wifi_isopen;
                } else {
                    wifi_tag=wifi_isclose;
                }

                // LocadCityList dereferences httpUtils, and only this task assigns it, so
                // LocadCityList must not run before this line.
                httpUtils = new HttpUtils();

                // 创建database
                String DATABASE_NAME = getResources().getString(R.string.dbname);
                // One handle serves the schema setup, both reads and the default-settings insert,
                // and it is closed only after everything is committed.
                SQLiteDatabase db = openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
                // All CREATE TABLE IF NOT EXISTS statements run in one transaction, so a failure
                // commits none of them. Tables that already exist are left untouched, including
                // their columns.
                db.beginTransaction();
                try {
                    // f1 to f5 are spare columns. userinfo.f1 is read back later as loginType, and
                    // chatperson.f3 is backfilled below.
                    db.execSQL("CREATE TABLE IF NOT EXISTS  citylist (_id VARCHAR   PRIMARY KEY ,name VARCHAR, id int,isValid boolean,modDate VARCHAR,regDate VARCHAR,regUsersId VARCHAR,seqNo int,version int,lat VARCHAR,lng VARCHAR,f1 VARCHAR,f2 VARCHAR,f3 VARCHAR,f4 VARCHAR,f5 VARCHAR)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS  userinfo (_id VARCHAR  PRIMARY KEY, pushToken VARCHAR,userEncrype VARCHAR, review VARCHAR, photo VARCHAR,loginName VARCHAR, realName VARCHAR , phone VARCHAR,superiority VARCHAR,usersType VARCHAR,sex VARCHAR,position VARCHAR,company VARCHAR,passWord VARCHAR,branch VARCHAR,proclaim VARCHAR,cityid VARCHAR,area VARCHAR,plate VARCHAR,adress VARCHAR,verifiedStatus VARCHAR,createDate VARCHAR,modidate VARCHAR,f1 VARCHAR,f2 VARCHAR,f3 VARCHAR,f4 VARCHAR,f5 VARCHAR)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS  history (id VARCHAR  PRIMARY KEY,type VARCHAR,context VARCHAR,param VARCHAR,date VARCHAR,f1 VARCHAR,f2 VARCHAR,f3 VARCHAR,f4 VARCHAR,f5 VARCHAR)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS  chatperson (_id VARCHAR   PRIMARY KEY ,type VARCHAR,myuserid VARCHAR,userid VARCHAR, name VARCHAR,role VARCHAR, wxno VARCHAR, uid VARCHAR , picurl VARCHAR,info VARCHAR,modidate VARCHAR,f1 VARCHAR,f2 VARCHAR,f3 VARCHAR,f4 VARCHAR,f5 VARCHAR)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS  chatmsg (_id VARCHAR  PRIMARY KEY , itype VARCHAR, fromid VARCHAR, fromwxno VARCHAR, fromname VARCHAR, toid VARCHAR, towxno VARCHAR, toname VARCHAR,info VARCHAR,indate VARCHAR,title VARCHAR,infotype VARCHAR,f1 VARCHAR,f2 VARCHAR,f3 VARCHAR,f4 VARCHAR,f5 VARCHAR)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS  paramtable (codeType VARCHAR ,codeName VARCHAR,codeValue VARCHAR ,codeValueMax float,codeValueMin  float ,seqNo float ,id float,cityId float,keyid VARCHAR  PRIMARY KEY,f1 VARCHAR,f2 VARCHAR,f3 VARCHAR,f4 VARCHAR,f5 VARCHAR)");
                    // keyid is the primary key here. initMapNewHouse builds it as id plus "_" plus
                    // list index, so repeated house ids in one file still get distinct keys.
                    db.execSQL("CREATE TABLE IF NOT EXISTS  houseinfo (id float ,houseId VARCHAR,houseName VARCHAR,price VARCHAR ,lat float,lng float,cityname VARCHAR,keyid VARCHAR  PRIMARY KEY,bigPicUrl VARCHAR,housePreferentialId VARCHAR,houseType VARCHAR,housingType VARCHAR,checked int,type VARCHAR,f1 VARCHAR,f2 VARCHAR,f3 VARCHAR,f4 VARCHAR,f5 VARCHAR)");
                    db.execSQL("CREATE TABLE IF NOT EXISTS  housetempinfo (id float ,houseId VARCHAR,houseName VARCHAR,price VARCHAR ,lat float,lng float,cityname VARCHAR,keyid VARCHAR  PRIMARY KEY,bigPicUrl VARCHAR,housePreferentialId VARCHAR,houseType VARCHAR,housingType VARCHAR,checked int,type VARCHAR,f1 VARCHAR,f2 VARCHAR,f3 VARCHAR,f4 VARCHAR,f5 VARCHAR)");
                    // settinginfo has no primary key; init only ever reads its first row.
                    db.execSQL("CREATE TABLE IF NOT EXISTS  settinginfo (id float ,lefttime_value VARCHAR,lefttime_key int,righttime_value VARCHAR,righttime_key int,newmsgtips VARCHAR,soundtips VARCHAR,vibratetips VARCHAR,song VARCHAR,songname VARCHAR,f1 VARCHAR,f2 VARCHAR,f3 VARCHAR,f4 VARCHAR,f5 VARCHAR)");


                    //补字段操作
                    String updateSql = "update chatperson set f3='0' where f3 is null";
                    // This runs on every start. It is harmless to repeat because only rows whose
                    // f3 is still NULL match, and afterwards they hold '0'.
                    db.execSQL(updateSql);


                    db.execSQL("CREATE TABLE IF NOT EXISTS radioclicklog (_id VARCHAR  PRIMARY KEY,radioid VARCHAR,jpushid VARCHAR,clickdate VARCHAR,f1 VARCHAR,f2 VARCHAR,f3 VARCHAR,f4 VARCHAR,f5 VARCHAR)");
                    // If this is not reached, endTransaction rolls back every table created above.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                //消息数目初始化
                SharedPreferencesUtil.saveInt(UIUtils.getContext(),"messageNum",0);
                // Every key below goes through one editor and is written in the single commit near
                // the end, so readers see either all of the copied values or none of them.
                SharedPreferences sp = UIUtils.getContext().getSharedPreferences("config", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Rows are ordered by modidate, a VARCHAR column, so "newest" means the greatest
                // string. Only that first row is copied. An empty table writes nothing, and any
                // earlier values in "config" remain.
                Cursor cursor = db.rawQuery("SELECT  * FROM userinfo order by modidate desc",null);

                if(cursor.moveToNext()) {
                    // _id is stored under three keys (id, USERID, UID), and photo under two
                    // (photo, ICO). urlparam later reads USERID and UID.
                    editor.putString("id",cursor.getString(cursor.getColumnIndex("_id")));
                    editor.putString("userEncrype",cursor.getString(cursor.getColumnIndex("userEncrype")));
                    editor.putString("USERID",cursor.getString(cursor.getColumnIndex("_id")));
                    editor.putString("UID",cursor.getString(cursor.getColumnIndex("_id")));
                    editor.putString("loginName", cursor.getString(cursor.getColumnIndex("loginName")));
                    editor.putString("photo", cursor.getString(cursor.getColumnIndex("photo")));
                    editor.putString("ICO", cursor.getString(cursor.getColumnIndex("photo")));
                    editor.putString("realName", cursor.getString(cursor.getColumnIndex("realName")));
                    editor.putString("phone", cursor.getString(cursor.getColumnIndex("phone")));
                    editor.putString("review", cursor.getString(cursor.getColumnIndex("review")));
                    editor.putString("usersType", cursor.getString(cursor.getColumnIndex("usersType")));
                    editor.putString("sex", cursor.getString(cursor.getColumnIndex("sex")));
                    editor.putString("position", cursor.getString(cursor.getColumnIndex("position")));
                    editor.putString("pushToken", cursor.getString(cursor.getColumnIndex("pushToken")));
                    editor.putString("company", cursor.getString(cursor.getColumnIndex("company")));
                    editor.putString("branch", cursor.getString(cursor.getColumnIndex("branch")));
                    editor.putString("modidate", cursor.getString(cursor.getColumnIndex("modidate")));
                    editor.putString("superiority", cursor.getString(cursor.getColumnIndex("superiority")));
                    editor.putString("proclaim", cursor.getString(cursor.getColumnIndex("proclaim")));
                    editor.putString("createDate", cursor.getString(cursor.getColumnIndex("createDate")));
                    editor.putString("passWord", cursor.getString(cursor.getColumnIndex("passWord")));
                    // The spare column f1 holds the login type.
                    editor.putString("loginType", cursor.getString(cursor.getColumnIndex("f1")));
                }

                cursor.close();

                Cursor cursor_setting = db.rawQuery("SELECT  * FROM settinginfo ",null);
                // Only the first settings row is mirrored into preferences. If the table has no
                // row, the else branch creates one.
                if(cursor_setting.moveToNext()) {
                    editor.putString(SettingActivity.VALUE_LEFT_TIME,
                            cursor_setting.getString(cursor_setting.getColumnIndex("lefttime_value")));
                    editor.putInt(SettingActivity.KEY_LEFT_TIME,
                            cursor_setting.getInt(cursor_setting.getColumnIndex("lefttime_key")));
                    editor.putString(SettingActivity.VALUE_RIGHT_TIME,
                            cursor_setting.getString(cursor_setting.getColumnIndex("righttime_value")));
                    editor.putInt(SettingActivity.KEY_RIGHT_TIME,
                            cursor_setting.getInt(cursor_setting.getColumnIndex("righttime_key")));
                    editor.putString(SettingActivity.KEY_STRING_NEWMSGTIPS, cursor_setting.getString(cursor_setting.getColumnIndex("newmsgtips")));
                    editor.putString(SettingActivity.KEY_STRING_SOUNDTIPS, cursor_setting.getString(cursor_setting.getColumnIndex("soundtips")));
                    editor.putString(SettingActivity.KEY_STRING_VIBRATETIPS, cursor_setting.getString(cursor_setting.getColumnIndex("vibratetips")));
                    editor.putString(SettingActivity.KEY_STRING_SONG, cursor_setting.getString(cursor_setting.getColumnIndex("song")));
                    editor.putString(SettingActivity.KEY_STRING_SONGNAME, cursor_setting.getString(cursor_setting.getColumnIndex("songname")));

                } else {
                    // 设置默认设置
                    SQLiteDatabase settingdb = db;
                    // This is a separate transaction on the same handle; the schema transaction
                    // already ended in its finally block.
                    settingdb.beginTransaction();
                    try {
                        // Defaults: a quiet period from 21:00 to 09:00, with hour keys 21 and 9.
                        // The three tips are stored as the strings 'true', not booleans, plus a
                        // bundled sound path and the name 'message'.
                        settingdb.execSQL("INSERT INTO settinginfo(id  ,lefttime_value ,lefttime_key ,righttime_value ,righttime_key ,newmsgtips ,soundtips ,vibratetips ,song ,songname)" +
                                "values(1,'21:00',21,'09:00',9,'true','true','true','/assets/5088.wav','message')");
                        settingdb.setTransactionSuccessful();
                    } finally {
                        settingdb.endTransaction();
                    }
                    // The preferences get the same values as the inserted row, so on a first run
                    // the database and "config" agree without a second query.
                    editor.putString(SettingActivity.VALUE_LEFT_TIME, "21:00");
                    editor.putInt(SettingActivity.KEY_LEFT_TIME, 21);

                    editor.putString(SettingActivity.VALUE_RIGHT_TIME, "09:00");
                    editor.putInt(SettingActivity.KEY_RIGHT_TIME, 9);

                    editor.putString(SettingActivity.KEY_STRING_NEWMSGTIPS, "true");
                    editor.putString(SettingActivity.KEY_STRING_SOUNDTIPS, "true");
                    editor.putString(SettingActivity.KEY_STRING_VIBRATETIPS, "true");
                    editor.putString(SettingActivity.KEY_STRING_SONG, "/assets/5088.wav");
                    editor.putString(SettingActivity.KEY_STRING_SONGNAME, "message");

                }
                cursor_setting.close();
                // commit writes synchronously on this pool thread; the database is closed only
                // afterwards.
                editor.commit();
                db.close();

                // Reached only after the database is closed and httpUtils exists. It still runs on
                // the pool thread, and the HTTP request itself is asynchronous.
                LocadCityList();
            }

        });

    }
    private HttpUtils httpUtils ;
    private CityDao dao ;
    /**
     * LocadCityList marks DownCity false before sending, so readers see false until a reply with
     * result 10000 has been stored. Every failure path writes false again.
     */
    public void LocadCityList() {
         dao = new CityDao(UIUtils.getContext());
        SharedPreferencesUtil.saveBoolean(UIUtils.getContext(), "DownCity", false);
        // The path suffix is MD5Utils.md5 of the fixed string "fwapp", the same value urlparam
        // appends as ukey.
        String url = IP.SELECT_CITY + MD5Utils.md5("fwapp");
        LogUtils.d(url);
        /**
         * 参数1:请求的方式
         * 参数2:请求加载数据的url地址
         * 参数3:是请求后获取的结果回调
         */
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                SharedPreferencesUtil.saveBoolean(UIUtils.getContext(), "DownCity", false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try {
                    JSONTokener jsonParser = new JSONTokener(response.result);
                    JSONObject personJson = (JSONObject) jsonParser.nextValue();
                    // The body is parsed once as a generic JSONObject just to test the result
                    // code. If the body is not a JSON object, the cast throws and the catch below
                    // records false.
                    if (personJson.getInt("result") == 10000) {

                        // The whole body is parsed again, this time into CityInfo. The stored list
                        // is deleted before the new one is added, so if Add_cityDate throws, the
                        // catch sets DownCity to false after the delete.
                        CityInfo cityinfo = new Gson().fromJson(response.result, CityInfo.class);
                        dao.deteleALL();
                        dao.Add_cityDate(cityinfo);
                        SharedPreferencesUtil.saveBoolean(UIUtils.getContext(), "DownCity", true);
                    } else {
                        SharedPreferencesUtil.saveBoolean(UIUtils.getContext(), "DownCity", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SharedPreferencesUtil.saveBoolean(UIUtils.getContext(), "DownCity", false);
                }
            }

        });
    }



    /**
     * Registered in every process that passes the ":radiostation" check, including ":remote".
     */
    private void ActivityListening(){

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            //ActivityLifecycleCallbacks声明周期回调
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                LogUtils.i(activity.getClass().getSimpleName()+"_"+"onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.i(activity.getClass().getSimpleName()+"_"+"onActivityStarted");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.i(activity.getClass().getSimpleName()+"_"+"onActivityResumed");
                // Set true on any activity resume and false on any pause. During a switch, the old
                // activity's pause runs before the new one's resume, so the flag briefly reads
                // false.
                MainActivity.StartStatus = true;
                /**
                 * 统计时长
                 */
                boolean isFragment = false;
                try {
                    // An activity that currently holds at least one support fragment counts as
                    // fragment-based. For those, page timing is left out here, and only the
                    // activity-level onResume below is reported. A null fragment list or any
                    // exception leaves isFragment false.
                    if (activity instanceof FragmentActivity && ((FragmentActivity) activity).getSupportFragmentManager().getFragments() != null
                            && ((FragmentActivity) activity).getSupportFragmentManager().getFragments().size() > 0) {
                        isFragment = true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                if (!isFragment) {
                    MobclickAgent.onPageStart(activity.getClass().getSimpleName());
                }

                // Called for every activity, fragment-based or not, so the session is timed even
                // when per-page timing is skipped.
                MobclickAgent.onResume(activity);

            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.i(activity.getClass().getSimpleName()+"_"+"onActivityPaused");
                MainActivity.StartStatus = false;

                /**
                 * 统计时长
                 */
                boolean isFragment = false;
                try {
                    // This repeats the test from onActivityResumed, so onPageEnd pairs with the
                    // earlier onPageStart as long as the activity's fragment list has not changed
                    // in between.
                    if (activity instanceof FragmentActivity && ((FragmentActivity) activity).getSupportFragmentManager().getFragments() != null
                            && ((FragmentActivity) activity).getSupportFragmentManager().getFragments().size() > 0) {
                        isFragment = true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (!isFragment)
                    MobclickAgent.onPageEnd(activity.getClass().getSimpleName());

                MobclickAgent.onPause(activity);


            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtils.i(activity.getClass().getSimpleName()+"_"+"onActivityStopped");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                LogUtils.i(activity.getClass().getSimpleName()+"_"+"onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

                LogUtils.i(activity.getClass().getSimpleName()+"_"+"onActivityDestroyed");
            }
        });

    }


    //累计收益总金额
    private  static double awardMoney;
    //余额
    private  static double balance;
    //总资产
    private  static double totalAssets;




    /**
     * These totals are process-wide statics with no locking. They start at 0.0 and are changed
     * only through the setters.
     */
    public static double getAwardMoney() {
        return awardMoney;
    }

    public static void setAwardMoney(double money) {
        awardMoney = money;
    }

    public static double getBalance() {
        return balance;
    }

    public static void setBalance(double money) {
        balance = money;
    }

    public static double getTotalAssets() {
        return totalAssets;
    }

    public static void setTotalAssets(double money) {
        totalAssets = money;
    }

    /**
     * initMapNewHouse loads the bundled gz_newhouse.json, decodes it as GB2312, maps it with Gson
     * and inserts one houseinfo row per item in a single transaction. The caller owns db and must
     * close it. If any insert throws, for example a keyid already present from an earlier run,
     * endTransaction rolls back every row.
     */
    public void initMapNewHouse(SQLiteDatabase db) {
        InputStream is_newhouse=null;
        try {
            is_newhouse= getAssets().open("gz_newhouse.json");
            // The buffer size comes from available(), and a single read call fills it.
            int length = is_newhouse.available();
            byte[] buffer_newhouse = new byte[length];
            is_newhouse.read(buffer_newhouse);
            is_newhouse.close();

            String result_newhouse = new String(buffer_newhouse, "GB2312");
            wingli_MapInfo mapinfo = new Gson().fromJson(result_newhouse, wingli_MapInfo.class);

            db.beginTransaction();
            try {
                for (int i = 0; i < mapinfo.data.size(); i++) {
                    wingli_MapInfo.Data data = mapinfo.data.get(i);
                    // Every row gets cityname 广州市, checked 0 and type 'newmap'. keyid is data.id
                    // joined with the list index, so id 7 at index 0 and at index 3 gives "7_0"
                    // and "7_3".
                    String sql_newhouse = "INSERT INTO houseinfo(id,houseId ,houseName ,price  ,lat ,lng ,cityname ,keyid,bigPicUrl,housePreferentialId,houseType,housingType,checked,type)" +
                            "values(" + data.id + ",'" + data.houseId + "','" + data.houseName + "','" + data.price + "','" + data.lat + "','" + data.lng + "','广州市','" + data.id + "_"+i+"','"+data.bigPicUrl+"',"+ data.housePreferentialId+",'"+data.houseType+"','"+data.housingType+"',0,'newmap')";
                    db.execSQL(sql_newhouse);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (IOException e) {
            // An IOException, such as a missing asset, is rethrown unchecked, so it reaches the
            // caller without a throws clause.
            throw new RuntimeException(e);
        }

    }


    /**
     * getCurProcessName finds this process by matching its pid in the running-process list. It
     * returns null when no entry matches.
     */
    public String getCurProcessName(Context context){

        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;

    }

    /*---------------------内部工具-------------------------------*/

    private static Context context;
    /**
     * Both values are set in onCreate only when the process name lacks ":remote". Elsewhere they
     * stay 0 and null.
     */
    private static int mainThreadId;
    private static Handler mainThreadHandler;

    public static Context getContext() {
        return context;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }


    /**
     * urlparam turns a relative or absolute URL into a full request URL. It prefixes IP.BASE_URL,
     * adds the fixed app parameters, fills the user, city and location values from preferences and
     * statics, then encodes the result. Example: "list?page=1&cityId=&sort=2" becomes BASE_URL +
     * "list?page=1&cityId=1&sort=2&appType=ANDROID&usersId=…" and so on, with the remaining
     * parameters appended.
     */
    public static String urlparam(Context context,String url){
            String version="";
        try {
            // If the package lookup fails, version stays "" and appVersion is sent empty.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When no UID is stored yet, the push registration id fills it, but only if that id is
        // non-empty.
        if(SharedPreferencesUtil.getString(context, "UID").equals("")){
            String str_JpushID = JPushInterface.getRegistrationID(context);
            if(str_JpushID!=null&&!str_JpushID.equals("")){
                SharedPreferencesUtil.saveString(context, "UID",str_JpushID);
            }
        }

        if(url.indexOf("http://")!=0 && url.indexOf("https://")!=0){
            String tmpurl = url;
            if(url.indexOf("?")>0) {
                tmpurl = url.substring(0, url.indexOf("?"));
            }
            if(tmpurl.indexOf("://")>0){
                return "";
            }else{
                url = IP.BASE_URL+url;
            }
        }

        if(url.indexOf("?")<0){
            url+="?";
        }
        if(url.indexOf("appType=")<0){
            // A URL ending in "?" gets appType with no leading "&". Otherwise "&" separates it
            // from the existing parameters.
            if(url.lastIndexOf("?")==url.length()-1){
                url+="appType=ANDROID";
            }else{
                url+="&appType=ANDROID";
            }
        }

        // Only the form "&name=&", an empty value followed by another parameter, is filled in. An
        // empty "&cityId=" at the very end, or "?cityId=&" right after the "?", does not match.
        if(url.indexOf("&cityId=&")>=0){
            url = url.replace("&cityId=&","&cityId="+MyApplication.CurrentCityId+"&");
        }
        if(url.indexOf("&cityName=&")>=0){
            url = url.replace("&cityName=&","&cityName="+MyApplication.CurrentCityName+"&");
        }
        if(url.indexOf("&usersId=&")>=0){
            url = url.replace("&usersId=&","&usersId="+SharedPreferencesUtil.getString(context, "USERID")+"&");
        }
        if(url.indexOf("&userEncrypt=&")>=0){
            url = url.replace("&userEncrypt=&","&userEncrypt="+SharedPreferencesUtil.getString(context, "userEncrype")+"&");
        }
        if(url.indexOf("&userPushToken=&")>=0){
            url = url.replace("&userPushToken=&","&userPushToken="+ AppUtils.getJpushID(context) +"&");
        }
        if(url.indexOf("&usersLng=&")>=0){
            url = url.replace("&usersLng=&","&usersLng="+MyApplication.CurrentLng+"&");
        }
        if(url.indexOf("&usersLat=&")>=0){
            url = url.replace("&usersLat=&","&usersLat="+MyApplication.CurrentLat+"&");
        }

        // These tests look for "&name=". A parameter that is already present (including an empty
        // one at the end) is left as it is, so it stays empty. One placed directly after "?" is
        // not detected, so a second copy is appended.
        if(url.indexOf("&usersId=")<0){
            url+="&usersId="+SharedPreferencesUtil.getString(context, "USERID");
        }
        if(url.indexOf("&userEncrypt=")<0){
            url+="&userEncrypt="+SharedPreferencesUtil.getString(context, "userEncrype");
        }
        if(url.indexOf("&userPushToken=")<0){
            url+="&userPushToken="+ AppUtils.getJpushID(context);
        }
        if(url.indexOf("&usersLng=")<0){
            url+="&usersLng="+MyApplication.CurrentLng;
        }
        if(url.indexOf("&usersLat=")<0){
            url+="&usersLat="+MyApplication.CurrentLat;
        }
        if(url.indexOf("&cityId=")<0){
            url+="&cityId="+MyApplication.CurrentCityId;
        }
        if(url.indexOf("&cityName=")<0){
            url+="&cityName="+MyApplication.CurrentCityName;
        }


        // Unlike the tests above, these three have no leading "&", so they match the name anywhere
        // in the URL.
        if(url.indexOf("ukey=")<0){
            url+="&ukey="+ MD5Utils.md5("fwapp");
        }
        if (url.indexOf("versionNo=") < 0) {
            url += "&versionNo=V3";
        }
        if(url.indexOf("appVersion=")<0){
            url+="&appVersion="+version;
        }

        // Every occurrence of 不限 anywhere in the URL is removed, so a parameter whose value was 不限
        // is sent empty.
        url = url.replace("不限","");



        try {
            // URLEncoder form-encodes the whole string: spaces become "+", and non-ASCII text such
            // as the city name becomes %XX UTF-8 bytes. The replacements below turn the structural
            // characters & : / ? = back into literals so the URL still parses. Other reserved
            // characters, such as "%" becoming "%25", stay encoded.
            url = URLEncoder.encode(url,"utf-8");
            url = url.replace("%26","&");
            url = url.replace("%3A",":");
            url = url.replace("%2F","/");
            url = url.replace("%3F","?");
            url = url.replace("%3D","=");
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }

    //打开外部浏览器
    public static void OpenExtrapositionExplorer(Context context){
        // Acts only when a non-empty URL is waiting. It passes the URL to MyCallBack.set along
        // with empty strings and 0, then clears the field so the same URL is never handed on
        // twice.
        if(url_extraposition_explorer!=null&&!url_extraposition_explorer.equals("")){
            MyCallBack myCallBack = new MyCallBack(context);
            myCallBack.set("", url_extraposition_explorer, "", "", "", "", 0);

            url_extraposition_explorer= null;
        }
    }

}
