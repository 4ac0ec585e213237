/*
 * Builds its layout in code: a FrameLayout whose full-size child is the guidance view the
 * navigation manager creates, with a start-point label laid across its top. The manager singleton
 * is driven from this activity's lifecycle. onCreate creates the view and registers the end
 * listener, back presses are handed to the manager, and onDestroy releases it before the
 * activity's own teardown.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.brarinor.fwapp.utils.BaiduNaviUtils;

/**
 * 导航页: hosts the navigation SDK's guidance view for the planned route. The route's starting
 * point comes in the extras under BaiduNaviUtils.ROUTE_PLAN_NODE and is named over the view.
 * Back, or the end of the guidance, closes the page.
 */
public class BNGuideActivity extends Activity {

	private BNRoutePlanNode mBNRoutePlanNode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so it comes before the layout is
		// built.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Stays null when the extra is absent; then no label is added.
			mBNRoutePlanNode = (BNRoutePlanNode) bundle.getSerializable(BaiduNaviUtils.ROUTE_PLAN_NODE);
		}
		View guideView = BNRouteGuideManager.getInstance().onCreate(this,
				new BNRouteGuideManager.OnNavigationListener() {
					@Override
					public void onNaviGuideEnd() {
						finish();
					}
				});
		FrameLayout root = new FrameLayout(this);
		// A null guidance view leaves the page with only the label, or empty.
		if (guideView != null) {
			root.addView(guideView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		if (mBNRoutePlanNode != null) {
			TextView tv_start = new TextView(this);
			String name = mBNRoutePlanNode.getName();
			tv_start.setText("起点：" + (name == null ? "" : name));
			tv_start.setTextColor(Color.WHITE);
			tv_start.setTextSize(16);
			tv_start.setPadding(30, 30, 30, 30);
			root.addView(tv_start, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		}
		setContentView(root);
	}

	@Override
	public void onBackPressed() {
		// Back goes to the manager instead of super, so the activity does not finish by itself
		// here.
		BNRouteGuideManager.getInstance().onBackPressed(false);
	}

	@Override
	protected void onDestroy() {
		BNRouteGuideManager.getInstance().onDestroy();
		super.onDestroy();
	}
}
