/*
 * Shows one named group of house pictures in a ViewPager and keeps a caption, page counter and
 * comment in step with the page on screen. onCreate builds the pager's URL list, adding an extra
 * page before the pictures unless this is the first group and one after unless it is the last, so
 * page and picture indices differ by one in every group but the first. Page changes and drags
 * update the text through textViewDisplay. A side drag off either end broadcasts a request for the
 * neighbouring group, while a tap opens the image viewer or plays the group's video. The static
 * position and player are shared by all instances, so position is re-read from the arguments in
 * several callbacks.
 */
package com.brarinor.fwapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.activity.HouseInfoActivity;
import com.brarinor.fwapp.activity.ImagePagerActivity;
import com.brarinor.fwapp.adapter.PictureTypeFragmentVpPagerAdapter;
import com.brarinor.fwapp.bean.HouseDataBean;
import com.brarinor.fwapp.bean.HouseDataBean.Data;
import com.brarinor.fwapp.bean.ShowPictureDataHandle;
import com.brarinor.fwapp.utils.InternetUtils;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MeidaPlayUtils;
import com.brarinor.fwapp.view.Mydialog4;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 户型图片轮播类 extends Fragment
 */
@SuppressLint("NewApi")
public class PictureTypeFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnTouchListener,
        GestureDetector.OnGestureListener {

    private TextView pictureshow_description1, pictureshow_tv0_form;
    private TextView pictureshow_tv_pagecount;
    private TextView pictureshow_description2;
    private LinearLayout pictureLine;
    private ViewPager viewPager;
    private String name, title;
    /**
     * URLs the pager shows: this group's picture URLs plus the extra edge pages added in onCreate.
     */
    private List<String> picUrlList;
    private PictureTypeFragmentVpPagerAdapter pagerAdapter;
    /**
     * Pictures of this group, looked up in the Allpic map by the name argument; indices here are
     * picture indices, not page indices.
     */
    private List<Data.Allpic> type;
    private String picComment;
    private View rootView;
    //具体数量
    private int num = 0;
    private Integer mNum;
    private GestureDetector gestureDetector;
    /**
     * Minimum horizontal travel in pixels, measured from the down event, before a drag counts as a
     * side swipe in onScroll and onFling.
     */
    private static final int FLING_MIN_DISTANCE = 50;
    /**
     * Compared against an absolute value, so any nonzero distance or velocity passes.
     */
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * 1-based number of the picture shown; the tap handler uses click_num - 1 to pick the URL to
     * open.
     */
    private int click_num;
    private String mPosition;
    /**
     * Set in onPageScrolled to the left-most visible page, so during a drag it is the page the
     * drag started from.
     */
    private int curPage; // viewpager当前页位置
    private int prePage2 = 0;
    private InternetUtils internetUtils;
    /**
     * Index of this group in oj's name list; static, so each instance overwrites it on create.
     */
    public static int position;
    /**
     * Player shared across instances; paused on page change and in onPause, removed and cleared in
     * onDestroy.
     */
    public static MeidaPlayUtils meidaPlayUtils;
    private ShowPictureDataHandle oj = new ShowPictureDataHandle();
    /**
     * "1" lets the next ACTION_UP count as a tap; onScroll sets "0" during a side drag, and the
     * next ACTION_UP or a non-horizontal fling sets it back.
     */
    private String isclick = "1";
    private String area;

    /**
     * Reads the arguments and builds picUrlList. Example: a middle group with 3 pictures gives
     * [extra, p0, p1, p2, extra], so picture i is page i + 1; the first group gives [p0, p1, p2,
     * extra].
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        internetUtils = new InternetUtils(getActivity());
        meidaPlayUtils = new MeidaPlayUtils(getActivity(), HouseInfoActivity.static_rl);
        name = getArguments().getString("name");
        title = getArguments().getString("title");
        LogUtils.i("name::" + name);
        LogUtils.i("title::" + title);
        // 设置初始位置
        mNum = getArguments().getInt("num");
        if (mNum != null) {
            num = mNum;
        }
        position = getArguments().getInt("position");
        // oj is replaced by the serialized instance from the arguments; textViewDisplay, onTouch
        // and onScroll all read its name list and picture map.
        oj = (ShowPictureDataHandle) getArguments().getSerializable("Allpic");
        Log.d("position", position + "");
        type = oj.getAllpic().get(name);
        Log.d("TAG222", type.size() + "");
        picUrlList = new ArrayList<String>();
        // For groups after the first, page 0 is the leading extra page, so the start page is
        // raised to at least 1, the first picture.
        if (position > 0) {
            if (num <= 1)
                num = 1;
            picUrlList.add("http://2222222.jpg");
        }
        for (int i = 0; i < type.size(); i++) {
            picUrlList.add(type.get(i).picUrl);
        }
        // The trailing extra page is added unless this is the last name in the list.
        if (position < oj.getName().size() - 1) {
            picUrlList.add("http://2222222.jpg");
        }
    }

    /**
     * Inflates the layout; initView must run before initData, which uses the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        position = getArguments().getInt("position");
        rootView = inflater.inflate(R.layout.picture_type_fragment, null);
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        pictureshow_tv_pagecount = (TextView) rootView.findViewById(R.id.pictureshow_tv_pagecount);
        pictureshow_tv0_form = (TextView) rootView.findViewById(R.id.pictureshow_tv0_form);
        pictureshow_description1 = (TextView) rootView.findViewById(R.id.pictureshow_description1);
        pictureshow_description2 = (TextView) rootView.findViewById(R.id.pictureshow_description2);
        pictureLine = (LinearLayout) rootView.findViewById(R.id.pictureshow_line);
        viewPager = (ViewPager) rootView.findViewById(R.id.house_type_vp);
    }

    private void initData() {
        // The fragment is the gesture listener; onTouch forwards each event here, which drives
        // onScroll and onFling.
        gestureDetector = new GestureDetector(this);
        pagerAdapter = new PictureTypeFragmentVpPagerAdapter(getActivity(), picUrlList, type.size(),
                type);
        viewPager.setAdapter(pagerAdapter);
        // num is already a page index, including the leading-page offset set in onCreate.
        viewPager.setCurrentItem(num);
        viewPager.setOnTouchListener(this);
        // listener是监听类
        viewPager.setOnPageChangeListener(this);
        textViewDisplay(num);
    }

    /**
     * Takes a page index and, for groups after the first, subtracts 1 to get the picture index.
     * Example: page 2 in a middle group shows picture 1 and the counter "2/n".
     */
    private void textViewDisplay(int num) {
        if (position > 0) {
            num = num - 1;
        }
        picComment = type.get(num).picComment;
        LogUtils.i("num：：" + num);
        LogUtils.i("picComment：：" + picComment);
        click_num = num + 1;
        pictureshow_tv_pagecount.setText(click_num + "/" + type.size());
        String picStr = null;

        // Removes the title argument from the picture title so the caption does not repeat it.
        picStr = type.get(num).picTitle.replace(title, "");

        // Floor-plan pictures get the units and layout appended; counts of 0 are left out and area
        // only shows when not empty or zero. Example: room 3, hall 2, toilet 0, area "89.50"
        // appends "  3房2厅 89.5m²".
        if (oj.getName().get(position).equals("户型图")) {
            String form = "";
            if (Integer.valueOf(type.get(num).room.toString()) > 0)
                form += "" + "  " + type.get(num).room + "房";
            if (Integer.valueOf(type.get(num).hall.toString()) > 0)
                form += "" + type.get(num).hall + "厅";
            if (Integer.valueOf(type.get(num).toilet.toString()) > 0)
                form += "" + type.get(num).toilet + "卫";
            LogUtils.i("area::::" + type.get(num).area);
            if (type.get(num).area != null && !type.get(num).area.isEmpty() && !type.get(num).area.equals("0")
                    && !type.get(num).area.equals("0.0") && !type.get(num).area.toString().trim().equals("0.00")) {
                form += " " + DecimalProcessing(type.get(num).area) + "m²";
            }
            pictureshow_tv0_form.setText(picStr + type.get(num).units + form);
        } else {
            pictureshow_tv0_form.setText(picStr);
        }

        String comment = " 点评: " + type.get(num).picComment;
        // The label starts the string, so start is 0 and end is the label length; only the label
        // gets the yellow background and white text.
        int start = comment.indexOf(" 点评: ");
        int end = start + " 点评: ".length();
        SpannableStringBuilder builder = new SpannableStringBuilder(comment);
        builder.setSpan(
                new BackgroundColorSpan(getResources().getColor(R.color.yellows)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.WHITE), start, end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        pictureshow_description2.setText(builder);

        // With a blank comment the comment row becomes INVISIBLE rather than GONE, keeping its
        // space; description1 is hidden either way.
        if (picComment.trim().length() == 0) {
            pictureshow_description1.setVisibility(View.GONE);
            pictureshow_description2.setVisibility(View.INVISIBLE);
            pictureLine.setVisibility(View.INVISIBLE);

        } else {
            pictureshow_description1.setVisibility(View.GONE);
            pictureshow_description2.setVisibility(View.VISIBLE);
            pictureLine.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is static, so it is cleared here; the next instance's onCreate assigns a new
        // one.
        if (meidaPlayUtils != null) {
            meidaPlayUtils.removeView();
            meidaPlayUtils = null;
        }
    }

    /**
     * 小数点后的0砍掉
     */
    public static String DecimalProcessing(String num) {
        // Only strings with a dot after the first character are trimmed, so "100" keeps its zeros.
        // Example: "120.50" becomes "120.5"; "120.00" becomes "120." and then "120".
        if (num.indexOf(".") > 0) {
            //正则表达
            num = num.replaceAll("0+?$", "");//去掉后面无用的零
            num = num.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return num;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        curPage = arg0; // viewpager当前页位置
    }

    /**
     * Pauses the player, then updates the text only for pages holding a picture. With n pictures,
     * groups after the first accept pages 1 to n; the first group accepts 1 to n - 1, as page n is
     * its trailing page; its page 0 is refreshed from onScroll.
     */
    @Override
    public void onPageSelected(int arg0) {
        position = getArguments().getInt("position");
        if (meidaPlayUtils != null) {
            meidaPlayUtils.Pause();
        }
        if (position > 0) {
            if (arg0 > 0 && arg0 <= oj.getAllpic().get(oj.getName().get(position)).size()) {
                textViewDisplay(arg0);
            }
        } else if (arg0 > 0 && arg0 <= oj.getAllpic().get(oj.getName().get(position)).size() - 1) {
            textViewDisplay(arg0);
        }
    }



    /**
     * Decides on ACTION_UP whether the touch was a tap, using isclick as set by onScroll during
     * the same gesture. The event reaches gestureDetector only after the switch, so the tap check
     * runs before onFling for that ACTION_UP can reset the flag.
     */
    public boolean onTouch(View p1, MotionEvent p2) {
        position = getArguments().getInt("position");

        switch (p2.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.i("ACTION_DOWN……" + isclick);

                break;
            case MotionEvent.ACTION_MOVE:

                LogUtils.i("ACTION_MOVE……");

                break;
            case MotionEvent.ACTION_UP:
                List<String> listVideo = new ArrayList<String>();
                listVideo.clear();

                // After a drag, the else branch only resets the flag so the next touch can be a
                // tap.
                if (isclick.equals("1")) {
                    String key = null;
                    LogUtils.i("position::" + position);
                    key = oj.getName().get(position);

                    if (oj.getAllpic().equals(null) || oj.getAllpic().equals("[]") || oj.equals("")) {

                        break;
                    }
                    //一个map对象，里面存放着ArrayList对应名字和对应的实体对象
                    for (Map.Entry<String, List<Data.Allpic>> entry : oj
                            .getAllpic().entrySet()) {
                        if (entry.getKey().toString() != null && key.equals("视频") && entry.getKey().toString().equals("视频")) {

                            LogUtils.i("key::" + entry.getKey().toString());

                            for (int j = 0; j < entry.getValue().size(); j++) {

                                Data dataInstance = (new HouseDataBean()).new Data();
                                Data.Allpic dataAll = dataInstance.new Allpic();

                                dataAll.videoUrl = entry.getValue().get(j).videoUrl;
                                listVideo.add(dataAll.videoUrl);
                            }

                            int current = viewPager.getCurrentItem();
                            RelativeLayout v = pagerAdapter.rl_current;
                            LogUtils.d("vp.getCurrentItem()=" + viewPager.getCurrentItem());
                            LogUtils.d("v=" + v);

                            // Nothing opens unless the adapter has recorded a current page layout
                            // in rl_current.
                            if (v != null) {

                                mPosition = listVideo.get(click_num - 1);
                                if (internetUtils.getWifiConnect()) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.parse(mPosition), "video/*");
                                    getActivity().startActivity(intent);
                                } else {
                                    new Mydialog4(getActivity()) {

                                        @Override
                                        public void OnClick() {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setDataAndType(Uri.parse(mPosition), "video/*");
                                            getActivity().startActivity(intent);
                                        }
                                    }.show();
                                }
                            }

                            break;

                        } else if (entry.getKey().toString() != null && entry.getKey().toString().equals(key)) {

                            // 定义定长String数组
                            String[] listpic = new String[entry.getValue().size()];
                            LogUtils.i("key11::" + entry.getKey().toString());

                            // Copies the picture URLs in group order, so index click_num - 1 is
                            // the picture on screen.
                            for (int j = 0; j < entry.getValue().size(); j++) {//根据key取出每一个值的个数

                                Data dataInstance = (new HouseDataBean()).new Data();
                                Data.Allpic dataAll = dataInstance.new Allpic();

                                dataAll.picUrl = entry.getValue().get(j).picUrl;
                                listpic[j] = dataAll.picUrl;
                                LogUtils.i("listpic[" + j + "]：：" + listpic[j]);
                            }

                            int current = viewPager.getCurrentItem();
                            RelativeLayout v = pagerAdapter.rl_current;
                            LogUtils.i("vp.getCurrentItem()=" + viewPager.getCurrentItem());
                            LogUtils.i("v=" + v);

                            if (v != null) {
                                LogUtils.i("mPosition" + (click_num - 1));
                                imageBrower(click_num - 1, listpic);
                            }

                            break;
                        }
                    }
                } else {
                    isclick = "1";
                }

                break;
            default:
                break;
        }
        return gestureDetector.onTouchEvent(p2);
    }

    /**
     * 打开图片查看器
     */
    private void imageBrower(int position, String[] urls) {
        // The viewer gets the full URL array in "image_urls" and the start index in "image_index".
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        getActivity().startActivity(intent);
    }

    public boolean onFling(MotionEvent p1, MotionEvent p2, float p3, float p4) {

        // A horizontal fling longer than 50 px leaves isclick as onScroll set it; any other fling
        // sets it back to "1". Returning false feeds onTouch's result, letting the ViewPager
        // handle the motion too.
        if(p1.getX() - p2.getX() > FLING_MIN_DISTANCE && Math.abs(p3) > FLING_MIN_VELOCITY || (p2.getX() - p1.getX() > FLING_MIN_DISTANCE && Math.abs(p3) > FLING_MIN_VELOCITY)){
            // 侧滑时不处理
        }else{
            LogUtils.i("onFling……" + isclick);
            isclick = "1";
        }
        return false;
    }

    public void onLongPress(MotionEvent p1) {

    }

    /**
     * Dragging past the edge of this group broadcasts "com.brarinor.fwapp.groudpicture". The
     * extras name the neighbouring group and the page to open in it.
     */
    public boolean onScroll(MotionEvent p1, MotionEvent p2, float p3, float p4) {
        LogUtils.i("onScroll……");
        // Left drag: the finger moved more than 50 px left of where it went down.
        if (p1.getX() - p2.getX() > FLING_MIN_DISTANCE && Math.abs(p3) > FLING_MIN_VELOCITY) {
            isclick = "0";
            LogUtils.i("type::" + type.size() + "当前页::" + curPage);
            // size is the last page holding a picture: n for groups with both extra pages,
            // otherwise n - 1. Example: a middle group with 4 pictures has them on pages 1 to 4,
            // so a left drag from page 4 asks for the next group.
            int size = type.size() - 1;
            if (position > 0 && position < oj.getAllpic().size() - 1) {
                size = type.size();
            }
            if (curPage >= size && position < oj.getAllpic().size() - 1) {
                LogUtils.i("position:" + position + "oj.getAllpic().size()::" + oj.getAllpic().size());
                LogUtils.i("vvvvvvvvvvv");
                Intent intent = new Intent("com.brarinor.fwapp.groudpicture");
                intent.putExtra("action", "com.brarinor.fwapp.groudpicture");
                intent.putExtra("positions", String.valueOf(position + 1));
                intent.putExtra("tiltlename", oj.getName().get(position + 1));
                // Page 1 is the first picture of the next group, since its page 0 is a leading
                // extra page.
                intent.putExtra("number", 1);
                getActivity().sendBroadcast(intent);

            }
            prePage2 = curPage;

        } else if (p2.getX() - p1.getX() > FLING_MIN_DISTANCE && Math.abs(p3) > FLING_MIN_VELOCITY) {

            isclick = "0";
            if (curPage <= 0 && position > 0) {
                LogUtils.i("position:" + position + "oj.getAllpic().size()::" + oj.getAllpic().size());
                // Opens the previous group on its last picture: page n when it has a leading page,
                // or n - 1 when it is the first group, whose pictures start at page 0.
                int five = oj.getAllpic().get(oj.getName().get(position - 1)).size();
                if ((position - 1) == 0) {
                    five = oj.getAllpic().get(oj.getName().get(position - 1)).size() - 1;
                }
                Intent intent = new Intent("com.brarinor.fwapp.groudpicture");
                intent.putExtra("action", "com.brarinor.fwapp.groudpicture");
                intent.putExtra("positions", String.valueOf(position - 1));
                intent.putExtra("tiltlename", oj.getName().get(position - 1));
                intent.putExtra("number", five);
                getActivity().sendBroadcast(intent);

            } else if (curPage <= 0 && position == 0) {
                textViewDisplay(0);
            }
        }
        return false;
    }

    public void onShowPress(MotionEvent p1) {

    }

    public boolean onSingleTapUp(MotionEvent p1) {
        return false;
    }


    public boolean onDown(MotionEvent p1) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page tracking under the class name; onPause ends it.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback before the page is left, then ends the tracking started in onResume.
        if (meidaPlayUtils != null) {
            meidaPlayUtils.Pause();
        }
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
