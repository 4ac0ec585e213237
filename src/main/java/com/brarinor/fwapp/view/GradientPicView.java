/*
 * Stacks the given ImageViews full-size in one RelativeLayout and cycles through them by fading
 * alpha, with a row of small dot views along the bottom marking the current image. setImageViews
 * is the entry point: it adds the images, wires the clicks, builds the dots and animations, then
 * starts a main-thread Handler loop. The loop first fires after 1500 ms and then every time + 2000
 * ms. Each step in startGradient fades out the topmost visible image and, after the first full
 * pass, fades the next one back in, then advances count and the enabled dot. onDestory stops the
 * loop and removes all children.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarinor.fwapp.R;

import java.util.ArrayList;
import java.util.List;

public class GradientPicView extends RelativeLayout {
    /**
     * Added in list order, so the last image is drawn on top and is shown first.
     */
    private List<ImageView> imageViews;
    /**
     * One out and one in animation per image, at the same index as in imageViews.
     */
    private List<Animation> outAnim;
    private List<Animation> inAnim;
    /**
     * Index of the current dot; right after the last image it equals the image count, so every use
     * takes it modulo that count.
     */
    private int currentIndex;
    /**
     * Its remainder by the image count picks which image fades next.
     */
    private int count; //已轮播的次数
    private LinearLayout linearLayout;

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fade length in ms, read when the animations are built; it is also part of the step period.
     */
    private long time = 3000;
    private myRunable runnable;
    private Context mContext;
    private onItemClickListner onItemClickListner;

    public GradientPicView(Context context) {
        this(context, null);
    }

    public GradientPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Builds one 5 dp dot per image with only the first enabled, in a centered row pinned 5 dp
     * above the bottom; with no images no row is made.
     */
    public void cratePoint() {
        if (imageViews != null && imageViews.size() > 0) {
            int size = imageViews.size();
            linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            for (int i = 0; i < size; i++) {
                View view = new View(mContext);
                view.setBackgroundResource(R.color.transparent);
                int dp = dip2px(mContext, 5);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp, dp);
                params.leftMargin = dp;
                view.setLayoutParams(params);
                view.setEnabled(false);
                linearLayout.addView(view);
            }
            View v = linearLayout.getChildAt(0);
            if (v != null) {
                v.setEnabled(true);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = dip2px(mContext, 5);
            params.addRule(ALIGN_PARENT_BOTTOM);
            addView(linearLayout, params);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 +
        // 0.5 = 8 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public void setImageViews(List<ImageView> imageViews) {
        // The list must be non-empty: startGradient divides by its size and uses the dot row,
        // which cratePoint only builds when there are images.
        this.imageViews = imageViews;
        for (int i = 0; i < this.imageViews.size(); i++) {
            ImageView imageView = this.imageViews.get(i);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            addView(imageView, params);
        }
        // Order matters: the animations need imageViews, and start comes last because each step
        // uses the dots and animations.
        setonClick();
        cratePoint();
        createAnim();
        start();
    }

    /**
     * 开始轮播图片
     */
    private void start() {
        runnable = new myRunable(true);
        // The first step comes 1500 ms after the images are set.
        handler.postDelayed(runnable, 1500);
    }

    /**
     * 开始轮播
     */
    public void startGradient() {
        int size = imageViews.size();
        // With 3 images, count 0 fades out image 2 to reveal 1, count 1 fades out 1 to reveal 0,
        // and count 2 fades out 0 and fades 2 back in over it.
        int position = count % size;

        for (int i = 0; i < size; i++) {
            if (i == position) {
                imageViews.get(position).setClickable(true);
            } else {
                imageViews.get(position).setClickable(false);
            }
        }

        // On the first pass the lower images are still fully opaque, so only the top one is faded
        // out. From then on earlier fades have left images transparent, so the next one is also
        // faded in; count 3, for example, fades out 2 and fades in 1.
        if (count < size) {
            if (position == size - 1) {
                imageViews.get(0).startAnimation(outAnim.get(0));
                imageViews.get(size - 1).startAnimation(inAnim.get(size - 1));
            } else {
                imageViews.get(size - 1 - position).startAnimation(outAnim.get(size - 1 - position));
            }
        } else if (count >= size) {
            if (position == size - 1) {
                imageViews.get(0).startAnimation(outAnim.get(0));
                imageViews.get(size - 1).startAnimation(inAnim.get(size - 1));
            } else {
                imageViews.get(size - 1 - position).startAnimation(outAnim.get(size - 1 - position));
                imageViews.get(size - 1 - (position + 1)).startAnimation(inAnim.get(size - 1 - (position + 1)));
            }
        }
        // Turns off the dot at position and turns on the next one; with 3 images at position 2,
        // currentIndex becomes 3 and dot 0 is enabled.
        currentIndex = position;
        linearLayout.getChildAt(currentIndex % size).setEnabled(false);
        currentIndex += 1;
        linearLayout.getChildAt(currentIndex % size).setEnabled(true);
        count++;
    }

    private void createAnim() {
        outAnim = new ArrayList<>();
        inAnim = new ArrayList<>();
        for (int i = 0; i < imageViews.size(); i++) {
            Animation outAnim = createZoomOutAwayAnim();
            // fillAfter keeps a faded view at its final alpha after the animation ends, which the
            // later passes rely on.
            outAnim.setFillAfter(true);
            this.outAnim.add(outAnim);

            Animation inAnim = createZoomInNearAnim();
            inAnim.setFillAfter(true);
            this.inAnim.add(inAnim);
        }
    }

    public void setonClick() {
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the index of the enabled dot rather than the index of the tapped
                    // view.
                    if (onItemClickListner != null)
                        onItemClickListner.onClick(currentIndex % imageViews.size());
                }
            });
        }
    }

    public void setTime(long time) {
        // Changes the delay of the next repost; animations built before this call keep their old
        // duration.
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setOnItemClickListner(onItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public Animation createZoomOutAwayAnim() {
        AnimationSet set = new AnimationSet(false);
        Animation animation;
        animation = new AlphaAnimation(1, 0);
        animation.setDuration(time);
        animation.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(animation);
        return set;
    }

    public Animation createZoomInNearAnim() {
        AnimationSet set = new AnimationSet(false);
        Animation animation;
        animation = new AlphaAnimation(0, 1);
        animation.setDuration(time);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addAnimation(animation);
        return set;
    }

    /**
     * 页面销毁时调用
     */
    public void onDestory() {
        if (runnable != null) {
            // Stops the loop: the flag makes any later run return without reposting, and
            // removeCallbacks drops the queued run.
            runnable.isGradientable = false;
            handler.removeCallbacks(runnable);
        }

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }

        // Removes the images and the dot row as well, so nothing shows until setImageViews is
        // called again.
        removeAllViews();
    }

    public interface onItemClickListner {
        void onClick(int position);
    }

    class myRunable implements Runnable {
        public boolean isGradientable;

        public myRunable(boolean isGradientable) {
            super();
            this.isGradientable = isGradientable;
        }

        @Override
        public void run() {
            // Each run does one step and queues the next after the fade plus 2000 ms, which is
            // 5000 ms with the default time.
            if (isGradientable) {
                startGradient();
                handler.postDelayed(this, time + 2000);
            }
        }
    }
}
