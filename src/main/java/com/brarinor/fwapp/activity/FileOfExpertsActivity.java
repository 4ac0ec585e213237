/*
 * Shows one expert's profile, lets the user follow or unfollow that expert, and opens a chat with
 * them. Every onResume calls requestHttp, which fetches the profile. Its result goes to the
 * main-thread handler, which stores it in expertsFileBean and passes it to updateView. updateView
 * fills the header views and up to six fixed house slots and six fixed article slots, then decides
 * how many of each start visible. onClick reads expertsFileBean for the follow button, the slot
 * clicks and the chat button. The chat path runs RequestNetwork and then WeiChat, which adds or
 * updates rows in the local SQLite chat tables and then starts ChatActivity. agentId and
 * agentTeamId come from the intent extras in onCreate and are used in every request URL.
 */
package com.brarinor.fwapp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.ExpertArticleInfoAdapter;
import com.brarinor.fwapp.adapter.ExpertHouseInfoAdapter;
import com.brarinor.fwapp.base.BaseActivity3;
import com.brarinor.fwapp.bean.GetChatMr;
import com.brarinor.fwapp.bean.MRestResult;
import com.brarinor.fwapp.bean.RestResult;
import com.brarinor.fwapp.fragment.WeiChatFragment;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.JsonUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.CircleImageView;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every view wired in initEvents, so onClick tells them apart by
 * view id.
 */
public class FileOfExpertsActivity extends BaseActivity3 implements View.OnClickListener {

    /**
     * Message codes run from 6 to 12, and no two are equal, so handleMessage's switch can route
     * each network outcome to exactly one case.
     */
    private static final int SUCCESS = 6;

    private final String TAG = "FileOfExpertsActivity";

    private ImageView imgback;

    private CircleImageView managerImg;

    private TextView tvMangerName,//经理人姓名
            tv_mananger_lable,//经理人标签
            tv_mannager_location,//经理人所在地址
            tv_mananger_experience,//经理人从业经历
            tv_manager_self_introduction,//经理人自我介绍
            tvLoadMoreHouse,//加载更多按钮
            tvLoadMoreArticel,//加载更多文章
            tv_attention, ////关注  取消关注 按钮
            tv_right_back;//标题头的返回按钮

    private LinearLayout houseLinear,//房产资讯 list
            articleLinear,//文章资讯
            linearArticleContent,//文章列表
            linearHouseContent;//房产列表

    private Button callManager;//联系经理人按钮

    private RestResult restResult;

    private MRestResult.Data expertsFileBean;//经理人的详情

    private View loadMoreHouse,//加载更多的布局
            loadMoreArticel,//文章加载更多布局
            include_article_1, include_article_2, include_article_3, include_article_4, include_article_5, include_article_6,//六个文章列表   xml 的布局
            include_house_1, include_house_2, include_house_3, include_house_4, include_house_5, include_house_6;//六个房产列表   xml  布局

    /**
     * houseViewList and articleViewList each hold the six included slot layouts in order, so slot
     * i always shows item i of its data list.
     */
    private List<View> viewList, houseViewList, articleViewList;//视图集合

    private ImageView ivLoadMoreHouse,
            ivLoadMoreArticel;//加载更多图片

    private ExpertArticleInfoAdapter articleInfoAdapter;

    private ExpertHouseInfoAdapter houseInfoAdapter;


    private BitmapUtils bitmapUtils;

    /**
     * Checked before each request; when it reports no connection, the request is not sent and a
     * message is shown instead.
     */
    private InternetUtils internetUtils;// 判断网络连接是否成功
    private HttpUtils httpUtils;//开源的网络请求插件
    private Gson gson;


    private ImageView tv_manager_identification;//认证标志

    /**
     * Assigned the chat partner's id in WeiChat, and only when the chat-list broadcast is actually
     * sent.
     */
    private String CUSTOMERUID = "";//判断当前是哪个聊天窗口在跟用户打交道

    private String name;     //经理人名字

    private String photo;//经理人的头像

    private String phoneNum;//经理人的电话

    private String housename;//楼盘名称

    private String customerRemind;//提醒
    /**
     * Filled in RequestNetwork from the chat-agent response; WeiChat compares it with the
     * logged-in USERID and with ChatActivity's current partner.
     */
    private String customerUsersId;//经理人的usersId;

    private String company;

    private String branch;

    private Dialog loadingDialog;

    /**
     * Built in WeiChat as company + branch; string concatenation turns a null part into the text
     * "null".
     */
    private String status;

    /*最少显示房产数量*/
    private int minHouseListSize = 3;

    /*房产最大显示数量*/
    private int maxHouseListSize = 6;

    /*最少显示文章数量*/
    private int minArticleListSize = 2;

    /*文章最大显示数量*/
    private int maxArticleListSize = 6;

    private GetChatMr getChatMr;


    /*从传递的数据中得到的agentTeamId*/

    private String agentTeamId = "110";
    /**
     * Defaults used only when the intent has no extras at all; if extras exist but lack a key,
     * Bundle.getString returns null and the field becomes null.
     */
    private String agentId = "254";

    /**
     * Set in onCreate when the "where" extra equals ChatActivity; the chat button then just
     * finishes this screen so the user returns to the open chat.
     */
    private Boolean isComeFromChatListflags = false;//判断是否是从聊天列表过来的

    /**
     * 没有网络的msgwhat标识
     */
    private static final int NO_NETWORK = 7;

    /**
     * 网络请求失败的的msgwhat标识
     */
    private static final int NETWORK_ERROR = 8;

    /**
     * 解析数据格式错误
     */
    private static final int DATA_ERROR = 9;


    /**
     * Json解析错误
     */
    private static final int JSON_ERROR = 10;



    /**
     * 关注 的消息
     */
    private static final int GETATTENTION = 11;




    /**
     * 取消关注的消息
     */
    private static final int CANCELATTENTION = 12;


    /**
     * Created while the activity is constructed, so it is bound to the main looper. The HTTP
     * callbacks post result codes here, and all view changes for those results then happen in
     * handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NO_NETWORK://没有网络

                    // No action; each request method checks the connection itself and shows its
                    // own offline message, so this code is never handled here.
                    break;

                case NETWORK_ERROR://网络错误

                    // Each error case closes the loading dialog and shows a message; the callback
                    // may already have closed the dialog, and closing it twice causes no problem.
                    close_dialog();
                    showMsg("服务器连接失败");
                    break;

                case DATA_ERROR://数据格式错误
                    close_dialog();
                    showMsg("数据格式错误");
                    break;

                case JSON_ERROR://json解析错误
                    close_dialog();
                    showMsg("数据格式解析出错");
                    break;


                case SUCCESS://解析数据成功
                    // Re-enables the follow button that requestHttp's onFailure disables, so
                    // following works again once a profile has loaded.
                    tv_attention.setClickable(true);
                    MRestResult mRestResult = (MRestResult) msg.obj;
                    // Until this first success, expertsFileBean is null; the chat and follow cases
                    // in onClick check for that and do nothing.
                    expertsFileBean = mRestResult.getData();

                    updateView(mRestResult.getData());

                    break;


                case GETATTENTION://成功关注之后的回调
                    close_dialog();
                    noteDailog();
                    // Changes the local copy, so the next click on the follow button goes to the
                    // unfollow confirmation without reloading the profile.
                    expertsFileBean.setAttention(true);
                    tv_attention.setText("取消关注");
                    tv_attention.setBackgroundResource(R.drawable.btn_attention_back_cancel);
                    break;


                case CANCELATTENTION://取消关注之后的回调
                    close_dialog();

                    // Clears the local flag, so the next click sends a follow request directly.
                    expertsFileBean.setAttention(false);
                    tv_attention.setText("+关注");
                    tv_attention.setBackgroundResource(R.drawable.btn_attention_back);
                    break;

                default:
                    break;
            }
        }


    };

    /**
     * 取消关注
     */
    private void requestHttpCancelAttention() {
        //显示一个加载的对话框
        loadingDialog_show();

        // The query carries an MD5 digest of a fixed string, agentId as appUserId, the push id,
        // and the stored USERID preference; a null value is concatenated as the text "null".
        String url = IP.CancelAttention + MD5Utils.md5("fwapp") + "&appUserId=" + agentId + "&userPushToken=" + AppUtils.getJpushID(this) + "&usersId=" + SharedPreferencesUtil.getString(this, "USERID");

        LogUtils.e(TAG, url);

        // When offline, the dialog is closed, a message is shown and no request is sent.
        if (internetUtils.getNetConnect()) {


            // Sends a GET through xUtils; exactly one of onFailure or onSuccess is called for the
            // request.
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    close_dialog();
                    LogUtils.e(TAG, "出错啦" + e);
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    close_dialog();
                    String result = responseInfo.result;
                    LogUtils.i("专家详情::" + result);
                    /*解析rest风格的json*/
                    try {
                        // Gson returns null for an empty body and throws on malformed JSON, so
                        // both cases end at JSON_ERROR below.
                        restResult = gson.fromJson(result, RestResult.class);
                    } catch (Exception e) {
                        restResult = null;
                    }
                    LogUtils.d(TAG, result);
                    if (restResult == null) {
                        handler.sendEmptyMessage(JSON_ERROR);
                        return;
                    }

                    //判断当前的result是否等于  成功
                    if (restResult.getResult() == 10000) {

                        //-----------请求成功------
                        if (restResult.getData() != null && !restResult.getData().equals("")) {

                            // Only a result of 10000 with non-empty data flips the button; with
                            // 10000 and empty data no message is sent, and the button stays as it
                            // was with the dialog already closed.
                            handler.sendEmptyMessage(CANCELATTENTION);
                        }

                    } else {

                        //发送数据格式有错误
                        handler.sendEmptyMessage(DATA_ERROR);
                    }

                }
            });

        } else {

            close_dialog();
            showMsg("网络连接失败");
        }


    }


    /**
     * 发请求去关注
     */
    private void requestHttpToAttention() {
        //显示一个加载的对话框
        loadingDialog_show();

        // Same URL layout as the unfollow request, but built on the AddAttention base.
        String url = IP.AddAttention + MD5Utils.md5("fwapp") + "&appUserId=" + agentId + "&userPushToken=" + AppUtils.getJpushID(this) + "&usersId=" + SharedPreferencesUtil.getString(this, "USERID");

        LogUtils.e(TAG, url);

        if (internetUtils.getNetConnect()) {


            // Same response handling as the unfollow request; on success it sends GETATTENTION
            // instead.
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    close_dialog();
                    LogUtils.e(TAG, "出错啦" + e);
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    close_dialog();
                    String result = responseInfo.result;
                    /*解析rest风格的json*/
                    try {
                        restResult = gson.fromJson(result, RestResult.class);
                    } catch (Exception e) {
                        restResult = null;
                    }
                    LogUtils.d(TAG, result);
                    if (restResult == null) {
                        handler.sendEmptyMessage(JSON_ERROR);
                        return;
                    }

                    //判断当前的result是否等于  成功
                    if (restResult.getResult() == 10000) {

                        //-----------请求成功------
                        if (restResult.getData() != null && !restResult.getData().equals("")) {

                            // The handler then shows noteDailog and switches the button to the
                            // followed state.
                            handler.sendEmptyMessage(GETATTENTION);
                        }

                    } else {

                        //发送数据格式有错误
                        handler.sendEmptyMessage(DATA_ERROR);
                    }

                }
            });

        } else {

            // Each of the follow, unfollow and profile requests shows an offline message.
            close_dialog();
            showMsg("网络连接失败");
        }
    }


    /**
     * Loads the whole profile. Because onResume calls it, the page is fetched again every time the
     * screen returns to the foreground, for example after the login screen closes.
     */
    private void requestHttp() {
        //显示一个加载的对话框
        loadingDialog_show();

        String userId = SharedPreferencesUtil.getString(this, "USERID");

        // The profile URL names its expert parameter appUsersId, while the follow URLs use
        // appUserId; both take their value from agentId.
        String url = IP.getManagerFile + MD5Utils.md5("fwapp") + "&appUsersId=" + agentId + "&userPushToken=" + AppUtils.getJpushID(this) + "&usersId=" + userId;

        LogUtils.e(TAG, "初始化" + url);

        if (internetUtils.getNetConnect()) {


            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    close_dialog();
                    LogUtils.e(TAG, "出错啦" + e);
                    handler.sendEmptyMessage(NETWORK_ERROR);
                    // Blocks the follow button while no profile has loaded; the SUCCESS case turns
                    // it back on.
                    tv_attention.setClickable(false);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    close_dialog();
                    String result = responseInfo.result;
                    /*解析rest风格的json*/
                    try {
                        // The first parse into RestResult only checks the result code and whether
                        // data is present.
                        restResult = gson.fromJson(result, RestResult.class);
                    } catch (Exception e) {
                        restResult = null;
                    }
                    LogUtils.d(TAG, result);
                    if (restResult == null) {
                        handler.sendEmptyMessage(JSON_ERROR);
                        return;
                    }

                    //判断当前的result是否等于  成功
                    if (restResult.getResult() == 10000) {

                        //-----------请求成功------
                        if (restResult.getData() != null && !restResult.getData().equals("")) {

                            try {
                                // The same body is parsed a second time into the typed MRestResult
                                // that updateView reads. A parse failure here ends at JSON_ERROR.
                                MRestResult mRestResult = gson.fromJson(responseInfo.result, MRestResult.class);

                                // Passes the parsed object in msg.obj, so the SUCCESS case can
                                // cast it back without reading shared fields.
                                handler.obtainMessage(SUCCESS, mRestResult).sendToTarget();

                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(JSON_ERROR);
                            }

                        }

                    } else {

                        //发送数据格式有错误
                        handler.sendEmptyMessage(DATA_ERROR);

                    }

                }
            });

        } else {

            close_dialog();
            showMsg("网络连接失败");
        }
    }

    /**
     * 经理人文件详细页界面 初始化 详情
     *
     * @param data
     */
    private void updateView(MRestResult.Data data) {

        // A null data object leaves every view as it was.
        if (data != null) {

            bitmapUtils.display(imgback, data.getBackgroundPicUrl());
            // The placeholders are set after the background display call and stay configured on
            // this BitmapUtils for the display calls that follow.
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.weichat_wo);
            bitmapUtils.configDefaultLoadingImage(R.drawable.weichat_wo);

            //初始化经理人的头像
            bitmapUtils.display(managerImg, data.getPic());

            //初始化经理人的姓名
            tvMangerName.setText(data.getName());

            //初始化经理人的标签
            tv_mananger_lable.setText(data.getExperts());

            //初始化经理人的地址
            tv_mannager_location.setText(data.getStationaryPointArea());

            //初始化经理人的经历
            tv_mananger_experience.setText(data.getExperience());

            //初始化经理人的介绍
            tv_manager_self_introduction.setText(data.getIntroduce());


            /*更改当前关注按钮的状态*/
            if (data.getAttention()) {
                // The button's label and background come only from the server's attention flag on
                // each load.
                tv_attention.setText("已关注");
                tv_attention.setBackgroundResource(R.drawable.btn_attention_back_cancel);
            } else {

                tv_attention.setText("+关注");
                tv_attention.setBackgroundResource(R.drawable.btn_attention_back);
            }


            //设置当前标题的姓名
            showTitle(data.getName());

            // Logs the team user type that chooses the badge below.
            LogUtils.e(TAG, data.getTeamUserType());

            //设置是否认证显示的标志
            if (data.getTeamUserType().equals("合记专家")) {

                // Only the two fixed type strings set a badge background; any other value leaves
                // the badge view as the layout defines it.
                tv_manager_identification.setBackgroundResource(R.drawable.vip_cout_expert);
            } else if (data.getTeamUserType().equals("通识专家")) {

                tv_manager_identification.setBackgroundResource(R.drawable.vip_expert);
            }


            /*房源信息列表*/
            if (data.getHousesList().size() > 0) {

                // The house section is shown only when there is at least one house; with an empty
                // list its visibility is not touched.
                houseLinear.setVisibility(View.VISIBLE);

                int h_size;

                if (houseViewList.size() > data.getHousesList().size()) {

                    // h_size is the smaller of slot count and item count. Example: 4 houses fill
                    // slots 0 to 3, and 9 houses fill all 6 slots.
                    h_size = data.getHousesList().size();

                } else {

                    h_size = houseViewList.size();
                }

                /*判断当前房子的数量是不是 少于等于 规定的最少条数 如果 是 则把查看更多按钮隐藏*/
                if (data.getHousesList().size() <= minHouseListSize) {

                    // With three houses or fewer the load-more row is hidden, because there is
                    // nothing beyond the collapsed count to reveal.
                    loadMoreHouse.setVisibility(View.GONE);
                }


                for (int i = 0; i < h_size; i++) {

                    // Slot i gets its image, title, selling point, price and location from house
                    // i; slot views are looked up by id inside each included layout.
                    setHousInfo((ImageView) houseViewList.get(i).findViewById(R.id.iv_houseinfo_img),
                            (TextView) houseViewList.get(i).findViewById(R.id.tv_experts_house_title),
                            (TextView) houseViewList.get(i).findViewById(R.id.tv_experts_house_content),
                            (TextView) houseViewList.get(i).findViewById(R.id.tv_experts_house_price),
                            (TextView) houseViewList.get(i).findViewById(R.id.tv_experts_house_location),
                            data.getHousesList().get(i));

                }


                /*根据当前list的大小来判断是显示还是隐藏*/
                if (minHouseListSize < data.getHousesList().size()) {

                    // Example: 5 houses sets the toggle flag and makes slots 0 to 2 visible.
                    // setLinearVisiable never hides anything, so slots 3 and 4 keep whatever
                    // visibility they already have.
                    hasShowMoreHouse = true;

                    /*设置为最少显示房子的数量*/
                    setLinearVisiable(houseViewList, minHouseListSize);
                } else {

                    // Example: 2 houses makes slots 0 and 1 visible and disables the expand
                    // toggle.
                    hasShowMoreHouse = false;
                    /*显示全部房子*/
                    setLinearVisiable(houseViewList, data.getHousesList().size());


                }

            }


            /*文章信息*/
            if (data.getInformationList().size() > 0) {


                // The article section follows the same pattern as houses, but with a collapsed
                // count of 2.
                articleLinear.setVisibility(View.VISIBLE);


                int a_size;

                if (articleViewList.size() > data.getInformationList().size()) {
                    // a_size is the smaller of six and the article count. Example: 3 articles fill
                    // slots 0 to 2.
                    a_size = data.getInformationList().size();

                } else {

                    a_size = articleViewList.size();
                }

                /*判断当前文章的数量是不是 少于等于 规定的最少条数 如果 是 则把查看更多按钮隐藏*/
                if (data.getInformationList().size() <= minArticleListSize) {

                    // With two articles or fewer, the article load-more row is hidden.
                    loadMoreArticel.setVisibility(View.GONE);
                }

                for (int i = 0; i < a_size; i++) {

                    // Slot i gets its image, title, creation date and like count from article i.
                    setArticleInfo((ImageView) articleViewList.get(i).findViewById(R.id.iv_housearticle_img),
                            (TextView) articleViewList.get(i).findViewById(R.id.tv_experts_acticle_content),
                            (TextView) articleViewList.get(i).findViewById(R.id.tv_experts_acticle_content_time),
                            (TextView) articleViewList.get(i).findViewById(R.id.tv_experts_acticle_content_zan),
                            data.getInformationList().get(i));

                }

                /*根据当前list的大小来判断是显示还是隐藏*/
                if (minArticleListSize < data.getInformationList().size()) {


                    // Example: 4 articles makes slots 0 and 1 visible and allows the
                    // expand/collapse toggle.
                    hasShowMoreAricle = true;
                    /*设置为最少显示文章的数量*/
                    setLinearVisiable(articleViewList, minArticleListSize);
                } else {

                    // Example: 1 article makes only slot 0 visible and leaves the toggle off.
                    hasShowMoreAricle = false;
                    /*显示全部文章*/
                    setLinearVisiable(articleViewList, data.getInformationList().size());
                }

            }

        }
    }


    /**
     * 设置当前的房产信息
     *
     * @param houseId      房产图片
     * @param titile       房产标题
     * @param content      房产描述
     * @param price        房产价格
     * @param locationAndW 地址
     * @param housesList   房产数据
     */
    private void setHousInfo(ImageView houseId, TextView titile, TextView content, TextView price, TextView locationAndW, MRestResult.HousesList housesList) {

        /*图片地址*/
        String httpUrl = housesList.getPicUrl();

        /*设置图片*/
        bitmapUtils.display(houseId, httpUrl);
        // These placeholders stay set on the shared BitmapUtils for later display calls, including
        // the other slots' images.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.expert_default);
        bitmapUtils.configDefaultLoadingImage(R.drawable.expert_default);

        /*设置标题*/
        titile.setText(housesList.getHouseName());
        /*设置内容*/
        content.setText(housesList.getSalePoint());
        /*地址*/
        locationAndW.setText(housesList.getDistrict() + "  " + housesList.getBlock());
        /*设置价格*/
        price.setText(housesList.getPrice());

    }

    /**
     * 文章内容
     *
     * @param articleUrl      文章图片
     * @param title           文章标题
     * @param time            文章时间
     * @param dianZan         文章点赞
     * @param informationList 文章数据
     */
    private void setArticleInfo(ImageView articleUrl, TextView title, TextView time, TextView dianZan, MRestResult.InformationList informationList) {

        // Each article's picture URL is logged before it is displayed.
        String httpUrl = informationList.getPicUrl();

        LogUtils.d(TAG, "文章得到的url:" + httpUrl);

        /*设置图片*/
        bitmapUtils.display(articleUrl, httpUrl);
        // These placeholders likewise apply to the display calls that follow, not only to this
        // article.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.expert_default);
        bitmapUtils.configDefaultLoadingImage(R.drawable.expert_default);

        /*设置标题*/
        title.setText(informationList.getTitle());
        /*设置时间*/
        time.setText(informationList.getRecordCreateDate());
        /*设置点赞人数*/
        dianZan.setText(informationList.getLikeNumber());

    }


    /*是否显示了更多房子*/
    private boolean hasShowMoreHouse = false;
    /*是否显示了更多文章*/
    private boolean hasShowMoreAricle = false;


    /**
     * Makes indices 0 to size-1 visible and hides nothing. size must not be larger than
     * mlist.size(), or get(i) throws; every caller limits it to the six slots or the data size,
     * whichever is smaller.
     */
    private void setLinearVisiable(List<View> mlist, int size) {

        LogUtils.d(TAG, "List<View> :" + mlist.size() + "  size:" + size);

        for (int i = 0; i < size; i++) {

            mlist.get(i).setVisibility(View.VISIBLE);
        }

    }

    /**
     * 展示所有房子
     *
     * @param count
     */
    private void showMoreHouse(int count) {

        // Expands the house list to min(6, house count) visible slots and switches the row to its
        // "hide" label with an up arrow.
        tvLoadMoreHouse.setText("隐藏");


        Drawable drawable = getResources().getDrawable(R.drawable.up_expert);
        // setCompoundDrawables draws a drawable only within its bounds, so bounds are set first;
        // here a fixed 42×42 px, while the collapse path uses the drawable's intrinsic size.
        drawable.setBounds(0, 0, 42, 42);
        tvLoadMoreHouse.setCompoundDrawables(null, null, drawable, null);

        /*从当前界面无论怎么缩放 这个集合里面的集合数量*/
        if (houseViewList.size() < expertsFileBean.getHousesList().size()) {
            /*在最小数量的基础上显示更多*/
            setLinearVisiable(houseViewList, houseViewList.size());
        } else {
            /*在具体数据的基础上显示更多*/
            setLinearVisiable(houseViewList, expertsFileBean.getHousesList().size());
        }

    }


    /**
     * 显示更多的文章
     *
     * @param count
     */
    private void showMoreArticle(int count) {
        // Does the same as showMoreHouse for the article slots.
        tvLoadMoreArticel.setText("隐藏");

        Drawable drawable = getResources().getDrawable(R.drawable.up_expert);
        // Fixed 42×42 px bounds, as in showMoreHouse, since setCompoundDrawables needs bounds.
        drawable.setBounds(0, 0, 42, 42);
        tvLoadMoreArticel.setCompoundDrawables(null, null, drawable, null);

        /*从当前界面无论怎么缩放 这个集合里面的集合数量*/
        if (articleViewList.size() < expertsFileBean.getInformationList().size()) {
            /*在最小数量的基础上显示更多*/
            setLinearVisiable(articleViewList, articleViewList.size());
        } else {
            /*在具体数据的基础上显示更多*/
            setLinearVisiable(articleViewList, expertsFileBean.getInformationList().size());
        }


    }

    /**
     * 隐藏部分的信息
     *
     * @param layout     布局
     * @param startCount 开始的角标
     */
    private void hideMore(List<View> layout, int startCount) {

        // Hides slots from startCount to the end. Example: startCount 3 on six slots hides 3, 4
        // and 5; a startCount of six or more hides nothing.
        for (int i = startCount; i < layout.size(); i++) {

            layout.get(i).setVisibility(View.GONE);
        }

    }


    private int getChildCount(LinearLayout layout) {

        // Subtracts two from the layout's child count; 8 children give 6, and a single child gives
        // -1.
        int childCount = layout.getChildCount() - 2;

        return childCount;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initEvents, which attaches listeners to the views it finds.
        // The helpers created after them are first used by requestHttp in onResume, which runs
        // after onCreate.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_of_experts);
        initViews();
        initEvents();

        httpUtils = new HttpUtils();
        internetUtils  = new InternetUtils(this);
        restResult = new RestResult();
        bitmapUtils = new BitmapUtils(this);
        viewList = new ArrayList<View>();
        gson = new Gson();
        getChatMr = new GetChatMr();

        // With "where" equal to ChatActivity, only agentid is read and agentTeamId keeps its
        // default. Otherwise both ids are read from the extras.
        if (getIntent().getExtras() != null) {

            Bundle extras = getIntent().getExtras();
            String str = extras.getString("where");

            if (str != null && str.equals("ChatActivity")) {

                isComeFromChatListflags = true;
                agentId = extras.getString("agentid");

            } else {

                LogUtils.e(TAG, "agentTeamId" + extras.getString("agentTeamId") + " agentid" + extras.getString("agentid"));

                agentTeamId = extras.getString("agentTeamId");
                agentId = extras.getString("agentid");
            }

        }
    }

    @Override
    protected void initViews() {

        // Looks up every header view and slot layout once; onClick and updateView use these fields
        // afterwards without looking them up again.
        imgback = (ImageView) findViewById(R.id.iv_manager_file_back);

        managerImg = (CircleImageView) findViewById(R.id.ci_manager_img);//经理人头像
        tvMangerName = (TextView) findViewById(R.id.tv_mananger_name);//经理人姓名
        tv_mananger_lable = (TextView) findViewById(R.id.tv_mananger_lable);//经理人标签
        tv_mannager_location = (TextView) findViewById(R.id.tv_mannager_location);//经理人所在地区
        tv_mananger_experience = (TextView) findViewById(R.id.tv_mananger_experience);//经理人从业经历
        tv_manager_identification = (ImageView) findViewById(R.id.tv_manager_identification);//经理人的认证标签   认证的话就显示这个标签
        tv_manager_self_introduction = (TextView) findViewById(R.id.tv_manager_self_introduction);//经理人自我介绍

        tv_attention = (TextView) findViewById(R.id.tv_attention);//关注与取消关注


        callManager = (Button) findViewById(R.id.btn_call_expert);//聊一聊


        /*加载更多房产列表和  文章列表的一个区分*/
        /*以及各自的加载更多的按钮*/
        loadMoreHouse = findViewById(R.id.include_houseinfo_loadmore);
        loadMoreArticel = findViewById(R.id.include_article_loadmore);


        linearHouseContent = (LinearLayout) findViewById(R.id.second_content);//房产列表
        linearArticleContent = (LinearLayout) findViewById(R.id.third_content);//文章列表

        // Both load-more includes contain a TextView with the same id, so each lookup is scoped to
        // its own include root to get two separate views.
        tvLoadMoreHouse = (TextView) loadMoreHouse.findViewById(R.id.tv_house_loadmore);//查看更多文案
        tvLoadMoreArticel = (TextView) loadMoreArticel.findViewById(R.id.tv_house_loadmore);//查看更多文案


        articleInfoAdapter = new ExpertArticleInfoAdapter(this);
        houseInfoAdapter = new ExpertHouseInfoAdapter(this);


        /*房子列表的视图集合*/
        houseViewList = new ArrayList<View>();
        /*文章列表的视图集合*/
        articleViewList = new ArrayList<View>();

        // The order in which the six includes are added sets the index mapping that updateView and
        // onClick rely on.
        include_house_1 = findViewById(R.id.include_house_1);
        include_house_2 = findViewById(R.id.include_house_2);
        include_house_3 = findViewById(R.id.include_house_3);
        include_house_4 = findViewById(R.id.include_house_4);
        include_house_5 = findViewById(R.id.include_house_5);
        include_house_6 = findViewById(R.id.include_house_6);

        /*将最大数量的房源的数量*/
        houseViewList.add(include_house_1);
        houseViewList.add(include_house_2);
        houseViewList.add(include_house_3);
        houseViewList.add(include_house_4);
        houseViewList.add(include_house_5);
        houseViewList.add(include_house_6);


        // The article includes are added in order 1 to 6, so article slot k shows, and on click
        // opens, list item k-1.
        include_article_1 = findViewById(R.id.include_article_1);
        include_article_2 = findViewById(R.id.include_article_2);
        include_article_3 = findViewById(R.id.include_article_3);
        include_article_4 = findViewById(R.id.include_article_4);
        include_article_5 = findViewById(R.id.include_article_5);
        include_article_6 = findViewById(R.id.include_article_6);

        /*将最大数量的文章的数量*/
        articleViewList.add(include_article_1);
        articleViewList.add(include_article_2);
        articleViewList.add(include_article_3);
        articleViewList.add(include_article_4);
        articleViewList.add(include_article_5);
        articleViewList.add(include_article_6);


        // These use the same ids as linearHouseContent and linearArticleContent, so each pair of
        // fields refers to the same layout.
        houseLinear = (LinearLayout) findViewById(R.id.second_content);
        articleLinear = (LinearLayout) findViewById(R.id.third_content);

        /*头标题view*/
        getHeadView(R.id.include_expert_title);
        /*头标题返回按钮*/
        tv_right_back = showBackImg();


    }

    @Override
    protected void initEvents() {

        // Every listener is this activity; onClick chooses the action by view id.
        loadMoreHouse.setOnClickListener(this);//加载更多按钮监听
        loadMoreArticel.setOnClickListener(this);//加载更多按钮监听
        tv_attention.setOnClickListener(this);//关注按钮监听
        callManager.setOnClickListener(this);//联系经理人


        /*--------文章点击事件---------*/
        include_article_1.setOnClickListener(this);
        include_article_2.setOnClickListener(this);
        include_article_3.setOnClickListener(this);
        include_article_4.setOnClickListener(this);
        include_article_5.setOnClickListener(this);
        include_article_6.setOnClickListener(this);

        /*--------房产点击事件---------*/
        include_house_1.setOnClickListener(this);
        include_house_2.setOnClickListener(this);
        include_house_3.setOnClickListener(this);
        include_house_4.setOnClickListener(this);
        include_house_5.setOnClickListener(this);
        include_house_6.setOnClickListener(this);

        // The title bar's back view from showBackImg is routed to onClick too, where it finishes
        // the activity.
        tv_right_back.setOnClickListener(this);

    }

    /**
     * true means the next load-more click expands the list; each click flips it, so clicks
     * alternate between expanding and collapsing.
     */
    private boolean firstClickHouse = true;
    private boolean firstClickArticle = true;

    @Override
    public void onClick(View v) {

        // Both intents are built on every click but are only started by the slot cases.
        Intent webIntnet = new Intent(this, WebViewActivity.class);
        Intent detailIntent = new Intent(this, activity_detail.class);

        switch (v.getId()) {

            case R.id.tv_right_back://标题返回按钮

                finish();
                break;

            case R.id.btn_call_expert://联系经理人

                /*判断是否登录*/
                String userEncrype = SharedPreferencesUtil.getString(this, "userEncrype");


                // A non-empty userEncrype preference counts as logged in; otherwise the login
                // dialog activity is opened.
                if (userEncrype != null && !userEncrype.equals("")) {

                    // When this screen was opened from a chat, finishing returns to that chat
                    // instead of starting a new one.
                    if (!isComeFromChatListflags) {

                        /*判断是否登录*/
                        String userEncrype1 = SharedPreferencesUtil.getString(this, "userEncrype");

                        if (userEncrype1 != null && !userEncrype1.equals("")) {

                            // Does nothing until the profile has loaded, because the URL needs the
                            // expert's app user id.
                            if (expertsFileBean == null) {
                                break;
                            }

                            // This request sends agentTeamId, the stored "id" preference (not
                            // USERID), the expert's app user id from the profile, and the app
                            // version name.
                            RequestNetwork(IP.getspecialagent + MD5Utils.md5("fwapp") + "&agentTeamId=" + agentTeamId + "&customerUsersId=" + SharedPreferencesUtil.getString(FileOfExpertsActivity.this, "id") + "&appUsersId=" + expertsFileBean.getExpertAppUserId() + "&versionNo=" + AppUtils.getVersionName(FileOfExpertsActivity.this));
                        } else {

                            startActivity(new Intent(this, DialogLoginActivity.class));
                        }


                    } else {

                        finish();
                    }

                } else {

                    startActivity(new Intent(this, DialogLoginActivity.class));
                }

                break;

            case R.id.tv_attention://关注按钮

                /*关注之前判断是否登录*/
                String userEncrype2 = SharedPreferencesUtil.getString(this, "userEncrype");

                // The follow button also requires a non-empty userEncrype; without it the login
                // dialog activity opens.
                if (userEncrype2 != null && !userEncrype2.equals("")) {

                    /*如果当前已经是关注了的话则点击取消关注*/
                    if (expertsFileBean == null) {
                        break;
                    }
                    // An already-followed expert gets a confirmation dialog whose confirm button
                    // sends the unfollow request; otherwise the follow request is sent at once.
                    if (expertsFileBean.getAttention()) {

                        dialogWithButton("", "确认取消关注合记专家吗？");

                    } else {//否则就去加关注

                        requestHttpToAttention();
                    }

                } else {

                    startActivity(new Intent(this, DialogLoginActivity.class));

                }


                break;


            case R.id.include_houseinfo_loadmore://加载更多按钮



                LogUtils.d(TAG, "房子加载更多");
                // hasShowMoreHouse is false before a profile loads and when there are three houses
                // or fewer, so those cases only show a message.
                if (hasShowMoreHouse) {
                    if (firstClickHouse) {
                        showMoreHouse(maxArticleListSize);
                        firstClickHouse = false;
                    } else {

                        // Collapsing hides every slot from index 3 onward and restores the "view
                        // more" label with a down arrow.
                        hideMore(houseViewList, minHouseListSize);


                        firstClickHouse = true;

                        tvLoadMoreHouse.setText("查看更多");

                        Drawable drawable = getResources().getDrawable(R.drawable.down_expert);
                        // Uses the drawable's own size here, while the expand path uses fixed 42
                        // px bounds.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        tvLoadMoreHouse.setCompoundDrawables(null, null, drawable, null);


                    }
                } else {

                    showMsg("没有更多数据了");
                }

                break;

            case R.id.include_article_loadmore://文章加载更多按钮

                LogUtils.d(TAG, "文章加载更多");

                // Works like the house toggle, but the collapsed count is 2.
                if (hasShowMoreAricle) {

                    if (firstClickArticle) {
                        firstClickArticle = false;
                        showMoreArticle(maxArticleListSize);

                    } else {

                        // Hides article slots 2 to 5.
                        hideMore(articleViewList, minArticleListSize);

                        firstClickArticle = true;

                        tvLoadMoreArticel.setText("查看更多");

                        Drawable drawable = getResources().getDrawable(R.drawable.down_expert);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        tvLoadMoreArticel.setCompoundDrawables(null, null, drawable, null);


                    }
                } else {

                    showMsg("没有更多数据了");
                }

                break;

            case R.id.include_article_1://文章1点击事件

                // Each article case reads the item at its fixed index and opens WebViewActivity
                // with that item's toUrl as the "url" extra.
                webIntnet.putExtra("url", expertsFileBean.getInformationList().get(0).getToUrl());
                startActivity(webIntnet);

                break;
            case R.id.include_article_2://文章2点击事件
                webIntnet.putExtra("url", expertsFileBean.getInformationList().get(1).getToUrl());
                startActivity(webIntnet);
                break;
            case R.id.include_article_3://文章3点击事件

                webIntnet.putExtra("url", expertsFileBean.getInformationList().get(2).getToUrl());
                startActivity(webIntnet);
                break;
            case R.id.include_article_4://文章4点击事件

                webIntnet.putExtra("url", expertsFileBean.getInformationList().get(3).getToUrl());
                startActivity(webIntnet);
                break;
            case R.id.include_article_5://文章5点击事件

                webIntnet.putExtra("url", expertsFileBean.getInformationList().get(4).getToUrl());
                startActivity(webIntnet);
                break;
            case R.id.include_article_6://文章6点击事件

                webIntnet.putExtra("url", expertsFileBean.getInformationList().get(5).getToUrl());
                startActivity(webIntnet);
                break;

            /*房子条目点击事件*/
            case R.id.include_house_1://房子1点击事件

                // Each house case passes that slot's houseId and house name as the title to the
                // detail activity.
                detailIntent.putExtra("houseId", expertsFileBean.getHousesList().get(0).getHouseId());
                detailIntent.putExtra("title", expertsFileBean.getHousesList().get(0).getHouseName());
                startActivity(detailIntent);

                break;


            case R.id.include_house_2://房子2点击事件

                detailIntent.putExtra("houseId", expertsFileBean.getHousesList().get(1).getHouseId());
                detailIntent.putExtra("title", expertsFileBean.getHousesList().get(1).getHouseName());
                startActivity(detailIntent);
                break;


            case R.id.include_house_3://房子3点击事件

                detailIntent.putExtra("houseId", expertsFileBean.getHousesList().get(2).getHouseId());
                detailIntent.putExtra("title", expertsFileBean.getHousesList().get(2).getHouseName());
                startActivity(detailIntent);
                break;


            case R.id.include_house_4://房子4点击事件

                // Only this slot checks the list element for null before reading it.
                if (expertsFileBean.getHousesList().get(3) != null) {

                    detailIntent.putExtra("houseId", expertsFileBean.getHousesList().get(3).getHouseId());
                    detailIntent.putExtra("title", expertsFileBean.getHousesList().get(3).getHouseName());
                    startActivity(detailIntent);
                }

                break;


            case R.id.include_house_5://房子5点击事件

                detailIntent.putExtra("houseId", expertsFileBean.getHousesList().get(4).getHouseId());
                detailIntent.putExtra("title", expertsFileBean.getHousesList().get(4).getHouseName());
                startActivity(detailIntent);
                break;


            case R.id.include_house_6://房子6点击事件

                detailIntent.putExtra("houseId", expertsFileBean.getHousesList().get(5).getHouseId());
                detailIntent.putExtra("title", expertsFileBean.getHousesList().get(5).getHouseName());
                startActivity(detailIntent);
                break;

            default:
                break;


        }


    }


    public void dialogWithButton(String title, String content) {
        // show() runs before the window's content is replaced; an AlertDialog builds its own
        // layout when first shown, so content set earlier would be overwritten.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();

        View view = View.inflate(this, R.layout.dialog_normal, null);

        TextView detail = (TextView) view.findViewById(R.id.textview_content);//内容

        View view1 = (View) view.findViewById(R.id.line);
        TextView cencal = (TextView) view.findViewById(R.id.textview_cancel);//取消
        TextView login = (TextView) view.findViewById(R.id.textview_confirm);//确定

        LinearLayout d2 = (LinearLayout) view.findViewById(R.id.b1);
        window.setGravity(Gravity.CENTER);
        // The inflated layout replaces the whole dialog content, and the window is centred.
        window.setContentView(view);

        // Makes the divider line and the button row visible, since this dialog uses both buttons.
        view1.setVisibility(View.VISIBLE);
        d2.setVisibility(View.VISIBLE);

        detail.setText(content);
        cencal.setText("放弃");
        login.setText("确定");
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancelling only dismisses the dialog; the follow state stays as it was.
                dlg.dismiss();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirming sends the unfollow request, which shows its own loading dialog, and
                // then dismisses this one.
                requestHttpCancelAttention();

                dlg.dismiss();
            }
        });

    }

    /**
     * Fetches the chat agent for the expert and, on success, fills the contact fields that WeiChat
     * reads. It uses its own local HttpUtils and its own loadingDialog instead of
     * loadingDialog_show.
     */
    private void RequestNetwork(String url) {
        LogUtils.i(TAG, "url::::" + url);
        if (internetUtils.getNetConnect()) {       //联网成功
            // 创建loading
            loadingDialog = new ProgressDialog()
                    .reateLoadingDialog(FileOfExpertsActivity.this);
            // 显示
            loadingDialog.show();
            HttpUtils httpUtils = new HttpUtils();

            // Failures are sent to the handler's NETWORK_ERROR case; success is handled right here
            // in the callback.
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    loadingDialog.dismiss();
                    LogUtils.e(TAG, "出错啦" + arg0);
                    handler.sendEmptyMessage(NETWORK_ERROR);

                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    String result = arg0.result;
                    LogUtils.i("合记特工队接口：" + result);
                    // The loading dialog is closed here on success and in onFailure on failure.
                    loadingDialog.dismiss();//加载关闭

                    //解析json
                    getChatMr = JsonUtils.getChatMrJSON(FileOfExpertsActivity.this, getChatMr, result);
                    // Only code 10000 with non-empty data continues to the chat. Codes 10009 and
                    // 10008 show the server's msg, and any other code does nothing visible.
                    if (getChatMr.result == 10000) {
                        if (getChatMr.data != null && !getChatMr.data.equals("")) {
                            GetChatMr.Datas datas = (new GetChatMr()).new Datas();
                            // Serialises data back to JSON and parses it as GetChatMr.Datas, which
                            // turns whatever object type data holds into the typed class.
                            datas = gson.fromJson(gson.toJson(getChatMr.data),
                                    GetChatMr.Datas.class);
                            LogUtils.i("data::" + getChatMr.data);
                            // Appending "" turns the id into the string form that WeiChat compares
                            // with other user ids.
                            customerUsersId = datas.id + "";
                            name = datas.realName;
                            photo = datas.photo;

                            phoneNum = datas.phone;
                            // The team name gets a fixed suffix and is later stored as f2 and
                            // passed as USER_WEISTOREPPTID.
                            housename = datas.agentTeamName + "专家";
                            company = datas.company;
                            branch = datas.branch;
                            customerRemind = datas.customerRemind;
                            // WeiChat relies on every field assigned just above.
                            WeiChat();
                        }

                    } else if (getChatMr.result == 10009 || getChatMr.result == 10008) {
                        Toast.makeText(FileOfExpertsActivity.this, getChatMr.msg,
                                Toast.LENGTH_LONG).show();
                    }

                }
            });

        } else {
            showMsg("请检查网络！");
        }

    }

    //聊天界面跳转
    protected void WeiChat() {
        // 需要 保存人家的 的姓名  头像  电话

        String WEICHATI_USERID = SharedPreferencesUtil.getString(this, "USERID");

        // Without a stored USERID the login screen opens. After that, the chat branch runs only
        // when ChatActivity is closed or is open with a different partner; if it is already open
        // with this expert, nothing happens.
        if (WEICHATI_USERID.equals("")) {


            startActivity(new Intent(FileOfExpertsActivity.this, LoginActivity.class));
            return;
        } else {
            // 没有进入聊天界面
            if (!ChatActivity.isOpen || !customerUsersId.equals(ChatActivity.CUSTOMERUSERID)) {// 这是判断是否与当前用户聊天
                // 自己不能与自己聊天
                if (customerUsersId.equals(WEICHATI_USERID)) {
                    // A duration of 0 equals Toast.LENGTH_SHORT. An expert whose id equals the
                    // logged-in user's id cannot be chatted with.
                    Toast.makeText(this, "不能跟自己建立微聊", 0).show();
                } else if (customerUsersId.equals("")) {
                    // An empty partner id means the response gave no usable chat account, so no
                    // rows are written.
                    Toast.makeText(this, "该合记先生还未在线，暂时不能建立微聊",
                            0).show();
                } else {
                    // ------------------------------------------------------------------------------------------------------------------
                    // 要添加指定人的信息到数据库 chatperson，聊天信息要写到chatmsg


                    SQLiteDatabase db = openOrCreateDatabase(
                            getResources().getString(R.string.dbname),
                            Context.MODE_PRIVATE, null);
                    // Looks for an existing chat-list row for this partner (userid) under the
                    // current user (myuserid).
                    String sql = "SELECT  * FROM chatperson  where  userid=? and myuserid=?";
                    // role, the broadcast STATUS and the chat extras all get this combined company
                    // and branch text.
                    status = company + branch;


                    Cursor cursor = db.rawQuery(sql, new String[]{
                            customerUsersId,
                            SharedPreferencesUtil.getString(
                                    FileOfExpertsActivity.this,
                                    "USERID")});

                    // With no row, the insert path runs. With a row, it is updated and the
                    // reminder, if any, is stored as a message.
                    if (cursor.getCount() == 0) {
                        cursor.close();

                        // -------------判断聊天列表有没有本条聊天记录数据------------

                        try {
                            // 要添加指定人的信息到数据库 chatperson，聊天信息要写到chatmsg

                            Cursor cursor1 = db
                                    .rawQuery(
                                            "SELECT  * FROM chatperson  where  userid=? and myuserid=?",
                                            new String[]{
                                                    customerUsersId,
                                                    SharedPreferencesUtil.getString(
                                                            FileOfExpertsActivity.this,
                                                            "USERID")});
                            // Queries the same row a second time inside the try; it is inserted if
                            // still missing and updated if it now exists.
                            if (cursor1.getCount() == 0) {

                                // Column order: _id from getDate("2"), type 1, name, role, wxno
                                // and uid as own USERID, picurl, info, modidate from getDate("1"),
                                // userid, myuserid, f1 phone, f2 housename, f3 0. That is 12
                                // placeholders, which the argument array matches in order.
                                String sqlwhere = "INSERT INTO chatperson(_id,type,name,role,wxno,uid,picurl,info,modidate,userid,myuserid,f1,f2,f3)  Select ?,'1',?,?,?,?,?,?,?,?,?,?,?,'0'";
                                // String.valueOf on a null field stores the text "null", not an
                                // SQL NULL.
                                Object[] sqlwhereArgs = new Object[]{
                                        ChatActivity.getDate("2"),
                                        String.valueOf(name),
                                        status,
                                        SharedPreferencesUtil.getString(
                                                FileOfExpertsActivity.this,
                                                "USERID"),
                                        SharedPreferencesUtil.getString(
                                                FileOfExpertsActivity.this,
                                                "USERID"),
                                        String.valueOf(photo),
                                        String.valueOf(customerRemind),
                                        ChatActivity.getDate("1"),
                                        customerUsersId,
                                        SharedPreferencesUtil.getString(
                                                FileOfExpertsActivity.this,
                                                "USERID"),
                                        String.valueOf(phoneNum),
                                        housename};
                                // The reminder becomes a message from the partner to the current
                                // user. Its 9 placeholders match the argument array: _id, fromid,
                                // fromwxno, fromname, toid, towxno, toname, info, indate.
                                String sqlwherehy = " INSERT INTO chatmsg(_id  , itype, fromid, fromwxno , fromname , toid , towxno , toname ,info ,indate ,title ,infotype) Select ?,'1',?,?,?,?,?,?,?,?,'','1'";
                                Object[] sqlwherehyArgs = new Object[]{
                                        ChatActivity.getDate("2"),
                                        customerUsersId,
                                        customerUsersId,
                                        String.valueOf(name),
                                        SharedPreferencesUtil.getString(
                                                FileOfExpertsActivity.this,
                                                "USERID"),
                                        SharedPreferencesUtil.getString(
                                                FileOfExpertsActivity.this,
                                                "USERID"),
                                        String.valueOf(SharedPreferencesUtil.getString(
                                                FileOfExpertsActivity.this,
                                                "NAME")),
                                        String.valueOf(customerRemind),
                                        ChatActivity.getDate("1")};
                                // Both inserts commit together. If an exception occurs before
                                // setTransactionSuccessful, endTransaction in finally rolls them
                                // back.
                                db.beginTransaction();// 手动设置开始事务
                                try {

                                    LogUtils.i("sqlwhere::" + sqlwhere);

                                    db.execSQL(sqlwhere, sqlwhereArgs);
                                    // Without a reminder only the chat-list row is written.
                                    if (customerRemind != null
                                            && !"".equals(customerRemind))// 如果有初始的提醒内容，则要插入到聊天记录中
                                        db.execSQL(sqlwherehy, sqlwherehyArgs);
                                    db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
                                } finally {
                                    db.endTransaction(); // 处理完成
                                }

                                // ----------更新聊天列表--------------------------------------
                                if (WeiChatFragment.isOpen) {

                                    // Tells an open chat list to refresh this row; COUNT -1 and
                                    // MSGTYPE 1 are passed as shown.
                                    Intent intent = new Intent(
                                            "com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                                    intent.putExtra("APPTYPE", "");
                                    intent.putExtra("NAME", name);
                                    intent.putExtra("STATUS", status);
                                    intent.putExtra("MSGTYPE", "1");
                                    intent.putExtra("DETAIL", customerRemind);
                                    intent.putExtra("ICO", photo);
                                    intent.putExtra("COUNT", "-1");
                                    intent.putExtra("TIME",
                                            ChatActivity.getDate("1"));
                                    intent.putExtra("WXNO", "");
                                    intent.putExtra("UID", customerUsersId);

                                    intent.putExtra("USERID", customerUsersId);

                                    intent.putExtra("USER_WEISTOREPPTID",
                                            housename);

                                    sendBroadcast(intent);// 更新weifragment
                                    // Records the partner only when the chat list was told to
                                    // refresh.
                                    CUSTOMERUID = customerUsersId;
                                    // ------------------------------
                                }

                            } else {
                                // Refreshes only the picture, role, phone and team name; name,
                                // info and modidate keep their stored values.
                                cursor1.moveToFirst();
                                String sqlwhere = "update chatperson set picurl=?,role=?,f1=?,f2=? where userid=? and myuserid=?";
                                Object[] sqlwhereArgs = new Object[]{
                                        String.valueOf(photo),
                                        status,
                                        String.valueOf(phoneNum),
                                        housename,
                                        customerUsersId,
                                        SharedPreferencesUtil.getString(
                                                FileOfExpertsActivity.this,
                                                "USERID")};
                                db.beginTransaction();// 手动设置开始事务
                                try {
                                    // A single update runs in its own transaction, committed only
                                    // if execSQL returns normally.
                                    db.execSQL(sqlwhere, sqlwhereArgs);
                                    db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
                                } finally {
                                    db.endTransaction(); // 处理完成
                                }
                            }
                            // The cursor and database are closed before ChatActivity starts; the
                            // first cursor was closed before this block.
                            cursor1.close();
                            db.close();
                            // The partner's data goes to ChatActivity in a Bundle using the same
                            // keys as the broadcast.
                            Intent intent = new Intent();
                            intent.setClass(FileOfExpertsActivity.this,
                                    ChatActivity.class);
                            Bundle bunde = new Bundle();

                            bunde.putString("STATUS", status);
                            bunde.putString("WXNO", "");
                            bunde.putString("NAME", name);
                            bunde.putString("ICO", photo);
                            bunde.putString("UID", customerUsersId);

                            bunde.putString("USERID", customerUsersId);

                            bunde.putString("USER_WEISTOREPPTID", housename);
                            bunde.putString("APPTYPE", "");

                            intent.putExtras(bunde);
                            startActivity(intent);
                        } catch (Exception e2) {
                            // Any exception in this block is only printed, so a failure before
                            // startActivity leaves the user on this screen.
                            e2.printStackTrace();
                        }
                    } else {
                        // One timestamp is shared by the row update and the inserted message, so
                        // both show the same time.
                        String indate = ChatActivity.getDate("1");
                        cursor.moveToFirst();
                        // Unlike the insert path's update, this also refreshes uid, info and
                        // modidate.
                        String sqlwhere = " update chatperson set picurl=?,role=?,uid=?,f1=?,f2=?,info=?,modidate=?  where userid=? and myuserid=?";
                        Object[] sqlwhereArgs = new Object[]{
                                String.valueOf(photo),
                                status,
                                customerUsersId,
                                String.valueOf(phoneNum),
                                housename,
                                String.valueOf(customerRemind),
                                indate,
                                customerUsersId,
                                SharedPreferencesUtil.getString(
                                        FileOfExpertsActivity.this, "USERID")};
                        String sqlwherehy = " INSERT INTO chatmsg(_id  , itype, fromid, fromwxno , fromname , toid , towxno , toname ,info ,indate ,title ,infotype) Select ?,'1',?,?,?,?,?,?,?,?,'','1'";
                        Object[] sqlwherehyArgs = new Object[]{
                                ChatActivity.getDate("2"),
                                customerUsersId,
                                customerUsersId,
                                String.valueOf(name),
                                SharedPreferencesUtil.getString(
                                        FileOfExpertsActivity.this,
                                        "USERID"),
                                SharedPreferencesUtil.getString(
                                        FileOfExpertsActivity.this,
                                        "USERID"),
                                String.valueOf(SharedPreferencesUtil.getString(
                                        FileOfExpertsActivity.this, "NAME")),
                                String.valueOf(customerRemind),
                                indate};

                        db.beginTransaction();// 手动设置开始事务
                        try {
                            // The optional message insert comes before the row update, and both
                            // are inside one transaction.
                            if (customerRemind != null
                                    && !"".equals(customerRemind))// 如果有初始的提醒内容，则要插入到聊天记录中
                                db.execSQL(sqlwherehy, sqlwherehyArgs);
                            LogUtils.i("sqlwhere::" + sqlwhere);
                            db.execSQL(sqlwhere, sqlwhereArgs);
                            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
                        } finally {
                            db.endTransaction(); // 处理完成
                        }

                        // Closed after the transaction ends and before the broadcast and chat
                        // launch.
                        cursor.close();
                        db.close();

                        // ----------更新聊天列表--------------------------------------
                        if (WeiChatFragment.isOpen) {
                            // Same chat-list refresh broadcast as the insert path, sent only when
                            // the chat list is open.
                            Intent intent = new Intent(
                                    "com.brarinor.fw.MESSAGE_RECEIVED_ACTION");
                            intent.putExtra("APPTYPE", "");
                            intent.putExtra("NAME", name);
                            intent.putExtra("STATUS", status);
                            intent.putExtra("MSGTYPE", "1");
                            intent.putExtra("DETAIL", customerRemind);
                            intent.putExtra("ICO", photo);
                            intent.putExtra("COUNT", "-1");
                            intent.putExtra("TIME", ChatActivity.getDate("1"));
                            intent.putExtra("WXNO", "");
                            intent.putExtra("UID", customerUsersId);

                            intent.putExtra("USERID", customerUsersId);

                            intent.putExtra("USER_WEISTOREPPTID", housename);

                            sendBroadcast(intent);// 更新weifragment
                            CUSTOMERUID = customerUsersId;
                            // ------------------------------
                        }

                        // ChatActivity opens on this path whether or not the broadcast was sent.
                        Intent intent = new Intent();
                        intent.setClass(FileOfExpertsActivity.this,
                                ChatActivity.class);
                        Bundle bunde = new Bundle();

                        bunde.putString("STATUS", status);
                        bunde.putString("WXNO", "");
                        bunde.putString("NAME", name);
                        bunde.putString("ICO", photo);
                        bunde.putString("UID", customerUsersId);

                        bunde.putString("USERID", customerUsersId);

                        bunde.putString("USER_WEISTOREPPTID", housename);
                        bunde.putString("APPTYPE", "");

                        intent.putExtras(bunde);
                        startActivity(intent);
                    }

                }
            }
        }
    }


    @Override
    protected void onResume() {
        // Loading the profile here rather than in onCreate keeps the follow state and the lists
        // current after returning from login, chat or detail screens.
        super.onResume();
        //请求初始化界面
        requestHttp();
    }

    @Override
    protected void onPause() {
        // No extra work when pausing; a request still in progress keeps running.
        super.onPause();
    }

    private void shouHouse(int data) {
    }
}
