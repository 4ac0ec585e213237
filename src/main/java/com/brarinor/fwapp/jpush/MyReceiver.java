/*
 * Receives JPush broadcasts and a local third-party-login broadcast, and turns each one into app
 * state. onReceive dispatches by action. A new registration ID goes to processMyActionMessage,
 * which binds it on the server. Pushed messages and opened notifications are filtered by their
 * ISDEV flag, stripped of a two-character prefix and routed to processCustomMessage for "TZ" or to
 * processChatActionMessage for any other prefix. The chat path fills the instance fields from the
 * JSON payload, plays a tone through PlaySound, broadcasts to the chat screens and writes the
 * chatperson and chatmsg tables. Both paths use dealNotification to post a notification or open
 * its target.
 */
package com.brarinor.fwapp.jpush;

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
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.ChatActivity;
import com.brarinor.fwapp.activity.ChatListActivity;
import com.brarinor.fwapp.activity.KickedDialogActivity;
import com.brarinor.fwapp.activity.LoginActivity;
import com.brarinor.fwapp.activity.MainActivity;
import com.brarinor.fwapp.activity.MessageCenterActivity;
import com.brarinor.fwapp.activity.SettingActivity;
import com.brarinor.fwapp.activity.WebViewActivity;
import com.brarinor.fwapp.activity.WebViewFullScreenActivity;
import com.brarinor.fwapp.activity.activity_detail;
import com.brarinor.fwapp.bean.Message_Info;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.UserInfo;
import com.brarinor.fwapp.fragment.WeiChatFragment;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.AudioMediaUtil;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush_MyReceiver";

    /**
     * Created lazily by myhandler on the first message and then reused for both dialog kinds, so a
     * later show reuses the same window, title and buttons.
     */
    private AlertDialog dialog;
    
    /**
     * One shared ID for every notification posted here. dealNotification cancels and re-posts
     * under it, so each new push replaces the previous notification instead of adding a second
     * one.
     */
    public static int Notification_Id = 3000;
    
    /**
     * Reset before each use. The voice path prepares it only to read a clip's length, and the
     * dialog listener resets it before launching the external app.
     */
    private MediaPlayer player = new MediaPlayer();
    /**
     * One fixed file on external storage. Every voice download writes here, so each voice message
     * overwrites the clip of the one before it.
     */
    private String FileName = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/autosoundget.amr";
    /**
     * Duration text of the latest voice clip, or a fallback label when it cannot be prepared. It
     * is written as the title of every chatmsg row this instance inserts, whatever the message
     * type.
     */
    private String SoundTime = "";
    /**
     * Set at the start of every onReceive, so the handler, the dialog listener and the HTTP
     * callbacks, which all run later, have a context to use.
     */
    private Context context;
    
    /**
     * These fields hold the most recently parsed chat or notice payload. They are shared by the
     * parsing step, the broadcasts and the asynchronous voice callback, which reads them only
     * after its download ends.
     */
    private String fromid ="";
	private String type = "";
	private String fromname = "";
	private String role = "";
	private String fromwxno = "";
	private String fromheadurl = "";
	private String picurl = "";
	private String msginfo = "";
	private String company = "";
	private String departmentname = "";
	private String objid = "";
    private String fromuserid ="";
    private String pptid = "";
    private String housename = "";
    private String phone = "";
    /**
     * Reset per chat message and then added to the f3 unread counter by insertUserRow, so a value
     * of "0" leaves the counter unchanged.
     */
    private String isnew = "1"; //0被查看;1未被查看
	
    
    /**
     * Filled only by processCustomMessage. toType picks the screen that dealNotification opens,
     * and toUrl is the page used for the H5 types.
     */
    private String toType = "";
    private String toUrl = "";
    private String msgtype;
    private String message = "";
    private String description = "";
    
	private AudioManager mAudioManager; //系统声音
	private NotificationManager notificationManager;

	/**
	 * Message codes for myhandler: TASK_ERROR shows msg.obj as the text, and TASK_SUCC shows the
	 * one-time customer prompt.
	 */
	private final int TASK_ERROR = 1;
	private final int TASK_SUCC = 2;

	//显示系统提示对话框
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is built from the receiver's context rather than an activity. That is why
			// each branch sets the system-alert window type before show(); that window type needs
			// the overlay permission.
			if (dialog == null) {
				dialog = new AlertDialog.Builder(context).create();
			}
			switch (msg.what) {
			case TASK_ERROR:
				dialog.setTitle("系统提示");
				dialog.setMessage((String) msg.obj);
				dialog.setButton("确定", listener);
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
				break;
			case TASK_SUCC:
				SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
				// STRING_ISSHOW works as a guard. Once it is YES, the prompt is not shown again
				// until a button press or the back key sets it back to NO, so repeated messages
				// never stack prompts.
				if (sp.getString("STRING_ISSHOW", "NO").equals("NO")) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("STRING_ISSHOW", "YES");
					editor.commit();
					dialog.setTitle("提示信息");
					dialog.setMessage("有客户在示例房产超级微信上找您！");
					dialog.setButton("知道了", listener);
					dialog.setButton2("打开微信", listener);
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					dialog.show();
					// Attached after show(). It returns true for every key, so back never closes
					// the dialog, but back still clears the guard flag.
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
								SharedPreferences.Editor editor = context.getSharedPreferences("SP", Context.MODE_PRIVATE).edit();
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
		}
	};

	/**
	 * Shared by both prompt buttons, and every press clears the STRING_ISSHOW guard first.
	 * setButton2 registers the negative button, so only the second button reaches the launch
	 * branch.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface di, int which) {
			SharedPreferences.Editor editor = context.getSharedPreferences("SP", Context.MODE_PRIVATE).edit();
			editor.putString("STRING_ISSHOW", "NO");
			editor.commit();
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				//打开微信
				player.reset();
				((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Notification_Id);
				// Stops any clip, cancels the shared notification and starts the launcher activity
				// named by the component. NEW_TASK is needed because the context is not an
				// activity. A missing target app raises an exception, which is only printed.
				try {
					Intent intent = new Intent();
					ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(cmp);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

    @Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Bundle bundle = intent.getExtras();
		LogUtils.i(TAG,"onReceive");
		// printBundle runs before dispatch on every broadcast, so it reads the extras of each
		// action.
		LogUtils.i(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			LogUtils.i(TAG,"JPush用户注册成功");
			// The new registration ID is passed on as a push token. processMyActionMessage binds
			// it on the server only when it differs from the saved one.
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			LogUtils.i(TAG, "[MyReceiver] ACTION_REGISTRATION_ID regId : " + regId);
			// send the Registration Id to your server...
			processMyActionMessage(context,intent.getAction(),regId);
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			LogUtils.i(TAG,"接受到推送下来的自定义消息");
			String msg = bundle.getString("cn.jpush.android.MESSAGE");
			LogUtils.i(TAG, "[MyReceiver] ACTION_MESSAGE_RECEIVED msg : " + msg);
			Boolean IsToThis= false;
			// The payload is used only when its ISDEV flag matches this build: ISDEV 0 needs the
			// production base URL, and ISDEV 1 needs any other base URL. && binds tighter than ||,
			// so each flag is paired with its own URL test. The check is a plain substring match
			// on the raw text, so the flag must appear exactly as "ISDEV":n with no spaces.
			if (msg.contains("\"ISDEV\":0") && IP.BASE_URL.equals("http://weixin.example") || msg.contains("\"ISDEV\":1") && !IP.BASE_URL.equals("http://weixin.example")){
				IsToThis = true;
			}
			if(IsToThis) {
				// The first two characters are a routing prefix and are removed before parsing.
				// "TZ" marks a notice and any other prefix a chat message; a payload of two
				// characters or fewer is dropped. For example, "TZ{...}" reaches
				// processCustomMessage as "{...}".
				if (msg.length() > 2){
					if (msg.substring(0, 2).equals("TZ")) {
						processCustomMessage(context,intent.getAction(), msg.substring(2));
					}else{
						processChatActionMessage(context,intent.getAction(), msg.substring(2));
					}
				}
			}
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			LogUtils.i(TAG,"接受到推送下来的通知");
			LogUtils.i(TAG, "[MyReceiver] ACTION_NOTIFICATION_RECEIVED bundle : " + bundle);
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			LogUtils.d(TAG,"用户点击打开了通知");
            try {
                String extra = bundle.getString("cn.jpush.android.EXTRA");
                LogUtils.i(TAG, "[MyReceiver] ACTION_NOTIFICATION_OPENED extra : " + extra);
                // For a tapped notification, the prefixed payload sits in the "extras" field of
                // the EXTRA JSON. A missing field or non-JSON text throws JSONException, which is
                // caught below and ends the handling.
                JSONObject extraMessage = (JSONObject) new JSONTokener(extra).nextValue();
                String msg = extraMessage.getString("extras");
                LogUtils.i(TAG, "[MyReceiver] ACTION_NOTIFICATION_OPENED msg : " + msg);
                Boolean IsToThis= false;
                // Same routing as for a received message, but here ISDEV 1 is accepted only with
                // the test base URL and ISDEV 0 only with the production one. Any other base URL
                // accepts neither.
                if (msg.contains("\"ISDEV\":1") && IP.BASE_URL.equals("http://weixintest.example") || msg.contains("\"ISDEV\":0") && IP.BASE_URL.equals("http://weixin.example")){
                    IsToThis = true;
                }
                if(IsToThis) {
    				if (msg.length() > 2){
    					if (msg.substring(0, 2).equals("TZ")) {
                            processCustomMessage(context,intent.getAction(), msg.substring(2));
    					}else{
                            processChatActionMessage(context,intent.getAction(), msg.substring(2));
    					}
    				}
                }
            } catch (JSONException e) {
            	e.printStackTrace();
            }
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			LogUtils.i(TAG, "[MyReceiver] ACTION_RICHPUSH_CALLBACK bundle : " + bundle.getString("cn.jpush.android.EXTRA"));
		} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())){
			//连接状态变化广播。 
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);  
			LogUtils.i(TAG, "[MyReceiver] ACTION_CONNECTION_CHANGE connected : " + connected);
		} else if (intent.getAction().equals("com.brarinor.fwapp.third_party_login")) {
			// App-internal broadcast that carries a status text in "msg" and the bound phone
			// number in "phone".
			goThirdPlatformLogin(intent);
		}
		else {
			LogUtils.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
    
    /**
     * 第三方授权绑定手机号登录
     * @param intent
     */
    private void goThirdPlatformLogin(Intent intent){
    	String msg = intent.getStringExtra("msg");
        String phone = intent.getStringExtra("phone");
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        // The database name comes from a string resource, and every method here opens its own
        // handle and closes it at the end.
        SQLiteDatabase database = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null);
  		database.beginTransaction();//开始事务
  		try{
  			// The UPDATE has no WHERE clause, so every userinfo row receives the new phone.
  			String sql0 = "update userinfo set phone=?";
  			database.execSQL(sql0, new Object[] { phone });
  			database.setTransactionSuccessful();
  			}finally{
  			database.endTransaction();
  			}
  		
    	// The newest row by modidate is read back, so the saved "phone" preference matches the
    	// table. With an empty table the preference is left as it was.
    	String sql = "SELECT  * FROM userinfo  order by modidate desc";
    	Cursor cur = null;
    	cur = database.rawQuery(sql, null);
    	if(cur.moveToNext()){
    		SharedPreferencesUtil.saveString(context, "phone", cur.getString(cur.getColumnIndex("phone")));
    	}
    	cur.close();
  		database.close();
    }
    
    private String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				// The notification ID is read as an int and the connection flag as a boolean,
				// because getString returns null for values that are not strings. Each entry is
				// formatted as key, newline and tab, then value.
				sb.append(key + ": " + "\n\t" + bundle.getInt(key) + "\n\n");
			} else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {  
			    sb.append(key + ": " + "\n\t" + bundle.getBoolean(key) + "\n\n");  
			} else {
				sb.append(key + ": " + "\n\t" + bundle.getString(key) + "\n\n");
			}
		}
		return sb.toString();
	}
    
    /**
	 * 处理聊天消息
     * @param action 
     */
    private void processChatActionMessage(Context context,String action, String message){
    	// Reset first, so each chat message starts as unread. Only the branches that forward the
    	// message to the open chat screen set it to "0".
    	isnew = "1";
    	try {
			// Every field is read with getString, so a missing key throws. The catch then clears
			// the fields, and the emptiness check below fails.
			JSONObject jsonGet = (JSONObject) new JSONTokener(message).nextValue();
			
			type = jsonGet.getString("APPTYPE");
			company = jsonGet.getString("COMPANY");
			departmentname = jsonGet.getString("DEPARTMENTNAME");
			fromid = jsonGet.getString("CUSTOMERUID");
			fromwxno = jsonGet.getString("CUSTOMEROPENID");
			fromname = jsonGet.getString("CUSTOMERNAME");
			fromheadurl = jsonGet.getString("CUSTOMERHEADURL");
			housename = jsonGet.getString("HOUSENAME");
			phone = jsonGet.getString("PHONE");
			
			// role carries the PHONE value. It is sent as STATUS in the broadcasts and stored in
			// the role column of chatperson.
			role = phone;
			msgtype = jsonGet.getString("MSGTYPE");
			msginfo = jsonGet.getString("MESSAGE");
            if (message.indexOf("USERSID") >0) {
    			fromuserid = jsonGet.getString("USERSID");
    			fromwxno = fromuserid; 
            }else{
            	fromuserid ="";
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
			fromuserid ="";
		    pptid = "";
			e.printStackTrace();
		}

		// A message missing its sender ID, name, text or type is neither stored nor broadcast. It
		// only plays a tone, and only when the stored UID is one of three fixed values and the
		// broadcast is not a notification tap.
		if(fromid.equals("") || fromname.equals("") || msginfo.equals("") || msgtype.equals("")){
			if (SharedPreferencesUtil.getString(context, "UID").equals("0407176be0e") || SharedPreferencesUtil.getString(context, "UID").equals("07047c0cf43") || SharedPreferencesUtil.getString(context, "UID").equals("06046d80d54")) {
				if (!action.equals("cn.jpush.android.intent.NOTIFICATION_OPENED")) {
					PlaySound(context);
				}
			}
		}else{
			// A tone plays unless the chat screen is open, in the foreground and already showing
			// this sender. A NOTIFICATION_OPENED broadcast never plays one.
			if(ChatActivity.isOpen){
				if (ChatActivity.isForeground) {
					if (!fromid.equals("") && fromid.length() > 0) {
						if (!ChatActivity.CUSTOMERUSERID.equals(fromid)) {
							if (!action.equals("cn.jpush.android.intent.NOTIFICATION_OPENED")) {
								PlaySound(context);
							}
						}
					} else {
						if (!ChatActivity.CUSTOMERUID.equals(fromid)) {
							if (!action.equals("cn.jpush.android.intent.NOTIFICATION_OPENED")) {
								PlaySound(context);
							}
						}
					}
				} else {
					if (!action.equals("cn.jpush.android.intent.NOTIFICATION_OPENED")) {
						PlaySound(context);
					}
				}
			}else{
				if (!action.equals("cn.jpush.android.intent.NOTIFICATION_OPENED")) {
					PlaySound(context);
				}
			}

			LogUtils.i("图片：：" + fromheadurl);
			// Type 9 signs the user out. The saved profile is reset to guest values, a logout
			// result is passed to JsonUtils, a notification is posted, the home screen is brought
			// up and the process is killed, so nothing after this branch runs. onKillProcess lets
			// the analytics library save its data first.
			if(msgtype.equals("9")){
				SharedPreferencesUtil.saveString(context, "NAME", "游客");
				SharedPreferencesUtil.saveString(context, "USERCODE", "");
				SharedPreferencesUtil.saveString(context, "USERPASSWORD", "");
				SharedPreferencesUtil.saveString(context, "STATUS", "");
				SharedPreferencesUtil.saveString(context, "ICO", "");
				SharedPreferencesUtil.saveString(context, "SEX", "");
				SharedPreferencesUtil.saveString(context, "PLACE", "");
				SharedPreferencesUtil.saveString(context, "PHONE", "");
				SharedPreferencesUtil.saveString(context, "ENCRYPT", "");
				SharedPreferencesUtil.saveString(context, "USERID", "");
				SharedPreferencesUtil.saveString(context, "USER_STATUSTYPE", "未注册");//游客
				JsonUtils.getLogoutJSON(context, new RestResult(), "{\"result\":10000}", "");
				
				dealNotification(context, action, null,
						null, null, msginfo, msgtype, null, "CM", objid,null);
				
				Intent intent = new Intent (Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				MobclickAgent.onKillProcess(context);
			    android.os.Process.killProcess(android.os.Process.myPid());
			}else if (msgtype.equals("3")) {
				//图片
				if(!MainActivity.StartStatus){
					dealNotification(context, action, null,
							null, null, "接收到一条新信息", msgtype, null, "CM", objid,null);
				}
				// INDATE is the readable timestamp sent to the screens and stored as the message
				// time. The compact form from getDate("2") becomes the row IDs.
				String INDATE = getDate("1");
				
				//广播同步微聊页面
				if (WeiChatFragment.isOpen) {
					Intent intent = new Intent(
							"com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
					intent.putExtra("APPTYPE", type);
					intent.putExtra("NAME", fromname);
					intent.putExtra("STATUS", role);
					intent.putExtra("MSGTYPE", msgtype);
					intent.putExtra("DETAIL", "图片");
					intent.putExtra("ICO", fromheadurl);
					intent.putExtra("COUNT", "0");
					intent.putExtra("TIME", INDATE);
					intent.putExtra("WXNO", fromwxno);
					intent.putExtra("UID", fromid);
					intent.putExtra("USERID", fromuserid);
					intent.putExtra("USER_WEISTOREPPTID", housename);
					context.sendBroadcast(intent);
				}
				// The full message goes to the chat screen only when that screen shows this
				// sender. It matches by USERID when that is set and by UID otherwise. Delivering
				// the message marks it as read.
				if (ChatActivity.isOpen) {
					if (!fromuserid.equals("") && fromuserid.length() > 0) {
						if (ChatActivity.CUSTOMERUSERID.equals(fromuserid)) {
							Intent intent = new Intent(
									"com.brarinor.fw.CHAT_MESSAGE_RECEIVED_ACTION");
							intent.putExtra("MESSAGE", msginfo);
							intent.putExtra("DATETIME", INDATE);
							intent.putExtra("MSGTYPE", msgtype);
							intent.putExtra("STATUS", role);
							intent.putExtra("MSGTITLE", "");
							intent.putExtra("CUSTID", fromwxno);
							intent.putExtra("CUSTUID", fromid);
							intent.putExtra("APPTYPE", type);
							intent.putExtra("USERID", fromuserid);
							intent.putExtra("USER_WEISTOREPPTID", housename);
							intent.putExtra("NAME", fromname);
							context.sendBroadcast(intent);
							isnew = "0";
						}
					} else {
						if (ChatActivity.CUSTOMERUID.equals(fromid)) {
							Intent intent = new Intent(
									"com.brarinor.fw.CHAT_MESSAGE_RECEIVED_ACTION");
							intent.putExtra("MESSAGE", msginfo);
							intent.putExtra("DATETIME", INDATE);
							intent.putExtra("MSGTYPE", msgtype);
							intent.putExtra("STATUS", role);
							intent.putExtra("MSGTITLE", "");
							intent.putExtra("CUSTID", fromwxno);
							intent.putExtra("CUSTUID", fromid);
							intent.putExtra("APPTYPE", type);
							intent.putExtra("USERID", fromuserid);
							intent.putExtra("USER_WEISTOREPPTID", housename);
							context.sendBroadcast(intent);
							isnew = "0";
						}
					}
				}
				// Both rows are written after the broadcasts, so isnew already shows whether the
				// open chat took the message.
				String modidate = getDate("2");
				insertUserRow(context,modidate, type, fromname, role, fromwxno, fromid, fromheadurl, msginfo, INDATE, fromuserid,phone,housename,isnew);
				insertMsgRow(context,modidate, "1", fromid, fromwxno, fromname, 
						SharedPreferencesUtil.getString(context, "USERID"), SharedPreferencesUtil.getString(context, "WXNO"), SharedPreferencesUtil.getString(context, "NAME"), msginfo,
						INDATE, SoundTime,msgtype);
			} else if (msgtype.equals("2")) {
				//声音
				if(!MainActivity.StartStatus){
					dealNotification(context, action, null,
							null, null, "接收到一条新信息", msgtype, null, "CM", objid,null);
				}
				
				// The clip is downloaded before anything is broadcast or stored. For voice
				// messages those steps run later in the callback, reading the shared fields as
				// they are at that time.
				HttpUtils http = new HttpUtils();
				http.download(msginfo, FileName, new RequestCallBack<File>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.i(TAG, "voice download failed: " + arg1);
						// A failed download still goes through onSuccess, so the message is
						// broadcast and stored anyway. SoundTime then reflects whatever the player
						// can read at FileName, or the fallback label.
						onSuccess(null);
					}

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						String INDATE = getDate("1");
						try {
							// The player is prepared only to read the clip's length.
							// ChatActivity.getTime formats player.getDuration(), which is in
							// milliseconds, and an IOException sets the unplayable label instead.
							player.reset();
							player.setDataSource(FileName);
							player.prepare();
							SoundTime = ChatActivity.getTime(player.getDuration());
						} catch (IOException e) {
							SoundTime = "暂不能播放";
							e.printStackTrace();
						}

						//广播同步微聊页面
						if (WeiChatFragment.isOpen) {
							Intent intent = new Intent(
									"com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
							intent.putExtra("APPTYPE", type);
							intent.putExtra("NAME", fromname);
							intent.putExtra("STATUS", role);
							intent.putExtra("MSGTYPE", msgtype);
							intent.putExtra("DETAIL", "声音");
							intent.putExtra("ICO", fromheadurl);
							intent.putExtra("COUNT", "0");
							intent.putExtra("TIME", INDATE);
							intent.putExtra("WXNO", fromwxno);
							intent.putExtra("UID", fromid);
							intent.putExtra("USERID", fromuserid);
							intent.putExtra("USER_WEISTOREPPTID", housename);
							context.sendBroadcast(intent);
						}
						if (ChatActivity.isOpen) {
							if (!fromuserid.equals("") && fromuserid.length() > 0) {
								if (ChatActivity.CUSTOMERUSERID.equals(fromuserid)) {
									Intent intent = new Intent(
											"com.brarinor.fw.CHAT_MESSAGE_RECEIVED_ACTION");
									intent.putExtra("MESSAGE", msginfo);
									intent.putExtra("DATETIME", INDATE);
									intent.putExtra("MSGTYPE", msgtype);
									// For voice messages, MSGTITLE carries the duration text, so
									// the chat screen receives it with the clip URL.
									intent.putExtra("MSGTITLE", SoundTime);
									intent.putExtra("CUSTID", fromwxno);
									intent.putExtra("CUSTUID", fromid);
									intent.putExtra("APPTYPE", type);
									intent.putExtra("USERID", fromuserid);
									intent.putExtra("USER_WEISTOREPPTID", housename);
									context.sendBroadcast(intent);
									isnew = "0";
								}
							} else {
								if (ChatActivity.CUSTOMERUID.equals(fromid)) {
									Intent intent = new Intent(
											"com.brarinor.fw.CHAT_MESSAGE_RECEIVED_ACTION");
									intent.putExtra("MESSAGE", msginfo);
									intent.putExtra("DATETIME", INDATE);
									intent.putExtra("MSGTYPE", msgtype);
									intent.putExtra("MSGTITLE", SoundTime);
									intent.putExtra("CUSTID", fromwxno);
									intent.putExtra("CUSTUID", fromid);
									intent.putExtra("APPTYPE", type);
									intent.putExtra("USERID", fromuserid);
									intent.putExtra("USER_WEISTOREPPTID", housename);
									context.sendBroadcast(intent);
									isnew = "0";
								}
							}
						}

						String modidate = getDate("2");
						insertUserRow(context,modidate, type, fromname, role, fromwxno, fromid, fromheadurl, msginfo,  INDATE, fromuserid, phone,housename,isnew);
						insertMsgRow(context,modidate, "1", fromid, fromwxno, fromname, 
								SharedPreferencesUtil.getString(context, "UID"), SharedPreferencesUtil.getString(context, "WXNO"), SharedPreferencesUtil.getString(context, "NAME"), 
								msginfo, INDATE, SoundTime, msgtype);
					}
				});
			} else if (msgtype.equals("1")) {
				//文字
				if(!MainActivity.StartStatus){
					dealNotification(context, action, null,
							null, null, "接收到一条新信息", msgtype, null, "CM", objid,null);
				}
				String INDATE = getDate("1");

				//广播同步微聊页面
				if (WeiChatFragment.isOpen) {
					Intent intent = new Intent(
							"com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
					intent.putExtra("APPTYPE", type);
					intent.putExtra("NAME", fromname);
					intent.putExtra("STATUS", role);
					intent.putExtra("MSGTYPE", msgtype);
					intent.putExtra("DETAIL", msginfo);
					intent.putExtra("ICO", fromheadurl);
					intent.putExtra("COUNT", "0");
					intent.putExtra("TIME", INDATE);
					intent.putExtra("WXNO", fromwxno);
					intent.putExtra("UID", fromid);
					intent.putExtra("USERID", fromuserid);
					intent.putExtra("USER_WEISTOREPPTID", housename);
					context.sendBroadcast(intent);
				}
				if (ChatActivity.isOpen) {
					// Text messages are matched only by comparing CUSTOMERUSERID with the sender
					// UID; there is no fallback to CUSTOMERUID.
					if (ChatActivity.CUSTOMERUSERID.equals(fromid))  {
						if (!fromid.equals("")){
							Intent intent = new Intent(
									"com.brarinor.fw.CHAT_MESSAGE_RECEIVED_ACTION");
							intent.putExtra("MESSAGE", msginfo);
							intent.putExtra("DATETIME", INDATE);
							intent.putExtra("MSGTYPE", msgtype);
							intent.putExtra("MSGTITLE", "");
							intent.putExtra("CUSTID", fromwxno);
							intent.putExtra("CUSTUID", fromid);
							intent.putExtra("APPTYPE", type);
							intent.putExtra("USERID", fromuserid);
							intent.putExtra("USER_WEISTOREPPTID", housename);
							context.sendBroadcast(intent);
							isnew = "0";
						}
					}
				}
				String modidate = getDate("2");
				insertUserRow(context,modidate, type, fromname, role, fromwxno, fromid, fromheadurl, msginfo,  INDATE, fromuserid, phone,housename,isnew);
				insertMsgRow(context,modidate, "1", fromid, fromwxno, fromname, 
						SharedPreferencesUtil.getString(context, "USERID"), SharedPreferencesUtil.getString(context, "WXNO"), SharedPreferencesUtil.getString(context, "NAME"), 
						msginfo, INDATE, SoundTime, msgtype);
			}

			// After any of the three stored types, the login broadcast with action hasMessage asks
			// listeners to refresh the chat list. For voice messages it fires before the download
			// finishes.
			if (msgtype.equals("1") || msgtype.equals("2") || msgtype.equals("3")) {

				//广播同步聊天列表页面
				Intent intent = new Intent("com.brarinor.fwapp.Login");
				intent.putExtra("action",
						"android.intent.action.hasMessage");
				context.sendBroadcast(intent);
			}

		}
    }
    
    //往聊天列表插入数据方法
	public static void insertUserRow(Context ctx,String type, String type2, String fromname,String fromstatus, 
			String fromwxno, String fromid, String fromheadurl, String msginfo, String moditime, String fromuserid,String phone,String pptid,String isnew){

		// The parameter order differs from the columns. type becomes _id and type2 the type
		// column, while phone goes to f1, pptid to f2 and isnew to f3.
		SQLiteDatabase database = ctx.openOrCreateDatabase(ctx.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null);

		Cursor cur = null;
		// One chatperson row is kept per sender and signed-in user, keyed by userid and myuserid.
		// An existing row is updated; otherwise a new row is inserted.
		cur = database.rawQuery("SELECT  * FROM chatperson  where  userid=? and myuserid=?",
				new String[] { String.valueOf(fromid), String.valueOf(SharedPreferencesUtil.getString(ctx, "USERID")) });
		if(cur.getCount() > 0){
			// A matching row with an empty fromid is left untouched.
			if(fromid !=null && !fromid.equals("")){
				String sql_2 = "";
				cur.moveToFirst();
				String sql_temp_f3 = "";
				// f3 is the unread counter, stored as text. For example, a stored "2" plus isnew
				// "1" becomes "3", and isnew "0" leaves it at "2". A non-numeric value in either
				// throws NumberFormatException.
				if(cur.getString(cur.getColumnIndex("f3")) != null && !cur.getString(cur.getColumnIndex("f3")).isEmpty()){
					Integer count = Integer.valueOf(cur.getString(cur.getColumnIndex("f3")));
					count += Integer.valueOf(isnew);
					sql_temp_f3 = String.valueOf(count);//未被查看的消息
				}else{
					sql_temp_f3 = isnew;//未被查看的消息
				}
				
				// f2 is overwritten only when a non-empty pptid arrives, so an older value
				// survives messages that lack one.
				if(pptid !=null && !pptid.equals("")){
					sql_2 = ",f2=?";
				}
				
				String sql_1 = "UPDATE chatperson set type=?,name=?,role=?,wxno=?,picurl=?,info=?,modidate=?,f1=?,f3=?"+sql_2+" where  userid=? and myuserid=?";
				Object[] args_1;
				// The argument array must match the SQL exactly. pptid is placed after f3's value
				// and before the two WHERE values only when ",f2=?" was added.
				if(sql_2.equals("")){
					args_1 = new Object[] { type2, fromname, fromstatus, fromwxno, fromheadurl, msginfo, moditime, phone, sql_temp_f3,
							fromid, String.valueOf(SharedPreferencesUtil.getString(ctx, "USERID")) };
				}else{
					args_1 = new Object[] { type2, fromname, fromstatus, fromwxno, fromheadurl, msginfo, moditime, phone, sql_temp_f3, pptid,
							fromid, String.valueOf(SharedPreferencesUtil.getString(ctx, "USERID")) };
				}
				
				database.beginTransaction();// 开始事务
				
				try {
					database.execSQL(sql_1, args_1);
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
			}
		}else{
			String moditime1 = moditime;
			// INSERT with SELECT of placeholders inserts exactly one row, and the _id value comes
			// from the caller.
			String sql = "INSERT INTO chatperson(_id,type,name,role," +
					"wxno,uid,picurl,info,modidate,userid,myuserid,f1,f2,f3) " +
					"Select ?,?,?,?,?,?,?,?,?,?,?,?,?,?";
			Object[] args = new Object[] { type, type2, fromname, fromstatus, fromwxno, fromid, fromheadurl, msginfo,
					moditime1, fromid, SharedPreferencesUtil.getString(ctx, "USERID"), phone, pptid, isnew };

			System.out.println("file.." + sql);
			
			// The transaction commits only if execSQL returns. If it throws, endTransaction rolls
			// back and the exception propagates to the caller.
			database.beginTransaction();// 开始事务
			
			try {
				database.execSQL(sql, args);
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
			
		}
		
		cur.close();
		database.close();
	}
	
	//往聊天历史表插入数据方法
		private void insertMsgRow(Context ctx, String itype,String type2, String fromid, String fromwxno, String fromname, String toid,
										  String towxno, String toname, String info, String indate, String title, String infotype) {

			// As in insertUserRow, the first parameter fills _id and the second fills itype.
			// Callers pass the compact timestamp as the ID and "1" as itype.
			SQLiteDatabase database = ctx.openOrCreateDatabase(ctx.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null);

			String sql = "INSERT INTO chatmsg(_id  , itype, fromid, fromwxno , fromname , toid , towxno , toname ,info ,indate ,title ,infotype ) "
					+ "Select ?,?,?,?,?,?,?,?,?,?,?,?";
			Object[] args = new Object[] { itype, type2, fromid, fromwxno, fromname, toid, towxno, toname, info, indate, title, infotype };

			database.beginTransaction();//开始事务
			try {
				database.execSQL(sql, args);
				database.setTransactionSuccessful();
			}
			finally {
				database.endTransaction();
			}

			database.close();
		}
		
		/**
		 * Pads each field to a fixed width so both forms line up: month, day, hour, minute and
		 * second get two digits, and milliseconds get three. For example, millisecond 5 becomes
		 * "005" and 45 becomes "045". Type "1" gives the dashed readable form with a colon before
		 * the milliseconds. Any other type gives digits only, 17 characters for a four-digit year.
		 */
		private String getDate(String type) {
			Calendar c = Calendar.getInstance();
			String year = String.valueOf(c.get(Calendar.YEAR));
			String month = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
			String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
			String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
			String mins = String.valueOf(c.get(Calendar.MINUTE));
			String sec = String.valueOf(c.get(Calendar.SECOND));
			String msec = String.valueOf(c.get(Calendar.MILLISECOND));

			StringBuffer sb = new StringBuffer();
			if (month.length() == 1) month = "0" + month;
			if (day.length() == 1) day = "0" + day;
			if (hour.length() == 1) hour = "0" + hour;
			if (mins.length() == 1) mins = "0" + mins;
			if (mins.length() == 1) mins = "0" + mins;
			if (sec.length() == 1) sec = "0" + sec;
			if (msec.length() == 1) msec = "00" + msec;
			if (msec.length() == 2) msec = "0" + msec;

			if (type.equals("1")) {
				sb.append(year + "-" + month + "-" + day + " " + hour + ":" + mins + ":" + sec + ":" + msec);
			} else {
				sb.append(year + month + day + hour + mins + sec + msec);
			}

			return sb.toString();
		}
        
        /**
         * 处理消息推送信息
         * @param action
         * @param pushToken
         */
        private void processMyActionMessage(Context context,String action,String pushToken){
			// Nothing is sent when no token is saved (null) or when the saved token equals the new
			// one.
			String pushTokenSaved = SharedPreferencesUtil.getString(context, "pushToken");
            if(pushTokenSaved != null && !pushTokenSaved.equals(pushToken)){
                  HttpUtils httpUtils = new HttpUtils();
                  String encryp = SharedPreferencesUtil.getString(context, "userEncrype");
                  String uuid = AppUtils.getMachineID(context);
                  String url = IP.verifyMachineNo+MD5Utils.md5("fwapp")+"&userEncrypt="+encryp+"&userPushToken="+pushToken+"&userMachineNo="+uuid;
                  // The logged URL has the userEncrypt part removed.
                  LogUtils.i("verifyMachineNo",url.replace("&userEncrypt="+encryp, ""));
                  // With an empty stored userEncrype value, no request is made.
                  if(!encryp.equals("")){
                  	httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
          				
          				@Override
          				public void onFailure(HttpException arg0, String arg1) {
          					LogUtils.i("verifyMachineNo","绑定极光失败");
          				}
          				
          				@Override
          				public void onSuccess(ResponseInfo<String> arg0) {
          					try {
    							JSONObject jsonGet = (JSONObject) new JSONTokener(arg0.result).nextValue();
    							int CODE = jsonGet.getInt("result");
    							// The saved pushToken is taken from the server's reply, not from
    							// the ID passed in, and only when result is 10000. Otherwise the
    							// old value stays, and the next registration broadcast sends the
    							// request again.
    							if(CODE == 10000){
    								Gson gson = new Gson();
    								UserInfo info = gson.fromJson(arg0.result, UserInfo.class);
    								SharedPreferencesUtil.saveString(UIUtils.getContext(), "pushToken", info.getPushToken());
    								LogUtils.i("verifyMachineNo",info.getPushToken());
    							}
    						} catch (Exception e) {
    							e.printStackTrace();
    						}
          				}
          			});
                  }
            }
        }
        
	/**
	 * 处理自定义通知消息
	 * @param action 
	 */
	private void processCustomMessage(Context context,String action, String msg) {
		try {
			JSONObject jsonGet = (JSONObject) new JSONTokener(msg).nextValue();
			// optString returns an empty string for a missing key. DESCRIPTION uses getString, so
			// a payload without it throws, and nothing after that line runs.
			toType = jsonGet.optString("TOTYPE");
			toUrl = jsonGet.optString("TOURL");
			type = jsonGet.optString("TYPE");
			msgtype = jsonGet.optString("MSGTYPE");
			objid = jsonGet.optString("OBJID");
			
			message = jsonGet.optString("MESSAGE");
			description = jsonGet.getString("DESCRIPTION");
			// MSGNUM defaults to 0 when absent and is saved as the unread count before any branch
			// runs.
			int msgNum = jsonGet.optInt("MSGNUM");
			SharedPreferencesUtil.saveInt(context, "notReadMessage", msgNum);
			
			if (!action.equals("cn.jpush.android.intent.NOTIFICATION_OPENED")) {
				PlaySound(context);
			}
			// A "notification" notice goes to MainActivity by broadcast when it has focus;
			// otherwise it becomes a system notification. With unread messages and a signed-in
			// user, the login state is also checked again.
			if (msgtype != null && msgtype.equals("notification")) {
				Intent intent = new Intent();
				intent.setAction("com.brarinor.fwapp.shownotice");
				intent.putExtra("title", message);
				intent.putExtra("content", msginfo);
				intent.putExtra("toType", toType);
				intent.putExtra("objid", objid);
				intent.putExtra("goUrl", toUrl);
				if (MainActivity.isFouces) { 
					context.sendBroadcast(intent);
				}else{						
					dealNotification(context, action, null,
							null, null, message, msgtype, description, toType, objid,toUrl);
				}
				if (msgNum>0 && AppUtils.isLogin(context)) {
					AppUtils.verifyIsLoginKicked(context, "");
				}
			} else if (msgtype != null && msgtype.equals("kicklogin")) {
				// A "kicklogin" notice always posts a notification that opens
				// KickedDialogActivity. It also broadcasts "exit" with the message text to the
				// login receiver.
				dealNotification(context, action, null,
						null, null, message, msgtype, description, toType, objid,toUrl);
				//广播踢人下线的消息，由登录页弹出强制下线的dialog
				Intent intent = new Intent("com.brarinor.fwapp.Login");
				intent.putExtra("action", "exit");
				intent.putExtra("info", message);
				context.sendBroadcast(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.i(TAG,"processCustomMessage: " + e.getMessage());
			// The parse-failure toast appears only on builds whose base URL is not the production
			// one.
			if(!IP.BASE_URL.equals("http://weixin.example")){
				Toast.makeText(context, "消息解析失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void dealNotification(Context context, String action,
			Integer ntfId, Integer iconId, String title, String content,
			String msgType, String description, String toType, String objid,String url) {
		// index stays null except for the signed-in WU and CM targets, where 4 is later put on the
		// MainActivity intent as its "index" extra.
		Intent intent = null;
		Integer index = null;
		if (ntfId == null)
			ntfId = Notification_Id;
		// Defaults apply when the arguments are absent: the shared ID, the app logo, and the app
		// name when the title is empty.
		if (iconId == null)
			iconId = R.drawable.logo1;
		if (TextUtils.isEmpty(title))
			title = AppUtils.getAppName(context);
		if (msgType != null && msgType.equals("kicklogin")) {
			intent = new Intent(context, KickedDialogActivity.class);
			intent.putExtra("msg", content);
		}else {
			// toType is matched by substring in this order, so the first match wins. For example,
			// a value containing both PROJECT_DETAIL and CM opens the detail screen.
			if (toType.contains("PROJECT_DETAIL")) {
				intent = new Intent(context, activity_detail.class);
				intent.putExtra("houseId", objid);
			} else if (toType.contains("WU")) {
				// A signed-out user is sent to LoginActivity instead of the message center, and
				// the "a" extra is set either way.
				if (!AppUtils.isLogin(context)) {
					intent = new Intent(context, LoginActivity.class);
				}else{
					intent = new Intent(context, MessageCenterActivity.class);
					intent.putExtra("msgId", objid);
					index = 4;
				}
				intent.putExtra("a","HadNum");
			} else if (toType.contains("CM")) {
				if (!AppUtils.isLogin(context)) {
					intent = new Intent(context, LoginActivity.class);
				}else{
					intent = new Intent(context, ChatListActivity.class);
					index = 4;
				}
			} else if(toType.contains("H5_NOT_LINK")||toType.contains("H5_LINK")||toType.contains("H5_IN_LINK")){
				// H5 types need a URL; without one, nothing is posted or opened.
				if (TextUtils.isEmpty(url))
					return;
				if (!AppUtils.isLogin(context)) {
					intent = new Intent(context, MainActivity.class);
				}else{
					// The full-screen view is chosen for H5_IN_LINK, or when the URL contains
					// opentype=1 in any letter case. The toType suffix is joined with &, so the
					// URL is expected to already have a query string.
					if (toType.contains("H5_IN_LINK")||url.toLowerCase().indexOf("opentype=1")>=0) {
						intent = new Intent(context, WebViewFullScreenActivity.class);
						url += "&toType=H5_IN_LINK";
					}else{
						intent = new Intent(context, WebViewActivity.class);
						if (toType.contains("H5_LINK")) {
							url += "&toType=H5_LINK";
						}
					}	
				}
				intent.putExtra("title", "");
				intent.putExtra("url", url);
				intent.putExtra("type", "");
			}
		}
		
		// A received message becomes a system notification; a tapped one opens its target
		// directly.
		if (action.equals("cn.jpush.android.intent.MESSAGE_RECEIVED")) {
			PendingIntent pi = null;
			if (intent!=null) {
				pi = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			}
			//send notification
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification nt = null;
			// The Builder API is used from SDK 16 on, and the content intent is attached only when
			// a target exists.
			if (Build.VERSION.SDK_INT >= 16) {
				Notification.Builder ntfBuilder = new Notification.Builder(
						context).setSmallIcon(iconId).setContentTitle(title)
						.setContentText(content)
						.setWhen(System.currentTimeMillis())
						.setAutoCancel(true);
				if (pi != null) {
					ntfBuilder.setContentIntent(pi);
				}
				nt = ntfBuilder.build();
			} else {
				// Older SDKs use the plain constructor, which sets no content intent.
				nt = new Notification(iconId, content,
						System.currentTimeMillis());
			}
			// Assigning defaults replaces whatever the builder set, so only lights are requested.
			// Auto-cancel removes the notification once tapped.
			nt.defaults = Notification.DEFAULT_LIGHTS;
			nt.flags |= Notification.FLAG_AUTO_CANCEL;
			// 同一ID的通知先取消再重新发出
			if (ntfId == Notification_Id) {
				manager.cancel(ntfId);
			}
			manager.notify(ntfId, nt);
		}
		else if (action.equals("cn.jpush.android.intent.NOTIFICATION_OPENED")) {
			Intent[] its = null;
			// The target is opened on top of MainActivity, so back returns to the main screen.
			// When the target is MainActivity itself, or there is none, only MainActivity starts.
			if (intent!=null && !intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
				its = new Intent[] { new Intent(context, MainActivity.class), intent };
				if (index!=null) {
					its[0].putExtra("index", index);	
				}
			}else{
				its = new Intent[] {
					new Intent(context, MainActivity.class),
				};
				if (index!=null) {
					its[0].putExtra("index", index);	
				}
			}
			// getActivities builds the whole back stack from the array, and send() fires it at
			// once.
			PendingIntent pi = PendingIntent.getActivities(context, 0, its,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// 直接打开
			try {
				pi.send();
			}
			catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 播放声音，震动--处理
	 */
	public void PlaySound(Context context) {
		// With do-not-disturb on, the hours from Left_Time up to but not including Right_Time are
		// silent, and only the current hour is compared. Example: 8 and 20 stay silent from 8:00
		// to 19:59. With 22 and 7 the window wraps past midnight, so sound plays only from 7:00 to
		// 21:59. Equal values never silence.
		boolean ringmode = false;
		if (SharedPreferencesUtil.getString(context, SettingActivity.KEY_STRING_DISTURBTIPS).equals("true")) {
			int Left_Time = SharedPreferencesUtil.getInt(context, SettingActivity.KEY_LEFT_TIME);
			int Right_Time = SharedPreferencesUtil.getInt(context, SettingActivity.KEY_RIGHT_TIME);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			String ChatTime = sdf.format(new Date(System.currentTimeMillis()));
			int Now_Time = Integer.parseInt(ChatTime.substring(0, 2));
			
			if (Left_Time<=Right_Time) {
				if (Now_Time>=Left_Time&&Now_Time<Right_Time) {
					ringmode = false;
				}else{
					ringmode = true;
				}
			}else{
				if (Now_Time>=Right_Time&&Now_Time<Left_Time) {
					ringmode = true;
				}else{
					ringmode = false;
				}
			}
		}else{
			ringmode = true;
		}
		
		if (ringmode == true) {
	        // Sound and vibration each need their own setting on top of the new-message switch.
	        // The vibration lasts 1000 ms.
	        if(SharedPreferencesUtil.getString(context, SettingActivity.KEY_STRING_NEWMSGTIPS).equals("true")) {
	        	if (SharedPreferencesUtil.getString(context, SettingActivity.KEY_STRING_SOUNDTIPS).equals("true")) {
					try {
						AudioMediaUtil.defaultMediaPlay(context);
					} catch (Exception e1) {
					e1.printStackTrace();
					}
		    	}
				
				if (SharedPreferencesUtil.getString(context, SettingActivity.KEY_STRING_VIBRATETIPS).equals("true")){
					Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					  vibrator.vibrate(1000);
				}
			}
		}
	}
	
	/**
	 * Fetches the message center list when the device is online. On success, JsonUtils parses the
	 * reply into message_rest and list, and a "newsnum" broadcast asks listeners to refresh the
	 * unread badge. A failed request is ignored, and with no connection only a toast appears.
	 */
	public void RequestMessageCenter(Context context) {
    	InternetUtils internetUtils = new InternetUtils(context);
    	Message_Info message_rest = new Message_Info();
    	final List<Message_Info.Message_Infos> list = new ArrayList<Message_Info.Message_Infos>();
    	
		if (internetUtils.getNetConnect()) {
			String url = IP.MESSAGE_CENTER+MD5Utils.md5("fwapp")+"&userPushToken="+AppUtils.getJpushID(context) + "&userEncrypt=" + SharedPreferencesUtil.getString(context, "userEncrype");
			// 10000 is passed as the timeout in milliseconds.
			HttpUtils http = new HttpUtils(10000);
			http.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String json_temp = responseInfo.result;
					JsonUtils.getMessageCenterJSON(context, message_rest, list, json_temp);
					 //广播修改当前使用者红点
					Intent intent = new Intent("com.brarinor.fwapp.Login");
					intent.putExtra("action", "newsnum");
					context.sendBroadcast(intent);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
			});
		} else {
			Toast.makeText(context,"请检查网络！", Toast.LENGTH_LONG).show();
		}
	}
}
