package com.brarinor.fwapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Touch handling is passed through unchanged; only the measuring differs.
 */
public class MyCardBagViewPager extends ViewPager {

    public MyCardBagViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCardBagViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pages are first measured with an almost unbounded AT_MOST height so the pager can
        // grow to its content; Integer.MAX_VALUE >> 2 keeps the size inside the bits a
        // MeasureSpec can hold.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
        // children are measured with the original height spec
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // Children are measured again with the parent's original height spec, overriding the
            // sizes from the pass above.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        // The pager is as tall as its tallest page, within what its parent allows.
        setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
    }
}
