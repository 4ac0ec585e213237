/*
 * Shows a map centred on a location passed in the Intent and lets the user search nearby points of
 * interest in seven categories, drawing the results through a PoiOverlay. The activity is the view
 * half of MapPoiContract: onCreate builds a MapPoiPresenter, starts it and asks it to
 * reverse-geocode the centre, and the presenter answers through contract methods such as
 * setAddress, drawPoi and showDistance. A bottom-item tap sets currentSelectType, change
 * highlights that item and startSearch passes the centre, label, radius and type to the presenter.
 * The radio group swaps the radius and zoom and searches again. Taps on overlay markers open
 * navigation, a house detail page or the distance panel.
 */
package com.brarinor.fwapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.base.SwipeBackActivity;
import com.brarinor.fwapp.bean.BaiduPoiResult;
import com.brarinor.fwapp.helper.base.MapPoiContract;
import com.brarinor.fwapp.helper.base.MapPoiType;
import com.brarinor.fwapp.helper.map.MapPoiDataManager;
import com.brarinor.fwapp.helper.map.MapPoiPresenter;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.mappoi.PoiOverlay;
import com.brarinor.fwapp.view.MapPoiBottomItem;
import com.brarinor.fwapp.view.ProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

//百度地图页面
public class BaiduMapActivity extends SwipeBackActivity implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapLoadedCallback, MapPoiContract.View {
    private final String TAG = "BaiduMapActivity";
    private String name;
    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    /**
     * Filled by initView in the order item1 to item7; change walks it to gray out every item
     * except the selected one.
     */
    private ArrayList<MapPoiBottomItem> bottomItemList = new ArrayList<>();
    @ViewInject(R.id.tv_msg_name)
    private TextView msgTitle;
    @ViewInject(R.id.tv_msg_distance)
    private TextView msgDistance;
    @ViewInject(R.id.rele_msg_content)
    private RelativeLayout msgContent;
    private Dialog loadingDialog;
    private MapPoiContract.Presenter mMapPoiPresenter;
    @ViewInject(R.id.item2)
    private MapPoiBottomItem mItem2;
    @ViewInject(R.id.item3)
    private MapPoiBottomItem mItem3;
    @ViewInject(R.id.item4)
    private MapPoiBottomItem mItem4;
    @ViewInject(R.id.item5)
    private MapPoiBottomItem mItem5;
    @ViewInject(R.id.item6)
    private MapPoiBottomItem mItem6;
    @ViewInject(R.id.item7)
    private MapPoiBottomItem mItem7;
    @ViewInject(R.id.item1)
    private MapPoiBottomItem mItem1;
    @ViewInject(R.id.rl_titlebar_container)
    private RelativeLayout RelativeLayout1;
    @ViewInject(R.id.rg)
    private RadioGroup mRadioGroup;
    @ViewInject(R.id.bmapView)
    private MapView bmapView;
    @ViewInject(R.id.title_line)
    private View title_line;
    @ViewInject(R.id.title_bar_leftback)
    private TextView title_bar_leftback;
    @ViewInject(R.id.include_bottom)
    private LinearLayout include_bottom;

    private String address;
    private String selectPoiText = "";
    private BaiduMap baiduMap;
    /**
     * Keyed by the item label strings that initView also gives the items, so change can find an
     * item's drawable from its text; a label with no key yields null, and unboxing it to int
     * throws.
     */
    private HashMap<String, Integer> iconList = new HashMap<>();
    private HashMap<String, Integer> iconListChecked = new HashMap<>();
    private Message message;
    /**
     * Search radius in metres, as picked in the radio group; each opening starts at 500 m, the
     * choice its group shows.
     */
    private int searchRadius = 500;
    /**
     * The zoom levels pair with the distances below: rb1 gives 17 and 500 m, rb2 gives 16 and 1000
     * m, rb3 gives 15 and 2000 m.
     */
    private int minIndex = 17; // 数字越大放大越大
    private int midIndex = 16;
    private int maxIndex = 15;
    /**
     * Only initMapStatus reads this; the radio listener updates it together with searchRadius.
     */
    private int currentZoom = minIndex;
    private int minDis = 500;
    private int midDis = 1000;
    private int maxDis = 2000;
    /**
     * Null means no category is chosen, and then setAddress and startSearch skip the search; the
     * Intent may preset it.
     */
    private MapPoiType currentSelectType;
    private PoiOverlay overlay;
    /**
     * Boxed values parsed from Intent strings by getIntentData; each new LatLng(lat, lng) unboxes
     * them, so they must be set before any such call.
     */
    private Float lng;
    private Float lat;
    /**
     * Shows or hides both the bottom bar and the radius group together.
     */
    private boolean showBottomItem = false;
    private MapPoiBottomItem currentSeletedItem = null;
    /**
     * Stays false until onMapLoaded, so the system back key does nothing while the map is still
     * loading.
     */
    private Boolean Back_Enable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inject, because inject looks up each @ViewInject id in the
        // content view.
        setContentView(R.layout.activity_baidumap);
        ViewUtils.inject(this);
        mMapPoiPresenter = new MapPoiPresenter(MapPoiDataManager.getInstance(this), this);
        mMapPoiPresenter.onPresenterStart();
        // name, lat, lng and currentSelectType are set only by getIntentData, so that call must
        // have run before this line or LatLng unboxing throws.
        title_bar_centre.setText(name);
        title_bar_leftback.setVisibility(View.VISIBLE);
        // Highlights a preset category without searching; the search for it runs in setAddress
        // once an address is known.
        cheackDefualt();
        include_bottom.setVisibility(showBottomItem ? View.VISIBLE : View.GONE);
        mRadioGroup.setVisibility(showBottomItem ? View.VISIBLE : View.GONE);
        // The result is expected back through setAddress, which then draws either the search
        // results or only the centre marker.
        mMapPoiPresenter.mapReverseGeoCode(new LatLng(lat, lng), address);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("permission check ok");
        intentFilter.addAction("permission check error");
        intentFilter.addAction("network error");
    }


    /**
     * Maps currentSelectType to its bottom item and highlights it with isDefual true, so no search
     * starts. With a null type nothing changes and all items stay gray. It needs initView to have
     * filled the icon maps first, since change looks up the checked drawable.
     */
    private void cheackDefualt() {
        if (currentSelectType != null) {
            mRadioGroup.setClickable(true);
            if (currentSelectType == MapPoiType.HOUSE) {
                change(mItem1, true);
            } else if (currentSelectType == MapPoiType.SUB) {
                change(mItem2, true);
            } else if (currentSelectType == MapPoiType.BUS) {
                change(mItem3, true);
            } else if (currentSelectType == MapPoiType.RESTAURANTE) {
                change(mItem4, true);
            } else if (currentSelectType == MapPoiType.SCHOOL) {
                change(mItem5, true);
            } else if (currentSelectType == MapPoiType.HOSPITAL) {
                change(mItem6, true);
            } else if (currentSelectType == MapPoiType.SHOP) {
                change(mItem7, true);
            }
        }

    }

    @Override
    public void initView() {
        // If setUpListner has already attached the radio listener, this check fires it, which sets
        // 500 m and starts a search.
        mRadioGroup.check(R.id.rb1);
        mItem1.setIcon(R.drawable.icon_house_gray);
        mItem2.setIcon(R.drawable.ionc_sub_gray);
        mItem3.setIcon(R.drawable.icon_bus_gray);
        mItem4.setIcon(R.drawable.icon_restaurant_gray);
        mItem5.setIcon(R.drawable.icon_shcool1_gray);
        mItem6.setIcon(R.drawable.icon_hospital_gray);
        mItem7.setIcon(R.drawable.icon_shop_gray);

        mItem1.setText(R.string.house);
        mItem2.setText(R.string.sub);
        mItem3.setText(R.string.bus);
        mItem4.setText(R.string.restaurant);
        mItem5.setText(R.string.school);
        mItem6.setText(R.string.hospital);
        mItem7.setText(R.string.shop);

        bottomItemList.clear();
        bottomItemList.add(mItem1);
        bottomItemList.add(mItem2);
        bottomItemList.add(mItem3);
        bottomItemList.add(mItem4);
        bottomItemList.add(mItem5);
        bottomItemList.add(mItem6);
        bottomItemList.add(mItem7);

        // Gray drawables used for unselected items; the next map holds the coloured ones for the
        // selected item.
        iconList.put(getString(R.string.house), R.drawable.icon_house_gray);
        iconList.put(getString(R.string.sub), R.drawable.ionc_sub_gray);
        iconList.put(getString(R.string.bus), R.drawable.icon_bus_gray);
        iconList.put(getString(R.string.restaurant), R.drawable.icon_restaurant_gray);
        iconList.put(getString(R.string.school), R.drawable.icon_shcool1_gray);
        iconList.put(getString(R.string.hospital), R.drawable.icon_hospital_gray);
        iconList.put(getString(R.string.shop), R.drawable.icon_shop_gray);

        iconListChecked.put(getString(R.string.house), R.drawable.icon_house);
        iconListChecked.put(getString(R.string.sub), R.drawable.icon_sub);
        iconListChecked.put(getString(R.string.bus), R.drawable.icon_bus);
        iconListChecked.put(getString(R.string.restaurant), R.drawable.icon_restaurant);
        iconListChecked.put(getString(R.string.school), R.drawable.icon_shcool1);
        iconListChecked.put(getString(R.string.hospital), R.drawable.icon_hospital);
        iconListChecked.put(getString(R.string.shop), R.drawable.icon_shop);

    }

    @Override
    public void setAddress(String address) {
        this.address = address;
        if (currentSelectType != null && currentSeletedItem != null) {
            startSearch();
        } else {
            resetCenterMarker();
        }

    }

    //初始化地图到小区位置
    @Override
    public void initMapStatus() {
        // A delay of 0 animates as soon as the worker thread runs.
        setMapStatus(0, new LatLng(lat, lng), currentZoom);
    }

    @Override
    public void setMapStatus(final int time, final LatLng latLng, final float zoom) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(time);
                    MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(zoom).overlook(0).build());
                    baiduMap.animateMapStatus(status);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mapView. onResume ()， 实现地图生命周期管理
        if (bmapView != null) {
            bmapView.onResume();
        }
        super.onResume();

    }


    @Override
    protected void onPause() {
        //在activity执行onPause时执行mapView. onPause ()， 实现地图生命周期管理

        if (bmapView != null) {
            bmapView.onPause();
        }
        super.onPause();

    }


    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理

        if (bmapView != null) {
            bmapView.onDestroy();
        }
        super.onDestroy();

    }


    @OnClick({R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5,
            R.id.item6, R.id.item7, R.id.title_bar_leftback})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_leftback:
                finish();
                break;

            case R.id.item1:
                currentSelectType = MapPoiType.HOUSE;
                change(mItem1, false);
                break;
            case R.id.item2:
                currentSelectType = MapPoiType.SUB;
                change(mItem2, false);
                break;
            case R.id.item3:
                currentSelectType = MapPoiType.BUS;
                change(mItem3, false);
                break;
            case R.id.item4:
                currentSelectType = MapPoiType.RESTAURANTE;
                change(mItem4, false);
                break;
            case R.id.item5:
                currentSelectType = MapPoiType.SCHOOL;
                change(mItem5, false);
                break;
            case R.id.item6:
                currentSelectType = MapPoiType.HOSPITAL;
                change(mItem6, false);
                break;
            case R.id.item7:
                currentSelectType = MapPoiType.SHOP;
                change(mItem7, false);
                break;
            default:
                break;
        }

    }

    /**
     * Marks item as selected and hides the distance panel. For example, tapping the bus item sets
     * its coloured bus icon and yellow text, while the other six labels differ and get gray icons
     * and gray text. Items are compared by label, so two items with the same label would both stay
     * highlighted. With isDefual true the search is skipped.
     */
    private void change(MapPoiBottomItem item, boolean isDefual) {
        mRadioGroup.setClickable(true);
        msgContent.setVisibility(View.GONE);
        currentSeletedItem = item;
        int checkedIcon = iconListChecked.get(currentSeletedItem.getTextContent());
        currentSeletedItem.setIcon(checkedIcon);
        currentSeletedItem.getTextView().setTextColor(getResources().getColor(R.color.yellow2));
        for (MapPoiBottomItem mapPoiBottomItem : bottomItemList) {
            if (!currentSeletedItem.getTextContent().equals(mapPoiBottomItem.getTextContent())) {
                mapPoiBottomItem.setIcon(iconList.get(mapPoiBottomItem.getTextContent()));
                mapPoiBottomItem.getTextView().setTextColor(getResources().getColor(R.color.gray_700));
            }
        }
        if (!isDefual) {
            startSearch();
        }
    }

    @Override
    public void startSearch() {
        if (currentSelectType != null && currentSeletedItem != null) {
            mMapPoiPresenter.mapSearchNearbyInfoByLatlng(new LatLng(lat, lng), currentSeletedItem.getTextContent(),
                    searchRadius, currentSelectType, getIntent().getStringExtra("title"));
        }
    }


    @Override
    public void onMapLoaded() {
        // Only after this callback does onBackPressed pass the back key on; the title-bar back
        // button finishes at any time.
        Back_Enable = true;
    }

    @Override
    public void onBackPressed() {
        if (Back_Enable) {
            super.onBackPressed();
        }
    }

    @Override
    public void showLoadingDialog(String text) {

        // A dialog that is still showing is dismissed before being replaced, so only one stays on
        // screen.
        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new ProgressDialog().reateLoadingDialogs(this, text);
        loadingDialog.show();
    }

    @Override
    public void hideLoadingDialog() {
        // The reference is kept after dismissing; showLoadingDialog replaces it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setUpMapParameter() {
        // baiduMap and overlay are null until this method runs, so it must come before
        // setUpListner, resetCenterMarker, drawPoi and restSetMap.
        bmapView.showZoomControls(false);
        bmapView.showScaleControl(false);
        bmapView.removeViewAt(1);
        baiduMap = bmapView.getMap();
        baiduMap.setOnMapLoadedCallback(this);
        // A plain map tap hides the distance panel; returning false from onMapPoiClick leaves map
        // POI taps unconsumed.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                msgContent.setVisibility(View.GONE);
            }
        });

        overlay = new MyPoiOverlay(baiduMap, this);

    }

    @Override
    public void resetCenterMarker() {
        // Passes a null result, so the overlay gets no search results, only the centre, address
        // and name.
        overlay.setData(null, currentSelectType, new LatLng(lat, lng), address, name);
        overlay.addToMap();
    }

    @Override
    public void drawPoi(BaiduPoiResult result, boolean isFirstStartSearch) {
        overlay.setData(result, currentSelectType, new LatLng(lat, lng), address, name);
        overlay.addToMap();
    }

    @Override
    public void restSetMap() {
        String cityLng = SharedPreferencesUtil.getString(this, "CityLng");
        String cityLat = SharedPreferencesUtil.getString(this, "CityLat");
        // Animates to a fixed point at zoom 11 with no tilt.
        MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(
                Float.parseFloat("23.135308"), Float.parseFloat("113.270793"))).zoom(11f).overlook(0).build());
        baiduMap.animateMapStatus(status);
    }

    /**
     * Handles taps on overlay markers. Index -1 opens navigation to the centre. Any other index
     * selects an entry in the overlay's current result list. For the house type it opens the
     * detail page with that entry's houseId. For other types it stores the entry's name and passes
     * the centre, results and index to the presenter. It always returns true, consuming the tap.
     */
    private class MyPoiOverlay extends PoiOverlay {
        public MyPoiOverlay(BaiduMap map, Context context) {
            super(map, context);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // -1 表示点击了中心点
            if (index == -1) {
                mMapPoiPresenter.mapNavigator(lat, lng, address);
            } else {
                BaiduPoiResult.BaiduPoiInfo poi = (BaiduPoiResult.BaiduPoiInfo) getPoiResult().getBaiduPoiInfos().get(index);
                if (currentSelectType == MapPoiType.HOUSE) {
                    Intent intent = new Intent(BaiduMapActivity.this, activity_detail.class);
                    intent.putExtra("houseId", poi.getHouseId());
                    BaiduMapActivity.this.startActivity(intent);
                } else {
                    // Set before onPoiClicked, so if the presenter calls showDistance back, the
                    // panel shows this name.
                    selectPoiText = poi.getInfo().name;
                    mMapPoiPresenter.onPoiClicked(new LatLng(lat,lng), getPoiResult(), index);
                }

            }
            return true;
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Consumes the marker tap; setUpListner registers the overlay, not this activity, as the
        // marker listener.
        return true;
    }

    @Override
    public void showDistance(String distance1) {
        // Builds a 50 ms fade-in combined with a 100 ms slide down from one view height above. The
        // layout controller delays each child by half an animation's duration. The distance gets
        // an "m" suffix, so "350" shows as "350m".
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);

        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        translate.setDuration(100);
        set.addAnimation(translate);

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        msgContent.setVisibility(View.VISIBLE);
        msgContent.setLayoutAnimation(controller);
        msgTitle.setText(selectPoiText);
        msgDistance.setText(distance1 + "m");
    }

    @Override
    public void getIntentData() {
        // Float.valueOf throws if lng or lat is missing or not a number. showBottomItem defaults
        // to false. A missing mapPoiType leaves currentSelectType null, so nothing is preselected.
        Intent intent = getIntent();
        lng = Float.valueOf(intent.getStringExtra("lng"));
        lat = Float.valueOf(intent.getStringExtra("lat"));
        address = intent.getStringExtra("address");
        name = intent.getStringExtra("title");
        showBottomItem = intent.getBooleanExtra("showBottomItem", false);
        currentSelectType = (MapPoiType) intent.getSerializableExtra("mapPoiType");

    }

    @Override
    public void setUpListner() {
        // Marker taps go to the overlay. Each radius change sets the zoom and radius and searches
        // again. An id other than rb1, rb2 or rb3 keeps the old values but still searches.
        baiduMap.setOnMarkerClickListener(overlay);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb3) {
                    currentZoom = maxIndex;
                    searchRadius = maxDis;

                } else if (checkedId == R.id.rb2) {
                    currentZoom = midIndex;
                    searchRadius = midDis;
                } else if (checkedId == R.id.rb1) {
                    currentZoom = minIndex;
                    searchRadius = minDis;
                }
                startSearch();
            }
        });

    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(MapPoiContract.Presenter presenter) {
        // Replaces the presenter built in onCreate with the given one.
        this.mMapPoiPresenter = presenter;
    }
}
