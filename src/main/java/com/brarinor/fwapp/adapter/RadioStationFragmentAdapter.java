/*
 * Pages through a fragment list whose tab titles are supplied together with it in setFragmentList.
 * The page count comes from the titles list, so both lists must be the same length for getItem to
 * find a fragment at every page.
 */
package com.brarinor.fwapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RadioStationFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mTabs = new ArrayList<>();

    public RadioStationFragmentAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null titles list gives zero pages.
        return mTabs == null ? 0 : mTabs.size();
    }

    /**
     * Both lists are replaced at once and the pager is told to refresh.
     */
    public void setFragmentList(List<Fragment> fragmentList, List<String> tabs) {
        mFragmentList = fragmentList;
        mTabs = tabs;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position);
    }
}
