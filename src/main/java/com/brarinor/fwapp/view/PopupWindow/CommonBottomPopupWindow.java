/*
 * Builds in code a full-screen PopupWindow: a dimmed layer with a sheet at its bottom. The sheet
 * has one white row per string in items, in list order, then a cancel row set off by a gap. A tap
 * on a row dismisses the window and then passes the row's text to the listener; cancel and the
 * dimmed layer only dismiss it.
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

import java.util.List;

/**
 * A bottom action sheet: one row per given label and a cancel row below them, over a dimmed
 * screen. A tap on a row closes the sheet and hands the row's label to the listener; a tap on the
 * dimmed part or on cancel just closes it.
 */
public class CommonBottomPopupWindow extends PopupWindow {

    public interface OnMenuItemClickListener {
        void click(String item);
    }

    /**
     * Read at tap time, so it can be set or changed after the window is built; when null, taps
     * only close the window.
     */
    private OnMenuItemClickListener onMenuItemClickListener;

    /**
     * items must not be null; an empty list gives a sheet with only the cancel row.
     */
    public CommonBottomPopupWindow(Context context, List<String> items) {
        super(context);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity pushes the sheet to the bottom and leaves the space above it as the
        // tappable dimmed area.
        root.setGravity(Gravity.BOTTOM);
        root.setBackgroundColor(Color.parseColor("#66000000"));
        // The sheet is not clickable, so taps on the gaps between rows also fall through to this
        // listener and close the window.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.parseColor("#eeeeee"));
        for (final String item : items) {
            TextView row = row(context, item, dp);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onMenuItemClickListener != null) {
                        // The listener gets the label string itself, so two equal labels cannot be
                        // told apart.
                        onMenuItemClickListener.click(item);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The one-pixel gap lets the sheet's grey background show through as a divider under
            // each row.
            params.bottomMargin = 1;
            sheet.addView(row, params);
        }
        TextView cancel = row(context, "取消", dp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A wider 6 dp gap sets the cancel row apart from the others.
        cancelParams.topMargin = (int) (6 * dp);
        sheet.addView(cancel, cancelParams);
        root.addView(sheet, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-screen height lets the dimmed layer cover the whole screen, not just the sheet.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shared by the item rows and cancel so they look alike; the white background covers the grey
     * sheet everywhere except the gaps.
     */
    private static TextView row(Context context, String text, float dp) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(Color.parseColor("#333333"));
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(0, (int) (14 * dp), 0, (int) (14 * dp));
        return row;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }
}
