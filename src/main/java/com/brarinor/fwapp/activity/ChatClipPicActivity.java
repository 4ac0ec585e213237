/*
 * Lays out from activity_chat_clip_pic and shows the image through ChatPicActivity.getimage, which
 * reduces large pictures before decoding. The path received is the one handed back, so the caller
 * gets exactly what it sent for confirmation.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.brarinor.fwapp.R;

/**
 * 聊天图片确认: shows the picture at the "ImagePath" extra; "发送" hands the path back with result
 * code 2, "取消" returns without one.
 */
public class ChatClipPicActivity extends Activity implements View.OnClickListener {

	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat_clip_pic);
		imagePath = getIntent().getStringExtra("ImagePath");
		ImageView imageView = (ImageView) findViewById(R.id.iv_chat_clip_pic);
		if (imagePath != null) {
			imageView.setImageBitmap(ChatPicActivity.getimage(imagePath));
		}
		findViewById(R.id.btn_chat_clip_cancel).setOnClickListener(this);
		findViewById(R.id.btn_chat_clip_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_chat_clip_ok:
				Intent intent = new Intent();
				intent.putExtra("ImagePath", imagePath);
				// Result code 2, not RESULT_OK, because that is the code ChatPicActivity's
				// onActivityResult checks for request 2.
				setResult(2, intent);
				finish();
				break;
			case R.id.btn_chat_clip_cancel:
				finish();
				break;
		}
	}
}
