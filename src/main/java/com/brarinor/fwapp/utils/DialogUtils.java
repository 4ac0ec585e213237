/*
 * Builds the app's message dialog in code: a rounded white card holding a centred message, a
 * hairline and up to two equal-width buttons split by a divider, sized to four fifths of the
 * screen width. The short getCommonDialog overloads all funnel into the full one, supplying button
 * texts and leaving every text colour at its default. An instance instead wraps a single loading
 * dialog that callers show before a request and dismiss after it. show and dismiss both check
 * isShowing first, so repeated calls change nothing.
 */
package com.brarinor.fwapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarinor.fwapp.view.ProgressDialog;

/**
 * The app's two-button message dialog, and (as an instance) a loading dialog around a request.
 */
public class DialogUtils {

    /** A button of the common dialog was tapped; the listener dismisses the dialog itself. */
    public interface OnDialogClickListener {
        /**
         * Called from the button's click listener; the dialog is not dismissed for the listener,
         * so it must call dismiss itself when the dialog should close.
         */
        void onDialogClick(Dialog dialog, View view);
    }

    /**
     * Created once in the constructor and reused by every show and dismiss pair of this instance.
     */
    private final Dialog loadingDialog;

    public DialogUtils(Context context) {
        loadingDialog = new ProgressDialog().reateLoadingDialog(context);
    }

    public void show() {
        // Guarded so a second show, e.g. for two overlapping requests, does not show it again.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismiss() {
        // Guarded so dismiss does nothing when the dialog was never shown or is already gone.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** The common dialog with the buttons "取消" and "确定". */
    public static Dialog getCommonDialog(Context context, String message, boolean cancelable,
                                         Boolean canceledOnTouchOutside, OnDialogClickListener leftListener,
                                         OnDialogClickListener rightListener) {
        // Passes null colours, so the message and both buttons keep the default colours set in the
        // full overload.
        return getCommonDialog(context, message, "取消", "确定", cancelable, canceledOnTouchOutside,
                leftListener, rightListener, null);
    }

    public static Dialog getCommonDialog(Context context, String message, String leftText, String rightText,
                                         boolean cancelable, Boolean canceledOnTouchOutside,
                                         OnDialogClickListener leftListener, OnDialogClickListener rightListener) {
        return getCommonDialog(context, message, leftText, rightText, cancelable, canceledOnTouchOutside,
                leftListener, rightListener, null);
    }

    /**
     * A message over a left and a right button, returned unshown. A null button text leaves that
     * button out; a null listener makes it just close the dialog. canceledOnTouchOutside null keeps
     * the platform default. textColors[0] holds the colours of {message, left, right}, a null entry
     * keeping the default.
     */
    public static Dialog getCommonDialog(Context context, String message, String leftText, String rightText,
                                         boolean cancelable, Boolean canceledOnTouchOutside,
                                         OnDialogClickListener leftListener, OnDialogClickListener rightListener,
                                         Integer[][] textColors) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the first row of textColors is read; extra rows are ignored, and a null or empty
        // array means all defaults.
        Integer[] colors = textColors != null && textColors.length > 0 ? textColors[0] : null;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The radius is in px, converted from 8 dp, e.g. 12 px at density 1.5.
        background.setCornerRadius(DensityUtil.dip2px(context, 8));
        root.setBackground(background);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setTextColor(color(colors, 0, Color.parseColor("#333333")));
        messageView.setGravity(Gravity.CENTER);
        int pad = DensityUtil.dip2px(context, 20);
        messageView.setPadding(pad, pad, pad, pad);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        // A 1 px tall rule between the message and the button row.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The button row is 48 dp tall; each button fills that height and takes a share of the
        // width by weight.
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 48)));
        // With both texts null the row stays empty, so no button can close the dialog.
        if (leftText != null) {
            addButton(dialog, buttons, leftText, color(colors, 1, Color.parseColor("#888888")), leftListener);
        }
        // The divider is added only when both buttons exist, so a single button takes the whole
        // row.
        if (leftText != null && rightText != null) {
            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
            buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (rightText != null) {
            addButton(dialog, buttons, rightText, color(colors, 2, Color.parseColor("#FF9900")), rightListener);
        }

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets only root's rounded drawable show, so no
            // default frame appears behind its corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Multiplies before dividing so integer division loses less, e.g. a 1080 px screen
            // gives 864 px.
            window.setLayout(ScreenUtils.getScreenWidth(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (canceledOnTouchOutside != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        // Last, because setCanceledOnTouchOutside(true) also makes the dialog cancelable.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * Returns colors[index] when the array is long enough and that entry is set, else fallback;
     * e.g. a one-element array colours only the message and leaves both buttons at their defaults.
     */
    private static int color(Integer[] colors, int index, int fallback) {
        return colors != null && colors.length > index && colors[index] != null ? colors[index] : fallback;
    }

    /**
     * Adds one weighted text button to parent; a tap hands dialog and the tapped view to listener,
     * or dismisses the dialog when listener is null.
     */
    private static void addButton(final Dialog dialog, LinearLayout parent, String text, int color,
                                  final OnDialogClickListener listener) {
        TextView button = new TextView(parent.getContext());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogClick(dialog, v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        // Width 0 with weight 1 gives equal shares, e.g. two buttons each take half of the row
        // left after the 1 px divider.
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }
}
