/*
 * Shows a full-screen popup built from the screenshot layout, handing taps on its share button to
 * the listener passed in by the caller. The constructor applies all window settings once; after
 * that, showPopupWindow toggles the popup and closePopupWindow only hides it.
 */
package com.brarinor.fwapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brarinor.fwapp.R;

public class ScreenShotPopupWindow extends PopupWindow {

    public ScreenShotPopupWindow(Activity context, View.OnClickListener listener) {
        init(context, listener);

    }

    /**
     * Inflates with a null parent, so the layout's root size is replaced by the MATCH_PARENT width
     * and height set below.
     */
    private void init(Activity context, View.OnClickListener listener) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.screenshot_popupwindow,
                null);

        Button btn_share = (Button) view.findViewById(R.id.btn_share);
        btn_share.setOnClickListener(listener);

        setContentView(view);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Fully transparent colour, so only the inflated layout is visible over the screen
        // underneath.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.mypopwindow_anim_style);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        update();
    }

    /**
     * Works as a toggle: the first call shows the popup at the top of v's window, and the next
     * call dismisses it.
     */
    public void showPopupWindow(View v) {
        if (!this.isShowing()) {
            this.showAtLocation(v, Gravity.TOP, 0, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * Unlike showPopupWindow, this never opens the popup, so it is safe to call when it may
     * already be hidden.
     */
    public void closePopupWindow() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }

}
