/*
 * Draws the rows itself instead of hosting them as children: each row view comes from the adapter,
 * is cached in itemViews, measured to the wheel's width and painted onto the canvas at an offset.
 * The pixel field position drives everything. Touch moves and scroller steps go through
 * setPosition, which clamps it and derives currentItem by rounding. onDraw places row i at i times
 * the row height minus position, relative to the middle slot. computeScroll runs the scroller each
 * frame and, once no drag or settle is under way, starts the settle onto the selected row.
 */
package com.brarinor.fwapp.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the adapter's rows in a vertical column, setVisibleItems of them showing, the
 * selected one in the middle between two lines. Dragging or flinging scrolls it; when it stops it
 * settles on the nearest row. Each change of the selected row, by scrolling or by setCurrentItem,
 * is reported to the changing listeners.
 */
public class WheelView extends View {

    /**
     * Called with the previous and the new row index, only when they differ.
     */
    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    private WheelViewAdapter adapter;
    /**
     * Rows shown at once; the wanted height is this count times the row height.
     */
    private int visibleItems = 5;
    private int currentItem;
    /** Scroll position in pixels: currentItem * itemHeight plus the offset of a drag. */
    private int position;
    /**
     * Height of every row in px, taken from row 0; 0 means not yet known, and itemHeight(width)
     * then measures it.
     */
    private int itemHeight;
    /**
     * Row views by index, made on first need and kept until invalidateWheel(true).
     */
    private final SparseArray<View> itemViews = new SparseArray<View>();
    /**
     * Serves only as the parent argument to getItem; the wheel measures and draws the rows itself.
     */
    private final FrameLayout itemParent;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Y of the previous touch event, so each move adds only the distance since then.
     */
    private float lastY;
    /**
     * True from the start of a settle until the next touch or setCurrentItem; it keeps
     * computeScroll from starting a settle on every frame.
     */
    private boolean settling;
    /**
     * True while a finger is down, so computeScroll does not settle under it.
     */
    private boolean dragging;
    private final Paint linePaint = new Paint();
    /**
     * Release velocities at or below minFling only settle; maxFling caps the velocity given to the
     * fling.
     */
    private final int minFling;
    private final int maxFling;

    /**
     * Any data change drops the cached rows and row height and pulls currentItem back into the new
     * range.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(true);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemParent = new FrameLayout(context);
        scroller = new Scroller(context);
        linePaint.setColor(Color.parseColor("#dddddd"));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFling = configuration.getScaledMinimumFlingVelocity();
        maxFling = configuration.getScaledMaximumFlingVelocity();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (adapter != null) {
            // The old adapter stops notifying this wheel, so its later changes no longer clear the
            // caches here.
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Clamps to the new count; with no rows, itemsCount() - 1 is -1 and the max keeps it at 0.
        // This assignment does not notify listeners.
        currentItem = Math.max(0, Math.min(currentItem, itemsCount() - 1));
        invalidateWheel(true);
    }

    public void setVisibleItems(int count) {
        // Values below 1 become 1, so there is always room for the selected row.
        visibleItems = Math.max(1, count);
        // Only layout is requested, since the measured height depends on this count.
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        // With no rows the call is ignored and currentItem stays as it was.
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        // Stops a running fling or settle, which would otherwise move position off the chosen row
        // on the next frame.
        scroller.forceFinished(true);
        settling = false;
        // Jumps straight there; before the row height is known it uses 1, so index 3 gives 3, and
        // itemHeight(width) later recomputes position from currentItem.
        position = index * Math.max(itemHeight, 1);
        // Listeners hear of the change only if the index differs.
        select(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Redraws the wheel; with clearCaches the row views are fetched from the adapter again, e.g.
     * after the rows changed.
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            itemViews.clear();
            // Forces the row height to be measured again from the new row 0.
            itemHeight = 0;
            // Pulls the selection into the new count and tells listeners if it moved; with no rows
            // it becomes 0.
            select(Math.max(0, Math.min(currentItem, itemsCount() - 1)));
            requestLayout();
        }
        invalidate();
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void select(int index) {
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Walks a copy, so a listener may add listeners during its callback without a
            // ConcurrentModificationException.
            for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                l.onChanged(this, old, index);
            }
        }
    }

    /** The row view of index, measured to the wheel's width and laid out at the origin. */
    private View itemView(int index, int width) {
        View view = itemViews.get(index);
        if (view == null) {
            // No convertView is passed, so every cached row is a fresh view; a null view is not
            // cached and its row is left blank.
            view = adapter.getItem(index, null, itemParent);
            if (view == null) {
                return null;
            }
            itemViews.put(index, view);
        }
        // Remeasures when the width changed or the row asked for layout, for instance after its
        // text changed; the height is unconstrained, so the row takes its natural height.
        if (view.getWidth() != width || view.isLayoutRequested()) {
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, width, view.getMeasuredHeight());
        }
        return view;
    }

    private int itemHeight(int width) {
        if (itemHeight <= 0) {
            // The width is at least 1 so the exact spec is never 0 wide.
            View first = itemsCount() > 0 ? itemView(0, Math.max(width, 1)) : null;
            // Falls back to 40 dp when there are no rows or row 0 is null or 0 px high.
            itemHeight = first != null && first.getMeasuredHeight() > 0 ? first.getMeasuredHeight()
                    : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    getResources().getDisplayMetrics());
            // Realigns position to the selected row under the new height, dropping any drag
            // offset.
            position = currentItem * itemHeight;
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width constraint the wheel takes 100 dp.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                    getResources().getDisplayMetrics());
        }
        // E.g. 5 rows of 40 px with no padding ask for 200 px; resolveSize then fits that to the
        // parent's limit.
        int height = resolveSize(itemHeight(width) * visibleItems + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (count == 0 || width <= 0) {
            return;
        }
        int h = itemHeight(width);
        // Top of the middle slot: a 200 px height with 40 px rows gives 80, so the slot spans 80
        // to 120.
        float centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2f;
        // Only rows near the middle are drawn: position 400, 40 px rows and 5 visible give rows 10
        // - 2 - 1 = 7 to 13, one extra on each side for partly shown rows.
        int first = Math.max(0, position / h - visibleItems / 2 - 1);
        int last = Math.min(count - 1, position / h + visibleItems / 2 + 1);
        canvas.save();
        // Clips to the padded area so rows scrolled past the edges are cut off.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        for (int i = first; i <= last; i++) {
            View view = itemView(i, width);
            if (view == null) {
                continue;
            }
            canvas.save();
            // When position is exactly currentItem times h, that row lands at centerTop, inside
            // the middle slot.
            canvas.translate(getPaddingLeft(), centerTop + i * h - position);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
        // The two lines bound the middle slot and are drawn after the rows so they stay on top.
        canvas.drawLine(getPaddingLeft(), centerTop, getWidth() - getPaddingRight(), centerTop, linePaint);
        canvas.drawLine(getPaddingLeft(), centerTop + h, getWidth() - getPaddingRight(), centerTop + h, linePaint);
    }

    private void setPosition(int newPosition) {
        int h = Math.max(itemHeight, 1);
        // Clamps to the first and last row, 0 to (count - 1) * h.
        position = Math.max(0, Math.min(newPosition, (itemsCount() - 1) * h));
        // The nearest row becomes selected: with 40 px rows, position 59 is 1.475 and rounds to
        // row 1, while 60 rounds to row 2.
        select(Math.round((float) position / h));
        invalidate();
    }

    /** Scrolls smoothly onto the nearest row. */
    private void settle() {
        // currentItem already holds the nearest row, set by setPosition.
        int target = currentItem * Math.max(itemHeight, 1);
        // Set even when already aligned, so computeScroll stops calling settle until the next
        // touch.
        settling = true;
        if (target != position) {
            // A 200 ms scroll from here to the row; computeScroll feeds each step to setPosition.
            scroller.startScroll(0, position, 0, target - position, 200);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame of a fling or settle moves the wheel and may change the selected row.
            setPosition(scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (!dragging && !settling && itemsCount() > 0) {
            settle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            // Returning false with no rows lets the touch go to other views.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                settling = false;
                dragging = true;
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up lowers Y, which raises position and brings later rows into
                // the middle.
                setPosition(position + (int) (lastY - event.getY()));
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                // Negated because position grows as the finger moves up, which the tracker reports
                // as negative Y velocity.
                int velocity = (int) -velocityTracker.getYVelocity();
                // The tracker is released on every up or cancel and obtained again on the next
                // touch.
                velocityTracker.recycle();
                velocityTracker = null;
                settling = false;
                dragging = false;
                if (Math.abs(velocity) > minFling) {
                    // Flings within 0 to the last row's position; computeScroll settles once the
                    // fling stops.
                    scroller.fling(0, position, 0, velocity, 0, 0, 0,
                            (itemsCount() - 1) * Math.max(itemHeight, 1));
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
