/*
 * Shows the user's collected second-hand houses as an H5 page in a WebView with pull-to-refresh.
 * initView builds the page address once and sets up the WebView with JavaScript and the "APP"
 * bridge. It then ends with onRefresh, which is also the pull-to-refresh handler, so the first
 * load and every reload take the same path. The WebView client shows progress while a page loads,
 * swaps in a bundled error page on failure, and keeps links on the page's own host inside the
 * view. Subclasses change only collectionUrl.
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
 * 二手房收藏: the collected second-hand houses, an H5 page of the user's collections.
 */
public class TwoHouseCollection extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	private WebView mWebView;
	private ProgressBar myProgressBar;
	private InternetUtils internetUtils;
	private ScrollSwipeRefreshLayout refreshLayout = null;
	/**
	 * Built once in initView; every later load and the host check in shouldOverrideUrlLoading both
	 * use it.
	 */
	private String url = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_messagechild, container, false);
		internetUtils = new InternetUtils(getActivity());
		initView(view);
		return view;
	}

	/** The H5 list of this kind of collection, with its ukey. */
	protected String collectionUrl(String ukey) {
		return IP.SECONDENSHRINELOG + ukey;
	}

	private void initView(View view) {
		// The ukey is the MD5 of the fixed text "fwapp". The push id and the stored userEncrypt,
		// read under the preference key spelled "userEncrype", are appended as query parameters.
		url = collectionUrl(MD5Utils.md5("fwapp")) + "&userPushToken="
				+ AppUtils.getJpushID(getActivity()) + "&userEncrypt=" + SharedPreferencesUtil.getString(getActivity(), "userEncrype");
		mWebView = (WebView) view.findViewById(R.id.webview_messageCenter);
		myProgressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);
		refreshLayout = (ScrollSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
		refreshLayout.setViewGroup(mWebView);
		refreshLayout.setOnRefreshListener(this);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Added before any page loads, so the first page can already call the bridge under the
		// name APP.
		mWebView.addJavascriptInterface(new WebAppInterface(getActivity(), mWebView, url), "APP");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				myProgressBar.setVisibility(View.VISIBLE);
				// Progress restarts from 0 for each page, including links that load inside the
				// view.
				myProgressBar.setProgress(0);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error replaces the page with the bundled error.html; the refresh
				// spinner is then stopped when that page finishes.
				mWebView.loadUrl("file:///android_asset/error.html");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				myProgressBar.setVisibility(View.GONE);
				// Stops the spinner started by the pull gesture; onRefresh never stops it itself.
				refreshLayout.setRefreshing(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The host is compared with the collection page's, not the page now shown. A link
				// elsewhere on the same host loads here with the bridge, while any other host goes
				// to another app. If the collection url has no host, every link leaves the view.
				String host = Uri.parse(TwoHouseCollection.this.url).getHost();
				if (host != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
					view.loadUrl(url);
					return true;
				}
				// Pages on other hosts open outside this view, without the "APP" bridge.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					// No app can open this link; stay on the current page.
				}
				// Returns true either way, so the WebView never loads a link from another host
				// itself.
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				myProgressBar.setProgress(newProgress);
			}
		});
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Without a connection, the error page is shown instead of trying the network.
		if (internetUtils.getNetConnect()) {
			mWebView.loadUrl(url);
		} else {
			mWebView.loadUrl("file:///android_asset/error.html");
		}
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
