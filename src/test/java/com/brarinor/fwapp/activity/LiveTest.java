/*
 * Exercises the live-room screens under Robolectric against the test server: the channel's tabs
 * and lists, a viewer's room, an anchor's room and the older image-text list. Screens are opened
 * through open, which can check the intent the app last started and keeps each controller so that
 * close can tear it down after the test. waitText and tapRow find views by their text, answer taps
 * a button in the dialog in front, and room reads a room's JSON straight from the server to check
 * what a screen changed. Tests that act as the anchor first log in with anchorLogIn, which clears
 * the queue of started intents.
 */
package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.TestApp;
import com.brarinor.fwapp.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

/** Live rooms: the channel's tabs and lists, watching and liking a room, and an anchor's room from creation to its end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// after a room is created, the host lays out no later channel window in this JVM: creating runs last
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LiveTest {

    /**
     * Controllers of the screens opened in the current test, in the order they were opened.
     */
    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    /** Screens a test opened are closed after it, so that their pollers and timers end with it. */
    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            // Each controller is taken through pause and stop before destroy, the order the
            // lifecycle requires.
            c.pause().stop().destroy();
        }
    }

    /** Opens a screen (with the intent the app last started, or none), kept for closing. */
    private <T extends Activity> T open(Class<T> type, boolean started) {
        // With started set, the intent the app queued last is popped. The assertion then fails
        // early if it was for a different screen. Otherwise the screen is built with no intent.
        Intent intent = started ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : null;
        if (started) {
            assertEquals(type.getName(), intent.getComponent().getClassName());
        }
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        Hosted.pass(java.time.Duration.ofMillis(100)); // its first frame, as Hosted.follow gives
        return c.get();
    }

    private static View page(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static void waitText(Activity a, String text) throws Exception {
        // On failure, the message lists every text on the page and the latest toast.
        assertTrue(text + " not in " + Hosted.texts(page(a)) + " toast " + ShadowToast.getTextOfLatestToast(), Hosted.waitFor(() -> Hosted.find(page(a), text) != null, 10000));
    }

    /** Taps the row of the list that shows the text. */
    private static void tapRow(Activity a, String text) {
        View cell = Hosted.find(page(a), text);
        // Unlike a plain tap, this climbs only to the list's direct child and never stops at a
        // view with its own click listener; with no list above the text, the climb fails.
        while (!(cell.getParent() instanceof AdapterView)) {
            cell = (View) cell.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) cell.getParent();
        Hosted.tapItem(list, cell, list.getPositionForView(cell), 0);
    }

    /** Taps the button of the dialog in front that shows the text. */
    private static void answer(String text) {
        Hosted.pass(java.time.Duration.ofMillis(100)); // the dialog's first frame
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button is looked up by its text in the latest dialog's window; the pause after the
        // tap lets the dialog's action run.
        Hosted.tap(Hosted.find(dialog.getWindow().getDecorView(), text));
        Hosted.pass(java.time.Duration.ofMillis(200));
    }

    /** A room as the server gives it to user 101. */
    private static String room(int id) throws Exception {
        // The userEncrypt parameter makes the server answer for user 101, so fields such as
        // hadLiked are that user's.
        URL url = new URL(TestApp.server().getBaseUrl() + "/ihkmsyf/fwapp/streamplay/getRoomData.htm?room=" + id + "&userEncrypt=enc-101");
        try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
            // The \A delimiter makes the whole body a single token. An empty body makes next throw
            // NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    /** The anchor logs in through the broker login screen. */
    private static void anchorLogIn() throws Exception {
        BrokerLoginActivity login = Robolectric.buildActivity(BrokerLoginActivity.class).setup().get();
        login.<EditText>findViewById(R.id.edittext_phone).setText("agent01");
        login.<EditText>findViewById(R.id.edittext_note).setText("654321");
        Hosted.tap(login.findViewById(R.id.button_login));
        // Login counts as done once the preference userEncrype holds the anchor's value. Waiting
        // on that, instead of on a screen, avoids racing the login request.
        assertTrue(Hosted.waitFor(() -> "enc-9001".equals(SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "userEncrype")), 10000));
        Hosted.pass(java.time.Duration.ofSeconds(1));
        // Clearing the started intents means the next getNextStartedActivity sees only what the
        // test itself triggers.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private LiveChannelActivity channel() throws Exception {
        // A new channel screen each time; the wait for a known room title ensures the server's
        // lists have been loaded.
        LiveChannelActivity channel = open(LiveChannelActivity.class, false);
        waitText(channel, "天河新盘直播看房");
        return channel;
    }

    /** The server's tabs over their lists; a video row opens its room's player, an image-text row its page. */
    @Test
    public void channelTabsListRoomsThatOpen() throws Exception {
        LiveChannelActivity channel = channel();
        assertNotNull(Hosted.find(page(channel), "视频直播"));
        assertNotNull(Hosted.find(page(channel), "图文直播"));
        assertNotNull(Hosted.find(page(channel), "相片直播"));
        assertNotNull(Hosted.find(page(channel), "正在直播"));
        tapRow(channel, "天河新盘直播看房");
        Intent watch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LivePlayActivity.class.getName(), watch.getComponent().getClassName());

        // Page 1 of the pager is the image-text tab. The extra second lets its list finish loading
        // before the row is tapped.
        channel.<ViewPager>findViewById(R.id.viewpager).setCurrentItem(1);
        waitText(channel, "图文直播：琶洲新盘开盘");
        Hosted.pass(java.time.Duration.ofSeconds(1));
        tapRow(channel, "图文直播：琶洲新盘开盘");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        // An image-text room opens a web page built from the server's base url, the room id and
        // toType=TEXT, with the id also passed as objId.
        assertEquals(TestApp.server().getBaseUrl() + "/live/page.htm?id=4&toType=TEXT", open.getStringExtra("url"));
        assertEquals("4", open.getStringExtra("objId"));
    }

    /** A tab of a kind this app has no list for (first in the server's menu) is left out; the others show. */
    @Test
    public void channelLeavesOutAMenuOfAnUnknownKind() throws Exception {
        // The stored menus are removed and added back after the audio entry, which puts the
        // unknown kind first. The finally block removes it so later tests see the usual menus.
        java.util.List<?> menus = (java.util.List<?>) WalletTest.store("all", "liveMenus");
        com.google.gson.JsonObject audio = new com.google.gson.JsonObject();
        audio.addProperty("menuKey", "audio");
        audio.addProperty("menuName", "音频直播");
        audio.addProperty("isCheck", false);
        for (Object m : menus) {
            WalletTest.store("remove", "liveMenus", m);
        }
        WalletTest.store("add", "liveMenus", audio);
        for (Object m : menus) {
            WalletTest.store("add", "liveMenus", m);
        }
        try {
            LiveChannelActivity channel = channel();
            assertNotNull(Hosted.find(page(channel), "相片直播"));
            assertEquals(null, Hosted.find(page(channel), "音频直播"));
        } finally {
            WalletTest.store("remove", "liveMenus", audio);
        }
    }

    /** A viewer's room: its title and viewers, the live stream playing; like and unlike are kept and reach the anchor's count. */
    @Test
    public void likeWhileWatchingARoom() throws Exception {
        Hosted.logIn("13800000001", "123456");
        LiveChannelActivity channel = channel();
        tapRow(channel, "天河新盘直播看房");
        LivePlayActivity play = open(LivePlayActivity.class, true);
        waitText(play, "天河新盘直播看房");
        assertTrue(Hosted.texts(page(play)), Hosted.texts(page(play)).contains("人观看"));
        // The player must report playing within 15 s.
        assertTrue(Hosted.waitFor(() -> play.<com.brarinor.fwapp.view.TXVideoLiveView.TXVideoLivePlayer>findViewById(R.id.txVideoLivePlayer).ismIsPlaying(), 15000));

        // The current like state is read from the server, so the test works whichever state
        // earlier runs left. The tapped label and the expected new label follow from it.
        boolean liked = room(1).contains("\"hadLiked\":true");
        Hosted.tap(Hosted.find(page(play), liked ? "已赞" : "赞"));
        waitText(play, liked ? "赞" : "已赞");
        assertEquals(!liked, room(1).contains("\"hadLiked\":true"));

        // the anchor, opening the room from the list, sees the like in its count
        String likes = room(1).replaceAll(".*\"likeNum\":\"(\\d+)\".*", "$1");
        anchorLogIn();
        // The anchor opens the same room from a new channel screen, which starts the anchor's room
        // screen instead of the player.
        tapRow(channel(), "天河新盘直播看房");
        LiveRoomActivity anchor = open(LiveRoomActivity.class, true);
        assertTrue(Hosted.waitFor(() -> likes.equals(anchor.<TextView>findViewById(R.id.tv_thumb_up).getText().toString()), 10000));
    }

    /** A room not yet begun says when it begins; one that is over offers its replay. */
    @Test
    public void roomNotBegunAndRoomOver() throws Exception {
        LiveChannelActivity channel = channel();
        waitText(channel, "下周新盘预告");
        tapRow(channel, "下周新盘预告");
        LivePlayActivity early = open(LivePlayActivity.class, true);
        // The player shows the not-yet-begun message for a room scheduled later.
        assertTrue(Hosted.texts(page(early)), Hosted.waitFor(() -> Hosted.texts(page(early)).contains("直播未开始"), 10000));

        waitText(channel, "五一楼市回顾");
        // Clears the intent the first tap queued, so open pops the one started by the next tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Thread.sleep(400); // the list takes no second tap within 300 ms
        tapRow(channel, "五一楼市回顾");
        LivePlayActivity over = open(LivePlayActivity.class, true);
        waitText(over, "五一楼市回顾");
        // The finished room's player reaches the PLAY_OVER state, which offers the replay.
        assertTrue(Hosted.waitFor(() -> over.<com.brarinor.fwapp.view.TXVideoLiveView.TXVideoLivePlayer>findViewById(R.id.txVideoLivePlayer).getPlayState().equals("PLAY_OVER"), 15000));
    }

    /** An anchor creates a room from the channel (an empty title refused) and enters it; it is listed as the anchor's own. */
    @Test
    public void roomsCreatedByAnAnchorAreListed() throws Exception {
        anchorLogIn();
        LiveChannelActivity channel = channel();
        Hosted.tap(channel.findViewById(R.id.ib_add));
        CreateLiveStreamingActivity create = open(CreateLiveStreamingActivity.class, true);
        Thread.sleep(400); // xUtils drops a tap within 300 ms of the last one
        Hosted.tap(create.findViewById(R.id.bt_release));
        // Releasing with no title is refused with a toast, and nothing is created.
        assertEquals("请输入直播间名称", String.valueOf(ShadowToast.getTextOfLatestToast()));

        // A suffix from nanoTime modulo 10000 gives each run a different title, such as the base
        // title followed by 1234, so the listing check cannot match an older room.
        String title = "新房开盘直播" + System.nanoTime() % 10000;
        create.<EditText>findViewById(R.id.et_room_name).setText(title);
        create.<EditText>findViewById(R.id.et_share_desc).setText("现场直击");
        Thread.sleep(400);
        Hosted.tap(create.findViewById(R.id.ib_book_time));
        // The time picker's confirm fills the booked time.
        answer("确定");
        assertTrue(create.<TextView>findViewById(R.id.tv_book_time).getText().length() > 0);
        Thread.sleep(400);
        Hosted.tap(create.findViewById(R.id.bt_release));
        // peek waits without popping, so the intent is still there to be read on the next line.
        assertTrue(Hosted.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent enter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), enter.getComponent().getClassName());
        // The liveRoom extra carries the created room: its title, its id on the server and the
        // newCreate flag.
        com.brarinor.fwapp.view.TXVideoLiveView.LiveRoom room = (com.brarinor.fwapp.view.TXVideoLiveView.LiveRoom) enter.getSerializableExtra("liveRoom");
        assertEquals(title, room.liveTitle);
        assertTrue(room.newCreate);
        assertTrue(room(room.roomId).contains("\"title\":\"" + title + "\""));
        // The create screen finishes itself once the room is made.
        assertTrue(create.isFinishing());

        Thread.sleep(400);
        // My-live lists the anchor's own rooms, where the new title must appear.
        Hosted.tap(channel.findViewById(R.id.bt_my_live));
        waitText(channel, title);
    }

    /** The anchor starts pushing, switches camera, begins the room and ends it: the server keeps each change. */
    @Test
    public void anchorBroadcastsAndEnds() throws Exception {
        anchorLogIn();
        LiveChannelActivity channel = channel();
        // The room tapped here is the one with id 7, which the checks below read from the server.
        waitText(channel, "周末看房直播");
        tapRow(channel, "周末看房直播");
        LiveRoomActivity room = open(LiveRoomActivity.class, true);
        waitText(room, "未开始");

        Hosted.tap(room.findViewById(R.id.tv_live_msg));
        answer("继续观看"); // on the phone's network: pushing starts, and its settings show
        Hosted.tap(room.findViewById(R.id.iv_switch_camera));
        // Switching the camera is sent to the server, which records camera 0.
        assertTrue(Hosted.waitFor(() -> room(7).contains("\"camera\":\"0\""), 10000));

        // Tapping the not-started label asks to begin. Confirming moves the room to live, which
        // the server records as PLAY_PROCEED.
        Hosted.tap(Hosted.find(page(room), "未开始"));
        answer("是");
        waitText(room, "直播中");
        assertTrue(room(7).contains("\"playState\":\"PLAY_PROCEED\""));

        // the end button shows once the room's start time has passed (checked each second)
        assertTrue(Hosted.waitFor(() -> room.findViewById(R.id.bt_finish_live).isShown(), 10000));
        Hosted.tap(room.findViewById(R.id.bt_finish_live));
        answer("是");
        // Confirming the end finishes the room screen. The server records PLAY_OVER, and the
        // channel shows the room as ended.
        assertTrue(Hosted.waitFor(room::isFinishing, 10000));
        assertTrue(room(7).contains("\"playState\":\"PLAY_OVER\""));
        assertTrue(Hosted.waitFor(() -> Hosted.find(page(channel), "直播结束") != null, 10000));
    }

    /** The older image-text list, opened by its intent: the server's image-text rooms; a row opens its page; no network is said. */
    @Test
    public void oldImageTextListOpensARoomPage() throws Exception {
        LiveChannelActivity_old old = open(LiveChannelActivity_old.class, false);
        waitText(old, "图文直播：琶洲新盘开盘");
        assertNotNull(Hosted.find(page(old), "图文直播：置业沙龙"));
        tapRow(old, "图文直播：置业沙龙");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        // The older list builds the same kind of page url, for room 5.
        assertEquals(TestApp.server().getBaseUrl() + "/live/page.htm?id=5&toType=TEXT", open.getStringExtra("url"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a refresh is refused with a toast asking to check the network,
        // and no request is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        old.onRefresh();
        assertEquals("请检查网络！", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
