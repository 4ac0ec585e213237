/*
 * Drives the house detail screen and the screens it leads to under Robolectric, against the test
 * server that answers the app's requests. A detail page is reached in one of two ways: openHouse
 * taps a house row on the main screen's list, and detailOf starts the page with a houseId extra.
 * Both then wait until the loading layout is gone. shown flattens the visible text of a view tree
 * so the tests can assert on it. Each test taps a section, takes the started screen with
 * Hosted.follow and checks its text. Tests that log in rely on the server keeping claims and
 * collections between pages opened in the same test.
 */
package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.brarinor.fwapp.TestApp;
import com.brarinor.fwapp.server.UserApi;
import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.view.MyWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HouseDetailTest {

    /** Map tab, list side, the house's row tapped: its detail page, once the server has answered. */
    static activity_detail openHouse(String name) throws Exception {
        // The main screen is built through its whole start-up; tapping radio1 and waiting a second
        // lets the tab switch settle before the list is looked up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Hosted.tap(main.findViewById(R.id.radio1));
        Hosted.pass(Duration.ofSeconds(1));
        final ListView list = (ListView) main.findViewById(R.id.listView_searchHouse);
        Hosted.tap(main.findViewById(R.id.title_bar_right_icon3));
        // the page turns over to the list, which then lays out its rows
        assertTrue(Hosted.waitFor(() -> list.getCount() > 1 && list.isShown() && list.getChildCount() > 0, 20000));
        // A ListView only inflates rows near the selection, so the loop moves the selection one
        // item at a time until a row showing the name has been inflated. If no item ever shows it,
        // the loop ends at the list's count, find returns null and the walk below throws.
        for (int i = 0; i < list.getCount() && Hosted.find(list, name) == null; i++) {
            list.setSelection(i);
            Hosted.pass(Duration.ofMillis(100));
        }
        View row = Hosted.find(list, name);
        // The match is usually a TextView deep inside a row, so this climbs to the list's direct
        // child, the only view that getPositionForView and an item click accept.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        Hosted.tapItem(list, row, list.getPositionForView(row), 0);
        // Takes the activity the row tap started and waits until its loading layout is gone, which
        // marks the server's answer as handled. The extra second lets the sections that are filled
        // after that finish rendering.
        final activity_detail detail = Hosted.follow(activity_detail.class);
        assertTrue(Hosted.waitFor(() -> detail.findViewById(R.id.activity_detail_layout_loading).getVisibility() == View.GONE, 10000));
        Hosted.pass(Duration.ofSeconds(1));
        return detail;
    }

    /** The text of every shown TextView under root, scrolled into view or not, one per line. */
    static String shown(View root) {
        // A GONE or INVISIBLE view hides its whole subtree. Each level checks only its own
        // visibility, so a hidden child inside a visible group is dropped when the recursion
        // reaches it.
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        // Any TextView subclass counts as well, such as Button, CheckBox or EditText. For example,
        // a layout holding TextView "a" and a GONE TextView "b" yields "a\n".
        if (root instanceof TextView) {
            out.append(((TextView) root).getText()).append('\n');
        }
        // Children are visited in index order, so the text comes out in layout order whether or
        // not it is scrolled into view.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(shown(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void houseRowOpensDetailWithItsSections() throws Exception {
        activity_detail detail = openHouse("天河云景花园");
        String page = shown(detail.getWindow().getDecorView());
        // Each failure message carries the whole flattened page, so a missing text can be seen
        // against what the page actually showed.
        for (String shown : new String[] {"天河云景花园", "珠江新城核心，一线江景三房", "65000元/㎡", "陈志明", "购房立减2万元", "江景视野很好，地铁步行五分钟，适合自住。"}) {
            assertTrue(shown + " in\n" + page, page.contains(shown));
        }
        // The second house is opened straight by its intent rather than through the list, which
        // checks that a different id fills different content.
        page = shown(detailOf("104").getWindow().getDecorView());
        for (String shown : new String[] {"海珠湖畔名苑", "48000元/㎡", "林佳", "到访送家电礼包", "湖边散步很方便，洋房密度低，很安静。"}) {
            assertTrue(shown + " in\n" + page, page.contains(shown));
        }
    }

    /** The detail page opened with the intent a house row sends, once the server has answered. */
    static activity_detail detailOf(String houseId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity_detail.class).putExtra("houseId", houseId);
        // setup runs the whole create, start and resume sequence, so the page's request to the
        // server is already made when the wait begins.
        final activity_detail detail = Robolectric.buildActivity(activity_detail.class, intent).setup().get();
        assertTrue(Hosted.waitFor(() -> detail.findViewById(R.id.activity_detail_layout_loading).getVisibility() == View.GONE, 10000));
        Hosted.pass(Duration.ofSeconds(1));
        return detail;
    }

    private static boolean shows(Activity a, String text) throws Exception {
        // Polls for up to 10 s because sections fill in after the server answers, and it re-reads
        // the whole window on each try.
        return Hosted.waitFor(() -> shown(a.getWindow().getDecorView()).contains(text), 10000);
    }

    /** The house's info page, from its detail page's "more" row, once loaded. */
    private static HouseInfoActivity houseInfo(String houseId) throws Exception {
        // Each call opens a fresh detail page, so the info pages in a test never share state
        // through one detail screen.
        Hosted.tap(detailOf(houseId).findViewById(R.id.detail_item3_more));
        final HouseInfoActivity info = Hosted.follow(HouseInfoActivity.class);
        // The device tab's view appearing marks the info layout as inflated; its tabs' contents
        // may still be loading.
        assertTrue(Hosted.waitFor(() -> info.findViewById(R.id.textview_device) != null, 10000));
        return info;
    }

    @Test
    public void houseInfoShowsTabsAlbumAndFacilities() throws Exception {
        HouseInfoActivity info = houseInfo("101");
        assertTrue(shown(info.getWindow().getDecorView()), shows(info, "天河区花城大道88号"));
        assertTrue(shows(info, "住宅"));
        Hosted.tap(info.findViewById(R.id.textview_album));
        assertTrue(shown(info.getWindow().getDecorView()), shows(info, "效果图"));

        // Two places for the search the info page runs: the second lies about 20 km south of the
        // first. The test expects the first to be listed under facilities and the second to be
        // left out.
        PoiInfo mall = new PoiInfo();
        mall.name = "天环购物广场";
        mall.location = new LatLng(23.1230, 113.3250);
        PoiInfo far = new PoiInfo();
        far.name = "番禺购物城";
        far.location = new LatLng(22.9380, 113.3844);
        // The places are set before houseInfo is called, so the new info page's search gets them.
        PoiSearch.setPlaces(java.util.Arrays.asList(mall, far));
        HouseInfoActivity near = houseInfo("101");
        Hosted.tap(near.findViewById(R.id.textview_device));
        assertTrue(shown(near.getWindow().getDecorView()), shows(near, "天环购物广场"));
        // Checked once, right after the first place has appeared, so it covers only that moment.
        assertTrue(!shown(near.getWindow().getDecorView()).contains("番禺购物城"));

        HouseInfoActivity lake = houseInfo("104");
        Hosted.tap(lake.findViewById(R.id.textview_album));
        assertTrue(shown(lake.getWindow().getDecorView()), shows(lake, "实景图"));

        HouseInfoActivity other = houseInfo("102");
        Hosted.tap(other.findViewById(R.id.textview_device));
        assertTrue(shown(other.getWindow().getDecorView()), shows(other, "地铁三号线林和西站"));
    }

    @Test
    public void floorPlansListedAndOneOpensWithItsAreas() throws Exception {
        // Each entry is a house id, a plan's name, its layout, its area and the adviser shown on
        // the plan page.
        for (String[] house : new String[][] {{"101", "江景四房", "4房2厅2卫", "150㎡", "陈志明"}, {"104", "双阳台三房", "3房2厅1卫", "108㎡", "林佳"}}) {
            // The header of section detail_item8 opens the list of floor plans.
            Hosted.tap(detailOf(house[0]).findViewById(R.id.detail_item8).findViewById(R.id.item_titlte));
            HouseTypeActivity plans = Hosted.follow(HouseTypeActivity.class);
            assertTrue(shown(plans.getWindow().getDecorView()), shows(plans, house[1]));
            // The tap helper climbs from the matched text to its list row, so the plan's item
            // click fires instead of a tap on a bare TextView.
            tap(Hosted.find(plans.getWindow().getDecorView(), house[1]));
            HuXingDetailActivity plan = Hosted.follow(HuXingDetailActivity.class);
            assertTrue(shown(plan.getWindow().getDecorView()), shows(plan, house[2]));
            assertTrue(shows(plan, house[3]));
            assertTrue(shows(plan, house[4]));
            // a pull-down refresh puts a new carousel in place of the old one
            final android.view.ViewGroup ads = (android.view.ViewGroup) plan.findViewById(R.id.ll_advertisement);
            // The carousel is the advertisement container's first child before the refresh. The
            // wait ends when that view is gone or a second child has been added. Exactly one child
            // afterwards means the old carousel was replaced, not appended to.
            final View carousel = ads.getChildAt(0);
            plan.onRefresh();
            assertTrue(Hosted.waitFor(() -> ads.indexOfChild(carousel) < 0 || ads.getChildCount() > 1, 10000));
            assertEquals(1, ads.getChildCount());
        }
    }

    @Test
    public void buildingsPickedAndFilteredBySaleStatus() throws Exception {
        Hosted.tap(detailOf("101").findViewById(R.id.detail_item_loudong));
        BuildingDetailActivity buildings = Hosted.follow(BuildingDetailActivity.class);
        final View picker = buildings.findViewById(R.id.building_detail_scroll);
        // Waits until the picker lists both buildings of house 101.
        assertTrue(shown(buildings.getWindow().getDecorView()), Hosted.waitFor(() -> shown(picker).contains("1栋") && shown(picker).contains("2栋"), 10000));
        ((CheckBox) buildings.findViewById(R.id.cb_forSale)).setChecked(false);
        assertTrue(Hosted.waitFor(() -> !shown(picker).contains("2栋"), 15000));
        ((CheckBox) buildings.findViewById(R.id.cb_saling)).setChecked(false);
        ((CheckBox) buildings.findViewById(R.id.cb_sellOut)).setChecked(false);
        assertTrue(((CheckBox) buildings.findViewById(R.id.cb_sellOut)).isChecked());

        Hosted.tap(detailOf("104").findViewById(R.id.detail_item_loudong));
        final View lake = Hosted.follow(BuildingDetailActivity.class).findViewById(R.id.building_detail_scroll);
        // House 104 has its own buildings, and none of house 101's may be left in the picker from
        // the earlier screen.
        assertTrue(Hosted.waitFor(() -> shown(lake).contains("A座") && shown(lake).contains("B座") && !shown(lake).contains("1栋"), 10000));
    }

    @Test
    public void viewingReportShowsItsSections() throws Exception {
        // Each entry is a house id, a section the report shows and the report's title.
        for (String[] house : new String[][] {{"101", "样板间", "天河云景花园睇楼实录"}, {"104", "湖景园林", "海珠湖畔名苑睇楼实录"}}) {
            Hosted.tap(detailOf(house[0]).findViewById(R.id.detail_item5).findViewById(R.id.item_titlte));
            BuildingMemoirActivity report = Hosted.follow(BuildingMemoirActivity.class);
            assertTrue(shown(report.getWindow().getDecorView()), shows(report, house[1]));
            assertTrue(shows(report, house[2]));
        }
    }

    @Test
    public void couponClaimedOnceIsKeptAndOpensTheCardBag() throws Exception {
        // Claiming a coupon before logging in is expected to open the login screen instead.
        Hosted.tap(coupon(detailOf("101"), "送车位使用权一年"));
        Hosted.follow(LoginActivity.class);

        Hosted.logIn("13800000001", "123456");
        // Both pages are opened before either claim, so the second still shows the coupon as
        // unclaimed when it is tapped.
        activity_detail first = detailOf("101");
        activity_detail second = detailOf("101");
        Hosted.tap(coupon(first, "送车位使用权一年"));
        // A claimed row's text holds the two characters on separate lines in the flattened text;
        // the wait covers the server round trip.
        assertTrue(Hosted.waitFor(() -> shown(coupon(first, "送车位使用权一年")).contains("使\n用"), 10000));
        Hosted.tap(coupon(second, "送车位使用权一年"));
        // The second page's stale row sends a second claim, and the server's refusal arrives as a
        // toast.
        assertTrue(Hosted.waitFor(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // A page opened after the claim reads the claimed state from the server, and tapping the
        // claimed coupon opens the card bag instead of claiming again.
        activity_detail again = detailOf("101");
        assertTrue(shown(coupon(again, "送车位使用权一年")).contains("使\n用"));
        Hosted.tap(coupon(again, "送车位使用权一年"));
        Hosted.follow(CardBagActivity.class);
    }

    /** Taps the row of a list that holds this view, or the view itself. */
    static void tap(View v) {
        // Climbs until the parent is an AdapterView or the view has its own click listener;
        // whichever comes first decides how it is tapped.
        while (!(v.getParent() instanceof AdapterView) && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        // Inside a list, an item click with the row's position is sent, because list rows act
        // through the list's listener, not their own.
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            Hosted.tapItem(list, v, list.getPositionForView(v), 0);
        } else {
            Hosted.tap(v);
        }
    }

    /** The coupon row of the detail page that shows this text. */
    static View coupon(activity_detail detail, String text) {
        // The search is limited to the coupon section detail_item10. The climb stops at the first
        // ancestor that contains a tv_state view, which is the coupon's row.
        View v = Hosted.find(detail.findViewById(R.id.detail_item10), text);
        while (v.findViewById(R.id.tv_state) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void discountsListedByTheirIntentAndOneOpensItsPage() throws Exception {
        final FavorableActivity discounts = Robolectric.buildActivity(FavorableActivity.class).setup().get();
        assertTrue(shown(discounts.getWindow().getDecorView()), shows(discounts, "天河东站雅苑 一口价特惠房"));
        // Both an expired discount and one still running must be listed, with their states shown.
        assertTrue(shows(discounts, "已过期"));
        assertTrue(shows(discounts, "还剩"));
        tap(Hosted.find(discounts.getWindow().getDecorView(), "天河东站雅苑 一口价特惠房"));
        // The tapped discount starts an activity. getNextStartedActivity pops that intent from the
        // application's queue, so it can be read only once.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The url must reach the preferential page and end with the discount's id parameter, here
        // 1.
        assertTrue(String.valueOf(page), page.getStringExtra("url").contains("/toECPreferential.htm?") && page.getStringExtra("url").endsWith("&appHousePreferentialId=1"));
        // The page is fetched over HTTP and its HTML checked for the title, end date and price.
        String html = get(page.getStringExtra("url"));
        assertTrue(html, html.contains("天河东站雅苑 一口价特惠房") && html.contains("2099-12-31") && html.contains("58000元/㎡"));
    }

    /** Picks "分享" in the share panel just shown: Android's chooser opens and the screen hears how it went. */
    static void shareFromPanel() {
        // The share panel is the latest dialog shown, and its first list row is the share entry.
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        Hosted.tapItem(panel.getListView(), panel.getListView().getChildAt(0), 0, 0);
        Hosted.pass(Duration.ofMillis(500));
        // The pick must start Android's chooser. Popping that intent also leaves the queue clear
        // for later checks.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void sharesReachTheirScreensAsSucceeded() throws Exception {
        Hosted.tap(detailOf("101").findViewById(R.id.title_bar_right_icon1));
        shareFromPanel();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        Hosted.tap(detailOf("101").findViewById(R.id.detail_item5).findViewById(R.id.item_titlte));
        BuildingMemoirActivity report = Hosted.follow(BuildingMemoirActivity.class);
        assertTrue(shows(report, "样板间"));
        // split with limit -1 keeps trailing empty parts, so the count is occurrences plus one:
        // "a样板间b样板间" gives 3. Sharing must not add another copy of the section.
        int sections = shown(report.getWindow().getDecorView()).split("样板间", -1).length;
        Hosted.tap(report.findViewById(R.id.title_bar_right_icon1));
        shareFromPanel();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(sections, shown(report.getWindow().getDecorView()).split("样板间", -1).length);
    }

    @Test
    public void adviserRowCallsOrAsksLoginBeforeChat() throws Exception {
        View advisers = detailOf("101").findViewById(R.id.detail_item7);
        // The call and chat buttons are found by their tags inside the adviser section
        // detail_item7.
        Hosted.tap(advisers.findViewWithTag("phoneNumber"));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A call intent with the adviser's number is expected, not the dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());
        Hosted.tap(advisers.findViewWithTag("weichat"));
        // Without a login, the chat button opens the dialog-style login screen.
        Hosted.follow(DialogLoginActivity.class);
        Hosted.tap(detailOf("104").findViewById(R.id.detail_item7).findViewWithTag("phoneNumber"));
        assertEquals("tel:13900000021", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    /** What the server answers to a GET of the url, as a browser would fetch it. */
    private static String get(String url) throws Exception {
        // openStream follows the url with a plain GET, and readAllBytes reads the whole body
        // before it is decoded as UTF-8.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static MyWebView pageIn(View root) {
        if (root instanceof MyWebView) {
            return (MyWebView) root;
        }
        // Depth-first over the tree: the first MyWebView found in child order wins, and null means
        // the tree holds none.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            MyWebView found = pageIn(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int starOf(activity_detail detail) {
        // The star is told apart by the resource id its background drawable was created from, read
        // through the drawable's shadow.
        return shadowOf(detail.findViewById(R.id.title_bar_right_icon2).getBackground()).getCreatedFromResId();
    }

    @Test
    public void collectWindowTogglesTheHouseInTheUsersCollections() throws Exception {
        Hosted.tap(detailOf("101").findViewById(R.id.title_bar_right_icon2));
        Hosted.follow(LoginActivity.class);
        Hosted.logIn("13800000001", "123456");
        activity_detail detail = detailOf("101");
        // After login, house 101 starts out not collected for this user.
        assertEquals(R.drawable.building_collection1, starOf(detail));
        Hosted.tap(detail.findViewById(R.id.title_bar_right_icon2));
        // The collect window is the latest dialog; the url its MyWebView last loaded is fetched
        // and checked for the house name and the collect button.
        MyWebView window = pageIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        String page = get(shadowOf(window.getWebview()).getLastLoadedUrl());
        assertTrue(page, page.contains("天河云景花园") && page.contains(">收藏<"));
        // The first href in the page is taken as the collect button's link. Fetching it toggles
        // the collection on the server and returns JSON whose data field is the new state.
        java.util.regex.Matcher button = java.util.regex.Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(button.find());
        String now = new org.json.JSONObject(get(button.group(1))).getString("data");
        // Calls showToast with a dyok message the way the page's script would, carrying the new
        // state. After it is handled, the detail page's star must change.
        window.showToast("{\"type\":\"dyok\",\"content\":\"" + now + "\"}");
        Hosted.pass(Duration.ofMillis(500));
        assertEquals(R.drawable.building_collection2, starOf(detail));
        // A fresh detail page reads the same collected state back from the server.
        assertEquals(R.drawable.building_collection2, starOf(detailOf("101")));
    }

    @Test
    public void discountApplicationTakesTheSentCodeAndIsRefusedWithoutNameOrPhoneOrWithAWrongCode() throws Exception {
        View apply = detailOf("101").findViewById(R.id.detail_item6);
        // Submitting the empty form is refused first for the missing name.
        Hosted.tap(apply.findViewById(R.id.submit));
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.input_1).findViewById(R.id.et)).setText("王芳");
        ((EditText) apply.findViewById(R.id.input_2).findViewById(R.id.et)).setText("1370000");
        // Tapping the send-code button with a seven-digit number is refused as a bad phone number
        // before anything is sent.
        Hosted.tap(apply.findViewById(R.id.input_2).findViewById(R.id.bt));
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.input_2).findViewById(R.id.et)).setText("13700000003");
        ((EditText) apply.findViewById(R.id.input_3).findViewById(R.id.et)).setText("000000");
        Thread.sleep(400); // xUtils drops a second tap that comes within 300 ms of the last
        Hosted.tap(apply.findViewById(R.id.submit));
        // showedToast looks through the toasts shown, not only the latest, so a later toast cannot
        // hide this one.
        assertTrue(ShadowToast.getTextOfLatestToast(), Hosted.waitFor(() -> ShadowToast.showedToast("验证码错误"), 10000));

        // the code the phone gets is taken, and the application is made
        final String before = UserApi.sentCode(TestApp.server(), "13700000003");
        Thread.sleep(400);
        Hosted.tap(apply.findViewById(R.id.input_2).findViewById(R.id.bt));
        assertTrue(Hosted.waitFor(() -> !UserApi.sentCode(TestApp.server(), "13700000003").equals(before)
                && !UserApi.sentCode(TestApp.server(), "13700000003").isEmpty(), 10000));
        ((EditText) apply.findViewById(R.id.input_3).findViewById(R.id.et)).setText(UserApi.sentCode(TestApp.server(), "13700000003"));
        Thread.sleep(400);
        Hosted.tap(apply.findViewById(R.id.submit));
        assertTrue(ShadowToast.getTextOfLatestToast(), Hosted.waitFor(() -> ShadowToast.showedToast("在线登记成功"), 10000));
    }

    @Test
    public void sectionMarkScrollsToItAndUnknownHouseShowsTheEmptyPage() throws Exception {
        // The part after # marks a section of the page. The page loads house 101 and must be
        // scrolled away from the top.
        activity_detail plans = detailOf("101#HX");
        assertTrue(shown(plans.getWindow().getDecorView()).contains("天河云景花园"));
        View scroll = plans.findViewById(R.id.scrollView_detail);
        assertTrue(scroll.getScrollY() > 0);

        // An id the server does not know shows the empty layout and hides the content layout.
        activity_detail unknown = detailOf("999");
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.activity_detail_layout_empty).getVisibility());
        assertEquals(View.GONE, unknown.findViewById(R.id.activity_detail_layout_succee).getVisibility());
    }

    /** The star set in the collect window stays on the house's info page and when coming back from it. */
    @Test
    public void collectedInTheWindowStaysSoOnInfoAndBack() throws Exception {
        Hosted.logIn("13800000001", "123456");
        // The controller is kept so the page can be paused and resumed by hand around the info
        // page.
        org.robolectric.android.controller.ActivityController<activity_detail> opened = Robolectric.buildActivity(activity_detail.class,
                new Intent(RuntimeEnvironment.getApplication(), activity_detail.class).putExtra("houseId", "104")).setup();
        final activity_detail detail = opened.get();
        assertTrue(Hosted.waitFor(() -> detail.findViewById(R.id.activity_detail_layout_loading).getVisibility() == View.GONE, 10000));
        Hosted.pass(Duration.ofSeconds(1));
        Hosted.tap(detail.findViewById(R.id.title_bar_right_icon2));
        MyWebView window = pageIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        java.util.regex.Matcher button = java.util.regex.Pattern.compile("href=\"([^\"]+)\"")
                .matcher(get(shadowOf(window.getWebview()).getLastLoadedUrl()));
        assertTrue(button.find());
        String now = new org.json.JSONObject(get(button.group(1))).getString("data");
        window.showToast("{\"type\":\"dyok\",\"content\":\"" + now + "\"}");
        Hosted.pass(Duration.ofMillis(500));
        // The window's answer decides the expected star: "1" means collected and shows
        // collection2; any other value shows collection1.
        int star = "1".equals(now) ? R.drawable.building_collection2 : R.drawable.building_collection1;
        assertEquals(star, starOf(detail));

        Hosted.tap(detail.findViewById(R.id.detail_item3_more));
        // Pausing the detail page mimics the info page covering it, so resuming later runs the
        // page's refresh path.
        opened.pause();
        HouseInfoActivity info = Hosted.follow(HouseInfoActivity.class);
        // The info page reads the same collected state and shows the same drawable on
        // iv_Collection.
        assertEquals(star, shadowOf(info.findViewById(R.id.iv_Collection).getBackground()).getCreatedFromResId());
        info.finish();
        // After the info page finishes and the detail page resumes, the star must not have
        // reverted.
        opened.resume();
        assertEquals(star, starOf(detail));
    }
}
