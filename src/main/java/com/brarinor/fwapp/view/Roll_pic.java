/*
 * Builds an auto-advancing image carousel: a RelativeLayout root holding a full-size ViewPager,
 * with a row of indicator dots added along its bottom edge. Each setData overload stores a list
 * and calls its matching refreshView, which installs a fresh adapter, rebuilds the dots, hooks a
 * page listener that keeps the dots, counter text and title in step, and restarts the roll task.
 * The field type chooses the list that the adapter, the touch code and the roll task read:
 * rollObjectList when it is 1, picList otherwise, so it must agree with the list that was set
 * last. The adapter fakes a huge page count for more than one item and maps pages back to items by
 * modulo. Touching an image pauses the roll, and a short tap is reported to the RollViewListener
 * and to onClick.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.HouseDetailsInfo;
import com.brarinor.fwapp.utils.DensityUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class Roll_pic {

	private Context context;
	public RelativeLayout rl_root;
	/**
	 * Created lazily by startRoll and reused afterwards, so at most one instance is ever posted to
	 * the handler.
	 */
	public RunnableTask runnableTask;

	private ViewPager viewPager;
	/**
	 * Indicator dots, where index i is the dot for list item i; each refreshView rebuilds this
	 * list.
	 */
	private List<View> viewList;
	/**
	 * The dot row; each refreshView removes it from rl_root and adds a new one in its place.
	 */
	private LinearLayout linearLayout;

	private List<HouseDetailsInfo.Data.HouseVideo> picList;
	private List<rollObject> rollObjectList;

	private RollViewListener myRollViewListener;
	private BitmapUtils bitmapUtils;

	/**
	 * Every auto-advance post goes to this handler, so stopRoll can clear them all at once.
	 */
	private Handler handler;
	private TextView textView;
	private TextView titleView;

	/**
	 * Milliseconds between automatic page advances.
	 */
	private int DELAYED_TIME = 3000;

	/**
	 * Totals shown in the counter text; they come from setTextView and are not derived from the
	 * lists.
	 */
	private int count_video, count_pic;
	private View view;
	/**
	 * Bottom margin in dp of the dot row, used only by refreshView(String) when the page name is
	 * not "FirstIndexFragment".
	 */
	private int Margins = 5;
	private boolean waterLogo = false;
	/**
	 * A value of 1 selects rollObjectList; any other value selects picList.
	 */
	private int type = 0;

	/**
	 * context must be assigned before initView runs, because initView builds its views with it;
	 * hight becomes the root's height in pixels.
	 */
	public Roll_pic(Context context, int hight) {
		this.context = context;
		view = initView(hight);
		handler = new Handler();
		bitmapUtils = new BitmapUtils(context);
		// The no_net3 drawable is shown both while an image loads and when it fails to load.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_net3);
		bitmapUtils.configDefaultLoadingImage(R.drawable.no_net3);
	}


	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMargins(int Margins) {
		this.Margins = Margins;
	}

	public View getRootView() {
		return view;
	}


	/**
	 * This overload does not change type, so picList is shown only while type is not 1.
	 */
	public void setData(List<HouseDetailsInfo.Data.HouseVideo> picList) {
		this.picList = picList;
		refreshView();
	}

	public void setData(List<rollObject> rollObjectList, int type) {
		this.rollObjectList = rollObjectList;
		setType(type);
		refreshView(type);
	}

	/**
	 * pageName picks where the dots sit; see refreshView(String).
	 */
	public void setData(List<HouseDetailsInfo.Data.HouseVideo> picList, String pageName) {
		this.picList = picList;
		refreshView(pageName);
	}

	/** Links of the items given to setData(List<?>, String, int), by list index. */
	private List<String> linkList;

	/**
	 * For the city image lists of AllCityImageInfo (key names the list, e.g.
	 * "HOME_SECOND_PROPERTY"; each item has picUrl, name and url): shows the first max items, and
	 * a tap on one calls onClick with its list index and url.
	 */
	public void setData(List<?> items, String key, int max) {
		List<rollObject> objects = new ArrayList<rollObject>();
		linkList = new ArrayList<String>();
		// Example: max 3 with 5 items gives 3 rollObjects and 3 urls, and item i of each list
		// belongs to the same source item.
		for (Object item : items) {
			if (objects.size() >= max) {
				break;
			}
			// Aerial and video urls are null, so these pages get no play overlay and a tap goes to
			// OnClickBackground.
			objects.add(new rollObject(null, null, field(item, "picUrl"), field(item, "name")));
			linkList.add(field(item, "url"));
		}
		// Type 1 makes the adapter, the touch code and the roll task read the list just built.
		setData(objects, 1);
	}

	/**
	 * getField sees public fields only. A null value gives "", and so does any exception, such as
	 * a missing field or a null item.
	 */
	private static String field(Object item, String name) {
		try {
			Object value = item.getClass().getField(name).get(item);
			return value == null ? "" : value.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** Tap on an item given to setData(List<?>, String, int); tag is the item's url. */
	public void onClick(int position, String tag) {
	}

	/**
	 * The counter text is written only from the page listener, so it first appears on the first
	 * page change after a refresh.
	 */
	public void setTextView(TextView textView, int count_video, int count_pic) {
		this.textView = textView;
		this.count_video = count_video;
		this.count_pic = count_pic;
	}

	public void setTextView(TextView titleView) {
		this.titleView = titleView;
	}

	public void setwaterLogo(boolean logo) {
		this.waterLogo = logo;
	}

	/**
	 * removeCallbacksAndMessages(null) drops everything queued on this handler, including the
	 * pending roll task.
	 */
	public void stopRoll() {
		handler.removeCallbacksAndMessages(null);
	}

	public void stopRollRun() {
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Touch-down coordinates kept between the DOWN and MOVE events seen by the ViewPager's
	 * dispatchTouchEvent.
	 */
	private int downX;
	private int downY;

	/**
	 * Requires picList to be non-null; if type is 1, the adapter reads rollObjectList instead.
	 */
	public void refreshView() {
		MyPagerAdapter adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		if (picList.size() == 1) {
			viewPager.setCurrentItem(0);
		} else if (picList.size() > 1) {
			// Starting far from page 0 lets the user swipe backwards. Example: 4 items start at
			// page 4000, and 4000 % 4 = 0, so item 0 is shown first.
			viewPager.setCurrentItem(picList.size() * 1000);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 20));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(0, 0, 0, 0);
		// Removes the previous dot row so that repeated refreshes do not stack rows.
		rl_root.removeView(linearLayout);
		linearLayout = new LinearLayout(context);
		linearLayout.setBackgroundColor(Color.TRANSPARENT);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setPadding(DensityUtil.dip2px(context, 10), 0,
				DensityUtil.dip2px(context, 10), 0);
		rl_root.addView(linearLayout, params);

		viewList = new ArrayList<View>();
		for (int i = 0; i < picList.size(); i++) {
			View view = new View(context);

			// The first dot starts selected because the pager opens on item 0.
			if (i == 0) {
				view.setBackgroundResource(R.drawable.dot02);
			} else {
				view.setBackgroundResource(R.drawable.circle_bg);
			}
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(context, 10), DensityUtil.dip2px(
							context, 10));
			params2.setMargins(DensityUtil.dip2px(context, 5), 0,
					DensityUtil.dip2px(context, 5), 0);
			linearLayout.addView(view, params2);
			viewList.add(view);
		}
		// With 0 or 1 item there is nothing to switch between, so the dots are hidden.
		linearLayout.setVisibility(picList.size() > 1 ? View.VISIBLE
				: View.GONE);
		if (titleView != null && picList.size() > 0) {
			// 加载标题
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(picList.get(0).title);
		}
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (picList.size() > 0) {
					// Converts the page number to a list index, e.g. page 4001 with 4 items gives
					// item 1.
					position = position % picList.size();
					for (int i = 0; i < picList.size(); i++) {
						if (position == i) {
							viewList.get(position).setBackgroundResource(
									R.drawable.dot02);
						} else {
							viewList.get(i).setBackgroundResource(
									R.drawable.circle_bg);
						}
					}

					// The counter says "pictures" with count_pic when the current item has no
					// video url, otherwise "videos" with count_video.
					if (textView != null) {
						// 这里当前页设置显示文字
						textView.setText("共"
								+ (TextUtils.isEmpty(picList.get(position).videoUrl) ? ("" + count_pic + "张图片")
										: ("" + count_video + "个视频")));
					}
					if (titleView != null) {
						titleView.setText(picList.get(position).title);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		startRoll();
	}

	/**
	 * Same steps as refreshView() but reads rollObjectList, and it hides the counter on aerial
	 * items.
	 */
	public void refreshView(int type) {
		MyPagerAdapter adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		if (rollObjectList.size() == 1) {
			viewPager.setCurrentItem(0);
		} else if (rollObjectList.size() > 1) {
			viewPager.setCurrentItem(rollObjectList.size() * 1000);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 20));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(0, 0, 0, 0);
		rl_root.removeView(linearLayout);
		linearLayout = new LinearLayout(context);
		linearLayout.setBackgroundColor(Color.TRANSPARENT);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setPadding(DensityUtil.dip2px(context, 10), 0,
				DensityUtil.dip2px(context, 10), 0);
		rl_root.addView(linearLayout, params);

		viewList = new ArrayList<View>();
		for (int i = 0; i < rollObjectList.size(); i++) {
			View view = new View(context);

			if (i == 0) {
				view.setBackgroundResource(R.drawable.dot02);
			} else {
				view.setBackgroundResource(R.drawable.circle_bg);
			}
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(context, 10), DensityUtil.dip2px(
							context, 10));
			params2.setMargins(DensityUtil.dip2px(context, 5), 0,
					DensityUtil.dip2px(context, 5), 0);
			linearLayout.addView(view, params2);
			viewList.add(view);
		}
		linearLayout.setVisibility(rollObjectList.size() > 1 ? View.VISIBLE
				: View.GONE);
		if (titleView != null && rollObjectList.size() > 0) {
			// 加载标题
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(rollObjectList.get(0).title);
		}
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (rollObjectList.size() > 0) {
					position = position % rollObjectList.size();
					for (int i = 0; i < rollObjectList.size(); i++) {
						if (position == i) {
							viewList.get(position).setBackgroundResource(
									R.drawable.dot02);
						} else {
							viewList.get(i).setBackgroundResource(
									R.drawable.circle_bg);
						}
					}

					if (textView != null) {
						// 这里当前页设置显示文字
						if (TextUtils.isEmpty(rollObjectList.get(position).aerialurl)) {
							textView.setText("共"
									+ (TextUtils
											.isEmpty(rollObjectList.get(position).videoUrl) ? ("" + count_pic + "张图片")
											: ("" + count_video + "个视频")));
							textView.setVisibility(View.VISIBLE);
						} else {
							textView.setVisibility(View.GONE);
						}

					}
					if (titleView != null) {
						titleView.setText(rollObjectList.get(position).title);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		startRoll();
	}

	/**
	 * name must be non-null. "FirstIndexFragment" puts the dots at the bottom right with no
	 * margin; any other name centres them with a bottom margin of Margins dp.
	 */
	public void refreshView(String name) {
		MyPagerAdapter adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		if (picList.size() == 1) {
			viewPager.setCurrentItem(0);
		} else if (picList.size() > 1) {
			viewPager.setCurrentItem(picList.size() * 1000);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 20));

		rl_root.removeView(linearLayout);
		linearLayout = new LinearLayout(context);
		if (name.equals("FirstIndexFragment")) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.setMargins(0, 0, 0, 0);
			linearLayout.setBackgroundColor(Color.TRANSPARENT);
		} else {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.setMargins(0, 0, 0, DensityUtil.dip2px(context, Margins));
			linearLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		linearLayout.setGravity(Gravity.CENTER);

		linearLayout.setPadding(DensityUtil.dip2px(context, 10), 0,
				DensityUtil.dip2px(context, 10), 0);
		rl_root.addView(linearLayout, params);

		viewList = new ArrayList<View>();
		for (int i = 0; i < picList.size(); i++) {
			View view = new View(context);

			if (i == 0) {
				view.setBackgroundResource(R.drawable.dot02);
			} else {
				view.setBackgroundResource(R.drawable.circle_bg);
			}
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(context, 10), DensityUtil.dip2px(
					context, 10));
			params2.setMargins(DensityUtil.dip2px(context, 5), 0,
					DensityUtil.dip2px(context, 5), 0);
			linearLayout.addView(view, params2);
			viewList.add(view);
		}
		linearLayout.setVisibility(picList.size() > 1 ? View.VISIBLE
				: View.GONE);
		if (titleView != null && picList.size() > 0) {
			// 加载标题
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(picList.get(0).title);
		}
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (picList.size() > 0) {
					position = position % picList.size();
					for (int i = 0; i < picList.size(); i++) {
						if ( position== i) {
							viewList.get(position).setBackgroundResource(
									R.drawable.dot02);
						} else {
							if (viewList.size() >= picList.size())
								viewList.get(i)
										.setBackgroundResource(
												R.drawable.circle_bg);
						}
					}

					if (textView != null) {
						// 这里当前页设置显示文字
						textView.setText("共"
								+ (TextUtils.isEmpty(picList.get(position).videoUrl) ? ("" + count_pic + "张图片")
										: ("" + count_video + "个视频")));
					}
					if (titleView != null) {
						titleView.setText(picList.get(position).title);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		startRoll();
	}

	private void startRoll() {
		// One task for the view: start() moves it rather than posting a second one.
		if (runnableTask == null) {
			runnableTask = new RunnableTask();
		}
		runnableTask.start();
	}

	/**
	 * Pixels by which vertical movement must exceed horizontal movement before the parent may take
	 * the gesture.
	 */
	private int GESTURE_DISTANCE_XY_OFFSET = 5;

	/**
	 * 初始化view
	 */
	public View initView(int height) {
		rl_root = new RelativeLayout(context);
		// The root gets AbsListView layout params, with the given height in pixels.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		rl_root.setLayoutParams(params);

		viewPager = new ViewPager(context) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				// On DOWN the pager claims the gesture from its parent. On MOVE, a mostly vertical
				// drag releases it, e.g. a move from (100,100) to (90,120) gives 20 - 10 = 10 > 5,
				// so the parent may take over.
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					//告诉父view，我自己处理
					downX = (int) ev.getX();
					downY = (int) ev.getY();
					getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_MOVE:
					int moveX = (int) ev.getX();
					int moveY = (int) ev.getY();
					if(Math.abs(moveY - downY)-Math.abs(moveX-downX) > GESTURE_DISTANCE_XY_OFFSET){
						getParent().requestDisallowInterceptTouchEvent(false);
					}else{
						int xMove = moveX - downX;
						// type decides which list's size counts, as in the adapter.
						int comparable = (type==1?rollObjectList:picList).size();
						// A single page cannot scroll, so a left swipe is still kept from the
						// parent.
						if(xMove<0&&comparable==1){
							getParent().requestDisallowInterceptTouchEvent(true);
						}else if(xMove < 0
								&& getCurrentItem() == getAdapter().getCount() - 1) {
							getParent().requestDisallowInterceptTouchEvent(false);
						}else if(xMove < 0 && getCurrentItem() > 0){
							getParent().requestDisallowInterceptTouchEvent(true);
						}else if(xMove > 0 && getCurrentItem() == 0){
							getParent().requestDisallowInterceptTouchEvent(false);
						}else if(xMove > 0 && getCurrentItem() < getAdapter().getCount()){
							getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					break;
				}
				// Normal ViewPager handling always runs after the parent flag has been set.
				return super.dispatchTouchEvent(ev);
			}
		};
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(params1);
		rl_root.addView(viewPager);
		return rl_root;

	}

	public void SetonRollViewListener(RollViewListener myRollViewListener) {
		this.myRollViewListener = myRollViewListener;
	}

	/**
	 * The item count is captured when the adapter is built, so list changes made after a refresh
	 * need another refreshView.
	 */
	class MyPagerAdapter extends PagerAdapter {

		private int size = 0;

		MyPagerAdapter() {
			size = type == 1 ? rollObjectList.size() : picList.size();// 获取真实数据大小
		}

		@Override
		public int getCount() {
			// One item gives one page, so it never wraps. Any other size, 0 included, reports
			// Integer.MAX_VALUE pages, and pages with size 0 stay blank because of the size > 0
			// checks below.
			if (size == 1) {
				return size;
			} else {
				return Integer.MAX_VALUE;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			RelativeLayout rl = new RelativeLayout(context);
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (size > 0)
				if (type == 1) {
					bitmapUtils.display(imageView,
							rollObjectList.get(position % size).picUrl);// 填对应的图片数据
				} else {
					bitmapUtils.display(imageView,
							picList.get(position % size).picUrl);// 填对应的图片数据
				}

			// Returning true makes the image receive the whole touch sequence. When the ViewPager
			// takes over a drag, the image gets ACTION_CANCEL, which restarts the roll.
			if (size > 0)
				imageView.setOnTouchListener(new View.OnTouchListener() {
					private int downX;
					private int downY;
					private int upX;
					private int upY;
					private long downTime;
					private long upTime;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						switch (action) {
						case MotionEvent.ACTION_DOWN:
							stopRoll();
							downX = (int) event.getX();
							downY = (int) event.getY();
							downTime = System.currentTimeMillis();

							break;
						case MotionEvent.ACTION_MOVE:

							break;
						case MotionEvent.ACTION_UP:
							upX = (int) event.getX();
							upY = (int) event.getY();
							upTime = System.currentTimeMillis();
							// A tap is a horizontal move under 3 dp lasting under 500 ms. On a
							// density of 2 that limit is 6 px.
							int distance = DensityUtil.dip2px(context, 3);
							if (Math.abs(downX - upX) < distance
									&& (upTime - downTime) < 500) {
								// 为点击事件
								if (linkList != null) {
									onClick(position % size, linkList.get(position % size));
								}
								if (myRollViewListener != null) {
									if (type == 1) {
										if (!TextUtils.isEmpty(rollObjectList
												.get(position % size).aerialurl)) {
											// Listener callbacks receive the raw page number from
											// getCurrentItem, not the list index; callers must
											// apply % size themselves.
											myRollViewListener
													.OnClickAerial(viewPager
															.getCurrentItem());
										} else {
											myRollViewListener
													.OnClickBackground(viewPager
															.getCurrentItem());
										}
									} else {
										myRollViewListener
												.OnClickBackground(viewPager
														.getCurrentItem());
									}
								}
							}
							// The roll resumes after every release, whether or not it was a tap.
							startRoll();
							break;
						case MotionEvent.ACTION_CANCEL:
							startRoll();
							break;
						}
						return true;
					}
				});
			rl.addView(imageView, -1, -1);
			// A video url adds a centred 60 dp play icon, which takes precedence over the
			// watermark. The watermark's 10 margins are raw pixels, not dp.
			if (size > 0) {
				if (!TextUtils.isEmpty(type == 1 ? rollObjectList.get(position
						% size).videoUrl : picList.get(position % size).videoUrl)) {
					ImageView imageView2 = new ImageView(context);
					imageView2.setBackgroundResource(R.drawable.frist_item_01);
					int wh = DensityUtil.dip2px(context, 60);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							wh, wh);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					imageView2.setLayoutParams(params);
					rl.addView(imageView2, params);
					imageView2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Like the tap callbacks, this passes the raw page number.
							if (myRollViewListener != null)
								myRollViewListener.OnClickVideo(viewPager
										.getCurrentItem());
						}
					});
				} else if (waterLogo) {
					ImageView imageView2 = new ImageView(context);
					imageView2.setBackgroundResource(R.drawable.waterlogo);
					int ww = DensityUtil.dip2px(context, 97);
					int hh = DensityUtil.dip2px(context, 30);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							ww, hh);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					params.setMargins(0, 0, 10, 10);
					rl.addView(imageView2, params);
				}
			}
			// The returned RelativeLayout is the key that isViewFromObject compares by identity.
			container.addView(rl);

			return rl;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	/**
	 * 对外的回调
	 */
	public interface RollViewListener {

		public void OnClickBackground(int position);

		public void OnClickVideo(int position);

		public void OnClickAerial(int position);
	}

	/**
	 * run advances one page and posts itself again. With 0 or 1 item it neither moves nor reposts,
	 * so the roll stays stopped until startRoll runs.
	 */
	class RunnableTask implements Runnable {

		public void start() {
			// Removing the pending copy first keeps at most one post queued, and calling start
			// again simply restarts the 3 s countdown.
			handler.removeCallbacks(this);
			handler.postDelayed(this, DELAYED_TIME);
		}

		@Override
		public void run() {
			int size = type == 1 ? rollObjectList.size() : picList.size();
			if (size == 1) {

			} else if (size > 1) {
				int i = viewPager.getCurrentItem() + 1;
				// The last page is Integer.MAX_VALUE - 1, so the next index would fall outside the
				// adapter's range.
				if (i == Integer.MAX_VALUE) {
					// 到达适配器末尾时回到中间位置
					i = size * 1000;
				}
				viewPager.setCurrentItem(i);
				handler.removeCallbacks(this);
				handler.postDelayed(this, DELAYED_TIME);
			}

		}

	}

	 /**
	  * An item with a non-empty aerialurl is treated as aerial: a tap calls OnClickAerial, and
	  * refreshView(int) hides the counter.
	  */
	 public static class rollObject {
	 public String picUrl;// 图片地址
	 public String videoUrl;// 视频地址
	 public String aerialurl;
	 public String title;// 标题
	
	 /**
	  * Arguments come in the order aerial, video, picture, title. A null title is stored as "" so
	  * that titleView always gets a string.
	  */
	 public rollObject(String aerialvr,String video, String pic, String title) {
	 super();
	 this.aerialurl=aerialvr;
	 this.videoUrl = video;
	 this.picUrl = pic;
	 this.title = title==null?"":title;
	 }
	
	 }

}
