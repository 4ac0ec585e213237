/*
 * Draws a row of small indicator dots, centred, with 18 dp padding on each side. initSize rebuilds
 * the row from scratch for a given count, and Select then marks one index. Select walks the list
 * made by initSize, so initSize must run first.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MyDot extends LinearLayout {
    /**
     * Kept in the same order as the children that initSize adds, so index i here is child i.
     */
    public List<View> viewList;

    public MyDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitUI();
    }

    private void InitUI() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(DensityUtil.dip2px(getContext(), 18), 0, DensityUtil.dip2px(getContext(), 18), 0);
    }

    public void initSize(int size) {
        if (viewList == null) {
            viewList = new ArrayList<>();
        }

        viewList.clear();

        // The list and the children are cleared together so they stay in step when the count
        // changes; a size of 0 leaves an empty row.
        removeAllViews();

        for (int i = 0; i < size; i++) {
            View view = new View(getContext());
            // The first dot starts with a different drawable from the rest; Select later switches
            // all dots to a separate pair of drawables.
            if (i == 0) {
                view.setBackgroundResource(R.drawable.dot_while);
            } else {
                view.setBackgroundResource(R.drawable.dot_yellow);
            }
            // Each dot is 8 dp square with 6 dp side margins and 3 dp top and bottom margins, so
            // it takes 20 dp of width. Five dots need 100 dp plus the 36 dp of padding.
            int Length = DensityUtil.dip2px(getContext(), 8);
            LayoutParams params = new LayoutParams(Length, Length);
            int w = DensityUtil.dip2px(getContext(), 6);
            int h = DensityUtil.dip2px(getContext(), 3);
            params.setMargins(w, h, w, h);
            addView(view, params);
            viewList.add(view);
        }
    }


    /**
     * Every dot is reset on each call, so only the given index is marked. An index outside the
     * range leaves all dots unmarked.
     */
    public void Select(int index) {
        for (int i = 0; i < viewList.size(); i++) {
            if (index != i) {
                viewList.get(i).setBackgroundResource(R.drawable.dot_white_guide);
            } else {
                viewList.get(index).setBackgroundResource(R.drawable.dot_black_guide);
            }
        }
    }
}
