/*
 * Forwards every scroll change to one optional listener, and uses the old and new offsets to also
 * report arriving at the top or at the bottom of the content.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll to its listener, and reports when the top or the bottom
 * edge of its content is reached.
 */
public class ControlableScrollView extends ScrollView {

    public interface OnMyScrollListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);

        void onScrollTop();

        void onScrollBottom();
    }

    private OnMyScrollListener listener;

    public ControlableScrollView(Context context) {
        super(context);
    }

    public ControlableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnMyScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        listener.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        // Top fires once, on the change that moves from a positive offset to zero or less. Bottom
        // fires on every change that lands at or past the end: with an 800 px view, no padding and
        // a 2000 px child, that is from t = 1200.
        if (t <= 0 && oldt > 0) {
            listener.onScrollTop();
        } else if (child != null && t != oldt
                && t + getHeight() >= child.getHeight() + getPaddingTop() + getPaddingBottom()) {
            listener.onScrollBottom();
        }
    }
}
