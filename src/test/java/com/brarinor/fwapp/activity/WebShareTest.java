/*
 * Robolectric tests of the app's web screens and what hangs off them: URL flags and the offline
 * page, the in-page menu, links that open other screens, the JavaScript bridge registered as
 * "APP", login and broker collection from a page, sharing, QR cards and scanning, and voice
 * search. Pages come from the test server at TestApp.server().getBaseUrl(). The shadowed WebView
 * only records the URLs it is given, so tests read the last loaded URL and fetch it themselves to
 * check the served content. Screens a test expects are popped in order from the application's
 * started-activity queue, so tests clear that queue before acting and check each launch right
 * after the call that causes it.
 */
package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.TestApp;
import com.brarinor.fwapp.view.MyWebView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebShareTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static WebView webView(View root) {
        // Depth-first search: returns the root if it is a WebView, otherwise the first WebView
        // among the children in index order, or null when there is none.
        if (root instanceof WebView) {
            return (WebView) root;
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views, which
        // then fall through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String loaded(android.app.Activity screen) {
        // The last URL handed to the WebView, including javascript: URLs passed to loadUrl, which
        // the offline and contacts checks depend on.
        return shadowOf(webView(screen.getWindow().getDecorView())).getLastLoadedUrl();
    }

    static WebViewActivity web(String url) {
        // The screen reads the page from its "url" extra; setup runs create, start and resume.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app(), WebViewActivity.class).putExtra("url", url)).setup().get();
        Hosted.pass(Duration.ofMillis(500));
        return web;
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body throws NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static Intent started(Class<?> screen) {
        // Pops the oldest launch not yet read, so each call consumes exactly one intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("expected " + screen.getSimpleName(), intent);
        // The full class name is compared, not the simple name used in the message.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The mine tab's mortgage calculator opens the server's page with the app's parameters. */
    @Test
    public void mineTabToolOpensServedPageWithAppParameters() throws Exception {
        // The main screen is asked to start on tab 4, where the house tool entry lives.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("index", 4)).setup().get();
        Hosted.pass(Duration.ofSeconds(1));
        // Launches made during setup are dropped so follow sees the tool's launch.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Hosted.tap(main.findViewById(R.id.textview_Tools_house));
        WebViewActivity web = Hosted.follow(WebViewActivity.class);
        Hosted.pass(Duration.ofMillis(500));
        String url = loaded(web);
        // The URL must be the calculator path on the test server, with cityId and versionNo=V3
        // among its query parameters.
        assertTrue(url, url.startsWith(TestApp.server().getBaseUrl() + "/ihkmsyf/fwwap/house/toCounter.htm?")
                && url.contains("cityId=" + MyApplication.CurrentCityId) && url.contains("versionNo=V3"));
        // Fetching the loaded URL proves the server actually serves that page.
        assertTrue(fetch(url).contains("房贷计算器"));
    }

    /** URL flags: hideTitleBar hides the bar, H5_NOT_LINK loads as given, H5_OUTER_LINK loads the share info's page; offline shows error.html, which retries. */
    @Test
    public void urlFlagsAndOfflinePage() throws Exception {
        String base = TestApp.server().getBaseUrl();
        WebViewActivity hidden = web(base + "/ihkmsyf/fwwap/html/toAppHomeIntroduce.htm?hideTitleBar=1");
        // hideTitleBar=1 must hide the whole title bar container.
        assertEquals(View.GONE, hidden.findViewById(R.id.rl_titlebar_container).getVisibility());

        WebViewActivity plain = web(base + "/ihkmsyf/fwwap/html/toAppHomeIntroduce.htm?a=1&toType=H5_NOT_LINK");
        // toType=H5_NOT_LINK is stripped before loading, leaving "?a=1".
        assertEquals(base + "/ihkmsyf/fwwap/html/toAppHomeIntroduce.htm?a=1", loaded(plain));
        assertTrue(fetch(loaded(plain)).contains("关于我们"));

        final WebViewActivity outer = web(base + "/ihkmsyf/fwwap/html/shareInfo.htm?id=4&toType=H5_OUTER_LINK");
        // With H5_OUTER_LINK the given URL is not loaded itself; the screen gets share info id 4
        // and loads the page that info points to, hence the wait.
        assertTrue(Hosted.waitFor(() -> (base + "/ihkmsyf/fwwap/html/springFair.htm").equals(loaded(outer)), 10000));
        assertTrue(fetch(loaded(outer)).contains("春季看房节"));
        // The outer-link page must show both button_iv and the right title-bar icon.
        assertEquals(View.VISIBLE, outer.findViewById(R.id.button_iv).getVisibility());
        assertEquals(View.VISIBLE, outer.findViewById(R.id.title_bar_right_icon1).getVisibility());

        // The current network info is kept so that finally can restore it for the other tests in
        // the run.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the screen loads the bundled error page instead of the URL.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            WebViewActivity offline = web(base + "/ihkmsyf/fwwap/html/toAppHomeIntroduce.htm");
            WebView view = webView(offline.getWindow().getDecorView());
            assertEquals("file:///android_asset/error.html", loaded(offline));
            // The network is restored before the page-finished callback so the error page's finish
            // triggers a retry.
            shadowOf(cm).setActiveNetworkInfo(online);
            // The shadow WebView runs no page loads, so the client's callback is fired by hand
            // with the error page's URL.
            shadowOf(view).getWebViewClient().onPageFinished(view, "file:///android_asset/error.html");
            // The retry goes through the page's sethref function, given the URL that was
            // originally requested.
            assertTrue(loaded(offline), loaded(offline).startsWith("javascript:sethref('" + base + "/ihkmsyf/fwwap/html/toAppHomeIntroduce.htm"));
            try (InputStream page = app().getAssets().open("error.html")) { // the page has the sethref it is called with
                // Reads the whole asset as one string, as fetch does for served pages.
                assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("function sethref(url){location.href=url;}"));
            }
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    /** A page that asks for the menu (showmenu=Y): 楼盘 loads the city's houses, 首页 the city's discounts, each linking its page. */
    @Test
    public void pageMenuEntriesLoadTheCityHouseLists() throws Exception {
        // showmenu=Y asks the screen for the menu that lives in myMenu.
        WebViewActivity web = web(TestApp.server().getBaseUrl() + "/ihkmsyf/fwwap/html/springFair.htm?showmenu=Y");
        ViewGroup menu = (ViewGroup) web.findViewById(R.id.myMenu);
        // Child 1 is tapped first to open the menu, then the entry is found by its text.
        Hosted.tap(menu.getChildAt(1));
        Hosted.tap(Hosted.find(menu, "楼盘"));
        String houses = fetch(loaded(web));
        // The houses list must contain a house of the current city and leave out a house of
        // another city.
        assertTrue(houses, houses.contains("housedetail.htm?houseId=104\">海珠湖畔名苑") && !houses.contains("禅城岭南新居"));
        Hosted.tap(menu.getChildAt(1));
        Hosted.tap(Hosted.find(menu, "首页"));
        String discounts = fetch(loaded(web));
        assertTrue(discounts, discounts.contains("天河东站雅苑 一口价特惠房") && !discounts.contains("南海湖畔花园"));
        // end marks where the link text starts; lastIndexOf, searching back from there, finds the
        // start of that link's href, so for a link written toECPreferential.htm?id=3">海珠湖畔名苑 首付分期
        // the value of lake is toECPreferential.htm?id=3.
        int end = discounts.indexOf("\">海珠湖畔名苑 首付分期");
        String lake = discounts.substring(discounts.lastIndexOf("toECPreferential.htm", end), end);
        // The relative link is resolved under /ihkmsyf/fwwap/house/, and its page must show the
        // house's unit price.
        assertTrue(fetch(TestApp.server().getBaseUrl() + "/ihkmsyf/fwwap/house/" + lake).contains("48000元/㎡"));
    }

    /** A page's link with opentype=1, tapped, opens the full-screen web screen on the linked page. */
    @Test
    public void fullScreenLinkOpensItsPage() throws Exception {
        // opentype=1 marks a link for the full-screen web screen.
        String link = TestApp.server().getBaseUrl() + "/ihkmsyf/fwwap/html/springFair.htm?id=4&opentype=1";
        WebViewActivity web = web(TestApp.server().getBaseUrl() + "/ihkmsyf/fwwap/html/toAppHomeIntroduce.htm");
        WebView view = webView(web.getWindow().getDecorView());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Called directly on the screen's WebViewClient, standing in for the WebView following the
        // link.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
        WebViewFullScreenActivity full = Hosted.follow(WebViewFullScreenActivity.class);
        Hosted.pass(Duration.ofMillis(500));
        // startsWith lets the screen append parameters of its own to the link.
        assertTrue(loaded(full), loaded(full).startsWith(link));
        assertTrue(fetch(loaded(full)).contains("春季看房节"));

        // a link to another site opens outside either screen, and the page with the APP bridge stays
        String outside = "http://outside.example/news.htm";
        // Both the full-screen and the normal web screen are checked the same way.
        for (android.app.Activity screen : new android.app.Activity[] {full, web}) {
            WebView shown = webView(screen.getWindow().getDecorView());
            String before = loaded(screen);
            shadowOf(shown).getWebViewClient().shouldOverrideUrlLoading(shown, outside);
            // The external link must start an ACTION_VIEW intent carrying the same URL.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("nothing opened outside " + screen, opened);
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(outside, opened.getDataString());
            // An unchanged loaded URL shows the link was not also loaded inside the screen.
            assertEquals(before, loaded(screen));
        }
    }

    /** The device's contacts: one person, 王小明 (id 7), with one number. */
    public static class Contacts extends android.content.ContentProvider {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
            android.database.MatrixCursor c;
            // Matched by URI prefix: phone-data queries get one number row, and every other URI,
            // including a contact's own URI, gets one name-and-id row.
            if (uri.toString().startsWith(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                c = new android.database.MatrixCursor(new String[]{android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER});
                c.addRow(new Object[]{"13700000003"});
            } else {
                c = new android.database.MatrixCursor(new String[]{android.provider.ContactsContract.PhoneLookup.DISPLAY_NAME,
                        android.provider.ContactsContract.Contacts._ID});
                c.addRow(new Object[]{"王小明", "7"});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // The tests only query this provider, so the type and write operations return null or
            // zero and change nothing.
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    /** The page's calls into APP: base info, and each type opening its screen; an unknown type opens its url. */
    @Test
    public void bridgeCallsDoTheirJobs() throws Exception {
        String base = TestApp.server().getBaseUrl();
        WebViewActivity web = web(base + "/ihkmsyf/fwwap/html/springFair.htm");
        // The object registered under "APP" is taken from the shadow and called directly, the way
        // page JavaScript would call it.
        MyWebView app = (MyWebView) shadowOf(webView(web.getWindow().getDecorView())).getJavascriptInterface("APP");
        String info = app.JsCallBaseInfo();
        // Base info must be JSON carrying the current city id and appType "android".
        assertTrue(info, info.contains("\"cityId\":" + MyApplication.CurrentCityId) && info.contains("\"appType\":\"android\""));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // This JSON is HTML-escaped with &quot; entities, and the property type must still open
        // the house detail with houseId 102.
        app.showToast("{&quot;type&quot;:&quot;property&quot;,&quot;houseId&quot;:&quot;102&quot;,&quot;title&quot;:&quot;天河东站雅苑&quot;}");
        assertEquals("102", started(activity_detail.class).getStringExtra("houseId"));
        app.showToast("{\"type\":\"PinPaiSearch\",\"cityId\":\"1\"}");
        assertEquals("1", started(SearchBrandActivity.class).getStringExtra("cityId"));
        app.showToast("{\"type\":\"toIntegral\"}");
        started(IntegralStoreActivity.class);
        app.showToast("{\"type\":\"act_dl\"}");
        started(LoginActivity.class);
        app.showToast("{\"type\":\"web\",\"url\":\"" + base + "/ihkmsyf/fwwap/house/toCounter.htm\",\"titleStyle\":\"White-Black\"}");
        // The web type opens a new WebViewActivity; its url extra is fetched to check it serves
        // the calculator.
        assertTrue(fetch(started(WebViewActivity.class).getStringExtra("url")).contains("房贷计算器"));
        app.showToast("{\"type\":\"newKind\",\"url\":\"" + base + "/ihkmsyf/fwwap/house/toCounter.htm\"}");
        // An unknown type that carries a url falls back to opening that url in a web screen.
        assertEquals(base + "/ihkmsyf/fwwap/house/toCounter.htm", started(WebViewActivity.class).getStringExtra("url"));
        app.showToast("{\"type\":\"PinPaiDetail\",\"developersId\":\"31\"}");
        assertEquals("31", started(BrandDetailsActivity.class).getStringExtra("developersId"));
        app.showToast("{\"type\":\"toCard\"}");
        started(CardBagActivity.class);
        // The button type adds buttons to ll_air_view; after a short pass, tapping the HOUSE
        // button opens that house's detail.
        app.showToast("{\"type\":\"button\",\"buttons\":[{\"title\":\"样板房\",\"toType\":\"HOUSE\",\"houseId\":\"103\"},"
                + "{\"title\":\"往期回顾\",\"toType\":\"STAR\",\"mainStarId\":\"2\"}]}");
        Hosted.pass(Duration.ofMillis(200));
        Hosted.tap(Hosted.find(web.findViewById(R.id.ll_air_view), "样板房"));
        assertEquals("103", started(activity_detail.class).getStringExtra("houseId"));
        app.showToast("{\"type\":\"dt\",\"title\":\"天河云景花园\",\"address\":\"天河区花城大道88号\",\"lng\":\"113.3245\",\"lat\":\"23.1196\"}");
        // dt opens the map screen with the place's address.
        assertEquals("天河区花城大道88号", started(BaiduMapActivity.class).getStringExtra("address"));
        app.showToast("{\"type\":\"dx\",\"content\":\"春季看房节，一起去\"}");
        // dx starts an SMS compose intent to "smsto:" with the page's text as sms_body.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals("春季看房节，一起去", sms.getStringExtra("sms_body"));
        app.showToast("{\"type\":\"video\",\"url\":\"" + base + "/video/fair.mp4\"}");
        // video starts a viewer intent typed video/mp4.
        assertEquals("video/mp4", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());

        // contacts: the person picks one of the device's contacts, whose number goes back to the page
        android.net.Uri contact = android.net.Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_URI, "7");
        // Contacts is registered under the contacts authority, so the screen's lookups after the
        // pick reach it.
        Robolectric.setupContentProvider(Contacts.class, android.provider.ContactsContract.AUTHORITY);
        app.showToast("{\"type\":\"txl\"}");
        // The pick is started from the web screen itself, so it is read from that screen's shadow;
        // receiveResult then hands back the chosen contact URI.
        Intent pick = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(web).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(contact));
        // The name row and the number row that Contacts returns reach the page through returnTel.
        assertEquals("javascript:returnTel('王小明','13700000003')", loaded(web));

        app.showToast("{\"type\":\"tel\",\"tel\":\"13900000002\",\"name\":\"陈志明\"}");
        Hosted.pass(Duration.ofMillis(200));
        // The call dialog is read from the topmost window, using HomeSearchTest's helper.
        View dialog = HomeSearchTest.topWindow(web);
        assertNotNull(Hosted.find(dialog, "13900000002"));
        Hosted.tap(dialog.findViewById(R.id.textview_confirm));
        assertEquals("tel:13900000002", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        app.showToast("{\"type\":\"close\"}");
        // close must finish the web screen.
        assertTrue(web.isFinishing());
    }

    /** A page logs the user in with its user (reg); its broker's star (sc) collects and uncollects the broker. */
    @Test
    public void pageLogsInItsUserWhoCollectsTheBroker() throws Exception {
        // the app's tables, which it makes as it first starts, are there
        assertTrue(Hosted.waitFor(() -> {
            // sqlite_master lists the database's tables, so moveToNext is true only once a table
            // named userinfo exists; the cursor is closed by the try.
            try (android.database.Cursor c = app().openOrCreateDatabase(app().getString(R.string.dbname), 0, null)
                    .rawQuery("select name from sqlite_master where name = 'userinfo'", null)) {
                return c.moveToNext();
            }
        }, 10000));
        WebViewActivity web = web(TestApp.server().getBaseUrl() + "/ihkmsyf/fwwap/html/springFair.htm");
        MyWebView app = (MyWebView) shadowOf(webView(web.getWindow().getDecorView())).getJavascriptInterface("APP");
        app.showToast("{\"type\":\"reg\",\"content\":{\"id\":\"101\",\"userEncrypt\":\"enc-101\",\"pushToken\":\"push-101\","
                + "\"loginName\":\"13800000001\",\"realName\":\"李明\",\"phone\":\"13800000001\",\"usersType\":\"VIP\"}}");
        // reg must store the user's encrypted id in shared preferences under the key
        // "userEncrype".
        assertEquals("enc-101", com.brarinor.fwapp.utils.SharedPreferencesUtil.getString(app(), "userEncrype"));
        // sc with status 0 shows the star for a broker that is not yet collected.
        app.showToast("{\"type\":\"sc\",\"status\":\"0\",\"saleId\":\"enc-9001\",\"scparam\":\"houseId=101\"}");
        Hosted.pass(Duration.ofMillis(200));
        View star = web.findViewById(R.id.title_bar_right_icon2);
        assertEquals(View.VISIBLE, star.getVisibility());
        Hosted.tap(star);
        // 15 s covers the collect request's round trip.
        assertTrue(Hosted.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // After collecting, the star's background must come from the fwysc drawable.
        assertEquals(R.drawable.fwysc, shadowOf(star.getBackground()).getCreatedFromResId());
        Hosted.tap(star);
        assertTrue(Hosted.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()), 15000));
    }

    /** A page's share: the chooser gets the title, text, link and picture; the target picked is logged with the server and reported. */
    @Test
    public void pageShareGoesThroughChooserAndIsLogged() throws Exception {
        // A null stream stops the shadow log from echoing to the console while getLogs still
        // collects the entries the last check reads.
        ShadowLog.stream = null;
        String base = TestApp.server().getBaseUrl();
        WebViewActivity web = web(base + "/ihkmsyf/fwwap/html/springFair.htm");
        MyWebView app = (MyWebView) shadowOf(webView(web.getWindow().getDecorView())).getJavascriptInterface("APP");
        app.showToast("{\"type\":\"fx\",\"url\":\"" + base + "/ihkmsyf/fwwap/html/springFair.htm\",\"longUrl\":\"" + base
                + "/ihkmsyf/fwwap/html/springFair.htm?from=share\",\"title\":\"春季看房节\",\"content\":\"免费专车看房\",\"pic\":\"" + base + "/img/page-4.png\"}");
        Hosted.pass(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, web.findViewById(R.id.title_bar_right_icon1).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The chooser's outcome is set before the share icon is tapped.
        OnekeyShare.pickTarget("Wechat", 4);
        Hosted.tap(web.findViewById(R.id.title_bar_right_icon1));
        Hosted.pass(Duration.ofMillis(200));
        // The share row is tapped in the topmost window, which the icon opened.
        HomeSearchTest.tapRow(HomeSearchTest.topWindow(web), "分享");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("春季看房节", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("免费专车看房")
                && send.getStringExtra(Intent.EXTRA_TEXT).contains("springFair.htm?from=share"));
        // The page's remote picture URL must arrive as the stream extra.
        assertEquals(base + "/img/page-4.png", String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertTrue(Hosted.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // The server's share callback must be logged with result 10000.
        assertTrue(Hosted.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("分享后台回调")
                && l.msg.contains("\"result\":10000")), 5000));

        // Reset, so the next share ends cancelled as the toast below expects.
        OnekeyShare.pickTarget(null, 0);
        app.showToast("{\"type\":\"webfx\",\"longUrl\":\"" + base + "/ihkmsyf/fwwap/html/springFair.htm\",\"title\":\"春季看房节\",\"content\":\"看房\",\"pic\":\"\"}");
        Hosted.pass(Duration.ofMillis(200));
        HomeSearchTest.tapRow(HomeSearchTest.topWindow(web), "分享");
        send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With an empty pic, the stream must point at share_pic.jpg under SDPATH.
        assertEquals(new java.io.File(MyApplication.SDPATH, "share_pic.jpg").toURI().getPath(),
                ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(Hosted.waitFor(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()), 15000));
    }

    /** The QR image's text, read back with the zxing reader. */
    static String readQr(android.graphics.Bitmap qr) throws Exception {
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Pixels are copied row-major as ARGB ints, with the bitmap width as the stride.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // RGBLuminanceSource turns the pixels into luminance, HybridBinarizer thresholds them and
        // QRCodeReader decodes; a bitmap holding no code makes decode throw.
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    private static android.graphics.Bitmap shownQr(android.app.Activity card) throws Exception {
        final android.widget.ImageView qr = (android.widget.ImageView) card.findViewById(R.id.zxing_iv);
        // The QR image is set after the screen opens, so the drawable is waited for before its
        // bitmap is read.
        assertTrue(Hosted.waitFor(() -> qr.getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 10000));
        return ((android.graphics.drawable.BitmapDrawable) qr.getDrawable()).getBitmap();
    }

    /** A broker's card: the QR of the card link (avatar in the middle) with its caption; with a department but no avatar the QR still shows. */
    @Test
    public void qrCardDrawsTheCardLink() throws Exception {
        String link = TestApp.server().getBaseUrl() + "/ihkmsyf/fwwap/weidianPerson.htm?id=9001";
        Intent intent = new Intent(app(), ZxingActivity.class).putExtra("content", link).putExtra("title", "我的名片")
                .putExtra("name", "陈志明").putExtra("dept", "天河板块").putExtra("pic", TestApp.server().getBaseUrl() + "/img/expert-1.png");
        ZxingActivity card = Robolectric.buildActivity(ZxingActivity.class, intent).setup().get();
        // The QR must still decode to the card link with the avatar drawn in its middle.
        assertEquals(link, readQr(shownQr(card)));
        assertEquals("扫一扫上面的二维码，关注房专家  陈志明", ((android.widget.TextView) card.findViewById(R.id.zxing_tips)).getText().toString());

        // The same intent is reused with pic emptied and content switched, and the caption must
        // change with it.
        ZxingActivity plain = Robolectric.buildActivity(ZxingActivity.class, intent.putExtra("pic", "")
                .putExtra("content", TestApp.server().getBaseUrl() + "/ihkmsyf/fwwap/favourable.htm?id=2")).setup().get();
        assertEquals(TestApp.server().getBaseUrl() + "/ihkmsyf/fwwap/favourable.htm?id=2", readQr(shownQr(plain)));
        assertEquals("扫一扫上面的二维码，参与活动", ((android.widget.TextView) plain.findViewById(R.id.zxing_tips)).getText().toString());
    }

    /** The camera sees a code: an app link opens in the web view, other text is shown; a frame with no code keeps it scanning. */
    @Test
    public void scannedCodeOpensItsLinkOrShowsItsText() throws Exception {
        // CAMERA is granted up front so the scanner can open the camera without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("index", 4)).setup().get();
        Hosted.pass(Duration.ofSeconds(1));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // TextView_left on the mine tab opens the scanner.
        Hosted.tap(main.findViewById(R.id.TextView_left));
        final CaptureActivity scan = Hosted.follow(CaptureActivity.class);
        String link = TestApp.server().getBaseUrl() + "/ihkmsyf/fwwap/html/springFair.htm";

        // A blank frame holds no code, so the scanner must stay open.
        show(scan, null);
        Hosted.pass(Duration.ofMillis(500));
        assertTrue(!scan.isFinishing());
        show(scan, link);
        assertTrue(Hosted.waitFor(scan::isFinishing, 10000));
        assertEquals(link, started(WebViewActivity.class).getStringExtra("url"));
        assertTrue(fetch(link).contains("春季看房节"));

        // A second scanner is built directly rather than reached through the mine tab.
        CaptureActivity again = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        show(again, "会员卡号 8001");
        assertTrue(Hosted.waitFor(again::isFinishing, 10000));
        assertEquals("会员卡号 8001", ShadowToast.getTextOfLatestToast());
    }

    /** The device's camera hands the screen a preview frame (NV21) of a QR code holding the text, or of a blank card. */
    private static void show(CaptureActivity scan, String text) throws Exception {
        // The SurfaceView is expected as the first child of the first child of the content view.
        android.view.SurfaceView surface = (android.view.SurfaceView) ((ViewGroup) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Callbacks are copied to an array first, so a callback that changes the callback list
        // does not disturb the loop.
        for (android.view.SurfaceHolder.Callback c : holder.getCallbacks().toArray(new android.view.SurfaceHolder.Callback[0])) {
            // Fired as the system would fire it once the preview surface exists.
            c.surfaceCreated(holder);
        }
        java.lang.reflect.Field f = CaptureActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        // The screen keeps its Camera in a private field, read here to reach its preview size and
        // shadow.
        android.hardware.Camera camera = (android.hardware.Camera) f.get(scan);
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size luma plane followed by a half-size interleaved chroma plane; a 640 x
        // 480 preview needs 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Chroma 128 means no colour, so the frame is grey-scale.
        java.util.Arrays.fill(frame, (byte) 128);
        // Only the luma plane is set light, which gives a blank white card.
        java.util.Arrays.fill(frame, 0, size.width * size.height, (byte) 235);
        if (text != null) {
            // The code takes three quarters of the shorter side; for 640 x 480 that is 360 pixels.
            int side = Math.min(size.width, size.height) * 3 / 4;
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text,
                    com.google.zxing.BarcodeFormat.QR_CODE, side, side,
                    java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
            // Modules are written centred into the luma plane, dark as 16 and light as 235; for
            // 640 x 480 the offsets are (640 - 360) / 2 = 140 across and (480 - 360) / 2 = 60
            // down.
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    frame[(y + (size.height - side) / 2) * size.width + x + (size.width - side) / 2] = (byte) (m.get(x, y) ? 16 : 235);
                }
            }
        }
        // The frame goes to the preview callback the screen registered on the camera.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Words said into the voice button fill the search, whose results page lists the matching houses; nothing heard leaves it empty. */
    @Test
    public void voiceSearchFillsTheSearch() throws Exception {
        String base = TestApp.server().getBaseUrl();
        MyHouseActivity search = Robolectric.buildActivity(MyHouseActivity.class, new Intent(app(), MyHouseActivity.class)
                .putExtra("url", base + "/ihkmsyf/fwwap/house/searchResult.htm").putExtra("content", "")).setup().get();
        // The words are given to the recognizer before the voice button is pressed.
        com.iflytek.cloud.SpeechRecognizer.say("天河");
        // A press rather than a tap, since the button is driven by raw touch down and up events.
        press(search.findViewById(R.id.icon_voice));
        android.widget.EditText words = (android.widget.EditText) search.findViewById(R.id.et_search);
        assertEquals("天河", words.getText().toString());
        Hosted.tap(search.findViewById(R.id.tv_search));
        // The results page is fetched from the URL the search loaded.
        String page = fetch(loaded(search));
        assertTrue(page, page.contains("天河云景花园") && page.contains("天河东站雅苑") && !page.contains("越秀书香雅苑"));

        // Nothing is said this time, so the field must stay empty.
        press(search.findViewById(R.id.icon_voice));
        assertEquals("", words.getText().toString());
    }

    private static void press(View button) {
        // Both events share downTime t; the up comes at t + 100, giving a 100 ms press at point
        // (5, 5) inside the button with no meta keys.
        long t = android.os.SystemClock.uptimeMillis();
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        // The 300 ms pass lets the button's work after the release finish before callers check the
        // result.
        Hosted.pass(Duration.ofMillis(300));
    }
}
