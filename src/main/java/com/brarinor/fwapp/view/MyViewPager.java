/*
 * Keeps a ViewPager from reacting to touches at all, so its pages change only from code and every
 * touch reaches the page views.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores swipes, so its pages (a list and a map that must keep its own drags)
 * change only through setCurrentItem.
 */
public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every drag to the child under the finger.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also stops the pager from handling touches that its children do not
        // take.
        return false;
    }
}
