/*
 * Makes a ListView lay out every row at once and report their total height, so it can sit inside a
 * ScrollView or another list's row without scrolling on its own.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that measures to the full height of its rows, so every row shows when it sits inside
 * a ScrollView or a list item.
 */
public class MyListView extends ListView {
    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec passes through unchanged; only the height gives way to the sum of the
        // rows, so the list itself never needs to scroll.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
