/*
 * Login screen with two in-app modes on swipeable tabs, member account with password and phone
 * with SMS code, plus QQ, Weibo and WeChat sign-in through ShareSDK. Tab clicks and swipes slide a
 * red cursor under the tab titles and recolor them, and currIndex records the visible tab so the
 * login button knows which fragment's static fields to check. Every login route ends in
 * RequestNetwork, which sends the request with xUtils and passes the reply to JsonUtils.
 * Third-party routes first go through showUser and onComplete, which builds the OAuth URL from the
 * platform's user data according to origin. finish is overridden so that leaving a screen opened
 * from the kicked-session dialog reopens MainActivity.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tpl.OnLoginListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.MessageCenterAdapter;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.bean.QQInfo;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.weixinInfo;
import com.brarinor.fwapp.fragment.MemberLoginFragment;
import com.brarinor.fwapp.fragment.NoteLoginFragment;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class LoginActivity extends SwipeBackActivity  implements OnPageChangeListener
 ,OnClickListener,PlatformActionListener{




    /**
     * Left margin in pixels that centers the cursor bitmap under the first tab; set by
     * InitImageView.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * Index of the tab now shown, 0 for member login and 1 for SMS login; updated only by
     * MyOnPageChangeListener.onPageSelected, and read by onClick and RequestNetwork to choose the
     * fields and the HTTP method.
     */
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    private TextView member_login,note_login,forget_password,textView_weixin,textView_weibo,textView_qq=null;
    private Button button_register,button_login=null;
    private ViewPager viewPager;// 页卡内容
    private ImageView imageView,imageView_back;// 动画图片
    private List<View> views;// Tab页面列表
   
	private MessageCenterAdapter adapter;//views初始化
    
    private InternetUtils internetUtils;
    private String uri;
    private Gson gson;
	private Dialog loadingDialog;
	private RestResult rest;
	private weixinInfo weixininfo;
	private QQInfo QQinfo;
	/**
	 * Extra named "from" taken from the launching intent; finish compares it with
	 * "KickedDialogActivity".
	 */
	private String from;


	public void setOnLoginListener(OnLoginListener l) {
		this.signupListener = l;
	}
	/**
	 * Optional listener given every completed third-party profile in handleMessage; null unless
	 * setOnLoginListener was called.
	 */
	private OnLoginListener signupListener;
	private Handler handler;

    /**
     * Records which third-party flow was started last: "qq", "sina" or "wechat". It is set just
     * before showUser and read by onComplete to choose the OAuth type, and it stays empty until
     * one of them is tapped.
     */
    private String origin="";//哪个第三方
 
	/**
	 * Gender code sent with the OAuth login: 1 male, 2 female, 0 other. It keeps its previous
	 * value when the platform reports no gender.
	 */
	private int sex=1;//性别
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read first so that finish, which any exit click can call, already knows the caller.
		from=getIntent().getStringExtra("from");
		// ShareSDK callbacks post here, so their toasts and the listener call run through
		// handleMessage on this activity's looper.
		handler = new Handler(this::handleMessage);
		setContentView(R.layout.login_title);
		// Must run before initView, because MyOnPageChangeListener captures offset and bmpW in its
		// field initializers when initView creates it.
		InitImageView();	
        initView();
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	 
    /**
     * 初始化控件
     */
    private void initView() {
    	gson=new Gson();
    	//接受微信数据的类
    	rest=new RestResult();
    	weixininfo=new weixinInfo();
    	QQinfo=new QQInfo();
    	
    	internetUtils=new InternetUtils(this);
   		button_register= (Button) findViewById(R.id.button_register);
		member_login=(TextView) findViewById(R.id.member_login);
		note_login=(TextView) findViewById(R.id.note_login);
		imageView_back=(ImageView) findViewById(R.id.imageView_back);
		// Starts with the member tab highlighted, matching currIndex 0.
		member_login.setTextColor(Color.RED);
		note_login.setTextColor(Color.BLACK);
		forget_password=(TextView) findViewById(R.id.forget_password);
		
		textView_weixin=(TextView) findViewById(R.id.textView_weixin);
		textView_qq=(TextView) findViewById(R.id.textView_qq);
		textView_weibo=(TextView) findViewById(R.id.textView_weibo);
		button_login= (Button) findViewById(R.id.button_login);
		
		forget_password.setOnClickListener(this);
		textView_weixin.setOnClickListener(this);
		textView_qq.setOnClickListener(this);
		textView_weibo.setOnClickListener(this);	
		button_login.setOnClickListener(this);
		button_register.setOnClickListener(this);
		imageView_back.setOnClickListener(this);

        //ViewPager切换
		member_login.setOnClickListener(new MyOnClickListener(0));
		note_login.setOnClickListener(new MyOnClickListener(1));
		viewPager =(ViewPager)findViewById(R.id.login_viewPager);
		// 初始化页卡
		adapter=new MessageCenterAdapter(this);//vieWpage页卡
		viewPager.setOnPageChangeListener(this);

		adapter.addTab(MemberLoginFragment.class, null);//添加页卡
		adapter.addTab(NoteLoginFragment.class, null);//添加页卡
        // With a limit of 2, neither of the two pages is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(2);//不会被回收,因为有两个页卡
		viewPager.setAdapter(adapter);//设置适配器
		// This listener drives the cursor slide and the title colors, and keeps currIndex in step
		// with the visible page.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
	}
    /**
     * 初始化动画
     */
    private void InitImageView() {
        imageView=(ImageView)findViewById(R.id.cursor);
        bmpW= BitmapFactory.decodeResource(getResources(), R.drawable.redline).getWidth();// 图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 屏幕宽度
        // Centers the cursor in the left half of the screen. For example, a 1080 px screen and a
        // 200 px bitmap give (540 - 200) / 2 = 170 px.
        offset = (screenW /2- bmpW) / 2;//偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }
    /**
     * 头标点击监听 
     *
     */
    private class MyOnClickListener implements OnClickListener{
    	/**
    	 * Page index this tab title jumps to; the page change listener then moves the cursor and
    	 * sets the colors.
    	 */
    	private int index=0;
    	
    	public MyOnClickListener(int i){
    		index=i;
    	}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
			
		}
    	
    }
    /**
     * 页卡切换监听
     */
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}
	public class MyOnPageChangeListener implements OnPageChangeListener {
		 /**
		  * Distance between the two tab positions, equal to half the screen width. With the 170 px
		  * offset and 200 px bitmap above, 170 * 2 + 200 = 540.
		  */
		 int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		 int two = one * 2;// 页卡1 -> 页卡3 偏移量
	 @Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
	 	@Override
		public void onPageSelected(int position) {
			// Slides from the old tab's x to the new one, e.g. page 0 to 1 moves from 0 to 540 px.
			// currIndex must be read here before the next line overwrites it.
			Animation animation = new TranslateAnimation(one*currIndex, one*position, 0, 0);//动画从当前图片位置滑动到position位置
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300); 
			imageView.startAnimation(animation);
			if(currIndex==0){
				member_login.setTextColor(Color.RED);
				note_login.setTextColor(Color.BLACK);
			}else if(currIndex==1){
				member_login.setTextColor(Color.BLACK);
				note_login.setTextColor(Color.RED);
			};	
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_login:
			// Checks and logs in with whichever tab is visible. The credentials are static fields
			// filled in by the fragments, and empty input stops with a toast before any request.
			if(currIndex==0){
				if(TextUtils.isEmpty(MemberLoginFragment.username)){
					Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
					return ;
				}else if(TextUtils.isEmpty(MemberLoginFragment.password)){
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
					return ;
				};
				 // The MD5 of a fixed string follows the base URL directly as the first parameter.
				 // The password is left out here; RequestNetwork sends it in the POST body because
				 // currIndex is 0.
				 uri=IP.SELECT_LOGIN+MD5Utils.md5("fwapp")+"&loginName="+URLEncoder.encode(MemberLoginFragment.username)+"&loginType=VIP_LOGIN&userPushToken="+AppUtils.getJpushID(this);
				 RequestNetwork(uri, "user");			
			}else if(currIndex==1){
				if(TextUtils.isEmpty(NoteLoginFragment.username)){
					Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
					return ;
				}else if(TextUtils.isEmpty(NoteLoginFragment.code)){
					Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					return ;
				};
				 // SMS login puts the phone number and code in the query string, so RequestNetwork
				 // sends it as a GET.
				 uri=IP.SELECT_LOGIN+MD5Utils.md5("fwapp")+"&loginName="+URLEncoder.encode(NoteLoginFragment.username)+"&captcha="+NoteLoginFragment.code+"&loginType=SMS_LOGIN&userPushToken="+AppUtils.getJpushID(this);
				 RequestNetwork(uri, "user");		
			};break;
			
		case R.id.button_register:
			startActivity(new Intent(this, RegisterActivity.class));
			// This also runs the overridden finish, which may start MainActivity when the screen
			// was launched from the kicked dialog.
			finish();
			break;
			
		case R.id.forget_password:
			Intent intent=new Intent(this, ForgotPasswordActivity.class);
			intent.putExtra("titletag", "1");
			startActivity(intent);
			finish();
			break;
			
		case R.id.imageView_back:
			// Hides the keyboard only when a view has focus, since the window token comes from
			// that view.
			if (getCurrentFocus() != null) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			};
			
			finish();
			break;

		case R.id.textView_qq:
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			// origin is set before showUser so that onComplete builds the QQ request.
			origin="qq";
			qq.setPlatformActionListener(this);
			qq.showUser(null);  
			break;
		case R.id.textView_weibo:
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			origin="sina";
			weibo.SSOSetting(true);
			weibo.setPlatformActionListener(this);
			weibo.showUser(null);  	
			break;
		case R.id.textView_weixin:
			// WeChat sign-in first asks the server whether it is enabled; isWeixinOpen starts the
			// ShareSDK flow only on a positive reply.
			isWeixinOpen();
			
		default:break;
		};
	}


	/**第三方登录,但都是用SharedSDK
	 * 
	 * 
	 * */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only the user-info action, started by showUser, leads to a login; other actions are
		// ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res };
			// The toast and the listener call go through the handler, while the login request
			// below is built here directly.
			handler.sendMessage(msg);
		
			//处理性别
			if(!TextUtils.isEmpty(platform.getDb().getUserGender())){
			// Maps the platform gender to the server code: "m" gives 1, "f" gives 2, anything else
			// 0.
			if(platform.getDb().getUserGender().equals("m")){
				sex=1;
			}else if(platform.getDb().getUserGender().equals("f")){
				sex=2;
			}else{
				sex=0;
			};
			};
			
			//出现中文，必须转码（字节数组的问题）
			String userName=platform.getDb().getUserName().toString().trim();
			try {
				// Encoded for the query string. If encoding throws, the trimmed raw name from the
				// line above is used.
				userName= URLEncoder.encode(platform.getDb().getUserName().toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//处理三方登录
			if(origin.equals("wechat")){
				LogUtils.i("aaaaaaaa-----origin"+origin);
				//微信
				uri=IP.OAUTH_LOGIN+MD5Utils.md5("fwapp")+"&realName="+userName+"&photo="+platform.getDb().getUserIcon()+"&openId="+platform.getDb().getUserId()+"&userPushToken="+AppUtils.getJpushID(this)+"&" + "oauthType=WX&sex="+sex;
				RequestNetwork(uri, "wechat");
			}else if(origin.equals("qq")){
				//QQ
				QQinfo=gson.fromJson(gson.toJson(res),QQInfo.class);
				if(QQinfo==null||QQinfo.equals("")){
					return ;
				};
				uri=IP.OAUTH_LOGIN+MD5Utils.md5("fwapp")+"&realName="+userName+"&photo="+QQinfo.figureurl_qq_2+"&openId="+platform.getDb().getUserId()+"&userPushToken="+AppUtils.getJpushID(this)+"&" + "oauthType=QQ&sex="+sex;
				RequestNetwork(uri, "qq");
			}else if(origin.equals("sina")){
				LogUtils.i("weibosex:"+platform.getDb().getUserGender());
				uri=IP.OAUTH_LOGIN+MD5Utils.md5("fwapp")+"&realName="+userName+"&photo="+platform.getDb().getUserIcon()+"&openId="+platform.getDb().getUserId()+"&userPushToken="+AppUtils.getJpushID(this)+"&" + "oauthType=WB&sex="+sex;
				RequestNetwork(uri, "sina");
			};
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			// Only profile-fetch failures are shown to the user; the stack trace is printed for
			// any action.
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
	}

	/**
	 * Runs on the handler's looper for messages posted by the ShareSDK callbacks. Returning false
	 * lets the Handler's own handleMessage run afterwards.
	 */
	public boolean handleMessage(Message msg) {
           switch(msg.what) {
	            case MSG_SMSSDK_CALLBACK: {
		               
	            }break;
	            case MSG_AUTH_CANCEL: {
	                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
	            } break;
	            case MSG_AUTH_ERROR: {
	                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
	             }break;
	            case MSG_AUTH_COMPLETE: {
	                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
	                Object[] objs = (Object[]) msg.obj;
	                String platform = (String) objs[0];
	                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
	                // The listener decides whether the sign-in is accepted; a true return only
	                // logs the profile here.
	                if (signupListener != null && signupListener.onSignin(platform, res)) {
	                    Log.i("tag", "消息："+res);
	                }
	            }break;

	         };
		return false;

	}
	/**
	 * Message what codes shared by the ShareSDK callbacks and handleMessage.
	 */
	private static final int MSG_SMSSDK_CALLBACK = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR= 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	

	
	
	/**请求网络并登陆
	 * 
	 * 
	 * */
	private void RequestNetwork(String url,final String tag){
		// Without a connection, only a toast is shown and no dialog or request starts.
		if(internetUtils.getNetConnect()){
			 //使用xUtils方式请求网络
			if(tag.equals("user")){
				// Only account and SMS logins show the loading dialog, which is why every dismiss
				// below checks the same tag.
				loadingDialog = new ProgressDialog().reateLoadingDialog(this);
			   loadingDialog.show();
			};
				 HttpUtils httpUtils=new HttpUtils();
				 // 密码登录时密码放在请求体中提交
				 RequestParams params = null;
				 // Only the member password login uses POST, with the password as body parameter
				 // passWord. SMS and OAuth requests go out as GET with everything in the URL.
				 if (tag.equals("user") && currIndex == 0) {
					 params = new RequestParams();
					 params.addBodyParameter("passWord", MemberLoginFragment.password);
				 }
				 httpUtils.send(params != null ? HttpMethod.POST : HttpMethod.GET, url, params, new RequestCallBack<String>() {

				 @Override
				 public void onFailure(HttpException error, String msg) {
					Toast.makeText(LoginActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					   if(tag.equals("user")){
						   loadingDialog.dismiss();
					   };
				  }
				 @Override
				 public void onSuccess(ResponseInfo<String> responseInfo) {
					   if(tag.equals("user")){
					  loadingDialog.dismiss();
					   };
				       String result=responseInfo.result;
				       
				       LogUtils.i("aaaaaaaa-----result" + result);

				       // The reply is parsed by JsonUtils into the shared rest object with the tag
				       // "SettingFragment". The two broadcasts are then sent whatever the parse
				       // found.
				       JsonUtils.getLoginJSON(LoginActivity.this,rest, result,"SettingFragment");//解析JSON
				       sendBroadcast(new Intent("WebViewActivity"));
				       sendBroadcast(new Intent("我登陆了"));

				       // After an OAuth login, the platform's stored account is removed and
				       // ShareSDK is told to clear cookies on authorization.
				       if(tag.equals("wechat")){
							ShareSDK.getPlatform(Wechat.NAME).removeAccount(true);
							ShareSDK.removeCookieOnAuthorize(true);
							LogUtils.d("取消授权");
					   }else if(tag.equals("qq")){
							ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
							ShareSDK.removeCookieOnAuthorize(true);
					   }else if(tag.equals("sina")){
							ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount(true);
							ShareSDK.removeCookieOnAuthorize(true);

					   };
				 }
				  });
			
		}else{
			Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
		};
	};
	
	/**
	 * 判断微信是否可用
	 * 
	 */
	public void isWeixinOpen() {
		// Checks connectivity before asking the server for the WeChat switch.
		if(new InternetUtils(this).getNetConnect()){
		HttpUtils httpUtils=new HttpUtils();
    	httpUtils.send(HttpMethod.GET, IP.WXSwitch+MD5Utils.md5("fwapp"), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(LoginActivity.this, "请求失败", Toast.LENGTH_SHORT).show();	
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Overwrites the shared rest field. A result code of 10000 starts WeChat sign-in
				// with origin "wechat"; any other code shows an upgrade notice.
				rest=gson.fromJson(responseInfo.result, RestResult.class);
				LogUtils.i("微信登录url：" + IP.WXSwitch + MD5Utils.md5("fwapp"));
				LogUtils.i("微信登录结果集：" + responseInfo.result);
				if(rest.getResult()==10000){
					Platform weibo = ShareSDK.getPlatform(Wechat.NAME);
					origin = "wechat";
					weibo.setPlatformActionListener(LoginActivity.this);
					weibo.showUser(null);			
				}else{
					Toast.makeText(LoginActivity.this, "功能升级中，请使用其他方式登陆!", Toast.LENGTH_SHORT).show();;	
				};
			}
		});
		}else{
			Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
		};
    };
    
    @Override
    public void finish() {
    	// All exit paths call finish, so a login screen opened from the kicked-session dialog
    	// reopens MainActivity, even after starting registration or password recovery.
    	if(!TextUtils.isEmpty(from)&&from.equals("KickedDialogActivity")){
    			startActivity(new Intent(LoginActivity.this, MainActivity.class));
    		}
    	super.finish();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    @Override
    protected void onPause() {
		super.onPause();
    }
    
  
}
