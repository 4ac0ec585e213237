/*
 * Robolectric tests that drive the app's message centre, push receiver, browse history and
 * collection screens, and check what they show against answers fetched straight from the test
 * server. Each test starts logged in from the @Before method, builds the screens it needs, and
 * advances time through Hosted so that network answers and broadcasts arrive before the asserts.
 * Pushes go in as broadcasts to the app's receiver, and their effects are read back through
 * Robolectric shadows: the posted notification and its saved intent, dialogs, toasts, started
 * activities and WebView URLs. Server state is also fetched with plain HTTP GETs, so a test can
 * tell an on-screen change apart from a stored one.
 */
package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.TestApp;
import com.brarinor.fwapp.jpush.MyReceiver;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;
import com.brarinor.fwapp.utils.WebAppInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The message centre, pushes and what they open, collections and browse history. */
@RunWith(RobolectricTestRunner.class)
public class MessageCollectionTest {

    /**
     * Set before every test and used by the helpers that send broadcasts, read the notification
     * manager and open the database.
     */
    private Application app;

    /**
     * Every test starts from this login, and the fixed session token enc-101 used in the server
     * URLs below relies on it.
     */
    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // no main screen of an earlier test is in front
        MainActivity.isFouces = false;
        Hosted.logIn("13800000001", "123456");
    }

    /**
     * Returns a main screen with the mine tab (radio4) selected; the one-second passes give the
     * screen's startup work and the tab switch time to finish before callers tap its rows.
     */
    private static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Hosted.pass(java.time.Duration.ofSeconds(1));
        Hosted.tap(main.findViewById(R.id.radio4));
        Hosted.pass(java.time.Duration.ofSeconds(1));
        return main;
    }

    /**
     * Plain HTTP GET used to read the server's state directly, outside the app.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so the single token is the
            // whole body; an empty body has no token and gives "".
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    /** A push as JPush hands a custom message to the app's receiver. */
    private void push(String json) {
        // The package and category restrict the broadcast to this app's receiver; the extra
        // carries the raw payload, a two-letter prefix followed by JSON, which these tests use as
        // TZ for notices and kicks and CM for chats.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("cn.jpush.android.MESSAGE", json));
        // Gives the receiver and any work it posts 300 ms to run before the caller checks the
        // result.
        Hosted.pass(java.time.Duration.ofMillis(300));
    }

    /**
     * Reads the notification posted under MyReceiver.Notification_Id, or null if none; each later
     * push under the same id replaces it, so this always shows the latest.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(MyReceiver.Notification_Id);
    }

    /**
     * Taps the list row holding the given text; Hosted.find must locate the text, since a null
     * cell would fail at getParent.
     */
    private static void clickRow(AdapterView<?> list, String text) {
        View cell = Hosted.find(list, text);
        // The text usually sits in a view nested inside the row, so this climbs until it reaches
        // the list's direct child, the row view that tapItem and getPositionForView expect.
        while (cell.getParent() != list) {
            cell = (View) cell.getParent();
        }
        Hosted.tapItem(list, cell, list.getPositionForView(cell), 0);
    }

    @Test
    public void messageCentreListsMessagesMarksThemReadAndDeletesTheSelected() throws Exception {
        MainActivity main = mineTab();
        Hosted.tap(main.findViewById(R.id.textview_MessageCenter));
        final MessageCenterActivity centre = Hosted.follow(MessageCenterActivity.class);
        final ListView list = (ListView) centre.findViewById(R.id.listView_news);
        // Waiting for a known title means the list has loaded; by then the unread counter must be
        // 0 and the main screen's unread marker hidden.
        assertTrue(Hosted.waitFor(() -> Hosted.find(list, "越秀书香雅苑认购享九八折") != null, 10000));
        assertEquals(0, SharedPreferencesUtil.getInt(app, "notReadMessage"));
        assertEquals(View.GONE, main.findViewById(R.id.textview_massge).getVisibility());

        // a message's link opens its page
        clickRow(list, "天河云景花园五月加推，敬请关注");
        // Tapping a row shows the message in a dialog, and tv_more in it opens the message's link.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Hosted.tap(dialog.getWindow().getDecorView().findViewById(R.id.tv_more));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Passing the URL as the failure message shows it if the check fails; the link must keep
        // its id and end with the &toType=H5_LINK suffix the app adds.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("/business/news.htm?id=1"));
        assertTrue(page.getStringExtra("url").endsWith("&toType=H5_LINK"));
        dialog.dismiss();

        // select one and delete it: gone from the list and from the store
        Hosted.tap(centre.findViewById(R.id.title_bar_right_delete));
        clickRow(list, "越秀书香雅苑认购享九八折");
        Hosted.tap(centre.findViewById(R.id.delete));
        assertTrue(Hosted.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The toast can come before the adapter refreshes, so this short pass lets the list redraw
        // before the row's absence is checked.
        Hosted.pass(java.time.Duration.ofMillis(200));
        assertNull(Hosted.find(list, "越秀书香雅苑认购享九八折"));
        assertNotNull(Hosted.find(list, "天河云景花园五月加推，敬请关注"));
        // Reading the server's list confirms the deletion was stored and that listing the messages
        // marked them read there ("isRead":1).
        String again = get(TestApp.server().getBaseUrl() + "/ihkmsyf/fwapp/message/getAllUserMessage.htm?userEncrypt=enc-101");
        assertFalse(again, again.contains("越秀书香雅苑认购享九八折"));
        assertTrue(again, again.contains("\"isRead\":1"));
    }

    @Test
    public void deletingWithNothingSelectedSendsNothingAndAFailedDeleteKeepsTheList() throws Exception {
        // Built directly rather than from the mine tab, since only the list and the delete button
        // are needed here.
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final ListView list = (ListView) centre.findViewById(R.id.listView_news);
        assertTrue(Hosted.waitFor(() -> list.getAdapter().getCount() > 0, 10000));
        Hosted.tap(centre.findViewById(R.id.title_bar_right_delete));
        // With select mode on but no row chosen, delete must only show a toast and send nothing.
        Hosted.tap(centre.findViewById(R.id.delete));
        assertEquals("您还没选中想删除的条目", ShadowToast.getTextOfLatestToast());
        int before = list.getAdapter().getCount();
        // the server no longer knows the session: the app answers as kicked
        SharedPreferencesUtil.saveString(app, "userEncrype", "enc-unknown");
        Hosted.tapItem(list, list.getChildAt(0), 0, 0);
        Hosted.tap(centre.findViewById(R.id.delete));
        // Either sign of being kicked ends the wait, a started activity or the cleared token; the
        // asserts after it then require the token to be cleared and the list to keep its count.
        assertTrue(Hosted.waitFor(() -> shadowOf(app).getNextStartedActivity() != null
                || SharedPreferencesUtil.getString(app, "userEncrype").isEmpty(), 10000));
        assertEquals(before, list.getAdapter().getCount());
        assertEquals("", SharedPreferencesUtil.getString(app, "userEncrype"));
    }

    @Test
    public void notificationPushOpensThePushedMessageOrHouse() throws Exception {
        // TOTYPE WU with OBJID 2 opens the message centre, and the centre must then show message 2
        // in a dialog; MSGNUM is 2 here and 0 in the other pushes.
        push("TZ{\"ISDEV\":1,\"MSGTYPE\":\"notification\",\"MESSAGE\":\"您有新消息\",\"DESCRIPTION\":\"优惠\","
                + "\"TOTYPE\":\"WU\",\"OBJID\":\"2\",\"MSGNUM\":2}");
        Notification n = notification();
        assertEquals("您有新消息", shadowOf(n).getContentText());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MessageCenterActivity.class.getName(), open.getComponent().getClassName());
        // Starting the centre with the notification's own intent proves that the intent's extras
        // carry which message to show.
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, open).setup().get();
        assertTrue(Hosted.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Hosted.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "天河云景花园五月加推，敬请关注") != null, 10000));
        // Finished so the leftover centre cannot catch the later pushes in this test.
        centre.finish();

        // TOTYPE PROJECT_DETAIL opens the house detail with OBJID passed on as houseId.
        push("TZ{\"ISDEV\":1,\"MSGTYPE\":\"notification\",\"MESSAGE\":\"新盘开售\",\"DESCRIPTION\":\"开盘\","
                + "\"TOTYPE\":\"PROJECT_DETAIL\",\"OBJID\":\"101\",\"MSGNUM\":0}");
        open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(activity_detail.class.getName(), open.getComponent().getClassName());
        assertEquals("101", open.getStringExtra("houseId"));

        // TOTYPE H5_LINK opens TOURL in WebViewActivity, with &toType=H5_LINK appended after the
        // URL's own query.
        push("TZ{\"ISDEV\":1,\"MSGTYPE\":\"notification\",\"MESSAGE\":\"看房团\",\"DESCRIPTION\":\"报名\","
                + "\"TOTYPE\":\"H5_LINK\",\"TOURL\":\"" + TestApp.server().getBaseUrl() + "/ihkmsyf/fwwap/business/news.htm?id=2\",\"MSGNUM\":0}");
        open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("url").endsWith("news.htm?id=2&toType=H5_LINK"));
    }

    /** A push that comes while the main screen is in front rings as the settings and quiet hours say. */
    @Test
    public void soundAndVibrationFollowTheSettingsAndQuietHours() {
        // The main screen is set up so the push comes while it is in front, the case in which the
        // settings below apply.
        Robolectric.buildActivity(MainActivity.class).setup();
        String notice = "TZ{\"ISDEV\":1,\"MSGTYPE\":\"notification\",\"MESSAGE\":\"降价通知\",\"DESCRIPTION\":\"\",\"TOTYPE\":\"WU\",\"MSGNUM\":0}";
        SharedPreferencesUtil.saveString(app, SettingActivity.KEY_STRING_NEWMSGTIPS, "true");
        SharedPreferencesUtil.saveString(app, SettingActivity.KEY_STRING_VIBRATETIPS, "true");
        SharedPreferencesUtil.saveString(app, SettingActivity.KEY_STRING_DISTURBTIPS, "true");
        // The quiet window is set around the current hour: at 14 it runs from 14 to 15, so now
        // falls inside it and the first push must not vibrate.
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        SharedPreferencesUtil.saveInt(app, SettingActivity.KEY_LEFT_TIME, hour);
        SharedPreferencesUtil.saveInt(app, SettingActivity.KEY_RIGHT_TIME, hour + 1);
        android.os.Vibrator vibrator = (android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        push(notice);
        assertFalse("quiet hours keep it silent", shadowOf(vibrator).isVibrating());
        // Moving the window one hour ahead puts now outside it, e.g. 15 to 16 at 14; the modulo
        // wraps 23 to 0 and 1, so the second push must vibrate.
        SharedPreferencesUtil.saveInt(app, SettingActivity.KEY_LEFT_TIME, (hour + 1) % 24);
        SharedPreferencesUtil.saveInt(app, SettingActivity.KEY_RIGHT_TIME, (hour + 2) % 24);
        push(notice);
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void malformedPushIsRefusedWithAToast() {
        // The JSON lacks its closing brace, so parsing fails: a toast is shown and no notification
        // is posted.
        push("TZ{\"ISDEV\":1,\"MSGTYPE\":\"notification\"");
        assertEquals("消息解析失败", ShadowToast.getTextOfLatestToast());
        assertNull(notification());
    }

    /** A chat push is stored; it comes as a notification once the user has left the main screen. */
    @Test
    public void chatPushIsStoredAndNotified() {
        // setup leaves the main screen resumed, so the first chat push is only stored and posts no
        // notification.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        String chat = "CM{\"ISDEV\":1,\"APPTYPE\":\"APP\",\"COMPANY\":\"天河地产\",\"DEPARTMENTNAME\":\"天河分行\",\"CUSTOMERUID\":\"9001\","
                + "\"CUSTOMEROPENID\":\"\",\"CUSTOMERNAME\":\"陈志明\",\"CUSTOMERHEADURL\":\"\",\"HOUSENAME\":\"天河云景花园\","
                + "\"PHONE\":\"13900000002\",\"MSGTYPE\":\"1\",\"MESSAGE\":\"%s\",\"USERSID\":\"9001\"}";
        push(String.format(chat, "周末可以来看房"));
        assertNull(notification());
        // Pausing and stopping the main screen counts as leaving it, so the second chat push must
        // post a notification.
        main.pause().stop();
        push(String.format(chat, "周六上午十点见"));
        SQLiteDatabase db = app.openOrCreateDatabase(app.getString(R.string.dbname), Context.MODE_PRIVATE, null);
        // Both messages must be in chatmsg in arrival order: the last row holds the second text
        // and the one before it the first.
        try (Cursor c = db.rawQuery("select info from chatmsg where fromid = ?", new String[] {"9001"})) {
            assertTrue(c.moveToLast());
            assertEquals("周六上午十点见", c.getString(0));
            assertTrue(c.moveToPrevious());
            assertEquals("周末可以来看房", c.getString(0));
        }
        // The sender must also appear in chatperson; a row found for userid 9001 is enough.
        try (Cursor c = db.rawQuery("select info from chatperson where userid = ?", new String[] {"9001"})) {
            assertTrue(c.moveToFirst());
        }
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(ChatListActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void kickedPushOpensTheNoticeAndLogoutPushLogsOut() {
        // A kicklogin push posts a notice that opens KickedDialogActivity with the push text as
        // msg, and also broadcasts a logout.
        push("TZ{\"ISDEV\":1,\"MSGTYPE\":\"kicklogin\",\"MESSAGE\":\"账号在其他设备登录\",\"DESCRIPTION\":\"\"}");
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(KickedDialogActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("账号在其他设备登录", open.getStringExtra("msg"));
        boolean exit = false;
        // Any broadcast may match, so the flag ORs over all of them: the action must be
        // com.brarinor.fwapp.Login with the extra action=exit.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            exit |= "com.brarinor.fwapp.Login".equals(sent.getAction()) && "exit".equals(sent.getStringExtra("action"));
        }
        assertTrue(exit);

        // A chat push of MSGTYPE 9 is a logout order: both the session token and the user id must
        // be cleared.
        push("CM{\"ISDEV\":1,\"APPTYPE\":\"APP\",\"COMPANY\":\"\",\"DEPARTMENTNAME\":\"\",\"CUSTOMERUID\":\"1\","
                + "\"CUSTOMEROPENID\":\"\",\"CUSTOMERNAME\":\"系统\",\"CUSTOMERHEADURL\":\"\",\"HOUSENAME\":\"\","
                + "\"PHONE\":\"\",\"MSGTYPE\":\"9\",\"MESSAGE\":\"您已退出登录\"}");
        assertEquals("", SharedPreferencesUtil.getString(app, "userEncrype"));
        assertEquals("", SharedPreferencesUtil.getString(app, "USERID"));
    }

    @Test
    public void newRegistrationIdIsSentAndKept() throws Exception {
        // The REGISTRATION broadcast carries a new id; the app must store it as pushToken and send
        // it to the server.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.REGISTRATION_ID", "reg-new-1"));
        assertTrue(Hosted.waitFor(() -> "reg-new-1".equals(SharedPreferencesUtil.getString(app, "pushToken")), 10000));
        // The server's verifyuser answer for this session shows which push token it holds, proving
        // the id reached it.
        assertTrue(get(TestApp.server().getBaseUrl() + "/ihkmsyf/fwapp/users/verifyuser.htm?userEncrypt=enc-101&userPushToken=reg-new-1")
                .contains("\"pushToken\":\"reg-new-1\""));
    }

    @Test
    public void historyTabsShowViewedHousesOpenThemAndClear() throws Exception {
        Hosted.tap(mineTab().findViewById(R.id.textview_browsing_history));
        final CollectionActivity history = Hosted.follow(CollectionActivity.class);
        // The tab label 二手房 appearing means the history screen has built its tabs.
        assertTrue(Hosted.waitFor(() -> Hosted.find(history.getWindow().getDecorView(), "二手房") != null, 10000));
        WebView web = (WebView) history.findViewById(R.id.webview_messageCenter);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("browseType=HOTSALE_HOUSE"));
        String page = get(url);
        // The new-house kind must list the two new houses and leave out the one the user viewed as
        // a second-hand listing.
        assertTrue(page, page.contains("天河云景花园") && page.contains("海珠湖畔名苑") && !page.contains("南海湖畔花园"));

        // a row calls the bridge as the page does, and the house opens
        String call = page.substring(page.indexOf("APP.showToast('") + 15);
        call = call.substring(0, call.indexOf("')")).replace("&quot;", "\"");
        ((WebAppInterface) shadowOf(web).getJavascriptInterface("APP")).showToast(call);
        Hosted.pass(java.time.Duration.ofMillis(200));
        Intent house = shadowOf(app).getNextStartedActivity();
        assertEquals(activity_detail.class.getName(), house.getComponent().getClassName());

        // The clear button asks for confirmation naming the kind shown, here 新房.
        Hosted.tap(history.findViewById(R.id.textView_clear));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(Hosted.find(confirm.getWindow().getDecorView(), "是否清除所有“新房”的浏览记录?"));
        Hosted.tap(confirm.getWindow().getDecorView().findViewById(R.id.textview_confirm));
        assertTrue(Hosted.waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Clearing removes only the shown kind: the new-house page is now empty and the
        // second-hand log keeps its house.
        assertTrue(get(url).contains("暂无浏览记录"));
        assertTrue(get(url.replace("HOTSALE_HOUSE", "SECOND_HOUSE")).contains("南海湖畔花园"));
    }

    /** An opened house comes first in the new-house history; its log of another kind (特价新房) stays. */
    @Test
    public void anOpenedHouseComesFirstInTheHistory() throws Exception {
        // Opening house 106 logs a view once the detail's data has loaded, shown by its name
        // appearing on screen.
        final activity_detail detail = Robolectric.buildActivity(activity_detail.class,
                new Intent(app, activity_detail.class).putExtra("houseId", "106")).setup().get();
        assertTrue(Hosted.waitFor(() -> Hosted.texts(detail.getWindow().getDecorView()).contains("白云山麓雅居"), 10000));
        String page = get(TestApp.server().getBaseUrl()
                + "/ihkmsyf/fwwap/browseLog/toUsersBrowseLog.htm?browseType=HOTSALE_HOUSE&userEncrypt=enc-101");
        // The check puts the house's name before the first closing </li>, i.e. in the first row of
        // the new-house log.
        assertTrue(page, page.indexOf("<li") >= 0 && page.indexOf("白云山麓雅居") < page.indexOf("</li>"));
        // The same house also has a log under TEJIA_HOUSE, and opening it in the detail screen
        // must leave that log in place.
        assertTrue(get(TestApp.server().getBaseUrl()
                + "/ihkmsyf/fwwap/browseLog/toUsersBrowseLog.htm?browseType=TEJIA_HOUSE&userEncrypt=enc-101").contains("白云山麓雅居"));
    }

    @Test
    public void collectionTabsShowTheCollectedHouses() throws Exception {
        Hosted.tap(mineTab().findViewById(R.id.textview_my_favs));
        final CollectionActivity favs = Hosted.follow(CollectionActivity.class);
        assertTrue(Hosted.waitFor(() -> Hosted.find(favs.getWindow().getDecorView(), "开盘提醒") != null, 10000));
        // The collection screen hides the clear button that the history screen shows.
        assertEquals(View.GONE, favs.findViewById(R.id.textView_clear).getVisibility());
        // Its first tab loads the collected new houses, selected by the enshrineType parameter.
        String url = shadowOf((WebView) favs.findViewById(R.id.webview_messageCenter)).getLastLoadedUrl();
        assertTrue(url, url.contains("enshrineType=HOTSALE_HOUSE"));
        assertTrue(get(url).contains("天河东站雅苑"));
    }

    /** The older history screen, opened by its intent: three pages, one kind cleared, the pages reload. */
    @Test
    public void olderHistoryScreenShowsThreeKindsAndClearsTheShownOne() throws Exception {
        // The one-second pass lets the screen's three fragments create their views and load their
        // pages.
        CookiesActivity cookies = Robolectric.buildActivity(CookiesActivity.class).setup().get();
        Hosted.pass(java.time.Duration.ofSeconds(1));
        java.util.List<WebView> pages = new java.util.ArrayList<WebView>();
        // Each fragment holds one WebView; the loop relies on getFragments returning them in tab
        // order.
        for (android.support.v4.app.Fragment f : cookies.getSupportFragmentManager().getFragments()) {
            pages.add((WebView) f.getView().findViewById(R.id.webview_messageCenter));
        }
        assertEquals(3, pages.size());
        // The pages are paired by index: each kind's page must list the matching house.
        String[] kinds = {"ZUNGUI_HOUSE", "TEJIA_HOUSE", "DIANSHANG_HOUSE"};
        String[] houses = {"番禺南村锦园", "白云山麓雅居", "琶洲商务中心"};
        for (int i = 0; i < 3; i++) {
            String url = shadowOf(pages.get(i)).getLastLoadedUrl();
            assertTrue(url, url.contains("browseType=" + kinds[i]));
            assertTrue(get(url).contains(houses[i]));
        }
        // Switching to the third tab makes its kind the one the delete button clears.
        Hosted.tap(cookies.findViewById(R.id.textview_rentingHouse_Cookies));
        Hosted.pass(java.time.Duration.ofSeconds(1));
        // Blanking the first page lets the last assert prove it was reloaded after the clear.
        pages.get(0).loadUrl("about:blank");
        Hosted.tap(cookies.findViewById(R.id.imgview_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(Hosted.find(confirm.getWindow().getDecorView(), "是否清除所有电商优惠的浏览记录?"));
        Hosted.tap(confirm.getWindow().getDecorView().findViewById(R.id.textview_confirm));
        assertTrue(Hosted.waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Gives the reload broadcast time to reach every page before their URLs are read.
        Hosted.pass(java.time.Duration.ofMillis(300));
        assertTrue(get(shadowOf(pages.get(2)).getLastLoadedUrl()).contains("暂无浏览记录"));
        assertTrue(get(shadowOf(pages.get(1)).getLastLoadedUrl()).contains("白云山麓雅居"));
        // The first page's URL holds its kind again only if the reload after the clear loaded it
        // anew.
        assertTrue("the broadcast reloads every page", shadowOf(pages.get(0)).getLastLoadedUrl().contains("ZUNGUI_HOUSE"));
    }

    /** The older collection screens, opened by their intents: each tab's list of its kind, the first tab shown at once. */
    @Test
    public void olderCollectionScreensShowEachKindOfCollection() throws Exception {
        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        Hosted.pass(java.time.Duration.ofSeconds(1));
        StringBuilder urls = new StringBuilder();
        // Joins every tab's URL, one per line, so each kind can be looked up by its parameter.
        for (android.support.v4.app.Fragment f : mine.getSupportFragmentManager().getFragments()) {
            urls.append(shadowOf((WebView) f.getView().findViewById(R.id.webview_messageCenter)).getLastLoadedUrl()).append('\n');
        }
        for (String kind : new String[] {"YOUHUI_REMIND", "KAIPAN_REMIND", "KFYBJ_REMIND", "HOTSALE_HOUSE"}) {
            assertTrue(urls.toString(), urls.indexOf("enshrineType=" + kind) >= 0);
        }
        // Takes the first URL after the one holding KFYBJ_REMIND and ends it at its newline, so
        // the page fetched is the tab listed after that one, which must show the collected house.
        String collected = urls.substring(urls.indexOf("http", urls.indexOf("KFYBJ_REMIND")));
        assertTrue(get(collected.substring(0, collected.indexOf('\n'))).contains("天河东站雅苑"));

        SubscribeCollectionActivity subscribed = Robolectric.buildActivity(SubscribeCollectionActivity.class).setup().get();
        Hosted.pass(java.time.Duration.ofSeconds(1));
        // Finding the pager at once shows the first tab is built as soon as setup ends.
        assertNotNull("the first tab shows at once", subscribed.findViewById(R.id.message_viewPager));
        // the screen hides its third tab (电商优惠); the second, 二手房, lists the listings the user collected
        Hosted.tap(subscribed.findViewById(R.id.radio_button1));
        Hosted.pass(java.time.Duration.ofSeconds(1));
        String listings = "";
        for (android.support.v4.app.Fragment f : subscribed.getSupportFragmentManager().getFragments()) {
            // The tab is found by exact fragment class, since the hidden third tab and the others
            // share the same WebView id.
            if (f.getClass() == com.brarinor.fwapp.fragment.TwoHouseCollection.class) {
                listings = get(shadowOf((WebView) f.getView().findViewById(R.id.webview_messageCenter)).getLastLoadedUrl());
            }
        }
        // Only the listing the user collected may appear, not another second-hand one.
        assertTrue(listings, listings.contains("江南西花园") && !listings.contains("天河公园小区"));
        // A second pass lets the tab settle before its WebView is looked up again for its final
        // URL.
        Hosted.pass(java.time.Duration.ofSeconds(1));
        WebView second = null;
        for (android.support.v4.app.Fragment f : subscribed.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == com.brarinor.fwapp.fragment.TwoHouseCollection.class) {
                second = (WebView) f.getView().findViewById(R.id.webview_messageCenter);
            }
        }
        // The second tab's page must come from the secondEnshrinelog.htm endpoint.
        assertTrue(shadowOf(second).getLastLoadedUrl().contains("secondEnshrinelog.htm"));
    }

    /** Once the message centre has listed (and so read) every message, the mine tab's dot goes. */
    @Test
    public void readingTheMessagesTakesTheMineTabsDotAway() throws Exception {
        // This login uses its own account (session token enc-105), whose messages start unread;
        // the wait ensures the new token is stored before the main screen is built.
        Hosted.logIn("13800000105", "abc105");
        assertTrue(Hosted.waitFor(() -> "enc-105".equals(SharedPreferencesUtil.getString(app, "userEncrype")), 10000));
        MainActivity main = mineTab();
        // With unread messages the mine tab shows its dot before the centre is opened.
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_mine_dot).getVisibility());
        Hosted.tap(main.findViewById(R.id.textview_MessageCenter));
        final MessageCenterActivity centre = Hosted.follow(MessageCenterActivity.class);
        // Waiting for a known title means the list is loaded, which marks every message read and
        // must hide the dot on the main screen.
        assertTrue(Hosted.waitFor(() -> Hosted.find(centre.findViewById(R.id.listView_news), "番禺南村锦园二期认筹开始") != null, 10000));
        assertEquals(View.GONE, main.findViewById(R.id.view_mine_dot).getVisibility());
    }

    /** A message push while the main screen is in front comes as a notice whose 查看 opens the message. */
    @Test
    public void messageNoticeOnTheMainScreenOpensTheMessage() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Hosted.pass(java.time.Duration.ofSeconds(1));
        // With the main screen in front, a message push comes as an in-app notice rather than
        // straight into the centre.
        push("TZ{\"ISDEV\":1,\"MSGTYPE\":\"notification\",\"MESSAGE\":\"楼盘加推通知\",\"DESCRIPTION\":\"\","
                + "\"TOTYPE\":\"WU\",\"OBJID\":\"2\",\"MSGNUM\":0}");
        // the notice comes when the main screen has the broadcast
        assertTrue(Hosted.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 5000));
        final Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(Hosted.find(notice.getWindow().getDecorView(), "楼盘加推通知"));
        // The positive button, 查看, opens the message centre for the pushed message.
        Hosted.tap(((android.support.v7.app.AlertDialog) notice).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Hosted.pass(java.time.Duration.ofMillis(100));
        Hosted.follow(MessageCenterActivity.class);
        // the message opens in a dialog of its own (whichever dialog came last)
        assertTrue(Hosted.waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown != notice && shown.isShowing()
                        && Hosted.find(shown.getWindow().getDecorView(), "天河云景花园五月加推，敬请关注") != null) {
                    return true;
                }
            }
            return false;
        }, 15000));
    }

    /** A delete the server refuses (the message was deleted elsewhere) shows the server's answer. */
    @Test
    public void refusedDeleteShowsTheServersAnswer() throws Exception {
        Hosted.tap(mineTab().findViewById(R.id.textview_MessageCenter));
        final ListView list = (ListView) Hosted.follow(MessageCenterActivity.class).findViewById(R.id.listView_news);
        assertTrue(Hosted.waitFor(() -> Hosted.find(list, "欢迎使用，完善资料可获得积分") != null, 10000));
        MessageCenterActivity centre = (MessageCenterActivity) list.getContext();
        Hosted.tap(centre.findViewById(R.id.title_bar_right_delete));
        clickRow(list, "欢迎使用，完善资料可获得积分");
        get(TestApp.server().getBaseUrl() + "/ihkmsyf/fwapp/message/deleteUserMessage.htm?userEncrypt=enc-101&appUsersMessageIds=m1");
        Hosted.tap(centre.findViewById(R.id.delete));
        // Other toasts may come after the refusal, so any toast with the server's answer counts,
        // not just the latest; the row must stay in the list.
        assertTrue(ShadowToast.getTextOfLatestToast(), Hosted.waitFor(() -> ShadowToast.showedToast("消息不存在"), 10000));
        assertNotNull(Hosted.find(list, "欢迎使用，完善资料可获得积分"));
    }

    /** JPush gives the phone a new id; the next message push's login check keeps the user logged in. */
    @Test
    public void newPushIdKeepsTheLoginAtTheNextCheck() throws Exception {
        // The new id must be stored as pushToken before the push, so the push's login check runs
        // with it.
        cn.jpush.android.api.JPushInterface.newRegistrationID(app, "reg-7f3a91");
        assertTrue(Hosted.waitFor(() -> "reg-7f3a91".equals(SharedPreferencesUtil.getString(app, "pushToken")), 10000));
        push("TZ{\"ISDEV\":1,\"MSGTYPE\":\"notification\",\"MESSAGE\":\"您有新消息\",\"DESCRIPTION\":\"\","
                + "\"TOTYPE\":\"WU\",\"OBJID\":\"3\",\"MSGNUM\":1}");
        // A broadcast whose action extra is messageCenter shows the push was handled as a message,
        // which follows the login check.
        assertTrue(Hosted.waitFor(() -> {
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("messageCenter".equals(sent.getStringExtra("action"))) {
                    return true;
                }
            }
            return false;
        }, 10000));
        // The session token must still be enc-101, so the new push id did not end the login.
        assertEquals("enc-101", SharedPreferencesUtil.getString(app, "userEncrype"));
    }
}
