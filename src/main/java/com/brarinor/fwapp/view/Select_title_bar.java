/*
 * Provides a four-button filter bar for area, property type, unit price and "more". Tapping a
 * button opens a drop-down PopupWindow under it, and the choice is stored in public history
 * fields. Option lists come from New_MapDao at construction. A tap notifies the registered
 * listener with OnClick_before, highlights that button through index and builds the popup content.
 * The content's item handlers then record the choice, dismiss the popup and report OnClick_After.
 * getParameter and getParameter_map turn the same history fields, plus the current city, into a
 * query string or a key-value map.
 */
package com.brarinor.fwapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.adapter.MyBaseAdapter;
import com.brarinor.fwapp.dao.New_MapDao;
import com.brarinor.fwapp.list_select.ValuePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * All filter state lives in this instance, so the owner reads it back with getParameter or
 * getParameter_map after it receives OnClick_After.
 */
public class Select_title_bar extends RelativeLayout {

    /**
     * These fields are filled by xUtils injection in InitUI and stay null until x.view().inject
     * has run.
     */
    @ViewInject(R.id.b1)
    private LinearLayout areaButton;
    @ViewInject(R.id.b2)
    private LinearLayout propertyButton;
    @ViewInject(R.id.b3)
    private LinearLayout priceButton;
    @ViewInject(R.id.b4)
    private LinearLayout moreButton;

    @ViewInject(R.id.iv1)
    private ImageView iv1;
    @ViewInject(R.id.iv2)
    private ImageView iv2;
    @ViewInject(R.id.iv3)
    private ImageView iv3;
    @ViewInject(R.id.iv4)
    private ImageView iv4;
    @ViewInject(R.id.condition1)
    private TextView condition1;
    @ViewInject(R.id.condition2)
    private TextView condition2;
    @ViewInject(R.id.condition3)
    private TextView condition3;
    @ViewInject(R.id.condition4)
    private TextView condition4;

    /**
     * Created in InitUI and queried at startup by InitData, on every tap of the fourth button and
     * on every price choice.
     */
    private New_MapDao dao;
    /**
     * When false, a tap still sends OnClick_before to the listener but opens no popup.
     */
    public Boolean flag = true;
    /**
     * True leaves the sort category out of the "more" picker, keeps orderBy out of the parameters
     * and turns on the picker hint.
     */
    public Boolean isMap = true;
    /**
     * Holds the popup now on screen; dismissPopupWindow sets it to null, so each tap builds a
     * fresh window.
     */
    private PopupWindow popupWindow;
    private setonClickLintener mysetonClickLintener;
    /**
     * Optional overlay supplied by SetParameter, shown while a popup is open and hidden on
     * dismiss; when null, those steps are skipped.
     */
    private ImageView map_background;

    /**
     * Which button opened the current popup (1 to 4, or -1 before the first tap); changeBG and
     * MypopuAdapter read it to decide what to highlight.
     */
    private int index = -1;
    private List<String> list_b1, list_b2, list_b3;
    private List<String> list_b4_left = new ArrayList<>();
    private Map<String, List<String>> find_area_right = new HashMap<>();
    public String lastDistrict;
    /**
     * "不限" means no area filter: the label shows its placeholder and getParameter leaves the key
     * out.
     */
    public String area_history = "不限";
    public String property_history = "不限";
    /**
     * Keys "max" and "min" from the last price choice; while the map is empty, both parameter
     * builders add no price keys because get returns null.
     */
    public Map<String, String> privce_history = new HashMap<>();
    /**
     * Maps a picker category ("排序" or "特色标签") to its chosen values; replaced by a copy on confirm
     * and handed back to the picker so earlier choices reappear.
     */
    public Map<String, List<String>> more_history = new HashMap<>();


    /**
     * Only the attribute-set constructor exists, so the bar is created from layout XML, and setup
     * runs at once.
     */
    public Select_title_bar(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitUI();
    }

    private void InitUI() {
        // Inflating with this as root makes the layout's children children of this RelativeLayout;
        // injection has to come after inflation so the ids can be found.
        View view = View.inflate(getContext(), R.layout.select_title_bar, this);
        x.view().inject(this, view);
        dao = new New_MapDao(getContext());
        InitData();
    }

    /**
     * Loads the option lists for the first three buttons; the fourth button's tag list is queried
     * fresh on every tap instead.
     */
    public void InitData() {
        list_b1 = dao.find_Area();
        list_b2 = dao.find_Property();
        list_b3 = dao.find_Price();
    }

    /**
     * Closes any open popup and returns area, type and price to their unfiltered labels and
     * values; more_history is kept as it is.
     */
    public void reSetParameter(String cityName) {
        dismissPopupWindow();
        area_history = "不限";
        property_history = "不限";
        condition1.setText(area_history.equals("不限") ? "区域" : area_history);
        condition2.setText(property_history.equals("不限") ? "类型" : property_history);
        condition3.setText("单价");
        privce_history.clear();
        // The bounds become "0" strings, which are non-empty, so after a reset getParameter sends
        // maxPrice=0 and minPrice=0.
        privce_history.put("max", "0");
        privce_history.put("min", "0");
    }

    public void SetParameter(ImageView v) {
        this.map_background = v;
    }

    /**
     * xUtils binds this private method to clicks on the four buttons; the listener hears
     * OnClick_before first, whether or not a popup follows.
     */
    @Event({R.id.b1, R.id.b2, R.id.b3, R.id.b4})
    private void onClick(View view) {
        if (mysetonClickLintener != null)
            mysetonClickLintener.onClick(OnClick_before);

        switch (view.getId()) {
            case R.id.b1:
                /*选择区域*/
                if (flag) {
                    index = OnClick_Area_Left;
                    changeBG();
                    // An empty or null area list shows a toast instead of an empty popup.
                    if (list_b1 != null && list_b1.size() > 0) {
                        initPopupWindow(initAreaData(list_b1), view);
                    } else {
                        Toast.makeText(getContext(), "没有数据", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.b2:
                /*选择物业类型*/
                if (flag) {
                    index = OnClick_Area_Right;
                    changeBG();
                    initPopupWindow(initSelectData(view, list_b2), view);
                }
                break;
            case R.id.b3:
                /*选择价格*/
                if (flag) {
                    index = OnClick_Xingzhi;
                    changeBG();
                    initPopupWindow(initSelcetPrice(view, list_b3), view);
                }
                break;
            case R.id.b4:
                /*更多*/
                if (flag) {
                    index = OnClick_Price_Item;
                    changeBG();
                    // Rebuilt on every tap so the left column follows the current isMap value and
                    // tag data.
                    list_b4_left.clear();
                    Map<String, List<String>> find_more_right = new HashMap();
                    if (!isMap) {
                        list_b4_left.add("排序");
                        find_more_right.put("排序", more_right);
                    }
                    List<String> find_tag = dao.find_More("TAG_TYPE");
                    // The tag category appears only when the database returns tags, and "不限" is
                    // put at the head once so the user can clear the choice.
                    if (find_tag.size() > 0) {
                        list_b4_left.add("特色标签");
                        if (!find_tag.contains("不限")) {
                            find_tag.add(0, "不限");
                        }
                        find_more_right.put("特色标签", find_tag);
                    }
                    initPopupWindow(select2list(list_b4_left, find_more_right), view);
                }
                break;
            default:
                break;
        }
    }

    public void SetonClickLintener(setonClickLintener mysetonClickLintener) {
        this.mysetonClickLintener = mysetonClickLintener;
    }

    /**
     * Resets all four buttons first, so at most one is highlighted, then colors the label and
     * swaps the arrow of the button recorded in index.
     */
    private void changeBG() {
        rest_selectBG();
        switch (index) {
            case OnClick_Area_Left:
                condition1.setTextColor(getContext().getResources().getColor(R.color.select_bar));
                iv1.setBackgroundResource(R.drawable.triangle2);
                break;
            case OnClick_Area_Right:
                condition2.setTextColor(getContext().getResources().getColor(R.color.select_bar));
                iv2.setBackgroundResource(R.drawable.triangle2);
                break;
            case OnClick_Xingzhi:
                condition3.setTextColor(getContext().getResources().getColor(R.color.select_bar));
                iv3.setBackgroundResource(R.drawable.triangle2);
                break;
            case OnClick_Price_Item:
                condition4.setTextColor(getContext().getResources().getColor(R.color.select_bar));
                iv4.setBackgroundResource(R.drawable.triangle2);
                break;
        }
    }

    private void rest_selectBG() {
        condition1.setTextColor(Color.BLACK);
        condition2.setTextColor(Color.BLACK);
        condition3.setTextColor(Color.BLACK);
        condition4.setTextColor(Color.BLACK);
        iv1.setBackgroundResource(R.drawable.triangle1);
        iv2.setBackgroundResource(R.drawable.triangle1);
        iv3.setBackgroundResource(R.drawable.triangle1);
        iv4.setBackgroundResource(R.drawable.triangle1);
    }

    /**
     * Sort options in a fixed order; both parameter builders map positions 0 to 4 to orderBy
     * values, so reordering these entries changes the sort that is sent.
     */
    List<String> more_right = new ArrayList<String>() {
        {
            add("默认排序");
            add("价格从高到底");
            add("价格从低到高");
            add("发布时间从近到远");
            add("发布时间从远到近");
        }
    };

    /**
     * Dismissing first closes any old window before initPopupWindow replaces the popupWindow
     * field.
     */
    private View initAreaData(final List<String> list) {
        dismissPopupWindow();
        View view = View.inflate(getContext(), R.layout.item_popupwindow, null);
        ListView lv = (ListView) view.findViewById(R.id.popu_lv);
        MypopuAdapter mCityAdapter = new MypopuAdapter((List<String>) list, getContext());
        lv.setAdapter(mCityAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "不限" is stored as is, which the parameter builders treat as no area filter,
                // while the label falls back to the placeholder.
                area_history = list.get(position);
                condition1.setText(area_history.equals("不限") ? "区域" : area_history);
                dismissPopupWindow();
                if (mysetonClickLintener != null)
                    mysetonClickLintener.onClick(OnClick_After);
            }
        });
        return view;
    }

    /**
     * A price item is stored as its label plus bounds that the DAO looks up by that label.
     */
    private View initSelcetPrice(View view, final List<String> list) {
        dismissPopupWindow();
        View PopuView = View.inflate(getContext(), R.layout.item_popupwindow, null);
        ListView lv = (ListView) PopuView.findViewById(R.id.popu_lv);
        MypopuAdapter mCityAdapter = new MypopuAdapter((List<String>) list, getContext());
        lv.setAdapter(mCityAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String condition = list.get(position).toString();
                // The label itself records the chosen price: MypopuAdapter and both parameter
                // builders compare against condition3's text.
                condition3.setText(condition.equals("不限") ? "单价" : condition);
                privce_history.clear();
                // find_Price(label) has to return at least two entries, max first and min second,
                // or the get calls below throw.
                List<String> priceRange = dao.find_Price(list.get(position).toString());
                privce_history.put("max", priceRange.get(0));
                privce_history.put("min", priceRange.get(1));
                dismissPopupWindow();
                if (mysetonClickLintener != null)
                    mysetonClickLintener.onClick(OnClick_After);
            }
        });
        return PopuView;
    }

    /**
     * Same pattern as the area list, but it writes property_history and the second label.
     */
    private View initSelectData(View view, final List<String> list) {
        dismissPopupWindow();
        View PopuView = View.inflate(getContext(), R.layout.item_popupwindow, null);
        ListView lv = (ListView) PopuView.findViewById(R.id.popu_lv);
        MypopuAdapter mCityAdapter = new MypopuAdapter((List<String>) list, getContext());
        lv.setAdapter(mCityAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                property_history = list.get(position);
                condition2.setText(property_history.equals("不限") ? "类型" : property_history);
                dismissPopupWindow();
                if (mysetonClickLintener != null)
                    mysetonClickLintener.onClick(OnClick_After);
            }
        });
        return PopuView;
    }

    /**
     * Wraps a two-column ValuePicker: sure copies its value into more_history, rest clears the
     * saved choices, and the left and right click hooks do nothing here.
     */
    private View select2list(List<String> left, Map<String, List<String>> right) {
        ValuePicker valuePicker = new ValuePicker(getContext()) {
            @Override
            public void sure() {
                // HashMap.clone is shallow, so the map is new but its value lists are shared with
                // the picker.
                more_history = (HashMap<String, List<String>>) ((HashMap<String, List<String>>) getValue()).clone();
                dismissPopupWindow();
                if (mysetonClickLintener != null)
                    mysetonClickLintener.onClick(OnClick_After);
            }

            @Override
            public void rest() {
                more_history.clear();
            }

            @Override
            public void LeftOnClick() {

            }

            @Override
            public void rightOnClick() {

            }
        };
        // Hands the previous choices to the picker before its columns are built.
        valuePicker.setValue(more_history);
        valuePicker.initialize(left, right);
        if (isMap)
            valuePicker.setHint(true);
        return valuePicker;
    }

    /**
     * Does nothing unless a popup is showing; otherwise it closes the popup, drops the reference
     * and hides the overlay.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            if (map_background != null)
                map_background.setVisibility(INVISIBLE);
        }
    }

    /**
     * Shows contentView as a full-width window 250dp high just below anchor, with a drop-down
     * animation.
     */
    public void initPopupWindow(final View contentView, View anchor) {
        if (map_background != null)
            map_background.setVisibility(VISIBLE);
        int height = DensityUtil.dip2px(250);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, height);
        // A transparent background, outside-touchable and focusable together let a tap outside the
        // window or Back close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int y = DensityUtil.dip2px(2);
        // x is 0, and y is the anchor's top in window coordinates plus its height plus 2dp; an
        // anchor at 300px, 120px tall, at density 3 gives 300+120+6 = 426px.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0,
                location[1] + anchor.getHeight() + y);

        // Scales the height from 0 to 1 with the pivot at the top-left, so over 300 ms the content
        // unrolls downward at full width.
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f);
        sa.setDuration(300);
        contentView.startAnimation(sa);

        // Runs on every dismissal, including outside touches, so the overlay and arrow highlight
        // are reset even when dismissPopupWindow was not the caller.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (map_background != null)
                    map_background.setVisibility(INVISIBLE);
                rest_selectBG();
            }
        });
    }

    /**
     * Callback for the bar's owner; onClick receives the event code.
     */
    public interface setonClickLintener {
        void onClick(int index);
    }

    /*点击，点击之前,点击之后,收起*/
    public static final int OnClick_Area_Left = 1, OnClick_Area_Right = 2, OnClick_Xingzhi = 3, OnClick_Price_Item = 4, OnClick_Price_Sure = 5, OnClick_More = 6;
    /**
     * OnClick_before and OnClick_After are the only codes this class passes to the listener; 1 to
     * 4 serve as the button values of index.
     */
    public static final int OnClick_before = 0, OnClick_After = 7;


    /**
     * 获取筛选参数
     */
    public String getParameter() {
        // Each filter that is set is appended as "&key=value"; cityName is always included and
        // impressionTag always appears, possibly empty. For example, area "X", type "不限", city
        // "C", no price chosen and tags ["不限","a","b"] give
        // "&areaName=X&cityName=C&impressionTag=a,b".
        StringBuilder sb = new StringBuilder();
        // 区域
        if (!TextUtils.equals(area_history, "不限")) {
            sb.append("&areaName=" + area_history);
        }
        // 类型
        if (!TextUtils.equals(property_history, "不限")) {
            sb.append("&houseType=" + property_history);
        }
        // 城市
        sb.append("&cityName=" + MyApplication.CurrentCityName);
        // 价格
        if (!TextUtils.equals(condition3.getText(), "不限")) {
            String maxPrice = privce_history.get("max");
            String minPrice = privce_history.get("min");
            if (!TextUtils.isEmpty(maxPrice))
                sb.append("&maxPrice=" + maxPrice);
            if (!TextUtils.isEmpty(minPrice))
                sb.append("&minPrice=" + minPrice);
        }
        // 排序,仅在list界面有效
        List<String> listOrder = more_history.get("排序");
        // Sort applies only when isMap is false; the first chosen value is matched against
        // more_right, and "默认排序" sends an empty orderBy.
        if (listOrder != null && listOrder.size() > 0) {
            if (!isMap) {
                String order = listOrder.get(0);
                if (order.equals(more_right.get(0))) {
                    sb.append("&orderBy=");
                } else if (order.equals(more_right.get(1))) {
                    sb.append("&orderBy=PRICE_DESC");
                } else if (order.equals(more_right.get(2))) {
                    sb.append("&orderBy=PRICE_ASC");
                } else if (order.equals(more_right.get(3))) {
                    sb.append("&orderBy=UPDATE_TIME_DESC");
                } else if (order.equals(more_right.get(4))) {
                    sb.append("&orderBy=UPDATE_TIME_ASC");
                }
            }
        }
        sb.append("&impressionTag=");
        List<String> labelListString = more_history.get("特色标签");
        // Each tag other than "不限" is followed by a comma and the final comma is trimmed; if none
        // was appended, the last character is "=" and nothing is removed.
        if (labelListString != null && labelListString.size() > 0) {
            for (int i = 0; i < labelListString.size(); i++) {
                if (!labelListString.get(i).equals("不限"))
                    sb.append(labelListString.get(i) + ",");
            }
            // 去掉末尾多余的逗号
            if (sb.charAt(sb.length() - 1) == ',')
                sb.replace(sb.length() - 1, sb.length(), "");
        }
        return sb.toString();
    }

    /**
     * Applies the same rules as getParameter but builds keys and values; impressionTag is always
     * put, as an empty string when no tag is chosen.
     */
    public Map<String, String> getParameter_map() {
        Map<String, String> map = new HashMap<>();
        // 区域
        if (!TextUtils.equals(area_history, "不限")) {
            map.put("areaName", area_history);
        }
        // 类型
        if (!TextUtils.equals(property_history, "不限")) {
            map.put("houseType", property_history);
        }
        // 城市
        map.put("cityName", MyApplication.CurrentCityName);
        // 价格
        if (!TextUtils.equals(condition3.getText(), "不限")) {
            String maxPrice = privce_history.get("max");
            String minPrice = privce_history.get("min");
            if (!TextUtils.isEmpty(maxPrice))
                map.put("maxPrice", maxPrice);
            if (!TextUtils.isEmpty(minPrice))
                map.put("minPrice", minPrice);
        }
        // 排序,仅在list界面有效
        List<String> listOrder = more_history.get("排序");
        if (listOrder != null && listOrder.size() > 0) {
            if (!isMap) {
                String order = listOrder.get(0);
                if (order.equals(more_right.get(0))) {
                    map.put("orderBy", "");
                } else if (order.equals(more_right.get(1))) {
                    map.put("orderBy", "PRICE_DESC");
                } else if (order.equals(more_right.get(2))) {
                    map.put("orderBy", "PRICE_ASC");
                } else if (order.equals(more_right.get(3))) {
                    map.put("orderBy", "UPDATE_TIME_DESC");
                } else if (order.equals(more_right.get(4))) {
                    map.put("orderBy", "UPDATE_TIME_ASC");
                }
            }
        }
        // 标签
        List<String> label = more_history.get("特色标签");
        // Tags are joined with commas, so ["a","不限","b"] becomes "a,b".
        StringBuilder sb = new StringBuilder();
        sb.append("");
        if (label != null && label.size() > 0) {
            for (int i = 0; i < label.size(); i++) {
                if (!label.get(i).equals("不限")) {
                    if (i == 0)
                        sb.append(label.get(i));
                    else
                        sb.append("," + label.get(i));
                }
            }
        }
        map.put("impressionTag", sb.toString());
        return map;
    }

    /**
     * Rows are inflated anew for every position, and the check mark and highlight go to the row
     * that matches the current choice for the button in index.
     */
    private class MypopuAdapter extends MyBaseAdapter<String, ListView> {
        public MypopuAdapter(List<String> lists, Context context) {
            super(context, lists);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final String s = lists.get(i);
            View v = View.inflate(Select_title_bar.this.getContext(), R.layout.item_list_popupwindow, null);
            TextView tv = (TextView) v.findViewById(R.id.tv);
            ImageView check = (ImageView) v.findViewById(R.id.check);
            check.setVisibility(GONE);
            tv.setTextColor(Color.BLACK);
            // Index 4 never matches here because the fourth button uses ValuePicker rather than
            // this adapter.
            if (index == 1 && TextUtils.equals(s, area_history)) {
                tv.setTextColor(Select_title_bar.this.getContext().getResources().getColor(R.color.select_bar));
                check.setVisibility(VISIBLE);
            }
            if (index == 2 && TextUtils.equals(s, property_history)) {
                tv.setTextColor(Select_title_bar.this.getContext().getResources().getColor(R.color.select_bar));
                check.setVisibility(VISIBLE);
            }
            // The price row is found by comparing against the label; while the label is still the
            // "单价" placeholder, the "不限" row is marked instead.
            if (index == 3 && (TextUtils.equals(s, condition3.getText()) ||
                    (TextUtils.equals("单价", condition3.getText()) && TextUtils.equals("不限", s)))) {
                tv.setTextColor(Select_title_bar.this.getContext().getResources().getColor(R.color.select_bar));
                check.setVisibility(VISIBLE);
            }
            tv.setText(lists.get(i));
            return v;
        }
    }

}
