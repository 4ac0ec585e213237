/*
 * Backs the detail screens with a subscribe (collect) dialog that hosts a web page, an advert
 * pop-up, sharing through ShareUtils with an extra copy-link entry, and a relay for a login
 * broadcast. The field loadingDialog is shared: each Show_ method overwrites it, and the close
 * listeners and RunnableTask dismiss whatever it holds at that moment. The share fields are
 * written by every share overload and read later by lastChance and the copy listener, so
 * InitShareSDK must run before any share call. InitBroadcast registers a receiver that onDestroy
 * later unregisters.
 */
package com.brarinor.fwapp.helper;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.google.gson.Gson;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.LoginActivity;
import com.brarinor.fwapp.activity.activity_detail;
import com.brarinor.fwapp.activity.WebViewActivity;
import com.brarinor.fwapp.bean.BuildingInfo;
import com.brarinor.fwapp.bean.HuXingDetailsBean;
import com.brarinor.fwapp.bean.RadioColumnBean;
import com.brarinor.fwapp.bean.RadioStationBean;
import com.brarinor.fwapp.bean.VRDetailBean;
import com.brarinor.fwapp.bean.WebInfo;
import com.brarinor.fwapp.bean.new_HouseDetailsInfo;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.ShareUtils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.UIUtils;
import com.brarinor.fwapp.view.MyWebView;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ActivityDetailHelperImpl {
    private Context context;
    private ShareUtils shareUtils;
    private String shareDesc = "";
    private String share_url = "";
    private String shareLongLink = "";
    private String shareTitle = "";
    private String shareImgUrl = "";
    /**
     * The message "what" sent to the handler when the subscribe page reports that the item is now
     * collected.
     */
    public static final int CollectionFinished = 100;
    /**
     * Stays null when the one-argument constructor is used, so every use of it checks for null
     * first.
     */
    private Handler handler;
    /**
     * Holds whichever dialog was created most recently, so showing one dialog replaces the
     * reference to the other.
     */
    private Dialog loadingDialog;    // 加载数据进度对话框
    private InnerReceiver receiver;
    private BroadcastListener myBroadcastListener;

    public ActivityDetailHelperImpl(Context context) {
        this.context = context;
    }

    public ActivityDetailHelperImpl(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 创建 收藏弹出窗
     */
    public void Show_collectWindow(final ImageView btview, String userEncrypt, String userPushToken, String housesIds) {
        String shareUid = SharedPreferencesUtil.getString(context, "USERID");
        // An empty stored user id counts as not logged in, so the login screen opens and no dialog
        // is built.
        if (shareUid.equals("")) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        final MyWebView webView = new MyWebView(context);
        // The hosted page reports its events as a JSON string, which is parsed here into WebInfo.
        webView.SetOnWebViewClickedListener(new MyWebView.OnWebViewClickedListener() {
            @Override
            public void showToast(String data) {
                LogUtils.d("中间订阅框：：" + data);
                Gson gson = new Gson();
                WebInfo webInfo = gson.fromJson(data, WebInfo.class);
                final String content = (String) webInfo.content;
                // Only these three event types change the collected state; any other type is
                // ignored and the dialog stays open.
                if (webInfo.type.equals("closedy") || webInfo.type.equals("dyok") || webInfo.type.equals("dl")) {
                    // TextUtils.equals also accepts null, so a missing content gives false; for
                    // example {"type":"dyok","content":"1"} yields true and
                    // {"type":"dl","content":"0"} yields false.
                    final boolean iscollection = TextUtils.equals(content, "1");
                    // The icon and dialog changes are posted to the main thread instead of being
                    // run inside the web view callback.
                    UIUtils.runInMainThread(new RunnableTask(btview, iscollection));
                }
            }
        });
        // The three values are concatenated into the query string as given, with no URL encoding.
        String url = IP.showEnshrine + "&userEncrypt=" + userEncrypt + "&userPushToken=" + userPushToken + "&housesIds=" + housesIds;
        String urls = MyApplication.urlparam(context, url);
        LogUtils.d("订阅：" + urls);
        // The dialog is two thirds of the screen width and 275 dp tall; for example, a 1080 px
        // wide screen gives a width of 720 px.
        int screenWidth = DensityUtil.getScreenWidth() * 2 / 3;
        webView.setBackground(context.getResources().getDrawable(R.drawable.round_weichat));
        webView.SetUrl(urls);
        loadingDialog = new Dialog(context, R.style.lode_dialog);
        loadingDialog.setCanceledOnTouchOutside(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, DensityUtil.dip2px(275));
        loadingDialog.setContentView(webView, layoutParams);
        loadingDialog.show();
    }

    public void Show_hudong(final new_HouseDetailsInfo.InteractionShow interactionShow) {
        // Without an advert image there is nothing to show, so no dialog is created and
        // loadingDialog keeps its old value.
        if (TextUtils.isEmpty(interactionShow.advertPicUrl)) {
            return;
        }
        View view = View.inflate(context, R.layout.dialog_hudong2, null);
        ImageView iv_popuimage = (ImageView) view.findViewById(R.id.popu_iv);
        ImageView Point_b = (ImageView) view.findViewById(R.id.popu_cancel);
        // The image is requested at 270×435 dp with 20 dp rounded corners and center-crop, and the
        // same placeholder is shown while it loads and if loading fails.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(270), DensityUtil.dip2px(435))
                .setRadius(DensityUtil.dip2px(20))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.no_net2)
                .setFailureDrawableId(R.drawable.no_net2)
                .setUseMemCache(true)
                .build();
        x.image().bind(iv_popuimage, interactionShow.advertPicUrl, imageOptions);
        Point_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks only happen after the assignment further down, so loadingDialog is the
                // advert dialog here.
                loadingDialog.dismiss();
            }
        });
        iv_popuimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String showToUrl = interactionShow.showToUrl;
                if (!TextUtils.isEmpty(showToUrl)) {
                    Intent intent = new Intent();
                    intent.setClass(context, WebViewActivity.class);
                    // The suffix starts with "&", so it is added as one more parameter to whatever
                    // query showToUrl already carries.
                    intent.putExtra("url", showToUrl + "&toType=H5_OUTER_LINK");
                    context.startActivity(intent);
                }
                // The dialog closes on a tap whether or not a link was opened.
                loadingDialog.dismiss();
            }
        });

        loadingDialog = new Dialog(context, R.style.lode_dialog);
        loadingDialog.setCanceledOnTouchOutside(true);

        // The dialog is 310×480 dp, which is larger than the 270×435 dp image it contains.
        int with = DensityUtil.dip2px(310);
        int height = DensityUtil.dip2px(480);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(with, height);

        loadingDialog.setContentView(view, layoutParams);

        loadingDialog.show();
    }

    /**
     * Runs on the main thread. It keeps the collected state in activity_detail.isEnshrine, switches
     * the collection icon, notifies the handler only when an item becomes collected, and closes the
     * subscribe dialog.
     */
    private class RunnableTask implements Runnable {
        private ImageView view;
        private boolean flag = false;

        public RunnableTask(ImageView view1, boolean iscollection) {
            this.view = view1;
            this.flag = iscollection;
        }

        @Override
        public void run() {
            activity_detail.isEnshrine = flag ? 1 : 0;
            if (flag) {
                view.setBackgroundResource(R.drawable.building_collection2);
                // When no handler was given, the state and icon still change but nobody is
                // notified.
                if (handler != null) {
                    handler.sendEmptyMessage(CollectionFinished);
                }
            } else {
                view.setBackgroundResource(R.drawable.building_collection1);
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 分享注册
     */
    public void InitShareSDK() {
        // Both branches build the same per-platform override and differ only in the ShareUtils
        // constructor, so any change to the share text must be made in both.
        if (handler != null) {
            shareUtils = new ShareUtils(context, handler) {
                @Override
                public void lastChance(Platform platform, Platform.ShareParams shareParams) {
                    // Runs just before a share is sent and reads the fields as set by the latest
                    // share call; platform ids other than 5, 1 and 13 keep their params unchanged.
                    int id = platform.getId();
                    switch (id) {
                        case 5:
                            shareParams.setTitle(shareDesc);
                            break;
                        case 1:
                            // The parts are joined with no separator; for example, title "A",
                            // description "B" and link "u" give "ABu".
                            shareParams.setText(shareTitle + shareDesc + share_url);
                            break;
                        case 13:
                            // Same as the previous case, but with a fixed label placed between the
                            // description and the short link.
                            shareParams.setText(shareTitle + shareDesc + ";打开地址查看:" + share_url);
                            break;
                    }
                }
            };
        } else {
            shareUtils = new ShareUtils(context) {
                @Override
                public void lastChance(Platform platform, Platform.ShareParams shareParams) {
                    int id = platform.getId();
                    switch (id) {
                        case 5:
                            shareParams.setTitle(shareDesc);
                            break;
                        case 1:
                            shareParams.setText(shareTitle + shareDesc + share_url);
                            break;
                        case 13:
                            shareParams.setText(shareTitle + shareDesc + ";打开地址查看:" + share_url);
                            break;
                    }
                }
            };
        }
        final ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The decoded bitmap is the icon of the custom "复制链接" entry added below.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fz);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a link that begins exactly with "http:/" is copied as it is; any other
                // link, such as "/house/1", gets IP.BASE_URL put in front of it.
                if (share_url.indexOf("http:/") == 0) {
                    clip.setText(share_url);
                } else {
                    clip.setText(IP.BASE_URL + share_url);
                }
                Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
            }
        };
        shareUtils.addCustomerLogo(bitmap, null, "复制链接", onClickListener);
    }

    /**
     * 分享
     */
    public void share(new_HouseDetailsInfo.houseInfoDetailed data) {
        // Each overload stores its bean's values so lastChance and the copy listener can use them
        // later, then shares the long link; the short link share_url is used only in those two
        // places.
        shareDesc = data.shareDesc;
        share_url = data.shareLink;
        shareLongLink = data.shareLongLink;
        shareTitle = data.shareTile;
        shareImgUrl = data.shareImgUrl;
        shareUtils.share(data.shareDesc, data.shareLongLink, data.shareTile, data.shareImgUrl);
    }

    public void share(VRDetailBean.Data.Share data) {
        shareDesc = data.shareDesc;
        share_url = data.shareLink;
        shareLongLink = data.shareLongLink;
        shareTitle = data.shareTile;
        shareImgUrl = data.shareImgUrl;
        shareUtils.share(data.shareDesc, data.shareLongLink, data.shareTile, data.shareImgUrl);
    }

    public void share(HuXingDetailsBean data) {
        shareDesc = data.shareDesc;
        share_url = data.shareLink;
        shareLongLink = data.shareLongLink;
        shareTitle = data.shareTile;
        shareImgUrl = data.shareImgUrl;
        shareUtils.share(data.shareDesc, data.shareLongLink, data.shareTile, data.shareImgUrl);
    }

    /**
     * This overload and the ones after it read through getters and then pass the fields they just
     * set, which hold the same values.
     */
    public void share(BuildingInfo.DataBean data) {
        shareDesc = data.getShareDesc();
        share_url = data.getShareLink();
        shareLongLink = data.getShareLongLink();
        shareTitle = data.getShareTile();
        shareImgUrl = data.getShareImgUrl();
        shareUtils.share(shareDesc, shareLongLink, shareTitle, shareImgUrl);
    }

    public void share(RadioColumnBean.DataBean data) {
        shareDesc = data.getShareDesc();
        share_url = data.getShareLink();
        shareLongLink = data.getShareLongLink();
        shareTitle = data.getShareTitle();
        shareImgUrl = data.getShareImgUrl();
        shareUtils.share(shareDesc, shareLongLink, shareTitle, shareImgUrl);
    }

    public void share(RadioStationBean data) {
        shareDesc = data.getShareDesc();
        share_url = data.getShareLink();
        shareLongLink = data.getShareLongLink();
        shareTitle = data.getShareTitle();
        shareImgUrl = data.getShareImgUrl();
        shareUtils.share(shareDesc, shareLongLink, shareTitle, shareImgUrl);
    }

    /**
     * Lets callers share without one of the beans; shareUtils must already exist, which means
     * InitShareSDK must have run.
     */
    public void share(ShareParam data) {
        shareDesc = data.shareDesc;
        share_url = data.share_url;
        shareLongLink = data.shareLongLink;
        shareTitle = data.shareTitle;
        shareImgUrl = data.shareImgUrl;
        shareUtils.share(shareDesc, shareLongLink, shareTitle, shareImgUrl);
    }

    /**
     * Non-static inner class, so an instance has to be created through a helper, as helper.new
     * ShareParam().
     */
    public class ShareParam {
        public String shareDesc;
        public String share_url;
        public String shareLongLink;
        public String shareTitle;
        public String shareImgUrl;
    }

    /**
     * Registers a receiver for the "我登陆了" action; what arrives is passed on to the listener set
     * through SetonBroadcastListener.
     */
    public void InitBroadcast() {
        receiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("我登陆了");
        context.registerReceiver(receiver, filter);
    }

    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before a listener is set are dropped.
            if (myBroadcastListener != null) {
                myBroadcastListener.onReceive(context, intent);
            }
        }
    }

    public void onDestroy() {
        // Unregisters only when InitBroadcast was called, so calling onDestroy without it does
        // nothing.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public void SetonBroadcastListener(BroadcastListener listener) {
        this.myBroadcastListener = listener;
    }

    /**
     * Callback that receives the login broadcasts passed on by InnerReceiver.
     */
    public interface BroadcastListener {
        void onReceive(Context context, Intent intent);
    }
}
