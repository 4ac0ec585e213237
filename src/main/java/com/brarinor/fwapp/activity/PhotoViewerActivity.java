/*
 * Shows the bitmaps held in Bimp.bmp as swipeable full-screen pages and lets the user delete the
 * page on screen. InitView copies the bitmaps into listBitmaps and wraps each in a black-backed
 * ImageView in listViews. It then hands listViews to MyPageAdapter and opens the page given by the
 * "firstIndex" extra. The page listener keeps currentIndex and the "图片(n/total)" title in step.
 * Delete removes the same index from Bimp.drr, Bimp.bmp, listBitmaps and listViews, decrements
 * Bimp.max, and rebuilds the pager. Deleting the last remaining image clears the shared Bimp state
 * and closes the screen.
 */
package com.brarinor.fwapp.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.picoperation.Bimp;
import com.brarinor.fwapp.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看器
 */
public class PhotoViewerActivity extends Activity {
    private PhotoViewerActivity meActivity = this;
    private TextView title_bar_centre, title_bar_leftback;
    private ImageButton title_bar_right_delete;
    private List<Bitmap> listBitmaps;
    private ViewPager viewpager;
    private static final int REFRESH = 1;

    private ArrayList<View> listViews = null;
    private MyPageAdapter adapter;
    /**
     * -1 means the extra was absent; the pager then stays on page 0 and the title reads "图片(0/n)".
     */
    private int firstIndex = -1;
    private int currentIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        firstIndex = getIntent().getIntExtra("firstIndex", -1);
        currentIndex = firstIndex;
        InitView();
    }

    private void InitView() {
        title_bar_centre = (TextView) findViewById(R.id.title_bar_centre);
        title_bar_leftback = (TextView) findViewById(R.id.title_bar_leftback);
        title_bar_right_delete = (ImageButton) findViewById(R.id.title_bar_right_delete);
        title_bar_leftback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewpager = (ViewPager) findViewById(R.id.viewpager_pic_view);
        viewpager.setOnPageChangeListener(pageChangeListener);
        listBitmaps = new ArrayList<Bitmap>();
        listBitmaps.addAll(Bimp.bmp);
        // If Bimp.bmp is empty, InitListViews never runs and listViews stays null, so the adapter
        // gets a size of 0.
        for (Bitmap bmp : listBitmaps) {
            InitListViews(bmp);
        }
        // The adapter caches the list size here, so listViews must be fully built before this
        // line.
        adapter = new MyPageAdapter(listViews);
        viewpager.setAdapter(adapter);
        if (firstIndex != -1) {
            viewpager.setCurrentItem(firstIndex);
        }
        title_bar_centre.setText("图片(" + (firstIndex + 1) + "/" + adapter.getCount() + ")");

        title_bar_right_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除当前对应的listview索引
                if (listViews.size() == 1) {
                    Bimp.drr.clear();
                    Bimp.bmp.clear();
                    Bimp.max = 0;
                    listBitmaps.clear();
                    finish();
                } else {
                    // The same index is removed from all four lists so that they stay aligned. For
                    // example, deleting the second of four pages (currentIndex 1) leaves three
                    // entries in each.
                    LogUtils.i("currentIndex" + currentIndex + "Bimp.drr::" + Bimp.drr.size());
                    Bimp.drr.remove(currentIndex);//删除照片地址
                    Bimp.bmp.remove(currentIndex);//删除照片
                    Bimp.max--;
                    listBitmaps.remove(currentIndex);
                    listViews.remove(currentIndex);
                    // setListViews recomputes the cached size. Because getItemPosition returns
                    // POSITION_NONE, notifyDataSetChanged makes the pager drop and re-create every
                    // page from the shortened list.
                    viewpager.removeAllViews();
                    adapter.setListViews(listViews);
                    adapter.notifyDataSetChanged();
                    title_bar_centre.setText("图片(" + (currentIndex + 1) + "/" + adapter.getCount() + ")");
                }
            }
        });
    }

    private void InitListViews(Bitmap bm) {
        if (listViews == null)
            listViews = new ArrayList<View>();
        ImageView img = new ImageView(this);
        img.setBackgroundColor(0xff000000);
        img.setImageBitmap(bm);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        listViews.add(img);
    }

    class MyPageAdapter extends PagerAdapter {
        /**
         * The size is cached rather than read from the list, so any change to the list must go
         * through setListViews.
         */
        private int size;
        private ArrayList<View> listViews;

        public MyPageAdapter(ArrayList<View> listViews) {// 构造函数
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public void setListViews(ArrayList<View> listViews) {// 设置数据
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public int getCount() {// 返回数量
            return size;
        }

        /**
         * Marks every existing page as gone, which forces a full rebuild after deletion.
         */
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public void destroyItem(View arg0, int arg1, Object arg2) {// 销毁view对象
            ((ViewPager) arg0).removeView(listViews.get(arg1 % size));
        }

        public void finishUpdate(View arg0) {
        }

        /**
         * Position modulo size picks the view. Any exception from addView is swallowed, and the
         * same view is still returned as the page key.
         */
        public Object instantiateItem(View arg0, int arg1) {// 返回view对象
            try {
                ((ViewPager) arg0).addView(listViews.get(arg1 % size), 0);

            } catch (Exception e) {

            }
            return listViews.get(arg1 % size);
        }

        public boolean isViewFromObject(View arg0, Object arg1) { // 看是否是同一个对象
            // instantiateItem returns the view itself, so a page matches only its own view.
            return arg0 == arg1;
        }
    }

    /**
     * 监听ViewPager滑动事件
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            // currentIndex is the index the delete button acts on.
            currentIndex = arg0;
            title_bar_centre.setText("图片(" + (currentIndex + 1) + "/" + adapter.getCount() + ")");
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
