/*
 * Replaces SwipeRefreshLayout's check of whether its content can still scroll up with a check on
 * the view passed in, so the refresh gesture is judged by that view even when it is nested inside
 * other children.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A SwipeRefreshLayout whose pull-to-refresh starts only when the scrolling view given to
 * setViewGroup (e.g. a WebView) is scrolled to its top, wherever that view sits inside it.
 */
public class ScrollSwipeRefreshLayout extends SwipeRefreshLayout {
    private ViewGroup viewGroup;

    public ScrollSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public boolean canChildScrollUp() {
        if (viewGroup != null) {
            // Either test blocks refresh: a positive scrollY covers views that scroll by their own
            // offset, and canScrollVertically(-1) covers views that report it. Without
            // setViewGroup, or after passing null, the default check applies.
            return viewGroup.getScrollY() > 0 || viewGroup.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
