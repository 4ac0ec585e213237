/*
 * Shows a confirmation dialog with one message at 80% of the screen width. Confirm runs the
 * subclass's OnClick and then closes; cancel closes and then calls an optional listener. show
 * keeps references to the confirm button and a tips view, so setOk and setTips do nothing until
 * show has run. Each show call builds a new dialog and repoints those references to it.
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

public abstract class MyDialog3 {

    private Context context;

    private String content = "";
    private SetOnClickCancelListener myOnClickCancelListener;
    /**
     * Both views are set by show and stay null until then, which the setters check.
     */
    private TextView ok;
    private TextView tips;

    public MyDialog3(Context context, String content) {
        this.context = context;
        this.content = content;
    }

    public void show() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        // Shown before the content is replaced, since AlertDialog sets up its own layout on first
        // show and would overwrite a view set earlier.
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,dialog_layout.xml文件中定义view内容
        View view = View.inflate(context, R.layout.dialog_layout, null);
        ((TextView) view.findViewById(R.id.textview_msg)).setText(content);
        window.setContentView(view);
        WindowManager.LayoutParams p = window
                .getAttributes(); // 获取对话框当前的参数值
        // For example, a 720 px screen gives a 576 px wide dialog.
        p.width = (int) (ScreenUtil.getScreenWidth(context) * 0.8); // 宽度设置为屏幕的0.8
        window.setAttributes(p); // 设置生效
        ok = (TextView) window.findViewById(R.id.textview_confirm);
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
        // Unless setTips is called, the tips view keeps the visibility given in dialog_layout.
        tips = (TextView) window.findViewById(R.id.tv_cash_tips);
    }

    public abstract void OnClick();

    public void SetOnClickCancelListener(SetOnClickCancelListener listener) {
        this.myOnClickCancelListener = listener;
    }

    public interface SetOnClickCancelListener {
        void OnClickCancel(View v);
    }

    /**
     * Changes only the dialog from the latest show call.
     */
    public void setOk(String confirm) {
        if (ok != null) {
            ok.setText(confirm);
        }

    }

    /**
     * A null argument throws when it is unboxed, but only once show has run. GONE, not INVISIBLE,
     * is used, so a hidden tip takes no space.
     */
    public void setTips(Boolean visible) {
        if (tips != null) {
            if (visible) {
                tips.setVisibility(View.VISIBLE);
            } else {
                tips.setVisibility(View.GONE);
            }
        }
    }
}
