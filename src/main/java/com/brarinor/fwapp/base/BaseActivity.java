/*
 * Builds each screen as a vertical LinearLayout holding an optional title bar from SetTitleBar,
 * above a LoadingPage that fills the rest. The LoadingPage gets its content view by calling back
 * into the subclass's onCreateSuccessed. Subclasses switch what the LoadingPage displays by
 * passing a state string to show, and fetch data with http, which tracks one request at a time in
 * http_handler. A touch press flagged by AppUtils.isFastDoubleClick is swallowed before any view
 * sees it.
 */
package com.brarinor.fwapp.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.LoadingPage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class BaseActivity extends Activity {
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
		// The anonymous LoadingPage forwards its content hook to onCreateSuccessed, so subclasses
		// supply the content without subclassing LoadingPage.
		loadingPage = new LoadingPage(this) {
			@Override
			public View oncreateSuccessed() {
				return onCreateSuccessed();
			}
		};
		// SetTitleBar runs inside super.onCreate, before any code a subclass places after its own
		// super.onCreate call, so it must not depend on fields set there.
		if (SetTitleBar() != null) {
			linearLayout.addView(SetTitleBar());
		}

		linearLayout.addView(loadingPage, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.setContentView(linearLayout);

	}

	public abstract View onCreateSuccessed();

	public abstract View SetTitleBar();

	/**
	 * Only the six literal keys map to a state, and the success key is spelled "sucess". Any other
	 * string, or a call before onCreate, changes nothing.
	 */
	public void show(String loadstate) {
		if (loadingPage != null) {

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
		// A previous request that has not yet failed, succeeded or been cancelled is cancelled
		// first, so a newer request replaces it instead of running alongside it.
		if (http_handler != null && http_handler.getState() != HttpHandler.State.FAILURE && http_handler.getState() != HttpHandler.State.SUCCESS && http_handler.getState() != HttpHandler.State.CANCELLED) {
			http_handler.cancel();
		}
		http.configDefaultHttpCacheExpiry(0);
		// XUtils 缓存已关闭
		http_handler = http.send(HttpRequest.HttpMethod.GET, url, requestCallBack);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked. Returning true without calling super keeps that press from
		// reaching any view.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (AppUtils.isFastDoubleClick()) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

}
