/*
 * Gives fragments the same loading-page skeleton as the activities, but in a RelativeLayout. The
 * LoadingPage is added first and fills the layout; the optional title bar from SetTitleBar is
 * added after it, so it is drawn on top. Init is called from onActivityCreated, show switches
 * LoadingPage states, and http tracks one request in http_handler, cancelling it if it is still
 * running when another starts. Root visibility follows setMenuVisibility.
 */
package com.brarinor.fwapp.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.brarinor.fwapp.utils.LoadingPage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class BaseFragment extends Fragment {
	private LoadingPage loadingPage;
	public RelativeLayout relativeLayout;
	public HttpHandler<String> http_handler = null;
	private HttpUtils http = new HttpUtils();

	public abstract View SetTitleBar();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		relativeLayout = new RelativeLayout(getActivity());
		// AbsListView.LayoutParams extends ViewGroup.LayoutParams, so RelativeLayout accepts it
		// and converts it to its own parameters, matching the parent in both directions.
		AbsListView.LayoutParams Lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		loadingPage = new LoadingPage(getActivity()) {
			@Override
			public View oncreateSuccessed() {
				// The call is qualified with BaseFragment.this because the anonymous LoadingPage
				// has its own oncreateSuccessed, and an unqualified call would recurse into
				// itself.
				return BaseFragment.this.oncreateSuccessed();
			}
		};
		relativeLayout.addView(loadingPage, Lp);
		if (SetTitleBar() != null) {
			relativeLayout.addView(SetTitleBar());
		}
		return relativeLayout;
	}

	public abstract void Init();

	public abstract void refresh();

	public abstract View oncreateSuccessed();

	/**
	 * Returns null until onCreateView has run.
	 */
	public View getrootview() {
		return relativeLayout;
	}

	/**
	 * Uses the same exact-string mapping as the activities. Before onCreateView, loadingPage is
	 * null and nothing happens.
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
			// The fragment's root view is hidden with GONE whenever its menu is marked not
			// visible, and shown again when it is marked visible.
			getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Init runs after onCreateView has built the layout but before the superclass
		// onActivityCreated, so it can already reach the views through getrootview.
		Init();
		super.onActivityCreated(savedInstanceState);
	}

	public void http(String url, RequestCallBack requestCallBack) {

		// A request that is still pending or running is cancelled, so only the newest one is
		// tracked and delivered.
		if (http_handler != null && http_handler.getState() != HttpHandler.State.FAILURE && http_handler.getState() != HttpHandler.State.SUCCESS && http_handler.getState() != HttpHandler.State.CANCELLED) {
			http_handler.cancel();
		}
		http.configDefaultHttpCacheExpiry(0);
		// XUtils 缓存已关闭
		http_handler = http.send(HttpRequest.HttpMethod.GET, url, requestCallBack);

	}
}
