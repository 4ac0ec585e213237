/*
 * Lists SplendidSpecial entries as rounded image rows in a MyListView. setDate stores the list and
 * sets a new adapter over it. A click looks up the tapped entry by position and passes its fields
 * to MyCallBack.set under "scripturesTopics_hits". Each row's picture is loaded by bitmapUtils,
 * which shows a placeholder while loading and on failure.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.MyBaseAdapter;
import com.brarinor.fwapp.bean.Frist_Info_New;
import com.brarinor.fwapp.utils.MyCallBack;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 5类轮播图+更多，经典案例
 * 
 */
public class fragment_frist_item4 extends RelativeLayout {
	private BitmapUtils bitmapUtils;
    @ViewInject(R.id.lv)
	private MyListView lv;
	/**
	 * setDate replaces this list, and both the click handler and getView index into it by
	 * position.
	 */
	private List<Frist_Info_New.Data.SplendidSpecial>mysplendidSpecial;
	Context context;
	private MyCallBack myCallBack;


	public fragment_frist_item4(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		bitmapUtils = new BitmapUtils(context);
		InitUI();
	}

	private void InitUI() {
		View view = View.inflate(getContext(), R.layout.fragment_frist_item7, this);
		x.view().inject(this,view);
		myCallBack = new MyCallBack(getContext());
		// This instance, with the placeholders configured below, is the one getView uses.
		bitmapUtils = new BitmapUtils(context);

		bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.first_index_nopic));
		bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.first_index_nopic));

	}

	/**
	 * 设置数据
	 */
	public void  setDate ( final List<Frist_Info_New.Data.SplendidSpecial> s){
		this.mysplendidSpecial=s;

		// The adapter wraps the same list s, so its positions match mysplendidSpecial.
		Myadapeter<Frist_Info_New.Data.SplendidSpecial, Object> myadapeter = new Myadapeter<Frist_Info_New.Data.SplendidSpecial, Object>(getContext(), s);
		lv.setAdapter(myadapeter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Frist_Info_New.Data.SplendidSpecial  special=mysplendidSpecial.get(position);
				// The trailing empty array passes no extra entries.
				myCallBack.set("scripturesTopics_hits",special.title,special.toType,special.toUrl,special.homeType,special.condition,special.houseId,special.labelText,special.appInfoId,new Map.Entry[0]);
			}
		});

	}
	/**
	 * This sends the "scripturesTopics_hits" event with title, homeType and toUrl as its
	 * attributes.
	 */
	private void MobScripturesTopicsHitsStatisticsAgent(String title, String homeType,String url) {
	HashMap<String, String> map = new HashMap<>();
		map.put("title", title);
		map.put("homeType", homeType);
		map.put("toUrl", url);
	    MobclickAgent.onEvent(getContext(), "scripturesTopics_hits",map);
}

	public void setItemTitle (int i,String  s){
	}

	private class Myadapeter<T, V> extends MyBaseAdapter<T, V> {

		public Myadapeter(Context context, List<T> list) {
			super(context, list);
		}

		/*
		 * 返回每一个图片条目
		 * 
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup view) {
			LinearLayout ll = new LinearLayout(fragment_frist_item4.this.getContext());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			int screenWidth = DensityUtil.getScreenWidth()- DensityUtil.dip2px(20);
			// The height keeps a 600:260 ratio; for example, 1080 - 60 = 1020px wide gives 1020 *
			// 260 / 600 = 442px.
			int hight = screenWidth * 260 / 600;//高度
			LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(screenWidth,hight);
			int margin = DensityUtil.dip2px(10);
			// This sets 10dp of space on the left, right and bottom, with none on top.
			params.setMargins(margin, 0, margin, margin);
			RoundImageView iv = new RoundImageView(c);
			iv.setLayoutParams(params);//设置imageview的布局
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setType(1);//设置为圆角达到图片
			iv.setBorderRadius(8);//设置圆角的弧度
			BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
			bitmapDisplayConfig.setShowOriginal(false);//不显示原始图片
			// The picture comes from mysplendidSpecial, which is the same list the adapter was
			// built with.
			bitmapUtils.display(iv, mysplendidSpecial.get(position).picUrl);
			ll.addView(iv);
			return ll;			}
		}


	}
