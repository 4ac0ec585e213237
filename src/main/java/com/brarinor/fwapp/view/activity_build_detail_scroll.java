/*
 * Shows building list entries as a horizontal carousel: one item sits centred, and a twelfth of
 * each neighbour shows at the edges. setData copies the list with the last entry added in front
 * and the first entry added at the end, inflates one row per entry, and centres the first real
 * entry. onTouch turns each drag into a one-item step, or into a jump across the padded copies
 * when the drag passes either end. After every settle, setChildViewAttribute highlights the
 * centred child, gives only that child a click handler, and reports its real index through
 * getRealIndex.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.BuildingInfo;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.ScreenUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类：activity_build_detail_scroll
 * 功能：楼盘详情页面-列表滚动
 */
public class activity_build_detail_scroll extends SlowHorizontalScrollView implements View.OnTouchListener {
    private Context context;
    private InternetUtils internetUtils;
    private BitmapUtils bitmapUtils;
    private LinearLayout ll;
    /**
     * Index of the centred child in the padded row, so 1 is the first real entry and size - 2 the
     * last.
     */
    private int currentPosition;
    private int screenWidth;
    private int itemWidth;
    private List<BuildingInfo.DataBean.BuildinglistBean> dataList;
    /**
     * Time of the last reported item click; another click needs a down more than 1000 ms after it.
     */
    private long lastDownTime2;
    private long upTime2;
    private long downTime;
    private int startX;
    private int endX;
    private int startScrollX;
    /**
     * Time of the last down that started a drag; downs within 500 ms of it are ignored.
     */
    private long lastDownTime;
    private OnItemClickListener onItemClickListener;
    /**
     * Number of children in the padded row, the data count plus two.
     */
    private int size;
    private long downTime2;
    private float startX2;
    private float endX2;
    private int totalWidth;
    private long upTime;
    /**
     * Whether the current gesture is handled; set on a down and read by move, up and cancel.
     */
    private boolean isResponseEvent;
    private float edgeProprotion = 1 / 12f;
    private OnItemScrollListener onItemScrollListener;
    private Runnable animateScroll;

    public activity_build_detail_scroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initUI();
    }

    private void initUI() {
        ll = new LinearLayout(context);
        ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutParams(vl);
        // The single horizontal LinearLayout is the scroll view's only child, and every item row
        // is added to it.
        addView(ll);
        setHorizontalScrollBarEnabled(false);
        setOnTouchListener(this);
        internetUtils = new InternetUtils(context);
        bitmapUtils = new BitmapUtils(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
        // The item plus two edge slices fill the screen: 1080 / (1 + 2/12) gives 925 after
        // truncation, leaving about 77 px of each neighbour visible.
        itemWidth = (int) (screenWidth / (1f + 2 * edgeProprotion));

    }


    /**
     * 方法：设置数据
     */
    public boolean setData(List<BuildingInfo.DataBean.BuildinglistBean> data) {
        // The list is stored before the check, so a null or empty list replaces dataList but keeps
        // the existing children, size and totalWidth, and returns false.
        this.dataList = data;
        if (data == null || data.isEmpty()) {
            return false;
        }
        // 首尾各补一项，用于循环滚动
        List<BuildingInfo.DataBean.BuildinglistBean> mData = new ArrayList<BuildingInfo.DataBean.BuildinglistBean>(dataList);
        // With entries a, b, c the row becomes c, a, b, c, a, so a neighbour can show at both ends
        // and the wrap jumps land on matching content.
        mData.add(0, dataList.get(dataList.size() - 1));
        mData.add(dataList.get(0));

        size = mData.size();
        totalWidth = itemWidth * size;
        LinearLayout.LayoutParams vl = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Old rows are dropped, so a repeated call rebuilds the row instead of appending to it.
        ll.removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            View v = View.inflate(context, R.layout.activity_buildingdetail_scroll, null);
            // Empty fields show a placeholder. Unit, floor count and household count are trimmed
            // and get a suffix, unless the trimmed value already equals the placeholder.
            ll.addView(v, vl);
            ((TextView) v.findViewById(R.id.tv_building_no)).setText(TextUtils.isEmpty(mData.get(i).getBuildingName()) ? "未知楼栋" : mData.get(i).getBuildingName());
            ((TextView) v.findViewById(R.id.tv_open_building)).setText(TextUtils.isEmpty(mData.get(i).getOpenTimeStr()) ? "暂无数据" : mData.get(i).getOpenTimeStr());
            ((TextView) v.findViewById(R.id.tv_bargain_buildling)).setText(TextUtils.isEmpty(mData.get(i).getDeliverTimeStr()) ? "暂无数据" : mData.get(i).getDeliverTimeStr());
            ((TextView) v.findViewById(R.id.tv_unit)).setText(TextUtils.isEmpty(mData.get(i).getUnit()) ? "暂无数据" : mData.get(i).getUnit().trim() + (mData.get(i).getUnit().trim().equals("暂无数据") ? "":"单元"));
            ((TextView) v.findViewById(R.id.tv_storey)).setText(TextUtils.isEmpty(mData.get(i).getFloorTotall()) ? "暂无数据" : mData.get(i).getFloorTotall().trim() + (mData.get(i).getFloorTotall().trim().equals("暂无数据") ? "":"层"));
            ((TextView) v.findViewById(R.id.tv_family_number)).setText(TextUtils.isEmpty(mData.get(i).getHouseNumber()) ? "暂无数据" : mData.get(i).getHouseNumber().trim() + (mData.get(i).getHouseNumber().trim().equals("暂无数据") ? "":"户"));
            ((TextView) v.findViewById(R.id.tv_building_type)).setText(TextUtils.isEmpty(mData.get(i).getFloorType()) ? "暂无数据" : mData.get(i).getFloorType().trim());
        }
        // Centres child 1, the first real entry, which also fires the first highlight and scroll
        // callback.
        setSelectItem(0);
        return true;
    }


    /**
     * The content follows the finger, and on release the step is chosen from startScrollX, not
     * from currentPosition. Returning true consumes every event, so the view's onTouchEvent is not
     * called for them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long currentTimeMillis = System.currentTimeMillis();

                downTime = currentTimeMillis;
                // A down within 500 ms of the last accepted one makes the whole gesture ignored;
                // lastDownTime is left as it was, so the window is counted from the accepted down.
                if (currentTimeMillis - lastDownTime < 500) {
                    isResponseEvent = false;
                    return true;
                }
                startX = (int) event.getRawX();
                startScrollX = getScrollX();
                lastDownTime = downTime;
                isResponseEvent = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isResponseEvent) {
                    int distance = (int) event.getRawX() - startX;
                    // Content moves opposite the finger: dragging 100 px right scrolls to
                    // startScrollX - 100.
                    scrollTo(startScrollX - distance, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isResponseEvent) {
                    endX = (int) event.getRawX();
                    // A move under a third of an item, for example under about 308 px when
                    // itemWidth is 925, snaps back to the starting item.
                    if (Math.abs(endX - startX) < itemWidth / 3f) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                smoothScrollTo(startScrollX, 0);
                            }
                        });
                        return true;
                    }

                    if (endX < startX) {
                        // This bound is the offset that centres child size - 2, the last real
                        // entry. Centring child k means scrolling to itemWidth * (k -
                        // edgeProprotion).
                        if (startScrollX >= (int) (totalWidth - itemWidth * (2 + edgeProprotion))) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // After a short delay the view jumps, without animation, to
                                    // child 1. Child 1 shows the same entry as the padded copy at
                                    // the end that the drag revealed.
                                    scrollTo((int) (itemWidth * (1 - edgeProprotion)), 0);
                                    currentPosition = 1;
                                    setChildViewAttribute(currentPosition);
                                }
                            }, 100);
                        } else {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // currentPosition changes inside the runnable, so it only
                                    // moves when the step actually runs.
                                    smoothScrollTo(startScrollX + itemWidth, 0);
                                    currentPosition++;
                                    setChildViewAttribute(currentPosition);
                                }
                            });
                        }

                    } else if (endX > startX) {
                        // At or before the offset of child 1, the first real entry, a right swipe
                        // wraps to the last real entry.
                        if (startScrollX <= (int) (itemWidth * (1 - edgeProprotion))) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollTo((int) (totalWidth - itemWidth * (2 + edgeProprotion)), 0);
                                    // With three entries, size is 5, so the last real entry is
                                    // child 3.
                                    currentPosition = size - 2;
                                    setChildViewAttribute(currentPosition);
                                }
                            }, 100);
                        } else {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    smoothScrollTo(startScrollX - itemWidth, 0);
                                    currentPosition--;
                                    setChildViewAttribute(currentPosition);
                                }
                            });
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isResponseEvent) {
                    // A cancelled drag returns to where it began and leaves currentPosition
                    // unchanged.
                    smoothScrollTo(startScrollX, 0);
                }
                break;
        }
        return true;
    }

    /**
     * 方法：将第index项移到中间项
     */
    public void setSelectItem(int index) {
        // index is a data index, and the padded child is index + 1.
        final int position = index;
        post(new Runnable() {
            @Override
            public void run() {
                // With itemWidth 925, index 2 scrolls to 925 * (1 - 1/12 + 2), which is 2697 after
                // truncation, and centres child 3.
                smoothScrollTo((int) (itemWidth * (1 - edgeProprotion + position)), 0);
                currentPosition = position + 1;
                setChildViewAttribute(currentPosition);
            }
        });
    }


    /**
     * 方法：设置子项属性
     */
    private void setChildViewAttribute(int index) {
        // Every child is restyled on each call. The centred one gets white1 and a click listener;
        // the rest get gray_200 and lose their listener, so only the centred entry is clickable.
        for (int i = 0; i < ll.getChildCount(); i++) {
            if (i == index) {
                // Clearing the click timestamps lets a newly centred item take a click at once.
                lastDownTime2 = 0;
                upTime2 = 0;
                downTime2 = 0;
                ((RelativeLayout) ll.getChildAt(i)).getChildAt(0).setBackgroundColor(getResources().getColor(R.color.white1));
                final int finalI = i;
                ll.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                long currentTimeMillis = System.currentTimeMillis();
                                downTime2 = currentTimeMillis;
                                startX2 = event.getRawX();
                                // The down also fills the drag fields that onTouch reads, with the
                                // same 500 ms guard. That way a drag which starts on the centred
                                // item still has a start point when the scroll view takes over.
                                downTime = currentTimeMillis;
                                if (currentTimeMillis - lastDownTime < 500) {
                                    isResponseEvent = false;
                                    return true;
                                }
                                startX = (int) startX2;
                                startScrollX = getScrollX();
                                lastDownTime = downTime;
                                isResponseEvent = true;
                                break;
                            case MotionEvent.ACTION_UP:
                                endX2 = event.getRawX();
                                upTime2 = System.currentTimeMillis();
                                // A click needs under 2 px of travel, a press shorter than 1000
                                // ms, and more than 1000 ms since the last reported click.
                                if (Math.abs(endX2 - startX2) < 2 && upTime2 - downTime2 < 1000 && downTime2 - lastDownTime2 > 1000) {
                                    if (onItemClickListener != null) {
                                        onItemClickListener.onItemClick(getRealIndex(finalI));
                                        // The click time is recorded only when a listener received
                                        // it.
                                        lastDownTime2 = downTime2;
                                    }
                                } else {
                                    // Any other release returns false and leaves the event
                                    // unconsumed.
                                    return false;
                                }
                                break;
                        }
                        return true;
                    }
                });
            } else {
                ((RelativeLayout) ll.getChildAt(i)).getChildAt(0).setBackgroundColor(getResources().getColor(R.color.gray_200));
                ll.getChildAt(i).setOnTouchListener(null);
            }
        }
        // Fires on every settle, including the first selection made by setData, with the real data
        // index.
        if (onItemScrollListener != null) {
            onItemScrollListener.onItemScroll(getRealIndex(index));
        }
    }


    /**
     * 方法：获取真实数据中的索引
     */
    private int getRealIndex(int i) {
        // With entries a, b, c (size 5), child 0 holds the copy of c and gives 2, child 4 holds
        // the copy of a and gives 0, and child 2 gives 1.
        if (i == 0) {
            return size - 2 - 1;
        } else if (i == size - 1) {
            return 0;
        } else {
            return i - 1;
        }
    }


    /**
     * Receives the data index of the entry centred after each settle.
     */
    public interface OnItemScrollListener {
        void onItemScroll(int realIndex);
    }

    public void setOnItemScrollListener(OnItemScrollListener onItemScrollListener) {
        this.onItemScrollListener = onItemScrollListener;
    }

    /**
     * Receives the data index of the centred entry when it is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int realIndex);
    }

    /**
     * With no listener, taps on the centred item are still consumed, but no callback runs.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
