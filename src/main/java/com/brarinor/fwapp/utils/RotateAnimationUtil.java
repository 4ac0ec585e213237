/*
 * Runs a two-stage flip on container and swaps which child is visible at the edge-on midpoint.
 * applyRotateAnimation starts the first Rotate3d, whose end listener posts the swap and then the
 * second Rotate3d; the second starts from the mirrored angle so the card keeps turning the same
 * way. Each half lasts half of duration and fills after, so the view holds its last angle. When
 * the container has no width or is not shown, it swaps at once without animating.
 */
package com.brarinor.fwapp.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

/**
 * Flips container about its vertical axis to switch between its two children: the first half turns
 * it edge-on, the children swap, the second half turns it back flat. Direction 1 shows the second
 * child (the list), -1 the first (the map).
 */
public class RotateAnimationUtil {

    /**
     * Total milliseconds for both halves; an odd value loses 1 ms to integer division, e.g. 501
     * gives two halves of 250.
     */
    private final int duration;
    private final RelativeLayout container;
    private final RelativeLayout first;
    private final RelativeLayout second;

    public RotateAnimationUtil(int duration, RelativeLayout container, RelativeLayout first, RelativeLayout second) {
        this.duration = duration;
        this.container = container;
        this.first = first;
        this.second = second;
    }

    /** Turns container from start to end degrees (e.g. 0 to 90, or 0 to -90), then back from -end to 0. */
    public void applyRotateAnimation(final int direction, float start, final float end) {
        if (container.getWidth() == 0 || !container.isShown()) {
            // Not on screen yet (e.g. the first call while the page is built): just swap.
            swap(direction);
            return;
        }
        // The pivot is the container's own centre, measured now and reused for the second half.
        final float centerX = container.getWidth() / 2.0f;
        final float centerY = container.getHeight() / 2.0f;
        Rotate3d firstHalf = new Rotate3d(start, end, centerX, centerY);
        firstHalf.setDuration(duration / 2);
        firstHalf.setFillAfter(true);
        // Speeds up toward edge-on; the second half slows down after it.
        firstHalf.setInterpolator(new AccelerateInterpolator());
        firstHalf.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted rather than run inside onAnimationEnd, so the swap and the new animation
                // start outside the animation callback.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        swap(direction);
                        // Starting at -end mirrors the first half, e.g. 0 to 90 and then -90 to 0,
                        // so the view keeps turning past edge-on instead of swinging back.
                        Rotate3d secondHalf = new Rotate3d(-end, 0, centerX, centerY);
                        secondHalf.setDuration(duration / 2);
                        secondHalf.setFillAfter(true);
                        secondHalf.setInterpolator(new DecelerateInterpolator());
                        container.startAnimation(secondHalf);
                    }
                });
            }
        });
        container.startAnimation(firstHalf);
    }

    private void swap(int direction) {
        // A direction of 0 or more shows second and hides first; any negative value does the
        // reverse.
        first.setVisibility(direction > -1 ? View.GONE : View.VISIBLE);
        second.setVisibility(direction > -1 ? View.VISIBLE : View.GONE);
    }

    /** A turn about the Y axis through (centerX, centerY). */
    private static class Rotate3d extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private final float centerX;
        private final float centerY;
        /**
         * Created in initialize, which the animation framework calls before the first
         * applyTransformation.
         */
        private Camera camera;

        Rotate3d(float fromDegrees, float toDegrees, float centerX, float centerY) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.centerX = centerX;
            this.centerY = centerY;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear in the interpolated time, e.g. from 0 to 90 at time 0.5 gives 45 degrees.
            float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
            Matrix matrix = t.getMatrix();
            // save and restore leave the Camera unrotated between frames, so each frame's angle is
            // absolute rather than added to the last.
            camera.save();
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            // Moves the pivot to the origin before the rotation and back after it, so the turn is
            // about the centre rather than the top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
