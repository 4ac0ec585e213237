/*
 * showPhotoDialog builds a new Dialog on every call: a grey title, then, for each label, a 1 px
 * divider and a row with an optional icon and the label text. The window is pinned to the bottom
 * at full width with a transparent background, so only the white content shows. A tap outside
 * closes the dialog without calling the callback.
 */
package com.brarinor.fwapp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The avatar source chooser: a dialog at the bottom of the screen with a title and one row per
 * label, each with its icon. A tap on a row closes the dialog and hands that label to the callback.
 */
public class HeadDialog {

    public interface MyDialogItemOnClick {
        void itemSelect(String label);
    }

    /**
     * icons and labels match by index. labels may be null, which gives a dialog with only a title;
     * icons may be null or shorter, which leaves the later rows without one.
     */
    public static void showPhotoDialog(Context context, String title, int[] icons, String[] labels,
                                         final MyDialogItemOnClick itemOnClick) {
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#999999"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, (int) (12 * dp), 0, (int) (12 * dp));
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        for (int i = 0; labels != null && i < labels.length; i++) {
            // The label is copied into a final local so that each row's listener reports its own
            // label.
            final String label = labels[i];
            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#eeeeee"));
            // A divider goes above every row, the first one included, so it also separates the
            // title from the list.
            root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (20 * dp), (int) (12 * dp), (int) (20 * dp), (int) (12 * dp));
            // With two labels and a single icon, for example, only the first row gets an icon.
            if (icons != null && i < icons.length) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(icons[i]);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (28 * dp), (int) (28 * dp));
                iconParams.rightMargin = (int) (16 * dp);
                row.addView(icon, iconParams);
            }
            TextView text = new TextView(context);
            text.setText(label);
            text.setTextColor(Color.parseColor("#333333"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.addView(text);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback runs; with a null callback the
                    // tap only closes it.
                    dialog.dismiss();
                    if (itemOnClick != null) {
                        itemOnClick.itemSelect(label);
                    }
                }
            });
            root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        dialog.setContentView(root);
        // Window settings come after setContentView and before show. setLayout with MATCH_PARENT
        // makes the dialog span the screen width instead of the usual dialog width.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
