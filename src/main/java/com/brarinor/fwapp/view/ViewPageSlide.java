/*
 * Adds nothing to the support library's ViewPager beyond its two constructors, so paging, swiping
 * and setCurrentItem behave exactly as in ViewPager itself.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The live channel pager: a ViewPager whose pages change by sliding, by swipe or through
 * setCurrentItem.
 */
public class ViewPageSlide extends ViewPager {
    public ViewPageSlide(Context context) {
        super(context);
    }

    public ViewPageSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
