/*
 * Builds ViewPager pages lazily from tab descriptions. addTab stores a fragment class with its
 * argument Bundle. getItem creates that class by name with those arguments when the pager asks for
 * the page. The pages live in the activity's support FragmentManager.
 */
package com.brarinor.fwapp.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Tab pages of a ViewPager: each tab is a fragment class with its arguments, made when its page
 * is first needed. Tabs are added before the adapter is set on the pager.
 */
public class MessageCenterAdapter extends FragmentPagerAdapter {
	private final FragmentActivity mContext;
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

	static final class TabInfo {
		private final Class<?> clss;
		private final Bundle args;

		TabInfo(Class<?> clss, Bundle args) {
			this.clss = clss;
			this.args = args;
		}
	}

	public MessageCenterAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		mContext = activity;
	}

	public void addTab(Class<?> clss, Bundle args) {
		mTabs.add(new TabInfo(clss, args));
		// Tells the pager the count has grown, so a tab added after the adapter is attached is
		// picked up.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = mTabs.get(position);
		return Fragment.instantiate(mContext, info.clss.getName(), info.args);
	}
}
