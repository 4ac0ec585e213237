/*
 * Shows the signed-in user's wallet: three amounts, plus whether a phone number, trade password
 * and Alipay account are set up. Init creates the network and JSON helpers and registers a
 * broadcast receiver. oncreateSuccessed inflates the layout and draws it from cached values.
 * refresh fetches the wallet over HTTP, copies the fields, caches them in shared preferences and
 * posts REFRESH so the handler redraws through refreshData. A logout broadcast clears the fields
 * instead. Clicks on the rows and the withdraw button check prerequisites in a fixed order (phone,
 * then trade password, then Alipay) and either open the next screen or show a dialog pointing to
 * the missing step.
 */
package com.brarinor.fwapp.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.brarinor.fwapp.activity.AlipayActivity;
import com.brarinor.fwapp.activity.BillingRecordActivity;
import com.brarinor.fwapp.activity.BindPhone;
import com.brarinor.fwapp.activity.CashActivity;
import com.brarinor.fwapp.activity.ChangePhone;
import com.brarinor.fwapp.activity.LoginActivity;
import com.brarinor.fwapp.activity.PswActivity;
import com.brarinor.fwapp.base.BaseFragment;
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
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的钱包
 */
@SuppressLint("ValidFragment")
public class WalletFragment extends BaseFragment {

    /**
     * ACTION_REFRESH is both the only broadcast action the receiver's filter accepts and one of
     * the two values of the "action" extra; ACTION_LOGOUT is the other value. The extra, not the
     * action, picks what happens.
     */
    public static final String ACTION_REFRESH = "refresh";
    public static final String ACTION_LOGOUT = "logout";

    /**
     * Shared by every click branch and dialog callback; each one assigns a fresh Intent before
     * calling startActivity, so no extras carry over between clicks.
     */
    private Intent intent;
    private HttpUtils httpUtils;
    /**
     * Holds the last successful response; only the fields copied out of bean.data are read
     * afterwards.
     */
    private MyWalletBean bean;
    private Gson gson;
    /**
     * Registered in Init and unregistered in onDestroy, both through getActivity().
     */
    private MessageReceiver mMessageReceiver;
/***********个人信息***********/
    @ViewInject(R.id.tv_balance)//可用余额
    private TextView tv_balance;
    @ViewInject(R.id.tv_awardMoney)//累计奖励
    private TextView tv_awardMoney;
    @ViewInject(R.id.tv_totalAssets)//总金额
    private TextView tv_totalAssets;

    @ViewInject(R.id.tx_psw_left)//交易密码
    private TextView tx_psw_left;
    @ViewInject(R.id.tx_phone_left)//手机号
    private TextView tx_phone_left;
    @ViewInject(R.id.tx_applay_left)//支付宝
    private TextView tx_applay_left;


    @ViewInject(R.id.tx_applay_status)//支付宝
    private TextView tx_applay_status;//支付宝
    @ViewInject(R.id.tx_psw_status)//交易密码
    private TextView tx_psw_status;
    @ViewInject(R.id.tx_phone)//手机号
    private TextView tx_phone;


    @ViewInject(R.id.tx_bill__left)//账单
    private TextView tx_bill__left;

    @ViewInject(R.id.tx_withdraw)
    private TextView tv_withdraw;

    @ViewInject(R.id.rl_wallet_balance)
    private RelativeLayout rl_wallet_balance;

    @ViewInject(R.id.rl_phone)
    private RelativeLayout rl_phone;
    @ViewInject(R.id.linearlayout_unload)
    private LinearLayout linearlayout_unload;
    @ViewInject(R.id.scrollview_wallet)
    private ScrollView scrollview_wallet;
    /***********标题栏***********/
    private String title = "";
    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;//标题
    @ViewInject(R.id.rl_titlebar_container)
    private RelativeLayout rl_titlebar_container;
    private InternetUtils internetUtils;
    //  ================变量区================
    private String minWithdrawals = "";
    private String maxWithdrawals = "";
    private String dayWithdrawals = "";

    /**
     * An empty string means "not set" for phone, alipayAccount, alipayUserName and alipayPwd.
     * refreshData and onclick test these with isEmpty, and they start as "" so those checks work
     * before any response arrives.
     */
    private String phone = "";
    private String alipayAccount = "";
    private String alipayUserName = "";
    private String alipayPwd = "";
    private String userEncrypt = "";
    private String pushToken = "";
    /**
     * Uses 8 so it does not collide with 0 to 3, which the handler maps to loading states.
     */
    private final int REFRESH = 8;
    private double awardMoney = 0.0;//累计奖励
    private double balance = 0.0;//可用余额
    private double totalAssets = 0.0;//总资产
    /**
     * Only cached to shared preferences; never shown and not reset on logout.
     */
    private double dayWithdrawalsMoney = 0;

    public WalletFragment(String title) {
        this.title = title;
    }

    /**
     * Priority 1000 only affects ordered broadcasts. The filter takes just ACTION_REFRESH, so a
     * sender must use that action and choose logout or refresh through the "action" extra.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(ACTION_REFRESH);
        getActivity().registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("接收广播信息：");
            // This repeats the filter's check. An intent whose "action" extra matches neither
            // constant is ignored.
            if (intent.getAction().equals(ACTION_REFRESH)) {
                if (intent.getStringExtra("action").equals(ACTION_LOGOUT)) {
                    LogUtils.d("接收广播信息：logout");
                    // Logout resets the account fields to their initial values, so refreshData
                    // shows the "未绑定"/"未设置" labels and 0.00 amounts. Only the labels are redrawn;
                    // the logged-in and logged-out panels are switched only by refresh or
                    // oncreateSuccessed.
                    minWithdrawals = "";
                    maxWithdrawals = "";
                    dayWithdrawals = "";
                    phone = "";
                    alipayAccount = "";
                    alipayUserName = "";
                    alipayPwd = "";
                    userEncrypt = "";
                    pushToken = "";
                    awardMoney = 0.0;//累计奖励
                    balance = 0.0;//可用余额
                    totalAssets = 0.0;//总资产
                    refreshData();
                } else if (intent.getStringExtra("action").equals(ACTION_REFRESH)) {
                    LogUtils.i("接收广播信息：refresh");
                    refresh();
                }
            }

        }
    }


    @Override
    public void onDestroy() {
        // Pairs with registerMessageReceiver in Init.
        getActivity().unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * @description 数据结果更新界面
     */
    protected void refreshData() {
        // The phone row has three states: no phone shows "未绑定" and keeps the row tappable; a SALES
        // user with a phone sees only the number, and the row is disabled; anyone else sees the
        // number plus "更换". phone is overwritten with its formatted form, so the field holds the
        // display text afterwards. After the three rows, the amounts are printed with two decimals
        // and a trailing space, e.g. balance 12.5 becomes "12.50 ", using the default locale.
        if (phone.isEmpty()) {
            tx_phone.setVisibility(View.GONE);
            tx_phone_left.setText("未绑定");
            rl_phone.setEnabled(true);
            tx_phone_left.setTextColor(getResources().getColor(R.color.title_bar_color));
        } else if (SharedPreferencesUtil.getString(getActivity(), "usersType").equals("SALES")) {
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

        // Only whether the trade password is empty matters here; its value is never displayed.
        if (alipayPwd.isEmpty()) {
            tx_psw_status.setVisibility(View.GONE);
            tx_psw_left.setText("未设置");
            tx_psw_left.setTextColor(getResources().getColor(R.color.title_bar_color));
        } else {
            tx_psw_status.setVisibility(View.VISIBLE);
            tx_psw_left.setText("修改");
            tx_psw_left.setTextColor(getResources().getColor(R.color.text_color));
        }

        // The Alipay row counts as bound only when both account and holder name are non-empty,
        // while the withdrawal check in onclick looks at alipayAccount alone.
        if (alipayAccount.isEmpty() || alipayUserName.isEmpty()) {
            tx_applay_status.setVisibility(View.GONE);
            tx_applay_left.setText("未绑定");
            tx_applay_left.setTextColor(getResources().getColor(R.color.title_bar_color));
        } else {
            tx_applay_status.setVisibility(View.VISIBLE);
            tx_applay_left.setText("修改");
            tx_applay_left.setTextColor(getResources().getColor(R.color.text_color));
        }
//可用余额
        tv_balance.setText(String.format("%.2f ", balance));
        //累计奖励
        tv_awardMoney.setText(String.format("%.2f ", awardMoney));
        //总资产
        tv_totalAssets.setText(String.format("%.2f ", totalAssets));


    }

    /**
     * @usage 返回View给baseFragment 显示
     */
    @Override
    public View oncreateSuccessed() {
        View view = null;
        // The root passed is null, so the layout is not attached here. ViewUtils.inject fills the
        // @ViewInject fields from this view and must run before refreshData, which dereferences
        // them.
        view = View.inflate(getActivity(), R.layout.fragment_wallet, null);
        ViewUtils.inject(this, view);
        rl_wallet_balance.setBackgroundColor(getResources().getColor(R.color.bar_color));
        // Only the phone is seeded from shared preferences, so the phone row is correct before the
        // network response. The other fields keep whatever they currently hold.
        phone = SharedPreferencesUtil.getString(getActivity(), "phone");


        // A non-empty stored USERID is treated as signed in. Otherwise the scroll view is hidden
        // and linearlayout_unload is shown; it holds tx_load, which opens LoginActivity.
        if (!SharedPreferencesUtil.getString(getActivity(), "USERID").equals("")) {
            scrollview_wallet.setVisibility(View.VISIBLE);
            linearlayout_unload.setVisibility(View.GONE);
        } else {
            scrollview_wallet.setVisibility(View.GONE);
            linearlayout_unload.setVisibility(View.VISIBLE);
        }

        refreshData();
        return view;
    }

    /**
     * @description 外部调用刷新数据源
     */
    @Override
    public void refresh() {
        // May run before the view exists, so the panel switch is guarded by a null check on
        // scrollview_wallet, but sendHttp is still called when signed in. When signed out, nothing
        // is fetched.
        if (!SharedPreferencesUtil.getString(getActivity(), "USERID").equals("")) {
            if (scrollview_wallet != null) {
                scrollview_wallet.setVisibility(View.VISIBLE);
                linearlayout_unload.setVisibility(View.GONE);
            }
            sendHttp();
        } else if (scrollview_wallet != null) {
            scrollview_wallet.setVisibility(View.GONE);
            linearlayout_unload.setVisibility(View.VISIBLE);
        }


    }

    private void sendHttp() {
        // The query is built by string concatenation: the IP.MY_WALLET prefix, an MD5 of "fwapp",
        // the push id from AppUtils.getJpushID, and the value stored under the preference key
        // "userEncrype".
        String url = IP.MY_WALLET + MD5Utils.md5("fwapp") + "&userPushToken=" + AppUtils
                .getJpushID(getActivity()) + "&userEncrypt=" +
                SharedPreferencesUtil.getString(getActivity(), "userEncrype");

        LogUtils.d("url=====" + url);
        // When offline there is no request, only a short toast, and the fields keep their values.
        if (internetUtils.getNetConnect()) {
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result2 = responseInfo.result;
                    LogUtils.d("钱包结果集=====");
                    JSONTokener tokener2 = new JSONTokener(responseInfo.result);
                    JSONObject node2 = null;
                    try {
                        // The body is parsed twice: first with JSONTokener just to read "result",
                        // then by Gson into MyWalletBean. If the body is not a JSON object, the
                        // cast throws and the catch below absorbs it.
                        node2 = (JSONObject) tokener2.nextValue();

                        // Only result code 10000 updates state. Any other code leaves every field
                        // and the screen unchanged, with no message to the user.
                        if (node2.getInt("result") == 10000) {
                            bean = gson.fromJson(result2, MyWalletBean.class);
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
                            // Each value is also cached in shared preferences as a string. Doubles
                            // go through Double.toString, so a balance of 12.5 is stored as
                            // "12.5", not "12.50".
                            SharedPreferencesUtil.saveString(getActivity(), "minWithdrawals", minWithdrawals);
                            SharedPreferencesUtil.saveString(getActivity(), "alipayAccount", alipayAccount);
                            SharedPreferencesUtil.saveString(getActivity(), "alipayUserName", alipayUserName);
                            SharedPreferencesUtil.saveString(getActivity(), "alipayPwd", alipayPwd);
                            SharedPreferencesUtil.saveString(getActivity(), "dayWithdrawals", dayWithdrawals);
                            SharedPreferencesUtil.saveString(getActivity(), "maxWithdrawals", maxWithdrawals);
                            SharedPreferencesUtil.saveString(getActivity(), "awardMoney", Double.toString(
                                    awardMoney));
                            SharedPreferencesUtil.saveString(getActivity(), "balance", Double.toString
                                    (balance));
                            SharedPreferencesUtil.saveString(getActivity(), "totalAssets", Double
                                    .toString(totalAssets));
                            SharedPreferencesUtil.saveString(getActivity(), "dayWithdrawalsMoney",
                                    Double.toString(dayWithdrawalsMoney));
                            // The redraw is posted to the handler rather than called directly; the
                            // handler's REFRESH case calls refreshData.
                            handler.sendEmptyMessage(REFRESH);
                        }

                    } catch (Exception e) {
                        // Any failure in parsing or copying, such as a missing key or absent data,
                        // is only printed. Fields assigned before the failure keep their new
                        // values, but no redraw is posted.
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        } else {
            Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @description 标题栏
     */
    @Override
    public View SetTitleBar() {
        // The title bar is inflated and injected separately from the body. Its centre text is
        // fixed to "我的钱包".
        View view = null;
        view = View.inflate(getActivity(), R.layout.title_bar, null);
        ViewUtils.inject(this, view);
        rl_titlebar_container.setBackgroundColor(getResources().getColor(R.color.bar_color));
        title_bar_centre.setText("我的钱包");
        return view;
    }

    /**
     * @description 自定义初始化
     */
    @Override
    public void Init() {
        // Creates the helpers that sendHttp uses, so Init must run before the first refresh or
        // those fields are still null.
        internetUtils = new InternetUtils(getActivity());
        this.httpUtils = new HttpUtils();
        gson = new Gson();
        registerMessageReceiver();
        // Message 0 reaches the handler's case 0, which calls show("sucess").
        handler.sendEmptyMessage(0);
    }

    /**
     * @description 按钮响应事件
     */

    @OnClick({R.id.tx_withdraw, R.id.rl_psw, R.id.rl_applay, R.id.rl_bill, R.id.rl_phone, R.id.tx_load, R.id
            .rl_extral, R.id.rl_wallet_balance})
    public void onclick(View v) {
        // Each id listed in @OnClick arrives here. rl_wallet_balance and rl_bill both open
        // BillingRecordActivity with "BillingRecord"; rl_extral opens it with "CumulateRewards".
        switch (v.getId()) {
            case R.id.rl_wallet_balance:
                intent = new Intent(getActivity(), BillingRecordActivity.class);
                intent.putExtra("activityType", "BillingRecord");
                startActivity(intent);
                break;
            case R.id.rl_extral:
                intent = new Intent(getActivity(), BillingRecordActivity.class);
                intent.putExtra("activityType", "CumulateRewards");
                startActivity(intent);
                break;
            case R.id.tx_load:
                intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.tx_withdraw:
                // Prerequisites are checked in order, and only the first missing one gets a
                // dialog. For example, with a phone set and both password and Alipay empty, the
                // dialog asks for the trade password. jump_tag is set to "提现" before any dialog,
                // and each dialog is shown before its button text is set.
                if (phone.isEmpty() || alipayPwd.isEmpty() || alipayAccount.isEmpty()) {
                    MyApplication.jump_tag = "提现";
                    if (phone.isEmpty()) {
                        MyDialog3 dialog = new MyDialog3(getActivity(), "提现前需要完成相关设置，\n请先绑定手机号") {
                            @Override
                            public void OnClick() {
                                intent = new Intent(getActivity(), BindPhone.class);
                                intent.putExtra("where", "WalletFragment");
                                startActivity(intent);
                            }
                        };
                        dialog.show();
                        dialog.setOk("去绑定");
                    } else if (alipayPwd.isEmpty()) {
                        MyDialog3 dialog = new MyDialog3(getActivity(), "提现前需要完成相关设置，\n请先设置交易密码") {
                            @Override
                            public void OnClick() {
                                intent = new Intent(getActivity(), PswActivity.class);
                                intent.putExtra("where", "undone");
                                startActivity(intent);
                            }
                        };
                        dialog.show();
                        dialog.setOk("去设置");
                    } else if (alipayAccount.isEmpty()) {
                        MyDialog3 dialog = new MyDialog3(getActivity(), "提现前需要完成相关设置，\n请先绑定支付宝") {
                            @Override
                            public void OnClick() {
                                intent = new Intent(getActivity(), AlipayActivity.class);
                                intent.putExtra("where", "undone");
                                startActivity(intent);
                            }
                        };
                        dialog.show();
                        dialog.setOk("去绑定");
                    }
                } else {
                    // All three prerequisites are present, so the withdrawal screen opens
                    // directly.
                    startActivity(new Intent(getActivity(), CashActivity.class));
                }
                break;
            case R.id.rl_psw:
                // A trade password cannot be set or changed until a phone is bound.
                if (phone.isEmpty()) {
                    MyDialog3 dialog = new MyDialog3(getActivity(), "设置交易密码前\n请先绑定手机号") {
                        @Override
                        public void OnClick() {
                            intent = new Intent(getActivity(), BindPhone.class);
                            intent.putExtra("where", "WalletFragment");
                            startActivity(intent);
                        }
                    };
                    dialog.show();
                    dialog.setOk("去绑定");
                } else {


                    MyApplication.jump_tag = "交易密码";
                    //修改交易密码
                    intent = new Intent(getActivity(), PswActivity.class);
                    // "where" tells PswActivity whether a password already exists ("done") or not
                    // ("undone").
                    if (!alipayPwd.isEmpty()) {
                        intent.putExtra("where", "done");
                    } else {
                        intent.putExtra("where", "undone");
                    }
                    startActivity(intent);
                }

                break;
            case R.id.rl_phone:
                // With no phone, the row opens binding; otherwise it opens ChangePhone. For SALES
                // users with a phone, refreshData disables this row, so the click does not arrive.
                if (phone.isEmpty()) {
                    MyApplication.jump_tag = "绑定手机号";
                    intent = new Intent(getActivity(), BindPhone.class);
                    intent.putExtra("where", "WalletFragment");
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), ChangePhone.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_applay:
                // 绑定支付宝前需已绑定手机号并设置交易密码
                MyApplication.jump_tag = "支付宝";
                // Alipay needs both a phone and a trade password. With both present, "where" says
                // whether an account already exists. With a phone but no password, the dialog
                // leads to PswActivity. With neither, it leads to phone binding first.
                if (!phone.isEmpty() && !alipayPwd.isEmpty()) {
                    intent = new Intent(getActivity(), AlipayActivity.class);

                    if (!alipayAccount.isEmpty()) {
                        intent.putExtra("where", "done");
                    } else {
                        intent.putExtra("where", "undone");
                    }
                    startActivity(intent);
                } else if (!phone.isEmpty() && alipayPwd.isEmpty()) {
                    MyDialog3 dialog = new MyDialog3(getActivity(), "绑定支付宝前\n请先设置交易密码") {
                        @Override
                        public void OnClick() {
                            intent = new Intent(getActivity(), PswActivity.class);
                            intent.putExtra("where", "undone");
                            startActivity(intent);
                        }
                    };
                    dialog.show();
                    dialog.setOk("去设置");
                } else if (phone.isEmpty() && alipayPwd.isEmpty()) {
                    MyDialog3 dialog = new MyDialog3(getActivity(), "绑定支付宝前\n请先绑定手机号和设置交易密码") {
                        @Override
                        public void OnClick() {
                            intent = new Intent(getActivity(), BindPhone.class);
                            intent.putExtra("where", "WalletFragment");
                            startActivity(intent);
                        }
                    };
                    dialog.show();
                    dialog.setOk("去绑定");
                }

                break;
            // Same target and extra as the rl_wallet_balance case.
            case R.id.rl_bill://账单明细
                intent = new Intent(getActivity(), BillingRecordActivity.class);
                intent.putExtra("activityType", "BillingRecord");
                startActivity(intent);

                break;

        }
    }


    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * builds the fragment. REFRESH redraws the wallet; 0 to 3 call the show method with a state
     * name.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH:
                    refreshData();
                    break;
                case 3:
                    show("loading");
                    break;
                case 1:
                    show("empty");
                    break;
                case 2:
                    show("error");
                    break;
                case 0:
                    show("sucess");
                    break;

            }
        }
    };

    // ================统计代码================

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking keyed by the simple class name; onPageStart here pairs with
        // onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
