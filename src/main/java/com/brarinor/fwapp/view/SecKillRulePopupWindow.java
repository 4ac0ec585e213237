/*
 * Shows the seckill rules page in a full-screen, transparent popup with a close icon. During
 * construction, initView points the embedded MyWebView at IP.getSecondKillRull followed by an MD5
 * of a fixed string. SecKillPopupWindow creates one instance the first time the rule link is
 * pressed and reuses it afterwards. showPopupWindow toggles the window: it centres it over the
 * given parent when hidden and dismisses it when already showing.
 */
package com.brarinor.fwapp.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.MD5Utils;

/**
 * 秒杀规则
 */
public class SecKillRulePopupWindow extends PopupWindow {
    public SecKillRulePopupWindow(Activity Context) {
        init(Context);
    }

    private void init(Activity Context) {
        LayoutInflater inflater = (LayoutInflater) Context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.popuwindow_seckill_rule, null);

        setContentView(view);

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);

        // Alpha 0 background, so only the inflated layout's own drawing is visible over the
        // activity.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView(view);
        update();
    }

    private void initView(View view) {
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        MyWebView myWebView = (MyWebView) view.findViewById(R.id.myWebView);

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        // The address is set once, during construction; it is not set again when a reused instance
        // is shown later.
        myWebView.SetUrl(IP.getSecondKillRull+MD5Utils.md5("fwapp"));
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        // A second call while the window is showing closes it instead of showing it again.
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            this.dismiss();
        }
    }
}
