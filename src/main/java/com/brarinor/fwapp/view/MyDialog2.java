/*
 * Builds and shows a confirmation dialog holding two lines of text, sized to 80% of the screen
 * width. Subclasses supply OnClick, which runs when confirm is tapped, before the dialog closes.
 * Tapping cancel closes the dialog first and then calls an optional listener. Each show call
 * creates a new AlertDialog, so calling it twice stacks two dialogs.
 */
package com.brarinor.fwapp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.utils.ScreenUtil;

/**
 * 提现二次确认框
 *
 */
public abstract class MyDialog2 {

    private Context context;

    private String content1 = "";
    private String content2 = "";
    private String content = "";
    private boolean isVisible = false;
    private SetOnClickCancelListener myOnClickCancelListener;

    public MyDialog2(Context context, String content1, String content2) {
        this.context = context;
        this.content1 = content1;
        this.content2 = content2;
    }

    public void show() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would overwrite a view set earlier.
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,layout_mydialog.xml文件中定义view内容
        View view = View.inflate(context, R.layout.layout_mydialog, null);
        ((TextView) view.findViewById(R.id.tv_alipay_acount)).setText(content1);
        ((TextView) view.findViewById(R.id.tv_alipay_name)).setText(content2);
        window.setContentView(view);
        WindowManager.LayoutParams p = window
                .getAttributes(); // 获取对话框当前的参数值
        // For example, a 1080 px screen gives an 864 px wide dialog; the cast drops any fraction.
        p.width = (int) (ScreenUtil.getScreenWidth(context) * 0.8); // 宽度设置为屏幕的0.8
        window.setAttributes(p); // 设置生效
        // The buttons are looked up on the window after setContentView, so these ids must exist in
        // layout_mydialog.
        TextView ok = (TextView) window.findViewById(R.id.textview_confirm);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OnClick();
                dlg.cancel();
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.textview_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
                if (myOnClickCancelListener != null) {
                    myOnClickCancelListener.OnClickCancel(v);
                }
            }
        });
    }

    public abstract void OnClick();

    /**
     * Only one listener is kept: a later call replaces it, and null turns the callback off.
     */
    public void SetOnClickCancelListener(SetOnClickCancelListener listener) {
        this.myOnClickCancelListener = listener;
    }

    public interface SetOnClickCancelListener {
        void OnClickCancel(View v);
    }
}
