/*
 * onTouchEvent moves a four-value state through a pull, and showHeader maps each value to header
 * padding and text. The scroll listener sets the loading flag, and showFooter shows it together
 * with loadFull. Callers must call onRefreshComplete and onLoadComplete when their work ends;
 * until then the list stays refreshing or loading and starts no other refresh or load.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a pull-down header and a "load more" footer. Pulled down at its top past the
 * header's height and let go, it shows "refreshing" and calls onRefresh until onRefreshComplete.
 * Scrolled to its end, it shows "loading" and calls onLoad until onLoadComplete, unless the last
 * batch (setResultSize) was shorter than a page (setPageSize), which means all is loaded. The
 * header is row 0 while pull-down is enabled (setRefreshEnable); the footer is the last row.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * NONE means hidden, PULL means dragged but not far enough, RELEASE means letting go will
     * refresh, and REFRESHING lasts until onRefreshComplete.
     */
    private static final int NONE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;

    private final LinearLayout header;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    private final LinearLayout footer;
    private final ProgressBar footerProgress;
    private final TextView footerText;
    /**
     * The header row height in px (50 dp), which is also the pull distance needed to reach
     * RELEASE.
     */
    private final int headerHeight;
    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;
    private boolean refreshEnable = true;
    private int state = NONE;
    /**
     * The touch Y where the pull began, or -1 while no pull is being tracked.
     */
    private float startY = -1;
    /**
     * True from the onLoad call until onLoadComplete; blocks a second load.
     */
    private boolean loading;
    /**
     * True after a short batch; stops onLoad until setResultSize or setLoadFull clears it.
     */
    private boolean loadFull;
    private int pageSize = 10;

    public AutoListView(Context context) {
        this(context, null);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixels per dp, used to scale every fixed size below.
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        headerHeight = (int) (50 * dp);

        // The header's row has a fixed height; a negative top padding of that height hides it.
        header = new LinearLayout(context);
        LinearLayout headerRow = row(context);
        headerProgress = new ProgressBar(context);
        headerText = new TextView(context);
        fill(headerRow, headerProgress, headerText, dp);
        // Padding moves the outer header, not the row, so the row keeps its full height while it
        // is uncovered.
        header.addView(headerRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
        // The state is NONE here, so this applies the hiding padding before the header is added.
        showHeader();
        // Added as not selectable, so the header never counts as an item click.
        addHeaderView(header, null, false);

        footer = row(context);
        footerProgress = new ProgressBar(context);
        footerText = new TextView(context);
        fill(footer, footerProgress, footerText, dp);
        footer.setPadding(0, (int) (12 * dp), 0, (int) (12 * dp));
        // Added as not selectable, like the header.
        addFooterView(footer, null, false);
        // Sets the footer text for the idle case, since neither flag is set yet.
        showFooter();

        // The list listens to its own scrolling to decide when to load.
        setOnScrollListener(this);
    }

    private static LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    private static void fill(LinearLayout row, ProgressBar progress, TextView text, float dp) {
        row.addView(progress, new LinearLayout.LayoutParams((int) (20 * dp), (int) (20 * dp)));
        text.setTextColor(Color.parseColor("#999999"));
        text.setPadding((int) (8 * dp), 0, 0, 0);
        row.addView(text);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /** Turns pull-down refresh on or off; while off the header is not in the list. */
    public void setRefreshEnable(boolean enable) {
        // Repeated calls are ignored, so the header is never added or removed twice.
        if (refreshEnable == enable) {
            return;
        }
        refreshEnable = enable;
        if (enable) {
            addHeaderView(header, null, false);
        } else {
            removeHeaderView(header);
        }
    }

    public void setheaderColor(int color) {
        header.setBackgroundColor(color);
    }

    public void setfooterColor(int color) {
        footer.setBackgroundColor(color);
    }

    /**
     * Affects only later setResultSize calls; loadFull is not recomputed here.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** Tells the list how many rows the last request returned; fewer than a page means the end. */
    public void setResultSize(int resultSize) {
        // With pageSize 10, a result of 7 sets loadFull and a result of 10 clears it. A result of
        // exactly one page still allows a further load even if nothing follows.
        loadFull = resultSize < pageSize;
        showFooter();
    }

    /** Marks whether every row has been loaded, so scrolling to the end stops calling onLoad. */
    protected void setLoadFull(boolean loadFull) {
        this.loadFull = loadFull;
        showFooter();
    }

    public void onRefreshComplete() {
        // NONE applies the negative padding, which hides the header again.
        state = NONE;
        showHeader();
    }

    public void onLoadComplete() {
        // Must follow every onLoad; otherwise onScrollStateChanged never starts another load.
        loading = false;
        showFooter();
    }

    private void setHeaderPadding(int top) {
        header.setPadding(0, top, 0, 0);
    }

    private void showHeader() {
        switch (state) {
            // PULL and RELEASE change only the text; onTouchEvent has already set the padding to
            // follow the finger.
            case PULL:
                headerProgress.setVisibility(GONE);
                headerText.setText("下拉刷新");
                break;
            case RELEASE:
                headerProgress.setVisibility(GONE);
                headerText.setText("松开刷新");
                break;
            case REFRESHING:
                // Padding 0 shows the whole header while the refresh runs.
                setHeaderPadding(0);
                headerProgress.setVisibility(VISIBLE);
                headerText.setText("正在刷新...");
                break;
            default:
                setHeaderPadding(-headerHeight);
                headerProgress.setVisibility(GONE);
                headerText.setText("下拉刷新");
                break;
        }
    }

    private void showFooter() {
        footerProgress.setVisibility(loading ? VISIBLE : GONE);
        // loading takes precedence over loadFull, so a running load always shows the loading text.
        footerText.setText(loading ? "正在加载..." : loadFull ? "已加载全部" : "上拉加载更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, touches go straight to the ListView, so a new pull cannot start.
        if (refreshEnable && state != REFRESHING) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can start only while the first row is visible; otherwise -1 marks
                    // that no pull has begun.
                    startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Picks up a pull that began mid-list once the list has scrolled back to its
                    // first row.
                    if (startY < 0 && getFirstVisiblePosition() == 0) {
                        startY = ev.getY();
                    }
                    if (startY >= 0) {
                        // Halving makes the finger travel twice the header height to reach
                        // RELEASE; for example, with headerHeight 150 px a 400 px drag gives space
                        // 200, RELEASE, and padding 50.
                        int space = (int) ((ev.getY() - startY) / 2);
                        if (space > 0 && getFirstVisiblePosition() == 0) {
                            state = space > headerHeight ? RELEASE : PULL;
                            // Negative until the header is fully uncovered, then positive, pushing
                            // the header further down.
                            setHeaderPadding(space - headerHeight);
                            showHeader();
                        } else if (state != NONE) {
                            state = NONE;
                            showHeader();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Ends tracking so the next gesture starts fresh.
                    startY = -1;
                    if (state == RELEASE) {
                        state = REFRESHING;
                        showHeader();
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    } else if (state == PULL) {
                        state = NONE;
                        showHeader();
                    }
                    break;
                default:
                    break;
            }
        }
        // The ListView still gets every event, so the list keeps scrolling during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads only when scrolling stops with the footer as the last visible row, no load or
        // refresh running, more data expected, and at least one real row besides the header and
        // footer, so an empty list never asks for a next page.
        if (scrollState == SCROLL_STATE_IDLE && !loading && !loadFull && state != REFRESHING
                && onLoadListener != null && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            // Set before onLoad, so a listener that calls onLoadComplete synchronously still
            // leaves the flag cleared.
            loading = true;
            showFooter();
            onLoadListener.onLoad();
        }
    }

    /**
     * Required by OnScrollListener; loads are decided only when scrolling stops.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
