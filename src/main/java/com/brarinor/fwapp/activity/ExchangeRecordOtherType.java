/*
 * Renders exchange records of other gift types as a detail item. It fills a header and labelled
 * rows from the bean in the same way as ExchangeRecordLiuLiang, and can also show an embedded web
 * page and a one-tap contact button. initView finds the views and gives the WebView a client that
 * routes link clicks. fillMsg relies on those views: it fills the text, decides from
 * showExchangeInfo whether the web section appears and, when it does, loads the bean's toUrl.
 * Depending on the URL, a clicked link goes to a full-screen or normal web activity, the dialer or
 * the SMS app, or loads in place.
 */
package com.brarinor.fwapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.ExchangeMessageBaseBean;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.view.MyWebView;
import com.lidroid.xutils.BitmapUtils;

public class ExchangeRecordOtherType extends ExchangeRecordBaseItem implements MyWebView.OnWebViewClickedListener {
    private ImageView iv;
    private BitmapUtils bitmapUtils;
    private TextView tv_exchange_title;
    private TextView tv_exchange_price;
    private TextView tv_exchange_time;
    private View head;

    /**
     * Only three rows here: hotline, exchange time and gift status.
     */
    private View view1;
    private View view2;
    private View view3;

    private View root;

    private WebView webview;
    private TextView tv_title;
    private LinearLayout rela_detail_content;
    private TextView tvStatus;
    private TextView tv_call_phone;


    public ExchangeRecordOtherType(final ExchangeMessageBaseBean bean, Context context) {
        super(bean, context);
        root = mInflater.inflate(R.layout.activity_exchange_detail_othertype, null);
        rootView.addView(root);
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void initView() {
        head = root.findViewById(R.id.include_exchange_detail_liuliang_title);
        view1 = root.findViewById(R.id.include_exchange_detail_liuliang1);
        view2 = root.findViewById(R.id.include_exchange_detail_liuliang2);
        view3 = root.findViewById(R.id.include_exchange_detail_liuliang3);

        rela_detail_content = (LinearLayout) root.findViewById(R.id.rela_detail_content);
        tv_call_phone = (TextView) root.findViewById(R.id.tv_call_phone);
        webview = (WebView) root.findViewById(R.id.activity_webview);
        WebSettings webSettings = webview.getSettings();
        // JavaScript, file access and DOM storage apply to every page this WebView loads,
        // including the bean's toUrl and pages reached from it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setDomStorageEnabled(true);//对html5的支持
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(
                    WebView view, String url) {
                LogUtils.i("截取原网址=" + url);
                // The opentype test lowercases the URL and matches anywhere in it. So ?OpenType=1
                // opens full screen, and opentype=12 also contains opentype=1 and opens full
                // screen. ?opentype=2 or any other value opens WebViewActivity.
                if (url.toLowerCase().indexOf("opentype=") >= 0) {
                    if (url.toLowerCase().indexOf("opentype=1") >= 0) {//全屏显示
                        Intent it = new Intent();
                        it.setClass(mContext,
                                WebViewFullScreenActivity.class);
                        // The full-screen activity receives the same URL under both extras.
                        it.putExtra("shareLongLink", url);
                        it.putExtra("url", url);
                        mContext.startActivity(it);
                    } else {
                        Intent it = new Intent();
                        it.setClass(mContext,
                                WebViewActivity.class);
                        it.putExtra("url", url);
                        mContext.
                                startActivity(it);
                    }
                } else {
                    LogUtils.d("在原界面跳转=" + url);
                    // Unlike the opentype test, the tel: and sms: prefixes are matched
                    // case-sensitively and only at the start of the URL.
                    if (url.indexOf("tel:") == 0){//打电话请求
                        Intent inty = new Intent(Intent.ACTION_DIAL,
                                Uri.parse(url));
                        mContext.
                                startActivity(inty);
                    }  else if (url.indexOf("sms:") == 0) {//发送短信
                        // replace removes every occurrence of sms:, not only the prefix. For
                        // example, sms:123 becomes smsto:123, which opens a compose screen with an
                        // empty body.
                        Uri smsToUri = Uri
                                .parse("smsto:" + url.replace("sms:", ""));

                        Intent sendIntent = new Intent(
                                Intent.ACTION_SENDTO, smsToUri);

                        sendIntent.putExtra("sms_body", "");
                        mContext.
                                startActivity(sendIntent);

                    } else {
                        // A link with no opentype and no tel or sms prefix loads in this same
                        // WebView.
                        view.loadUrl(url);
                    }
                }
                // Returning true for every URL means the WebView never navigates on its own; each
                // URL is handled by exactly one of the branches above.
                return true;

            }

            @Override
            public void onLoadResource(WebView view, String url) {

                LogUtils.i("onLoadResource@@@@@@@");
                super.onLoadResource(view, url);
            }

            ;

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                // Network images are blocked while a page loads and unblocked in onPageFinished,
                // so text renders before images.
                view.getSettings().setBlockNetworkImage(true);// 把图片加载放在最后来加载渲染
                super.onPageStarted(view, url, favicon);
            }

            ;

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);

                LogUtils.i("onReceivedSslError@@@@@@@");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description,
                        failingUrl);

                LogUtils.i("onReceivedError@@@@@@@");

                LogUtils.i("22222222222222222222----请求的网址 :"
                        + webview.getUrl());
                // Clears the cache and history, then replaces the failed page with the bundled
                // error.html asset.
                webview.clearCache(true);
                webview.clearHistory();
                // 加载出错，加载本地出错页面
                webview.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                                                  HttpAuthHandler handler, String host, String realm) {

                LogUtils.i("onReceivedHttpAuthRequest@@@@@@@" + realm);
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public void onPageFinished(WebView arg0, String arg1) {
                arg0.getSettings().setBlockNetworkImage(false);// 把图片加载放在最后来加载渲染

                super.onPageFinished(arg0, arg1);
                LogUtils.i("onPageFinished@@@@@@@");
            }
        });
    }

    @Override
    public void fillMsg() {
        bitmapUtils = new BitmapUtils(mContext);
        final ExchangeMessageBaseBean bean = exchangeMessageBaseBean;
        iv = (ImageView) head.findViewById(R.id.iv_exchange_img);
        getHeight(iv);
        tv_exchange_title = (TextView) head.findViewById(R.id.tv_exchange_title);
        tv_exchange_price = (TextView) head.findViewById(R.id.tv_exchange_price);
        tv_title = (TextView) root.findViewById(R.id.tv_title);
        tv_exchange_time = (TextView) head.findViewById(R.id.tv_exchange_time);

        // 显示图片
        bitmapUtils.display(iv, bean.getPicUrl());
        bitmapUtils.configDefaultLoadFailedImage(mContext.getResources().getDrawable(R.drawable.expert_default));
        bitmapUtils.configDefaultLoadingImage(mContext.getResources().getDrawable(R.drawable.expert_default));
        // 设置标题
        tv_exchange_title.setText(bean.getGiftName());
        // 设置价格
        tv_exchange_price.setText(bean.getIntegral());
        // 兑换时间
        tv_exchange_time.setText(bean.getExchangeTime());
        // 客服热线
        ((TextView) view1.findViewById(R.id.tv_echange_detail_first)).setText("客服热线:");
        ((TextView) view1.findViewById(R.id.tv_echange_detail_second)).setText(bean.getCustomerPhone());
        // 兑换时间
        ((TextView) view2.findViewById(R.id.tv_echange_detail_first)).setText("兑换时间:");
        ((TextView) view2.findViewById(R.id.tv_echange_detail_second)).setText(bean.getExchangeTime());

        // 是否显示
        if (bean.getShowExchangeInfo().equals("show")) {
            tv_title.setVisibility(View.VISIBLE);
            rela_detail_content.setVisibility(View.VISIBLE);

            LogUtils.e("xx","电话-----:"+bean.getContractWay());
            // 是否有电话 显示哪个
            if (bean.getContractWay().isEmpty()){
                tv_call_phone.setVisibility(View.GONE);
            }else{
                tv_call_phone.setVisibility(View.VISIBLE);
                tv_call_phone.setText("一键联系："+bean.getContractWay());
            }

            // 加在链接 webview
            webview.loadUrl(bean.getToUrl());
        } else if (bean.getShowExchangeInfo().equals("hide")) {
            tv_title.setVisibility(View.GONE);
            rela_detail_content.setVisibility(View.GONE);
        }

        // 礼品状态
        ((TextView) view3.findViewById(R.id.tv_echange_detail_first)).setText("礼品状态:");

        tvStatus = (TextView) view3.findViewById(R.id.tv_echange_detail_second);

        LogUtils.d("bean.getStatus()" + bean.getStatus());
        // 状态设置颜色
        if (bean.getStatus().equals("兑换成功")) {
            tvStatus.setTextColor(Color.parseColor("#35D216"));
        } else if (bean.getStatus().equals("已使用")) {
            tvStatus.setTextColor(Color.parseColor("#35D216"));
        }

        tvStatus.setText(bean.getStatus());


        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ExchangeGiftDetailActivity.class);
                intent.putExtra("where", "ExchangeRecordBaseItem");
                LogUtils.d("ExchangeRecordBaseItem", "" + bean.toString());
                LogUtils.d("ExchangeRecordBaseItem", "" + bean.getAppGiftId());
                intent.putExtra("id", bean.getAppGiftId());
                mContext.startActivity(intent);
            }
        });


        // The listener is attached even when the button is hidden; it passes the unprefixed
        // contact value to AppUtils.callPhone.
        tv_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打电话功能
                AppUtils.callPhone(mContext,bean.getContractWay());
            }
        });
    }

    /**
     * Overridden with an empty body, so calls to it have no effect.
     */
    @Override
    public void showToast(String reslut) {

    }

    /**
     * Same sizing as the other item: the width is a third of the screen width and the height is
     * width*173/327, rounded down. For example, a 720-pixel screen gives a width of 240 and a
     * height of 126.
     */
    public void getHeight(ImageView mImageView) {
        mImageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        layoutParams.width = ScreenUtil.getScreenWidth(mContext) / 3;
        layoutParams.height = layoutParams.width * 173 / 327;
        mImageView.setLayoutParams(layoutParams);
    }

}
