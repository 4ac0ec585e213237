/*
 * Shows one star item as four overlapping cards in rl_more, each with the same picture, title and
 * description, plus a "more" row. setDate must run first, because the click handlers read the star
 * it stores. Each card gets a coloured tag placed at a different height, and each clickable view
 * gets an Integer tag from 0 to 3. One shared listener switches on that tag to open a web page, a
 * detail page with a suffixed houseId, or a notes screen. The "more" row is bound through xUtils
 * @Event in InitUI and opens a look-back screen with the star's mainStarId.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.BuildingMemoirActivity;
import com.brarinor.fwapp.activity.RestoriaLookBackActivity;
import com.brarinor.fwapp.activity.WebViewActivity;
import com.brarinor.fwapp.activity.activity_detail;
import com.brarinor.fwapp.bean.Frist_Info_New;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.lidroid.xutils.BitmapUtils;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 5类轮播图+更多，广告页面
 * 
 */
public class fragment_frist_item2 extends RelativeLayout {

	/**
	 * Set by setDate and read later by the click listener and getEvent, so it must be set before
	 * any click arrives.
	 */
	private Frist_Info_New.Data.Star star;
	@ViewInject(R.id.fragment_frist_item5_more_ll)
	private LinearLayout fragment_frist_item5_more_ll;
	@ViewInject(R.id.rl_more)
	private RelativeLayout rl_more;
	private Context context;
	private BitmapUtils bitmapUtils;


	public fragment_frist_item2(Context context, AttributeSet attrs) {
		super(context, attrs);

		// InitUI only uses getContext(), so it can run before the fields below are assigned.
		InitUI();
		this.context = context;
		bitmapUtils = new BitmapUtils(getContext());
		// This placeholder applies to every bitmapUtils.display call made in setDate.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_net3);
	}
	private void InitUI() {
		// Passing this as root attaches the layout's children to this view; inject then fills the
		// @ViewInject fields and binds getEvent.
		View view = View.inflate(getContext(), R.layout.fragment_frist_item5, this);
		x.view().inject(this,view);
	}
	/**
	 * Tag 0 opens toUrl in a web view, 1 opens the detail page with "#YY", 2 opens the live map or
	 * notes, and 3 opens the detail page with "#HX"; setDate assigns these tags.
	 */
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		//根据tag标记跳转
		public void onClick(View v) {
			Intent intent;
			// Only views given an Integer tag in setDate use this listener; any other value falls
			// to default and does nothing.
			switch ((Integer)v.getTag()) {
				case 0://推荐
					intent =  new Intent(getContext(),WebViewActivity.class);
					intent.putExtra("url", star.toUrl);
					getContext().startActivity(intent);
					break;
				case 1://预约
					intent =  new Intent(getContext(),activity_detail.class);
					intent.putExtra("title", star.title);
					// The suffix picks the detail section; for example, houseIds "12" is sent as
					// "12#YY".
					intent.putExtra("houseId",star.houseIds+"#YY");
					getContext().startActivity(intent);
					break;
				case 2://笔记
					// The same flag picks the tag label in case 1, so the label and its target
					// stay matched.
					if (star.isLiveMap) {
						intent =  new Intent(getContext(),WebViewActivity.class);
						intent.putExtra("url", star.liveMapUrl);
						getContext().startActivity(intent);

					}else {
						intent =  new Intent(getContext(),BuildingMemoirActivity.class);
						intent.putExtra("houseId", star .houseIds);
						intent.putExtra("houseName",star.houseNames);
						getContext().startActivity(intent);
					}
					break;
				case 3://户型
					intent = new Intent(getContext(),activity_detail.class);
					intent.putExtra("title", star.title);
					intent.putExtra("houseId", star.houseIds + "#HX");
					getContext().startActivity(intent);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 设置数据
	 */
	public void setDate (final Frist_Info_New.Data.Star star,Boolean isFirst_page){
		this.star = star;
		
		if (isFirst_page) {
			fragment_frist_item5_more_ll.setVisibility(View.VISIBLE);
		}else {
			fragment_frist_item5_more_ll.setVisibility(View.GONE);
		}

		 // i runs from 1 to 4, making four cards from the same star; only the offset, tag
		 // position, colour, label and target differ.
		 for (int i = 1; i < 5; i++){ //循环添加4个条目
			 // It is inflated without a parent, so its layout params are set by hand at the end of
			 // the loop.
			 View ll4 = View.inflate(getContext(), R.layout.fragment_frist_item5_1, null);
			 ShapeView shapeView = (ShapeView) ll4.findViewById(R.id.item_tag);//标签图标
			 ImageView img_left = (ImageView) ll4.findViewById(R.id.fragment_frist_item5_iv);
			 LinearLayout fragment_frist_item5_ll = (LinearLayout) ll4.findViewById(R.id.fragment_frist_item5_ll);
			 RelativeLayout rl = (RelativeLayout) ll4.findViewById(R.id.rl);
			 TextView fragment_frist_item5_tv4 = (TextView) ll4.findViewById(R.id.fragment_frist_item5_tv4);
			 TextView fragment_frist_item5_tv5 = (TextView) ll4.findViewById(R.id.fragment_frist_item5_tv5);
			 TextView fragment_frist_item5_tv3 = (TextView) ll4.findViewById(R.id.fragment_frist_item5_tv3);

			 img_left.setScaleType(ImageView.ScaleType.FIT_XY);
			 bitmapUtils.display(img_left, star.picUrl);

			 LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) fragment_frist_item5_ll.getLayoutParams();//宽度
			 // The width is the screen width minus 90dp; for example, a 1080px screen at density 3
			 // gives 1080 - 270 = 810.
			 llParams.width = DensityUtil.getScreenWidth()-DensityUtil.dip2px(90);
			 fragment_frist_item5_ll.setLayoutParams(llParams);
			 ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
			 layoutParams.width = DensityUtil.getScreenWidth()-DensityUtil.dip2px(90);
			 // The height keeps a 32:17 ratio with integer division; for example, 810 * 17 / 32 =
			 // 430.
			 layoutParams.height = (DensityUtil.getScreenWidth()-DensityUtil.dip2px(90))*17/32;
			 rl.setLayoutParams(layoutParams);

			 fragment_frist_item5_tv4.setText(star.title);
			 fragment_frist_item5_tv5.setText(star.describe);
			 
			 fragment_frist_item5_ll.setOnClickListener(onClickListener);//图片和简介点击跳转
			 fragment_frist_item5_ll.setTag(0);
			 
			 // The card is measured before it is attached, and its natural height sets where each
			 // tag sits.
			 int height = getHeight(ll4);//获取条目的高度
			 int left = DensityUtil.dip2px(15);
			 LinearLayout.LayoutParams shapeParams = (LinearLayout.LayoutParams) shapeView.getLayoutParams();
			 // Cases 1 to 3 offset their card by 6, 4 and 2dp, and case 4 leaves it at zero. Later
			 // children of a RelativeLayout draw over earlier ones, so the earlier cards show
			 // behind the last.
			 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					 RelativeLayout.LayoutParams.WRAP_CONTENT,
					 RelativeLayout.LayoutParams.WRAP_CONTENT);
		 switch (i) {

			 case 1:
				 params.topMargin = DensityUtil.dip2px(6);
				 params.leftMargin = DensityUtil.dip2px(6);
				 // The tag's top margin moves up as i grows, from 7/8 of the height to 1/8. For
				 // example, with height 800 and left 45 (15dp at density 3), case 1 gives 700 - 45
				 // - 15 = 640px.
				 shapeParams.topMargin = height * 7/ 8-left-15;
				 shapeView.setLayoutParams(shapeParams);
				 shapeView.setBackgoundcolor(x.app().getResources().getColor(R.color.first_orange1));
                 LogUtils.i("城市：："+SharedPreferencesUtil.getString(getContext(),"LastCity"));
				 // A live map gets its own label; otherwise the wording depends on whether the
				 // saved "LastCity" preference equals "广州市".
				 fragment_frist_item5_tv3.setText(star.isLiveMap?"生活地图":(SharedPreferencesUtil.getString(getContext(), "LastCity").equals("广州市")?"睇楼笔记":"看楼笔记"));
				 shapeView.setOnClickListener(onClickListener);
				 shapeView.setTag(2);
				 break;
			 case 2:
				 params.topMargin = DensityUtil.dip2px(4);
				 params.leftMargin = DensityUtil.dip2px(4);
				 shapeParams.topMargin = height * 5/ 8-left-5;
				 shapeView.setLayoutParams(shapeParams);
				 shapeView.setBackgoundcolor(x.app().getResources().getColor(R.color.first_orange2));
				 fragment_frist_item5_tv3.setText("预约看楼");
				 shapeView.setOnClickListener(onClickListener);
				 shapeView.setTag(1);
				 break;
			 case 3:
				 params.topMargin = DensityUtil.dip2px(2);
				 params.leftMargin = DensityUtil.dip2px(2);
				 shapeParams.topMargin = height * 3 / 8- left+5;
				 shapeView.setLayoutParams(shapeParams);
				 shapeView.setBackgoundcolor(x.app().getResources().getColor(R.color.first_orange3));
				 fragment_frist_item5_tv3.setText("户型图库");
				 shapeView.setOnClickListener(onClickListener);
				 shapeView.setTag(3);
				 break;
			 case 4:
				 shapeParams.topMargin = height * 1 / 8 - left+15;
				 shapeView.setLayoutParams(shapeParams);
				 shapeView.setBackgoundcolor(x.app().getResources().getColor(R.color.first_orange4));
				 fragment_frist_item5_tv3.setText("主编推荐");
				 shapeView.setOnClickListener(onClickListener);
				 shapeView.setTag(0);
				 break;
			 default:
				 break;
	     }
		 // This is applied after the switch so the margins set in each case take effect.
		 ll4.setLayoutParams(params);
		 rl_more.addView(ll4);
        }
		 
	}
	/**
	 * 测量view的高
	 * @param view
	 * @return 高度
	 */
	public static int getHeight (View view){
		// UNSPECIFIED with size 0 lets the view report its natural height, which works before it
		// has a parent.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		int height =view.getMeasuredHeight();

		return  height;
	}
	/**
	 * 设置view的纵向位置
	 * @param view
	 * @param y 位置
	 */
		public static  void setLayoutY (View view,int y) {
			// This copies the current params, sets the top margin to y and the bottom margin to y
			// plus the copied height, then wraps the result as LinearLayout.LayoutParams.
			ViewGroup.MarginLayoutParams margin =new ViewGroup.MarginLayoutParams(view.getLayoutParams());
			margin.setMargins(margin.leftMargin, y, margin.rightMargin, y+margin.height);
			LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(margin);
			view.setLayoutParams(layoutParams);
		}

	/**
	 * This is bound by the inject call in InitUI and uses the context field set in the
	 * constructor.
	 */
	@Event(R.id.fragment_frist_item5_more_ll)
	private void getEvent(View v)
	{
		switch (v.getId()) {
			case R.id.fragment_frist_item5_more_ll://跳转到往期回顾
				Intent intent = new Intent(context,RestoriaLookBackActivity.class);
				intent.putExtra("mainStarId", star.mainStarId);
				context.startActivity(intent);
				break;
		}
		
	}
	
	
}
