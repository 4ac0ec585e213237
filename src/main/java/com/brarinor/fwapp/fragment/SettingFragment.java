package com.brarinor.fwapp.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.BindPhone;
import com.brarinor.fwapp.activity.CaptureActivity;
import com.brarinor.fwapp.activity.CardBagActivity;
import com.brarinor.fwapp.activity.CollectionActivity;
import com.brarinor.fwapp.activity.IntegralStoreActivity;
import com.brarinor.fwapp.activity.LoginActivity;
import com.brarinor.fwapp.activity.MessageCenterActivity;
import com.brarinor.fwapp.activity.MyclientActivity;
import com.brarinor.fwapp.activity.PersondataActivity;
import com.brarinor.fwapp.activity.RegisterActivity;
import com.brarinor.fwapp.activity.SettingActivity;
import com.brarinor.fwapp.activity.WalletActivity;
import com.brarinor.fwapp.activity.WebViewActivity;
import com.brarinor.fwapp.base.BaseFragment;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.ImageLoader;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.CircleImageView;
import com.brarinor.fwapp.view.KenBurnsView;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

/**
 *个人中心页面
 * */
@SuppressLint("ValidFragment")
public class SettingFragment extends BaseFragment {
    private String title;

    private KenBurnsView mHeaderPicture;
    private TextView textview_Tools_house,textview_MessageCenter,
            textview_my_favs,textview_browsing_history,textview_phone,
            textview_setting,textview_massge,
            TextView_left, textview_my_clientele;
    private Button button_login,button_register;
    private RelativeLayout RelativeLayout_Tools_house,relativelayout_login,relativelayout_login_register;
    private CircleImageView head_portrait;
    private TextView textview_username,textview_wallet,textview_card_bag,textview_integral_shop,textview_recommend_oldfriend;
    private LinearLayout linear_username,linearlayout_s;
    private Button button_datum;
    private ImageView Imageview_avatar;
    private ImageView title_bar_right_seticon,imageView_sz;
    private BitmapUtils bitmaputils;
    private String userEncrypt,loginType;
    private ImageLoader imageLoader;
    private RelativeLayout rl;
    private int messagecount=0;
    private MessageReceiver mMessageReceiver;
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                default:
                    break;
            }

        }
    };

    public SettingFragment(String title){
        this.title=title;
    }
    View.OnClickListener listener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.TextView_left:   //扫码
                    startActivity(new Intent(getActivity(),CaptureActivity.class));
                    break;
                case R.id.button_register:    //注册
                    Intent intent_register=new Intent(getActivity(),RegisterActivity.class);
                    startActivity(intent_register);
                    break;
                case R.id.button_login:      //登录
                    Intent intent_login=new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent_login);
                    break;
                case R.id.header_picture:   //头像
                    if (userEncrypt!=null && !userEncrypt.equals("")){
                        startActivity(new Intent(getActivity(),PersondataActivity.class));
                    }
                    break;
                case R.id.textview_MessageCenter:       //消息中心
                    if (userEncrypt!=null && !userEncrypt.equals("")){
                        startActivity(new Intent(getActivity(),MessageCenterActivity.class));
                    }else {
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                    }
                    MobclickAgent.onEvent(getActivity(), "messageCenter_hits");
                    break;
                case R.id.textview_Tools_house:     //工具-房贷计算器
                    Intent intent_dkjsq=new Intent(getActivity(),WebViewActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("type","dkjsq");
                    bundle.putString("title","房贷计算器");
                    bundle.putString("url", IP.SELECT_WAP_TOOL_DAIKUAN + MD5Utils.md5("fwapp"));
                    intent_dkjsq.putExtras(bundle);
                    startActivity(intent_dkjsq);
                    MobclickAgent.onEvent(getActivity(), "toolsHouse_hits");
                    break;
                case R.id.textview_browsing_history:  //浏览记录
                    Intent intent=new Intent(getActivity(),
                            CollectionActivity.class);
                    intent.putExtra("where", "history");
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "browsingHistory_hits");
                    break;
                case R.id.textview_setting:   //设置
                    Intent intent_setting=new Intent(getActivity(),SettingActivity.class);
                    startActivity(intent_setting);
                    MobclickAgent.onEvent(getActivity(), "setting_hits");
                    break;
                case R.id.textview_my_favs: //我的收藏
                    if (userEncrypt!=null && !userEncrypt.equals("")){
                        Intent intent4=new Intent(getActivity(),
                                CollectionActivity.class);
                        intent4.putExtra("where", "my_favs");
                        startActivity(intent4);
                    }else {
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                    }
                    MobclickAgent.onEvent(getActivity(), "myFavs_hits");
                    break;

                case R.id.textview_wallet: //钱包
                    if (userEncrypt!=null && !userEncrypt.equals("")){
                        Intent intent_wallet=new Intent(getActivity(),WalletActivity.class);
                        startActivity(intent_wallet);
                    }else {
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                    }
                    MobclickAgent.onEvent(getActivity(), "wallet_hits");
                    break;
                case R.id.textview_integral_shop: //积分商城
                    startActivity(new Intent(getActivity(),IntegralStoreActivity.class));
                    MobclickAgent.onEvent(getActivity(), "integralShop_hits");
                    break;
                case R.id.textview_card_bag:      //卡包
                    if (userEncrypt!=null && !userEncrypt.equals("")){
                        startActivity(new Intent(getActivity(),CardBagActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(),LoginActivity.class));          //登录页面
                    }
                    MobclickAgent.onEvent(getActivity(), "cardBag_hits");
                    break;
                case R.id.textview_my_clientele:      //管理我的客户
                    Intent intent_myclient=new Intent(getActivity(),MyclientActivity.class);
                    startActivity(intent_myclient);
                    MobclickAgent.onEvent(getActivity(), "myClientele_hits");
                    break;
                case R.id.textview_recommend_oldfriend:   //推荐老友
                    if (userEncrypt!=null && !userEncrypt.equals("")){
                        if (loginType.equals("2")){
                            //已登录 1、未绑定手机
                            if (SharedPreferencesUtil.getString(getActivity(),"phone") == null ||
                                    SharedPreferencesUtil.getString(getActivity(),"phone").isEmpty()){
                                Intent intent1 = new Intent(getActivity(), BindPhone.class);
                                intent1.putExtra("where", "third_party_login");
                                getActivity().startActivity(intent1);
                            }else {
                                //2、已绑定手机
                                Intent intent2=new Intent(getActivity(),WebViewActivity.class);
                                Bundle bundle2=new Bundle();
                                bundle2.putString("type","");
                                bundle2.putString("title","");
                                bundle2.putString("url", IP.recommend_oldfriend + MD5Utils.md5("fwapp"));
                                intent2.putExtras(bundle2);
                                startActivity(intent2);
                            }

                        }else {
                            Intent intent_recommend=new Intent(getActivity(),WebViewActivity.class);
                            Bundle bundle_recommend=new Bundle();
                            bundle_recommend.putString("type","");
                            bundle_recommend.putString("title","");
                            bundle_recommend.putString("url", IP.recommend_oldfriend + MD5Utils.md5("fwapp"));
                            intent_recommend.putExtras(bundle_recommend);
                            startActivity(intent_recommend);
                        }

                    }else {
                        startActivity(new Intent(getActivity(),LoginActivity.class));          //登录页面
                    }
                    MobclickAgent.onEvent(getActivity(), "recommendOldFriend_hits");
                    break;

            }
        }
    };
    /**
     * 注册广播
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("com.brarinor.fwapp.Login");
        getActivity().registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.brarinor.fwapp.Login".equals(intent.getAction())) {
                if (intent.getExtras().get("action").equals("com.brarinor.fwapp.Login")){
                    LogUtils.i("登录setting"+intent.getExtras().get("action"));
                    initData();
                }else if (intent.getExtras().get("action").equals("messageCenter")){
                    LogUtils.i("消息条数："+(int)intent.getExtras().get("msgnum"));
                    messagecount=(int)intent.getExtras().get("msgnum");
                    if (messagecount==0){
                        textview_massge.setVisibility(View.GONE);
                    }else {
                        textview_massge.setVisibility(View.VISIBLE);
                        if (messagecount>99){
                            textview_massge.setText("99+");
                        }else {
                            textview_massge.setText(""+messagecount);
                        }
                    }
                }
            }
        }
    }



    @Override
    public void refresh() {
        messagecount= SharedPreferencesUtil.getInt(getActivity(),"notReadMessage");
        LogUtils.i("refresh::::::"+messagecount);
        if (messagecount==0){
            textview_massge.setVisibility(View.GONE);
        }else {
            if (messagecount>99){
                textview_massge.setVisibility(View.VISIBLE);
                textview_massge.setText("99+");
            }else {
                textview_massge.setVisibility(View.VISIBLE);
                textview_massge.setText(""+messagecount);
            }

        }
        initData();
    }

    @Override
    public void Init() {

    }

    @Override
    public View SetTitleBar() {
        return null;
    }

    @Override
    public View oncreateSuccessed() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_my, null);
        registerMessageReceiver();
        initView(view);
        refresh();
        return view;
    }

    private void initData(){
        bitmaputils=new BitmapUtils(getActivity());
        imageLoader=new ImageLoader(getActivity());
        userEncrypt= SharedPreferencesUtil.getString(getActivity(), "userEncrype");
        loginType=SharedPreferencesUtil.getString(getActivity(), "loginType");

        if (userEncrypt!=null && !userEncrypt.equals("")){
            linearlayout_s.setVisibility(View.GONE);
            relativelayout_login_register.setVisibility(View.GONE);
            relativelayout_login.setVisibility(View.VISIBLE);
            /**初始化用户界面*/
            LogUtils.i("头像" + SharedPreferencesUtil.getString(getActivity(), "photo"));
            if (SharedPreferencesUtil.getString(getActivity(), "photo")!=null && !SharedPreferencesUtil.getString(getActivity(), "photo").equals("")){
                    bitmaputils.display(head_portrait, SharedPreferencesUtil.getString(getActivity(), "photo"));
            }else {
                head_portrait.setImageDrawable(getResources().getDrawable(R.drawable.head_portrait));
            }
            if (SharedPreferencesUtil.getString(getActivity(),"realName")!=null
                    && !SharedPreferencesUtil.getString(getActivity(),"realName").equals("")){
                textview_username.setText(SharedPreferencesUtil.getString(getActivity(),"realName"));
            }else {
                textview_username.setText(SharedPreferencesUtil.getString(getActivity(),"loginName"));
            }
            if (SharedPreferencesUtil.getString(getActivity(),"company")!=null
                    && !SharedPreferencesUtil.getString(getActivity(),"company").trim().equals("")){
                textview_phone.setText(SharedPreferencesUtil.getString(getActivity(),"company"));
                if (SharedPreferencesUtil.getString(getActivity(),"branch")!=null
                        && !SharedPreferencesUtil.getString(getActivity(),"branch").trim().equals("")){
                    textview_phone.setText(textview_phone.getText()+"-"+SharedPreferencesUtil.getString(getActivity(), "branch").trim());
                }
            }else {
                if (SharedPreferencesUtil.getString(getActivity(),"phone")!=null
                        && !SharedPreferencesUtil.getString(getActivity(),"phone").equals("")){
                    textview_phone.setText("已绑定手机："+ AppUtils.convertPhoneNumberStyle(SharedPreferencesUtil.getString(getActivity(),"phone")));
                }else {
                    textview_phone.setText("未绑定手机号");
                }
            }
            if (loginType.equals("1") || loginType.equals("2") || loginType.equals("3")){
                textview_my_clientele.setVisibility(View.GONE);
            }else if (loginType.equals("4") || loginType.equals("5")){
                textview_my_clientele.setVisibility(View.VISIBLE);
            }else {
                textview_my_clientele.setVisibility(View.GONE);
            }
        }else {
            textview_my_clientele.setVisibility(View.GONE);
            relativelayout_login_register.setVisibility(View.VISIBLE);
            relativelayout_login.setVisibility(View.GONE);
            linearlayout_s.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化布局组件
     * */
    private void initView(View v) {
        mHeaderPicture = (KenBurnsView)v.findViewById(R.id.header_picture);
        mHeaderPicture.setResourceIds(R.drawable.my_background, R.drawable.my_background);

        textview_Tools_house= (TextView) v.findViewById(R.id.textview_Tools_house);
        textview_MessageCenter=(TextView) v.findViewById(R.id.textview_MessageCenter);
        textview_my_favs=(TextView) v.findViewById(R.id.textview_my_favs);
        textview_browsing_history=(TextView) v.findViewById(R.id.textview_browsing_history);
        textview_Tools_house=(TextView) v.findViewById(R.id.textview_Tools_house);
        TextView_left=(TextView) v.findViewById(R.id.TextView_left);

        button_login=(Button) v.findViewById(R.id.button_login);
        button_register=(Button) v.findViewById(R.id.button_register);
        relativelayout_login=(RelativeLayout) v.findViewById(R.id.relativelayout_login);
        relativelayout_login_register=(RelativeLayout) v.findViewById(R.id.relativelayout_login_register);

        head_portrait=(CircleImageView)v.findViewById(R.id.head_portrait);

        textview_username=(TextView) v.findViewById(R.id.textview_username);
        textview_phone=(TextView) v.findViewById(R.id.textview_phone);

        textview_setting=(TextView) v.findViewById(R.id.textview_setting);
        linearlayout_s=(LinearLayout) v.findViewById(R.id.linearlayout_s);

        textview_massge=(TextView) v.findViewById(R.id.textview_massge);
        rl = (RelativeLayout) v.findViewById(R.id.rl);


        textview_wallet = (TextView) v.findViewById(R.id.textview_wallet);
        textview_card_bag=(TextView) v.findViewById(R.id.textview_card_bag);
        textview_integral_shop=(TextView) v.findViewById(R.id.textview_integral_shop);
        textview_recommend_oldfriend=(TextView) v.findViewById(R.id.textview_recommend_oldfriend);

        textview_integral_shop.setOnClickListener(listener);
        textview_recommend_oldfriend.setOnClickListener(listener);
        rl.setOnClickListener(listener);
        textview_card_bag.setOnClickListener(listener);
        textview_my_clientele = (TextView) v.findViewById(R.id.textview_my_clientele);
        textview_my_clientele.setOnClickListener(listener);

        textview_MessageCenter.setOnClickListener(listener);
        textview_my_favs.setOnClickListener(listener);
        textview_browsing_history.setOnClickListener(listener);
        textview_Tools_house.setOnClickListener(listener);
        button_login.setOnClickListener(listener);
        button_register.setOnClickListener(listener);
        textview_setting.setOnClickListener(listener);
        mHeaderPicture.setOnClickListener(listener);
        textview_wallet.setOnClickListener(listener);
        TextView_left.setOnClickListener(listener);
    }


    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mMessageReceiver);
        if (bitmaputils!=null){
            bitmaputils.clearMemoryCache();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
