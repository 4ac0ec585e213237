/*
 * Sees every touch before the views do, by overriding dispatchTouchEvent. It records where a
 * gesture went down and whether that was within the edge band; fromEdge carries this from down to
 * up. On a qualifying release it sends a cancel through the view tree and finishes.
 */
package com.brarinor.fwapp.base;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

/**
 * Base of the screens that close with a swipe: a drag that starts at the left edge and moves right
 * over a third of the width, more sideways than up or down, finishes the activity. Other touches
 * pass on unchanged.
 */
public class SwipeBackActivity extends FragmentActivity {

    private static final int EDGE_DP = 20;
    private boolean fromEdge;
    private float downX;
    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Example: at density 3 the band is 20 × 3 = 60 px, so a down at x = 45 counts and
                // one at x = 80 does not.
                fromEdge = downX <= EDGE_DP * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_UP:
                if (fromEdge) {
                    fromEdge = false;
                    float dx = ev.getX() - downX;
                    float dy = Math.abs(ev.getY() - downY);
                    // Example: on a 1080 px wide window the threshold is 360 px. A release 400 px
                    // right and 100 px down passes (400 > 360 and 400 > 100). One 300 px right
                    // fails and is dispatched normally.
                    if (dx > getWindow().getDecorView().getWidth() / 3f && dx > dy) {
                        // The views under the finger see the gesture end as cancelled, not as a tap.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        finish();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                fromEdge = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
