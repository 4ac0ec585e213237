/*
 * Shows a dialog-style screen that cannot be dismissed by touching outside it, with its text taken
 * from the "msg" intent extra. Its single confirm view is the only way out because the back key is
 * swallowed. Tapping it opens LoginActivity tagged with the sender's name, cancels the
 * notification posted under MyReceiver.Notification_Id, finishes any running LiveRoomActivity or
 * LivePlayActivity, and then closes this screen.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.jpush.MyReceiver;

public class KickedDialogActivity extends Activity implements
		View.OnClickListener {

	private TextView textview_text;
	private TextView textview_true;
	private String msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_hint);
		// A missing "msg" extra yields null, which initView later passes to setText.
		msg = getIntent().getStringExtra("msg");
		this.setFinishOnTouchOutside(false);
		initView();

	}





	private void initView() {
		textview_text = (TextView) findViewById(R.id.textview_text);
		textview_true = (TextView) findViewById(R.id.textview_true);
		textview_true.setOnClickListener(this);
		textview_text.setText(msg);
	}




	@Override
	protected void onResume() {
		super.onResume();

	}


	@Override
	public void onClick(View v) {
		// LoginActivity is started before the live screens and this one are finished, so the login
		// screen is already on its way when the others close.
		if (v.getId() == R.id.textview_true) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("from" , "KickedDialogActivity");
			startActivity(intent);
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(MyReceiver.Notification_Id);// 从顶部菜单中取消通知栏
			if(LiveRoomActivity.getInstance() != null){
				LiveRoomActivity.getInstance().finish();
			}
			if(LivePlayActivity.getInstance() != null){
				LivePlayActivity.getInstance().finish();
			}
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for back consumes the key, so the user must press the confirm view; other
		// keys return false and are left unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}


}
