/*
 * Floating icon inside a RelativeLayout whose ImageView can be dragged within the screen width and
 * this view's height. On release it snaps to the nearer side edge with a short slide animation. A
 * release with little movement counts as a tap instead and is forwarded to MyCallBack. The tap
 * carries either the icon's target type and URL, when set through InitData(Icon), or the agent
 * team id, when set through InitData(long, String). The start and down coordinate fields carry
 * state between the events of one gesture.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.Frist_Info_New;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MyCallBack;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.utils.UIUtils;
import com.lidroid.xutils.BitmapUtils;

public class Activity_Icon extends RelativeLayout implements View.OnTouchListener {
    private ImageView iv;
    private Frist_Info_New.Data.Icon icon;
    /**
     * Raw position at the last handled event; it is reset after every move so each move applies
     * only the change since the previous one.
     */
    private int startX;
    private int startY;
    /**
     * Raw position at ACTION_DOWN, compared with the release point to tell a tap from a drag.
     */
    private int downX;
    private int downY;
    /**
     * -1 means no agent team id is set.
     */
    private long agentTeamId = -1;
    private MyCallBack myCallBack;
    private String iconUrl = "";
    private boolean onlayout = false;

    public Activity_Icon(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitUI();
    }

    private void InitUI() {
        View view = View.inflate(getContext(), R.layout.myview_activity_icon, this);
        iv = (ImageView) view.findViewById(R.id.activity_icon);
        iv.setOnTouchListener(this);
        myCallBack = new MyCallBack(getContext());
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the first layout pass reaches the superclass; later passes are ignored, so
        // positions set by iv.layout during drags are not reset.
        if (!onlayout) {
            onlayout = true;
            super.onLayout(true, left, top, right, bottom);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the measured movement does not shift as the
                // icon moves under the finger.
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                downX = startX;
                downY = startY;

                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                int dx = x - startX;
                int dy = y - startY;
                int l = iv.getLeft() + dx;
                int t = iv.getTop() + dy;
                int r = iv.getRight() + dx;
                int b = iv.getBottom() + dy;
                // Clamping keeps the icon's size: a left edge below 0 becomes 0 and the right edge
                // becomes the width.
                if (l < 0) {
                    l = 0;
                    r = iv.getWidth();
                }
                if (t < 0) {
                    t = 0;
                    b = iv.getHeight();
                }
                // The right bound is the screen width and the bottom bound is this view's height;
                // with a screen 1080 wide and an icon 200 wide, r = 1150 becomes l = 880, r =
                // 1080.
                int w = ScreenUtil.getScreenWidth(getContext());
                if (r > w) {
                    l = w - iv.getWidth();
                    r = w;
                }

                int h = getHeight();
                if (b > h) {
                    t = h - iv.getHeight();
                    b = h;
                }

                iv.layout(l, t, r, b);

                startX = (int) event.getRawX();
                startY = (int) event.getRawY();


                break;
            case MotionEvent.ACTION_UP:
                int endx = (int) event.getRawX();
                int endy = (int) event.getRawY();
                // Less than 10 px of movement on both axes counts as a tap; icon settings win over
                // agentTeamId, and returning here skips the edge snap.
                if (Math.abs(endx - downX) < 10 && Math.abs(endy - downY) < 10) {
                    if (icon != null) {
                        // Fires only when the URL or the target type is non-empty; both fields
                        // must be non-null for these checks.
                        if (!icon.iconToUrl.equals("") || !icon.toType.equals("")) {
                            LogUtils.i("to=" + icon.toType + " url=" + icon.iconToUrl);
                            myCallBack.set("floatIcon_hits", "", icon.toType, icon.iconToUrl, "", "", "", "", 0);
                        }
                    } else if (agentTeamId != -1) {
                        myCallBack.set(agentTeamId, "floatIcon_hits", "微聊", "合计特工队");

                    }
                    return true;
                }
                int endx3 = (int) iv.getX();
                int endy3 = (int) iv.getY();
                // Screen centre minus the icon's centre: with a screen 1080 wide, an icon 200 wide
                // and x 300, wi = 540 - 400 = 140, which is positive, so the icon snaps left.
                int wi = ScreenUtil.getScreenWidth(getContext()) / 2 - (iv.getWidth() / 2 + endx3);
                int to;
                if (wi > 0) {
                    to = 0;
                    iv.layout(0, iv.getTop(), iv.getWidth(), iv.getBottom());
                } else {
                    // The gap to the right edge, negated, is the animation's start offset; with x
                    // 700 and width 200 on 1080, the icon is laid out at 880 and slides in from
                    // -180, where it was released.
                    to = ScreenUtil.getScreenWidth(getContext()) - endx3 - iv.getWidth();
                    iv.layout(ScreenUtil.getScreenWidth(getContext()) - iv.getWidth(), iv.getTop(), ScreenUtil.getScreenWidth(getContext()), iv.getBottom());
                    to = -to;

                }

                TranslateAnimation translateAnimation = new TranslateAnimation(to, 0, 0, 0);
                translateAnimation.setDuration(300);
                translateAnimation.setRepeatMode(Animation.REVERSE);

                iv.startAnimation(translateAnimation);
                break;
        }

        return true;
    }


    /**
     * Posted to the main thread. Shows the icon only when iconUrl, width and high are all
     * non-empty, sizing it to width x high dp anchored at its current bottom-right corner.
     * Otherwise it stays GONE. width and high must parse as integers.
     */
    public class RunnableTask implements Runnable {
        @Override
        public void run() {
            iv.setVisibility(GONE);
            BitmapUtils utils = new BitmapUtils(getContext());
            utils.configDefaultLoadFailedImage(R.drawable.activity_icon_bg);
            utils.display(iv, icon.iconUrl);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            if (!icon.iconUrl.equals("") && !icon.width.equals("") && !icon.high.equals("")) {

                int wi = DensityUtil.dip2px(getContext(), Integer.parseInt(icon.width));
                int hi = DensityUtil.dip2px(getContext(), Integer.parseInt(icon.high));
                int l = iv.getRight() - wi;
                int t = iv.getBottom() - hi;
                iv.layout(l, t, iv.getRight(), iv.getBottom());
                iv.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The icon is stored even when iconUrl is null, so taps still use its target fields; only the
     * image loading is skipped.
     */
    public void InitData(Frist_Info_New.Data.Icon data) {
        //这里面是图片的数据
        icon = data;
        if (data.iconUrl != null) {
            RunnableTask runnableTask = new RunnableTask();
            UIUtils.runInMainThread(runnableTask);
        }

    }

    /**
     * Shows the icon immediately; icon_knowledge is used when the URL is empty or loading fails,
     * and taps then go to the agent-team callback.
     */
    public void InitData(long agentTeamId, String iconUrl) {
        //这里面是图片的数据
        this.agentTeamId = agentTeamId;
        this.iconUrl = iconUrl;
        iv.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(iconUrl)) {
            iv.setImageResource(R.drawable.icon_knowledge);
        } else {
            BitmapUtils utils = new BitmapUtils(getContext());
            utils.configDefaultLoadFailedImage(R.drawable.icon_knowledge);
            utils.display(iv, iconUrl);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
        }


    }

    /**
     * Sets a fixed 78 x 65 dp size and a top margin of 40% of the screen height, for example 768
     * px on a 1920 px screen.
     */
    public void setMarginTop() {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) iv.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(getContext(), 78);
        layoutParams.height = DensityUtil.dip2px(getContext(), 65);
        layoutParams.topMargin = (int) (ScreenUtil.getScreenHeight(getContext()) * 0.4);
        iv.setLayoutParams(layoutParams);
    }
}
