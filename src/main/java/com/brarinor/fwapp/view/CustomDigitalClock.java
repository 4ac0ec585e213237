/*
 * Adds nothing to DigitalClock: both constructors only pass their arguments through.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DigitalClock;

/**
 * The clock of a discount row: a DigitalClock, which shows the current time and updates itself
 * every second while it is attached.
 */
@SuppressWarnings("deprecation")
public class CustomDigitalClock extends DigitalClock {
    public CustomDigitalClock(Context context) {
        super(context);
    }

    /**
     * Used when the clock is inflated from layout XML.
     */
    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
