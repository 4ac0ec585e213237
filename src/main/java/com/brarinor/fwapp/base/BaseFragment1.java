/*
 * Works like BaseFragment but uses a vertical LinearLayout: the optional title bar comes first and
 * the LoadingPage fills the height below it rather than lying under it. Init runs from
 * onActivityCreated, show switches the LoadingPage state, http keeps one tracked GET and cancels a
 * still-running one before sending the next, and setMenuVisibility shows or hides the root view.
 */
package com.brarinor.fwapp.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarinor.fwapp.utils.LoadingPage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class BaseFragment1 extends Fragment {
	private LoadingPage loadingPage;
	public LinearLayout linearLayout;
	public HttpHandler<String> http_handler = null;
	private HttpUtils http = new HttpUtils();

	public abstract View SetTitleBar();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		linearLayout = new LinearLayout(getActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		loadingPage = new LoadingPage(getActivity()) {
			@Override
			public View oncreateSuccessed() {
				// The call is qualified with BaseFragment1.this so that it reaches the fragment's
				// method, not the anonymous LoadingPage's own override.
				return BaseFragment1.this.oncreateSuccessed();
			}
		};
		// The title bar is added first, so in the vertical layout it sits above the LoadingPage.
		if (SetTitleBar() != null) {
			linearLayout.addView(SetTitleBar());
		}

		// A MATCH_PARENT height in a vertical LinearLayout takes the space left after the title
		// bar.
		linearLayout.addView(loadingPage, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		return linearLayout;
	}

	public abstract void Init();

	public abstract void refresh();

	public abstract View oncreateSuccessed();

	public View getrootview() {
		// Returns null until onCreateView has built the layout.
		return linearLayout;
	}

	/**
	 * Keys must match exactly, with "sucess" selecting success. Unknown strings, or a call before
	 * onCreateView, leave the LoadingPage unchanged.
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

	@Override
	public void setMenuVisibility(boolean isVisibleToUser) {
		super.setMenuVisibility(isVisibleToUser);
		if (getView() != null) {
			// Uses GONE rather than INVISIBLE, so the hidden root takes no layout space.
			getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Init runs after onCreateView, so the root layout and LoadingPage already exist.
		Init();
		super.onActivityCreated(savedInstanceState);
	}

	public void http(String url, RequestCallBack requestCallBack) {

		// A finished handler is left alone; a still-running one is cancelled before the new GET
		// replaces it in http_handler.
		if (http_handler != null && http_handler.getState() != HttpHandler.State.FAILURE && http_handler.getState() != HttpHandler.State.SUCCESS && http_handler.getState() != HttpHandler.State.CANCELLED) {
			http_handler.cancel();
		}
		http.configDefaultHttpCacheExpiry(0);
		// XUtils 缓存已关闭
		http_handler = http.send(HttpRequest.HttpMethod.GET, url, requestCallBack);

	}
}
