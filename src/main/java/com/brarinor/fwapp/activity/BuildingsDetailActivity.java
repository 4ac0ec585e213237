/*
 * Shows the details of one property listing, loaded by the houseId in the launching intent, and
 * lets the user share it, open it on a map, subscribe to it, apply for a discount with an SMS
 * code, call or text the sales adviser, or start an in-app chat. onCreate injects the views and
 * calls InitView, which starts LoadData. The HTTP callback parses the JSON with Gson and posts
 * Load_success to the handler, which runs InitData to fill the views, carousel and map, then posts
 * showToast_share to set up sharing from the loaded data. Later UI updates from network replies
 * and from the subscription web popup also go through the handler, keyed by message code. The
 * static isopen and isEnshrines flags hold state beyond one instance, and chat setup writes a
 * local SQLite row before opening ChatActivity.
 */
package com.brarinor.fwapp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.MyclientAdapter;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.bean.AllCityImageInfo;
import com.brarinor.fwapp.bean.HouseDetailsInfo;
import com.brarinor.fwapp.bean.MyClientBean;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.bean.WebInfo;
import com.brarinor.fwapp.fragment.WeiChatFragment;
import com.brarinor.fwapp.iinterface.ScrollViewListener;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.MeidaPlayUtils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.utils.ScreenUtils;
import com.brarinor.fwapp.utils.ShareUtils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.UIUtils;
import com.brarinor.fwapp.view.CircleImageView;
import com.brarinor.fwapp.view.MyWebView;
import com.brarinor.fwapp.view.ObservableScrollView;
import com.brarinor.fwapp.view.ProgressDialog;
import com.brarinor.fwapp.view.Roll_pic;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 楼盘详情
 */
public class BuildingsDetailActivity extends SwipeBackActivity implements ScrollViewListener {
    private static final String LTAG = MainActivity.class.getSimpleName();
    /**
     * Alias for this activity, used as the Context inside anonymous listeners and callbacks where
     * plain this would refer to the inner object.
     */
    private BuildingsDetailActivity me = this;
    @ViewInject(R.id.iv_CarouselPic)
    private ImageView iv_CarouselPic;//实时图标
    @ViewInject(R.id.fly_CarouselPic)
    private FrameLayout fly_CarouselPic;//轮播图
    @ViewInject(R.id.rly_fill)
    private RelativeLayout rly_fill;    //轮播填充
    @ViewInject(R.id.buildingsMapView)
    private TextureMapView buildingsMapView;//地图控件
    @ViewInject(R.id.tv_buildingsname)
    private TextView tv_buildingsname;//楼盘宣传词
    @ViewInject(R.id.tv_buildingsprice)
    private TextView tv_buildingsprice;//楼盘价格
    @ViewInject(R.id.tv_buildingstag)
    private TextView tv_buildingstag;
    @ViewInject(R.id.tv_houseType)
    private TextView tv_houseType;//户型说明
    @ViewInject(R.id.tv_houseArea)
    private TextView tv_houseArea;//户型面积
    @ViewInject(R.id.tv_houseTypeRecommend)
    private TextView tv_houseTypeRecommend;//户型推荐
    @ViewInject(R.id.tv_markeraddress)
    private TextView tv_markeraddress;//地址TextView
    @ViewInject(R.id.tv_buildingsDynamic)
    private TextView tv_buildingsDynamic;//楼盘动态
    @ViewInject(R.id.tv_buildingsDynamicMore)
    private TextView tv_buildingsDynamicMore;//楼盘动态（展开）
    @ViewInject(R.id.tv_developers)
    private TextView tv_developers;//开发商
    @ViewInject(R.id.tv_decoration)
    private TextView tv_decoration;//装修情况
    @ViewInject(R.id.tv_greening_rate)
    private TextView tv_greening_rate;//绿化率
    @ViewInject(R.id.tv_type)
    private TextView tv_type;//物业类型
    @ViewInject(R.id.tv_buildingstitle)
    private TextView tv_buildingstitle;//楼盘标题
    @ViewInject(R.id.tv_name)
    private TextView tv_name;//置业顾问名称
    @ViewInject(R.id.tv_positional_titles)
    private TextView tv_positional_titles;//置业顾问职务
    @ViewInject(R.id.tv_Apply_number)
    private TextView tv_Apply_number;//优惠申请人数
    @ViewInject(R.id.slv_buildingdetail)
    private ObservableScrollView slv_buildingdetail;//ScrollView实现类
    @ViewInject(R.id.iv_Share)
    private ImageView iv_Share;//分享Button
    @ViewInject(R.id.ibn_Navigation)
    private ImageButton ibn_Navigation;//导航Button
    @ViewInject(R.id.iv_Collection)
    private ImageView iv_Collection;//收藏Button
    @ViewInject(R.id.ibn_Album)
    private ImageButton ibn_Album;//相册Button
    @ViewInject(R.id.ibn_Supporting)
    private ImageButton ibn_Supporting;//配套Button
    @ViewInject(R.id.civ_person)
    private CircleImageView civ_person;//置业顾问头像
    @ViewInject(R.id.ibn_weiChat)
    private ImageButton ibn_weiChat;//微聊btn
    @ViewInject(R.id.ibn_shortMessage)
    private ImageButton ibn_shortMessage;//短信btn
    @ViewInject(R.id.ibn_buildingphone)
    private ImageButton ibn_buildingphone;//电话btn
    @ViewInject(R.id.ibn_count)
    private ImageButton ibn_count;//计算器
    @ViewInject(R.id.huxing)
    private LinearLayout huxing;
    @ViewInject(R.id.tv_more)
    private RelativeLayout tv_more;
    @ViewInject(R.id.tv_more1)
    private RelativeLayout tv_more1;
    @ViewInject(R.id.tv_more2)
    private RelativeLayout tv_more2;
    @ViewInject(R.id.edittext_name)
    private EditText edittext_name;//姓名
    @ViewInject(R.id.edittext_phonenumber)
    private EditText edittext_phonenumber;//电话号码
    @ViewInject(R.id.edittext_note)
    private EditText edittext_note;//验证码
    @ViewInject(R.id.button_captcha)
    private Button button_captcha;//获取验证码Button
    @ViewInject(R.id.btn_confirmcommite)
    private Button btn_confirmcommite;//提交验证码
    @ViewInject(R.id.iv_houseTypePic)
    private ImageView iv_houseTypePic;//户型图
    @ViewInject(R.id.linear_parent)
    private LinearLayout linear_parent;
    @ViewInject(R.id.rl_video)
    private RelativeLayout rl_video;
    @ViewInject(R.id.iv_leftback)
    private ImageView iv_leftback;
    @ViewInject(R.id.Relat_Onplate)
    private RelativeLayout Relat_Onplate;
    @ViewInject(R.id.lineaer_caipan)
    private LinearLayout lineaer_caipan;
    @ViewInject(R.id.textView_Onplate)
    private TextView textView_Onplate;

    /**
     * Static, so shared by every instance of this screen. It is set to 1 at the end of onCreate
     * and back to 0 in onDestroy, and DialogHD shows its dialog only while it is 1.
     */
    public static int isopen;
    /**
     * Created only after the server confirms that an SMS code was sent, and null until then. The
     * submit path therefore checks it before cancelling.
     */
    private TimeCount time;//定时器
    private MyclientAdapter myclientAdapter;
    /**
     * Handed to JsonUtils.getChatrelationJSON when the chat relation request returns.
     */
    private RestResult rest;
    /**
     * Replaced by whatever JsonUtils.getMsgJSON returns for each SMS code reply. Its result code
     * decides whether the resend countdown starts.
     */
    private RestResult resultUtils;
    private BitmapUtils bitmapUtils;
    private Bundle bundle;
    private String housingType = "";//户型

    /**
     * Static. It is seeded from the loaded detail and updated by the subscription popup, and
     * onResume redraws the icon from it. A value other than 0 or 1 leaves the icon as it is.
     */
    public static int isEnshrines;//是否收藏
    private HouseDetailsInfo.houseInfoDetailed houseDetailed;//楼盘简述
    private String houseId = "";//封装房源ID
    private int screenwidth;//宽度
    /**
     * Captured from the phone field when a code is requested, and sent unchanged when the discount
     * form is submitted.
     */
    private String mobile = "";//手机号码
    private String tag = null;
    /**
     * Filled in WeiChat as company + branch and stored as the chat contact's role.
     */
    private String status = "";
    private String customerUsersId = "";     //目标聊天人的用户ID
    private String name = "";                //聊天对象姓名
    private String photo = "";               //聊天对象头像
    private double longitude;                //经度
    private double latitude;                 //纬度
    private String phoneNum = "";           //标签原数据 电话号码
    private String housename = "";           //标签原数据 楼盘名称
    /**
     * Set to the chat target's id after a contact-list broadcast has been sent.
     */
    private String CUSTOMERUID = "";
    private String company = "", branch = "";//置业顾问的公司、分行，作为聊天对象状态
    private List<MyClientBean.Data.Rows> list = new ArrayList<MyClientBean.Data.Rows>();
    private String share_text = "";
    private String share_url = "";
    private String share_longurl = "";
    private String share_title = "";
    private String shareImgUrl = "";// 楼盘图片链接
    private String eWM_url;
    private PopupWindow popupWindow;
    private PopupWindow popupWindow2;
    private String phoneNumber = "";//置业顾问电话
    /**
     * Expected in the form "longitude,latitude". InitData parses it, and the navigation paths
     * split it again to pass the original strings on.
     */
    private String ip = "";//经纬度
    /**
     * True while the expanded dynamic text is shown. tv_more flips it.
     */
    private boolean switchflag = false;

    private String userEncrypt = "";
    private String userPushToken = "";
    private HouseDetailsInfo houseDetailsInfo;//楼盘详情集合
    private HouseDetailsInfo.LayoutLsit layoutLsit;
    private HouseDetailsInfo.salesUsers saleUsers;
    private String preferentialId = ""; //优惠ID
    private String VerificationCode = "", userName = "";//验证码、姓名
    /**
     * Starts from the server's register count. Each successful application increments it locally,
     * without reloading the detail.
     */
    private int DiscountPerNumber = 0;//优惠人数
    /**
     * Becomes true only at the end of InitView. Until then, back does nothing unless it is leaving
     * full-screen video.
     */
    private boolean back_falg = false;
    /**
     * True only when ip parsed into two numbers. The navigation button, the marker and the map tap
     * open the map screen only in that case.
     */
    private boolean isHasIp = false;

    /**
     * Built on the main thread while the activity is constructed, so every message is handled on
     * the UI thread, including those posted from the HTTP callbacks. Each case handles one of the
     * message codes declared below. The detail load must be handled before showToast_share,
     * because that case reads houseDetailed, which InitData assigns.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Load_success:
                    LogUtils.d("InitData");
                    // Marks the detail as available, so the navigation and chat buttons stop
                    // refusing.
                    LoadFlag = true;
                    houseDetailsInfo = (HouseDetailsInfo) msg.obj;
                    // Must run first: it assigns houseDetailed, which the showToast_share message
                    // queued below dereferences.
                    InitData();

                    // The server's isEnshrine value also seeds the static flag that onResume
                    // reads. A value of 1 picks the filled icon and anything else the empty one.
                    isEnshrines = houseDetailsInfo.data.isEnshrine;
                    if (houseDetailsInfo.data.isEnshrine == 1) {
                        iv_Collection.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.building_collection2));
                    } else {
                        iv_Collection.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.building_collection1));
                    }

                    // Queued rather than handled inline, so the share setup runs on a later pass
                    // of the message loop, after this case has returned.
                    handler.sendEmptyMessage(showToast_share);

                    break;
                case Load_Failure:
                    LoadFlag = false;
                    break;

                case showToast_share:
                    // 分享楼盘时，取到的信息
                    share_url = houseDetailed.getShareLink();// 分享楼盘链接
                    share_longurl = houseDetailed.getShareLongLink();// 分享楼盘长链接
                    eWM_url = share_url;// 二维码路径
                    share_title = houseDetailed.getShareTile();// 楼盘标题
                    shareImgUrl = houseDetailed.getShareImgUrl();
                    share_text = houseDetailed.getShareDesc();// 分享描述
                    // Creates shareUtils. Until this runs share_title is still empty, and the
                    // share button's empty-title check keeps it from reaching a null shareUtils.
                    Init_ShareSDK();
                    break;
                case share_Complete:

                    Toast.makeText(me, "分享成功", Toast.LENGTH_SHORT).show();

                    break;
                case share_Error:

                    Toast.makeText(me, "分享失败", Toast.LENGTH_SHORT).show();

                    break;
                case share_Cancel:

                    Toast.makeText(me, "分享取消", Toast.LENGTH_SHORT).show();

                    break;

                // Posted by the subscription web popup with the page's content string. "1" marks
                // the listing subscribed and "0" unsubscribed. Null or any other value only closes
                // the popup.
                case close_popu2:
                    String type2 = (String) msg.obj;
                    if (type2 != null && type2.equals("1")) {
                        isEnshrines = 1;
                        iv_Collection.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.building_collection2));
                    } else if (type2 != null && type2.equals("0")) {
                        isEnshrines = 0;
                        iv_Collection.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.building_collection1));
                    }
                    dismissPopupWindow2();
                    break;
                case ApplyDiscount_Success:
                    // Counts the new applicant locally. For example, 5 becomes 6 and the line then
                    // reads 已有6人申请, with the number wrapped in the yellow_800 color.
                    DiscountPerNumber++;
                    html = "已有<font color='" + getResources().getColor(R.color.yellow_800) + "'>" + DiscountPerNumber + "</font>人申请";
                    tv_Apply_number.setText(DiscountPerNumber > 0 ? Html.fromHtml(html) : "");
                    Toast.makeText(me, "申请优惠成功！", Toast.LENGTH_SHORT).show();
                    // Every outcome of an application clears the three form fields, so another
                    // attempt needs a fresh name, phone number and code.
                    edittext_name.setText("");
                    edittext_note.setText("");
                    edittext_phonenumber.setText("");
                    break;
                case ApplyDiscount_Failure:
                    // msg.obj carries the server's msg field, which is sent for result codes other
                    // than 10000 and 10008.
                    Toast.makeText(me, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    edittext_name.setText("");
                    edittext_note.setText("");
                    edittext_phonenumber.setText("");
                    break;
                case ApplyDiscount_ERROR:
                    // Posted for result code 10008.
                    Toast.makeText(me, "请先获取有效验证码！", Toast.LENGTH_SHORT).show();
                    edittext_name.setText("");
                    edittext_note.setText("");
                    edittext_phonenumber.setText("");
                    break;
                case subscription:
                    // Opens the subscription popup for this house, or the login screen when no
                    // user id is stored.
                    Show_centerPopupWindow(houseId);
                    break;
            }
        }
    };
    /**
     * Message codes handled by handler. A sender's what value must equal the matching case
     * constant.
     */
    public final int Load_success = 1;// 获取楼盘详情数据成功
    public final int Load_Failure = 2;// 获取楼盘详情数据失败
    public final int showToast_share = 3;// 获取分享信息成功能弹出并分享
    public final int share_Complete = 4;
    public final int share_Error = 5;
    public final int share_Cancel = 6;
    public final int close_popu2 = 7;
    private final int sc_Success = 10;
    private final int ApplyDiscount_Success = 11;//申请优惠
    private final int ApplyDiscount_Failure = 12;
    private final int ApplyDiscount_ERROR = 13;
    private final int subscription = 15;//弹出订阅
    private String houseNameTitle = "", txt_Apply_number = "";
    private List<AllCityImageInfo.Data.HOME_HOUSEDETAIL_PROPERTY> list_housePic = new ArrayList<AllCityImageInfo.Data.HOME_HOUSEDETAIL_PROPERTY>();
    private ShareUtils shareUtils;
    /**
     * Set only after a detail reply has been parsed and dispatched. Chat and navigation refuse to
     * act while it is false.
     */
    private boolean LoadFlag = false;
    private MeidaPlayUtils meidaPlayUtils;
    private String uri;
    private Dialog loadingDialog;
    private AlertDialog dialogHD;
    private UiSettings mUiSettings;
    private BaiduMap mBaiduMap;
    /**
     * Carousel items: the videos first, then pictures wrapped as items that have only picUrl set.
     */
    private List<HouseDetailsInfo.Data.HouseVideo> list_roll = new ArrayList<HouseDetailsInfo.Data.HouseVideo>();
    private InternetUtils internetUtils;
    private Roll_pic roll_pic;
    /**
     * Shared by InitData and the apply-success case to render the applicant count line as HTML.
     */
    private String html;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any view work, because InitView checks connectivity through it immediately.
        internetUtils = new InternetUtils(this);
        setContentView(R.layout.activity_buildings_detail);
        rest = new RestResult();
        // xUtils fills every @ViewInject field from the layout just set, and binds the @OnClick
        // ids to click(). This must come after setContentView and before InitView touches any
        // view.
        ViewUtils.inject(this);
        // A missing title extra makes trim throw. The catch leaves houseNameTitle empty, so
        // InitData later shows the server's house name instead.
        try {
            houseNameTitle = getIntent().getStringExtra("title").trim();// 获得楼盘标题
        } catch (Exception e) {

        }
        InitView();
        // Set after InitView has only started the asynchronous load, which normally happens before
        // the reply arrives. DialogHD can therefore still show the promo.
        isopen = 1;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen video. Otherwise it closes the screen only once InitView
        // has finished, calling the player's XiangQing beforehand when a player exists.
        if (meidaPlayUtils != null && meidaPlayUtils.isFullScreen) {
            meidaPlayUtils.ChangeFullscreen();
        } else if (back_falg) {
            if (meidaPlayUtils != null)
                meidaPlayUtils.XiangQing();
            super.onBackPressed();
        }
    }

    private void InitView() {
        // With a connection, the scroll view stays hidden until InitData reveals it, while the
        // intent's title is shown at once. Without one, the error layout is shown instead and the
        // share and collection icons are hidden.
        if (internetUtils.getNetConnect()) {
            findViewById(R.id.layout_error).setVisibility(View.GONE);
            findViewById(R.id.slv_buildingdetail).setVisibility(View.GONE);
            if (!houseNameTitle.isEmpty()) {
                tv_buildingstitle.setText(houseNameTitle);// 设置楼盘标题
            }

        } else {
            findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
            findViewById(R.id.slv_buildingdetail).setVisibility(View.GONE);
            iv_Collection.setVisibility(View.GONE);
            iv_Share.setVisibility(View.GONE);
        }
        // Extras, preferences and helpers are set up whatever the connectivity. LoadData then
        // shows its own no-network toast.
        Intent intent = getIntent();
        bundle = intent.getExtras();
        houseId = intent.getStringExtra("houseId");
        bitmapUtils = new BitmapUtils(me);
        myclientAdapter = new MyclientAdapter(this, list);
        // The encrypted user id is read under the preference key "userEncrype". It is sent with
        // the detail request and the subscription popup URL.
        userEncrypt = SharedPreferencesUtil.getString(this, "userEncrype");
        userPushToken = AppUtils.getJpushID(UIUtils.getContext());
        // Starts the asynchronous detail request. Everything that depends on its data waits for
        // Load_success.
        LoadData();
        back_falg = true;
    }

    /**
     * 加载楼盘详情
     */
    private void LoadData() {
        if (!internetUtils.getNetConnect()) {
            Toast.makeText(me, "请检查网络！", Toast.LENGTH_LONG).show();
        } else {
            // The loading dialog is dismissed in both the failure and the success callback.
            loadingDialog = new ProgressDialog().reateLoadingDialogs(this, "正在加载…");
            loadingDialog.show();
            // The query carries the MD5 of a fixed string, the push token, the encrypted user id
            // and the house id.
            String url = IP.GetHouseDetails + MD5Utils.md5(
                    "fwapp") + "&userPushToken=" + userPushToken + "&userEncrypt=" + userEncrypt + "&houseId=" + houseId;
            LogUtils.d("楼盘详情houseId：" + houseId);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, url,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException exception, String arg1) {
                            Toast.makeText(BuildingsDetailActivity.this,
                                    "加载失败", Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            loadingDialog.dismiss();
                            String result = arg0.result;
                            LogUtils.d("楼盘详情：" + result);
                            Gson gson = new Gson();
                            Message msg = new Message();
                            try {
                                // A parse error is only printed. No message is posted, so LoadFlag
                                // stays false and the detail stays hidden.
                                houseDetailsInfo = gson.fromJson(result, HouseDetailsInfo.class);
                                msg.what = Load_success;
                                msg.obj = houseDetailsInfo;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 初始化楼盘详情数据
     */
    private void InitData() {
        // Assumes Load_success delivered a complete object: data, interactionShow and
        // houseInfoDetailed are dereferenced without null checks. A non-empty showToUrl opens the
        // promo dialog before anything else is filled.
        if (!houseDetailsInfo.data.interactionShow.showToUrl.isEmpty()) {
            DialogHD(houseDetailsInfo.data.interactionShow.advertPicUrl);
        }
        houseDetailed = houseDetailsInfo.data.houseInfoDetailed;

        // Only the first layout is shown. Room, hall and toilet must be integer text for
        // Integer.valueOf, and zero counts are skipped. For example, room 3, hall 2 and toilet 0
        // give 3房2厅.
        if (houseDetailsInfo.data.layoutlsit.size() > 0) {
            layoutLsit = houseDetailsInfo.data.layoutlsit.get(0);
            int w = Integer.valueOf(layoutLsit.getRoom());
            housingType = "";
            if (w > 0) {
                housingType += layoutLsit.getRoom() + "房";
            }
            w = Integer.valueOf(layoutLsit.getHall());
            if (w > 0) {
                housingType += layoutLsit.getHall() + "厅";
            }
            w = Integer.valueOf(layoutLsit.getToilet());
            if (w > 0) {
                housingType += layoutLsit.getToilet() + "卫";
            }
            // The layout block stays visible only when the type text, the area and the picture
            // comment are all non-empty. Otherwise the whole block is hidden.
            if (!TextUtils.isEmpty(housingType) && !TextUtils.isEmpty(layoutLsit.getArea()) && !TextUtils.isEmpty(layoutLsit.getPicComment())) {
                bitmapUtils.display(iv_houseTypePic, layoutLsit.getPicUrl());
                tv_houseType.setText(housingType);// 户型
                // The area goes through DecimalProcessing, so "88.50" shows as 88.5m². A value
                // that parses to zero leaves the text empty.
                tv_houseArea.setText(Double.valueOf(DecimalProcessing(layoutLsit.getArea())) == 0 ? "" : (DecimalProcessing(layoutLsit.getArea()) + "m\u00b2"));// 面积
                tv_houseTypeRecommend.setText(layoutLsit.getPicComment());
            } else {
                huxing.setVisibility(View.GONE);
            }
        } else {
            huxing.setVisibility(View.GONE);
        }

        // When salesUsers is null, the adviser views and buttons keep their layout defaults.
        saleUsers = houseDetailsInfo.data.salesUsers;

        if (saleUsers != null) {
            tv_name.setText(saleUsers.getRealName());
            tv_positional_titles.setText("金牌置业顾问");
            if (!saleUsers.getHeadUrl().isEmpty()) {
                bitmapUtils.display(civ_person, saleUsers.getHeadUrl());
            }
            phoneNumber = saleUsers.getPhoneNumber();
            String pushToken = saleUsers.getPushToken().toString();
            String userEncrype = saleUsers.getUserEncrypt().toString();
            String salesname = saleUsers.getRealName().toString();
            String mobile = saleUsers.getPhoneNumber().toString();
            // Hides the whole contact bar when either the adviser's name or phone number is empty.
            if (salesname.isEmpty() || mobile.isEmpty()) {
                findViewById(R.id.layout_bottombar).setVisibility(View.GONE);
            }
            // Chat needs the push token, encrypted id, name and phone. With only name and phone,
            // the SMS button takes chat's place. Without those, chat, SMS and phone are all
            // hidden. For example, an adviser with a name and phone but no push token gets the SMS
            // button.
            if (!pushToken.isEmpty() && !userEncrype.isEmpty() && !salesname.isEmpty() && !mobile.isEmpty()) {
                ibn_weiChat.setVisibility(View.VISIBLE);
                ibn_shortMessage.setVisibility(View.INVISIBLE);
            } else if (!salesname.isEmpty() && !mobile.isEmpty()) {
                ibn_weiChat.setVisibility(View.INVISIBLE);
                ibn_shortMessage.setVisibility(View.VISIBLE);
            } else {
                ibn_weiChat.setVisibility(View.INVISIBLE);
                ibn_shortMessage.setVisibility(View.INVISIBLE);
                ibn_buildingphone.setVisibility(View.INVISIBLE);
            }
        }
        // Sent as housePreferentialId when a discount application is submitted.
        preferentialId = houseDetailed.getPreferentialId();
        if (!houseDetailsInfo.data.interactionShow.showToUrl.isEmpty()) {
            iv_CarouselPic.setVisibility(View.VISIBLE);
        } else {
            iv_CarouselPic.setVisibility(View.GONE);
        }
        // The section is hidden unless caiPanIsUseful is exactly 1. The Relat_Onplate click checks
        // the same value before opening caiPanUrl.
        if (houseDetailsInfo.data.houseInfoDetailed.caiPanIsUseful != 1) {
            lineaer_caipan.setVisibility(View.GONE);
        } else {
            textView_Onplate.setText(houseDetailsInfo.data.houseInfoDetailed.caiPanContents);
        }
        // The server's name is used only when the intent supplied no title.
        if (houseNameTitle.isEmpty()) {
            tv_buildingstitle.setText(houseDetailed.getHouseName());// 楼盘标题
        }
        tv_buildingsname.setText(houseDetailed.getSalePoint()); // 楼盘宣传词
        tv_buildingsprice.setText(houseDetailed.getPrice()); // 楼盘价格
        // Html.fromHtml drops the markup, so both the short and the expanded view show the same
        // plain, trimmed text.
        tv_buildingsDynamic
                .setText(Html.fromHtml(houseDetailed.getContent())
                        .toString().trim());// 楼盘动态
        tv_buildingsDynamicMore
                .setText(Html.fromHtml(houseDetailed.getContent())
                        .toString().trim());// 楼盘动态（展开）
        tv_type.setText(houseDetailed.getPropertyType());// 物业类型

        tv_decoration.setText(houseDetailed.getFitment());// 装修情况
        tv_developers.setText(houseDetailed.getNewDeveloperName());// 开发商
        // Trailing zeros are removed, so "35.00" shows as 35%.
        tv_greening_rate.setText(DecimalProcessing(houseDetailed.getVirescenceRate()) + "%");// 绿化率
        // An empty count keeps the current value. A non-empty count must be integer text for
        // parseInt.
        if (!houseDetailed.getRegisterCount().equals("")) {
            DiscountPerNumber = Integer.parseInt(houseDetailed.getRegisterCount());
        }
        html = "已有<font color='" + getResources().getColor(R.color.yellow_800) + "'>" + DiscountPerNumber + "</font>人申请";
        // A count of zero leaves the line empty rather than showing 0 applicants.
        tv_Apply_number.setText(DiscountPerNumber > 0 ? Html.fromHtml(html) : "");
        ip = houseDetailed.getIp();

        // Splits at the first comma. For example, "113.3,23.1" gives longitude 113.3 and latitude
        // 23.1. A null value, a value without a comma, or non-numeric text lands in the catch,
        // which stores fixed fallback values and clears isHasIp.
        try {
            longitude = Double.parseDouble(ip.substring(0, ip.indexOf(",")));
            latitude = Double.parseDouble(ip.substring(ip.indexOf(",") + 1));
            isHasIp = true;
        } catch (Exception ex) {
            longitude = 23.117055306224895;
            latitude = 113.2759952545166;
            isHasIp = false;
        }
        tv_markeraddress.setText(houseDetailed.getAddress());// 详细地址

        // The page becomes visible only now, after every field is filled. The carousel and the map
        // are built after it.
        findViewById(R.id.slv_buildingdetail).setVisibility(View.VISIBLE);
        InitializationCarouselPic();
        InitializationMap();
    }

    /**
     * Non-cancelable, so only the exit icon or a tap on the picture closes it. When isopen is 0,
     * the dialog is cancelled and the method returns before building any content.
     */
    private void DialogHD(String picUrl) {
        LogUtils.d("呵呵呵！！！！！11111");
        try {
            dialogHD = new AlertDialog.Builder(this).create();
            dialogHD.setCancelable(false);
            if (isopen == 1) {
                dialogHD.show();
            } else {
                dialogHD.cancel();
                return;
            }
        } catch (Exception e) {
            LogUtils.d("catch...");
        }

        // The inflated layout replaces the window content after show(). The picture and exit views
        // are then looked up in that window.
        View view = View.inflate(this, R.layout.dialog_hudong, null);
        Window window = dialogHD.getWindow();
        window.setContentView(view);
        ImageView imageview = (ImageView) window.findViewById(R.id.relative_hudong);
        LogUtils.i("picurl:" + picUrl);
        if (!picUrl.isEmpty()) {
            // These placeholders are set on the shared bitmapUtils. The later display calls in
            // InitData, for the layout picture and the adviser photo, therefore use them too.
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_net);
            bitmapUtils.configDefaultLoadingImage(R.drawable.no_net);
            bitmapUtils.display(imageview, picUrl);
        } else {
            imageview.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_net));
        }
        ImageView exit = (ImageView) window.findViewById(R.id.ImageView_exit);
        // Tapping the picture opens showToUrl in WebViewActivity with "&toType=H5_OUTER_LINK"
        // appended. The dialog closes whether or not a URL was present.
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toUrl = houseDetailsInfo.data.interactionShow.showToUrl;
                LogUtils.i("互动跳转的地址：" + toUrl);
                if (toUrl != null && !toUrl.equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(me, WebViewActivity.class);
                    intent.putExtra("url", toUrl + "&toType=" + "H5_OUTER_LINK");
                    startActivity(intent);
                }
                dialogHD.cancel();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHD.cancel();
            }
        });
    }

    /**
     * 初始化楼盘轮播图
     */
    private void InitializationCarouselPic() {
        screenwidth = ScreenUtils.getScreenWidth(me);//宽度
        //加载轮播视频和图片
        List<HouseDetailsInfo.Data.HouseVideo> list = houseDetailsInfo.data.houseVideoList;
        List<String> listpic0 = houseDetailsInfo.data.rollPicList;
        list_roll.clear();
        // A fresh player bound to rl_video is created on every call. Video taps in the carousel
        // and onBackPressed use it.
        meidaPlayUtils = new MeidaPlayUtils(me, rl_video);
        if (list.size() >= 10) {
            list_roll = list.subList(0, 9);
        } else {
            list_roll.addAll(list);
            // Pictures fill the remaining slots, up to ten items in all. With 3 videos and 12
            // pictures, len is 10 - 3 = 7. With 3 videos and 4 pictures the total is below ten, so
            // all 4 are added.
            int len = list.size() + listpic0.size() >= 10 ? (10 - list.size()) : listpic0.size();
            for (int i = 0; i < len; i++) {
                HouseDetailsInfo.Data.HouseVideo hv = new HouseDetailsInfo.Data.HouseVideo();
                hv.picUrl = listpic0.get(i);
                list_roll.add(hv);
            }
        }
        // The height keeps a 4:3 ratio to the screen width minus 20dp. On a 1080px screen at
        // density 3 this is (1080 - 60) * 3 / 4 = 765px.
        roll_pic = new Roll_pic(this, (screenwidth - DensityUtil.dip2px(me, 20)) * 3 / 4);
        roll_pic.setData(list_roll);
        // Inserted at index 0, so the carousel is drawn beneath the frame's other children, such
        // as the live icon.
        fly_CarouselPic.addView(roll_pic.getRootView(), 0);
        roll_pic.SetonRollViewListener(new Roll_pic.RollViewListener() {
            @Override
            public void OnClickAerial(int position) {
            }

            @Override
            public void OnClickVideo(int position) {
                // Plays the tapped item's videoUrl in the small player attached to rl_video.
                meidaPlayUtils.setMiniView(list_roll.get(position).videoUrl);
            }

            @Override
            public void OnClickBackground(int position) {
                // Tapping the background opens the info screen on page 2, as the album button
                // does.
                JumpPage(2);
            }
        });
    }

    /**
     * 初始化地图
     */
    private void InitializationMap() {
        // The map is display-only: zoom and scale controls, compass and all gestures are off. Taps
        // reach only the listeners that initOverlay installs.
        buildingsMapView.showZoomControls(false);
        buildingsMapView.showScaleControl(false);
        mBaiduMap = buildingsMapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        // 禁用地图手势
        mUiSettings.setAllGesturesEnabled(false);
        mUiSettings.setCompassEnabled(false);

        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        //移除地图控件上的百度标识
        buildingsMapView.removeViewAt(1);
        //地图变换比例尺
        Point screenPoint = new Point(buildingsMapView.getWidth() / 2, buildingsMapView.getHeight() / 2);
        // Centres on the app's current location at zoom 15 with no tilt. CurrentLat and CurrentLng
        // must hold numeric text for parseDouble. targetScreen uses the view's centre as measured
        // at this moment.
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(new LatLng(Double.parseDouble(MyApplication.CurrentLat), Double.parseDouble(MyApplication.CurrentLng)))
                .zoom(15)
                .overlook(0)
                .targetScreen(screenPoint)
                .build());
        // Errors from setMapStatus are swallowed, and the map keeps its default view.
        try {
            mBaiduMap.setMapStatus(msu);
        } catch (Exception ex) {

        }
        // The fallback values from InitData are nonzero, so a listing without coordinates still
        // gets a marker. isHasIp keeps taps on it from navigating.
        if (latitude != 0 && longitude != 0) {
            initOverlay();
        }
    }

    /**
     * xUtils routes a click on any listed id to this method, and the switch dispatches on the
     * clicked view's id.
     */
    @OnClick({R.id.iv_Share, R.id.ibn_Navigation, R.id.iv_Collection, R.id.ibn_Album, R.id.ibn_shortMessage, R.id.ibn_buildingphone, R.id.ibn_count, R.id.ibn_weiChat, R.id.ibn_Supporting, R.id.tv_more, R.id.tv_more1, R.id.tv_more2, R.id.button_captcha, R.id.btn_confirmcommite, R.id.iv_CarouselPic, R.id.iv_leftback, R.id.Relat_Onplate, 2131297873})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_Share:// 分享
                // share_title stays empty until showToast_share has run, and that same case
                // creates shareUtils.
                if (!share_title.equals("")) {
                    shareUtils.share(share_text, share_longurl, share_title, shareImgUrl);
                }

                break;
            case R.id.ibn_Navigation:// 导航
                // 传入当前对象，带到导航页面，展示导航信息
                if (LoadFlag && isHasIp) {
                    Intent intent = new Intent(this, BaiduMapActivity.class);
                    intent.putExtra("title", houseDetailed.getHouseName());
                    intent.putExtra("lng", ip.substring(0, ip.indexOf(",")));
                    intent.putExtra("lat", ip.substring(ip.indexOf(",") + 1));
                    intent.putExtra("address", houseDetailed.getAddress());
                    startActivity(intent);
                } else {
                    Toast.makeText(me, "当前楼盘暂无位置信息...", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_Collection://收藏
                // Goes through the handler, which opens Show_centerPopupWindow for the current
                // houseId.
                handler.sendEmptyMessage(subscription);
                break;
            case R.id.ibn_Album:
                JumpPage(2);
                break;
            case R.id.ibn_Supporting:
                // PageTag picks the HouseInfoActivity page. Supporting uses 1, tv_more1 uses 0,
                // and album, carousel background and tv_more2 use 2.
                JumpPage(1);
                break;
            case R.id.ibn_shortMessage:
                // Opens a messaging app addressed to the adviser's number, with an empty body.
                Intent intent_short = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
                intent_short.putExtra("sms_body", "");
                startActivity(intent_short);
                break;
            case R.id.ibn_buildingphone:
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // requires the call-phone permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
                break;
            case R.id.ibn_count:
                // Opens the loan calculator page in WebViewActivity, passing a fixed type, title
                // and URL in a bundle.
                Intent intent_count = new Intent(this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "dkjsq");
                bundle.putString("title", "房贷计算器");
                bundle.putString("url", IP.SELECT_WAP_TOOL_DAIKUAN + MD5Utils.md5("fwapp"));
                intent_count.putExtras(bundle);
                startActivity(intent_count);
                break;
            case R.id.ibn_weiChat:// 微聊
                // saleUsers is only read once the detail is loaded. Before that, chat is refused
                // with a toast.
                if (LoadFlag) {
                    customerUsersId = saleUsers.getUserId();

                    name = saleUsers.getRealName();
                    photo = saleUsers.getHeadUrl();
                    phoneNum = saleUsers.getPhoneNumber();//置业顾问电话
                    housename = houseDetailed.getHouseName();
                    company = saleUsers.getCompany();
                    branch = saleUsers.getBranch();

                    // Registers the adviser-customer relation with the server. WeiChat then
                    // continues locally without waiting for that reply.
                    RequestNetwork(IP.appfrindship + MD5Utils.md5("fwapp") + "&salesUsersId=" + customerUsersId + "&customerUsersId=" + SharedPreferencesUtil.getString(this, "UID") + "&salesNickName=" + housename);
                    WeiChat();

                } else {
                    Toast.makeText(me, "请求数据失败！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_more1:
                JumpPage(0);
                break;
            case R.id.tv_more2:
                JumpPage(2);
                break;
            case R.id.iv_CarouselPic://实时互动
                // Same navigation as tapping the promo dialog's picture, but no dialog is
                // involved.
                String toUrl = houseDetailsInfo.data.interactionShow.showToUrl;
                if (toUrl != null && !toUrl.equals("")) {
                    Intent intent216 = new Intent();
                    intent216.setClass(me, WebViewActivity.class);
                    intent216.putExtra("url", toUrl + "&toType=" + "H5_OUTER_LINK");
                    startActivity(intent216);
                }
                break;
            case R.id.tv_more:
                // Swaps between the short and the expanded dynamic text on each tap.
                if (!switchflag) {
                    tv_buildingsDynamic.setVisibility(View.GONE);
                    tv_buildingsDynamicMore.setVisibility(View.VISIBLE);
                    switchflag = true;
                } else {
                    tv_buildingsDynamic.setVisibility(View.VISIBLE);
                    tv_buildingsDynamicMore.setVisibility(View.GONE);
                    switchflag = false;
                }
                break;
            case R.id.button_captcha://获取短信验证码
                mobile = edittext_phonenumber.getText().toString();
                // An empty number and an invalid number each get their own toast. Only a number
                // that AppUtils.isMobileNum accepts requests a code.
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isMobileNum(mobile)) {
                    Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                } else if (AppUtils.isMobileNum(mobile)) {
                    GetVerificationCode();
                }
                break;
            case R.id.btn_confirmcommite://验证码确定提交
                // Name and code are trimmed. The phone field is not read again, so the number
                // stored when the code was requested is the one submitted.
                VerificationCode = edittext_note.getText().toString().trim();
                userName = edittext_name.getText().toString().trim();
                if (userName.isEmpty()) {
                    Toast.makeText(me, "请输入姓名！", Toast.LENGTH_SHORT).show();
                } else if (VerificationCode.isEmpty()) {
                    Toast.makeText(me, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    // Stops the countdown and re-enables the code button before submitting, so a
                    // new code can be requested at once if the application fails.
                    if (time != null) {
                        time.cancel();
                    }
                    button_captcha.setText("获取短信验证码");
                    button_captcha.setClickable(true);
                    ApplyDiscount();
                }
                break;
            case R.id.iv_leftback:
                finish();
                break;
            case R.id.Relat_Onplate:
                if (houseDetailsInfo.data.houseInfoDetailed.caiPanIsUseful == 1) {
                    String url_s = houseDetailsInfo.data.houseInfoDetailed.caiPanUrl;//踩盘链接
                    Intent intents = new Intent();
                    intents.setClass(me, WebViewActivity.class);
                    intents.putExtra("url", url_s);
                    startActivity(intents);
                }
                break;
        }
    }

    /**
     * GETs action and hands the reply to JsonUtils.getChatrelationJSON together with rest. Only a
     * transport failure is shown to the user.
     */
    private void RequestNetwork(String action) {
        if (internetUtils.getNetConnect()) {
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET, action,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException exception, String arg1) {
                            Toast.makeText(BuildingsDetailActivity.this, "微聊建立失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            String result = arg0.result;
                            JsonUtils.getChatrelationJSON(
                                    BuildingsDetailActivity.this, rest, result);

                        }
                    });
        } else {
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
        }
    }

    // 还原URL中被转义的字符
    public String change(String param) {
        // Turns five percent-escapes back into characters. For example, "a%3Fb%3D1%26c%3D2"
        // becomes "a?b=1&c=2". Any other escape is left as it is.
        return param.replace("%26", "&").replace("%3A", ":").replace("%2F", "/")
                .replace("%3F", "?").replace("%3D", "=");
    }

    // 分享
    public void Init_ShareSDK() {
        // lastChance adjusts the parameters for each platform id just before sending. Ids without
        // a case keep the values passed to share. handler receives the share outcome messages.
        shareUtils = new ShareUtils(this, handler) {
            @Override
            public void lastChance(Platform plat, Platform.ShareParams sp) {
                switch (plat.getId()) {
                    case 13:// ShortMessage
                        sp.setText(share_title + share_text + ";" + "打开地址查看:" + share_url);
                        break;
                    case 5:// WechatMoments
                        sp.setTitle(share_text);
                        break;
                    case 1:// SinaWeibo
                        sp.setText(share_title + share_text + share_url);
                        break;
                }
            }
        };
        // “复制链接”按钮
        // 第一步获取剪贴板管理器：
        final ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Adds a copy-link entry with the fz icon to the share panel. Its listener reads share_url
        // at click time.
        Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.fz);
        View.OnClickListener customerListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (share_url.indexOf("http:/") == 0) {// 如果share_url已经是http开头了，则直接复制
                    clip.setText(share_url);
                } else {// 不是http开头，则复制固定头加share_url
                    clip.setText(IP.BASE_URL + share_url);
                }
                Toast.makeText(me, "已复制", Toast.LENGTH_SHORT).show();
            }
        };
        shareUtils.addCustomerLogo(enableLogo, null, "复制链接", customerListener);
    }

    /**
     * 获取验证码
     */
    private void GetVerificationCode() {
        // Requests an SMS code for mobile under the type HOUSE_DISCOUNT_APP. A loading dialog
        // covers the request until either callback closes it.
        if (internetUtils.getNetConnect()) {
            uri = IP.SELECT_SMS + MD5Utils
                    .md5("fwapp") + "&mobile=" + mobile + "&type=HOUSE_DISCOUNT_APP";
            loadingDialog = new ProgressDialog().reateLoadingDialogs(this, "正在发送中…");
            loadingDialog.show();
            LogUtils.i("Messageurl===============" + uri);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, uri,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException exception, String arg1) {
                            Toast.makeText(BuildingsDetailActivity.this, "短信发送失败", Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            String result = arg0.result;
                            loadingDialog.dismiss();
                            LogUtils.i("短信结果集" + result);
                            resultUtils = JsonUtils.getMsgJSON(
                                    BuildingsDetailActivity.this, resultUtils,
                                    result);
                            // Result 10000 means the code was sent: a 60-second countdown with
                            // one-second ticks starts and keeps the button disabled. Any other
                            // code shows the server's message and leaves the button usable.
                            if (resultUtils.getResult() == 10000) {
                                time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
                                time.start();// 开始计时
                                Toast.makeText(BuildingsDetailActivity.this, "验证码已发送，请稍后", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(me, resultUtils.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 验证成功提交申请优惠
     */
    private void ApplyDiscount() {
        if (!internetUtils.getNetConnect()) {
            Toast.makeText(me, "请检查网络！", Toast.LENGTH_LONG).show();
        } else {
            loadingDialog = new ProgressDialog().reateLoadingDialogs(this, "正在发送请求…");
            loadingDialog.show();
            // Every value travels in the query string of the POST. Only the user name is
            // URL-encoded.
            String uri = IP.ApplyDiscount + MD5Utils.md5(
                    "fwapp") + "&userPushToken=" + userPushToken + "&houseId=" + houseId + "&housePreferentialId=" + preferentialId + "&userName=" +
                    Uri.encode(userName) + "&userPhone=" + mobile + "&captcha=" + VerificationCode;

            LogUtils.d("ApplyDiscounturi===========" + uri);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, uri,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException exception, String arg1) {
                            // A transport failure only closes the dialog, and the form keeps its
                            // contents.
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            loadingDialog.dismiss();
                            String result = arg0.result;
                            // A reply that contains no "result" after its first character is
                            // ignored with no feedback.
                            if (result.indexOf("result") > 0) {
                                JSONObject json = null;
                                JSONTokener jsonTokener = new JSONTokener(result);
                                Message msg = new Message();
                                try {
                                    json = (JSONObject) jsonTokener.nextValue();
                                    // The result is compared as text. 10000 succeeds, 10008 means
                                    // no valid code, and any other value shows the server's msg
                                    // through ApplyDiscount_Failure.
                                    if (json.getString("result").equals("10000")) {
                                        handler.sendEmptyMessage(ApplyDiscount_Success);
                                    } else if (json.getString("result").equals("10008")) {
                                        handler.sendEmptyMessage(ApplyDiscount_ERROR);
                                    } else {
                                        msg.what = ApplyDiscount_Failure;
                                        msg.obj = json.get("msg");
                                        handler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }


    /**
     * 标记楼盘位置
     */
    public void initOverlay() {
        // 百度地图更新中心点，传入要显示的坐标
        LatLng Latlng = new LatLng(latitude, longitude);
        // LatLng takes latitude first, and the map is recentred on the listing, replacing the
        // centre set in InitializationMap.
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(Latlng);
        try {
            mBaiduMap.setMapStatus(status);
        } catch (Exception ex) {

        }
        // 添加覆盖物
        BitmapDescriptor descriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.mapmarker);
        // The marker uses the mapmarker drawable with zIndex 9. Taps on it go to the marker
        // listener installed below.
        MarkerOptions markerOptions = new MarkerOptions().position(Latlng)
                .icon(descriptor).zIndex(9);
        // 将覆盖物添加进地图
        mBaiduMap.addOverlay(markerOptions);
        // 回收覆盖物资源
        descriptor.recycle();

        // 添加覆盖物TextView
        TextView textView = new TextView(me);
        // The house name is drawn in a white-text TextView and turned into a bitmap. It is shown
        // as an InfoWindow offset 30dp from the point, with no click listener of its own.
        textView.setBackgroundResource(R.drawable.markername);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setText(houseDetailed.getHouseName());
        // 将布局转换成覆盖物所需的BitmapDescriptor对象
        BitmapDescriptor descriptor_show = BitmapDescriptorFactory
                .fromView(textView);
        InfoWindow infoWindow = new InfoWindow(descriptor_show, Latlng,
                DensityUtil.dip2px(me, 30), null);
        // 显示InfoWindow
        mBaiduMap.showInfoWindow(infoWindow);
        // 回收覆盖物资源
        descriptor_show.recycle();


        // Returns true to consume the tap. When isHasIp is set, it opens the full map screen with
        // the original coordinate strings from ip.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker arg0) {
                if (isHasIp) {
                    Intent intent = new Intent(BuildingsDetailActivity.this, BaiduMapActivity.class);
                    intent.putExtra("title", houseDetailed.getHouseName());
                    intent.putExtra("lng", ip.substring(0, ip.indexOf(",")));
                    intent.putExtra("lat", ip.substring(ip.indexOf(",") + 1));
                    intent.putExtra("address", houseDetailed.getAddress());
                    startActivity(intent);
                } else {
                    Toast.makeText(me, "当前楼盘暂无位置信息...", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        // A tap anywhere on the map acts like a tap on the marker. POI taps return false, leaving
        // them to the map's default handling.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng arg0) {
                if (isHasIp) {
                    Intent intent = new Intent(BuildingsDetailActivity.this, BaiduMapActivity.class);
                    intent.putExtra("title", houseDetailed.getHouseName());
                    intent.putExtra("lng", ip.substring(0, ip.indexOf(",")));
                    intent.putExtra("lat", ip.substring(ip.indexOf(",") + 1));
                    intent.putExtra("address", houseDetailed.getAddress());
                    startActivity(intent);
                } else {
                    Toast.makeText(me, "当前楼盘暂无位置信息...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }
        });
    }

    /**
     * 中间楼盘订阅弹出层
     */
    @SuppressLint("NewApi")
    public void Show_centerPopupWindow(final String HouseIds) {
        // Needs a stored USERID. Without one, the login screen opens instead of the popup.
        if (SharedPreferencesUtil.getString(me, "USERID").equals("")) {
            Intent intent = new Intent(me, LoginActivity.class);
            me.startActivity(intent);
        } else {
            MyWebView web = new MyWebView(me);
            // The web page reports actions as JSON. The types closedy, dyok and dl post
            // close_popu2 with the content string, and other types are ignored.
            web.SetOnWebViewClickedListener(new MyWebView.OnWebViewClickedListener() {
                @Override
                public void showToast(String url) {
                    LogUtils.i("中间订阅框：：" + url);
                    WebInfo info = new Gson().fromJson(url, WebInfo.class);
                    String content = (String) info.content;
                    if (info.type.equals("closedy") || info.type.equals("dyok") || info.type.equals("dl")) {
                        LogUtils.i("type2：" + info.type);
                        Message message = Message.obtain();
                        message.what = close_popu2;
                        message.obj = content;
                        handler.sendMessage(message);
                    }
                }
            });
            String public_url = IP.showEnshrine + "&userEncrypt=" + userEncrypt + "&userPushToken=" + userPushToken + "&housesIds=" + HouseIds;
            // MyApplication.urlparam builds the final URL from the subscription address, which
            // carries the encrypted user id, push token and house ids.
            String url = MyApplication.urlparam(me, public_url);
            LogUtils.i("订阅：" + HouseIds);
            // The popup is two thirds of the screen width and 275dp tall, for example 720px wide
            // on a 1080px screen. It is shown centred over linear_parent.
            int widthscreen = ScreenUtil.getScreenWidth(me) * 2 / 3;
            web.setBackground(me.getResources().getDrawable(R.drawable.round_weichat));
            popupWindow2 = new PopupWindow(web, widthscreen, DensityUtil.dip2px(me, 275));
            popupWindow2.setBackgroundDrawable(new ColorDrawable(0));// 点击popupwindow外让其消失
            popupWindow2.setOutsideTouchable(true); // 点击弹出框之外,使弹出框消失
            // Focusable, so the popup takes key and touch input ahead of the activity while it is
            // open.
            popupWindow2.setFocusable(true);
            popupWindow2.showAtLocation(linear_parent, Gravity.CENTER, 0, 0);
            // The URL is loaded after the popup is already on screen.
            web.SetUrl(url);
        }
    }

    private void dismissPopupWindow2() {
        // Does nothing when no popup is showing. Otherwise it dismisses the popup and drops the
        // reference, so the next call builds a new one.
        if ((popupWindow2 != null) && popupWindow2.isShowing()) {
            popupWindow2.dismiss();
            popupWindow2 = null;
        }
    }

    /**
     * 获取验证码定时器内部类
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the 60 seconds run out, the button invites a resend and becomes clickable
            // again.
            button_captcha.setText("重新获取");
            button_captcha.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Shows the whole seconds left. For example, 42,600 ms displays 重新获取(42s), and the
            // button stays unclickable until onFinish.
            button_captcha.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
            button_captcha.setClickable(false);
        }
    }

    private void JumpPage(int PageTag) {
        // Without a connection, every string extra is blank while PageTag is still passed. With
        // one, houseDetailed must already be loaded, because its houseName is read.
        Intent intent = new Intent(this, HouseInfoActivity.class);
        intent.putExtra("PageTag", PageTag);
        if (internetUtils.getNetConnect()) {
            intent.putExtra("houseId", houseId);
            intent.putExtra("houseName", houseDetailed.houseName);
            intent.putExtra("share_url", share_url);
            intent.putExtra("share_longurl", share_longurl);
            intent.putExtra("eWM_url", eWM_url);
            intent.putExtra("share_title", share_title);
            intent.putExtra("shareImgUrl", shareImgUrl);
            intent.putExtra("share_text", share_text);
        } else {
            intent.putExtra("houseId", "");
            intent.putExtra("houseName", "");
            intent.putExtra("share_url", "");
            intent.putExtra("share_longurl", "");
            intent.putExtra("eWM_url", "");
            intent.putExtra("share_title", "");
            intent.putExtra("shareImgUrl", "");
            intent.putExtra("share_text", "");
        }
        startActivity(intent);
    }

    /**
     * 微聊
     */
    private void WeiChat() {
        // Needs a logged-in user. It proceeds only when ChatActivity is closed or open with a
        // different target. A target equal to the current user, or an empty target, is refused
        // with a toast.
        if (SharedPreferencesUtil.getString(me, "USERID").equals("")) {
            Intent intent = new Intent(me, LoginActivity.class);
            me.startActivity(intent);
        } else {

            if (!ChatActivity.isOpen || !customerUsersId.equals(ChatActivity.CUSTOMERUSERID)) {

                if (customerUsersId.equals(SharedPreferencesUtil.getString(me,
                        "USERID"))) {
                    Toast.makeText(me, "不能跟自己建立微聊", Toast.LENGTH_SHORT).show();
                } else if (customerUsersId.equals("")) {
                    Toast.makeText(me, "该合记先生还未在线，暂时不能建立微聊", Toast.LENGTH_SHORT).show();
                } else {
                    // Looks up the local contact row for this adviser and user pair. Its presence
                    // decides between the confirm-then-insert path and the direct update path.
                    SQLiteDatabase connecttion = me.openOrCreateDatabase(me
                            .getResources().getString(R.string.dbname),
                            Context.MODE_PRIVATE, null);
                    Cursor chatperson = connecttion
                            .rawQuery("SELECT  * FROM chatperson  where  userid=? and myuserid=?",
                                    new String[]{customerUsersId,
                                            SharedPreferencesUtil.getString(me, "USERID")});

                    // company + branch becomes the contact's role in both the insert and the
                    // update.
                    status = company + branch;
                    // No row yet: this cursor and database are closed and a confirm dialog is
                    // shown. All further work happens in the confirm handler.
                    if (chatperson.getCount() == 0) {
                        chatperson.close();
                        connecttion.close();
                        final AlertDialog dialog = new AlertDialog.Builder(me).create();
                        dialog.show();

                        Window window = dialog.getWindow();
                        View view = View.inflate(me,
                                R.layout.dialog_truefalse, null);

                        TextView tv = (TextView) view
                                .findViewById(R.id.textview_msg);
                        tv.setText("添加合记先生建立微聊？");
                        window.setContentView(view);
                        TextView textview_confirm = (TextView) window
                                .findViewById(R.id.textview_confirm);
                        textview_confirm
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // Queries again, because the row may have been added
                                            // since the dialog opened. The update branch below
                                            // covers that case.
                                            SQLiteDatabase connecttion = me.openOrCreateDatabase(
                                                    me.getResources().getString(R.string.dbname),
                                                    Context.MODE_PRIVATE, null);

                                            Cursor chatperson = connecttion.rawQuery(
                                                    "SELECT  * FROM chatperson  where  userid=? and myuserid=?",
                                                    new String[]{customerUsersId,
                                                            SharedPreferencesUtil.getString(me, "USERID")});
                                            if (chatperson.getCount() == 0) {// 如果不存在对话人记录，则新增一条记录

                                                // The eleven placeholders take, in order: an id from
                                                // ChatActivity.getDate("2"), the name, the role, the
                                                // stored USERID twice (for wxno and uid), the photo,
                                                // modidate, the adviser id, the user id, the phone
                                                // number and the house name. type, info and f3 are
                                                // literals.
                                                String sql = "INSERT INTO chatperson(_id,type,name,role,wxno,uid,picurl,info,modidate,userid,myuserid,f1,f2,f3) "
                                                        + " Select ?,'1',?,?,?,?,?,'建立微聊',?,?,?,?,?,'0'";
                                                Object[] args = new Object[]{
                                                        ChatActivity.getDate("2"),
                                                        name,
                                                        status,
                                                        SharedPreferencesUtil.getString(me, "USERID"),
                                                        SharedPreferencesUtil.getString(me, "USERID"),
                                                        photo,
                                                        ChatActivity.getDate("1"),
                                                        customerUsersId,
                                                        SharedPreferencesUtil.getString(me, "USERID"),
                                                        phoneNum,
                                                        housename};

                                                // The insert commits only when execSQL returns
                                                // normally. Otherwise endTransaction in the finally
                                                // block rolls it back.
                                                connecttion.beginTransaction();
                                                try {
                                                    connecttion.execSQL(sql, args);
                                                    connecttion
                                                            .setTransactionSuccessful();
                                                } finally {
                                                    connecttion.endTransaction();
                                                }
                                                // The contact-list broadcast is sent only while
                                                // WeiChatFragment reports itself open.
                                                if (WeiChatFragment.isOpen) {
                                                    Intent intent = new Intent(
                                                            "com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                                                    intent.putExtra("APPTYPE", "");
                                                    intent.putExtra("NAME", name);
                                                    intent.putExtra("STATUS", status);
                                                    intent.putExtra("MSGTYPE", "1");
                                                    intent.putExtra("DETAIL", "建立微聊");
                                                    intent.putExtra("ICO", photo);
                                                    intent.putExtra("COUNT", "-1");
                                                    intent.putExtra("TIME",
                                                            ChatActivity
                                                                    .getDate("1"));
                                                    intent.putExtra("WXNO", "");
                                                    intent.putExtra("UID",
                                                            customerUsersId);
                                                    intent.putExtra("USERID",
                                                            customerUsersId);
                                                    intent.putExtra(
                                                            "USER_WEISTOREPPTID",
                                                            housename);
                                                    // 发送一个无序广播
                                                    me.sendBroadcast(intent);
                                                    CUSTOMERUID = customerUsersId;
                                                }
                                            } else {
                                                chatperson.moveToFirst();

                                                String sql = "update chatperson set picurl=?,role=?,f1=?,f2=? where userid=? and myuserid=?";
                                                Object[] args = new Object[]{
                                                        photo,
                                                        status,
                                                        phoneNum,
                                                        housename,
                                                        customerUsersId,
                                                        SharedPreferencesUtil.getString(me, "USERID")};

                                                connecttion.beginTransaction();
                                                try {
                                                    connecttion.execSQL(sql, args);
                                                    String sql2 = "";

                                                    connecttion.execSQL(sql2);
                                                    connecttion
                                                            .setTransactionSuccessful();
                                                } finally {
                                                    connecttion.endTransaction();
                                                }
                                            }
                                            // The cursor and database are closed before the chat
                                            // screen starts, on both the insert and the update
                                            // path.
                                            chatperson.close();
                                            connecttion.close();

                                            // The chat screen gets the same identity values as the
                                            // broadcast: status, name, photo, the adviser id for
                                            // both UID and USERID, and the house name.
                                            Intent intent = new Intent();
                                            intent.setClass(me,
                                                    ChatActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("STATUS", status);
                                            bundle.putString("WXNO", "");
                                            bundle.putString("NAME", name);
                                            bundle.putString("ICO", photo);
                                            bundle.putString("UID",
                                                    customerUsersId);
                                            bundle.putString("USERID",
                                                    customerUsersId);
                                            bundle.putString(
                                                    "USER_WEISTOREPPTID",
                                                    housename);
                                            bundle.putString("APPTYPE", "");
                                            intent.putExtras(bundle);
                                            me.startActivity(intent);

                                        } catch (Exception e) {
                                            // A database or launch error is only printed, and the
                                            // dialog still closes.
                                            e.printStackTrace();
                                        }
                                        dialog.cancel();
                                    }
                                });

                        TextView textview_cancel = (TextView) window
                                .findViewById(R.id.textview_cancel);
                        textview_cancel
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });

                    } else {
                        // Existing row: photo, role, uid, phone and house name are refreshed for
                        // this pair. The broadcast is then sent and the chat opens at once, with
                        // no confirm dialog.
                        chatperson.moveToFirst();

                        String sql = " update chatperson set picurl=?,role=?,uid=?,f1=?,f2=?  where userid=? and myuserid=?";
                        Object[] args = new Object[]{
                                photo,
                                status,
                                customerUsersId,
                                phoneNum,
                                housename,
                                customerUsersId,
                                SharedPreferencesUtil.getString(me, "USERID")};

                        connecttion.beginTransaction();
                        try {
                            connecttion.execSQL(sql, args);
                            connecttion.setTransactionSuccessful();
                        } finally {
                            connecttion.endTransaction();
                        }

                        chatperson.close();
                        connecttion.close();
                        if (WeiChatFragment.isOpen) {
                            Intent intent = new Intent(
                                    "com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                            intent.putExtra("APPTYPE", "");
                            intent.putExtra("NAME", name);
                            intent.putExtra("STATUS", status);
                            intent.putExtra("MSGTYPE", "1");
                            intent.putExtra("DETAIL", "建立微聊");
                            intent.putExtra("ICO", photo);
                            intent.putExtra("COUNT", "-1");
                            intent.putExtra("TIME", ChatActivity.getDate("1"));
                            intent.putExtra("WXNO", "");
                            intent.putExtra("UID", customerUsersId);
                            intent.putExtra("USERID", customerUsersId);
                            intent.putExtra("USER_WEISTOREPPTID", housename);
                            // 发送一个无序广播
                            me.sendBroadcast(intent);
                            CUSTOMERUID = customerUsersId;
                        }

                        Intent intent = new Intent();
                        intent.setClass(me, ChatActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("STATUS", status);
                        bundle.putString("WXNO", "");
                        bundle.putString("NAME", name);
                        bundle.putString("ICO", photo);
                        bundle.putString("UID", customerUsersId);
                        bundle.putString("USERID", customerUsersId);
                        bundle.putString("USER_WEISTOREPPTID", housename);
                        bundle.putString("APPTYPE", "");
                        intent.putExtras(bundle);
                        me.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * 去掉字符串后面没用的0
     */
    public static String DecimalProcessing(String text) {
        // Strips trailing zeros only when a dot appears after the first character. "12.500"
        // becomes "12.5" and "12.000" becomes "12", while "100" and ".50" are returned unchanged.
        // Null input throws.
        if (text.indexOf(".") > 0) {
            text = text.replaceAll("0+?$", "");//去掉多余的0
            text = text.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return text;
    }

    /**
     * Required by ScrollViewListener. Scroll changes trigger nothing here.
     */
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                                int oldx, int oldy) {

    }

    @Override
    protected void onDestroy() {
        // Clearing isopen keeps a late promo dialog from showing. The map view is destroyed and
        // the carousel stopped before the base class runs.
        isopen = 0;
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (buildingsMapView != null) {
            buildingsMapView.onDestroy();
            mBaiduMap = null;
        }
        if (roll_pic != null) {
            roll_pic.stopRoll();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Passes the resume on to the map view. The collection icon is then redrawn from the
        // static flag, which the subscription popup or another instance of this screen can change.
        if (buildingsMapView != null) {
            buildingsMapView.onResume();
        }
        if (isEnshrines == 1) {
            iv_Collection.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.building_collection2));
        } else if (isEnshrines == 0) {
            iv_Collection.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.building_collection1));
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pauses the map view together with the activity, before the base class runs.
        if (buildingsMapView != null) {
            buildingsMapView.onPause();
        }
        super.onPause();
    }
}
