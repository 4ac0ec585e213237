/*
 * Shows the signed-in user's wallet: three amounts plus whether a phone number, a trade password
 * and an Alipay account are set up, and sends taps to the screens that finish that setup or list
 * records. onCreate must run first, because it injects the views, creates gson, httpUtils and
 * internetUtils, and registers the broadcast receiver. When a USERID is stored, onResume or a
 * "refresh" broadcast calls sendHttp. A response with result 10000 is copied into fields and
 * SharedPreferences, then a REFRESH message makes refreshData redraw from those fields. These
 * fields are the state shared by the network callback, the receiver, the click handler and the
 * renderer.
 */
package com.brarinor.fwapp.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.bean.MyWalletBean;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.MyDialog3;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("ValidFragment")
public class WalletActivity extends SwipeBackActivity {

	/**
	 * ACTION_REFRESH is both the intent action the receiver filters on and one value of its
	 * "action" extra; ACTION_LOGOUT is only ever compared against that extra.
	 */
	public static final String ACTION_REFRESH = "refresh";
	public static final String ACTION_LOGOUT = "logout";
	/**
	 * Created in registerMessageReceiver, which onCreate calls, and released in onDestroy, so it
	 * lives exactly as long as the activity.
	 */
	private MessageReceiver mMessageReceiver;

	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;


	@ViewInject(R.id.rl_wallet_balance)
	private RelativeLayout rl_wallet_balance;
	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;
	@ViewInject(R.id.tv_awardMoney)
	private TextView tv_awardMoney;
	@ViewInject(R.id.tv_totalAssets)
	private TextView tv_totalAssets;
	@ViewInject(R.id.tx_bill__left)
	private TextView tx_bill__left;
	@ViewInject(R.id.tx_applay_status)

	private TextView tx_applay_status;
	@ViewInject(R.id.tx_applay_left)
	private TextView tx_applay_left;
	@ViewInject(R.id.tx_psw_status)
	private TextView tx_psw_status;
	@ViewInject(R.id.tx_psw_left)
	private TextView tx_psw_left;


	@ViewInject(R.id.rl_phone)
	private RelativeLayout rl_phone;
	@ViewInject(R.id.tx_phone)
	private TextView tx_phone;
	@ViewInject(R.id.tx_phone_left)
	private TextView tx_phone_left;


	@ViewInject(R.id.tx_withdraw)
	private TextView tv_withdraw;
	@ViewInject(R.id.rl_titlebar_container)
	private RelativeLayout RelativeLayout1;

	/**
	 * Shown instead of scrollview_wallet when no USERID is stored; the two views are always
	 * switched together.
	 */
	@ViewInject(R.id.linearlayout_unload)
	private LinearLayout linearlayout_unload;
	@ViewInject(R.id.scrollview_wallet)
	private ScrollView scrollview_wallet;


	private Gson gson;
	private HttpUtils httpUtils;
	private InternetUtils internetUtils;
	private MyWalletBean bean;
	private String title;
	private Intent intent;
	/**
	 * These strings start as "" rather than null so that the isEmpty checks in refreshData and
	 * onclick work before any response arrives; a logout broadcast puts them back to "".
	 */
	private String minWithdrawals = "";
	private String maxWithdrawals = "";
	private String dayWithdrawals = "";
	/**
	 * Seeded from the "phone" preference in onCreate; after refreshData draws a bound number, it
	 * holds the form returned by AppUtils.convertPhoneNumberStyle.
	 */
	private String phone = "";
	private String alipayAccount = "";
	private String alipayUserName = "";
	private String alipayPwd = "";
	private String userEncrypt = "";
	private String pushToken = "";

	public WalletActivity(String title) {
		super();
		this.title = title;
	}

	/**
	 * Android starts activities through the no-argument constructor, so title stays null on that
	 * path.
	 */
	public WalletActivity() {
		super();
	}


	/**
	 * Only has to match the case label in handler; the value 8 has no other meaning here.
	 */
	private final int REFRESH = 8;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case REFRESH:
					refreshData();
					break;
				default:
					break;

			}
		}
	};

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only affects ordered broadcasts; since the receiver is registered at runtime,
		// it hears nothing once the activity is destroyed.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(ACTION_REFRESH);
		registerReceiver(mMessageReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Balances registerMessageReceiver from onCreate; without it the activity's receiver would
		// leak.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * Redraws only from fields and makes no request, with three independent checks for phone,
	 * trade password and Alipay. For example, with phone "" the number is hidden, the row stays
	 * enabled and a tap leads to BindPhone.
	 */
	protected void refreshData() {
		if (phone.isEmpty() == true) {
			tx_phone.setVisibility(View.GONE);
			tx_phone_left.setText("未绑定");
			rl_phone.setEnabled(true);
			tx_phone_left.setTextColor(getResources().getColor(R.color.title_bar_color));
		} else {
			// A stored usersType of "SALES" shows the number but disables rl_phone, so that user
			// type cannot start a phone change from here.
			if (SharedPreferencesUtil.getString(WalletActivity.this, "usersType").equals("SALES")) {
				tx_phone.setVisibility(View.VISIBLE);
				phone = AppUtils.convertPhoneNumberStyle(phone);
				tx_phone.setText(phone);
				tx_phone_left.setVisibility(View.GONE);
				rl_phone.setEnabled(false);
			} else {
				tx_phone.setVisibility(View.VISIBLE);
				phone = AppUtils.convertPhoneNumberStyle(phone);
				tx_phone.setText(phone);
				tx_phone_left.setVisibility(View.VISIBLE);
				rl_phone.setEnabled(true);
				tx_phone_left.setText("更换");
				tx_phone_left.setTextColor(getResources().getColor(R.color.text_color));
			}

		}
		if (alipayPwd.isEmpty() == true) {
			tx_psw_status.setVisibility(View.GONE);
			tx_psw_left.setText("未设置");
			tx_psw_left.setTextColor(getResources().getColor(R.color.title_bar_color));
		} else {
			tx_psw_status.setVisibility(View.VISIBLE);
			tx_psw_left.setText("修改");
			tx_psw_left.setTextColor(getResources().getColor(R.color.text_color));
		}
		// Alipay counts as bound only when both account and user name are non-empty; if either is
		// "", the row shows the unbound label.
		if (alipayAccount.isEmpty() == true || alipayUserName.isEmpty() == true) {
			tx_applay_status.setVisibility(View.GONE);
			tx_applay_left.setText("未绑定");
			tx_applay_left.setTextColor(getResources().getColor(R.color.title_bar_color));
		} else {
			tx_applay_status.setVisibility(View.VISIBLE);
			tx_applay_left.setText("修改");
			tx_applay_left.setTextColor(getResources().getColor(R.color.text_color));
		}

		// Two decimals plus a trailing space in the default locale, so a balance of 12.5 displays
		// as "12.50 ".
		tv_balance.setText(String.format("%.2f ", balance));
		tv_awardMoney.setText(String.format("%.2f ", awardMoney));
		tv_totalAssets.setText(String.format("%.2f ", totalAssets));


	}

	/**
	 * Starting at 0 means the refreshData call in onCreate shows "0.00 " until a response arrives.
	 */
	private double awardMoney = 0;// 累积收益
	private double balance = 0; // 钱包余额
	private double totalAssets = 0; // 总资产
	/**
	 * Stored to preferences by sendHttp but not drawn by refreshData.
	 */
	private double dayWithdrawalsMoney = 0;// 当天提现总额

	/**
	 * Repeats onResume's logic so a broadcast can trigger it; the null check covers calls made
	 * before views are injected.
	 */
	public void refresh() {
		if (!SharedPreferencesUtil.getString(WalletActivity.this, "USERID").equals("")) {
			if (scrollview_wallet != null) {
				scrollview_wallet.setVisibility(View.VISIBLE);
				linearlayout_unload.setVisibility(View.GONE);
			}

			sendHttp();

		} else {
			if (scrollview_wallet != null) {
				scrollview_wallet.setVisibility(View.GONE);
				linearlayout_unload.setVisibility(View.VISIBLE);
			}

		}
	}

	private void sendHttp() {
		// The query is built from IP.MY_WALLET, an MD5 of a fixed string, the push ID, and a value
		// read under the preference key "userEncrype", spelled as it stands and different from the
		// field userEncrypt.
		String url = IP.MY_WALLET + MD5Utils.md5("fwapp") + "&userPushToken=" + AppUtils.getJpushID(this);
		url = url + "&userEncrypt=" + SharedPreferencesUtil.getString(WalletActivity.this, "userEncrype");
		// the user token is kept out of the log
		LogUtils.d("url=====" + IP.MY_WALLET);

		// With no connection, only a toast appears; fields and screen keep their last values.
		if (internetUtils.getNetConnect()) {
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					LogUtils.d("钱包结果集=====");
					// The body is parsed twice: JSONTokener only reads the result code, and Gson
					// then maps the whole body into MyWalletBean.
					JSONTokener jsonTokener = new JSONTokener(responseInfo.result);
					JSONObject person;
					try {
						person = (JSONObject) jsonTokener.nextValue();
						// Only 10000 counts as success; any other code changes nothing on screen
						// or in preferences.
						if (person.getInt("result") == 10000) {
							bean = gson.fromJson(result, MyWalletBean.class);
							phone = bean.data.phone;
							alipayAccount = bean.data.alipayAccount;
							alipayPwd = bean.data.alipayPwd;
							alipayUserName = bean.data.alipayUserName;
							awardMoney = bean.data.awardMoney;
							balance = bean.data.balance;
							totalAssets = bean.data.totalAssets;
							userEncrypt = bean.data.userEncrypt;
							pushToken = bean.data.pushToken;
							minWithdrawals = bean.data.minWithdrawals;
							maxWithdrawals = bean.data.maxWithdrawals;
							dayWithdrawals = bean.data.dayWithdrawals;
							dayWithdrawalsMoney = bean.data.dayWithdrawalsMoney;
							// Copies server values into preferences as strings so other screens
							// can read them; the doubles go through Double.toString, so a balance
							// of 12.5 is saved as "12.5".
							SharedPreferencesUtil.saveString(WalletActivity.this, "minWithdrawals", minWithdrawals);
							SharedPreferencesUtil.saveString(WalletActivity.this, "alipayAccount", alipayAccount);
							SharedPreferencesUtil.saveString(WalletActivity.this, "alipayUserName", alipayUserName);
							SharedPreferencesUtil.saveString(WalletActivity.this, "alipayPwd", alipayPwd);

							SharedPreferencesUtil.saveString(WalletActivity.this, "dayWithdrawals", dayWithdrawals);
							SharedPreferencesUtil.saveString(WalletActivity.this, "maxWithdrawals", maxWithdrawals);


							SharedPreferencesUtil.saveString(WalletActivity.this, "awardMoney", Double.toString(awardMoney));
							SharedPreferencesUtil.saveString(WalletActivity.this, "balance", Double.toString(balance));
							SharedPreferencesUtil.saveString(WalletActivity.this, "totalAssets", Double.toString(totalAssets));

							SharedPreferencesUtil.saveString(WalletActivity.this, "dayWithdrawalsMoney", Double.toString(dayWithdrawalsMoney));
							// The redraw goes through handler instead of calling refreshData
							// directly, so it runs from the main-thread message queue.
							handler.sendEmptyMessage(REFRESH);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Failures are ignored, so the screen keeps showing whatever it showed before.
				@Override
				public void onFailure(HttpException error, String msg) {

				}

			});
		} else {
			// 0 is the value of Toast.LENGTH_SHORT.
			Toast.makeText(this, "请检查网络", 0).show();
		}
	}

	/**
	 * ViewUtils.inject binds these IDs to this method. rl_wallet_balance and rl_bill both open
	 * BillingRecordActivity in "BillingRecord" mode, while rl_extral uses "CumulateRewards".
	 */
	@OnClick({R.id.title_bar_leftback, R.id.rl_phone, R.id.rl_applay, R.id.rl_psw, R.id.rl_wallet_balance, R.id.rl_bill, R.id.tx_load, R.id.tx_withdraw,R.id.rl_extral})
	public void onclick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_leftback:
				finish();
				break;
			case R.id.rl_extral:
				intent = new Intent(WalletActivity.this, BillingRecordActivity.class);
				intent.putExtra("activityType", "CumulateRewards");
				startActivity(intent);
				break;
			case R.id.rl_wallet_balance:
				intent = new Intent(WalletActivity.this, BillingRecordActivity.class);
				intent.putExtra("activityType", "BillingRecord");
				startActivity(intent);
				break;
			case R.id.rl_bill:
				intent = new Intent(WalletActivity.this, BillingRecordActivity.class);
				intent.putExtra("activityType", "BillingRecord");
				startActivity(intent);
				break;
			case R.id.rl_phone:
				// An empty phone starts the binding flow with where=WalletFragment; otherwise the
				// change screen opens.
				if (phone.isEmpty() == true) {
					MyApplication.jump_tag = "绑定手机号";
					intent = new Intent(WalletActivity.this, BindPhone.class);
					intent.putExtra("where", "WalletFragment");
					startActivity(intent);
				} else {
					intent = new Intent(WalletActivity.this, ChangePhone.class);
					startActivity(intent);
				}
				break;
			case R.id.rl_applay:
				MyApplication.jump_tag = "支付宝";
				// With both phone and password missing, the dialog leads to BindPhone; with only
				// the password missing, it leads to PswActivity. With only the phone missing,
				// neither inner branch matches and no dialog appears.
				if (phone.isEmpty() == true || alipayPwd.isEmpty() == true) {
					if (phone.isEmpty() == true && alipayPwd.isEmpty() == true) {
						MyDialog3 d3 = new MyDialog3(WalletActivity.this,
								"绑定支付宝前\n请先绑定手机号和设置交易密码") {
							@Override
							public void OnClick() {
								intent = new Intent(WalletActivity.this, BindPhone.class);
								intent.putExtra("where", "WalletFragment");
								startActivity(intent);
							}
						};
						d3.show();
						d3.setOk("去绑定");
					} else {
						if (alipayPwd.isEmpty() == true) {
							MyDialog3 d3 = new MyDialog3(WalletActivity.this,
									"绑定支付宝前\n请先设置交易密码") {
								@Override
								public void OnClick() {
									intent = new Intent(WalletActivity.this, PswActivity.class);
									intent.putExtra("where", "undone");
									startActivity(intent);
								}
							};
							d3.show();
							d3.setOk("去设置");
						}
					}
				} else {
					// "undone" or "done" tells AlipayActivity whether an account is already
					// stored.
					intent = new Intent(WalletActivity.this, AlipayActivity.class);
					if (alipayAccount.isEmpty() == true) {
						intent.putExtra("where", "undone");
					} else {
						intent.putExtra("where", "done");
					}
					startActivity(intent);
				}
				break;
			case R.id.rl_psw:
				// A trade password can only be set once a phone is bound; otherwise a dialog
				// offers BindPhone.
				if (phone.isEmpty() == true) {
					MyDialog3 d3 = new MyDialog3(WalletActivity.this,
							"设置交易密码前\n请先绑定手机号") {
						@Override
						public void OnClick() {
							intent = new Intent(WalletActivity.this, BindPhone.class);
							intent.putExtra("where", "WalletFragment");
							startActivity(intent);
						}
					};
					d3.show();
					d3.setOk("去绑定");
				} else {
					MyApplication.jump_tag = "交易密码";
					intent = new Intent(WalletActivity.this, PswActivity.class);
					// "undone" means no password exists yet and "done" means PswActivity is
					// changing an existing one.
					if (alipayPwd.isEmpty() == true) {
						intent.putExtra("where", "undone");
					} else {
						intent.putExtra("where", "done");
					}
					startActivity(intent);
				}
				break;
			case R.id.tx_load:
				intent = new Intent();
				intent.setClass(WalletActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.tx_withdraw:
				// Checks phone, then password, then Alipay account, and shows a dialog for the
				// first one missing. With phone and password set but account "", the Alipay dialog
				// appears; CashActivity opens only when all three are non-empty.
				if (phone.isEmpty() == true || alipayPwd.isEmpty() == true || alipayAccount.isEmpty() == true) {
					MyApplication.jump_tag = "提现";
					if (phone.isEmpty() == true) {
						MyDialog3 d3 = new MyDialog3(WalletActivity.this,
								"提现前需要完成相关设置，\n请先绑定手机号") {
							@Override
							public void OnClick() {
								intent = new Intent(WalletActivity.this, BindPhone.class);
								intent.putExtra("where", "WalletFragment");
								startActivity(intent);
							}
						};
						d3.show();
						d3.setOk("去绑定");
					} else {
						if (alipayPwd.isEmpty() == true) {
							MyDialog3 d3 = new MyDialog3(WalletActivity.this,
									"提现前需要完成相关设置，\n请先设置交易密码") {
								@Override
								public void OnClick() {
									intent = new Intent(WalletActivity.this, PswActivity.class);
									intent.putExtra("where", "undone");
									startActivity(intent);
								}
							};
							d3.show();
							d3.setOk("去设置");
						} else if (alipayAccount.isEmpty() == true) {
							MyDialog3 d3 = new MyDialog3(WalletActivity.this,
									"提现前需要完成相关设置，\n请先绑定支付宝") {
								@Override
								public void OnClick() {
									intent = new Intent(WalletActivity.this, AlipayActivity.class);
									intent.putExtra("where", "undone");
									startActivity(intent);
								}
							};
							d3.show();
							d3.setOk("去绑定");
						}
					}

				} else {

						startActivity(new Intent(this, CashActivity.class));
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wallet);
		// Must come before anything touches a @ViewInject field, or those fields are still null.
		ViewUtils.inject(this);
		internetUtils = new InternetUtils(this);
		httpUtils = new HttpUtils();
		gson = new Gson();

		registerMessageReceiver(); // used for receive msg

		RelativeLayout1.setBackgroundColor(getResources().getColor(R.color.bar_color));
		title_bar_centre.setText("我的钱包");
		title_bar_leftback.setVisibility(View.VISIBLE);
		rl_wallet_balance.setBackgroundColor(getResources().getColor(R.color.bar_color));

		// Only the phone comes from preferences here, so the password and Alipay rows show as
		// unset until the first response.
		phone = SharedPreferencesUtil.getString(WalletActivity.this, "phone");
		if (!SharedPreferencesUtil.getString(WalletActivity.this, "USERID").equals("")) {
			scrollview_wallet.setVisibility(View.VISIBLE);
			linearlayout_unload.setVisibility(View.GONE);
		} else {
			scrollview_wallet.setVisibility(View.GONE);
			linearlayout_unload.setVisibility(View.VISIBLE);

		}
		refreshData();
	}

	@Override
	protected void onResume() {
		// Refetching on every resume means changes made in BindPhone, PswActivity or
		// AlipayActivity appear when the user comes back.
		if (!SharedPreferencesUtil.getString(WalletActivity.this, "USERID").equals("")) {

			if (scrollview_wallet != null) {
				scrollview_wallet.setVisibility(View.VISIBLE);
				linearlayout_unload.setVisibility(View.GONE);
			}
			sendHttp();


		} else {
			if (scrollview_wallet != null) {
				scrollview_wallet.setVisibility(View.GONE);
				linearlayout_unload.setVisibility(View.VISIBLE);
			}

		}
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * A non-static inner class, so it writes the activity's fields directly and calls its redraw
	 * methods.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.d("接收广播信息：");
			// The intent's own action must be "refresh"; the "action" extra then picks between
			// logout and refetch.
			if (ACTION_REFRESH.equals(intent.getAction())) {
				String action = intent.getStringExtra("action");

				if (ACTION_LOGOUT.equals(action)) {

					LogUtils.d("接收广播信息：" + "logout");
					// Clears the in-memory state so refreshData shows every row unbound with
					// amounts of "0.00 "; stored preferences are left as they are.
					minWithdrawals = "";
					maxWithdrawals = "";
					dayWithdrawals = "";
					phone = "";
					alipayAccount = "";
					alipayUserName = "";
					alipayPwd = "";
					userEncrypt = "";
					pushToken = "";
					awardMoney = 0;
					balance = 0;
					totalAssets = 0;
					refreshData();
				} else if (ACTION_REFRESH.equals(action)) {
					LogUtils.i("接收广播信息：" + "refresh");
					// Refetches only if a USERID is still stored; otherwise it just swaps to the
					// signed-out layout.
					refresh();
				}
			}
		}
	}
}
