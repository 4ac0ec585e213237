package com.brarinor.fwapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.MD5Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;

public class AboutActivity extends SwipeBackActivity {

	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;

	@ViewInject(R.id.textView_version)
	private TextView textView_version;

	@ViewInject(R.id.textView_introduce)
	private TextView textView_introduce;

	@ViewInject(R.id.textView_feedback)
	private TextView textView_feedback;

	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;

	@ViewInject(R.id.textView_2)
	private TextView textView_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Must run after setContentView, because the annotated views are looked up in the layout
		// just set; before this call those fields are null.
		ViewUtils.inject(this);

		initDate();
	}

	private void initDate() {

		title_bar_centre.setVisibility(View.VISIBLE);
		title_bar_leftback.setVisibility(View.VISIBLE);

		textView_version.setText("合记买楼：V" + AppUtils.getVersionName(this));
		title_bar_centre.setText("关于我们");

		// The year comes from the device clock at the time the screen is created.
		Calendar calendar = Calendar.getInstance();
		textView_2
				.setText("Copyright®" + calendar.get(Calendar.YEAR)
						+ " Sample Estate Agency.All Rights Reserved.");

	}

	@OnClick({ R.id.title_bar_leftback, R.id.textView_introduce,
			R.id.textView_feedback })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.title_bar_leftback:
			finish();
			break;

		case R.id.textView_introduce:// 买楼介绍
			Intent intent = new Intent(AboutActivity.this,
					WebViewActivity.class);

			// The page address is the fixed prefix followed by the MD5 digest of the fixed string
			// "fwapp".
			String url = IP.toAppHomeIntroduce
					+ MD5Utils.md5("fwapp");

			// These three keys are what the web view screen receives as extras.
			Bundle bundle = new Bundle();
			bundle.putString("type", "hjmljs");
			bundle.putString("title", "合记买楼介绍");
			bundle.putString("url", url);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.textView_feedback:// 意见反馈
			// Reuses the intent variable declared in the previous case, which is in scope for the
			// whole switch block.
			intent = new Intent(AboutActivity.this, FeedBackActivity.class);
			startActivity(intent);
			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
