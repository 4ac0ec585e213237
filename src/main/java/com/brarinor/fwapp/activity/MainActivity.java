/*
 * Hosts the app's five main tabs as pages of a MyViewPager, switched by the bottom RadioGroup.
 * Checking a radio moves the pager to the page at the same index in TABS, and the adapter
 * refreshes a tab's fragment each time it becomes the shown page again. The start tab comes from
 * the intent's "index" extra. A MessageReceiver, registered in onCreate and unregistered in
 * onDestroy, turns in-app broadcasts into a notice dialog, a forced logout, the unread dot or a
 * reload of the map tab's filter bar. Registered touch listeners see every touch event before the
 * views do.
 */
package com.brarinor.fwapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.BaseFragment;
import com.brarinor.fwapp.base.BaseFragment1;
import com.brarinor.fwapp.fragment.FirstIndexFragment;
import com.brarinor.fwapp.fragment.InformationFragment;
import com.brarinor.fwapp.fragment.MapFragment_liqin;
import com.brarinor.fwapp.fragment.SettingFragment;
import com.brarinor.fwapp.fragment.WeiChatFragment;
import com.brarinor.fwapp.utils.AppUtils;
import com.brarinor.fwapp.utils.MyCallBack;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.view.MyViewPager;
import com.brarinor.fwapp.view.Select_title_bar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主界面：首页、地图、合记专家、资讯、我的，底部单选栏切换
 */
public class MainActivity extends FragmentActivity {
    /** true while one of the app's screens is in front (MyApplication sets it) */
    public static boolean StartStatus = false;
    /** true while this screen is in front: pushes then come as an in-app notice */
    public static boolean isFouces = false;
    /**
     * Static and public, so other code can reach the tab bar; onDestroy clears it only while it
     * still holds this screen's own group.
     */
    public static RadioGroup radioGroup;

    /**
     * Order matches the fragments list: the radio at index i shows page i, so both lists must
     * change together.
     */
    private static final int[] TABS = {R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4};

    private MyViewPager viewPager;
    private View view_mine_dot;
    private List<Fragment> fragments;
    /**
     * Each listener gets every touch event in dispatchTouchEvent before normal dispatch.
     */
    private final List<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();
    private MessageReceiver messageReceiver;

    public interface MyTouchListener {
        void onTouchEvent(MotionEvent ev);
    }

    public void registerMyTouchListener(MyTouchListener listener) {
        myTouchListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        view_mine_dot = findViewById(R.id.view_mine_dot);

        // The fixed order is relied on elsewhere: index 1 is the map tab read by MessageReceiver,
        // and index 4 is the mine tab.
        fragments = Arrays.<Fragment>asList(new FirstIndexFragment(), new MapFragment_liqin(),
                new WeiChatFragment(), new InformationFragment(), new SettingFragment("我的"));
        // With a limit of size - 1 (4 for five tabs), every page stays created once shown, so a
        // tab's view survives switching away and back.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // The page last made primary; setPrimaryItem runs again for the same page during
            // layouts, and this check keeps those repeats from refreshing it.
            private Object current;

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // a tab shown again refreshes its data; on its first showing it loads by itself
                if (object != current) {
                    current = object;
                    Fragment f = (Fragment) object;
                    // A fragment whose view is not created yet is skipped.
                    if (f.getView() != null) {
                        if (f instanceof BaseFragment) {
                            ((BaseFragment) f).refresh();
                        } else if (f instanceof BaseFragment1) {
                            ((BaseFragment1) f).refresh();
                        }
                    }
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TABS.length; i++) {
                    if (TABS[i] == checkedId) {
                        // false switches pages without the smooth-scroll animation.
                        viewPager.setCurrentItem(i, false);
                    }
                }
            }
        });
        // Any index outside 0..4 falls back to 0: index 4 opens the mine tab, while -1 or 7 open
        // the first tab. check() runs after the listener is set, so it also moves the pager.
        int index = getIntent().getIntExtra("index", 0);
        radioGroup.check(TABS[index >= 0 && index < TABS.length ? index : 0]);

        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Both actions go to the same receiver; the "shownotice" one is told apart by its action,
        // all others by their "action" extra.
        filter.addAction("com.brarinor.fwapp.Login");
        filter.addAction("com.brarinor.fwapp.shownotice");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, filter);
        }
        // Sets the unread dot from the count kept in preferences.
        showMineDot();
        // 启动时带来的外部链接
        MyApplication.OpenExtrapositionExplorer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared again in onPause, so the flag holds only between resume and pause.
        isFouces = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFouces = false;
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is released before the activity goes away.
        unregisterReceiver(messageReceiver);
        // A newer MainActivity may already have put its own group in the static field; only this
        // screen's group is cleared.
        if (radioGroup == findViewById(R.id.radioGroup)) {
            radioGroup = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        // Listeners cannot consume the event: it is always passed on to the normal dispatch
        // afterwards.
        return super.dispatchTouchEvent(ev);
    }

    /** 未读消息红点 */
    private void showMineDot() {
        // The dot shows for any stored count above 0, and is removed from layout (GONE) otherwise.
        view_mine_dot.setVisibility(SharedPreferencesUtil.getInt(this, "notReadMessage") > 0 ? View.VISIBLE : View.GONE);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.brarinor.fwapp.shownotice".equals(intent.getAction())) {
                final String toType = intent.getStringExtra("toType");
                final String goUrl = intent.getStringExtra("goUrl");
                // The object id is read under "OBJID" when that extra exists, otherwise under
                // "objid".
                final String objid = intent.getStringExtra(intent.hasExtra("OBJID") ? "OBJID" : "objid");
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(intent.getStringExtra("title"))
                        .setMessage(intent.getStringExtra("content"))
                        .setNegativeButton("关闭", null)
                        .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // toType containing "WU" opens the message center with the id, or
                                // the login screen when not logged in; any other type is handed to
                                // MyCallBack with its goUrl and id.
                                if (toType.contains("WU")) {
                                    // 消息中心的消息：同通知栏一样打开消息中心并显示该条
                                    startActivity(new Intent(MainActivity.this, AppUtils.isLogin(MainActivity.this)
                                            ? MessageCenterActivity.class : LoginActivity.class).putExtra("msgId", objid));
                                } else {
                                    new MyCallBack(MainActivity.this).set(toType, goUrl, "", "", objid, "", 0);
                                }
                            }
                        }).show();
                // Ends here so a notice broadcast is not also read for an "action" extra.
                return;
            }
            // An action that matches no branch below, or is absent, is ignored.
            String action = intent.getStringExtra("action");
            if ("exit".equals(action)) {
                // 在别处登录，被迫下线
                AppUtils.Kicked(MainActivity.this, intent.getStringExtra("info"));
            } else if ("newsnum".equals(action) || "messageCenter".equals(action)) {
                showMineDot();
            } else if (MapFragment_liqin.MapFragment_liqin_2.equals(action)) {
                // 城市参数已保存：地图页的筛选栏重新读取
                View map = fragments.get(1).getView();
                if (map != null) {
                    Select_title_bar bar = (Select_title_bar) map.findViewById(R.id.select_title_bar);
                    // InitData runs before the city is applied, so the filter bar is rebuilt and
                    // then set to the saved city.
                    bar.InitData();
                    bar.reSetParameter(MyApplication.CurrentCityName);
                }
            }
        }
    }
}
