/*
 * Shows one gift from the points store in a web view and runs the exchange flow for it. onCreate
 * reads the entry point and gift id from the intent extras, and onResume asks the server for the
 * gift detail. requsetHttpForDetail sends the GET request through httpUtils, and its callback
 * posts the parsed result to the handler. The handler updates the button states from the returned
 * flag. Button clicks and ExchangeDialogUtils callbacks branch on the gift type and then reach the
 * same request method with CHANGE_NOW. The address and contact fields are filled either from
 * ReceivingMsgActivity's result or from SharedPreferences, are appended to the exchange URL, and
 * are cleared after each successfully parsed response.
 */
package com.brarinor.fwapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity3;
import com.brarinor.fwapp.bean.AddressInfo;
import com.brarinor.fwapp.bean.GiftExchangeBean;
import com.brarinor.fwapp.bean.GiftExchangeNowBean;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.WebInfo;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.ExchangeDialogUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.MyWebView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ExchangeGiftDetailActivity extends BaseActivity3 implements View.OnClickListener{
    private final String TAG="ExchangeGiftDetailActivity";

    private Button btnHowToGetPoint;
    private Button btnChangeNow;
    /**
     * Null until the first DETAIL message arrives, so the exchange button does nothing before the
     * detail has loaded.
     */
    private GiftExchangeBean bean;
    private TextView tvTittle;
    private TextView back;
    private MyWebView wb;
    //根据点击那个界面传过来，放不同的逻辑
    private String formWhere;
    /**
     * These six fields feed only the CHANGE_NOW URL; reset() sets them back to empty strings after
     * every successfully parsed response.
     */
    private String provinceArea;
    private String cityArea;
    private String distinctArea;
    private String detailAddress;
    private String phone;
    private String name;
    private AddressInfo addressInfo;
    private ExchangeDialogUtils dialogUtils;
    private GiftExchangeNowBean exchangeNowBeanResult;

    // 网页回调的数据
    private WebInfo webInfo;
    /**
     * Set only on the "IntegralStoreAdapter" entry; on any other entry it stays 0, and that 0 is
     * what the confirm dialog text shows.
     */
    private int needPoint;
    private LinearLayout root;
    private LinearLayout linearBtn;
    private LinearLayout linearNot;
    private View noNetWorld;
    private View line;

    //兑换到礼物所要的礼物ID
    private int appGiftId;
    /**
     * DETAIL and CHANGE_NOW serve as the request selector, as the handler's message what, and as
     * dialog codes checked in onItemClick.
     */
    private static final int DETAIL=5;
    private static final int CHANGE_NOW=6;
    /**
     * Request code for ReceivingMsgActivity; onActivityResult answers only to this code.
     */
    public static final int GIFT_CODE=23;

    /**
     * Handler message codes for the failure paths of requsetHttpForDetail; they share the handler
     * with DETAIL and CHANGE_NOW, so every value must stay distinct.
     */
    private static final int NETWORK_ERROR=8;
    private static final int DATA_ERROR=9;
    private static final int JSON_ERROR=10;


    //领取更多积分的URL

    private String getPointUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_gift_detail);
        addActivity(this);
        initViews();
        initEvents();
        // The extras are read after initViews, because the record entry hides linearBtn, linearNot
        // and line, which must already be looked up.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            formWhere= bundle.getString("where");
            // formWhere is compared directly, so a bundle without a "where" string would fail
            // here.
            if(formWhere.equals("IntegralStoreAdapter")){
                needPoint=bundle.getInt("point");
                appGiftId=bundle.getInt("id");
                LogUtils.d(TAG,"得到的appgiftid:"+appGiftId);
            }else if(formWhere.equals("ExchangeRecordBaseItem")){
                appGiftId=bundle.getInt("id");
                LogUtils.d(TAG,"得到的appgiftid:"+appGiftId);
                linearBtn.setVisibility(View.GONE);
                linearNot.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        }


    }

    @Override
    protected void initViews() {
        btnChangeNow= (Button) findViewById(R.id.btn_exchange_change_now);
        getHeadView(R.id.include_exchange_gift_detail);

        wb= (MyWebView) findViewById(R.id.activity_webview);


        btnHowToGetPoint= (Button) findViewById(R.id.btn_exchange_change_getmore);
        tvTittle=showTitle("礼品详情");
        back=showBackImg();
        dialogUtils=new ExchangeDialogUtils();

        // root uses the same include id that getHeadView was given above.
        root= (LinearLayout) findViewById(R.id.include_exchange_gift_detail);
        linearBtn= (LinearLayout) findViewById(R.id.lin);
        linearNot= (LinearLayout) findViewById(R.id.lin_notenough);
        noNetWorld= findViewById(R.id.include_exchange_gift_detail_nonetword);
        line=findViewById(R.id.view);
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
        btnChangeNow.setOnClickListener(this);
        dialogUtils.setClickListner(clickListner);
        btnHowToGetPoint.setOnClickListener(this);
        // The page reports events as JSON strings; a "toMoreGift" type closes this screen so the
        // user returns to the gift list.
        wb.SetOnWebViewClickedListener(new MyWebView.OnWebViewClickedListener() {
            @Override
            public void showToast(String str) {
                LogUtils.e(TAG,"网页回调的数据:"+str);
                webInfo=gson.fromJson(str,WebInfo.class);
                if(webInfo.type.equals("toMoreGift")){
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The explicit back arrow removes this activity from the base class's list before
            // finishing, just as onBackPressed does.
            case R.id.tv_right_back:
                removeActivity(this);
                finish();
                break;
            case R.id.btn_exchange_change_getmore:
                Intent intent=new Intent(this,WebViewActivity.class);
                intent.putExtra("url",getPointUrl);
                startActivity(intent);
                break;
            case R.id.btn_exchange_change_now:
                if(bean==null){
                    return;
                }

                // An empty or missing "userEncrype" preference counts as logged out, which sends
                // the user to the login dialog instead of exchanging.
                String encry = SharedPreferencesUtil.getString(this, "userEncrype");
                if(encry==null||encry.equals("")){
                    // 未登录
                    Intent intent1=new Intent(this, DialogLoginActivity.class);
                    startActivity(intent1);
                }else{
                    //判断礼物类型,机判断是否要收集用户信息
                    if(bean.getGiftType().equals("PHYSICAL")){
                        //要填写个人信息的界面
                        Intent intent1=new Intent(this,ReceivingMsgActivity.class);
                        startActivityForResult(intent1, GIFT_CODE);
                    }else if(bean.getGiftType().equals("CARD")){
                        //不用收集个人信息，确认后直接兑换
                        String msg="温馨提示\n\n此次兑换将使用"+needPoint+"积分，\n您确定兑换吗？";
                        // The 4 passed here is the code onLeftItemClick treats as "confirm
                        // exchange".
                        dialogUtils.showDialogWithOneButton(this, 0, 2, msg, 4, "确定", "取消");
                    }else if(bean.getGiftType().equals("RECHARGE")){
                        //底部弹框填写充值信息，点击了确定按钮才做逻辑处理
                        dialogUtils.showButtomDialiog(this,CHANGE_NOW);

                    }else if(bean.getGiftType().equals("OTHERTYPE")){
                        // 比如赠送门票，优惠卷，实物礼包等，是不是该填写个人信息
                        if(bean.isCollectInfo()){
                            // 如果弹框才要收集用户信息
                            dialogUtils.showButtonWhereCollectionUserInfo(this,8,true);
                        }else{
                            // 不收集用户信息，确认后直接兑换
                            String msg="温馨提示\n\n此次兑换将使用"+needPoint+"积分，\n您确定兑换吗？";
                            dialogUtils.showDialogWithOneButton(this, 0, 2, msg, 4, "确定", "取消");
                        }
                    }

                }
                break;
        }

    }

    //回调方法
    ExchangeDialogUtils.OnCustomDialogClickListner clickListner=new ExchangeDialogUtils.OnCustomDialogClickListner() {
        @Override
        public void onRightItemClick(int where) {
            dialogUtils.hideDialog();
        }

        @Override
        public void onLeftItemClick(int where) {
                // 4 confirms an exchange and 7 opens the record detail for the order just created;
                // the dialog is hidden afterwards whichever code arrived.
                if(where==4){
                    //确认兑换
                    requsetHttpForDetail(CHANGE_NOW);
                }else if(where==7){
                    //查看订单详情的按钮
                    LogUtils.i(TAG,"要去查看细节啦!");
                    Intent intent=new Intent(ExchangeGiftDetailActivity.this,ExchangeRecordDetailBaseActivity.class);
                    // SINGLE_TOP reuses the record activity if it is already on top, instead of
                    // stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("where","ExchangeGiftDetailActivity");
                    // Uses the id from the last CHANGE_NOW response; code 7 is only given to the
                    // success dialog shown from that response.
                    intent.putExtra("appIntegralChangeId",exchangeNowBeanResult.getAppIntegralChangeId());
                    startActivity(intent);
                }
            dialogUtils.hideDialog();
        }
        @Override
        public void onItemClick(int where) {
            // The login check is repeated here because the bottom dialog stays open while the
            // login state can change.
            if(where==6){
                //已登录则直接请求兑换的网络
                String encry = SharedPreferencesUtil.getString(ExchangeGiftDetailActivity.this, "userEncrype");
                if(encry==null||encry.equals("")){
                    // 未登录
                    Intent intent1=new Intent(ExchangeGiftDetailActivity.this, DialogLoginActivity.class);
                    startActivity(intent1);
                }else{
                    phone= SharedPreferencesUtil.getString(ExchangeGiftDetailActivity.this,"etphone");
                    requsetHttpForDetail(CHANGE_NOW);
                }
            }else if(where==5){
                //重新请求
                dialogUtils.hideDialog();
                // 5 is the code of the "我知道了" failure dialogs, so dismissing them reloads the
                // detail to refresh the button state.
                if(appGiftId>=0){
                    requsetHttpForDetail(5);
                }
            }else if(where==8){
                //是点击处理用户信息按钮的逻辑
                phone=SharedPreferencesUtil.getString(ExchangeGiftDetailActivity.this,"etphone");
                name=SharedPreferencesUtil.getString(ExchangeGiftDetailActivity.this,"etUserName");
                requsetHttpForDetail(CHANGE_NOW);
            }else{
                if(appGiftId>=0){
                    requsetHttpForDetail(DETAIL);
                }
                dialogUtils.hideDialog();
            }
        }

    };

    /**
     * 详情界面和立即兑换按钮得网络请求
     */
    private void requsetHttpForDetail(int where){
        // Stays empty when where is neither DETAIL nor CHANGE_NOW, and that empty URL is still
        // passed on and sent.
        String mUrl="";

        String code = MD5Utils.md5("fwapp");//秘钥
        String surl = "";

             // Every request carries the push id and the stored encrypted user; while logged out,
             // the second value comes from a preference that is missing or empty.
             surl = "&userPushToken=" + AppUtils.getJpushID(this) + "&userEncrypt=" + SharedPreferencesUtil.getString(this, "userEncrype");
        if(where==DETAIL){

            mUrl=IP.GiftExchange+code+surl+"&appGiftId="+appGiftId;
        }else if(where==CHANGE_NOW){
            // The fields are joined raw; MyApplication.urlparam encodes the whole URL once (spaces,
            // non-ASCII text) but leaves "&" as it is, so a value holding "&" still splits the query.
            mUrl=IP.GiftExchangeNow+code+surl+"&appGiftId="+appGiftId+"&provinceArea="+provinceArea+"&cityArea="+cityArea+ "&distinctArea="+distinctArea+"&detailAddress="+detailAddress+"&phone="+phone+"&name="+name;
        }

        String param = MyApplication.urlparam(this, mUrl);
        LogUtils.d(TAG, param);

        // Copied into a final local so the anonymous callback can tell which request it is
        // answering.
        final int opt= where;
        //判断网络是否连通
        if(internetUtils.getNetConnect()){
            // The callback's result reaches the UI only through handler messages.
            httpUtils.send(HttpRequest.HttpMethod.GET, param, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtils.e(TAG, "出错啦" + e);
                    handler.sendEmptyMessage(NETWORK_ERROR);

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    //请求成功
                    String json = responseInfo.result;
                    // An empty string for appIntegralChangeId is rewritten to the number 0 before
                    // Gson parses it; indexOf must be above 0, which holds because the match can
                    // never sit at the opening brace.
                    if(json.indexOf("\"appIntegralChangeId\":\"\"")>0){
                        json=json.replace("\"appIntegralChangeId\":\"\"","\"appIntegralChangeId\":0");
                    }
                    LogUtils.d(TAG, json);
                    try {
                        restResult = gson.fromJson(json, RestResult.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(JSON_ERROR);
                        return;
                    }
                    // Only result 10000 goes on to parsing; any other code becomes DATA_ERROR, and
                    // a null or empty data field on the success path is dropped with no message at
                    // all.
                    if (restResult.getResult() == 10000) {
                        if (restResult.getData() == null || restResult.getData().equals("")){
                            return;
                        }
                        //有值
                        try {
                            //根据where判断是兑换（方法+逻辑全部完成）还是detail（只请求）
                            if (opt == DETAIL) {
                                //刷新页面
                                handler.obtainMessage(opt, gson.fromJson(gson.toJson(restResult.getData()), GiftExchangeBean.class)).sendToTarget();
                            } else if (opt == CHANGE_NOW) {
                                handler.obtainMessage(opt, gson.fromJson(gson.toJson(restResult.getData()), GiftExchangeNowBean.class)).sendToTarget();
                                //结合Handler处理自己的逻辑
                            }
                            //重置收集用户信息下的几个值
                            reset();
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(JSON_ERROR);
                        }
                    } else {
                        //其他问题
                        handler.sendEmptyMessage(DATA_ERROR);
                    }
                }
            });
        }else handler.sendEmptyMessage(NETWORK_ERROR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, such as after the user backs out of ReceivingMsgActivity, skips the
        // exchange entirely.
        if(requestCode == GIFT_CODE && data != null){
            addressInfo = (AddressInfo) data.getExtras().get("cityresult");
            provinceArea=addressInfo.getProvinceId();
            cityArea=addressInfo.getCityId();
            distinctArea=addressInfo.getDesId();
            //设置详细地址和其他个人信息，
            detailAddress=addressInfo.getAddress();
            phone=addressInfo.getPhone();
            name=addressInfo.getName();
            //请求兑换
            requsetHttpForDetail(CHANGE_NOW);


        }
    }

    @Override
    public void onBackPressed() {
        removeActivity(this);
        super.onBackPressed();
    }

    /**
     * Created in a field initializer while the activity is being built, so it handles messages on
     * the main thread, where the callbacks' results can safely touch views.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DETAIL:
                    bean= (GiftExchangeBean) msg.obj;
                    noNetWorld.setVisibility(View.GONE);
                    // The points-explanation URL and the page URL both come from the detail bean;
                    // the page URL is passed through MyApplication.urlparam, the same as the
                    // request URLs, before loading.
                    getPointUrl=bean.getIntegralExplainUrl();
                    String mUrl=bean.getToUrl();
                    String param = MyApplication.urlparam(ExchangeGiftDetailActivity.this, mUrl);
                    LogUtils.e(TAG, "拼接mUrl:" + param);
                    wb.SetUrl(param);

                    btnChangeNow.setText(bean.getStatus());
                    // The record entry only views the gift, so its hidden button areas are never
                    // shown again here.
                    if(!formWhere.equals("ExchangeRecordBaseItem")){
                        line.setVisibility(View.VISIBLE);
                        // WITHOUTGIFT and GIFTUNVALID grey out and disable the button,
                        // LESSINTEGRAL swaps in the not-enough-points bar, and any other flag
                        // re-enables the normal button.
                        if(bean.getFlag().equals("WITHOUTGIFT")){
                            // 礼物不足
                            linearBtn.setVisibility(View.VISIBLE);
                            btnChangeNow.setBackgroundResource(R.drawable.btn_grey);
                            btnChangeNow.setClickable(false);
                        }else if(bean.getFlag().equals("GIFTUNVALID")){
                            // 礼物失效
                            linearBtn.setVisibility(View.VISIBLE);
                            btnChangeNow.setBackgroundResource(R.drawable.btn_grey);
                            btnChangeNow.setClickable(false);

                        }else if(bean.getFlag().equals("LOGINEXCHANGE")){
                            linearBtn.setVisibility(View.VISIBLE);
                            linearBtn.setVisibility(View.VISIBLE);
                            linearNot.setVisibility(View.GONE);

                        }else if(bean.getFlag().equals("LESSINTEGRAL")){

                            linearBtn.setVisibility(View.GONE);
                            linearNot.setVisibility(View.VISIBLE);
                        }else{
                            btnChangeNow.setBackgroundResource(R.drawable.btn_back);
                            btnChangeNow.setClickable(true);
                            linearBtn.setVisibility(View.VISIBLE);
                            linearNot.setVisibility(View.GONE);

                        }
                    }
                    break;
                case CHANGE_NOW:
                    //关键逻辑处理
                    noNetWorld.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                    exchangeNowBeanResult= (GiftExchangeNowBean) msg.obj;
                    // On success a broadcast with action "exchange_success" goes out, and a dialog
                    // with code 7 lets the user open the new record.
                    if(exchangeNowBeanResult.isNormal()){
                        //兑换成功的回调处理提示
                        Intent intent=new Intent("exchange_success");
                        intent.putExtra("action","exchange_success");
                        sendBroadcast(intent);
                        dialogUtils.showDialogWithOneButton(ExchangeGiftDetailActivity.this,R.drawable.exchange_gift_suces, 2, getResources().getString(R.string.exchange_gift_success), 7,"查看礼品详情", "我知道了");
                    }else {
                        // Failure flags update the button the same way the detail handler does;
                        // the sorry dialogs carry code 5, so dismissing them triggers a detail
                        // reload.
                        if(exchangeNowBeanResult.getFlag().equals("WITHOUTGIFT")){
                            // 礼物不足
                            dialogUtils.showDialogWithOneButton(ExchangeGiftDetailActivity.this,R.drawable.exchange_pic_sorrys, 1, getResources().getString(R.string.exchange_gift_null), 5, "我知道了");
                            btnChangeNow.setBackgroundResource(R.drawable.btn_grey);
                            btnChangeNow.setClickable(false);
                            btnChangeNow.setText(exchangeNowBeanResult.getStatus());
                        }else if(exchangeNowBeanResult.getFlag().equals("GIFTUNVALID")){
                            // 礼物失效
                            btnChangeNow.setBackgroundResource(R.drawable.btn_grey);
                            btnChangeNow.setClickable(false);
                            btnChangeNow.setText(exchangeNowBeanResult.getStatus());
                            dialogUtils.showDialogWithOneButton(ExchangeGiftDetailActivity.this,R.drawable.exchange_pic_sorrys, 1, getResources().getString(R.string.exchange_gift_off), 5, "我知道了");

                        }else if(exchangeNowBeanResult.getFlag().equals("LESSINTEGRAL")){
                            dialogUtils.showDialogWithOneButton(ExchangeGiftDetailActivity.this,R.drawable.exchange_pic_sorrys, 1, getResources().getString(R.string.exchange_not_point), 5, "我知道了");
                            linearBtn.setVisibility(View.GONE);
                            linearNot.setVisibility(View.VISIBLE);
                        }else if(exchangeNowBeanResult.getFlag().equals("LOGINEXCHANGE")){
                            linearBtn.setVisibility(View.VISIBLE);
                            linearBtn.setVisibility(View.VISIBLE);
                            linearNot.setVisibility(View.GONE);
                            btnChangeNow.setText(exchangeNowBeanResult.getStatus());
                        }

                    }
                    break;

                case NETWORK_ERROR:
                    // On a network failure the buttons are hidden and the no-network view is
                    // shown; the next successful DETAIL or CHANGE_NOW response hides that view
                    // again.
                    noNetWorld.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                    linearBtn.setVisibility(View.GONE);
                    linearNot.setVisibility(View.GONE);
                    showMsg("服务器连接失败");
                    break;

                case JSON_ERROR:
                    // JSON_ERROR and DATA_ERROR show only a toast and leave the current layout as
                    // it is.
                    showMsg("数据格式解析出错");
                    break;

                case DATA_ERROR:
                    showMsg("数据解析出错");
                    break;

            }
        }
    };

    /**
     * Empty strings rather than null, so after a reset the exchange URL carries blank values.
     */
    private void reset(){
        provinceArea = "";
        cityArea = "";
        distinctArea = "";
        detailAddress = "";
        phone = "";
        name = "";
    }


    @Override
    protected void onResume() {
        super.onResume();
        // appGiftId defaults to 0, so this check passes unless a negative id was passed; the
        // detail is therefore reloaded on every resume, including the first one after onCreate.
        if(appGiftId>=0){
            requsetHttpForDetail(DETAIL);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
