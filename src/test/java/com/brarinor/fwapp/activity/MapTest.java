package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Point;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.mapapi.model.LatLng;
import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.helper.base.MapPoiType;
import com.brarinor.fwapp.utils.BaiduNaviUtils;
import com.brarinor.fwapp.view.CustomWebView;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The map tab, the surroundings map, navigation, the market quotation and the older house lists and maps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

    /** Each test starts as a fresh process would: no location fix pending or had, the default city. */
    @Before
    public void freshProcess() {
        com.brarinor.fwapp.MyApplication.Location_Falg = false;
        com.brarinor.fwapp.MyApplication.GPS = false;
        com.brarinor.fwapp.MyApplication.CurrentCityName = "广州市";
        com.brarinor.fwapp.MyApplication.CurrentCityId = 1;
    }

    /** Taps the map view where a position is drawn, as a finger would. */
    static void tap(View map, LatLng at) {
        Point p = (map instanceof MapView ? ((MapView) map).getMap() : ((TextureMapView) map).getMap()).getProjection().toScreenLocation(at);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
    }

    /** The user chose 广州市 before (a located city is then only offered against it). */
    static void cityChosen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("LastCity", "广州市").commit();
    }

    /** The main screen on the map tab, once the city's houses are on the map. */
    static MainActivity mapTab() throws Exception {
        cityChosen();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 1)).setup().get();
        assertTrue(Hosted.waitFor(() -> main.findViewById(R.id.tv_housenumber) != null
                && ((TextView) main.findViewById(R.id.tv_housenumber)).getText().toString().startsWith("当前共找到"), 30000));
        Hosted.waitFor(() -> false, 1500); // the markers are drawn off the main thread
        markersDrawn();
        return main;
    }

    /** Waits for the map to end drawing its markers off the main thread (a new move draws only after). */
    static void markersDrawn() throws Exception {
        assertTrue(Hosted.waitFor(() -> !com.brarinor.fwapp.TestApp.working(), 15000));
        Hosted.pass(java.time.Duration.ofMillis(200));
    }

    /** Zoomed out the map shows areas; an area's marker zooms to its houses, a house's marker opens its card, the card its detail. */
    @Test
    public void houseMapMarkerOpensCardAndDetail() throws Exception {
        MainActivity main = mapTab();
        TextureMapView map = (TextureMapView) main.findViewById(R.id.bmapView1);
        // 海珠区's marker, tapped again only when the map is not moving or drawing (a tap then draws the areas again)
        assertTrue(Hosted.waitFor(() -> {
            if (map.getMap().getMapStatus().zoom != 15f && !com.brarinor.fwapp.TestApp.working()) {
                tap(map, new LatLng(23.0838, 113.3173));
            }
            return map.getMap().getMapStatus().zoom == 15f;
        }, 15000));
        // 海珠湖畔名苑's marker, once its houses are drawn
        View card = main.findViewById(R.id.map_detail);
        assertTrue(Hosted.waitFor(() -> {
            if (card.getVisibility() != View.VISIBLE && !com.brarinor.fwapp.TestApp.working()) {
                tap(map, new LatLng(23.1003, 113.3640));
            }
            return card.getVisibility() == View.VISIBLE;
        }, 15000));
        assertEquals("海珠湖畔名苑", ((TextView) card.findViewById(R.id.name)).getText().toString());
        assertEquals("48000元/㎡", ((TextView) card.findViewById(R.id.price)).getText().toString());
        Hosted.tap(card.findViewById(R.id.bg));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity_detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("houseId"));
    }

    /** The filter bar's 更多: a tag picked and confirmed leaves only the houses with that tag on the map. */
    @Test
    public void moreFilterTagNarrowsMap() throws Exception {
        MainActivity main = mapTab();
        Hosted.tap(main.findViewById(R.id.b4));
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView tags = (ListView) picker.findViewById(R.id.lvRight);
        Hosted.pass(java.time.Duration.ofMillis(300));
        View row = (View) Hosted.find(tags, "江景").getParent();
        Hosted.tapItem(tags, row, tags.getPositionForView(row), 0);
        Hosted.tap(picker.findViewById(R.id.valePicker_ensure));
        TextView count = (TextView) main.findViewById(R.id.tv_housenumber);
        assertTrue(count.getText().toString(), Hosted.waitFor(() -> "当前共找到2个项目".equals(count.getText().toString()), 10000));
    }

    /** Picks a choice in the filter bar's popup that a button opened. */
    static void choose(MainActivity main, int button, String choice) {
        Hosted.tap(main.findViewById(button));
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popu_lv);
        for (int i = 0; i < choices.getCount(); i++) {
            if (choice.equals(choices.getItemAtPosition(i))) {
                Hosted.tapItem(choices, null, i, i);
                return;
            }
        }
        throw new AssertionError(choice + " not offered");
    }

    /** An area chosen in the filter bar leaves only its houses on the map and in the list. */
    @Test
    public void filterBarNarrowsMapAndList() throws Exception {
        MainActivity main = mapTab();
        choose(main, R.id.b1, "海珠区");
        TextView count = (TextView) main.findViewById(R.id.tv_housenumber);
        assertTrue(Hosted.waitFor(() -> "当前共找到2个项目".equals(count.getText().toString()), 10000));
        android.widget.ToggleButton mapOrList = (android.widget.ToggleButton) main.findViewById(R.id.title_bar_right_icon3);
        Hosted.tap(mapOrList); // to the list (the page turns over to it)
        assertTrue(mapOrList.isChecked());
        ListView list = (ListView) main.findViewById(R.id.listView_searchHouse);
        assertTrue(Hosted.waitFor(() -> rows(list).contains("琶洲商务中心"), 20000));
        String shown = rows(list);
        assertTrue(shown, shown.contains("海珠湖畔名苑") && !shown.contains("天河云景花园"));
    }

    /** The locate button centres the map on the device's position; with no position known the map stays. */
    @Test
    public void locateButtonCentresOnTheDevicePosition() throws Exception {
        MainActivity main = mapTab();
        TextureMapView map = (TextureMapView) main.findViewById(R.id.bmapView1);
        float zoom = map.getMap().getMapStatus().zoom;
        Hosted.tap(main.findViewById(R.id.mylocation));
        Hosted.waitFor(() -> false, 1500);
        assertEquals(zoom, map.getMap().getMapStatus().zoom, 0f);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.1105);
        here.setLongitude(113.3302);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        assertTrue(Hosted.waitFor(() -> map.getMap().getMapStatus().zoom == 17f, 15000));
        assertEquals(23.1105, map.getMap().getMapStatus().target.latitude, 1e-6);
        assertEquals(113.3302, map.getMap().getMapStatus().target.longitude, 1e-6);
    }

    /** The text of each row a list's adapter gives, one row a line. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(Hosted.texts(list.getAdapter().getView(i, null, list)).replace('\n', ' ')).append('\n');
        }
        return out.toString();
    }

    static PoiInfo place(String name, double lat, double lng) {
        PoiInfo p = new PoiInfo();
        p.name = name;
        p.location = new LatLng(lat, lng);
        return p;
    }

    /** The surroundings map of 海珠湖畔名苑, opened as the house detail's map section opens it. */
    static BaiduMapActivity surroundings(MapPoiType type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "广东省广州市海珠区新港东路168号");
        address.setAdminArea("广东省");
        address.setLocality("广州市");
        address.setLatitude(23.1003);
        address.setLongitude(113.3640);
        GeoCoder.setAddresses(Arrays.asList(address));
        Intent intent = new Intent(app, BaiduMapActivity.class).putExtra("title", "海珠湖畔名苑")
                .putExtra("lng", "113.3640").putExtra("lat", "23.1003").putExtra("address", "海珠区新港东路168号")
                .putExtra("showBottomItem", true).putExtra("mapPoiType", type);
        BaiduMapActivity surroundings = Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get();
        Hosted.waitFor(() -> false, 1500);
        return surroundings;
    }

    /** Nearby places by category within the chosen radius, a tapped place's distance, and a nearby house opens its detail. */
    @Test
    public void surroundingsListPlacesByCategoryAndRadius() throws Exception {
        mapTab(); // the map tables now hold the city's houses, as the app keeps them
        PoiSearch.setPlaces(Arrays.asList(place("琶洲地铁站", 23.1010, 113.3655), place("新港东地铁站", 23.1003, 113.3560),
                place("琶洲医院", 23.1012, 113.3650)));
        BaiduMapActivity surroundings = surroundings(MapPoiType.SUB);
        MapView map = (MapView) surroundings.findViewById(R.id.bmapView);
        TextView distance = (TextView) surroundings.findViewById(R.id.tv_msg_distance);
        tap(map, new LatLng(23.1010, 113.3655));
        assertEquals("琶洲地铁站", ((TextView) surroundings.findViewById(R.id.tv_msg_name)).getText().toString());
        assertEquals("172m", distance.getText().toString());
        tap(map, new LatLng(23.1003, 113.3560)); // farther than 500 m: not on the map
        assertEquals("172m", distance.getText().toString());
        Hosted.tap(surroundings.findViewById(R.id.rb2));
        Hosted.waitFor(() -> false, 1500);
        tap(map, new LatLng(23.1003, 113.3560));
        assertEquals("新港东地铁站", ((TextView) surroundings.findViewById(R.id.tv_msg_name)).getText().toString());
        assertEquals("818m", distance.getText().toString());
        Hosted.tap(surroundings.findViewById(R.id.item1));
        Hosted.waitFor(() -> false, 1500);
        tap(map, new LatLng(23.0990, 113.3700)); // 琶洲商务中心
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity_detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("107", detail.getStringExtra("houseId"));
    }

    /** A category that found nothing nearby is searched again when tapped again, and shows what is found then. */
    @Test
    public void surroundingsSearchAgainAfterFindingNothing() throws Exception {
        PoiSearch.setPlaces(Arrays.<PoiInfo>asList());
        BaiduMapActivity surroundings = surroundings(MapPoiType.SUB);
        assertEquals("可视范围内无设施", String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        PoiSearch.setPlaces(Arrays.asList(place("琶洲地铁站", 23.1010, 113.3655)));
        Hosted.tap(surroundings.findViewById(R.id.item2));
        Hosted.waitFor(() -> false, 1500);
        tap(surroundings.findViewById(R.id.bmapView), new LatLng(23.1010, 113.3655));
        assertEquals("琶洲地铁站", ((TextView) surroundings.findViewById(R.id.tv_msg_name)).getText().toString());
    }

    /** Tapping the house at the centre starts navigation from the device's position to the house. */
    @Test
    public void centreStartsNavigationToTheHouse() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.1105);
        here.setLongitude(113.3302);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage, where navigation keeps its files
        BaiduMapActivity surroundings = surroundings(null);
        MapView map = (MapView) surroundings.findViewById(R.id.bmapView);
        Point centre = map.getMap().getProjection().toScreenLocation(new LatLng(23.1003, 113.3640));
        int above = (int) (35 * map.getResources().getDisplayMetrics().density);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, centre.x, centre.y - above, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, centre.x, centre.y - above, 0));
        assertTrue(Hosted.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000));
        BNGuideActivity guide = Hosted.follow(BNGuideActivity.class);
        BNRoutePlanNode start = (BNRoutePlanNode) guide.getIntent().getSerializableExtra(BaiduNaviUtils.ROUTE_PLAN_NODE);
        assertEquals(23.1105, start.getLatitude(), 1e-6);
        assertEquals(113.3302, start.getLongitude(), 1e-6);
    }

    /** The market figures, as the home block's "more" opens them. */
    private static MarketQuotationActivity openMarket() throws Exception {
        cityChosen();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Hosted.waitFor(() -> main.findViewById(R.id.img_market_more) != null
                && main.findViewById(R.id.img_market_more).getVisibility() == View.VISIBLE, 20000));
        Hosted.tap(main.findViewById(R.id.img_market_more));
        MarketQuotationActivity market = Hosted.follow(MarketQuotationActivity.class);
        return market;
    }

    /** From the home block: the city's month figures, districts and top houses, the month arrows, then one district's page. */
    @Test
    public void marketQuotationShowsCityAndDistrictFigures() throws Exception {
        MarketQuotationActivity market = openMarket();
        TextView price = (TextView) market.findViewById(R.id.tv_top_average_price);
        ListView top = (ListView) market.findViewById(R.id.listView_trade_top);
        assertTrue(Hosted.waitFor(() -> rows(top).contains("番禺南村锦园"), 10000));
        assertEquals("49025", price.getText().toString());
        assertEquals("1285", ((TextView) market.findViewById(R.id.tv_top_trading_quantity)).getText().toString());
        String shown = rows(top);
        assertTrue(shown, shown.indexOf("番禺南村锦园") < shown.indexOf("天河云景花园") && shown.contains("琶洲商务中心"));
        TextView month = (TextView) market.findViewById(R.id.tv_transaction_status_title);
        assertEquals("4月各区成交状况", month.getText().toString());
        Hosted.tap(market.findViewById(R.id.img_transaction_status_left));
        assertTrue(Hosted.waitFor(() -> "3月各区成交状况".equals(month.getText().toString()), 10000));
        ListView districts = (ListView) market.findViewById(R.id.listview_transaction_status);
        int at = -1;
        for (int i = 0; i < districts.getCount(); i++) {
            if (Hosted.find(districts.getChildAt(i), "天河") != null) {
                at = i;
            }
        }
        Hosted.tapItem(districts, districts.getChildAt(at), at, at);
        AreaMarketQuotationActivity area = Hosted.follow(AreaMarketQuotationActivity.class);
        ListView areaTop = (ListView) area.findViewById(R.id.listView_trade_top);
        assertTrue(Hosted.waitFor(() -> rows(areaTop).contains("天河东站雅苑"), 10000));
        assertTrue(rows(areaTop).contains("天河云景花园") && !rows(areaTop).contains("番禺南村锦园"));
    }

    /** A district's fall list, from the home block: a house whose price fell shows by how much. */
    @Test
    public void districtFallListShowsTheFall() throws Exception {
        MarketQuotationActivity market = openMarket();
        ListView districts = (ListView) market.findViewById(R.id.listview_transaction_status);
        assertTrue(Hosted.waitFor(() -> rows(districts).contains("天河"), 10000));
        int at = rows(districts).substring(0, rows(districts).indexOf("天河")).split("\n", -1).length - 1;
        Hosted.tapItem(districts, districts.getChildAt(at), at, at);
        AreaMarketQuotationActivity area = Hosted.follow(AreaMarketQuotationActivity.class);
        ListView moves = (ListView) area.findViewById(R.id.listview_transaction_status);
        assertTrue(Hosted.waitFor(() -> rows(moves).contains("天河云景花园"), 10000));
        HomeSearchTest.tap(area.findViewById(R.id.myswitchView));
        assertTrue(rows(moves), Hosted.waitFor(() -> rows(moves).contains("天河东站雅苑 57000元/m² -1.7%"), 10000));
    }

    /** The month/week switch of the market figures: refused offline, a tap once online lists the week's houses. */
    @Test
    public void marketSwitchGoesToTheWeekAfterAnOfflineTry() throws Exception {
        MarketQuotationActivity market = openMarket();
        ListView top = (ListView) market.findViewById(R.id.listView_trade_top);
        assertTrue(Hosted.waitFor(() -> rows(top).contains("琶洲商务中心"), 10000)); // April, the month
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeSearchTest.tap(market.findViewById(R.id.myswitchView_trade));
        assertEquals("请检查网络！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        HomeSearchTest.tap(market.findViewById(R.id.myswitchView_trade));
        // April's first week, 4月8日~4月14日
        assertTrue(rows(top), Hosted.waitFor(() -> !rows(top).contains("琶洲商务中心"), 10000));
        assertTrue(rows(top), rows(top).contains("番禺南村锦园"));
    }

    /** The oldest map screen (opened by its intent): houses from house.example's getMap, a marker's card opens the house's page. */
    @Test
    public void oldestMapScreenShowsHousesAndOpensOne() throws Exception {
        MapActivity oldest = Robolectric.buildActivity(MapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)).setup().get();
        Hosted.waitFor(() -> false, 3000);
        MapView map = first(oldest.getWindow().getDecorView(), MapView.class);
        tap(map, map.getMap().getMapStatus().target); // the house the map centred on, 天河东站雅苑
        View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Hosted.pass(java.time.Duration.ofMillis(100)); // the card's first frame
        assertEquals("天河东站雅苑", ((TextView) card.findViewById(R.id.name)).getText().toString());
        Hosted.tap(card.findViewById(R.id.bg));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // 天河东站雅苑 has a discount: its card opens the discount's page, served with the discount and the house
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("house.example/app/fwwap/house/toECPreferential.htm")
                && page.getStringExtra("url").contains("appHousePreferentialId=1"));
        String html = MapLeftoverTest.page(page.getStringExtra("url"));
        assertTrue(html, html.contains("天河东站雅苑 一口价特惠房") && html.contains("58000元/㎡"));
        // 天河云景花园 has none: found by the search, its card opens the house's page
        Hosted.tap(oldest.findViewById(R.id.title_bar_right_icon1));
        View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) search.findViewById(R.id.et_search)).setText("云景");
        Hosted.tap(search.findViewById(R.id.tv_search));
        ListView found = (ListView) search.findViewById(R.id.search_listView);
        assertTrue(Hosted.waitFor(() -> rows(found).contains("天河云景花园"), 10000));
        Hosted.tapItem(found, null, 0, 0);
        Hosted.pass(java.time.Duration.ofMillis(200));
        card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("天河云景花园", ((TextView) card.findViewById(R.id.name)).getText().toString());
        Hosted.tap(card.findViewById(R.id.bg));
        String house = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url");
        assertTrue(house, house.contains("house.example/app/fwwap/house/housedetail.htm"));
        html = MapLeftoverTest.page(house);
        assertTrue(html, html.contains("天河云景花园") && html.contains("天河区花城大道88号") && html.contains("陈志明"));
    }

    /** Left as its houses arrive: the move to the nearest house, due 300 ms later, is dropped with the screen. */
    @Test
    public void oldestMapScreenLeftAsItsHousesArrive() throws Exception {
        java.util.List<Throwable> failures = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        try {
            org.robolectric.android.controller.ActivityController<MapActivity> oldest = Robolectric.buildActivity(
                    MapActivity.class, new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)).setup();
            // the loading dialog closes as the houses are stored
            assertTrue(Hosted.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 10000));
            oldest.pause().stop().destroy();
            Thread.sleep(600);
            Hosted.pass(java.time.Duration.ofMillis(600));
            assertTrue(failures.toString(), failures.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The older map screen (opened by its intent): the city's houses from getMap, a house's card, its detail. */
    @Test
    public void olderMapScreenShowsHousesAndOpensOne() throws Exception {
        MapActivity2 older = Robolectric.buildActivity(MapActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), MapActivity2.class)).setup().get();
        Hosted.waitFor(() -> false, 3000);
        TextureMapView map = (TextureMapView) older.findViewById(R.id.bmapView1);
        tap(map, new LatLng(23.1268, 113.2964)); // 越秀区's marker: zooms in
        Hosted.waitFor(() -> false, 2000);
        tap(map, new LatLng(23.1268, 113.2964)); // 越秀书香雅苑
        TextView name = (TextView) older.findViewById(R.id.name);
        assertTrue(Hosted.waitFor(() -> "越秀书香雅苑".equals(name.getText().toString()), 15000));
        assertTrue(((TextView) older.findViewById(R.id.price)).getText().toString().contains("52000元/㎡"));
        Hosted.tap(older.findViewById(R.id.bg));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity_detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("houseId"));
    }

    /** The first view of a type under root, or null. */
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            T found = first(((android.view.ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The older house list (opened by its intent): its page lists the kind's houses, a row opens the older house page. */
    @Test
    public void olderHouseListOpensTheOlderHousePage() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(false); // location off: the app takes its default place
        Robolectric.buildActivity(WelcomeActivity.class).setup(); // the app has been started from its launcher
        assertTrue(Hosted.waitFor(() -> !com.brarinor.fwapp.MyApplication.CurrentLat.isEmpty(), 15000));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        HouseActivity list = Robolectric.buildActivity(HouseActivity.class, new Intent(RuntimeEnvironment.getApplication(), HouseActivity.class)
                .putExtra("title", "热销楼盘").putExtra("type", "HOTSALE_HOUSE")).setup().get();
        assertTrue(Hosted.waitFor(() -> first(list.getWindow().getDecorView(), CustomWebView.class) != null, 15000));
        CustomWebView web = first(list.getWindow().getDecorView(), CustomWebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("housingType=HOTSALE_HOUSE") && url.contains("city=广州市"));
        // the page, as the web view gets it (the fixed host comes through the proxy)
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url.replace("广州市", "%E5%B9%BF%E5%B7%9E%E5%B8%82")).openConnection();
        String html = new String(page.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(html, html.contains("海珠湖畔名苑") && html.contains("天河云景花园") && !html.contains("禅城岭南新居"));
        // each house's page shows its own price, first floor plan, adviser and carousel (its video first)
        for (String[] house : new String[][] {{"天河云景花园", "65000元/㎡", "3房2厅2卫", "陈志明", "house-101.mp4"},
                {"海珠湖畔名苑", "48000元/㎡", "4房2厅2卫", "林佳", "house-104.mp4"}}) {
            java.util.regex.Matcher row = java.util.regex.Pattern.compile("APP.showToast\\(([^<]*)\\)'>" + house[0]).matcher(html);
            assertTrue(row.find());
            web.showToast(new com.google.gson.Gson().fromJson(row.group(1).replace("&#39;", "'"), String.class)); // the row's tap, through the page's bridge
            Hosted.pass(java.time.Duration.ofMillis(100));
            BuildingsDetailActivity detail = Hosted.follow(BuildingsDetailActivity.class);
            TextView price = (TextView) detail.findViewById(R.id.tv_buildingsprice);
            assertTrue(Hosted.waitFor(() -> price.getText().length() > 0, 10000));
            assertEquals(house[1], price.getText().toString());
            assertEquals(house[2], ((TextView) detail.findViewById(R.id.tv_houseType)).getText().toString());
            assertEquals(house[3], ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
            java.lang.reflect.Field carousel = BuildingsDetailActivity.class.getDeclaredField("list_roll");
            carousel.setAccessible(true);
            String video = ((java.util.List<com.brarinor.fwapp.bean.HouseDetailsInfo.Data.HouseVideo>) carousel.get(detail)).get(0).videoUrl;
            assertTrue(video, video.endsWith(house[4]));
        }
    }

    /** Rules and error paths: a filter that no house matches empties the map; without a network the market page says so. */
    @Test
    public void noMatchEmptiesTheMapAndNoNetworkIsTold() throws Exception {
        MainActivity main = mapTab();
        TextView count = (TextView) main.findViewById(R.id.tv_housenumber);
        choose(main, R.id.b3, "3万以下");
        assertTrue(Hosted.waitFor(() -> "当前共找到0个项目".equals(count.getText().toString()), 10000));

        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MarketQuotationActivity market = Robolectric.buildActivity(MarketQuotationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketQuotationActivity.class).putExtra("cityName", "广州")).setup().get();
        Hosted.pass(java.time.Duration.ofSeconds(1));
        assertEquals("请检查网络！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) market.findViewById(R.id.tv_top_average_price)).getText().toString());
    }

    /** Each opening of the map tab draws the areas' markers, whichever ends first, a drawing or the houses' saving. */
    @Test
    public void everyOpeningOfTheMapTabDrawsItsMarkers() throws Exception {
        for (int i = 0; i < 3; i++) {
            TextureMapView map = (TextureMapView) mapTab().findViewById(R.id.bmapView1);
            tap(map, new LatLng(23.0838, 113.3173)); // 海珠区's marker zooms to its houses
            assertTrue("opening " + i, Hosted.waitFor(() -> map.getMap().getMapStatus().zoom == 15f, 5000));
        }
    }

    /** Logged in, the oldest map screen's card opens the house's page with the phone's push token. */
    @Test
    public void oldestMapScreensCardCarriesThePushToken() throws Exception {
        Hosted.logIn("13800000001", "123456");
        String token = "reg-5c20e8"; // JPush registers the phone: the app keeps the id
        cn.jpush.android.api.JPushInterface.newRegistrationID(RuntimeEnvironment.getApplication(), token);
        assertTrue(Hosted.waitFor(() -> token.equals(com.brarinor.fwapp.utils.SharedPreferencesUtil.getString(
                RuntimeEnvironment.getApplication(), "pushToken")), 10000));
        MapActivity oldest = Robolectric.buildActivity(MapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)).setup().get();
        Hosted.waitFor(() -> false, 3000);
        MapView map = first(oldest.getWindow().getDecorView(), MapView.class);
        tap(map, map.getMap().getMapStatus().target);
        Hosted.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bg));
        String url = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.contains("&userPushToken=" + token));
    }
}
