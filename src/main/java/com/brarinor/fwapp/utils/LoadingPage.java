/*
 * A FrameLayout that shows one view for the current load state: loading, error, empty, null,
 * failed, or the subclass's success view. Each view is inflated the first time its state is shown,
 * added at full size and kept, and later state changes only toggle visibility. show sets the state
 * through UIUtils.runInMainThread. Subclasses supply the success view and may override the other
 * factories.
 */
package com.brarinor.fwapp.utils;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.brarinor.fwapp.R;

public abstract class LoadingPage extends FrameLayout {

	private View loadingView;
	private View emptyView;
	private View errorView;
	private View successedView;
	private View nullView;
	private View failedView;
	/**
	 * Holds one of the STATE_ values. show copies ResultState.getValue into it, so the enum's ints
	 * must equal these constants.
	 */
	private int CURRENT_STATE;

	/**
	 * Unload (0) has no ResultState counterpart; it is set by initView and resetState.
	 */
	private int STATE_UNLOAD = 0;
	private int STATE_LOADING = 1;
	private int STATE_ERROR = 2;
	private int STATE_EMPTY = 3;
	private int STATE_SUCCESS = 4;
	private int STATE_NULL = 5;
	private int STATE_FAILED = 6;
	private Context context;
	private LayoutParams layoutParams;

	public LoadingPage(Context context) {
		super(context);
		this.context = context;
		// initView runs inside this constructor, so an overriding oncreateLoading executes before
		// the subclass's own field initializers.
		initView();
	}

	private void initView() {
		CURRENT_STATE = STATE_UNLOAD;// 让当前状态重置
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		showSafePage();
	}

	private void showSafePage() {
		showPage();
	}

	// 展示界面的方法，决定用哪个布局来展示
	private void showPage() {
		// 如果成功界面为空，我们需要创建
		if (successedView == null && CURRENT_STATE == STATE_SUCCESS) {
			successedView = oncreateSuccessed();
			addView(successedView, layoutParams);
		}
		// 如果错误界面为空，我们需要创建
		if (errorView == null && CURRENT_STATE == STATE_ERROR) {
			errorView = oncreateError();
			addView(errorView, layoutParams);
		}

		// 如果空界面为空，我们需要创建
		if (emptyView == null && CURRENT_STATE == STATE_EMPTY) {
			emptyView = oncreateEmpty();
			addView(emptyView, layoutParams);
		}
		// 如果失败界面为空，我们需要创建
		if (failedView == null && CURRENT_STATE == STATE_FAILED) {
			failedView = oncreateFailed();
			addView(failedView, layoutParams);
		}
		// 如果null界面为空，我们需要创建
		if (nullView == null && CURRENT_STATE == STATE_NULL) {
			nullView = oncreateNull();
			addView(nullView, layoutParams);
		}

		// 加载中或未加载时创建加载界面
		if ((loadingView == null && CURRENT_STATE == STATE_LOADING)
				|| CURRENT_STATE == STATE_UNLOAD) {
			loadingView = oncreateLoading();
			addView(loadingView, layoutParams);
		}
		// 控制这几个界面展示还是隐藏
		if (errorView != null) {

			errorView.setVisibility(CURRENT_STATE == STATE_ERROR ? View.VISIBLE
					: View.GONE);
		}
		if (emptyView != null) {
			emptyView.setVisibility(CURRENT_STATE == STATE_EMPTY ? View.VISIBLE
					: View.GONE);
		}

		if (nullView != null) {
			nullView.setVisibility(CURRENT_STATE == STATE_NULL ? View.VISIBLE
					: View.GONE);
		}

		if (loadingView != null) {
			loadingView
					.setVisibility((CURRENT_STATE == STATE_LOADING || CURRENT_STATE == STATE_UNLOAD) ? View.VISIBLE
							: View.GONE);
		}
		if (failedView != null) {
			failedView.setVisibility(CURRENT_STATE == STATE_FAILED ? View.VISIBLE
					: View.GONE);
		}
		if (successedView != null) {
			successedView.setVisibility(CURRENT_STATE == STATE_SUCCESS ? View.VISIBLE
					: View.GONE);
		}
	}

	public void show(final ResultState state) {

		// Going through UIUtils.runInMainThread lets show be called from loading code on other
		// threads while the view changes stay on the UI thread.
		UIUtils.runInMainThread(new Runnable() {

			@Override
			public void run() {
				CURRENT_STATE = state.getValue();
					showPage();
				
			}
		});
	}

	private int resetState() {
		if (CURRENT_STATE == STATE_ERROR || CURRENT_STATE == STATE_EMPTY
				|| CURRENT_STATE == STATE_SUCCESS
				|| CURRENT_STATE == STATE_NULL
				|| CURRENT_STATE == STATE_FAILED) {
			CURRENT_STATE = STATE_UNLOAD;
		}
		return CURRENT_STATE;

	}



	/**
	 * The default factories inflate fixed layouts. Subclasses may override them to replace a
	 * state's view.
	 */
	public View oncreateLoading() {
		return View.inflate(context, R.layout.layout_loading, null);
	}

	public View oncreateEmpty() {
		return View.inflate(context, R.layout.layout_empty, null);
	}

	public View oncreateError() {
		return View.inflate(context, R.layout.layout_error, null);
	}

	public View oncreateNull() {
		return View.inflate(context, R.layout.layout_null, null);
	}
	public View oncreateFailed() {
		return View.inflate(context, R.layout.layout_failed, null);
	}

	// 在真正的加载成功界面的时候，各个界面是不一样的 同时调用
	public abstract View oncreateSuccessed();

	/**
	 * Each value matches a STATE_ int of LoadingPage. A new constant needs a matching int and a
	 * branch in showPage; otherwise every view ends up hidden.
	 */
	public enum ResultState {

		RESULTSTATE_LOADING(1), RESULTSTATE_ERROR(2), RESULTSTATE_EMPTY(3), RESULTSTATE_SUCCESS(
				4), RESULTSTATE_NULL(5), RESULTSTATE_FAILED(6);

		private int value;

		private ResultState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

	}
}
