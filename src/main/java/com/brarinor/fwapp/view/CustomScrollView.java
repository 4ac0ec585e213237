/*
 * Passes every scroll change, together with the view itself, to one optional listener, so a single
 * listener can tell several scroll views apart.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that hands each scroll position to its listener.
 */
public class CustomScrollView extends ScrollView {

    public interface MOnScrollListner {
        void mOnScroll(CustomScrollView view, int l, int t, int oldl, int oldt);
    }

    private MOnScrollListner listener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListner(MOnScrollListner listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call runs first, so the platform finishes its own scroll handling before the
        // listener sees the offsets. Without a listener, scrolling behaves as usual.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.mOnScroll(this, l, t, oldl, oldt);
        }
    }
}
