/*
 * Only the fling is slowed; dragging still follows the finger as usual.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView whose fling travels a quarter of the usual distance, so a strip of
 * items moves slowly enough to follow.
 */
public class SlowHorizontalScrollView extends HorizontalScrollView {
    public SlowHorizontalScrollView(Context context) {
        super(context);
    }

    public SlowHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void fling(int velocityX) {
        // Integer division: a velocity of 3000 px/s becomes 750, and anything from -3 to 3 becomes
        // 0.
        super.fling(velocityX / 4);
    }
}
