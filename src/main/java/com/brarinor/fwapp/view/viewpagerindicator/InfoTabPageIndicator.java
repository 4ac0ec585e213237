/*
 * Both constructors only call INFO_TabPageIndicator's, so the news tabs keep the same row,
 * underline and page-event forwarding.
 */
package com.brarinor.fwapp.view.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The news screen's tab indicator when placed in a layout: an INFO_TabPageIndicator.
 */
public class InfoTabPageIndicator extends INFO_TabPageIndicator {
    public InfoTabPageIndicator(Context context) {
        super(context);
    }

    public InfoTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
