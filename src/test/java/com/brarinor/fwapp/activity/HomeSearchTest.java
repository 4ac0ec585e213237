/*
 * Drives the app's launcher, home tab, city picker, search screens and splash under Robolectric,
 * checking which screen and extras each tap starts and which texts each list shows. Most tests
 * start from home(), which places the device in Guangzhou, launches, picks a city and clears the
 * application's queue of started activities, so that each later started() call consumes only an
 * intent the test itself caused. Picker screens are built as separate activities, so their result
 * is handed back to the main screen by hand through receiveResult with the same request intent.
 * The view helpers walk the hierarchy depth-first to find texts, lists, pagers and clickable
 * views, and topWindow reads the last window added for pop-ups. The city is carried between
 * screens through static fields of MyApplication and through SharedPreferences.
 */
package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Locale;

/**
 * Native graphics mode makes the views render for real, which the bitmap drawing in
 * informationTabFollowsThePickedCity relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeSearchTest {

    /** The main screen on its home tab as a first run in Guangzhou reaches it: the launcher, then the city picked in the picker. */
    private static MainActivity home() throws Exception {
        // The picked city defaults to Guangzhou, the same city the device is placed in.
        return home("广州");
    }

    /** The main screen on its home tab as a first run in Guangzhou reaches it: the launcher, then the city given (广州, 佛山) picked in the picker. */
    private static MainActivity home(String city) throws Exception {
        // The device is placed in Guangzhou whatever city is picked afterwards, so home("佛山")
        // yields a picked city that differs from the located one.
        placeDevice(23.12908, 113.26436, "广东省", "广州市");
        final MainActivity main = StartTest.launch();
        // The launch has 30 s to reach the home tab's "一键找房" entry; on failure the message lists
        // every text on the page.
        assertTrue(Hosted.texts(main.getWindow().getDecorView()),
                Hosted.waitFor(() -> shows(main.getWindow().getDecorView(), "一键找房"), 30000));
        pickCity(main, city);
        // Clears the launcher's and the picker's intents so that they can't satisfy a test's later
        // started() call.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** Picks the city (广州, 佛山) in the home tab's city picker and waits until its home data has loaded. */
    private static void pickCity(MainActivity main, String city) throws Exception {
        // A one-element array lets cityPicker hand back the intent that started the picker,
        // because receiveResult below must be given that same request intent.
        Intent[] pick = new Intent[1];
        CitySelcetActivity cities = cityPicker(main, pick);
        // The picker has 20 s to show the text "guangzhou" before a row is tapped, so tapRow finds
        // the filled list and not an empty one.
        assertTrue(Hosted.waitFor(() -> Hosted.find(cities.getWindow().getDecorView(), "guangzhou") != null, 20000));
        tapRow(cities.findViewById(R.id.city_lv), city);
        // The picker never really returns to main, so its result code and result intent are
        // delivered by hand as if it had finished.
        shadowOf(main).receiveResult(pick[0], shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // startsWith lets a short name match a stored one with a suffix: picking "广州" passes when
        // CurrentCityName is "广州市".
        assertTrue(MyApplication.CurrentCityName, MyApplication.CurrentCityName.startsWith(city));
        // loaded: the loading dialog closed (a city's pop-up may show), and a city's tiles may push its buttons below the fold
        assertTrue(Hosted.waitFor(() -> {
            // Any dialog still showing "正在发送请求…" means the request is in flight, so the poll
            // returns false and waits on.
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && Hosted.find(d.getWindow().getDecorView(), "正在发送请求…") != null) {
                    return false;
                }
            }
            // The check runs only after the loading dialog is gone, and it succeeds even when the
            // city's tiles have pushed the entry off screen.
            return shows(main.getWindow().getDecorView(), "一键找房");
        }, 10000));
    }

    /** The next started screen's intent (of the given class), or an error. */
    private static Intent started(Class<?> screen) {
        // Taking the next started activity removes it from the shadow queue, so each intent can be
        // claimed by one started() call only; null means nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("expected " + screen.getSimpleName(), intent);
        // The full class name must match, so a class of the same simple name in another package
        // fails.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** True when some text view under root, on screen or scrolled off, holds the text. */
    static boolean shows(View root, String part) {
        // EditText and Button extend TextView, so their text is searched too; contains() makes a
        // partial text match enough.
        if (root instanceof TextView) {
            return ((TextView) root).getText().toString().contains(part);
        }
        // Visibility is never checked, so a hidden or GONE view holding the text still counts as
        // shown.
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) root).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The root view of the window (a dialog or popup) that the screen opened last. */
    static View topWindow(android.app.Activity screen) {
        // The shadow of the window manager lists every root view added to it, in the order the
        // windows were added.
        java.util.List<View> views = org.robolectric.shadow.api.Shadow.<org.robolectric.shadows.ShadowWindowManagerImpl>extract(
                screen.getSystemService(Context.WINDOW_SERVICE)).getViews();
        // With no window added this index is -1 and get() throws, so the screen must have opened
        // at least one window.
        return views.get(views.size() - 1);
    }

    /** Waits for the list to show the row's text, then gives the text of all its rows (see listed). */
    static String listedOnceShown(View root, String text) throws Exception {
        // The wait allows 10 s; if it fails, the message lists all texts under root.
        assertTrue(Hosted.texts(root), Hosted.waitFor(() -> Hosted.find(root, text) != null, 10000));
        return listed(root, text);
    }

    /** The text of every row of the list that shows the text, built from its adapter (rows scrolled off included). */
    static String listed(View root, String text) {
        // The text must sit inside an AdapterView; otherwise the climb below passes the root,
        // where getParent is no longer a View, and the cast fails.
        View cell = Hosted.find(root, text);
        assertNotNull(Hosted.texts(root), cell);
        while (!(cell.getParent() instanceof AdapterView)) {
            cell = (View) cell.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) cell.getParent();
        StringBuilder out = new StringBuilder();
        // Each position gets a fresh row view from the adapter (convertView null), so rows never
        // laid out still give their text, in adapter order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // With two rows each holding one TextView, "A" and "B", the result is "A\nB\n".
            collect(list.getAdapter().getView(i, null, list), out);
        }
        return out.toString();
    }

    /**
     * Depth-first, appending the text of each TextView followed by a newline; views that are
     * neither TextView nor ViewGroup add nothing.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Depth-first pre-order search for the first support-library ViewPager under root, or null
     * when there is none.
     */
    static android.support.v4.view.ViewPager firstPager(View root) {
        if (root instanceof android.support.v4.view.ViewPager) {
            return (android.support.v4.view.ViewPager) root;
        }
        // The instanceof check in the loop condition skips leaf views, so only groups are
        // descended.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            android.support.v4.view.ViewPager found = firstPager(((android.view.ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's short tap in the middle of the view. */
    static void tap(View view) {
        // Both events share down time t, and the up event is stamped 100 ms later, so the pair
        // reads as a short tap rather than a long press.
        long t = android.os.SystemClock.uptimeMillis();
        // Coordinates are relative to the view; a view not yet laid out has width and height 0,
        // and is then tapped at its corner (0, 0).
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** The view of that id under root that has a click listener (a screen may hold two title bars). */
    static View clickable(View root, int id) {
        // Both the id and a click listener must match, so a second view with the same id but no
        // listener is skipped; the first match in pre-order wins.
        if (root.getId() == id && root.hasOnClickListeners()) {
            return root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = clickable(((android.view.ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first pre-order search for the first AdapterView (list, grid or other) under root, or
     * null when there is none.
     */
    static AdapterView<?> firstList(View root) {
        if (root instanceof AdapterView) {
            return (AdapterView<?>) root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            AdapterView<?> list = firstList(((android.view.ViewGroup) root).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Taps the list or grid row that shows the text. */
    static void tapRow(View root, String text) {
        View cell = Hosted.find(root, text);
        assertNotNull(text, cell);
        // The climb stops at the row view, the direct child of the AdapterView, so the tap targets
        // the whole row and not the text inside it.
        while (!(cell.getParent() instanceof AdapterView)) {
            cell = (View) cell.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) cell.getParent();
        // The row's adapter position and its item id are what the list's item-click listener
        // receives through Hosted.tapItem.
        int position = list.getPositionForView(cell);
        Hosted.tapItem(list, cell, position, list.getItemIdAtPosition(position));
    }

    /** A device placed in a city: its location and what the geocoder says of it. */
    static void placeDevice(double lat, double lng, String province, String city) {
        Context app = RuntimeEnvironment.getApplication();
        // GPS is enabled and a fix is simulated through the shadow location manager, so whatever
        // the app asks of the platform's location service gets these coordinates.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix is stamped with the current time.
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
        // The province and city go into the Address, with Locale.CHINA, that is handed to
        // LocationClient for the app's own location lookup.
        Address a = new Address(Locale.CHINA);
        a.setAdminArea(province);
        a.setLocality(city);
        LocationClient.setDeviceAddress(a);
    }

    /** Opens the city picker from the home tab's city title. */
    private static CitySelcetActivity cityPicker(MainActivity main, Intent[] pick) {
        // Tapping the city title must start CitySelcetActivity; started() checks this and claims
        // the intent, which is then reused to build the picker so that it sees the same extras.
        Hosted.tap(main.findViewById(R.id.frist_item1_city));
        pick[0] = started(CitySelcetActivity.class);
        return Robolectric.buildActivity(CitySelcetActivity.class, pick[0]).setup().get();
    }

    /**
     * A second launch (the version and the city list of the first one kept) with the user's city: the splash's
     * ad and its picture arrive before its 3 s are up (a fast network) and show after its fade.
     */
    private static WelcomeActivity secondLaunchShowsAd(String city, int cityId) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The stored "version" is read from the installed package's versionCode, so it matches
        // whatever version the build carries.
        SharedPreferencesUtil.saveString(app, "version",
                String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode));
        SharedPreferencesUtil.saveString(app, "LastCity", city);
        // The launch starts only once CityDao maps the city name to the expected id, that is, once
        // the first launch's city list is stored.
        assertTrue(Hosted.waitFor(() -> new com.brarinor.fwapp.dao.CityDao(app).find_cityId(city) == cityId, 10000));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Up to 250 rounds, each of 10 ms of looper time and 20 ms of real sleep, give background
        // work about 5 s of real time to set the "Advertisement" flag.
        for (int i = 0; i < 250 && !SharedPreferencesUtil.getBoolean(app, "Advertisement"); i++) {
            Hosted.pass(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        // Six seconds of looper time then cover the splash's 3 s countdown and its fade before the
        // ad's visibility is checked.
        for (int i = 0; i < 6; i++) {
            Hosted.pass(Duration.ofSeconds(1));
        }
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.rl_advertisement).getVisibility());
        return welcome;
    }

    /** Second launch in Guangzhou: the splash shows the city's ad; a tap opens the main screen, then the ad's house. */
    @Test
    public void splashAdTapOpensItsHouseAfterMainScreen() throws Exception {
        // "广州市" must map to city id 1 in the stored city list.
        WelcomeActivity welcome = secondLaunchShowsAd("广州市", 1);
        Hosted.tap(welcome.findViewById(R.id.iv_advertisement1));
        // The ad's house arrives as the string extra "houseId" = "101"; the main screen's intent
        // must also be present in the queue.
        assertEquals("101", started(activity_detail.class).getStringExtra("houseId"));
        started(MainActivity.class);
    }

    /** In Foshan, the picker's located entry switches home to Foshan; picking Guangzhou from the list switches back, its market figures alone. */
    @Test
    public void pickedCityReloadsHomeTab() throws Exception {
        final MainActivity main = home();
        // The device moves to Foshan after home is loaded, so only the picker's located entry sees
        // the new city.
        placeDevice(23.0288, 113.12244, "广东省", "佛山市");
        final View page = main.getWindow().getDecorView();
        Intent[] pick = new Intent[1];
        final CitySelcetActivity located = cityPicker(main, pick);
        // The null check comes first because tv1 may not exist until the picker has located the
        // device.
        assertTrue(Hosted.waitFor(() -> located.findViewById(R.id.tv1) != null
                && "佛山".equals(((TextView) located.findViewById(R.id.tv1)).getText().toString()), 5000));
        TextView here = (TextView) located.findViewById(R.id.tv1);
        Hosted.tap(here);
        shadowOf(main).receiveResult(pick[0], shadowOf(located).getResultCode(), shadowOf(located).getResultIntent());
        // The located entry sets city id 2, the id that "佛山市" carries in the splash test.
        assertEquals(2, MyApplication.CurrentCityId);
        // The home tab must show the text "642" within 10 s; the market check at the end requires
        // that the same text is gone after the switch back.
        assertTrue(Hosted.texts(page), Hosted.waitFor(() -> shows(page, "642"), 10000));

        CitySelcetActivity cities = cityPicker(main, pick);
        // One second of looper time lets the picker fill its list before the row count is read.
        Hosted.pass(Duration.ofSeconds(1));
        ListView list = (ListView) cities.findViewById(R.id.city_lv);
        // The list must hold exactly two cities; tapping position 0, with a null view and id 0,
        // must then give city id 1.
        assertEquals(2, list.getAdapter().getCount());
        Hosted.tapItem(list, null, 0, 0);
        shadowOf(main).receiveResult(pick[0], shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals(1, MyApplication.CurrentCityId);
        assertTrue(Hosted.texts(page), Hosted.waitFor(() -> shows(page, "1285"), 10000));
        // the market block holds Guangzhou's figures alone, none of Foshan's left under them
        View market = main.findViewById(R.id.frist_item3).findViewById(R.id.rl_more);
        assertTrue(Hosted.waitFor(() -> shows(market, "35210"), 10000));
        // Both negatives must hold at once: neither of the other city's figures, "642" or "18650",
        // may remain in the market block.
        assertTrue(Hosted.texts(page), !shows(market, "642") && !shows(market, "18650"));
    }

    /** A keyword lists the houses whose name holds it; its results page filters; the keyword is kept in the history. */
    @Test
    public void keywordSearchListsMatchingHousesAndKeepsHistory() throws Exception {
        MainActivity main = home();
        // Tapping the home search bar must start SearchHouseActivity, which Hosted.follow builds
        // from that intent.
        Hosted.tap(main.findViewById(R.id.frist_item1_ll));
        SearchHouseActivity search = Hosted.follow(SearchHouseActivity.class);
        // One second of looper time passes before typing, so the screen has set itself up before
        // the text changes.
        Hosted.pass(Duration.ofSeconds(1));
        ((android.widget.EditText) search.findViewById(R.id.editText_search)).setText("雅苑");
        final View list = search.findViewById(R.id.listView_result);
        assertTrue(Hosted.texts(list), Hosted.waitFor(() -> Hosted.find(list, "越秀书香雅苑") != null, 10000));
        // Both houses whose name holds "雅苑" appear, and "天河云景花园", whose name doesn't, is absent.
        assertTrue(Hosted.find(list, "天河东站雅苑") != null && Hosted.find(list, "天河云景花园") == null);
        // The row that searches for the keyword itself, with the keyword in escaped quotes, opens
        // the results page.
        tapRow(list, "搜索\"雅苑\"");
        SearchResultActivity2 results = Hosted.follow(SearchResultActivity2.class);
        final View page = results.getWindow().getDecorView();
        // listedOnceShown reads the rows from the adapter, so the checks also cover matches
        // scrolled off screen.
        String found = listedOnceShown(page, "天河东站雅苑");
        assertTrue(found, found.contains("越秀书香雅苑") && !found.contains("天河云景花园"));
        tapRow(page, "天河东站雅苑");
        assertEquals("102", started(activity_detail.class).getStringExtra("houseId"));

        // A new instance of the search screen must show "雅苑" in its history list, so the keyword
        // outlives the screen it was typed into.
        final SearchHouseActivity again = Robolectric.buildActivity(SearchHouseActivity.class).setup().get();
        assertTrue(Hosted.waitFor(() -> Hosted.find(again.findViewById(R.id.listView_history), "雅苑") != null, 10000));
    }

    /** One-key find: picking an area lists only that area's houses; a home topic opens the list of its tag. */
    @Test
    public void filtersListOnlyMatchingHouses() throws Exception {
        MainActivity main = home();
        // "一键找房" is a row of a list or grid on the home tab, so it is tapped as a row and not as a
        // plain button.
        tapRow(main.getWindow().getDecorView(), "一键找房");
        SearchActivity2 find = Hosted.follow(SearchActivity2.class);
        final View page = find.getWindow().getDecorView();
        assertTrue(Hosted.texts(page), Hosted.waitFor(() -> Hosted.find(page, "天河云景花园") != null, 10000));
        // Button b1 opens the area choice in a separate window, which topWindow reads.
        Hosted.tap(find.findViewById(R.id.b1));
        assertTrue(Hosted.waitFor(() -> Hosted.find(topWindow(find), "越秀区") != null, 15000));
        tapRow(topWindow(find), "越秀区");
        // The Tianhe house disappearing shows that the list was reloaded for the picked area.
        assertTrue(Hosted.texts(page), Hosted.waitFor(() -> Hosted.find(page, "天河云景花园") == null, 10000));
        // The lookbehind split cuts right after the first "雅苑\n", so element 0 runs from the start
        // of the list up to that point; "越秀书香雅苑\n其他\n" gives "越秀书香雅苑\n", whereas "X\n越秀书香雅苑\n"
        // fails, so the list must begin with that house.
        assertEquals("越秀书香雅苑\n", listed(page, "越秀书香雅苑").split("(?<=雅苑\n)")[0]);

        // The first adapter view inside frist_item4 holds the home topics; position 0 must route
        // to the tag "地铁".
        AdapterView<?> topics = firstList(main.findViewById(R.id.frist_item4));
        Hosted.tapItem(topics, null, 0, 0);
        Intent topic = started(SearchResultActivity.class);
        assertEquals("地铁", topic.getStringExtra("impressionTag"));
        // The topic list is built from the very intent that the tap started, so the tag extra
        // reaches it.
        SearchResultActivity list = Robolectric.buildActivity(SearchResultActivity.class, topic).setup().get();
        final View rows = list.getWindow().getDecorView();
        String found = listedOnceShown(rows, "天河云景花园");
        // The tag filter keeps "番禺南村锦园" and drops "海珠湖畔名苑".
        assertTrue(found, found.contains("番禺南村锦园") && !found.contains("海珠湖畔名苑"));
        tapRow(rows, "天河云景花园");
        assertEquals("101", started(activity_detail.class).getStringExtra("houseId"));
    }

    /** SearchActivity opened by its intent lists the city's houses; a row opens its detail, the search icon the keyword search. */
    @Test
    public void searchScreenListsHousesOfTheCity() throws Exception {
        // Setting the static city fields directly stands in for picking a city, so this test skips
        // home().
        MyApplication.CurrentCityName = "广州市";
        MyApplication.CurrentCityId = 1;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        final View page = search.getWindow().getDecorView();
        String found = listedOnceShown(page, "天河云景花园");
        assertTrue(found, found.contains("琶洲商务中心") && !found.contains("禅城岭南新居"));
        // Clearing the queue here leaves only intents started by the taps below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapRow(page, "天河云景花园");
        assertEquals("101", started(activity_detail.class).getStringExtra("houseId"));
        // clickable() picks the title bar's icon that has a listener, since the page may carry two
        // title bars with the same ids.
        Hosted.tap(clickable(page, R.id.title_bar_right_icon1));
        started(SearchHouseActivity.class);

        // on the map: the search box lists the houses whose name holds the words; the words of one picked are kept
        Hosted.tap(search.title_bar_right_icon3);
        // Like the 400 ms pause in homeLinksOpenTheScreensTheirDataNames, the real sleep puts more
        // than 300 ms between this tap and the next.
        Thread.sleep(400);
        Hosted.tap(clickable(page, R.id.ll_item));
        Hosted.pass(Duration.ofMillis(300));
        // The search box is the last window the screen opened.
        View box = topWindow(search);
        ((android.widget.EditText) box.findViewById(R.id.et_search_map)).setText("云景");
        String listed = listedOnceShown(box, "天河云景花园");
        // Only names holding "云景" are listed, so "天河东站雅苑" is absent.
        assertTrue(listed, !listed.contains("天河东站雅苑"));
        tapRow(box, "天河云景花园");
        // After the pick, looper time and a real pause pass before the box is reopened, so the
        // reopening tap isn't swallowed.
        Hosted.pass(Duration.ofMillis(500));
        Thread.sleep(400);
        Hosted.tap(clickable(page, R.id.ll_item));
        Hosted.pass(Duration.ofMillis(300));
        // The reopened box's history list must hold the words of the house picked before.
        assertNotNull(Hosted.find(topWindow(search).findViewById(R.id.history_listView), "云景"));
    }

    /** The home tab's shortcut, headline, flash sale and each topic route open the screen their data names, with its extras. */
    @Test
    public void homeLinksOpenTheScreensTheirDataNames() throws Exception {
        final MainActivity main = home();
        final View page = main.getWindow().getDecorView();
        // All expected urls are built on the test server's base url, so they hold whatever host
        // and port it runs on.
        String base = com.brarinor.fwapp.TestApp.server().getBaseUrl();
        tapRow(page, "楼盘资讯");
        assertEquals("楼盘资讯", started(InfomationActivity1.class).getStringExtra("title"));
        assertTrue(Hosted.waitFor(() -> shows(page, "广州四月新房成交环比上升"), 10000));
        // The scrolling headline opens the news item with id=1 in a WebViewActivity.
        Hosted.tap(main.findViewById(R.id.linear_scroll));
        assertEquals(base + "/ihkmsyf/fwwap/business/news.htm?id=1", started(WebViewActivity.class).getStringExtra("url"));
        Thread.sleep(400); // xUtils takes no second tap within 300 ms
        Hosted.tap(clickable(page, R.id.fragment_frist_item4));
        assertEquals(base + "/ihkmsyf/fwwap/html/springFair.htm", started(WebViewActivity.class).getStringExtra("url"));

        // Either house id is accepted because the test doesn't fix which page the banner pager
        // shows at the moment of the tap.
        tap(firstPager(main.findViewById(R.id.frist_ll)));
        String house = started(activity_detail.class).getStringExtra("houseId");
        assertTrue(house, house.equals("101") || house.equals("103"));
        tap(firstPager(main.findViewById(R.id.frist_item_ads)));
        started(WeekActivity.class);

        String fair = base + "/ihkmsyf/fwwap/html/springFair.htm";
        // Each row gives the screen expected for one topic position, then an extra key and its
        // value; a null key checks only the screen, and a null screen means the topic switches tab
        // instead of starting one.
        Object[][] routes = {
                {SearchResultActivity.class, "impressionTag", "地铁"},
                {activity_detail.class, "houseId", "101"},
                {WebViewActivity.class, "url", fair},
                {WebViewFullScreenActivity.class, "url", fair + "?id=4&toType=H5_IN_LINK"},
                {WebViewActivity.class, "url", base + "/ihkmsyf/fwwap/house/toCounter.htm?&toType=H5_NOT_LINK"},
                {WebViewFullScreenActivity.class, "url", fair},
                {DivisionActivity.class, "specialColumnId", "7"},
                {VrActivity.class, null, null},
                {LiveChannelActivity.class, null, null},
                {RadioStationActivity.class, null, null},
                {IntegralStoreActivity.class, null, null},
                {WeekActivity.class, null, null},
                {null, null, null},
                {WebViewFullScreenActivity.class, "url", fair + "?opentype=1"},
                {DivisionActivity.class, "specialColumnId", "15"}};
        AdapterView<?> topics = firstList(main.findViewById(R.id.frist_item4));
        // The table must cover the adapter exactly, 15 topics, so an added or removed topic fails
        // here.
        assertEquals(routes.length, topics.getAdapter().getCount());
        for (int i = 0; i < routes.length; i++) {
            // Clearing before each tap keeps an intent left over from the previous topic from
            // being checked against this route.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            Hosted.tapItem(topics, null, i, 0);
            if (routes[i][0] == null) {
                // The tab-switching topic must check radio2; tapping radio0 brings the home tab
                // back so that the next topic is tapped on the home page.
                assertEquals(R.id.radio2, MainActivity.radioGroup.getCheckedRadioButtonId());
                Hosted.tap(main.findViewById(R.id.radio0));
                continue;
            }
            final Class<?> screen = (Class<?>) routes[i][0];
            // The wait's result is ignored; if no screen starts within 15 s, started() fails just
            // after with the expected class named.
            Hosted.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000);
            Intent intent = started(screen);
            if (routes[i][1] != null) {
                // The extra is compared through toString(), so a numeric extra such as
                // specialColumnId 7 matches the expected "7".
                assertEquals("route " + i, routes[i][2], intent.getExtras().get((String) routes[i][1]).toString());
            }
        }
    }

    /** Foshan's home record: its pop-up, old-friend tiles and floating icon show and open what it names; Guangzhou keeps its star. */
    @Test
    public void homeTilesIconAndPopUpComeFromTheCityRecord() throws Exception {
        final MainActivity main = home();
        // On Guangzhou's home the stored "mainStarId" is "1", and it is checked before Foshan is
        // picked.
        assertEquals("1", SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "mainStarId"));
        pickCity(main, "佛山");
        // Clearing drops any intent raised while Foshan's home loaded, so the taps below are
        // checked alone.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_old_friend).getVisibility());
        View popUp = null;
        // popUp keeps the first showing dialog's view with the opening text; if no dialog shows
        // it, popUp stays null and the tap below throws.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            popUp = d.isShowing() && popUp == null ? Hosted.find(d.getWindow().getDecorView(), "佛山新房展 五月一日开幕") : popUp;
        }
        // The first child of the text's parent is what is tapped to follow the pop-up.
        Hosted.tap(((android.view.ViewGroup) popUp.getParent()).getChildAt(0));
        // The url isn't compared directly: the page it names, as ContentTest.get returns it, must
        // contain the announced text.
        assertTrue(ContentTest.get(started(WebViewActivity.class).getStringExtra("url")).contains("五月一日起禅城、南海新盘齐聚展会"));
        Hosted.tap(main.findViewById(R.id.rl_old_friend));
        assertTrue(ContentTest.get(started(WebViewActivity.class).getStringExtra("url")).contains("老友商城"));
        Hosted.tap(main.findViewById(R.id.rl_old_friend_left));
        assertTrue(ContentTest.get(started(WebViewActivity.class).getStringExtra("url")).contains("南海湖畔花园九五折"));
        final View icon = main.findViewById(R.id.activity_icon);
        // The floating icon may appear after the tiles, so it is waited for before the
        // motion-event tap.
        assertTrue(Hosted.waitFor(() -> icon.getVisibility() == View.VISIBLE, 10000));
        tap(icon);
        started(IntegralStoreActivity.class);
    }

    /** The information tab, seen again after another city is picked, lists that city's categories over their own articles. */
    @Test
    public void informationTabFollowsThePickedCity() throws Exception {
        final MainActivity main = home();
        // radio3 switches to the information tab.
        Hosted.tap(main.findViewById(R.id.radio3));
        View info = null;
        // The tab's root view is taken from the InformationFragment among the fragments; if
        // several match, the last one wins.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.brarinor.fwapp.fragment.InformationFragment) {
                info = f.getView();
            }
        }
        // The lambdas below need an effectively final variable, and info is assigned in the loop,
        // hence the copy.
        final View tab = info;
        assertTrue(Hosted.texts(tab), Hosted.waitFor(() -> Hosted.texts(tab).contains("广州四月新房成交环比上升"), 10000));
        Hosted.tap(main.findViewById(R.id.radio0));
        pickCity(main, "佛山");
        Hosted.tap(main.findViewById(R.id.radio3));
        // After Foshan is picked the categories differ: "购房指南" must be gone and "楼盘动态" present.
        assertTrue(Hosted.texts(tab), Hosted.waitFor(() -> Hosted.find(tab, "购房指南") == null && Hosted.find(tab, "楼盘动态") != null, 10000));
        Hosted.tap(Hosted.find(tab, "楼盘动态"));
        // The canvas is the tab's size, so the tab must already be laid out; a zero width or
        // height makes createBitmap throw.
        final android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        assertTrue(Hosted.texts(tab), Hosted.waitFor(() -> {
            // Each poll draws the whole tab into the bitmap before its texts are read.
            tab.draw(frame);
            return Hosted.texts(tab).contains("禅城岭南新居开放预约");
        }, 10000));
    }

    /** Foshan's topic of school places lists only the city's houses with that tag. */
    @Test
    public void foshanTopicListsItsTaggedHouses() throws Exception {
        MainActivity main = home("佛山");
        // Position 0 of Foshan's topics is the topic of school places.
        Hosted.tapItem(firstList(main.findViewById(R.id.frist_item4)), null, 0, 0);
        SearchResultActivity list = Hosted.follow(SearchResultActivity.class);
        String found = listedOnceShown(list.getWindow().getDecorView(), "南海湖畔花园");
        // Foshan's untagged house "禅城岭南新居" must not appear next to the tagged "南海湖畔花园".
        assertTrue(found, !found.contains("禅城岭南新居"));
    }

    /** An ad of type WU shows but opens nothing when tapped; skip goes straight on to the main screen. */
    @Test
    public void splashAdOfTypeWuIsNotATargetAndSkipGoesOn() throws Exception {
        // "佛山市" must map to city id 2 before the splash starts.
        WelcomeActivity welcome = secondLaunchShowsAd("佛山市", 2);
        // Clearing leaves only what the ad tap might start, so the empty queue below is
        // meaningful.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Hosted.tap(welcome.findViewById(R.id.iv_advertisement1));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // ll_time is the skip control; 100 ms of looper time lets its handling run.
        Hosted.tap(welcome.findViewById(R.id.ll_time));
        Hosted.pass(Duration.ofMillis(100));
        started(MainActivity.class);
        // Skipping finishes the splash, so it won't stay underneath the main screen.
        assertTrue(welcome.isFinishing());
    }

    /** A keyword that matches nothing shows the empty state; with no network the search says so and lists nothing. */
    @Test
    public void searchWithoutMatchOrNetwork() throws Exception {
        MyApplication.CurrentCityName = "广州市";
        // The "content" extra carries the keyword with a "&content=" prefix, while "title" carries
        // the bare keyword.
        SearchResultActivity2 none = Robolectric.buildActivity(SearchResultActivity2.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchResultActivity2.class).putExtra("content", "&content=无此楼盘").putExtra("title", "无此楼盘")).setup().get();
        // A keyword with no match must show the empty-state layout within 10 s.
        assertTrue(Hosted.waitFor(() -> none.findViewById(R.id.relativeLayout_empty).getVisibility() == View.VISIBLE, 10000));

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so that the finally block can restore it for anything that
        // runs after this test.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the connectivity manager report the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            SearchHouseActivity search = Robolectric.buildActivity(SearchHouseActivity.class).setup().get();
            Hosted.pass(Duration.ofSeconds(1));
            ((android.widget.EditText) search.findViewById(R.id.editText_search)).setText("雅苑");
            Hosted.pass(Duration.ofSeconds(1));
            // The offline search must report the network failure in a toast and list no match.
            assertEquals("网络异常，请检查网络", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertEquals(null, Hosted.find(search.findViewById(R.id.listView_result), "越秀书香雅苑"));
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }
}
