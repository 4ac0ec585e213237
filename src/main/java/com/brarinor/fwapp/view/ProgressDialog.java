/*
 * Builds a loading dialog entirely in code, with no layout resource. A vertical LinearLayout panel
 * holding a spinner and a message becomes the content of a plain Dialog, and the dialog's own
 * window background is made transparent so only the rounded panel shows. reateLoadingDialog is the
 * one-argument form that supplies a default message. Both forms build a new Dialog on every call
 * and keep no state, so showing and dismissing it is left to the caller.
 */
package com.brarinor.fwapp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Makes the app's loading dialogs: a spinner with a message on a dark rounded panel. The dialogs
 * are returned unshown; the back key cancels them, a touch outside does not.
 */
public class ProgressDialog {

    public Dialog reateLoadingDialog(Context context) {
        // A fixed, non-empty default message is passed, so with this form the text view is always
        // visible under the spinner.
        return reateLoadingDialogs(context, "加载中…");
    }

    public Dialog reateLoadingDialogs(Context context, String msg) {
        // One dp in pixels; every size below is a dp count times this, e.g. 16dp of padding is
        // 32px on a display of density 2.
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int pad = (int) (16 * dp);
        panel.setPadding(pad, pad, pad, pad);
        panel.setMinimumWidth((int) (110 * dp));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#cc000000"));
        background.setCornerRadius(8 * dp);
        panel.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        panel.addView(progressBar, new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));

        TextView message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setGravity(Gravity.CENTER);
        message.setText(msg);
        // A null or empty msg hides the text with GONE rather than INVISIBLE, so LinearLayout
        // skips it and its 10dp top margin, and the panel shrinks to the spinner.
        message.setVisibility(TextUtils.isEmpty(msg) ? TextView.GONE : TextView.VISIBLE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (10 * dp);
        panel.addView(message, textParams);

        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        if (window != null) {
            // Without a transparent window background, the dialog's default frame would show
            // around the panel's rounded corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
