/*
 * Sets up the same screen skeleton as BaseActivity, but on top of SwipeBackActivity and without
 * the touch filter. A vertical LinearLayout holds the optional SetTitleBar view, followed by a
 * LoadingPage whose content comes from onCreateSuccessed. show maps a state string onto the
 * LoadingPage, and http sends a GET through one shared HttpUtils, cancelling the tracked request
 * first if it is still running.
 */
package com.brarinor.fwapp.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.brarinor.fwapp.utils.LoadingPage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class BaseActivity1 extends SwipeBackActivity {
	private LoadingPage loadingPage;
	public LinearLayout linearLayout;
	public HttpHandler<String> http_handler = null;
	private HttpUtils http = new HttpUtils();
	private String content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// The LoadingPage forwards its content hook to the subclass's onCreateSuccessed.
		loadingPage = new LoadingPage(this) {
			@Override
			public View oncreateSuccessed() {
				return onCreateSuccessed();
			}
		};
		// The title bar is added before the LoadingPage, so it sits above it in the vertical
		// order.
		if (SetTitleBar() != null) {
			linearLayout.addView(SetTitleBar());
		}

		linearLayout.addView(loadingPage, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.setContentView(linearLayout);

	}

	public abstract View onCreateSuccessed();

	public abstract View SetTitleBar();

	public void show(String loadstate) {
		if (loadingPage != null) {

			// Keys are matched exactly and case-sensitively; "sucess" is the key that selects
			// success.
			if (loadstate.equals("empty")) {
				loadingPage.show(LoadingPage.ResultState.RESULTSTATE_EMPTY);
			} else if (loadstate.equals("loading")) {
				loadingPage.show(LoadingPage.ResultState.RESULTSTATE_LOADING);
			} else if (loadstate.equals("error")) {
				loadingPage.show(LoadingPage.ResultState.RESULTSTATE_ERROR);
			} else if (loadstate.equals("sucess")) {
				loadingPage.show(LoadingPage.ResultState.RESULTSTATE_SUCCESS);
			} else if (loadstate.equals("null")) {
				loadingPage.show(LoadingPage.ResultState.RESULTSTATE_NULL);
			} else if (loadstate.equals("failed")) {
				loadingPage.show(LoadingPage.ResultState.RESULTSTATE_FAILED);
			}
		}
	}

	public void http(String url, RequestCallBack requestCallBack) {
		// Only a handler that is still pending or running is cancelled. A finished one is left
		// alone and then replaced by the new handler.
		if (http_handler != null && http_handler.getState() != HttpHandler.State.FAILURE
				&& http_handler.getState() != HttpHandler.State.SUCCESS && http_handler.getState() != HttpHandler.State.CANCELLED) {
			http_handler.cancel();
		}
		http.configDefaultHttpCacheExpiry(0);
		// XUtils 缓存已关闭
		http_handler = http.send(HttpRequest.HttpMethod.GET, url,
				requestCallBack);

	}

}
