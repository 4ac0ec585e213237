/*
 * Builds in code a full-width drop-down of three filter entries separated by thin lines, and wraps
 * it in a focusable PopupWindow. Each entry carries a resource id, so one click listener can serve
 * all three. The window closes before that listener runs.
 */
package com.brarinor.fwapp.view.PopupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarinor.fwapp.R;

/**
 * The billing record filter: a drop-down list of all records, income and expenses. A tap on an
 * entry closes the list and goes to the given listener, which tells the entries apart by id
 * (tv_AllRecord, tv_IncomeRecord, tv_OutlayRecord).
 */
public class BillRecordPopupWindow extends PopupWindow {

    public BillRecordPopupWindow(Context context, final View.OnClickListener itemsOnClick) {
        super(context);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // The ids and labels arrays are paired by index, so they must stay the same length and in
        // the same order.
        int[] ids = {R.id.tv_AllRecord, R.id.tv_IncomeRecord, R.id.tv_OutlayRecord};
        String[] labels = {"全部记录", "收入记录", "支出记录"};
        for (int i = 0; i < ids.length; i++) {
            // A one-pixel line goes before every entry but the first, so three entries get two
            // lines.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#eeeeee"));
                list.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView item = new TextView(context);
            // The id is how the caller tells the entries apart inside itemsOnClick.
            item.setId(ids[i]);
            item.setText(labels[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setTextColor(Color.parseColor("#333333"));
            item.setPadding(0, (int) (12 * dp), 0, (int) (12 * dp));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so the window closes even when itemsOnClick is null or
                    // throws.
                    dismiss();
                    if (itemsOnClick != null) {
                        itemsOnClick.onClick(v);
                    }
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // With focus and outside touches on, a tap outside the list or the back key closes the
        // window.
        setOutsideTouchable(true);
        // A background must be set for outside taps and the back key to dismiss the window; a
        // transparent one leaves the look unchanged.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
