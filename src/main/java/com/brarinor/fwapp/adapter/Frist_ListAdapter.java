/*
 * Drives the home page list, where each row holds a Frist_ViewPager sized to a fixed fraction of
 * the screen width. A tap on a page stores the row and page in lastposition1 and lastposition2,
 * hands the tapped view and the item's url to the shared MeidaPlayUtils, and adds a title-bar
 * icon. A click on that icon calls XiangQing and passes the stored item's fields to MyCallBack. On
 * binding, the last tapped row gets the pager adapter overload that takes the player and page
 * index, but only while the player is added and not full screen. Every other row gets the plain
 * overload.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.Frist_Info;
import com.brarinor.fwapp.utils.MeidaPlayUtils;
import com.brarinor.fwapp.utils.MyCallBack;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.brarinor.fwapp.view.Frist_ViewPager;
import com.brarinor.fwapp.view.TitleMenu;

import java.util.List;

/**
 * 首页ListView的适配器
 */
public class Frist_ListAdapter extends BaseAdapter {
	private Context context;
	private ViewHolder holder;
	public List<Frist_Info.Data.Rows> list;
	private View view;
	private MeidaPlayUtils meidaPlayUtils;
	private int screenWidth;
	private int lastposition1, lastposition2;
	private MyCallBack myCallBack;

	public Frist_ListAdapter(Context context, List<Frist_Info.Data.Rows> list, MeidaPlayUtils meidaPlayUtils) {
		this.context = context;
		this.list = list;
		this.meidaPlayUtils = meidaPlayUtils;

		screenWidth = ScreenUtil.getScreenWidth(context);
		myCallBack = new MyCallBack(context);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int lv_position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			view = View.inflate(context, R.layout.frist_item, null);
			holder = new ViewHolder();

			holder.viewPager = (Frist_ViewPager) view.findViewById(R.id.viewPager);

			ViewGroup.LayoutParams params = holder.viewPager.getLayoutParams();
			// Keeps the pager at 344/640 of the screen width; a 1080-pixel-wide screen gives
			// (1080*344)/640 = 580 after integer division.
			params.height = (screenWidth * 344) / 640;
			holder.viewPager.setLayoutParams(params);

			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// A new listener is set on every bind so it captures this row's lv_position and replaces
		// the listener left from the row's previous position.
		holder.viewPager.SetOnClickitemListener(new Frist_ViewPager.OnClickitemListener() {

			@Override
			public void OnClickitemListener(View v, int position) {

				// Saved in fields rather than captured, so the icon click reads whichever row and
				// page were tapped most recently.
				lastposition1 = lv_position;
				lastposition2 = position;

				meidaPlayUtils.setView(v, lv_position, list.get(lastposition1).item.get(lastposition2).url);
				// 播放器标题栏的详情图标
				TitleMenu titlemenu = new TitleMenu();
				titlemenu.iconId = R.drawable.frist_item_03;
				titlemenu.action = new TitleMenu.actionListener() {

					@Override
					public void onClick(View v) {
						meidaPlayUtils.XiangQing();
						Frist_Info.Data.Rows.Item item = list.get(lastposition1).item.get(lastposition2);
						myCallBack.set(item.toType, item.toUrl, item.homeType, item.condition, item.houseId,
								item.labelText, item.appInfoId);

					}
				};

				meidaPlayUtils.addIcon(titlemenu);
			}

			
		});

		
		//判断View是否被销毁，判断是否有新的View添加值
		if ((meidaPlayUtils.isFullScreen == false) && (meidaPlayUtils.isAdded) && (lastposition1 == lv_position)) {
			// Passes the saved page index along with the player for the row that was last tapped.
			holder.viewPager.setAdapter(list.get(lv_position), meidaPlayUtils, lastposition2);
		} else {
			holder.viewPager.setAdapter(list.get(lv_position));
		}

		// Restores the page kept in the row's curpager so a recycled pager shows this row's page.
		holder.viewPager.setCurrentItem(list.get(lv_position).curpager);

		// Stops any rolling left from the view's previous binding before this row's isAdvert flag
		// decides whether it rolls.
		holder.viewPager.ReMoveRoll();

		if (list.get(lv_position).isAdvert == true) {
			holder.viewPager.SetRoll();
		}

		return view;

	}

	private class ViewHolder {

		Frist_ViewPager viewPager;

	}
}
