/*
 * Caps the list's height by turning the height spec into an AT_MOST spec of the set height before
 * ListView measures itself.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose height grows with its rows up to the height set by setListViewHeight, after
 * which it scrolls. Until a height is set it measures like a plain ListView.
 */
public class MaxListView extends ListView {
    /**
     * -1 means no cap; any value from 0 up is used as the cap.
     */
    private int listViewHeight = -1;

    public MaxListView(Context context) {
        super(context);
    }

    public MaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param listViewHeight the largest height in pixels
     */
    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (listViewHeight > -1) {
            // AT_MOST replaces whatever the parent asked for. With a 600 px cap, rows totalling
            // 400 px give a 400 px list, while 900 px of rows give a 600 px list that scrolls.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
