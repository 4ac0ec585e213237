/*
 * Shows a 300dp-wide confirm/cancel dialog from the dialog_t layout. Subclasses implement OnClick,
 * which runs on confirm before the dialog closes, while cancel only closes it. Each show() builds
 * a new dialog.
 */
package com.brarinor.fwapp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.utils.DensityUtil;

/**
 * 带确认、取消按钮的自定义dialog
 *
 */
public abstract class Mydialog4 {

	private Context context;
	private TextView ok;

	public abstract void OnClick();

	public Mydialog4(Context context) {
		this.context = context;
	}

	public void show() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// Shown before its content is set, so the dialog's own layout install cannot overwrite it;
		// the width is applied after the content is in place.
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,dialog_t.xml文件中定义view内容
		View view = View.inflate(context, R.layout.dialog_t, null);

		window.setContentView(view);
		dlg.getWindow().setLayout(DensityUtil.dip2px(context, 300),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 为确认按钮添加事件
		ok = (TextView) window.findViewById(R.id.textview_confirm);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnClick();
				dlg.cancel();
			}
		});

		TextView cancel = (TextView) window.findViewById(R.id.textview_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

}
