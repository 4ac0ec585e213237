/*
 * Shows a horizontally paged banner with one page per entry of rows.item. Each page has a
 * background picture, an optional caption strip and, for video items, media buttons, with MyDot
 * page dots below. setAdapter must run before paging, auto-roll or VideoPause, since the adapter,
 * the listeners and RunnableTask all read the shared rows object and rows.curpager. While
 * SetRolled is on, auto-roll posts RunnableTask through UIUtils every roll_time ms; touches on the
 * picture or button pause it on press and post it again on release. A quick tap hands the current
 * item's link fields to MyCallBack, the play button goes to the OnClickitemListener, and each page
 * change pauses every MyMeida_Control in the attached pages.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.Frist_Info;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MeidaPlayUtils;
import com.brarinor.fwapp.utils.MyCallBack;
import com.brarinor.fwapp.utils.UIUtils;
import com.lidroid.xutils.BitmapUtils;

public class Frist_ViewPager extends RelativeLayout {

    private ViewPager pager;
    private MyDot mydot;
    /**
     * Page whose item view is handed to meidaPlayUtils when it is built; only the three-argument
     * setAdapter sets it, and otherwise it keeps its last value.
     */
    private int selectposition;
    private BitmapUtils bitmapUtils;
    /**
     * Last page view built by instantiateItem; each new page overwrites it.
     */
    private View itemview;
    /**
     * Data for every page; its curpager field holds the page last reported by onPageSelected, and
     * RunnableTask steps from there.
     */
    private Frist_Info.Data.Rows rows;
    private MMyPagerAdapter adapter;
    private MeidaPlayUtils meidaPlayUtils;
    /**
     * Press and release times of the last touch; a gap under 500 ms counts as a tap.
     */
    private long downTime;
    private long upTime;
    private RunnableTask runnableTask;
    /**
     * RunnableTask advances pages only while this is true; a step already queued does nothing once
     * it is false.
     */
    private boolean SetRolled = false;
    /**
     * Delay in milliseconds between automatic page steps, and before rolling resumes after a
     * touch.
     */
    private int roll_time = 3000;

    public Frist_ViewPager(Context context) {
        super(context);
        InitUI();
    }

    public Frist_ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitUI();
    }


    private void InitUI() {
        bitmapUtils = new BitmapUtils(getContext());
        // Inflating with this view as root attaches the layout, so the pager and dots can be
        // looked up from the result.
        View view = inflate(getContext(), R.layout.frist_viewpager, this);
        pager = (ViewPager) view.findViewById(R.id.pager);
        mydot = (MyDot) view.findViewById(R.id.mydot);
        // The listeners are built here, before any setAdapter call, because setAdapter and
        // instantiateItem attach these same instances.
        registerListener();
        runnableTask = new RunnableTask();
    }

    public class RunnableTask implements Runnable {
        /**
         * Turns rolling on and queues the first step one roll_time later; the dots are shown only
         * when MyDot holds more than one dot view.
         */
        public void SetRoll() {
            SetRolled = true;
            UIUtils.postDelayed(this, roll_time);
            if (mydot.viewList.size() > 1) {
                mydot.setVisibility(VISIBLE);
            } else {
                mydot.setVisibility(INVISIBLE);
            }
        }

        /**
         * Turns rolling off, drops the queued step and hides the dots.
         */
        public void ReMoveRoll() {
            SetRolled = false;
            UIUtils.removeCallBack(this);
            mydot.setVisibility(INVISIBLE);
        }

        @Override
        public void run() {
            /**
             *    1.只有在开启轮播标记的情况下才进行轮播，否则直接略过
             *    2.每轮播一次，就移除消息队列+重新注册消息队列（这样可以修正时间）
             */
            if (SetRolled) {
                // Steps from the last selected page and wraps to 0 past the end; with 4 items and
                // curpager 3, pager_id is 4, which is more than 3, so page 0 is shown.
                int pager_id = rows.curpager + 1;
                if (pager_id > rows.item.size() - 1) {
                    pager.setCurrentItem(0);
                } else {
                    pager.setCurrentItem(pager_id);
                }
                UIUtils.removeCallBack(this);
                UIUtils.postDelayed(this, roll_time);
            }
        }
    }

    /**
     * 设置viewpager（无控制器）
     */
    public void setAdapter(Frist_Info.Data.Rows rows) {
        // With no controller, instantiateItem skips meidaPlayUtils.setView for every page.
        this.meidaPlayUtils = null;
        this.rows = rows;
        adapter = new MMyPagerAdapter();
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(onPageChangeListener);
        // One dot per item.
        mydot.initSize(rows.item.size());
    }

    /**
     * 设置viewpager（含控制器）
     */
    public void setAdapter(Frist_Info.Data.Rows rows, MeidaPlayUtils meidaPlayUtils, int posstion) {
        // The controller receives the item view of page posstion when that page is built.
        this.meidaPlayUtils = meidaPlayUtils;
        this.selectposition = posstion;
        this.rows = rows;
        adapter = new MMyPagerAdapter();
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(onPageChangeListener);
        mydot.initSize(rows.item.size());
    }


    private MyCallBack myCallBack;

    public void setCurrentItem(int item) {
        if (pager != null) pager.setCurrentItem(item);
    }

    /**
     * The index counts the pages the pager currently holds as children, not page numbers;
     * getChildAt yields null when it is out of range.
     */
    public View getItem(int selectitem) {
        return pager.getChildAt(selectitem);
    }

    public void VideoPause() {
        // Loops up to the item count while the pager usually holds fewer children; past the last
        // child getChildAt gives null, which the check below skips.
        for (int i = 0; i < rows.item.size(); i++) {
            RelativeLayout layout = (RelativeLayout) pager.getChildAt(i);
            if (layout != null) {
                for (int i1 = 0; i1 < layout.getChildCount(); i1++) {
                    View childAt = layout.getChildAt(i1);
                    // Only direct children of each page root are checked.
                    if (childAt instanceof MyMeida_Control) {
                        ((MyMeida_Control) childAt).Pause();
                    }
                }

            }
        }
    }


    /**
     * 开启轮播
     */
    public void SetRoll() {
        // Creates the task if it is missing, then delegates; ReMoveRoll has the same guard.
        if (runnableTask == null) {
            runnableTask = new RunnableTask();
        }
        runnableTask.SetRoll();
    }

    /**
     * 关闭轮播
     */
    public void ReMoveRoll() {
        if (runnableTask == null) {
            runnableTask = new RunnableTask();
        }
        runnableTask.ReMoveRoll();
    }


    public class MMyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per item; looping back to the start comes only from RunnableTask jumping to
            // page 0.
            return rows.item.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent because the view is added to the container below.
            itemview = inflate(getContext(), R.layout.frist_viewpager_item1, null);
            LinearLayout textLl = (LinearLayout) itemview.findViewById(R.id.text_ll);
            ImageView title_iv1 = (ImageView) itemview.findViewById(R.id.title_iv1);
            ImageView title_iv2 = (ImageView) itemview.findViewById(R.id.title_iv2);
            ImageView item_bg = (ImageView) itemview.findViewById(R.id.item_bg);
            ImageView triangle = (ImageView) itemview.findViewById(R.id.triangle);
            TextView title = (TextView) itemview.findViewById(R.id.title);
            TextView title2 = (TextView) itemview.findViewById(R.id.title2);
            LinearLayout media_ll = (LinearLayout) itemview.findViewById(R.id.media_ll);
            ImageView play = (ImageView) itemview.findViewById(R.id.frist_item_play);
            ImageView bt = (ImageView) itemview.findViewById(R.id.frist_item_bt);
            bitmapUtils.display(triangle, rows.item.get(position).arrowsUrl);

            // showType is compared case-insensitively. A pic item takes taps on its background. A
            // video item shows the media row with a play button and, when toUrl is not empty, a
            // second button that acts like the picture tap. Any other type hides the media row.
            if (rows.item.get(position).showType.toLowerCase().equals("pic")) {
                //图片类型
                media_ll.setVisibility(View.GONE);
                item_bg.setOnTouchListener(onTouchListener);
            } else if (rows.item.get(position).showType.toLowerCase().equals("video")) {
                media_ll.setVisibility(View.VISIBLE);
                play.setOnClickListener(onClickListener);
                if (!rows.item.get(position).toUrl.equals("")) {
                    bt.setVisibility(
                            rows.item.get(position).toUrl.equals("") ? View.GONE : View.VISIBLE);
                    bt.setOnTouchListener(onTouchListener);
                }
            } else {
                media_ll.setVisibility(View.GONE);
            }

            if (rows.item.get(position).isDisplay) {
                triangle.setVisibility(VISIBLE);
                textLl.setVisibility(VISIBLE);
                if (rows.item.get(position).colour != null &&
                        rows.item.get(position).diaphaneity != null) {
                    // diaphaneity is a percentage string turned into 0..255 with integer math; for
                    // example, "60" gives 255*60/100 = 153, and setAlpha then gets 0.6. parseInt
                    // and Color.parseColor throw on strings they cannot parse.
                    int temp = Integer.parseInt(rows.item.get(position).diaphaneity);
                    int alph = 255 * temp / 100;
                    textLl.setBackgroundColor(Color.parseColor(rows.item.get(position).colour));
                    // View.setAlpha takes a float between 0 and 1, so the 0..255 value is scaled
                    // down to that range.
                    textLl.setAlpha(alph / 255f);
                }
                bitmapUtils.display(title_iv1, rows.item.get(position).homePageIconUrl);
                if (!rows.item.get(position).labelText.equals("")) {
                    // The label gets a separator before the title; with an empty label the
                    // TextView keeps its text from the layout.
                    title.setText(rows.item.get(position).labelText + "  | ");
                }
                // title may carry HTML markup, which Html.fromHtml renders.
                title2.setText(Html.fromHtml(rows.item.get(position).title));
            } else {
                triangle.setVisibility(GONE);
                textLl.setVisibility(GONE);
            }
            //加载图片
            bitmapUtils.display(item_bg, rows.item.get(position).picUrl);
            item_bg.setScaleType(ImageView.ScaleType.FIT_XY);
            //赋予默认的控制器类型
            if (itemview != null && meidaPlayUtils != null) {
                //判断当前位置
                if (position == selectposition) {
                    meidaPlayUtils.setView(itemview);
                }
            }
            // The view itself is the page key, and isViewFromObject compares it by identity.
            container.addView(itemview);
            return itemview;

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

    private void registerListener() {
        myCallBack = new MyCallBack(getContext());
        onTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the whole gesture, so UP and CANCEL arrive here;
                // pressing removes the queued roll step.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        UIUtils.removeCallBack(runnableTask);
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtils.d("ACTION_DOWN");
                        upTime = System.currentTimeMillis();
                        // A press shorter than 500 ms is a tap; the item comes from the pager's
                        // current page, not from the touched view.
                        if (upTime - downTime < 500) {
                            Frist_Info.Data.Rows.Item item = rows.item.get(pager.getCurrentItem());
                            myCallBack.set(item.toType, item.toUrl, item.homeType,
                                    item.condition, item.houseId, item.labelText, item.appInfoId);
                        }
                        // Rolling is queued again after every release or cancel, but it only
                        // advances if SetRolled is still true.
                        UIUtils.postDelayed(runnableTask, roll_time);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        UIUtils.postDelayed(runnableTask, roll_time);
                        break;
                }
                return true;
            }
        };

        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // The dots follow the page only while they are visible, so with rolling off they
                // are not updated.
                if (mydot.getVisibility() == VISIBLE) {
                    mydot.Select(position);
                }
                rows.curpager = position;
                // Every page change pauses videos on all attached pages.
                VideoPause();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };
        onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                int currentItem = pager.getCurrentItem();
                View childAt = v;
                // ViewPager child order does not follow page order, so the page is found by
                // walking up from the tapped button to the pager's direct child.
                while (childAt.getParent() != pager) {
                    childAt = (View) childAt.getParent();
                }
                // The listener gets the tapped page's view and the pager's current index.
                if (myOnClickitemListener != null) {
                    myOnClickitemListener.OnClickitemListener(childAt, pager.getCurrentItem());
                }
            }
        };

    }

    private OnClickitemListener myOnClickitemListener;
    private View.OnClickListener onClickListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private View.OnTouchListener onTouchListener;

    /**
     * Receives play-button taps; with no listener set, those taps do nothing.
     */
    public void SetOnClickitemListener(OnClickitemListener myOnClickitemListener) {
        this.myOnClickitemListener = myOnClickitemListener;
    }

    public interface OnClickitemListener {
        void OnClickitemListener(View view, int position);

    }

}
