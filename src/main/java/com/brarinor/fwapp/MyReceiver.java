/*
 * Handles push broadcasts from the JPush library, plus one app-defined broadcast sent after a
 * third-party login. A new registration id is reported to the server. Custom messages are first
 * checked for an ISDEV marker that must match the server in use, then routed by a two-character
 * prefix to either notice handling or chat handling. Chat handling parses JSON into instance
 * fields, and every later step reads those fields: the sound, the broadcasts to open screens, the
 * SQLite writes to chatperson and chatmsg, and the asynchronous voice-download callback. All three
 * showNotification overloads post under the same id, so each notification replaces the one before
 * it.
 */
package com.brarinor.fwapp;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.navisdk.BNaviModuleManager;
import com.google.gson.Gson;
import com.brarinor.fwapp.activity.ChatActivity;
import com.brarinor.fwapp.activity.LoginActivity;
import com.brarinor.fwapp.activity.MainActivity;
import com.brarinor.fwapp.activity.MessageCenterActivity;
import com.brarinor.fwapp.activity.SettingActivity;
import com.brarinor.fwapp.activity.WebViewActivity;
import com.brarinor.fwapp.activity.activity_detail;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.UserInfo;
import com.brarinor.fwapp.fragment.WeiChatFragment;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	
	private NotificationManager nm;
    /**
     * Every downloaded voice message is written to this one fixed path on external storage,
     * overwriting the previous file. The download callback then reads it back to measure its
     * duration.
     */
    private String FileName = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/autosoundget.amr";
    /**
     * One MediaPlayer serves both the alert tones in PlaySound and the duration probe for voice
     * files. Every use calls reset first, so starting one use stops whatever the player was doing.
     */
    private MediaPlayer player;
    /**
     * Set only inside the voice-download callback, to the formatted duration or a fallback text.
     * It is passed as the chatmsg title for every message type, so text and image rows get
     * whatever value it holds at that moment.
     */
    private String SoundTime="";
    private String fromid="";
    private String type="";
    /**
     * "1" means this message counts as unread. It is switched to "0" when the message is delivered
     * straight to the open chat screen, and insertUserRow adds it onto the stored unread count in
     * column f3.
     */
    private String isnew="1";
    private String fromname="";
    private String role="";
    private String fromwxno="";
    private String fromheadurl="";
    private String picurl="";
    private String msginfo="";
    private String company="";
    private String departmentname="";
    private String OBJID="";
    private int msgnum=0;
	private String fromuserid="";//userid
	private String pptid="";//项目id
	private String housename="";
	private String phone="";
	private String msgtype;
	/**
	 * Context saved in onReceive for custom messages. The dialog handler and the dialog button
	 * listener both read preferences through it, so it must be set before either runs.
	 */
	private Context cnt;
	private NotificationManager notificationManager;
	 /**
	  * Context saved by the two message processors. The dialog builder, the broadcasts, the
	  * preference reads and the asynchronous download callback all use it.
	  */
	 private Context ctxt;
	private AudioManager mAudioManager;
	    /**
	     * Values of Message.what understood by myhandler. Any other value falls through to the
	     * default case and does nothing.
	     */
	    private final int TASK_ERROR = 1;
	    private final int TASK_SUCC = 2;


	    /**
	     * Shows a single system-level dialog built from ctxt. TASK_ERROR shows msg.obj as its
	     * text. TASK_SUCC shows a two-button prompt, but only while the "SP" preference
	     * STRING_ISSHOW is "NO", so the prompt appears once until a button press or the back key
	     * resets the flag.
	     */
	    private Handler myhandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            // The dialog is created on first use and then reused, so each case overwrites the
	            // title, message and buttons before showing it again.
	            if (isExit == null) {
	                isExit = new AlertDialog.Builder(ctxt)
	                        .create();
	            }
	            switch (msg.what) {
	                case TASK_ERROR:
	                    isExit.setTitle("系统提示");
	                    isExit.setMessage((String) msg.obj);
	                    isExit.setButton("确定", listener);
	                    // The system-alert window type lets the dialog appear without an Activity
	                    // window, which a receiver does not have. It requires the system alert
	                    // window permission.
	                    isExit.getWindow().setType(
	                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	                    isExit.show();
	                    break;
	                case TASK_SUCC:
	                    
	                    SharedPreferences sp = cnt.getSharedPreferences("SP",
	                            Context.MODE_PRIVATE);
	                    // A missing key reads as "NO", so the very first TASK_SUCC message shows
	                    // the prompt.
	                    String isshow = sp.getString("STRING_ISSHOW", "NO");

	                    if (isshow.equals("NO")) {
	                        // The flag is committed as "YES" before the dialog is shown, so
	                        // further TASK_SUCC messages are ignored while the prompt is on
	                        // screen.
	                        SharedPreferences.Editor editor = sp.edit();
	                        editor.putString("STRING_ISSHOW", "YES");
	                        editor.commit();
	                        isExit.setTitle("提示信息");

	                        isExit.setMessage("有客户在合记买楼超级微信上找您！");
	                        isExit.setButton("知道了", listener);
	                        isExit.setButton2("打开微信", listener);
	                        isExit.getWindow().setType(
	                                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	                        isExit.show();
	                        // A back press with no repeat resets the flag to "NO". Returning true
	                        // for every key consumes it, so the back key does not dismiss the
	                        // dialog by itself.
	                        isExit.setOnKeyListener(new DialogInterface.OnKeyListener() {
	                            public boolean onKey(DialogInterface dialog,
	                                                 int keyCode, KeyEvent event) {
	                                if (keyCode == KeyEvent.KEYCODE_BACK
	                                        && event.getRepeatCount() == 0) {

	                                    SharedPreferences sp = cnt
	                                            .getSharedPreferences("SP",
	                                                    Context.MODE_PRIVATE);
	                                    SharedPreferences.Editor editor = sp.edit();
	                                    editor.putString("STRING_ISSHOW", "NO");
	                                    editor.commit();
	                                }

	                                return true;
	                            }

	                        });
	                    }

	                    break;

	                default:
	                    break;
	            }
	        };
	    };
	 private AlertDialog isExit;
	 /**
	  * Every button first resets STRING_ISSHOW to "NO" so the prompt can appear again. Only
	  * BUTTON_NEGATIVE, which is the button added with setButton2, does anything more.
	  */
	 DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            SharedPreferences sp = cnt.getSharedPreferences("SP",
	                    Context.MODE_PRIVATE);
	            SharedPreferences.Editor editor = sp.edit();
	            editor.putString("STRING_ISSHOW", "NO");
	            editor.commit();

	            switch (which) {
	                case DialogInterface.BUTTON_NEGATIVE:
	                    // Resets the shared player and cancels the notification posted under
	                    // notification_id. It then launches another installed app's launcher
	                    // activity by explicit component. If that app is absent, the exception is
	                    // caught and printed.
	                    player.reset();
	                    NotificationManager notificationManager = (NotificationManager) cnt
	                            .getSystemService(Context.NOTIFICATION_SERVICE);
	                    notificationManager.cancel(notification_id);

	                    try {
	                        Intent intent = new Intent();
	                        ComponentName cn = new ComponentName(
	                                "com.tencent.mm",
	                                "com.tencent.mm.ui.LauncherUI");
	                        intent.setAction(Intent.ACTION_MAIN);
	                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
	                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        intent.setComponent(cn);
	                        cnt.startActivity(intent);

	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }

	                    break;
	            }
	        }
	    };
	private PowerManager pm;
	private PowerManager.WakeLock wakeLock;
	/**
	 * The single id used by all three showNotification overloads. Posting under the same id
	 * replaces the previous notification instead of stacking a new one.
	 */
	private int notification_id=3000;
	private int notification_id1=3001;
    /**
     * The player is created once per receiver instance, so every handler method in that instance
     * shares it.
     */
    public MyReceiver(){
        super();
        player=new MediaPlayer();
        
       
    }
	/**
	 * Dispatches on the intent action. The JPush branches read their data from the extras bundle;
	 * the last branch handles an app-defined action and reads extras directly from the intent.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent
				.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			// The registration id is forwarded unchanged. processMyActionMessage decides whether
			// it differs from the stored one and needs reporting.
			processMyActionMessage(context,regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED
				.equals(intent.getAction())) {
			//自定义消息不会展示在通知栏，完全要开发者写代码去处理
			
			 System.out.println("file... " +
					 bundle.getString(JPushInterface.EXTRA_MESSAGE));
			 LogUtils.i("JPush",  bundle.getString(JPushInterface.EXTRA_MESSAGE));
			 // cnt must be assigned before any processing so that the dialog handler and listener
			 // have a context.
			 cnt=context;
			 String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
	               boolean  allowGo=false;
	               if(msg.contains("\"ISDEV\":1") && IP.BASE_URL.indexOf("test.")>0) {//dev
	                   allowGo=true;
	               }
	               if(msg.contains("\"ISDEV\":0") && IP.BASE_URL.indexOf("test.")<0) {//pro
	                   allowGo=true;
	               }
	               if(allowGo){
	            	   // allowGo already requires the ISDEV marker, so msg is longer than two
	            	   // characters here. A "TZ" prefix routes the rest to notice handling; any
	            	   // other two-character prefix is stripped and the rest is treated as a chat
	            	   // message. For example, "TZ{...}" passes "{...}" to processCustomMessage.
	            	   if(msg.substring(0, 2).equals("TZ")){
	            		   processCustomMessage(context, msg.substring(2));   
	            	   }else{
	            		  
	            		   if(msg.length()>2){
	       	            	processChatActionMessage(context, msg.substring(2));   
	       	            }
	            	   }
	                  
	               }

			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String title = bundle
					.getString(JPushInterface.EXTRA_TITLE);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// 不处理
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			// 不处理

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())){
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		}else if(intent.getAction().equals("com.brarinor.fwapp.third_party_login")){//第三方登录成功后执行

            // The app-defined login broadcast carries the text shown in the toast and the phone
            // number to store.
            String msg=intent.getStringExtra("msg");
            String phone=intent.getStringExtra("phone");
            Toast.makeText(context,msg,Toast.LENGTH_LONG).show();


            // The database name comes from a string resource, so every method here opens the same
            // local database.
            SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                    Context.MODE_PRIVATE, null);
            db.beginTransaction(); // 手动设置开始事务
            try {
                // The statement has no WHERE clause, so it writes the phone to every row of
                // userinfo.
                String sql1="update userinfo set phone=?";
                db.execSQL(sql1, new Object[]{phone});
                db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            } finally {
                db.endTransaction(); // 处理完成
            }

            // Reads the most recently modified userinfo row and caches its phone in preferences.
            // If the table is empty, moveToNext returns false and nothing is saved.
            String allUser = "SELECT  * FROM userinfo  order by modidate desc";
            Cursor getMaxData = db.rawQuery(allUser, null);
            if (getMaxData.moveToNext()) {
                SharedPreferencesUtil.saveString(context, "phone",getMaxData.getString(getMaxData.getColumnIndex("phone")));
            }
            getMaxData.close();
            db.close();
        }
	}

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Each key is read with a typed getter because the notification id is stored as an int and
        // the connection flag as a boolean. All other keys are read as strings.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Parses one chat payload and then, depending on MSGTYPE, plays a sound, posts a notification,
     * notifies open screens and stores rows. MSGTYPE 1 is text, 2 is a voice URL and 3 is
     * image-type content; 9 logs the user out and kills the process. Any other MSGTYPE gets only
     * the sound.
     */
    private void processChatActionMessage(Context context, String msg) {
        ctxt=context;
        // Each message starts as unread. Only a direct delivery to the open chat screen clears it.
        isnew="1";
        try {
            // If the text is not a JSON object, or any required key is missing, an exception is
            // thrown. The catch block then blanks the fields, which sends the method down the
            // empty-fields branch.
            JSONObject jsonObj = (JSONObject) new JSONTokener(msg).nextValue();
            type = jsonObj.getString("APPTYPE");
            company = jsonObj.getString("COMPANY");
            departmentname = jsonObj.getString("DEPARTMENTNAME");
            fromid= jsonObj.getString("CUSTOMERUID");

            System.out.println("file..fromid:"+fromid);
            fromwxno= jsonObj.getString("CUSTOMEROPENID");
            System.out.println("file..fromwxno:"+fromwxno);
            fromname= jsonObj.getString("CUSTOMERNAME");
            System.out.println("file..fromname:"+fromname);
            fromheadurl= jsonObj.getString("CUSTOMERHEADURL");
            System.out.println("file..fromheadurl:"+fromheadurl);
            housename= jsonObj.getString("HOUSENAME");
            System.out.println("file..housename:"+housename);
            phone=jsonObj.getString("PHONE");
            System.out.println("file..phone:"+phone);
            // role is given the sender's phone value, and that value is later sent as STATUS in
            // the broadcasts and stored in chatperson.role.
            role =phone;
            msgtype= jsonObj.getString("MSGTYPE");
            msginfo = jsonObj.getString("MESSAGE");
            // When USERSID appears in the text, its value replaces fromwxno. fromuserid is
            // overwritten with fromid on the next lines either way, so the USERSID value survives
            // only in fromwxno.
            if (msg.indexOf("USERSID") > 0) {
                fromuserid = jsonObj.getString("USERSID");
                fromwxno=  fromuserid;
            } else {
                fromuserid = "";
            }
            fromuserid = fromid;
            pptid = "";
        } catch (Exception e) {
            type = "";
            fromid = "";
            fromwxno = "";
            fromname = "";
            fromheadurl = "";
            role = "";
            msgtype = "";
            msginfo = "";
            fromuserid = "";
            pptid = "";
            e.printStackTrace();

        }
        // With any required field blank, nothing is stored or broadcast. A sound plays only when
        // the stored UID preference equals one of three fixed values.
        if (fromid.equals("") || fromname.equals("") || msginfo.equals("")
                || msgtype.equals("")) {
            if(SharedPreferencesUtil.getString(ctxt,"UID").equals("0407176be0e")
                    ||SharedPreferencesUtil.getString(ctxt,"UID").equals("07047c0cf43")
                    ||SharedPreferencesUtil.getString(ctxt,"UID").equals("06046d80d54")){
                PlaySound(context);
            }
        } else {
            // The sound is suppressed only when the chat screen is open, in the foreground and
            // already showing this sender. In every other case PlaySound runs.
            if(ChatActivity.isOpen){
                if(ChatActivity.isForeground){
                    if (!fromid.equals("")&&fromid.length()>0) {
                        if (!ChatActivity.CUSTOMERUSERID.equals(fromid)) {
                            PlaySound(context);
                        }
                    }else{
                        if (!ChatActivity.CUSTOMERUID.equals(fromid)) {
                            PlaySound(context);
                        }
                    }
                }else {
                    PlaySound(context);
                }
            }else {
                PlaySound(context);
            }
            LogUtils.i("图片：："+fromheadurl);
            // MSGTYPE 9 resets the cached login data to a guest state with an unregistered status.
            // It then posts a notification, sends the user to the home screen and ends the
            // process.
            if (msgtype.equals("9")) {
                SharedPreferencesUtil.saveString(ctxt, "NAME", "游客");
                SharedPreferencesUtil.saveString(ctxt, "USERCODE", "");
                SharedPreferencesUtil.saveString(ctxt, "USERPASSWORD", "");
                SharedPreferencesUtil.saveString(ctxt, "STATUS","");
                SharedPreferencesUtil.saveString(ctxt, "ICO", "");
                SharedPreferencesUtil.saveString(ctxt, "SEX","");
                SharedPreferencesUtil.saveString(ctxt, "PLACE","");
                SharedPreferencesUtil.saveString(ctxt, "PHONE","");
                SharedPreferencesUtil.saveString(ctxt, "ENCRYPT","");
                SharedPreferencesUtil.saveString(ctxt, "USERID","");
                SharedPreferencesUtil.saveString(ctxt, "USER_STATUSTYPE","未注册");
                showNotification(context,
                        R.drawable.logo1, "合记买楼", "【合记买楼】",
                        msginfo);
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctxt.startActivity(intent);
                //----调用友盟的杀死app方法
                MobclickAgent.onKillProcess(ctxt);
                // The process ends here, so none of the later steps, including the hasMessage
                // broadcast below, run for type 9.
                android.os.Process.killProcess(android.os.Process.myPid());
            } else if (msgtype.equals("3")) {

                // A system notification is posted only while MainActivity.StartStatus is false.
                // Otherwise the in-app broadcasts below are the only signal.
                if(!MainActivity.StartStatus){
                    showNotification(context,
                            R.drawable.logo1, "合记买楼", "【合记买楼】",
                            "接收到一条新信息");
                }
                // Format "1" gives the readable time used in broadcasts and rows. Format "2",
                // taken just before storing, gives the compact digit string used as a row id.
                String time = getDate("1");
                // The conversation list gets a summary when it is open. For this type, DETAIL
                // carries a fixed label rather than msginfo.
                if(WeiChatFragment.isOpen) {
                    Intent broadcastIntent = new Intent(
                            "com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                    broadcastIntent.putExtra("APPTYPE", type);
                    broadcastIntent.putExtra("NAME", fromname);
                    broadcastIntent.putExtra("STATUS", role);
                    broadcastIntent.putExtra("MSGTYPE", msgtype);
                    broadcastIntent.putExtra("DETAIL", "图片");
                    broadcastIntent.putExtra("ICO", fromheadurl);
                    broadcastIntent.putExtra("COUNT", "0");
                    broadcastIntent.putExtra("TIME", time);
                    broadcastIntent.putExtra("WXNO", fromwxno);
                    broadcastIntent.putExtra("UID", fromid);
                    broadcastIntent.putExtra("USERID", fromuserid);
                    broadcastIntent.putExtra("USER_WEISTOREPPTID",housename);
                    ctxt.sendBroadcast(broadcastIntent);
                }
                // The open chat screen gets the full message only when it is showing this sender.
                // It is matched on fromuserid against CUSTOMERUSERID, falling back to fromid
                // against CUSTOMERUID. A match sets isnew to "0", so the stored unread count is
                // not raised.
                if(ChatActivity.isOpen){
                    if (!fromuserid.equals("")&&fromuserid.length()>0) {
                        if (ChatActivity.CUSTOMERUSERID.equals(fromuserid)) {
                            Intent broadcastIntent = new Intent(
                                    "com.brarinor.fw.CHAT_MESSAGE_RECEIVED_ACTION");
                            broadcastIntent.putExtra("MESSAGE", msginfo);
                            broadcastIntent.putExtra("DATETIME", time);
                            broadcastIntent.putExtra("MSGTYPE", msgtype);
                            broadcastIntent.putExtra("STATUS", role);
                            broadcastIntent.putExtra("MSGTITLE", "");
                            broadcastIntent.putExtra("CUSTID", fromwxno);
                            broadcastIntent.putExtra("CUSTUID", fromid);
                            broadcastIntent.putExtra("APPTYPE", type);
                            broadcastIntent.putExtra("USERID",fromuserid);
                            broadcastIntent.putExtra("USER_WEISTOREPPTID",housename);
                            broadcastIntent.putExtra("NAME", fromname);
                            ctxt.sendBroadcast(broadcastIntent);
                            isnew="0";
                        }
                    }else{
                        if (ChatActivity.CUSTOMERUID.equals(fromid)) {
                            Intent broadcastIntent = new Intent(
                                    "com.brarinor.fw.CHAT_MESSAGE_RECEIVED_ACTION");
                            broadcastIntent.putExtra("MESSAGE", msginfo);
                            broadcastIntent.putExtra("DATETIME", time);
                            broadcastIntent.putExtra("MSGTYPE", msgtype);
                            broadcastIntent.putExtra("STATUS", role);
                            broadcastIntent.putExtra("MSGTITLE", "");
                            broadcastIntent.putExtra("CUSTID", fromwxno);
                            broadcastIntent.putExtra("CUSTUID", fromid);
                            broadcastIntent.putExtra("APPTYPE", type);
                            broadcastIntent.putExtra("USERID",fromuserid);
                            broadcastIntent.putExtra("USER_WEISTOREPPTID",housename);
                            ctxt.sendBroadcast(broadcastIntent);
                            isnew="0";
                        }
                    }
                }


                // The same digit string becomes the _id of the chatmsg row, and of the chatperson
                // row if one is inserted.
                String modidate = getDate("2");

                // phone and housename fill the frompptid and frompptname parameters, so they end
                // up in columns f1 and f2 of chatperson.
                insertUserRow(context,modidate, type, fromname, role, fromwxno,
                        fromid, fromheadurl, msginfo, time,fromuserid,phone,housename,isnew);
                // itype "1" marks the row as incoming. The receiving side's id, wx number and name
                // are read from the cached USERID, WXNO and NAME preferences.
                insertMsgRow(context,modidate, "1", fromid, fromwxno, fromname,
                        SharedPreferencesUtil.getString(ctxt, "USERID"), SharedPreferencesUtil.getString(ctxt, "WXNO"),
                        SharedPreferencesUtil.getString(ctxt, "NAME"), msginfo, time,
                        SoundTime, msgtype);
            }else if(msgtype.equals("2")){
                //录音
                if(!MainActivity.StartStatus){
                    // Voice messages notify the same way as images. The message is stored only
                    // after the download below finishes.
                    showNotification(context,
                            R.drawable.logo1, "合记买楼", "【合记买楼】",
                            "接收到一条新信息");
                }
                // 借助XUtils下载语音文件
                HttpUtils httpUtils = new HttpUtils();
                // msginfo holds the file URL here. The callback runs after onReceive has returned
                // and reads the instance fields as they are at that moment.
                httpUtils.download(msginfo,
                        FileName, new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> arg0) {

                                String time = getDate("1");
                                try {
                                    // The downloaded file is prepared only to read its duration in
                                    // milliseconds, which ChatActivity.getTime formats. If the
                                    // file cannot be opened or prepared, the fallback text is
                                    // stored instead.
                                    player.reset();
                                    player.setDataSource(FileName);
                                    player.prepare();
                                    SoundTime = ChatActivity.getTime(player
                                            .getDuration());
                                } catch (IOException e) {
                                    SoundTime = "暂不能播放";
                                    e.printStackTrace();
                                }
                                if(WeiChatFragment.isOpen) {
                                    Intent broadcastIntent = new Intent(
                                            "com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                                    broadcastIntent.putExtra("APPTYPE", type);
                                    broadcastIntent.putExtra("NAME", fromname);
                                    broadcastIntent.putExtra("STATUS", role);
                                    broadcastIntent.putExtra("MSGTYPE", msgtype);
                                    // The conversation list shows a fixed label for voice messages
                                    // instead of the URL.
                                    broadcastIntent.putExtra("DETAIL", "声音");
                                    broadcastIntent.putExtra("ICO", fromheadurl);
                                    broadcastIntent.putExtra("COUNT", "0");
                                    broadcastIntent.putExtra("TIME", time);
                                    broadcastIntent.putExtra("WXNO", fromwxno);
                                    broadcastIntent.putExtra("UID", fromid);
                                    broadcastIntent.putExtra("USERID", fromuserid);
                                    broadcastIntent.putExtra("USER_WEISTOREPPTID",housename);
                                    ctxt.sendBroadcast(broadcastIntent);
                                }
                                if(ChatActivity.isOpen){
                                    if (!fromuserid.equals("")&&fromuserid.length()>0) {
                                        if(ChatActivity.CUSTOMERUSERID.equals(fromuserid)){
                                            Intent broadcastIntent = new Intent(
                                                    "com.brarinor.fw.CHAT_MESSAGE_RECEIVED_ACTION");
                                            broadcastIntent.putExtra("MESSAGE", msginfo);
                                            broadcastIntent.putExtra("DATETIME", time);
                                            broadcastIntent.putExtra("MSGTYPE", msgtype);
                                            // For voice messages, MSGTITLE carries the duration
                                            // text instead of being empty.
                                            broadcastIntent.putExtra("MSGTITLE", SoundTime);
                                            broadcastIntent.putExtra("CUSTID", fromwxno);
                                            broadcastIntent.putExtra("CUSTUID", fromid);
                                            broadcastIntent.putExtra("APPTYPE", type);
                                            broadcastIntent.putExtra("USERID",fromuserid);
                                            broadcastIntent.putExtra("USER_WEISTOREPPTID",housename);
                                            ctxt.sendBroadcast(broadcastIntent);
                                            isnew="0";
                                        }
                                    }else{
                                        if (ChatActivity.CUSTOMERUID.equals(fromid)) {
                                            Intent broadcastIntent = new Intent(
                                                    "com.brarinor.fw.CHAT_MESSAGE_RECEIVED_ACTION");
                                            broadcastIntent.putExtra("MESSAGE", msginfo);
                                            broadcastIntent.putExtra("DATETIME", time);
                                            broadcastIntent.putExtra("MSGTYPE", msgtype);
                                            broadcastIntent.putExtra("MSGTITLE", SoundTime);
                                            broadcastIntent.putExtra("CUSTID", fromwxno);
                                            broadcastIntent.putExtra("CUSTUID", fromid);
                                            broadcastIntent.putExtra("APPTYPE", type);
                                            broadcastIntent.putExtra("USERID",fromuserid);
                                            broadcastIntent.putExtra("USER_WEISTOREPPTID",housename);
                                            ctxt.sendBroadcast(broadcastIntent);
                                            isnew="0";
                                        }
                                    }
                                }



                                String modidate = getDate("2");

                                insertUserRow(ctxt,modidate, type, fromname,
                                        role, fromwxno, fromid, fromheadurl,
                                        msginfo, time,fromuserid,phone,housename,isnew);

                                // Unlike the text and image paths, the receiving-side id for voice
                                // rows comes from the UID preference rather than USERID.
                                insertMsgRow(ctxt,modidate, "1", fromid,
                                        fromwxno, fromname,
                                        SharedPreferencesUtil.getString(ctxt, "UID"), SharedPreferencesUtil.getString(ctxt, "WXNO"),
                                        SharedPreferencesUtil.getString(ctxt, "NAME"),
                                        msginfo, time, SoundTime, msgtype);
                            }

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                // A failed download takes the same path as a successful one.
                                // onSuccess never reads its argument, so passing null is fine.
                                // Screens are still notified and rows stored, and the duration is
                                // read from whatever file is at FileName or replaced by the
                                // fallback text.
                                onSuccess(null);
                            }
                        });

            }else if(msgtype.equals("1")){
                // Text messages follow the same notify, broadcast and store sequence as images,
                // but DETAIL carries the message text itself.
                if(!MainActivity.StartStatus){
                    showNotification(context,
                            R.drawable.logo1, "合记买楼", "【合记买楼】",
                            "接收到一条新信息");
                }
                String time = getDate("1");
                if(WeiChatFragment.isOpen) {
                    Intent broadcastIntent = new Intent(
                            "com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                    broadcastIntent.putExtra("APPTYPE", type);
                    broadcastIntent.putExtra("NAME", fromname);
                    broadcastIntent.putExtra("STATUS", role);
                    broadcastIntent.putExtra("MSGTYPE", msgtype);
                    broadcastIntent.putExtra("DETAIL", msginfo);
                    broadcastIntent.putExtra("ICO", fromheadurl);
                    broadcastIntent.putExtra("COUNT", "0");
                    broadcastIntent.putExtra("TIME", time);
                    broadcastIntent.putExtra("WXNO", fromwxno);
                    broadcastIntent.putExtra("UID", fromid);
                    broadcastIntent.putExtra("USERID", fromuserid);
                    broadcastIntent.putExtra("USER_WEISTOREPPTID",housename);

                    ctxt.sendBroadcast(broadcastIntent);
                }
                if(ChatActivity.isOpen){
                    System.out.println("file..:"+fromid+"  "+ChatActivity.CUSTOMERUID);
                    // fromuserid was set equal to fromid during parsing, so comparing fromid with
                    // CUSTOMERUSERID gives the same result as the image and voice paths.
                    if(ChatActivity.CUSTOMERUSERID.equals(fromid)){
                        if (!fromid.equals("")) {
                            Intent broadcastIntent = new Intent(
                                    "com.brarinor.fw.CHAT_MESSAGE_RECEIVED_ACTION");
                            broadcastIntent.putExtra("MESSAGE", msginfo);
                            broadcastIntent.putExtra("DATETIME", time);
                            broadcastIntent.putExtra("MSGTYPE", msgtype);
                            broadcastIntent.putExtra("MSGTITLE", "");
                            broadcastIntent.putExtra("CUSTID", fromwxno);
                            broadcastIntent.putExtra("CUSTUID", fromid);
                            broadcastIntent.putExtra("APPTYPE", type);
                            broadcastIntent.putExtra("USERID", fromuserid);
                            broadcastIntent.putExtra("USER_WEISTOREPPTID", housename);
                            ctxt.sendBroadcast(broadcastIntent);
                            isnew="0";
                        }
                    }
                }


                String modidate = getDate("2");

                insertUserRow(context,modidate, type, fromname, role, fromwxno,
                        fromid, fromheadurl, msginfo, time,fromuserid,phone,housename,isnew);
                insertMsgRow(context,modidate, "1", fromid, fromwxno, fromname,
                        SharedPreferencesUtil.getString(ctxt, "USERID"), SharedPreferencesUtil.getString(ctxt, "WXNO"),
                        SharedPreferencesUtil.getString(ctxt, "NAME"), msginfo, time,
                        SoundTime, msgtype);
            }
            // Tells the screens listening for the login broadcast that a new chat message has
            // arrived. Type 9 never gets here because its process has already ended, and unknown
            // types are skipped.
            if (msgtype.equals("1") || msgtype.equals("2") || msgtype.equals("3")) {
                Intent broadcastIntent = new Intent(
                        "com.brarinor.fwapp.Login");
                broadcastIntent.putExtra("action", "android.intent.action.hasMessage");

                ctxt.sendBroadcast(broadcastIntent);
            }
        }
    }
    /**
     * Creates or updates one chatperson row keyed by sender (userid) and current user (myuserid).
     * Column f3 keeps a running unread count: a stored "2" plus an isnew of "1" becomes "3", while
     * an isnew of "0" leaves it at "2". f3 must hold an integer string, or Integer.valueOf throws.
     */
    public static   void insertUserRow(Context context,String modidate,String type,String fromname,String role,String fromwxno,final String fromid,String fromheadurl,String msginfo,String time,String fromuserid,String frompptid,String frompptname,String isnew){
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);
        // myuserid scopes the contact list to the logged-in user, so several accounts on one
        // device each get their own rows.
        String myUserId = String.valueOf(SharedPreferencesUtil.getString(context, "USERID"));
        // 查询数据库中是否与收到消息的uid相同
        String allUser = "SELECT  * FROM chatperson  where  userid=? and myuserid=?";
        System.out.println("file.."+allUser);
        Cursor getMaxData = db.rawQuery(allUser, new String[]{String.valueOf(fromid), myUserId});

        if (getMaxData.getCount() > 0) {
            //修改此人信息；
            String UPSQL="";
            // An existing row with an empty fromid is left untouched.
            if(fromid!=null&&!fromid.equals("")){
                getMaxData.moveToFirst();
                if(getMaxData.getString(getMaxData.getColumnIndex("f3"))!=null&&!getMaxData.getString(getMaxData.getColumnIndex("f3")).isEmpty()){
                    isnew= String.valueOf(Integer.valueOf(getMaxData.getString(getMaxData.getColumnIndex("f3")))+Integer.valueOf(isnew));
                }
                // f2 is overwritten only when a non-empty frompptid was passed, so an earlier f2
                // value survives messages that lack one.
                if(frompptid!=null&&!frompptid.equals("")){
                    UPSQL=",f2=?";
                }


                String sql = "UPDATE chatperson set type=?,name=?,role=?,wxno=?,picurl=?,info=?,modidate=?,f1=?,f3=?"+UPSQL+" where  userid=? and myuserid=?";
                // The argument order must follow the placeholders exactly. Without the f2 clause
                // the list has 11 values; with it, frompptname is inserted between isnew and the
                // WHERE keys, giving 12. Note that modidate is stored from time, not from the
                // modidate parameter.
                Object[] args = UPSQL.equals("")
                        ? new Object[]{type, fromname, role, fromwxno, fromheadurl, msginfo, time, frompptid, isnew, fromid, myUserId}
                        : new Object[]{type, fromname, role, fromwxno, fromheadurl, msginfo, time, frompptid, isnew, frompptname, fromid, myUserId};
                System.out.println("file.."+sql);
                db.beginTransaction(); // 手动设置开始事务
                try {
                    db.execSQL(sql, args);
                    db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
                } finally {
                    db.endTransaction(); // 处理完成
                }


            }
        } else {
            // An INSERT ... SELECT with only placeholders adds exactly one row. uid and userid
            // both receive fromid, and _id receives the compact timestamp.
            String sql = "INSERT INTO chatperson(_id,type,name,role,wxno,uid,picurl,info,modidate,userid,myuserid,f1,f2,f3) Select ?,?,?,?,?,?,?,?,?,?,?,?,?,?";
            Object[] args = {modidate, type, fromname, role, fromwxno, fromid, fromheadurl, msginfo, time,
                    fromid, myUserId, frompptid, frompptname, isnew};
            System.out.println("file.."+sql);
            db.beginTransaction(); // 手动设置开始事务
            try {
                db.execSQL(sql, args);

                db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
            } finally {
                db.endTransaction(); // 处理完成
            }

        }

        getMaxData.close();
        db.close();
    }
    /**
     * Appends one chatmsg row per call, using the compact timestamp as _id. Two messages handled
     * within the same millisecond would produce the same _id.
     */
    private void insertMsgRow(Context context,String modidate,String itype,String fromid,String fromwrxno,String fromname,String uid,String wxno,String myname,String msginfo,String moditime,String mintile,String msgtype){
        SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname),
                Context.MODE_PRIVATE, null);
        String sql = "INSERT INTO chatmsg(_id  , itype, fromid, fromwxno , fromname , toid , towxno , toname ,info ,indate ,title ,infotype) Select ?,?,?,?,?,?,?,?,?,?,?,?";
        Object[] args = {modidate, itype, fromid, fromwrxno, fromname, uid, wxno, myname,
                msginfo, moditime, mintile, msgtype};

        db.beginTransaction(); // 手动设置开始事务
        try {
            db.execSQL(sql, args);

            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction(); // 处理完成
        }

        db.close();
    }

    /**
     * Builds the current local time with zero-padded fields. Type "1" gives year-month-day, then
     * hours:minutes:seconds:milliseconds, with a colon before the milliseconds. Any other value
     * gives the same fields run together as 17 digits (4+2+2+2+2+2+3).
     */
    private String getDate(String lengType) {
        Calendar c = Calendar.getInstance();

        String year = String.valueOf(c.get(Calendar.YEAR));
        // Calendar months start at 0, so January is read as 0 and becomes "01" after the +1 and
        // the padding below.
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String mins = String.valueOf(c.get(Calendar.MINUTE));
        String send = String.valueOf(c.get(Calendar.SECOND));
        String msend = String.valueOf(c.get(Calendar.MILLISECOND));
        StringBuffer sbBuffer = new StringBuffer();
        if (month.length() == 1)
            month = "0" + month;
        if (day.length() == 1)
            day = "0" + day;
        if (hour.length() == 1)
            hour = "0" + hour;
        if (mins.length() == 1)
            mins = "0" + mins;
        if (mins.length() == 1)
            mins = "0" + mins;
        if (send.length() == 1)
            send = "0" + send;
        // Milliseconds are padded to three digits. For example, 7 becomes "007"; the result then
        // has length 3, so the next check does not fire. 45 becomes "045".
        if (msend.length() == 1)
            msend = "00" + msend;
        if (msend.length() == 2)
            msend = "0" + msend;
        if (lengType.equals("1")) {
            sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
                    + mins + ":" + send + ":" + msend);
        } else {
            sbBuffer.append(year + month + day + hour + mins + send + msend);
        }
        return sbBuffer.toString();
    }
	/**
	 * Reports a new push registration id to the server. This happens only when a stored pushToken
	 * exists and differs from regId, and the user is logged in, meaning userEncrype is non-empty.
	 * Note the spelling of that preference key, which matches the rest of this class.
	 */
	private void processMyActionMessage(Context context, String regId) {
		String oldRegId = SharedPreferencesUtil.getString(context,"pushToken");
		if (oldRegId != null && !oldRegId.equals(regId)) {//与本地保存的不同时才上报
			HttpUtils httpUtils = new HttpUtils();
			String urlSuffix="&userEncrypt=" + SharedPreferencesUtil.getString(context,"userEncrype") + "&userPushToken=" + regId + "&userMachineNo=" + AppUtils.getMachineID(context);
			// The URL is the verification endpoint, the MD5 of a fixed word, and then the encrypt
			// token, the new push id and the device id as query parameters.
			String pushURL = IP.verifyMachineNo+ MD5Utils.md5("fwapp")+urlSuffix;
			if(!SharedPreferencesUtil.getString(context,"userEncrype").equals("")) {
                httpUtils.send(HttpRequest.HttpMethod.GET, pushURL,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                                String maintainJson = objectResponseInfo.result;
                                try {
                                    JSONObject myJsonObject = (JSONObject) new JSONTokener(maintainJson).nextValue();
                                    int result = myJsonObject.getInt("result");
                                    switch (result) {
                                        // Result code 10000 is the only one acted on. The response
                                        // is mapped onto UserInfo, and the push token the server
                                        // returns is stored, so the next registration broadcast is
                                        // compared against it. Failures are ignored and the report
                                        // is retried on the next registration broadcast.
                                        case 10000:
                                            Gson gson = new Gson();
                                            UserInfo userAll = gson.fromJson(maintainJson, UserInfo.class);
                                            SharedPreferencesUtil.saveString(UIUtils.getContext(), "pushToken", userAll.getPushToken());
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            @Override
                            public void onFailure(HttpException e, String s) {

                            }

                        });
            }
		}
	}

	/**
	 * Parses a notice payload and either broadcasts it into the running app or posts a system
	 * notification, then may trigger an account check. TOTYPE, TOURL and MSGNUM are optional, each
	 * checked with a substring test first. TYPE, MSGTYPE, OBJID, MESSAGE and DESCRIPTION are
	 * required; if one is missing, the method logs the error and returns before any sound plays.
	 */
	private void processCustomMessage(Context context, String msg) {
		ctxt=context;
		String toType = "";
		String goUrl="";
		String message;
		String description;
		int notReadMessage = 0;
		try {
			JSONObject jsonObj = (JSONObject) new JSONTokener(msg).nextValue();
			if(msg.indexOf("TOTYPE")>0){
				toType = jsonObj.getString("TOTYPE");	
			}
			if(msg.indexOf("TOURL")>0){
				goUrl = jsonObj.getString("TOURL");	
			}
			type = jsonObj.getString("TYPE");

			msgtype = jsonObj.getString("MSGTYPE");

			OBJID = jsonObj.getString("OBJID");

			message = jsonObj.getString("MESSAGE");

			description = jsonObj.getString("DESCRIPTION");

			if(msg.indexOf("MSGNUM")>0){
				notReadMessage = jsonObj.getInt("MSGNUM");
			}
			LogUtils.i("JPush","MyReceiver_notReadMessage::"+notReadMessage);
			 	// The unread count from the server is cached, or 0 when MSGNUM is absent. It is
			 	// also read again below to decide on the account check.
			 	SharedPreferencesUtil.saveInt(context, "notReadMessage", notReadMessage);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("JPush",e.getMessage());
			return;
		}
			// The sound plays for every notice that parsed, before any routing. Notices of an
			// unrecognised toType reach PlaySound a second time in the final else branch.
			PlaySound(context);
			// The same broadcast intent is prepared for every notice type. It is sent only when
			// MainActivity reports focus; otherwise a system notification is posted instead.
			if (msgtype != null && msgtype.equals("notification")) {
				Intent i = new Intent();
				i.setAction("com.brarinor.fwapp.shownotice");
				i.putExtra("title",message);
				i.putExtra("content",description);
				i.putExtra("toType",toType);
				i.putExtra("OBJID",OBJID);
				i.putExtra("goUrl",goUrl);

				// toType is matched by substring in a fixed order, so a value containing several
				// markers takes the first branch that matches, with PROJECT_DETAIL checked first.
				if(toType.contains("PROJECT_DETAIL")){
					if(MainActivity.isFouces){
						context.sendBroadcast(i);
					}else{
						showNotification(msgtype,context, R.drawable.logo1,
								"合记买楼",  message, description, toType, OBJID);
					}
				}else if(toType.contains("H5_LINK")){

					if(MainActivity.isFouces){
						context.sendBroadcast(i);
					}else{
						// Link notices open WebViewActivity with goUrl when the user is logged in.
						// The overload called here falls back to MainActivity otherwise.
						showNotification(context, R.drawable.logo1,
								"合记买楼", message, description,  WebViewActivity.class,goUrl);

					}
				}else if(toType.contains("H5_LINK")){

					if(MainActivity.isFouces){
						context.sendBroadcast(i);
					}else{
						showNotification(context, R.drawable.logo1,
								"合记买楼", message, description,  WebViewActivity.class,goUrl + "&toType=" + toType);
					}
				}else if(toType.contains("WU")){	//消息中心
					if(MainActivity.isFouces){
						context.sendBroadcast(i);
					}else{
						// Message-centre notices open MessageCenterActivity with OBJID as msgId,
						// or LoginActivity when nobody is logged in.
						showNotification(msgtype,context, R.drawable.logo1,
								"合记买楼", message, description, toType,OBJID);
					}
				}else{
					PlaySound(context);
					showNotification(msgtype,context, R.drawable.logo1,
							"合记买楼", message, description, toType,OBJID);
				}


				// When the server reports unread messages and a user is logged in, the account is
				// re-verified with the current push id. RequestNetwork hands the reply to
				// JsonUtils.getKickedJSON.
				if(notReadMessage>0){
					if (SharedPreferencesUtil.getString(context,"userEncrype") != null &&!"".equals(SharedPreferencesUtil.getString(context,"userEncrype"))) {
						String  linkuri=IP.VERIFYUSER+MD5Utils.md5("fwapp") + "&userEncrypt=" + SharedPreferencesUtil.getString(context,"userEncrype") + "&userPushToken=" + AppUtils.getJpushID(context);

						RequestNetwork(context,
								linkuri);

					}

				}
			} else if (msgtype != null && msgtype.equals("kicklogin")) {


				// Handles a "kicklogin" notice, sent when the account has been signed in on
				// another device. It notifies the user and tells the listening screens to log out,
				// passing DESCRIPTION along as the reason.
				PlaySound(context);


				showNotification("kicklogin",context, R.drawable.logo1,
						"合记买楼", "【合记买楼】", "您的帐号已在其他的设备上登录", toType,OBJID);

				Intent broadcastIntent = new Intent(
						"com.brarinor.fwapp.Login");
                broadcastIntent.putExtra("action", "exit");
                broadcastIntent.putExtra("info", description);
                context.sendBroadcast(broadcastIntent);

			}
	}

	/**
	 * Posts a titled notification that opens MainActivity with the extra a=HadNum. Any previous
	 * notification under the shared id is cancelled first.
	 */
	public void showNotification(Context context, int rid, String str1,
			String str2, String str3) {
		/* 取得系统android 通知管理器 */
		nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notification_id);

		/* 设置图标 */
		Notification n = new Notification(rid, str1,
				System.currentTimeMillis());
		n.defaults=Notification.DEFAULT_LIGHTS;
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("a", "HadNum");
		// All the overloads use request code 0 with FLAG_UPDATE_CURRENT. A later PendingIntent for
		// the same target activity therefore replaces the extras of the earlier one.
		PendingIntent pif = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setAutoCancel(true).setContentTitle(str2)
				.setContentText(str3).setContentIntent(pif)
				.setSmallIcon(R.drawable.logo)
				.setWhen(System.currentTimeMillis()).build();
		nm.notify(notification_id, notification);

		nm.notify(notification_id,
				notification);
	}

    /**
     * Picks the tap target from the action and toType. "kicklogin" always opens MainActivity. With
     * no stored login, WU opens LoginActivity and anything else opens MainActivity. When logged
     * in, PROJECT_DETAIL opens activity_detail with OBJID as houseId, and WU opens
     * MessageCenterActivity with OBJID as msgId.
     */
    public void showNotification(String action,Context context, int rid, String str1,
                                 String str2, String str3,String totalType,String oBJID) {
        /* 取得系统android 通知管理器 */
        nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        /* 设置图标 */
        Notification n = new Notification(rid, str1,
                System.currentTimeMillis());
        n.defaults=Notification.DEFAULT_LIGHTS;
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent intent = null;
        if(action.equals("kicklogin")){
            intent = new Intent(context, MainActivity.class);
        }else{
			intent = new Intent();
		    // The login state is read from preferences through the activity that
		    // BNaviModuleManager.getActivity returns, rather than through the context passed in.
		    String  userEncrypt = SharedPreferencesUtil.getString(BNaviModuleManager.getActivity(),"userEncrype");
		    if(userEncrypt.equals("")||userEncrypt==null){
		      	if(totalType.contains("WU")){
				intent.setClass(context, LoginActivity.class);
		       	}else{
			    intent.setClass(context, MainActivity.class);
			}
		    }else{
		    if(totalType.contains("PROJECT_DETAIL")){
			intent.setClass(context, activity_detail.class);
			intent.putExtra("houseId", oBJID);
		    }else if(totalType.contains("WU")){
			intent.setClass(context, MessageCenterActivity.class);
			intent.putExtra("msgId",oBJID);
		   }
		}
        }
		
        // a=HadNum is added to every target, including the login and detail screens.
        intent.putExtra("a", "HadNum");
        PendingIntent pif = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        n.contentIntent = pif;
        nm.notify(notification_id,n);
    }
    /**
     * Posts a notification whose tap opens targetCls when a user is logged in, or MainActivity
     * otherwise. The link always travels in the "url" extra, while "title" and "type" are empty.
     */
    public void showNotification(Context context, int rid, String str1,
                                 String str2, String str3,Class targetCls,String GoURL) {
        /* 取得系统android 通知管理器 */
        nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first means only one notification from this receiver is ever visible.
        nm.cancel(notification_id);

        /* 设置图标 */
        Notification n = new Notification(rid, str1,
                System.currentTimeMillis());
        n.defaults=Notification.DEFAULT_LIGHTS;
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent intent = null;
        String  userEncrypt = SharedPreferencesUtil.getString(BNaviModuleManager.getActivity(),"userEncrype");
        if(userEncrypt!=null&&!userEncrypt.equals("")){
            intent = new Intent(context, targetCls);
        }else{
            intent = new Intent(context, MainActivity.class);
        }
        intent.putExtra("title","");
        intent.putExtra("url", GoURL);
            intent.putExtra("type", "");

        PendingIntent pif = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        n.contentIntent = pif;
        nm.notify(notification_id, n);
    }
	/**
	 * Alerts with a tone and/or vibration, depending on quiet hours and the user's settings. Quiet
	 * hours apply only when the disturb setting is "true". The left and right values are whole
	 * hours, and the right one is exclusive.
	 */
	public void PlaySound(Context context) {
		boolean IsRun = true;
		String time1;
		String time2;
		if (SharedPreferencesUtil.getString(context,SettingActivity.KEY_STRING_DISTURBTIPS).equals("true")) {
			int nNowHour = 0;
			time1 = SharedPreferencesUtil.getInt(context,SettingActivity.KEY_LEFT_TIME)+"";
			time2 = SharedPreferencesUtil.getInt(context,SettingActivity.KEY_RIGHT_TIME)+"";
			String szNowTime = "";
			SimpleDateFormat myFmt2 = new SimpleDateFormat("HH:mm:ss");
			Date now = new Date(System.currentTimeMillis());
			szNowTime = myFmt2.format(now);
			// Only the hour counts. "HH" is 24-hour and zero-padded, so the first two characters
			// always parse.
			nNowHour = Integer.parseInt(szNowTime.substring(0, 2));
			// 处于免打扰时段内时不提醒
			if (Integer.valueOf(time1) <= Integer.valueOf(time2)) {
				// A window that does not cross midnight, for example left 9 and right 18, is quiet
				// from 9:00 up to 17:59. Equal values, such as 8 and 8, never match, so quiet
				// hours have no effect.
				if (nNowHour >= Integer.valueOf(time1)
						&& nNowHour < Integer.valueOf(time2)) {
					IsRun = false;

				} else {
					IsRun = true;
				}
			} else {

				// A window that crosses midnight, for example left 22 and right 7, is quiet at
				// hour 23 (23 >= 22) and at hour 6 (6 < 7), but not at hour 12.
				if (nNowHour < Integer.valueOf(time2)
						|| nNowHour >= Integer.valueOf(time1)) {
					IsRun = false;
				} else {
					IsRun = true;
				}
			}
		}
		// Nothing happens unless new-message tips are "true". Within that, the sound and the
		// vibration are each controlled by their own setting.
		if (IsRun
				&& SharedPreferencesUtil.getString(context,SettingActivity.KEY_STRING_NEWMSGTIPS).equals("true")) {
			if (SharedPreferencesUtil.getString(context,SettingActivity.KEY_STRING_SOUNDTIPS).equals("true")) {

					if(!SharedPreferencesUtil.getString(context,SettingActivity.KEY_STRING_SONG).equals("")){
						mAudioManager =(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);  
						// Sets the music stream to its maximum volume before playing. This changes
						// the device volume setting, and it is not restored here.
						int currentVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
						mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,  
								0);  
						player.reset();
						String strCurSong = (String) SharedPreferencesUtil.getString(context,SettingActivity.KEY_STRING_SONG).toString();

						
						try {
							// A stored song name containing "5088.wav" is played from the bundled
							// asset. Any other value is passed to setDataSource as a path.
							int position = strCurSong.indexOf("5088.wav");
							if (position >= 0) {
								AssetFileDescriptor assetFileDescritor = context.getAssets().openFd("5088.wav");
								player.setDataSource(assetFileDescritor.getFileDescriptor(), assetFileDescritor.getStartOffset(), assetFileDescritor.getLength());
							} else {
								player.setDataSource(strCurSong);
							}
							// prepare runs synchronously on the calling thread before start. An
							// IOException from opening or preparing the file only prints a stack
							// trace, and the vibration step still runs.
							player.prepare();
							player.start();
							
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
			}
			if (SharedPreferencesUtil.getString(context,SettingActivity.KEY_STRING_VIBRATETIPS).equals("true")) {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				// Vibrates once for 1000 milliseconds, independent of whether the tone played.
				vibrator.vibrate(1000);
			}
			
		}

	}
  /**
   * Sends a single GET only when InternetUtils reports a connection. A failed request is ignored,
   * and a reply is passed with a fresh RestResult to JsonUtils.getKickedJSON, which decides what
   * to do with it.
   */
  private void RequestNetwork(final Context context,String url){

            InternetUtils internetUtils = new InternetUtils(context);
            final RestResult rest = new RestResult();
            if (internetUtils.getNetConnect()) {

                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.GET,
                        url, new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {

                            }

                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> objectResponseInfo) {
                                // 请求成功
                                String result=objectResponseInfo.result;

                                JsonUtils.getKickedJSON(context, rest, result, "");

                            }

                        });

            }
        }
}
