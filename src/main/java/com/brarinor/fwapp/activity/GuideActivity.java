/*
 * Builds everything in code: a ViewPager filling the screen and a row of dots laid over its
 * bottom. The adapter makes one coloured page per PAGE_COLORS entry and puts the start button only
 * on the last page. The page-change listener repaints the dots so that the selected page's dot is
 * solid white and the others half-transparent. Page count and dot count both come from
 * PAGE_COLORS, so a new colour adds both a page and a dot.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

/**
 * 引导页: shown on the first run and after an update. The pages are turned by swiping; the last
 * one has the button that opens MainActivity and closes the guide.
 */
public class GuideActivity extends Activity {

	/** One plain page per colour. */
	private static final int[] PAGE_COLORS = {0xFFE53935, 0xFF1E88E5, 0xFF43A047};

	private ViewPager viewPager;
	private View[] dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout root = new FrameLayout(this);
		viewPager = new ViewPager(this);
		root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		// 指示点
		LinearLayout dotBar = new LinearLayout(this);
		dotBar.setOrientation(LinearLayout.HORIZONTAL);
		int size = dp(8);
		// One dot per page, each 8dp square with 4dp on either side.
		dots = new View[PAGE_COLORS.length];
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new View(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			dotBar.addView(dots[i], lp);
		}
		FrameLayout.LayoutParams dotLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotLp.bottomMargin = dp(32);
		root.addView(dotBar, dotLp);
		setContentView(root);

		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		// The listener does not fire for the page shown at start, so the first dot is lit here.
		showDot(0);
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
			dots[i].setBackgroundDrawable(d);
		}
	}

	/** 进入主页 */
	private void goMain() {
		startActivity(new Intent(GuideActivity.this, MainActivity.class));
		// finish takes the guide off the back stack, so back from MainActivity does not return
		// here.
		finish();
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: 8dp at density 1.33 is 10.64, plus 0.5 is 11.14, cast to
		// 11.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGE_COLORS.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FrameLayout page = new FrameLayout(GuideActivity.this);
			page.setBackgroundColor(PAGE_COLORS[position]);
			// Only the last page gets the button, so MainActivity can be reached only from there.
			if (position == PAGE_COLORS.length - 1) {
				Button start = new Button(GuideActivity.this);
				start.setText("立即体验");
				start.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goMain();
					}
				});
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				lp.bottomMargin = dp(64);
				page.addView(start, lp);
			}
			// The adapter has to add the page to the container itself before returning it.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are rebuilt on demand, so a page leaving the pager is simply removed.
			container.removeView((View) object);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Start and end are both reported under the class name, in onResume and onPause, so they
		// pair up.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}
