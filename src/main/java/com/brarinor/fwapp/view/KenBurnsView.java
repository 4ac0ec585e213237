/*
 * Stacks two full-size ImageViews; activeView points at the one in front and currentResource at
 * the picture it shows. A main-thread Handler runs swapImage, which loads the next picture into
 * the back view, brings it forward with a new pan-and-zoom plus fade, and schedules itself again.
 * The schedule runs only while the view is attached: restart posts it when there is a window and
 * at least one picture, and detaching removes it.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

/**
 * A header picture that slowly pans and zooms (the Ken Burns effect) and cross-fades from one
 * picture to the next of those given to setResourceIds, then starts over.
 */
public class KenBurnsView extends FrameLayout {
    /**
     * The length of each pan-and-zoom. Swaps are posted every SWAP_MILLIS - FADE_MILLIS = 9500 ms,
     * so the next picture starts 500 ms before the current animation ends.
     */
    private static final int SWAP_MILLIS = 10000;
    private static final int FADE_MILLIS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final ImageView[] imageViews = new ImageView[2];
    private int[] resourceIds;
    private int activeView;
    private int currentResource;

    private final Runnable swapImage = new Runnable() {
        @Override
        public void run() {
            swap();
            handler.postDelayed(this, SWAP_MILLIS - FADE_MILLIS);
        }
    };

    public KenBurnsView(Context context) {
        this(context, null);
    }

    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i] = new ImageView(context);
            imageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageViews[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setResourceIds(int... resourceIds) {
        this.resourceIds = resourceIds;
        currentResource = 0;
        if (resourceIds != null && resourceIds.length > 0) {
            // The first picture goes into whichever view is in front, and its animation starts at
            // once, even before the view is attached.
            imageViews[activeView].setImageResource(resourceIds[0]);
            animateView(imageViews[activeView]);
        }
        restart();
    }

    private void restart() {
        // Removing first keeps at most one pending swap, however often restart is called.
        handler.removeCallbacks(swapImage);
        if (resourceIds != null && resourceIds.length > 0 && getWindowToken() != null) {
            handler.postDelayed(swapImage, SWAP_MILLIS - FADE_MILLIS);
        }
    }

    private void swap() {
        if (resourceIds == null || resourceIds.length == 0) {
            return;
        }
        // The index wraps around: with three pictures the order is 0, 1, 2, 0, and with one
        // picture the same picture is reloaded into the other view.
        currentResource = (currentResource + 1) % resourceIds.length;
        // Switches between view 0 and view 1.
        int next = 1 - activeView;
        ImageView in = imageViews[next];
        in.setImageResource(resourceIds[currentResource]);
        in.bringToFront();
        AnimationSet set = kenBurns();
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(FADE_MILLIS);
        set.addAnimation(fade);
        in.startAnimation(set);
        activeView = next;
    }

    private void animateView(ImageView view) {
        view.startAnimation(kenBurns());
    }

    /** A slow zoom from one scale to another with a small drift, held at its end. */
    private AnimationSet kenBurns() {
        // Each zoom starts and ends at a random scale between 1.0 and 1.2 about the centre. The
        // drift is up to 5% of the view's size in each direction; for example, nextFloat 0.9 gives
        // dx = 0.04.
        float fromScale = 1f + random.nextFloat() * 0.2f;
        float toScale = 1f + random.nextFloat() * 0.2f;
        float dx = (random.nextFloat() - 0.5f) * 0.1f;
        float dy = (random.nextFloat() - 0.5f) * 0.1f;
        AnimationSet set = new AnimationSet(true);
        // Keeps the final scale and offset after the animation ends, instead of jumping back.
        set.setFillAfter(true);
        set.addAnimation(new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, dx,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, dy));
        set.setDuration(SWAP_MILLIS);
        return set;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(swapImage);
        super.onDetachedFromWindow();
    }
}
