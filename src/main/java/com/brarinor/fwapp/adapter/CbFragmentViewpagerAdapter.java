/*
 * Supplies a ViewPager with fragments taken straight from the list given at construction, so page
 * n shows element n and the page count follows the list's current size.
 */
package com.brarinor.fwapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages through a fixed list of fragments, one page each, in list order.
 */
public class CbFragmentViewpagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> list;

	public CbFragmentViewpagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages instead of throwing.
		return list == null ? 0 : list.size();
	}
}
