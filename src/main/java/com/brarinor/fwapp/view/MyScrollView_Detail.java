/*
 * A ScrollView that pins the nearest descendant tagged "sticky" once it scrolls within a 20 dp
 * margin of the top, and reports the scroll position to a listener until scrolling settles after a
 * release. onLayout collects the tagged views, and both onLayout and onScrollChanged call
 * showStickyView. showStickyView picks the pinned view and how far the next one pushes it up, then
 * posts a runnable that repeats every 16 ms. The runnable redraws that region and switches the
 * visibility of the two image views given to IsShowView. While a gesture starts over the pinned
 * view, dispatchTouchEvent and onTouchEvent shift the event's coordinates between the pinned
 * view's position on screen and its position in the content. IsShowView should have supplied
 * imageView before a sticky view becomes current, because the runnable sets its visibility even
 * when VrUrl is empty.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.brarinor.fwapp.utils.DensityUtil;

import java.util.LinkedList;
import java.util.List;

public class MyScrollView_Detail extends ScrollView {

	/**
	 * Matched as a substring of the tag's string form, so a tag such as "sticky_header" also
	 * counts.
	 */
	private static final String STICKY = "sticky";
	private OnScrollListener onScrollListener;
	/**
	 * The scroll position seen by the previous handler message; the polling stops when two reads 5
	 * ms apart are equal.
	 */
	private int lastScrollY;
	private View mCurrentStickyView;
	private Drawable mShadowDrawable;
	private int defaultShadowHeight = 10;
	/**
	 * Zero or negative: how many pixels the next sticky view pushes the pinned one up as it
	 * arrives.
	 */
	private int mStickyViewTopOffset;
	private boolean redirectTouchToStickyView;
	private boolean redirectOnTouchEvent = false;
	private float density;
	private ImageView imageView_top;

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public int getScrollHeight() {
		return this.getScrollY();
	}

	private ImageView imageView;
	public int Ymore = 0;
	private String VrUrl;
	private int count;

	/**
	 * The imageView_top switches in the runnable and in showStickyView happen only when VrUrl2 is
	 * non-null and non-empty.
	 */
	public void IsShowView(ImageView imageView, ImageView img_top,
			String VrUrl2) {
		this.imageView = imageView;
		count = count;
		VrUrl = VrUrl2;
		imageView_top = img_top;
	}

	/**
	 * Started after ACTION_UP or ACTION_CANCEL, it re-reads getScrollY every 5 ms while the value
	 * keeps changing. It calls onScroll on each message, including the last one, when the scroll
	 * has stopped.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int scrollY = MyScrollView_Detail.this.getScrollY();

			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}

		}

	};

	public MyScrollView_Detail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = context.getResources().getDisplayMetrics().density;
	}

	public MyScrollView_Detail(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Runs on the UI thread through post, and uses the fields last set by showStickyView.
	 */
	private Runnable mInvalidataRunnable = new Runnable() {

		@Override
		public void run() {
			if (mCurrentStickyView != null) {
				int left = mCurrentStickyView.getLeft();
				int top = mCurrentStickyView.getTop();
				int right = mCurrentStickyView.getRight();
				int bottom = getScrollY()
						+ (mCurrentStickyView.getHeight() + mStickyViewTopOffset);
				invalidate(left, top, right, bottom);

				// Compares the view's layout top in content pixels, not its scrolled position, so
				// only a sticky view placed within 20 px of the content top is hidden.
				if (top < 20) {
					mCurrentStickyView.setVisibility(View.GONE);
					if (VrUrl != null && !VrUrl.equals("")) {
						MyScrollView_Detail.this.imageView
								.setVisibility(View.VISIBLE);
						// *** 顶部的vr gif
						MyScrollView_Detail.this.imageView_top
								.setVisibility(View.INVISIBLE);
					}

				} else {
					mCurrentStickyView.setVisibility(View.VISIBLE);
					MyScrollView_Detail.this.imageView
							.setVisibility(View.INVISIBLE);
					if (VrUrl != null && !VrUrl.equals("")) {
						// 显示顶部的vr gif
						MyScrollView_Detail.this.imageView_top
								.setVisibility(View.VISIBLE);
					}

				}
			} else {
				if (VrUrl != null && !VrUrl.equals("")) {
					MyScrollView_Detail.this.imageView
							.setVisibility(View.VISIBLE);
					MyScrollView_Detail.this.imageView_top
							.setVisibility(View.INVISIBLE);
				}
			}
			// Keeps re-posting itself until showStickyView finds no pinned view and calls
			// removeCallbacks.
			postDelayed(this, 16);
		}
	};

	private boolean hasNotDoneActionDown = true;
	private List<View> mStickyViews = new LinkedList<View>();

	/**
	 * Collects all descendants whose tag contains "sticky".
	 */
	private void findViewByStickyTag(ViewGroup viewTree) {
		// Depth-first walk, so tagged views nested inside other tagged views are also added.
		final int count = viewTree.getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = viewTree.getChildAt(i);
			final String tag = getStringTagForView(child);
			if (tag.contains(STICKY)) {
				mStickyViews.add(child);

			}
			if (child instanceof ViewGroup) {
				findViewByStickyTag((ViewGroup) child);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Only layouts that change the bounds rescan; showStickyView still runs on every layout so
		// the pinned view follows new positions.
		if (changed) {
			findViewByStickyTag((ViewGroup) getChildAt(0));
		}
		showStickyView();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showStickyView();
	}

	private void showStickyView() {
		// Recomputed on each call; for example, 20 dp at density 2 gives about 40 px.
		Ymore = DensityUtil.dip2px(getContext(), 20);

		View curStickyView = null;
		View curBottomSticky = null;
		for (View v : mStickyViews) {
			// Example: Ymore 40, scrollY 300, views at tops 100 and 500 give -240 and 160. The
			// view at 100 is pinned (the largest distance that is ≤ 0), and the view at 500 is
			// next (the smallest positive distance).
			int topDistance = v.getTop() - getScrollY() - Ymore;
			if (topDistance <= 0) {
				if (curStickyView == null
						|| topDistance > curStickyView.getTop() - getScrollY()
								- Ymore) {
					curStickyView = v;
					redirectOnTouchEvent = true;
				}
			} else {
				if (curBottomSticky == null
						|| topDistance < curBottomSticky.getTop()
								- getScrollY() - Ymore) {
					curBottomSticky = v;
					redirectOnTouchEvent = false;
				}
			}
		}

		// Continuing the example with pinned height 50: at scrollY 300, 500-300-50 = 150, so the
		// offset is 0. At scrollY 480, it is -30, so the pinned view is pushed up by 30 px.
		if (curStickyView != null) {
			mStickyViewTopOffset = curBottomSticky == null ? 0 : Math.min(0,
					curBottomSticky.getTop() - getScrollY()
							- curStickyView.getHeight()

			);

			mCurrentStickyView = curStickyView;
			post(mInvalidataRunnable);
		} else {
			mCurrentStickyView = null;
			// With nothing pinned, the repeating runnable stops and the plain image is shown when
			// a URL is set.
			removeCallbacks(mInvalidataRunnable);
			if (VrUrl != null && !VrUrl.equals("")) {
				imageView.setVisibility(View.VISIBLE);
				// *** 顶部的vr gif
				imageView_top.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Gets the tag name of a given View.
	 * 
	 * @param view
	 *            View.
	 * @return View's tag name, or "null" if the tag is null.
	 */
	private String getStringTagForView(View view) {
		return String.valueOf(view.getTag());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Each ACTION_DOWN re-tests whether the gesture hits the pinned view. Once the test
			// fails, it stays off until the next ACTION_DOWN.
			redirectTouchToStickyView = true;
		}
		if (redirectTouchToStickyView) {
			redirectTouchToStickyView = mCurrentStickyView != null;
			if (redirectTouchToStickyView) {
				// The hit area is the pinned view's height plus the push-up offset plus the Ymore
				// margin, measured from the view's top edge, within the view's horizontal bounds.
				redirectTouchToStickyView = ev.getY() <= (mCurrentStickyView
						.getHeight() + mStickyViewTopOffset + Ymore)
						&& ev.getX() >= mCurrentStickyView.getLeft()
						&& ev.getX() <= mCurrentStickyView.getRight();
			}
		}
		if (redirectTouchToStickyView) {
			// Example: scrollY 300, offset 0, sticky top 100, Ymore 40 moves the event up by 240
			// px.
			ev.offsetLocation(
					0,
					((getScrollY() + mStickyViewTopOffset - mCurrentStickyView
							.getTop()) + Ymore) * -1);
		}

		return super.dispatchTouchEvent(ev);
	}

	private int startX;
	private int startY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Does not call the ScrollView implementation. It takes over a gesture once the move from
		// the down point is more vertical than horizontal; otherwise children keep it.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = (int) ev.getX();
			startY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int endX = (int) ev.getX();
			int endY = (int) ev.getY();
			int disX = endX - startX;
			int disY = endY - startY;
			if (Math.abs(disX) < Math.abs(disY)) {
				return true;
			}

			break;
		}

		return false;

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (redirectTouchToStickyView) {
			// Reverses the shift made in dispatchTouchEvent, apart from the Ymore term.
			ev.offsetLocation(0, getScrollY() + mStickyViewTopOffset
					- mCurrentStickyView.getTop());
		}

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			hasNotDoneActionDown = false;
		}
		// Reached when a child consumed the ACTION_DOWN and the gesture was then intercepted. A
		// copied event with ACTION_DOWN is fed to ScrollView first so that its drag tracking has a
		// start point.
		if (hasNotDoneActionDown) {
			MotionEvent down = MotionEvent.obtain(ev);
			down.setAction(MotionEvent.ACTION_DOWN);
			super.onTouchEvent(down);
			hasNotDoneActionDown = false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			hasNotDoneActionDown = true;
			// Starts the handler polling that reports the scroll position until a fling stops.
			handler.sendMessageDelayed(handler.obtainMessage(), 5);
		}
		return super.onTouchEvent(ev);
	}

	public static interface OnScrollListener {
		public void onScroll(int scrollY);
	}
}
