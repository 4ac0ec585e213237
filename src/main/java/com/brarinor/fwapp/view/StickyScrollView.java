/*
 * onLayout collects the sticky children by walking the content tree, and it stops descending at
 * each sticky view, so nothing inside a sticky view is sticky itself. updateSticking runs after
 * every layout and scroll to pick the pinned child and how far it is pushed up, and dispatchDraw
 * paints that child again at the top after normal drawing. On each down, dispatchTouchEvent
 * decides whether the gesture began on the pinned copy and, if so, shifts every event of that
 * gesture onto the real child; the intercept and touch handlers undo the shift so scrolling sees
 * real screen positions.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView that keeps a child pinned to its top once the child has scrolled up to it. A child
 * is sticky when its tag (android:tag) contains "sticky". The pinned child is drawn again at the
 * top, pushed up by the next sticky child as that one arrives, and touches on the pinned copy go
 * to the real child.
 */
public class StickyScrollView extends ScrollView {
    private static final String STICKY_TAG = "sticky";

    /**
     * Rebuilt on every layout, in tree order.
     */
    private final List<View> stickyViews = new ArrayList<View>();
    private View stickingView;
    private float stickingOffset;
    private boolean redirectTouches;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return how far the content has been scrolled, in pixels
     */
    public int getScrollHeight() {
        return getScrollY();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        stickyViews.clear();
        if (getChildCount() > 0) {
            findStickyViews(getChildAt(0));
        }
        updateSticking();
    }

    private void findStickyViews(View view) {
        Object tag = view.getTag();
        // Uses contains rather than equals, so a tag such as "sticky-header" also counts; a tag
        // that is not a String never does.
        if (tag instanceof String && ((String) tag).contains(STICKY_TAG)) {
            stickyViews.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findStickyViews(group.getChildAt(i));
            }
        }
    }

    /** Top of view in this scroll view's content coordinates. */
    private int topInContent(View view) {
        int top = 0;
        View v = view;
        // Sums getTop up the parent chain; the direct child's getTop is its place in the content,
        // so scrolling does not change the result.
        while (v != null && v != this) {
            top += v.getTop();
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return top;
    }

    private int leftInContent(View view) {
        int left = 0;
        View v = view;
        while (v != null && v != this) {
            left += v.getLeft();
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return left;
    }

    private void updateSticking() {
        // The content position currently at the top edge, just inside the padding.
        int line = getScrollY() + getPaddingTop();
        View sticking = null;
        View next = null;
        for (View v : stickyViews) {
            if (v.getVisibility() != VISIBLE) {
                continue;
            }
            int top = topInContent(v);
            // The pinned view is the lowest one whose top has reached the line, and the next view
            // is the highest one still below it; hidden and gone sticky views are skipped.
            if (top <= line) {
                if (sticking == null || top > topInContent(sticking)) {
                    sticking = v;
                }
            } else if (next == null || top < topInContent(next)) {
                next = v;
            }
        }
        stickingOffset = 0;
        if (sticking != null && next != null) {
            stickingOffset = Math.min(0, topInContent(next) - line - sticking.getHeight());
        }
        if (sticking != stickingView) {
            stickingView = sticking;
        }
        invalidate();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateSticking();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Strictly above the line: when the child's top is exactly at the line it shows in place,
        // and no copy is drawn.
        if (stickingView != null && topInContent(stickingView) < getScrollY() + getPaddingTop()) {
            canvas.save();
            // This canvas is in content coordinates, so adding scrollY puts the copy at the
            // visible top.
            canvas.translate(leftInContent(stickingView), getScrollY() + getPaddingTop() + stickingOffset);
            canvas.clipRect(0, 0, stickingView.getWidth(), stickingView.getHeight());
            stickingView.draw(canvas);
            canvas.restore();
        }
    }

    /** The shift that moves a touch on the pinned copy onto the real child. */
    private float redirectShift() {
        return topInContent(stickingView) - (getScrollY() + getPaddingTop() + stickingOffset);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            redirectTouches = false;
            // The copy's bounds in view coordinates: its top is the padding plus the push-up
            // offset, and its left is the child's content left less scrollX.
            if (stickingView != null && topInContent(stickingView) < getScrollY() + getPaddingTop()) {
                float top = getPaddingTop() + stickingOffset;
                float left = leftInContent(stickingView) - getScrollX();
                redirectTouches = ev.getY() >= top && ev.getY() <= top + stickingView.getHeight()
                        && ev.getX() >= left && ev.getX() <= left + stickingView.getWidth();
            }
        }
        if (redirectTouches && stickingView != null) {
            // Moves the event from the copy onto the real child. Example: child top 300, scrollY
            // 500, no padding or offset gives a shift of -200, so a touch at y 10 lands at -190,
            // where the child sits; the shift holds until the next down.
            ev.offsetLocation(0, redirectShift());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Decide on a scroll in screen coordinates, as onTouchEvent does.
        if (redirectTouches && stickingView != null) {
            // Undo the shift for the ScrollView's own decision, then reapply it so the children
            // still receive the shifted event.
            float shift = redirectShift();
            ev.offsetLocation(0, -shift);
            boolean intercept = super.onInterceptTouchEvent(ev);
            ev.offsetLocation(0, shift);
            return intercept;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A scroll that starts on the pinned copy works in screen coordinates again.
        if (redirectTouches && stickingView != null) {
            ev.offsetLocation(0, -redirectShift());
        }
        return super.onTouchEvent(ev);
    }
}
