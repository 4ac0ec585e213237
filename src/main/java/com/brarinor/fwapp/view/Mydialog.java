/*
 * Shows a confirm/cancel dialog whose message comes from the constructor, using the
 * dialog_truefalse layout. Subclasses supply OnClick, which runs when confirm is tapped, before
 * the dialog closes. Cancel closes the dialog first and then notifies an optional listener. setOk
 * and setTips act on views found in show(), so they only work after show() has run.
 */
package com.brarinor.fwapp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brarinor.fwapp.R;

public abstract class Mydialog {

    private Context context;
    private TextView ok;
    private TextView tips;
    private String content = "";
    private SetOnClickCancelListener myOnClickCancelListener;

    public abstract void OnClick();

    public Mydialog(Context context, String content) {
        this.context = context;
        this.content = content;
    }

    public void show() {
        // show() comes before setContentView because the dialog installs its own layout when first
        // shown, which would replace content set earlier.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,dialog_truefalse.xml文件中定义view内容
        View view = View.inflate(context, R.layout.dialog_truefalse, null);

        TextView msg = (TextView) view.findViewById(R.id.textview_msg);
        msg.setText(content);
        window.setContentView(view);
        // 为确认按钮添加事件
        ok = (TextView) window.findViewById(R.id.textview_confirm);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If OnClick throws, cancel is skipped and the dialog stays open.
                OnClick();
                dlg.cancel();
            }
        });

        TextView cancel = (TextView) window.findViewById(R.id.textview_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                if (myOnClickCancelListener != null) {
                    myOnClickCancelListener.OnClickCancel(v);
                }
            }
        });
        // Stays null if the layout lacks tv_cash_tips, and setTips then does nothing.
        tips = (TextView) window
                .findViewById(R.id.tv_cash_tips);
    }

    public void SetOnClickCancelListener(
            SetOnClickCancelListener myOnClickCancelListener) {
        this.myOnClickCancelListener = myOnClickCancelListener;
    }

    public void setOk(String okT) {
        // Does nothing before show(), since ok is only found there; each show() rebinds it to the
        // newest dialog.
        if (ok != null)
            ok.setText(okT);
    }

    public void setTips(Boolean isVisible) {
        if (tips != null)
            if (isVisible)
                tips.setVisibility(View.VISIBLE);
            else
                tips.setVisibility(View.GONE);
    }

    public interface SetOnClickCancelListener {
        void OnClickCancel(View v);
    }

}
