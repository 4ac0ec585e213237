/*
 * Forwards every scroll change of this ScrollView, with the new and old offsets in pixels, to one
 * optional listener.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The points store's ScrollView: it hands each scroll position to its listener.
 */
public class MyIntegralScrollView extends ScrollView {

    /**
     * Gets the view itself along with the new and previous offsets, so one listener can serve
     * several scroll views.
     */
    public interface ScrollViewListener {
        void onScrollChanged(MyIntegralScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener;

    public MyIntegralScrollView(Context context) {
        super(context);
    }

    public MyIntegralScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener the scroll still happens; only the report is skipped.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
