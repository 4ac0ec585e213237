/*
 * Shows house search results for a query fragment and title passed in by the caller. onCreate
 * reads the extras and then posts state 0 when a network is available or 2 when not, and the
 * handler passes that state to show. onCreateSuccessed builds a SearchHouseLayout from the query
 * and links it with the Select_title_bar: a click at position 7 refreshes the layout with the
 * bar's parameters, and the layout's callBack resets the bar's parameter.
 */
package com.brarinor.fwapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseActivity1;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.view.SearchHouseLayout;
import com.brarinor.fwapp.view.Select_title_bar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * 搜索结果界面
 */
public class SearchResultActivity2 extends BaseActivity1 implements SearchHouseLayout.OnCallBack {

	@ViewInject(R.id.title_bar_leftback)
	private TextView title_bar_leftback;
	@ViewInject(R.id.title_bar_centre2)
	private TextView title_bar_centre2;
	@ViewInject(R.id.select_title_bar)
	private Select_title_bar select_title_bar;
	@ViewInject(R.id.layout_parent)
	private LinearLayout layout_parent;
	private SearchHouseLayout searchHouseLayout;
	private InternetUtils internetUtils;
	private String title = "";
	private String params = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without extras, title and params keep their empty defaults. With extras that lack a key,
		// getStringExtra returns null for it.
		if (getIntent().getExtras() != null) {
			title = getIntent().getStringExtra("title");
			params = getIntent().getStringExtra("content");
		}

		super.onCreate(savedInstanceState);
		internetUtils = new InternetUtils(this);

		// The message is handled after onCreate returns, on the main thread.
		if (internetUtils.getNetConnect()) {
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public View SetTitleBar() {
		View view = View.inflate(this, R.layout.title_bar, null);
		ViewUtils.inject(this, view);
		title_bar_centre2.setVisibility(View.VISIBLE);
		title_bar_leftback.setVisibility(View.VISIBLE);
		title_bar_centre2.setText(title);

		return view;
	}

	@Override
	public View onCreateSuccessed() {
		View view = View.inflate(this, R.layout.activity_search_result2, null);
		ViewUtils.inject(this, view);
		
		select_title_bar.isMap = false;

		// The layout must exist before InitOnClick, which registers this activity as its callback.
		searchHouseLayout = new SearchHouseLayout(this,params);
		layout_parent.addView(searchHouseLayout);

		InitOnClick();
		return view;
	}

	private void InitOnClick() {
		select_title_bar.SetonClickLintener(new Select_title_bar.setonClickLintener() {

			@Override
			public void onClick(int position) {
				// Only position 7 triggers a refresh here, and every other position is ignored.
				if (position == 7) {
					searchHouseLayout.refreshData(select_title_bar.getParameter());
				}
			}
		});

		searchHouseLayout.setOncallBack(this);
	}

	@OnClick({ R.id.title_bar_leftback })
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_leftback:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void callBack(String s) {
		// Passes the string from the layout straight back to the title bar.
		select_title_bar.reSetParameter(s);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Passes message codes 0 to 3 to show as a state name, and ignores any other code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				show("sucess");
				break;
			case 1:
				show("empty");
				break;
			case 2:
				show("error");
				break;
			case 3:
				show("loading");
				break;
			default:
				break;
			}
		}
	};
	

}
