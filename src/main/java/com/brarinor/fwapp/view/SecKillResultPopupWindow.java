/*
 * Shows the data string returned by a successful seckill submission in a full-screen, transparent
 * popup with a close icon. The constructor stores the code before calling init, because initView
 * writes it into tv_seckillCode during construction. showPopupWindow toggles the window: it
 * centres it over the given parent when hidden and dismisses it when already showing.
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
import android.widget.TextView;

import com.brarinor.fwapp.R;

/**
 * 秒杀结果
 */
public class SecKillResultPopupWindow extends PopupWindow {
    private String seckillCode;

    public SecKillResultPopupWindow(Activity Context, String Code) {
        // Must be assigned before init, since init's initView reads seckillCode straight away.
        seckillCode = Code;
        init(Context);
    }

    private void init(Activity Context) {
        LayoutInflater inflater = (LayoutInflater) Context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.popuwindow_seckill_result, null);

        setContentView(view);

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView(view);
    }

    private void initView(View view) {
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        TextView tv_seckillCode = (TextView) view.findViewById(R.id.tv_seckillCode);
        // The text is fixed when the window is built, so showing a different code needs a new
        // instance, which is what SecKillPopupWindow creates on each success.
        tv_seckillCode.setText(seckillCode);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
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
