/*
 * Shows a house's picture groups: a grid of name tabs on top, and below them, in the
 * pictureshow_picture container, a child PictureTypeFragment or PictureShowTitleFragment for the
 * chosen group. The arguments supply allpic (group name to pictures), the tab names, a start
 * position and, when tab is 2, a picture number. These are copied into showPictureDataHandle,
 * which every child receives as its Allpic argument. Tab clicks, the initial position and
 * Groudpicture broadcasts all end in pictureShowTv, which records num and name, swaps the child
 * fragment and restyles the tabs through typeTitle.
 */
package com.brarinor.fwapp.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.HouseDataBean;
import com.brarinor.fwapp.bean.ShowPictureDataHandle;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class PictureShowFragment extends Fragment implements View.OnClickListener {

    private TextView tv;
    /**
     * Tabs take ids 0 to n-1, matching their index in names, so findViewById(i) and v.getId() lead
     * back to a group.
     */
    private TextView[] tvs;
    /**
     * Shared model passed to every child fragment; onCreateView fills it from the arguments.
     */
    private ShowPictureDataHandle showPictureDataHandle = new ShowPictureDataHandle();
    private Integer mNum;
    /**
     * The PictureTypeFragment most recently put in the container.
     */
    private Fragment fragment;

    private PictureTypeFragment htf;
    /**
     * Set by cbFragment and taken out again by removePictureShowTitleFragment.
     */
    public PictureShowTitleFragment pstf;
    private HashMap<String, List<HouseDataBean.Data.Allpic>> allpic;
    private Bundle bundle;
    @SuppressWarnings("unused")
    private String uri = null;
    private GridLayout pictureshow_select_tv_layout;
    private RelativeLayout relat;
    private ImageView imageView_null;
    private LinearLayout container;

    private String title;

    private MessageReceiver mMessageReceiver;
    /**
     * Action string carried as the action extra of picture-group switch broadcasts handled by
     * MessageReceiver.
     */
    public static final String Groudpicture = "com.brarinor.fwapp.groudpicture";


    // 上次切换的页面
    public int num;
    /**
     * Name of the group last shown, paired with num; rCbFragment passes it on to its child.
     */
    public String name;

    public void registerMessageReceiver() {
        if (mMessageReceiver != null) {
            return;
        }
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(Groudpicture);
        // Registered once, on the first onCreateView, and unregistered in onDestroy.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mMessageReceiver, filter);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the arguments bundle so that onViewStateRestored can put it back after
        // re-creation.
        if (bundle != null) {
            outState.putBundle("bundle", bundle);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            bundle = savedInstanceState.getBundle("bundle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_pictureshow, container,
                false);

        registerMessageReceiver();

        // Arguments are required: allpic, title, names, num, position and tab are all read from
        // them, and a missing names list throws at the log line below.
        bundle = getArguments();
        // Unchecked cast: allpic must have been stored as a HashMap from group name to picture
        // list.
        allpic = (HashMap<String, List<HouseDataBean.Data.Allpic>>) bundle
                .getSerializable("allpic");
        title = bundle.getString("title");
        LogUtils.i("======" + allpic);
        showPictureDataHandle.setAllpic(allpic);
        showPictureDataHandle.setName(bundle.getStringArrayList("names"));
        LogUtils.i("======" + bundle.getStringArrayList("names").toString());
        showPictureDataHandle.setNum(bundle.getInt("num"));
        initView(view);
        initData(view);

        return view;
    }

    private void initData(View view) {
        // tab 2 means open picture num inside the first group. getInt returns 0 when num is
        // missing, so mNum is set either way and this branch returns after showing group 0.
        if (bundle.getInt("tab") == 2) {
            mNum = bundle.getInt("num");
            if (mNum != null) {
                HouseTypefragment(showPictureDataHandle, 0, mNum,
                        bundle.getStringArrayList("names").get(0));
                typeTitle(0, bundle.getStringArrayList("names").size());
                return;
            }
        }
        // Otherwise the group at position is shown. The loop only looks for the matching index, so
        // a position outside 0..n-1 shows nothing.
        num = bundle.getInt("position");
        for (int i = 0; i < bundle.getStringArrayList("names").size(); i++) {
            if (bundle.getInt("position") == i) {
                // Tabs at index 4 and above are focused first. For these, pictureShowTv runs
                // twice, here and again below, and each call replaces the child fragment.
                if (bundle.getInt("position") >= 4) {
                    tv = (TextView) view.findViewById(bundle.getInt("position"));
                    tv.setFocusable(true);
                    tv.setFocusableInTouchMode(true);
                    tv.requestFocus();
                    pictureShowTv(showPictureDataHandle,
                            bundle.getInt("position"), bundle
                                    .getStringArrayList("names").get(
                                            bundle.getInt("position")));

                }

                pictureShowTv(showPictureDataHandle, bundle.getInt("position"),
                        bundle.getStringArrayList("names").get(
                                bundle.getInt("position")));
            }
        }
    }

    private void initView(View view) {
        pictureshow_select_tv_layout = (GridLayout) view
                .findViewById(R.id.GridLayout);
        relat = (RelativeLayout) view.findViewById(R.id.relat);
        imageView_null = (ImageView) view.findViewById(R.id.imageView_null);
        container = (LinearLayout) view
                .findViewById(R.id.pictureshow_picture);

        // An empty allpic reveals the relat layout.
        if (allpic.isEmpty()) {
            relat.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < bundle.getStringArrayList("names").size(); i++) {
            tvs = new TextView[bundle.getStringArrayList("names").size()];
            tvs[i] = new TextView(getActivity());
            // The id equals the index, which onClick, typeTitle and HouseTypefragment rely on.
            tvs[i].setId(i);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.setMargins(10, 15, 10, 15);
            // Each tab is a quarter of the screen width less 100 px; on a 1080 px screen that is
            // (1080 - 100) / 4 = 245 px.
            tvs[i].setWidth((ScreenUtil.getScreenWidth(getActivity()) - 100) / 4);
            tvs[i].setLayoutParams(params);
            tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tvs[i].setMaxEms(4);
            tvs[i].setSingleLine(true);
            tvs[i].setEllipsize(TextUtils.TruncateAt.END);
            tvs[i].setGravity(Gravity.CENTER);
            tvs[i].setPadding(0, 20, 0, 20);
            tvs[i].setText(bundle.getStringArrayList("names").get(i));
            pictureshow_select_tv_layout.addView(tvs[i]);
            tvs[i].setOnClickListener(this);

        }

    }

    // 我点击了顶部我感兴趣的标题
    @Override
    public void onClick(View v) {

        // Matches the clicked tab's id against each index, then records that group in num and
        // shows it.
        for (int i = 0; i < bundle.getStringArrayList("names").size(); i++) {
            if (v.getId() == i) {
                num = i;
                pictureShowTv(showPictureDataHandle, i, bundle
                        .getStringArrayList("names").get(i));
            }
        }

    }

    // 我切换户型界面
    @TargetApi(11)
    @SuppressLint("NewApi")
    public void rCbFragment(int num) {
        // Depends on pstf being non-null for the removal.
        this.num = num;
        removePictureShowTitleFragment();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // This local bundle hides the arguments field for the rest of the method.
        Bundle bundle = new Bundle();
        bundle.putInt("position", num);
        bundle.putSerializable("Allpic", showPictureDataHandle);
        bundle.putString("name", name);
        fragment = new PictureTypeFragment();
        fragment.setArguments(bundle);
        transaction.replace(R.id.pictureshow_picture, fragment);
        transaction.commit();

    }

    // 这是我点击每个小圆点时的情况
    public void cbFragment(int position) {
        typeTitle(position, bundle.getStringArrayList("names").size());
        // This goes through the child fragment manager, like HouseTypefragment, for the same
        // container id.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Kept in a field so that removePictureShowTitleFragment can take this child out later.
        pstf = new PictureShowTitleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("Allpic", showPictureDataHandle);
        pstf.setArguments(bundle);
        transaction.replace(R.id.pictureshow_picture, pstf);
        transaction.commit();
    }

    // 第一个进入户型界面
    @SuppressLint("ResourceAsColor")
    public void HouseTypefragment(Object mObject, int num, String string) {

        if (pictureshow_select_tv_layout != null) {

            // Tab 0 is looked up by its id and underlined before the first group is shown.
            tv = (TextView) pictureshow_select_tv_layout.findViewById(0);

        }
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        htf = new PictureTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", num);
        bundle.putString("title", title);
        bundle.putString("name", string);
        // mObject must be Serializable; the callers here pass showPictureDataHandle.
        bundle.putSerializable("Allpic", (Serializable) mObject);
        htf.setArguments(bundle);
        fragment = htf;
        transaction.replace(R.id.pictureshow_picture, htf);
        transaction.commit();
    }

    // 跳转到指定的图片
    public void HouseTypefragment(Object mObject, int num, int number,
                                  String string) {

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        htf = new PictureTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", num);
        bundle.putInt("num", number);
        bundle.putString("name", string);
        bundle.putString("title", title);
        bundle.putSerializable("Allpic", (Serializable) mObject);
        htf.setArguments(bundle);
        fragment = htf;
        transaction.replace(R.id.pictureshow_picture, htf);
        transaction.commit();
    }

    // 这个是点击我感兴趣的时候的刷新
    public void pictureShowTv(Object mObject, int num, String string) {
        // Records the group for rCbFragment and for the title pager before swapping the child.
        this.num = num;
        this.name = string;
        HouseTypefragment(mObject, num, string);
        typeTitle(num, bundle.getStringArrayList("names").size());
    }

    // 这是从其他页面切换时候的刷新
    public void pictureShowTv(Object mObject, int position, int number,
                              String string) {
        this.num = position;
        this.name = string;
        HouseTypefragment(mObject, position, number, string);
        typeTitle(position, bundle.getStringArrayList("names").size());
    }

    // 圆点下面的标题样式刷新
    public void typeTitle(int position, int size) {

        // Visits each tab by id. The selected one gets an underline, a yellow3 background and
        // white text; the others get a white background and black2 text. size must not exceed the
        // tab count, because a missing id gives a null view.
        for (int i = 0; i < size; i++) {
            tv = (TextView) pictureshow_select_tv_layout.findViewById(i);
            if (position == i) {
                tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv.setBackground(getResources().getDrawable(R.color.yellow3));
                tv.setTextColor(Color.WHITE);
            } else {
                tv.setBackground(getResources().getDrawable(R.color.white));
                // setFlags replaces all paint flags with this fixed value rather than adding to
                // them.
                tv.getPaint().setFlags(256);
                tv.setTextColor(getResources().getColor(R.color.black2));
            }

        }
    }

    public void removePictureShowTitleFragment() {

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(pstf);
        transaction.commit();

    }

    @Override
    public void onDestroy() {

        // Paired with registerMessageReceiver; clearing the field resets its null guard.
        getActivity().unregisterReceiver(mMessageReceiver);
        mMessageReceiver = null;
        super.onDestroy();
    }

    /**
     * Reads the extras action, positions, number and tiltlename as objects turned into strings.
     * positions and number must parse as integers: for example, positions "2" and number "5" show
     * group 2 at picture 5 under the given name. A missing extra throws.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i("图片组的切换"+intent.getExtras().get("action"));
            // The action is compared as an extra, not through intent.getAction().
            if (intent.getExtras().get("action").equals(Groudpicture)) {
                LogUtils.i("图片:::"+intent.getExtras().get("tiltlename").toString());
                String position = intent.getExtras().get("positions").toString();
                int number = Integer.valueOf(intent.getExtras().get("number").toString());
                LogUtils.i("图片number:::"+number);
                pictureShowTv(showPictureDataHandle, Integer.valueOf(position), number, intent.getExtras().get("tiltlename").toString());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }


}
