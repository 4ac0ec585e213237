/*
 * Runs a pager of per-group pages that keeps the parent picture screen's tab row in step with
 * swipes. onCreate reads the start position and the shared ShowPictureDataHandle from the
 * arguments. onCreateView builds the pager with CbFragmentViewpagerAdapter on the activity's
 * support fragment manager and jumps to that position. On each page change, onPageSelected writes
 * the chosen name and index into pictureShowFragment and restyles the tabs, which it finds by id
 * in the activity, giving the selected one red underlined text.
 */
package com.brarinor.fwapp.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.CbFragmentViewpagerAdapter;
import com.brarinor.fwapp.bean.ShowPictureDataHandle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PictureShowTitleFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private TextView tv;
    private CheckBox cb;
    private ArrayList<Fragment> fragmentsList;
    private int position;
    PictureShowFragment pictureShowFragment;
    private ViewPager viewPager;
    private ShowPictureDataHandle pictureData = new ShowPictureDataHandle();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set; PictureShowFragment.cbFragment supplies position and Allpic.
        position = getArguments().getInt("position");
        pictureData = (ShowPictureDataHandle) getArguments().getSerializable("Allpic");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.pictureshowtitlefragment_viewpager, null);

        viewPager = (ViewPager) view.findViewById(R.id.pictureshowtitlefragment_viewpager);

        CbFragmentViewpagerAdapter cbFragmentViewpagerAdapter = new CbFragmentViewpagerAdapter(getActivity().getSupportFragmentManager(), fragmentsList);

        viewPager.setAdapter(cbFragmentViewpagerAdapter);
        // Page 0 is the pager's default, so only a later page needs to be set.
        if (position > 0) {
            viewPager.setCurrentItem(position);
        }
        viewPager.setOnPageChangeListener(this);

        return view;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int num) {
        pictureShowFragment.name = (String) pictureData.getName().get(num);
        pictureShowFragment.num = num;
        // Tab ids equal group indices, so this loop covers one tab per group. The selected tab
        // gets focus when it is 0 or 1, or 4 up to the last group, but not when it is 2 or 3; for
        // example, with six groups, selecting 5 focuses tab 5.
        for (int i = 0; i < pictureData.getAllpic().size(); i++) {
            tv = (TextView) getActivity().findViewById(num);
            if (num >= 4 && num <= pictureData.getAllpic().size() - 1) {
                tv.setFocusable(true);
                tv.setFocusableInTouchMode(true);
                tv.requestFocus();

            }
            if (num <= 1 && num >= 0) {
                tv.setFocusable(true);
                tv.setFocusableInTouchMode(true);
                tv.requestFocus();

            }
            tv = (TextView) getActivity().findViewById(i);

            if (num == i) {
                tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv.setTextColor(Color.RED);
            } else {
                // Replaces all paint flags with a fixed value instead of adding to the underline.
                tv.getPaint().setFlags(256);
                tv.setTextColor(Color.BLACK);
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }


}
