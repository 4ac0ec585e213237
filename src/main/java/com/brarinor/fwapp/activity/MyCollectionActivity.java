/*
 * Shows four switchable pages in a ViewPager under four text tabs, with a red underline image that
 * slides to the tab of the current page. InitImageView measures the underline and the screen to
 * work out the offsets, and initView builds the tabs and adds the pages to the adapter. When a tab
 * is clicked or the user swipes, MyOnPageChangeListener moves the underline and turns the selected
 * tab red. The fourth page gets its request address in a Bundle; the other three get none.
 */
package com.brarinor.fwapp.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.MessageCenterAdapter;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.fragment.CollectFragment;
import com.brarinor.fwapp.fragment.FavorableRemindFragment;
import com.brarinor.fwapp.fragment.ModelRemindFragment;
import com.brarinor.fwapp.fragment.OpeningRemindFragment;
import com.brarinor.fwapp.utils.IP;
import com.brarinor.fwapp.utils.MD5Utils;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends SwipeBackActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    private ImageView imageView;
    private TextView textview_NewHouse, textview_secondhouse,
            textview_Broker, imageview_back,textview_delete,textview_rentingHouse;
    private ViewPager viewPager;
    private MessageCenterAdapter adapter;
    private int bmpW;// 横线图片宽度
    private int offset = 0;// 图片移动的偏移量
    private int currIndex = 0;// 当前页卡编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        // InitImageView must run first, because MyOnPageChangeListener reads bmpW and offset when
        // it is created inside initView.
        InitImageView();
        initView();
    }

    private void initView() {
        textview_NewHouse = (TextView)findViewById(R.id.textview_NewHouse);
        textview_secondhouse = (TextView)findViewById(R.id.textview_secondhouse);
        textview_rentingHouse = (TextView)findViewById(R.id.textview_rentingHouse);
        textview_Broker = (TextView)findViewById(R.id.textview_Broker);
        imageview_back = (TextView)findViewById(R.id.imageview_back);
        textview_NewHouse.setTextColor(Color.RED);
        textview_secondhouse.setTextColor(Color.BLACK);
        textview_Broker.setTextColor(Color.BLACK);
        textview_rentingHouse.setTextColor(Color.BLACK);
        imageview_back.setOnClickListener(this);
        // Each tab jumps to the page at its index; the indexes follow the order in which the tabs
        // are added below.
        textview_NewHouse.setOnClickListener(new MyOnClickListener(0));
        textview_secondhouse.setOnClickListener(new MyOnClickListener(1));
        textview_rentingHouse.setOnClickListener(new MyOnClickListener(2));
        textview_Broker.setOnClickListener(new MyOnClickListener(3));
        viewPager = (ViewPager) findViewById(R.id.message_viewPager);
        adapter = new MessageCenterAdapter(this);
        viewPager.setOnPageChangeListener(this);
        adapter.addTab(FavorableRemindFragment.class, null);
        adapter.addTab(OpeningRemindFragment.class, null);
        adapter.addTab(ModelRemindFragment.class, null);
        // the last tab lists the collected new houses
        Bundle collected = new Bundle();
        // CollectFragment receives its query address under "url", with the collection type fixed
        // to HOTSALE_HOUSE.
        collected.putString("url", IP.MY_TAKE + MD5Utils.md5("fwapp") + "&enshrineType=HOTSALE_HOUSE");
        adapter.addTab(CollectFragment.class, collected);
        // A limit of 4 with four pages keeps every page alive, so switching tabs does not rebuild
        // fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        // A ViewPager holds one listener set this way, so this replaces the activity set above and
        // page changes reach MyOnPageChangeListener.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }
    /**
     * ViewPager切换监听后的获取对应的view视图的事件
     * 监听手指在屏幕上滑动的方法
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Computed once, when the listener is created. With a 1080 px wide screen and a 120 px
         * line, offset is 50 and one is 3*50+120 = 270, which is one quarter of the width.
         */
        int one =  offset * 3 + bmpW;// 页卡1 -> 页卡2 偏移量
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Slides from the old tab's position to the new one, e.g. from page 0 to page 2 with
            // one = 270 it moves from 0 to 540 px. currIndex is updated only after the start point
            // has been read.
            Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);// 平移动画
            currIndex = arg0;
            animation.setFillAfter(true);// 动画终止时停止在最后位置
            animation.setDuration(300);
            imageView.startAnimation(animation);

            if (currIndex == 0) {
                textview_NewHouse.setTextColor(Color.RED);
                textview_secondhouse.setTextColor(Color.BLACK);
                textview_Broker.setTextColor(Color.BLACK);
                textview_rentingHouse.setTextColor(Color.BLACK);
            } else if (currIndex == 1) {
                textview_NewHouse.setTextColor(Color.BLACK);
                textview_secondhouse.setTextColor(Color.RED);
                textview_Broker.setTextColor(Color.BLACK);
                textview_rentingHouse.setTextColor(Color.BLACK);
            }else if(currIndex ==2){
                textview_NewHouse.setTextColor(Color.BLACK);
                textview_secondhouse.setTextColor(Color.BLACK);
                textview_rentingHouse.setTextColor(Color.RED);
                textview_Broker.setTextColor(Color.BLACK);

            } else if (currIndex == 3) {
                textview_NewHouse.setTextColor(Color.BLACK);
                textview_secondhouse.setTextColor(Color.BLACK);
                textview_rentingHouse.setTextColor(Color.BLACK);
                textview_Broker.setTextColor(Color.RED);
            }
        }
    }

    private void InitImageView() {
        imageView = (ImageView) findViewById(R.id.cursor);
        bmpW = BitmapFactory
                .decodeResource(getResources(), R.drawable.redline).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率宽度
        // Centers the line in a quarter of the screen using integer division, e.g. (1080/4 -
        // 120)/3 = 50.
        offset = (dm.widthPixels / 4 - bmpW) / 3;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }
        @Override
        public void onClick(View v) {
            // Changing the page triggers onPageSelected, which moves the underline and recolors
            // the tabs.
            viewPager.setCurrentItem(index);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init() {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this handler; tab clicks go through
        // MyOnClickListener.
        switch (v.getId()) {

            case R.id.imageview_back:
                finish();
                break;
        }
    }
}
