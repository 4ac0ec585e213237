/*
 * Adds nothing to INFO_TabPageIndicator, so the collection screen's tabs look and behave exactly
 * like that tab row.
 */
package com.brarinor.fwapp.view.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The collection screen's tab indicator: the same tab row as INFO_TabPageIndicator.
 */
public class CollectionPageIndicator extends INFO_TabPageIndicator {
    public CollectionPageIndicator(Context context) {
        super(context);
    }

    /**
     * Used when the indicator is inflated from a layout.
     */
    public CollectionPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
