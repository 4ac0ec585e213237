/*
 * The urls are normalised once in onCreate, with the local prefix stripped. That array feeds the
 * FragmentStatePagerAdapter, which builds an ImageDetailFragment per position, and also the send
 * button. The pager position comes from saved state when the activity is recreated, otherwise from
 * the intent, and the indicator follows the selected page.
 */
package com.brarinor.fwapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.fragment.ImageDetailFragment;

/**
 * 图片查看器: pages through the "image_urls" extra from "image_index", one zoomable picture a
 * page with its index shown as "n/total". A url beginning with "photo" is a local file, the rest
 * of the url being its path. Opened from the chat picker ("where" = ChatActivity), it also offers
 * to send the shown picture: its path goes back with result code 3 under "ImagePath".
 */
public class ImagePagerActivity extends FragmentActivity {
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	private static final String STATE_POSITION = "STATE_POSITION";
	private static final String LOCAL_PREFIX = "photo";

	private ViewPager mPager;
	private TextView indicator;
	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_pager);

		int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		String[] extra = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		// A missing extra gives an empty array: no pages, a blank indicator and no send button.
		urls = new String[extra == null ? 0 : extra.length];
		for (int i = 0; i < urls.length; i++) {
			// E.g. "photo/storage/a.jpg" becomes "/storage/a.jpg"; other strings, and nulls, are
			// kept as they are.
			urls[i] = extra[i] != null && extra[i].startsWith(LOCAL_PREFIX)
					? extra[i].substring(LOCAL_PREFIX.length()) : extra[i];
		}

		mPager = (ViewPager) findViewById(R.id.vp_image_pager);
		mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
		indicator = (TextView) findViewById(R.id.tv_image_pager_index);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// A saved position wins over the intent's, so recreation keeps the page that was shown.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(pagerPosition);
		// Reads the pager's own position rather than pagerPosition, because setCurrentItem clamps
		// an out-of-range index; e.g. index 7 with 3 urls shows 3/3.
		showIndex(mPager.getCurrentItem());

		// 聊天选图: 发送当前图片
		if ("ChatActivity".equals(getIntent().getStringExtra("where")) && urls.length > 0) {
			// Shown only for the chat picker; elsewhere the button stays as the layout sets it.
			Button send = (Button) findViewById(R.id.btn_image_pager_send);
			send.setVisibility(View.VISIBLE);
			send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Sends the stripped url, so a local picture goes back as a file path.
					intent.putExtra("ImagePath", urls[mPager.getCurrentItem()]);
					setResult(3, intent);
					finish();
				}
			});
		}
	}

	private void showIndex(int position) {
		// position is zero-based: page 0 of 4 reads "1/4".
		indicator.setText(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * Off-screen fragments are removed and only their saved state is kept, so only pages near the
	 * current one hold pictures.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(urls[position]);
		}
	}
}
