/*
 * Shows a discount-reminder web page in a WebView with pull-to-refresh. The page address is built
 * once from the push ID and a stored user value, and the same address is given to the JavaScript
 * bridge named "APP". Starting offline, or any load error, shows a bundled error page. When that
 * error page finishes loading while the device is online, it is told once, through its sethref
 * function, to go back to the real address. Pull-to-refresh clears that one-time flag and reloads,
 * and the progress callback ends the refresh spinner.
 */
package com.brarinor.fwapp.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.MD5Utils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.WebAppInterface;
import com.brarinor.fwapp.view.ScrollSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 优惠提醒
 */
public class FavorableRemindFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	private WebView mWebView;
	private ProgressBar myProgressBar;
	private InternetUtils internetUtils;
    private ScrollSwipeRefreshLayout refreshLayout = null;
    /**
     * Built once in initView and reloaded as-is by onRefresh.
     */
    private String url = "";
    private String URL;
    /**
     * Limits the error page's redirect to the real address to once per load or refresh, so
     * repeated failures do not bounce between the two pages.
     */
    private boolean errorRetried = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_messagechild, container,false);
		internetUtils=new InternetUtils(getActivity());
		initView(view);
		return view;
	}
    private void initView(View view) {

        // Uses the push ID and the "userEncrype" preference as they are when the view is created;
        // a refresh does not rebuild the address.
        url =  IP.MY_TAKE + MD5Utils.md5("fwapp") + "&enshrineType=YOUHUI_REMIND" + "&userPushToken=" +
                AppUtils.getJpushID(getActivity()) + "&userEncrypt=" + SharedPreferencesUtil.getString(getActivity(),"userEncrype");
		//获得查看网址
		URL = url;
		mWebView = (WebView) view.findViewById(R.id.webview_messageCenter);
		//进度条
		myProgressBar=(ProgressBar) view.findViewById(R.id.myProgressBar);
        //刷新布局
        refreshLayout = (ScrollSwipeRefreshLayout)view.findViewById(R.id.refresh_layout);
        //设置要刷新的控件
        refreshLayout.setViewGroup(mWebView);
        //设置刷新的监听事件
        refreshLayout.setOnRefreshListener(this);
        //设置刷新的按钮颜色,传颜色的id
        refreshLayout.setColorScheme(R.color.white, R.color.white, R.color.white, R.color.white);
        //允许访问文件
		mWebView.getSettings().setAllowFileAccess(true);
		//可与Js交互
		mWebView.getSettings().setJavaScriptEnabled(true);
        //注册JS接口
		mWebView.addJavascriptInterface(new WebAppInterface(getActivity(), mWebView,url), "APP");
		//判断是否有网
		if (internetUtils.getNetConnect()) {
			//加载页面
			mWebView.loadUrl(url);
		}else {
			mWebView.loadUrl("file:///android_asset/error.html");
		}
		 mWebView.setWebViewClient(new WebViewClient() {          //开始加载
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					myProgressBar.setVisibility(View.VISIBLE);
					myProgressBar.setProgress(0);
				}

				 //错误页面
				 @Override
				 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				 super.onReceivedError(view, errorCode, description, failingUrl);
				 // Replaces any failed load with the bundled error page, whose finish then
				 // triggers the one-time retry below.
				 mWebView.loadUrl("file:///android_asset/error.html");
				 }

				 //加载完成
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					if (mWebView.getContentHeight() != 0) {
						myProgressBar.setVisibility(View.GONE);
					}
                    myProgressBar.setVisibility(View.GONE);
                    // Here url is the parameter, meaning the page that just finished, not the
                    // field.
                    if (url.equals("file:///android_asset/error.html")){//错误页面
                        if(internetUtils.getNetConnect() && !errorRetried){//有网络
                            // errorRetried is set before the call, so a second visit to the error
                            // page does not redirect again.
                            errorRetried = true;
                            mWebView.loadUrl("javascript:sethref('"+URL+"')");
                        }
                    }
				}

				//当点击加载状态下href URL,可在客户端执行
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// A link whose host and scheme both match URL stays in this WebView. A tel:
					// link has no host, so it goes to another app.
					Uri target = Uri.parse(url);
					Uri home = Uri.parse(URL);
					if (target.getHost() != null && target.getHost().equalsIgnoreCase(home.getHost())
							&& target.getScheme() != null && target.getScheme().equalsIgnoreCase(home.getScheme())) {
						view.loadUrl(url);
					} else {
						try {
							// Any other link is handed to the system. If no app can open it, the
							// exception is dropped and nothing happens.
							view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, target));
						} catch (ActivityNotFoundException e) {
							// 无可处理的应用
						}
					}
					// Returning true in both branches means the WebView never loads a link on its
					// own.
					return true;
				}
		 });
        mWebView.setWebChromeClient(new WebChromeClient() {

            //加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                myProgressBar.setProgress(newProgress);
                myProgressBar.postInvalidate();
                // The pull-to-refresh spinner stops only when a load reaches 100.
                if (newProgress == 100) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
	}

    @Override
    public void onRefresh() {
        // Re-arms the one-time error retry for this new load.
        errorRetried = false;
        mWebView.loadUrl(url);
    }

    @Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
}
