/*
 * Shows the facilities around a property in one of two ways, chosen by the "isBaiDu" argument.
 * When it is set, a "lng,lat" string from the "ip" argument becomes the centre of five Baidu
 * nearby searches. These run one after another: each search is started from the previous result
 * callback and fills one row of facility and distance. After the fifth result, a message to
 * handler builds one section per keyword. When it is not set, the two supporting texts from the
 * arguments are shown as HTML sections instead. Both paths end in handler, which also shows the
 * empty layout when there is nothing to search or show.
 */
package com.brarinor.fwapp.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.utils.DensityUtil;
import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FacilityFragment extends Fragment {
    private LinearLayout linearLayout_container;
    private View view;
    private List<String> itemList;
    private String trafficSupporting;
    private String peripheralsupporting;
    private boolean isBaiDu;
    private PoiSearch mPoiSearch = null;
    /**
     * Search keywords. Index i here also picks drawbles[i] and row i of facility and distance, so
     * the three arrays must keep the same order and length.
     */
    private String[] strs = {"购物", "餐饮", "学校", "医院", "银行"};
    /**
     * Section titles for the non-search path, matched by index to itemList entries 0 and 1.
     */
    private String[] strArray = new String[]{"周边配套", "交通配套"};
    private int[] drawbles = new int[]{R.drawable.icon_shopping, R.drawable.icon_food, R.drawable.icon_school, R.drawable.icon_hosptal, R.drawable.icon_bank};
    private LatLng latLng;
    /**
     * Holds up to 10 result names per keyword, one row per keyword. Unfilled slots stay null and
     * are skipped when rendering.
     */
    private String[][] facility = new String[strs.length][10];
    /**
     * Distances in whole metres, parallel to facility slot by slot.
     */
    private int[][] distance = new int[strs.length][10];
    /**
     * Page number passed to every search. It stays 0 in this class, so only the first page of each
     * keyword is fetched.
     */
    private int load_Index = 0;
    //当前查询点在数组中的位置
    private int position = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_facility, container, false);
        linearLayout_container = (LinearLayout) view.findViewById(R.id.linearLayout_container);
        itemList = new ArrayList<String>();
        // The listener must be set before sendHttp runs, because results arrive only through
        // poiSearchListener.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
        // Reads the arguments with no null check, so the fragment must be created with an
        // arguments Bundle.
        isBaiDu = getArguments().getBoolean("isBaiDu");
        peripheralsupporting = getArguments().getString("peripheralsupporting");
        trafficSupporting = getArguments().getString("trafficSupporting");
        if (isBaiDu) {
            sendHttp();
        } else {
            if ((peripheralsupporting != null && !peripheralsupporting.isEmpty()) || (trafficSupporting != null && !trafficSupporting.isEmpty())) {
                // Posting to handler lets onCreateView return first; the sections are built on a
                // later pass of the main loop.
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(10);
            }
        }
        return view;
    }

    protected void initItem2() {
        // Order matters here: index 0 is the peripheral text and index 1 the traffic text,
        // matching strArray.
        itemList.add(peripheralsupporting);
        itemList.add(trafficSupporting);
        for (int i = 0; i < strArray.length; i++) {
            // Each section is inflated with no parent and added to the container before setList2
            // fills it.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_houseinfo1, null);
            linearLayout_container.addView(view);
            setList2(view, i);
        }

    }

    private void setList2(View view, int i) {
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        TextView textView2 = (TextView) view.findViewById(R.id.textView3);
        textView1.setText(strArray[i]);
        // Null or empty text shows the placeholder. Otherwise the string is parsed as HTML, so
        // tags in the argument become styling.
        if (itemList.get(i) != null && !itemList.get(i).isEmpty()) {
            LogUtils.i("信息size：" + itemList.size());
            LogUtils.i("信息i：" + i);
            LogUtils.i("信息：" + itemList.get(i));
            textView2.setText(Html.fromHtml(itemList.get(i)));
        } else {
            textView2.setText("暂无信息");
        }
    }

    private void sendHttp() {
        String lucationCoordinate = getArguments().getString("ip");
        if (lucationCoordinate != null && !lucationCoordinate.isEmpty()) {
            //坐标串为“经度,纬度”，LatLng 需要纬度在前
            String[] ip = lucationCoordinate.split(",");
            // For "116.40,39.91", ip[1] gives latitude 39.91 and ip[0] gives longitude 116.40. The
            // string must contain at least one comma for ip[1] to exist.
            double latitude = Double.valueOf(ip[1]);
            double longitude = Double.valueOf(ip[0]);
            latLng = new LatLng(latitude, longitude);
            position = 0;
            // Starts the chain at keyword 0 with radius 1000. The remaining keywords are fired
            // from onGetPoiResult.
            mPoiSearch.searchNearby(new PoiNearbySearchOption().location(latLng).keyword(strs[position]).radius(1000).pageNum(load_Index));
        } else {
            handler.sendEmptyMessage(10);
        }
    }

    /**
     * Handles one keyword's results at a time. It stores names and distances into the current row,
     * advances position, then either starts the next keyword's search or, after the last one,
     * posts message 0. A keyword with no results leaves its row all null, and the chain still
     * moves on.
     */
    OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            List<PoiInfo> poi = result.getAllPoi();
            if (poi != null) {
                for (int i = 0; i < poi.size(); i++) {
                    facility[position][i] = poi.get(i).name;
                    // DistanceUtil returns metres as a double; the cast drops the fraction, so
                    // 523.8 is stored as 523.
                    distance[position][i] = (int) DistanceUtil.getDistance(latLng, poi.get(i).location);
                }
            }
            position = position + 1;
            LogUtils.d("position========" + position);
            // With five keywords, the results for positions 0 to 3 each start the next search. The
            // fifth result makes position 5, which posts message 0 exactly once.
            if (position < strs.length) {
                mPoiSearch.searchNearby(new PoiNearbySearchOption().location(latLng).keyword(strs[position]).radius(1000)
                        .pageNum(load_Index));
            }
            if (position == strs.length) {
                handler.sendEmptyMessage(0);
            }
            if (result == null
                    || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
                String strInfo = "在";
                for (CityInfo cityInfo : result.getSuggestCityList()) {
                    strInfo += cityInfo.city;
                    strInfo += ",";
                }
                strInfo += "找到结果";
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            } else {
            }
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiDetailResult) {

        }
    };

    @Override
    public void onDestroy() {
        // Releases the search object created in onCreateView before the fragment goes away.
        mPoiSearch.destroy();
        super.onDestroy();
    }

    /**
     * Builds one section per keyword from the search arrays. setList1 takes a section back out if
     * its keyword found nothing.
     */
    protected void initItem1() {
        for (int i = 0; i < strs.length; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_houseinfo, null);
            linearLayout_container.addView(view);
            setList1(view, i);
        }
    }

    private void setList1(View view, int i) {
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.item_container);
        int count = 0;
        // Each non-null name adds one row, with the name on the left and its distance
        // right-aligned.
        for (int j = 0; j < facility[i].length; j++) {
            if (facility[i][j]!=null) {
                TextView textView = new TextView(getActivity());
                TextView textView2 = new TextView(getActivity());

                RelativeLayout relativeLayout = new RelativeLayout(getActivity());

                // -2 is WRAP_CONTENT for both sides, and ALIGN_PARENT_RIGHT pins the distance text
                // to the right edge.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                int margin = DensityUtil.dip2px(getActivity(), 10);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Caps the name at two thirds of the screen width using integer division: a width
                // of 1080 gives 1080/3*2 = 720. Longer names end in an ellipsis.
                textView.setMaxWidth(ScreenUtil.getScreenWidth(getActivity()) / 3 * 2);
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                relativeLayout.addView(textView);
                relativeLayout.addView(textView2, layoutParams);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams1.setMargins(margin, 0, margin, margin);
                linearLayout.addView(relativeLayout, layoutParams1);
                // The title and icon are set only inside this loop, so a section with no results
                // never gets them; it is removed below in that case.
                textView1.setText(strs[i]);
                Drawable drawble = getResources().getDrawable(drawbles[i]);
                drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
                textView1.setCompoundDrawables(drawble, null, null, null);
                textView.setText(facility[i][j]);
                textView2.setText(distance[i][j]+"米");
                count++;
            }
        }
        //条目数为0，则什么都不显示
        if (count == 0) {
            linearLayout_container.removeView(view);
        }
    }

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the fragment.
     * Messages 0 and 10 both change views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //隐藏加载圈
                    view.findViewById(R.id.layout_loading).setVisibility(View.GONE);
                    // isBaiDu decides whether the search arrays or the argument texts fill the
                    // sections.
                    if (isBaiDu) {
                        initItem1();
                    } else {
                        initItem2();
                    }
                    break;
                case 10:
                    view.findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
                    break;
                case 1:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page time covers only the resumed
        // period.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
