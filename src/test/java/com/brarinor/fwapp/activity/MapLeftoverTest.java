/*
 * Covers screens reached outside the main flow: the map tab's name search, the second-hand list
 * with its price range and voice search, the older map's voice search, and the surroundings map's
 * radius on a second opening. Each test starts from MapTest's reset of the static city and
 * location fields, and reuses MapTest's helpers (mapTab, rows, first, tap, place, surroundings).
 * Web pages are checked by fetching the URL the web view loaded through page. Web rows are tapped
 * by calling the view's showToast with the argument parsed out of the row's HTML.
 */
package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.TextureMapView;
import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.view.CustomWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The leftovers of the map tab and of the older house screens: the name search and the voice search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapLeftoverTest {

    @Before
    public void freshProcess() {
        // Runs MapTest's reset on a throwaway instance. It only writes static fields, so nothing
        // of that instance is needed afterwards.
        new MapTest().freshProcess();
    }

    /** A name typed in the map tab's search lists the matching house; picking it centres the map on it and opens its card. */
    @Test
    public void mapTabNameSearchCentresOnTheHouse() throws Exception {
        MainActivity main = MapTest.mapTab();
        Hosted.tap(main.findViewById(R.id.map_search));
        // The search box opens in a PopupWindow, so its views are found through the popup's
        // content view and not through the activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View search = popup.getContentView();
        ((TextView) search.findViewById(R.id.et_search_map)).setText("湖畔");
        ListView list = (ListView) search.findViewById(R.id.search_listView);
        assertTrue(Hosted.waitFor(() -> MapTest.rows(list).contains("海珠湖畔名苑"), 10000));
        // Taps the first data row: position getHeaderViewsCount() skips any header views. The id
        // passed is 0.
        Hosted.tapItem(list, null, list.getHeaderViewsCount(), 0);
        TextureMapView map = (TextureMapView) main.findViewById(R.id.bmapView1);
        // The zoom is compared exactly with 15f, so the map must land on that level and not merely
        // near it.
        assertTrue(Hosted.waitFor(() -> map.getMap().getMapStatus().zoom == 15f, 15000));
        // Latitude 23.1003 is the same position the other tests use for 海珠湖畔名苑's marker, so the
        // map is centred on the picked house.
        assertEquals(23.1003, map.getMap().getMapStatus().target.latitude, 1e-4);
        View card = main.findViewById(R.id.map_detail);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("海珠湖畔名苑", ((TextView) card.findViewById(R.id.name)).getText().toString());
        // Only lets 1.5 s pass before the test ends; no assertion follows.
        Hosted.waitFor(() -> false, 1500); // the markers of the new view are drawn off the main thread
    }

    /** The second-hand list (opened by its intent) loads the city's listings, a row opens its page; its search hears the words said and lists the matching houses. */
    @Test
    public void secondHandListAndItsVoiceSearch() throws Exception {
        // The empty ArrayList passed as "info" is sent as Serializable, because that is the
        // putExtra overload it matches.
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), SecondHouseActivity.class)
                .putExtra("type", "SECOND_HOUSE").putExtra("title", "二手房").putExtra("info", new java.util.ArrayList<String>());
        SecondHouseActivity list = org.robolectric.Robolectric.buildActivity(SecondHouseActivity.class, intent).setup().get();
        // The web view is looked up by type under the decor view and not by id. The wait lasts
        // until one exists.
        assertTrue(Hosted.waitFor(() -> MapTest.first(list.getWindow().getDecorView(), CustomWebView.class) != null, 15000));
        CustomWebView web = MapTest.first(list.getWindow().getDecorView(), CustomWebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL must point at the second-hand endpoint and carry the city as a
        // percent-encoded query value. The URL itself is the assertion message, so a failure shows
        // it.
        assertTrue(url, url.startsWith("http://house.example/appsite/fwwap/microproperty/getSecondHouse.htm") && url.contains("q_cityName=%E5%B9%BF%E5%B7%9E%E5%B8%82"));
        String html = page(url);
        // 天河公园小区 and 江南西花园 must be listed for the city, while 祖庙花苑 must not be.
        assertTrue(html, html.contains("天河公园小区 420万") && html.contains("江南西花园") && !html.contains("祖庙花苑"));
        // Captures what lies between "APP.showToast(" and the ")'>" that comes just before the
        // row's name. [^<]* keeps the match inside that one tag.
        java.util.regex.Matcher row = java.util.regex.Pattern.compile("APP.showToast\\(([^<]*)\\)'>江南西花园").matcher(html);
        assertTrue(row.find());
        // The captured text quotes its argument with &#39;. Turning that back into ' gives a
        // single-quoted literal, which Gson's lenient parse reads as a plain String. For example,
        // &#39;abc&#39; becomes 'abc' and then abc.
        web.showToast(new com.google.gson.Gson().fromJson(row.group(1).replace("&#39;", "'"), String.class)); // the row's tap, through the page's bridge
        Hosted.pass(java.time.Duration.ofMillis(100));
        // getNextStartedActivity takes the intent off Robolectric's queue, so a later call sees
        // only activities started after this one.
        android.content.Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("江南西花园", opened.getStringExtra("title"));
        assertTrue(page(opened.getStringExtra("url")).contains("76㎡ 310万"));
        Hosted.tap(list.findViewById(R.id.b3)); // the price, a range of its own (万元)
        View prices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Hosted.pass(java.time.Duration.ofMillis(100)); // the popup's first frame
        ((TextView) prices.findViewById(R.id.min)).setText("300");
        ((TextView) prices.findViewById(R.id.max)).setText("350");
        Hosted.tap(prices.findViewById(R.id.confirm));
        // The confirm tap must reload the same web view. The new URL is fetched to see the
        // filtered rows.
        String narrowed = page(shadowOf(web).getLastLoadedUrl());
        assertTrue(narrowed, narrowed.contains("江南西花园") && !narrowed.contains("天河公园小区"));

        Hosted.tap(list.findViewById(R.id.title_bar_right_icon1));
        View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Sets the words the speech recognizer reports. The test then expects exactly 天河 in the
        // search field once the voice button is released.
        com.iflytek.cloud.SpeechRecognizer.say("天河");
        speak(search.findViewById(R.id.icon_voice));
        TextView words = (TextView) search.findViewById(R.id.et_search);
        assertTrue(Hosted.waitFor(() -> "天河".equals(words.getText().toString()), 15000));
        Hosted.tap(search.findViewById(R.id.tv_search));
        ListView found = (ListView) search.findViewById(R.id.search_listView);
        assertTrue(Hosted.waitFor(() -> MapTest.rows(found).contains("天河东站雅苑"), 10000));
        // 天河 matches more than one house, and 越秀书香雅苑 must be left out. The row text is the message
        // on failure.
        assertTrue(MapTest.rows(found), MapTest.rows(found).contains("天河云景花园") && !MapTest.rows(found).contains("越秀书香雅苑"));
        Hosted.tapItem(found, null, 0, 0);
        String detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url");
        // Picking the first found row opens a page for house 101, given as the last query
        // parameter.
        assertTrue(detail, detail.endsWith("&houseId=101"));
        String house = page(detail);
        assertTrue(house, house.contains("天河云景花园") && house.contains("65000元/㎡") && house.contains("陈志明"));
    }

    /** The older map's search (opened from its title bar) hears the words said; the house picked is where the map goes, its card shown. */
    @Test
    public void olderMapVoiceSearchMovesToTheHouse() throws Exception {
        MapActivity2 older = org.robolectric.Robolectric.buildActivity(MapActivity2.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), MapActivity2.class)).setup().get();
        // The condition is never true, so this is a fixed 3 s pause for the older map to load its
        // houses before the title bar is used.
        Hosted.waitFor(() -> false, 3000);
        Hosted.tap(older.findViewById(R.id.title_bar_right_icon1));
        View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        com.iflytek.cloud.SpeechRecognizer.say("书香");
        speak(search.findViewById(R.id.icon_voice));
        TextView words = (TextView) search.findViewById(R.id.et_search);
        assertTrue(Hosted.waitFor(() -> "书香".equals(words.getText().toString()), 15000));
        Hosted.tap(search.findViewById(R.id.tv_search));
        ListView found = (ListView) search.findViewById(R.id.search_listView);
        assertTrue(Hosted.waitFor(() -> MapTest.rows(found).contains("越秀书香雅苑"), 10000));
        Hosted.tapItem(found, null, 0, 0);
        TextureMapView map = (TextureMapView) older.findViewById(R.id.bmapView1);
        // Waits until the map centre is within 0.0001 degrees of latitude of 越秀书香雅苑. Longitude is
        // not checked.
        assertTrue(Hosted.waitFor(() -> Math.abs(map.getMap().getMapStatus().target.latitude - 23.1268) < 1e-4, 15000));
        TextView name = (TextView) older.findViewById(R.id.name);
        assertTrue(Hosted.waitFor(() -> "越秀书香雅苑".equals(name.getText().toString()), 15000));
    }

    /** The page at a url, as the web view gets it (a fixed host comes through the proxy). */
    static String page(String url) throws Exception {
        // Reads the whole body and decodes it as UTF-8. A failed connection throws, which fails
        // the test that asked for the page.
        return new String(new java.net.URL(url).openConnection().getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Holds the voice button down and lets it go, as a finger does. */
    private static void speak(View voice) {
        // Both events share t as their down time. The up event is 100 ms later, and (5, 5) is near
        // the view's top-left corner, which must lie inside the voice button.
        long t = android.os.SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        voice.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Reopened, the surroundings map searches within the 500 m it shows, not the radius picked the last time. */
    @Test
    public void reopenedSurroundingsSearchTheRadiusTheyShow() throws Exception {
        // Two stations are offered: 琶洲地铁站 about 172 m from the house and 新港东地铁站 about 818 m away.
        // Only the first fits the 500 m the reopened map shows.
        com.baidu.mapapi.search.poi.PoiSearch.setPlaces(java.util.Arrays.asList(MapTest.place("新港东地铁站", 23.1003, 113.3560), MapTest.place("琶洲地铁站", 23.1010, 113.3655)));
        BaiduMapActivity first = MapTest.surroundings(com.brarinor.fwapp.helper.base.MapPoiType.SUB);
        // rb3 is picked on the first opening so that, if the choice carried over, the second
        // opening would not show rb1.
        Hosted.tap(first.findViewById(R.id.rb3));
        Hosted.waitFor(() -> false, 1500);
        // The first screen is finished before the second is built, so the check is about what a
        // new instance starts with.
        first.finish();
        BaiduMapActivity again = MapTest.surroundings(com.brarinor.fwapp.helper.base.MapPoiType.SUB);
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.rb1)).isChecked());
        com.baidu.mapapi.map.MapView map = (com.baidu.mapapi.map.MapView) again.findViewById(R.id.bmapView);
        MapTest.tap(map, new com.baidu.mapapi.model.LatLng(23.1010, 113.3655)); // within 500 m
        assertEquals("琶洲地铁站", ((TextView) again.findViewById(R.id.tv_msg_name)).getText().toString());
        MapTest.tap(map, new com.baidu.mapapi.model.LatLng(23.1003, 113.3560)); // 818 m away: not searched
        // The name still shows the previous tap's station, which shows the 818 m place was not put
        // on the map.
        assertEquals("琶洲地铁站", ((TextView) again.findViewById(R.id.tv_msg_name)).getText().toString());
    }
}
