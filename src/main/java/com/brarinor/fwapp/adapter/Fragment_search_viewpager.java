/*
 * Pages a ViewPager over a caller-supplied list whose items must be View objects. instantiateItem
 * adds the item to the container and returns the view itself as the page key, and destroyItem
 * removes it. Because the key is the view, isViewFromObject compares by identity.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 扩展PagerAdapter适配器
 * 
 * @param <T>
 */
public class Fragment_search_viewpager<T> extends PagerAdapter {

	public List<T> list;

	public Fragment_search_viewpager(Context context, List<T> list) {

		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
