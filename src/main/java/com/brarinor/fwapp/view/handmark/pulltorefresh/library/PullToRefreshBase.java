/*
 * Lays out header, refreshable view and footer in a vertical LinearLayout, where the two ends
 * start at zero height and the middle view takes the rest. Touches go first through
 * onInterceptTouchEvent, which takes over a gesture once startPull picks an end. They then go to
 * onTouchEvent, which resizes that end's LoadingLayout and decides on release whether to refresh.
 * The fields pulling, refreshing and downY carry that state between events, and refreshing stays
 * true until onRefreshComplete is called.
 */
package com.brarinor.fwapp.view.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A refreshable view (a list, say) between a header and a footer that open when it is pulled down
 * at its start or up at its end. Pulled far enough and let go, the header or footer stays open
 * showing its refreshing label and the listener is told (onPullDownToRefresh or
 * onPullUpToRefresh) until onRefreshComplete closes it. setMode chooses the ends that can be
 * pulled.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends can be pulled. */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Header or footer height is half the finger's travel; with a 60 dp threshold, the finger must
     * move 120 dp past the point where the pull started.
     */
    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    /**
     * Opened height at which letting go refreshes, and also the height held while refreshing.
     */
    private final int threshold;
    private final int touchSlop;
    /**
     * The header can be pulled in either mode; only BOTH adds the footer.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;
    /**
     * The end being dragged, or null; it stays set while refreshing and is cleared by
     * onRefreshComplete or by a release short of the threshold.
     */
    private LoadingLayout pulling;
    private boolean refreshing;
    /**
     * Set at ACTION_DOWN, then moved to where the pull starts so the slop is not counted in the
     * opened height.
     */
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        threshold = (int) (60 * dp);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(context, dp);
        footer = new LoadingLayout(context, dp);
        // Called while this constructor runs, before any subclass fields are initialised, so
        // implementations must not depend on them.
        refreshableView = createRefreshableView(context, attrs);
        // With zero-height ends and a weight of 1, the refreshable view gets all the space until a
        // pull grows an end.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its very start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its very end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // The list is fixed when the proxy is made; passing false twice yields a proxy whose
        // setters do nothing.
        final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();
        if (includeStart) {
            layouts.add(header);
        }
        if (includeEnd) {
            layouts.add(footer);
        }
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                for (LoadingLayout l : layouts) l.setLastUpdatedLabel(label);
            }

            @Override
            public void setLoadingDrawable(Drawable drawable) {
                for (LoadingLayout l : layouts) l.setLoadingDrawable(drawable);
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                for (LoadingLayout l : layouts) l.setPullLabel(pullLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                for (LoadingLayout l : layouts) l.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                for (LoadingLayout l : layouts) l.setReleaseLabel(releaseLabel);
            }
        };
    }

    /** Closes the open header or footer after a refresh. */
    public void onRefreshComplete() {
        refreshing = false;
        pulling = null;
        // Both ends are closed whichever was open, and show(0, false) puts the pull label back.
        header.show(0, false);
        footer.show(0, false);
    }

    /** Starts a pull when the finger has moved past the slop towards an end that may be pulled. */
    private boolean startPull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        // The sign of dy picks the end, so an empty list, ready at both ends, opens the header on
        // a downward move and, in BOTH mode, the footer on an upward one.
        if (dy > touchSlop && isReadyForPullStart()) {
            pulling = header;
        } else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
            pulling = footer;
        }
        if (pulling != null) {
            // Returning true makes onInterceptTouchEvent claim the rest of the gesture: the child
            // view receives ACTION_CANCEL and later events reach onTouchEvent.
            downY = ev.getY();
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = null;
                // Never intercepting the down lets taps and ordinary scrolls reach the refreshable
                // view.
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            // Touches during a refresh get LinearLayout's default handling and cannot open or
            // close an end.
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Reached when the refreshable view does not take the touch, e.g. an empty list.
            downY = ev.getY();
            pulling = null;
            return true;
        }
        // Before a pull has started only a move can start one; every other event is consumed and
        // ignored.
        if (pulling == null && (ev.getActionMasked() != MotionEvent.ACTION_MOVE || !startPull(ev))) {
            return true;
        }
        // Example: downY 100 and y 340 give (340 - 100) / 2 = 120 px, which meets a 120 px
        // threshold.
        int distance = (int) (Math.abs(ev.getY() - downY) / FRICTION);
        // A finger moved back past the starting point does not count as towards the pull, so the
        // end shrinks to zero rather than taking a negative height.
        boolean towardsPull = pulling == header ? ev.getY() >= downY : ev.getY() <= downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pulling.show(towardsPull ? distance : 0, false);
                // Switches the label between pull and release text as the threshold is crossed in
                // either direction.
                pulling.setState(towardsPull && distance >= threshold);
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is treated like a release, so it still refreshes if it was past
            // the threshold.
            case MotionEvent.ACTION_CANCEL:
                if (towardsPull && distance >= threshold) {
                    // From here touches no longer move the open end; only onRefreshComplete clears
                    // this flag, even when no listener was told.
                    refreshing = true;
                    pulling.show(threshold, true);
                    if (onRefreshListener != null) {
                        if (pulling == header) {
                            onRefreshListener.onPullDownToRefresh(this);
                        } else {
                            onRefreshListener.onPullUpToRefresh(this);
                        }
                    }
                } else {
                    pulling.show(0, false);
                    pulling = null;
                }
                return true;
            default:
                return true;
        }
    }

    /** A header or footer: icon or spinner beside a label and a "last updated" line. */
    private static class LoadingLayout extends LinearLayout implements ILoadingLayout {
        private final ImageView icon;
        private final ProgressBar progress;
        private final TextView label;
        private final TextView lastUpdated;
        private CharSequence pullLabel = "下拉刷新...";
        private CharSequence releaseLabel = "松开刷新...";
        private CharSequence refreshingLabel = "正在刷新...";

        /**
         * The dp factor comes from the owner so sizes match its threshold; icon and spinner take
         * 24 dp each, but only one of them is visible at a time.
         */
        LoadingLayout(Context context, float dp) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            icon = new ImageView(context);
            progress = new ProgressBar(context);
            progress.setVisibility(GONE);
            int size = (int) (24 * dp);
            addView(icon, new LayoutParams(size, size));
            addView(progress, new LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            texts.setPadding((int) (10 * dp), 0, 0, 0);
            label = new TextView(context);
            label.setTextColor(Color.parseColor("#666666"));
            label.setText(pullLabel);
            lastUpdated = new TextView(context);
            lastUpdated.setTextColor(Color.parseColor("#999999"));
            lastUpdated.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            lastUpdated.setVisibility(GONE);
            texts.addView(label);
            texts.addView(lastUpdated);
            addView(texts);
        }

        void show(int height, boolean refreshing) {
            // The layout must already be added to the owning LinearLayout, since the cast needs
            // its LinearLayout.LayoutParams; height 0 hides it completely.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            params.height = height;
            setLayoutParams(params);
            progress.setVisibility(refreshing ? VISIBLE : GONE);
            icon.setVisibility(refreshing ? GONE : VISIBLE);
            // Restores the pull or refreshing text, which also replaces any release text set by
            // setState.
            label.setText(refreshing ? refreshingLabel : pullLabel);
        }

        void setState(boolean readyToRelease) {
            label.setText(readyToRelease ? releaseLabel : pullLabel);
            icon.setRotation(readyToRelease ? 180 : 0);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence text) {
            lastUpdated.setText(text);
            // Null or empty text hides the line, so clearing it frees its space.
            lastUpdated.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            icon.setImageDrawable(drawable);
        }

        @Override
        public void setPullLabel(CharSequence text) {
            pullLabel = text;
            // Written to the visible label at once as well, unlike the release and refreshing
            // texts, which are only stored until the next state change shows them.
            label.setText(text);
        }

        @Override
        public void setRefreshingLabel(CharSequence text) {
            refreshingLabel = text;
        }

        @Override
        public void setReleaseLabel(CharSequence text) {
            releaseLabel = text;
        }
    }
}
