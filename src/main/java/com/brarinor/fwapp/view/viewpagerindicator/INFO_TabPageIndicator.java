/*
 * Builds one TextView tab per adapter page inside a single horizontal LinearLayout and keeps it in
 * step with the pager. setViewPager makes this view the pager's page change listener, then
 * notifyDataSetChanged rebuilds the tabs. setCurrentTab then colors the selected tab, stores its
 * index and scrolls it toward the center. onDraw reads that stored index to paint the underline,
 * so selectedIndex and the tab row are the state shared between selection and drawing. Because
 * this view takes the pager's listener slot, callers register theirs through
 * setOnPageChangeListener, which receives every event unchanged.
 */
package com.brarinor.fwapp.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs for a ViewPager, one per page titled with the adapter's page title.
 * The current page's tab is highlighted and underlined and scrolled into view; a tap on a tab
 * turns to its page. Page changes are passed on to the listener given to setOnPageChangeListener.
 */
public class INFO_TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final int SELECTED_COLOR = Color.parseColor("#ff6600");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    private LinearLayout tabLayout;
    private final Paint underlinePaint = new Paint();
    /**
     * Pixels per density-independent pixel, set once; the tab padding and the 2 dp underline are
     * multiples of it.
     */
    private final float dp;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the highlighted tab; onDraw underlines the child at this index and draws nothing if
     * no child has it.
     */
    private int selectedIndex;

    public INFO_TabPageIndicator(Context context) {
        this(context, null);
    }

    public INFO_TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // On a display with density 2, dp is 2.0, so the 14 dp side padding becomes 28 px.
        dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to at least this view's width, which lets the weighted tabs share
        // the space when they all fit.
        setFillViewport(true);
        // ViewGroups skip onDraw by default, so without this the underline is never painted.
        setWillNotDraw(false);
        underlinePaint.setColor(SELECTED_COLOR);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Replaces any listener already on the pager; the pager should already have its adapter,
        // since a missing adapter yields no tabs.
        pager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** The row holding the tabs: a LinearLayout child given in the layout, or one made here. */
    private LinearLayout tabs() {
        if (tabLayout == null) {
            // Reuses a LinearLayout given as the first child in the layout, forcing it horizontal;
            // otherwise a new row is added, wrap-content wide and full height.
            if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
                tabLayout = (LinearLayout) getChildAt(0);
                tabLayout.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                tabLayout = new LinearLayout(getContext());
                addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        return tabLayout;
    }

    private void notifyDataSetChanged() {
        // Old tabs are removed first, so building again does not duplicate them.
        tabs().removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter the count is 0 and the loop never touches adapter.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A final copy for the click listener, so each tab turns to its own page.
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // titles may come as "name，icon，selected icon" (full-width comma): the tab shows the name
            tab.setText(title == null ? "" : title.toString().split("，")[0]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding((int) (14 * dp), (int) (10 * dp), (int) (14 * dp), (int) (10 * dp));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // Few tabs share the width; many keep their own width and scroll.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        // Highlights the pager's current page, which is not 0 if the pager was turned before this
        // call.
        setCurrentTab(viewPager.getCurrentItem());
    }

    private void setCurrentTab(int index) {
        selectedIndex = index;
        // Every tab is recolored, so exactly one shows the selected color when index is in range
        // and none does otherwise.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ((TextView) tabLayout.getChildAt(i)).setTextColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
        }
        final View tab = tabLayout.getChildAt(index);
        if (tab != null) {
            // Posted so the scroll runs after layout, when getLeft and getWidth hold the tab's
            // real place; right after a rebuild they are still 0.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centers the tab: with a 360 px view and a tab at left 400 and 80 wide, this
                    // scrolls to 400 - 140 = 260; smoothScrollTo keeps the value within the scroll
                    // range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        // Redraws so onDraw moves the underline to the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // tabLayout stays null until tabs() first runs, so nothing is underlined before
        // setViewPager.
        View tab = tabLayout == null ? null : tabLayout.getChildAt(selectedIndex);
        if (tab != null) {
            // A 2 dp bar along the bottom edge under the tab; the canvas is already shifted by the
            // scroll, so the tab's own coordinates fit.
            canvas.drawRect(tab.getLeft(), getHeight() - 2 * dp, tab.getRight(), getHeight(), underlinePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Drag progress is only passed on; the underline jumps on onPageSelected instead of
        // following the finger.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Updates the tabs before the caller's listener runs.
        setCurrentTab(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
