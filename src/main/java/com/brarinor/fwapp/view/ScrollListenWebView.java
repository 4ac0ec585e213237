/*
 * A WebView that sorts every scroll change into one of three listener callbacks: reached the
 * bottom, at the top, or in between. The content height is scaled to screen pixels and compared
 * with the visible height plus the scroll offset. With no listener set, scrolling behaves like a
 * plain WebView.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollListenWebView extends WebView {
	private OnScrollChangeListener mOnScrollChangeListener;

	public ScrollListenWebView(Context context) {
		super(context);
	}

	public ScrollListenWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollListenWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollListenWebView(Context context, AttributeSet attrs,
			int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
	}

	/**
	 * The bottom is tested first, so a page no taller than the view (content equals height,
	 * scrollY 0) reports onPageEnd, never onPageTop.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// WebView的总高度

		float contentHeight = getContentHeight() * getScale();

		// 现在页面距离顶部的距离
		int scrollY = getScrollY();
		// WebView高度
		int webViewHeight = getHeight();
		// A gap under 1 pixel counts as the bottom. Example: content 1000 × scale 2.0 = 2000,
		// height 800, scrollY 1200 gives 800 + 1200 = 2000, so onPageEnd fires.
		if (Math.abs(contentHeight - (webViewHeight + scrollY)) < 1) {
			// 已经在底部
			if (mOnScrollChangeListener != null) {
				mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
			}
		} else if (getScrollY() == 0) {
			// 已经在顶部
			if (mOnScrollChangeListener != null) {
				mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
			}
		} else {
			// 正在中部
			if (mOnScrollChangeListener != null) {
				mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
			}
		}
	}

	/**
	 * Replaces any earlier listener; passing null turns all three callbacks off.
	 */
	public void setOnScrollChangeListener(
			OnScrollChangeListener mOnScrollChangeListener) {
		this.mOnScrollChangeListener = mOnScrollChangeListener;
	}

	public interface OnScrollChangeListener {

		public void onScrollChanged(int l, int t, int oldl, int oldt);

		public void onPageEnd(int l, int t, int oldl, int oldt);

		public void onPageTop(int l, int t, int oldl, int oldt);

	}
}
