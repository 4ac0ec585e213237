/*
 * Builds the dimmed panel and its white list of sort rows once, in the constructor; show() and
 * dismiss() only add the panel to the container or remove it. Subclasses supply onclick and
 * onresult. The marked row survives show and dismiss. cityName holds the city at construction or
 * at the last refresh, so refresh resets the mark only when the app's current city has changed.
 */
package com.brarinor.fwapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.MyApplication;

/**
 * The sort panel of the search results, the counterpart of FilterWindow: show() lays it over the
 * given container, a list of sort orders on a dimmed background. A tap on an order marks it and
 * calls onresult with its orderBy value ("" for the default order); a tap on the dimmed part calls
 * onclick. After a city change, refresh() puts the default order back.
 */
@SuppressLint("ViewConstructor")
public abstract class FilterView extends RelativeLayout {
    /**
     * LABELS and VALUES match by index: row i shows LABELS[i] and reports VALUES[i], so row 2
     * reports "PRICE_ASC".
     */
    private static final String[] LABELS = {"默认排序", "价格从高到低", "价格从低到高", "发布时间从近到远", "发布时间从远到近"};
    private static final String[] VALUES = {"", "PRICE_DESC", "PRICE_ASC", "UPDATE_TIME_DESC", "UPDATE_TIME_ASC"};
    private static final int SELECTED_COLOR = Color.parseColor("#ff6600");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    private final RelativeLayout container;
    private final LinearLayout list;
    private int selected;
    private String cityName;

    public FilterView(Context context, RelativeLayout container) {
        super(context);
        this.container = container;
        this.cityName = MyApplication.CurrentCityName;
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        setBackgroundColor(Color.parseColor("#66000000"));
        // Taps on the dimmed area reach this listener, while taps on a row are taken by that row's
        // own listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onclick(v);
            }
        });
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < LABELS.length; i++) {
            final int index = i;
            TextView row = new TextView(context);
            row.setText(LABELS[i]);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    onresult(VALUES[index]);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The default order is marked at start without calling onresult.
        select(0);
    }

    /** A tap on the dimmed background. */
    public abstract void onclick(View view);

    /** The orderBy value of the order just chosen. */
    public abstract void onresult(String orderBy);

    /**
     * Recolours every row, the chosen one orange and the rest dark grey, casting each child of the
     * list to TextView.
     */
    private void select(int index) {
        selected = index;
        for (int i = 0; i < list.getChildCount(); i++) {
            ((TextView) list.getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    public void show() {
        // Removing first lets show run while the panel is already open; adding a view that still
        // has a parent would throw.
        dismiss();
        container.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        container.removeView(this);
    }

    /** Whether the panel is closed (not in its container). */
    public boolean isDismiss() {
        // Also true before the first show.
        return getParent() == null;
    }

    /** Closes the panel; after a city change the default order is marked again. */
    public void refresh() {
        dismiss();
        if (!MyApplication.CurrentCityName.equals(cityName)) {
            cityName = MyApplication.CurrentCityName;
            // Only the mark is reset here; onresult is not called for this reset.
            select(0);
        }
    }
}
