/*
 * The list is found lazily: every public list method goes through list(), which on first use
 * searches the children depth-first for a ListView or adds a new full-size one. attach then builds
 * the footer and registers this layout as the list's scroll listener. Loading more starts in
 * onScroll, and the caller must end it with setLoading(false) and report counts with
 * setResultSize. showFooter redraws the footer from the three fields loading, hasMore and loaded
 * after each of these changes.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A SwipeRefreshLayout around a ListView (its child from the layout, one added with addView, or
 * else one it makes) that also loads more: when the user scrolls to the end of the list while
 * more rows remain (setResultSize(loaded, total)), it shows a "loading" footer and calls onLoad
 * until setLoading(false). Once all rows are loaded the footer says so. Adapter, selection and
 * item clicks are passed to the list.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * Set once, by attach; any ListView added after the first one is left alone.
     */
    private ListView mListView;
    private FrameLayout footer;
    private LinearLayout footerContent;
    private ProgressBar footerProgress;
    private TextView footerText;
    private OnLoadListener onLoadListener;
    private boolean loading;
    /**
     * Starts true so that loading more works before setResultSize is first called.
     */
    private boolean hasMore = true;
    private int loaded;
    /**
     * True from any non-idle scroll state until the next idle one, so onScroll calls caused by
     * layout while idle never start a load.
     */
    private boolean userScrolling;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Catches a ListView inflated as a direct child or added in code, including the one list()
        // adds itself, which is how that path reaches attach.
        if (mListView == null && child instanceof ListView) {
            attach((ListView) child);
        }
    }

    private ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ListView list() {
        if (mListView == null) {
            ListView found = null;
            // Stops at the first child that holds a ListView; later children are not searched.
            for (int i = 0; i < getChildCount() && found == null; i++) {
                found = findList(getChildAt(i));
            }
            if (found != null) {
                attach(found);
            } else {
                // This call goes through the addView override, which attaches the new list, so
                // mListView is set when list() returns.
                addView(new ListView(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        return mListView;
    }

    private void attach(ListView listView) {
        mListView = listView;
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        footer = new FrameLayout(getContext());
        footerContent = new LinearLayout(getContext());
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setPadding(0, (int) (12 * dp), 0, (int) (12 * dp));
        footerProgress = new ProgressBar(getContext());
        footerContent.addView(footerProgress, new LinearLayout.LayoutParams((int) (20 * dp), (int) (20 * dp)));
        footerText = new TextView(getContext());
        footerText.setTextColor(Color.parseColor("#999999"));
        footerText.setPadding((int) (8 * dp), 0, 0, 0);
        footerContent.addView(footerText);
        footer.addView(footerContent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Added as a non-selectable footer, so its row never reports item clicks; it always stays
        // in the list, and only its content is hidden.
        listView.addFooterView(footer, null, false);
        // Replaces any scroll listener the list already had; setting another one later on the list
        // would stop loading more.
        listView.setOnScrollListener(this);
        showFooter();
    }

    private void showFooter() {
        if (footer == null) {
            return;
        }
        // Loading takes priority over the end state. With loaded 0 and no more rows (an empty
        // result), the footer stays hidden instead of saying everything is loaded.
        if (loading) {
            footerContent.setVisibility(VISIBLE);
            footerProgress.setVisibility(VISIBLE);
            footerText.setText("正在加载...");
        } else if (!hasMore && loaded > 0) {
            footerContent.setVisibility(VISIBLE);
            footerProgress.setVisibility(GONE);
            footerText.setText("已加载全部");
        } else {
            footerContent.setVisibility(GONE);
        }
    }

    public ListView getmListView() {
        return list();
    }

    public void setAdapter(ListAdapter adapter) {
        list().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list().setOnItemClickListener(listener);
    }

    public void setSelection(int position) {
        list().setSelection(position);
    }

    /** Scrolls so that row position starts y pixels below the list's top. */
    public void setSelection(int position, int y) {
        list().setSelectionFromTop(position, y);
    }

    public void setSelection(int position, boolean smooth) {
        if (smooth) {
            list().smoothScrollToPosition(position);
        } else {
            list().setSelection(position);
        }
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        showFooter();
    }

    /**
     * @param loaded rows held now
     * @param total  rows the server has; more are loaded on scrolling to the end while loaded is
     *               below it
     */
    public void setResultSize(int loaded, int total) {
        this.loaded = loaded;
        // E.g. 20 loaded of 45 keeps hasMore true; 45 of 45 (or more) stops further loads and,
        // since loaded > 0, shows the end text.
        hasMore = loaded < total;
        showFooter();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        userScrolling = scrollState != SCROLL_STATE_IDLE;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListView listView = mListView;
        // The end is reached when the last visible position is the last adapter position, footer
        // included. Requiring more items than headers plus footers means at least one real row
        // exists, so an empty list never triggers a load. Example: 10 rows plus the footer give
        // 11, and with positions 3 to 10 visible, 3 + 8 = 11 meets the test.
        if (userScrolling && !loading && hasMore && !isRefreshing() && onLoadListener != null && listView != null
                && totalItemCount > listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before onLoad so that the scroll events that follow cannot start a second load;
            // it stays on until the caller's setLoading(false).
            setLoading(true);
            onLoadListener.onLoad();
        }
    }
}
