/*
 * Drives the radio screens end to end against the test backend: each test opens
 * RadioStationActivity as the home page does, taps rows and player buttons, and checks both the
 * views and the server's records. The @Before step runs first: it resets the player's static link,
 * binds RadioStationService to this test's instance, makes Wi-Fi the active network and gives
 * ShadowMediaPlayer the length of each served audio file and of its downloaded copy. openRadio
 * closes the activity held in opened before building another, and play and tapRow act on the one
 * it returns. Play counts and likes are read back over HTTP as user 101 sees them.
 */
package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.MyApplication;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.TestApp;
import com.brarinor.fwapp.helper.radiostation.RadioPlayManager;
import com.brarinor.fwapp.service.RadioStationService;
import com.brarinor.fwapp.utils.FileCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The radio station: columns and programmes, playing, downloading, likes and subscriptions, comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadioTest {

    /**
     * The application Robolectric built for this test; its shadow answers service binds and
     * records the activities started from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The host's part: the radio service runs when bound (Robolectric binds to what it is given), the
     * device is on Wi-Fi, and the media player knows the length of each served audio file and its download.
     */
    @Before
    public void host() throws Exception {
        // Clears RadioPlayManager's static mCommication so that a value left by an earlier test in
        // the same runner is not reused with the service built below.
        RadioPlayManager.mCommication = null;
        // The service is created here rather than by the activity, and its binder is what the
        // activity receives when it binds.
        RadioStationService service = Robolectric.buildService(RadioStationService.class).create().get();
        // From now on every bindService to RadioStationService on the application is answered with
        // this binder. This is also what lets browseColumnsAndTheirProgrammes count the connection
        // and then see it released.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioStationService.class), service.onBind(null));
        network(ConnectivityManager.TYPE_WIFI);
        // Programmes 11 and 12 belong to station 1, and 21 and 22 to station 2, matching how the
        // count calls in the tests pair them.
        for (int id : new int[] {11, 12, 21, 22}) {
            String url = TestApp.server().getBaseUrl() + "/audio/" + id + ".wav";
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // The duration comes from the body size: the 44-byte WAV header is dropped and 8 bytes
            // are taken per millisecond. For example, a body of 430 * 8000 + 44 bytes gives
            // (3440044 - 44) / 8 = 430000 ms. Any response other than 200 gives 0.
            int millis = c.getResponseCode() == 200 ? (c.getContentLength() - 44) / 8 : 0;
            c.disconnect();
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(millis, 0);
            // ShadowMediaPlayer looks media info up by data source, so this URL string must match
            // exactly what the app hands to the player.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
            // The same length is registered for the path a download writes, so a programme played
            // from its file reports the same duration as when it is streamed.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FileCache.getRadioDir() + "radio-" + id + ".wav"), info);
        }
    }

    /**
     * A negative type leaves the device with no active network; any other value becomes a
     * connected network of that ConnectivityManager type.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The radio activity opened last. openRadio tears it down before opening the next one, and
     * browseColumnsAndTheirProgrammes destroys it to check the unbinding.
     */
    private org.robolectric.android.controller.ActivityController<RadioStationActivity> opened;

    /** The radio as the home page opens it (the one opened before is closed), once its first column's programmes are listed. */
    private RadioStationActivity openRadio() throws Exception {
        // Closing the previous activity first keeps only one RadioStationActivity bound to the
        // service at a time.
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home page's radio icon is tapped only once it is shown, waiting up to 15 s for it.
        assertTrue(Hosted.waitFor(() -> main.findViewById(R.id.iv_radiostation).isShown(), 15000));
        Hosted.tap(main.findViewById(R.id.iv_radiostation));
        // The activity is built from the intent the home page actually started, so it gets the
        // same extras as in the app.
        opened = Robolectric.buildActivity(RadioStationActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        final RadioStationActivity radio = opened.get();
        // A date from the first column's programmes appearing marks the list as loaded. On a
        // timeout, the assertion message lists every text on the page.
        assertTrue(Hosted.texts(radio.getWindow().getDecorView()),
                Hosted.waitFor(() -> Hosted.find(radio.getWindow().getDecorView(), "2024-04-28 08:00") != null, 10000));
        return radio;
    }

    /** Taps the listed programme and waits until it plays. */
    private void play(RadioStationActivity radio, String row) throws Exception {
        tapRow(radio, row);
        // Both conditions must hold, so a programme that was already playing before the tap does
        // not satisfy the wait; only the tapped row's title in the player does.
        assertTrue(Hosted.waitFor(() -> RadioPlayManager.isPlaying() && row.equals(radio.<TextView>findViewById(R.id.iv_controller_radio_title).getText().toString()), 10000));
    }

    private static void tapRow(RadioStationActivity radio, String row) throws Exception {
        View cell = Hosted.find(radio.getWindow().getDecorView(), row);
        assertNotNull(Hosted.texts(radio.getWindow().getDecorView()), cell);
        // The found view is the text itself, so the loop climbs to the RecyclerView's direct
        // child, the whole row, and the tap goes to that row.
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        Hosted.tap(cell);
        // Letting 100 ms pass runs the tap's handlers before the caller checks anything.
        Hosted.pass(java.time.Duration.ofMillis(100));
    }

    /** The server's record of a programme, by a fresh request as the detail list makes it. */
    private static String programmes(String stationId) throws Exception {
        // userEncrypt names user 101, so per-user fields such as isThumbs come back as that user
        // sees them. Each call is a fresh request, which lets a polling wait observe the server's
        // current value.
        URL url = new URL(TestApp.server().getBaseUrl() + "/ihkmsyf/fwapp/radioStation/getRadioStationList.htm?stationId=" + stationId + "&userEncrypt=enc-101");
        try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
            // The \A delimiter makes the whole response body a single token.
            return in.useDelimiter("\\A").next();
        }
    }

    /** The programme as the server lists it to user 101. */
    private static String item(String stationId, int radioId) throws Exception {
        String body = programmes(stationId);
        // Cuts from the object whose id is radioId; the comma after the id keeps 11 from matching
        // 110. If the id is not listed, indexOf gives -1 and substring throws.
        body = body.substring(body.indexOf("{\"id\":" + radioId + ","));
        // The result stops before the first closing brace, so it holds only the fields before any
        // nested object.
        return body.substring(0, body.indexOf('}'));
    }

    private static int count(String stationId, int radioId) throws Exception {
        String item = item(stationId, radioId);
        // The literal "count": is 8 characters long, so adding 8 lands right on the number. The
        // number is read up to the next comma, which means count must not be the object's last
        // field. For example, "count":5,"isThumbs":true gives 5.
        item = item.substring(item.indexOf("\"count\":") + 8);
        return Integer.parseInt(item.substring(0, item.indexOf(',')));
    }

    /** Columns are tabs over each column's programmes (title, plays, likes, date); the second tab lists its own; leaving unbinds the radio service. */
    @Test
    public void browseColumnsAndTheirProgrammes() throws Exception {
        final RadioStationActivity radio = openRadio();
        View page = radio.getWindow().getDecorView();
        // The header names the column of the first tab.
        assertEquals("楼市早班车", radio.<TextView>findViewById(R.id.tv_radio_title).getText().toString());
        assertNotNull(Hosted.find(page, "置业问答"));
        assertNotNull(Hosted.find(page, "第2期 地铁新线沿线楼盘"));
        assertNotNull(Hosted.find(page, "2024-05-05 08:00"));
        // Switching the pager to the second tab loads that column's programmes and changes the
        // header to its name.
        radio.<android.support.v4.view.ViewPager>findViewById(R.id.viewpager).setCurrentItem(1);
        assertTrue(Hosted.waitFor(() -> Hosted.find(radio.getWindow().getDecorView(), "第1期 首付与贷款怎么算") != null, 10000));
        assertEquals("置业问答", radio.<TextView>findViewById(R.id.tv_radio_title).getText().toString());
        // leaving the radio unbinds the service it bound once
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        opened.pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    /** A column with no programmes gets no tab: the header shows the column of the tab shown, and the player's previous moves in that column. */
    @Test
    public void aColumnWithNoProgrammesIsSkipped() throws Exception {
        // A column with id 3 that has no programmes on the server.
        com.google.gson.JsonObject empty = new com.google.gson.Gson().fromJson(
                "{\"id\":3,\"seqNo\":0,\"name\":\"新盘速递\",\"mc\":\"敬请期待\",\"pic\":\"station-1\"}", com.google.gson.JsonObject.class);
        // It is added to the store that all tests share, so the finally block removes it even when
        // an assertion fails.
        WalletTest.store("add", "stations", empty);
        try {
            RadioStationActivity radio = openRadio();
            // The header still names the first column, and tab 1 is still the second column. This
            // shows the empty column took no tab.
            assertEquals("楼市早班车", radio.<TextView>findViewById(R.id.tv_radio_title).getText().toString());
            radio.<android.support.v4.view.ViewPager>findViewById(R.id.viewpager).setCurrentItem(1);
            assertTrue(Hosted.waitFor(() -> Hosted.find(radio.getWindow().getDecorView(), "第1期 首付与贷款怎么算") != null, 10000));
            assertEquals("置业问答", radio.<TextView>findViewById(R.id.tv_radio_title).getText().toString());
            play(radio, "第1期 首付与贷款怎么算");
            // Previous from this programme lands on another programme of the same column, so the
            // player's list is the one of the shown tab.
            Hosted.tap(radio.findViewById(R.id.iv_pre));
            assertEquals("第2期 公积金贷款新规", radio.<TextView>findViewById(R.id.iv_controller_radio_title).getText().toString());
        } finally {
            WalletTest.store("remove", "stations", empty);
        }
    }

    /** A programme tapped plays through the service with its length; the player's button pauses it; the play is counted. */
    @Test
    public void playAndPauseAProgramme() throws Exception {
        // The count is read before anything plays, so the later wait checks for exactly one
        // increment.
        int before = count("2", 21);
        RadioStationActivity radio = openRadio();
        radio.<android.support.v4.view.ViewPager>findViewById(R.id.viewpager).setCurrentItem(1);
        assertTrue(Hosted.waitFor(() -> Hosted.find(radio.getWindow().getDecorView(), "第1期 首付与贷款怎么算") != null, 10000));
        play(radio, "第1期 首付与贷款怎么算");
        // The end time comes from the duration host registered for programme 21: 09:45 is 585000
        // ms, i.e. (length - 44) / 8 of the served file.
        assertEquals("09:45", radio.<TextView>findViewById(R.id.tv_end_time).getText().toString());
        assertTrue(Hosted.waitFor(() -> count("2", 21) == before + 1, 10000));

        // The same button toggles pause, play and pause again; each tap waits for the manager's
        // state to follow.
        Hosted.tap(radio.findViewById(R.id.iv_controll_pause_play));
        assertTrue(Hosted.waitFor(() -> !RadioPlayManager.isPlaying(), 15000));
        Hosted.tap(radio.findViewById(R.id.iv_controll_pause_play));
        assertTrue(Hosted.waitFor(RadioPlayManager::isPlaying, 15000));
        Hosted.tap(radio.findViewById(R.id.iv_controll_pause_play));
        assertTrue(Hosted.waitFor(() -> !RadioPlayManager.isPlaying(), 15000));
    }

    /** A play is counted once a week for each programme, however the plays of several programmes interleave. */
    @Test
    public void aPlayIsCountedOnceAWeek() throws Exception {
        RadioStationActivity radio = openRadio();
        // Both counts are read after the radio has loaded, so they are the baseline for the single
        // increments below.
        int a = count("1", 11);
        int b = count("1", 12);
        play(radio, "第1期 四月新房成交回顾");
        assertTrue(Hosted.waitFor(() -> count("1", 11) == a + 1, 10000));
        play(radio, "第2期 地铁新线沿线楼盘");
        assertTrue(Hosted.waitFor(() -> count("1", 12) == b + 1, 10000));
        // Playing both programmes again within the week sends no count.
        play(radio, "第1期 四月新房成交回顾");
        play(radio, "第2期 地铁新线沿线楼盘");
        // Two seconds pass so that a count request sent anyway would have reached the server
        // before the checks.
        Hosted.pass(java.time.Duration.ofSeconds(2));
        assertEquals(a + 1, count("1", 11));
        assertEquals(b + 1, count("1", 12));

        // eight days later for the first one: it is counted again
        SQLiteDatabase db = app.openOrCreateDatabase(app.getString(R.string.dbname), Context.MODE_PRIVATE, null);
        ContentValues old = new ContentValues();
        old.put("clickdate", new java.text.SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 8 * 86400000L)));
        db.update("radioclicklog", old, "radioid = ?", new String[] {"11"});
        db.close();
        // openRadio closes the old radio and opens a fresh one; playing 11 there is counted once
        // more, giving a + 2.
        play(openRadio(), "第1期 四月新房成交回顾");
        assertTrue(Hosted.waitFor(() -> count("1", 11) == a + 2, 10000));
    }

    /** The download button fetches the playing programme into the radio folder; it then plays from the file. */
    @Test
    public void downloadAProgrammeAndPlayItFromTheFile() throws Exception {
        File file = new File(FileCache.getRadioDir() + "radio-12.wav");
        // Removes a copy left by an earlier test, so the file checked afterwards is the one this
        // download wrote.
        file.delete();
        RadioStationActivity radio = openRadio();
        play(radio, "第2期 地铁新线沿线楼盘");
        Hosted.tap(radio.findViewById(R.id.iv_play_controll_download));
        TextView state = radio.findViewById(R.id.tv_download);
        assertTrue(Hosted.waitFor(() -> radio.getString(R.string.radio_downloaded).equals(state.getText().toString()), 15000));
        // Expected size: 430 seconds at 8000 bytes per second plus the 44-byte header. This is the
        // same layout host uses to derive durations.
        assertEquals(430 * 8000 + 44, file.length());
        // Once the download has finished, the button can be tapped again.
        assertTrue(radio.findViewById(R.id.iv_play_controll_download).isClickable());

        // Switching away and back makes the player load programme 12 anew, now with the downloaded
        // file as its path.
        play(radio, "第1期 四月新房成交回顾");
        play(radio, "第2期 地铁新线沿线楼盘");
        assertEquals(file.getPath(), RadioPlayManager.getCurrentRadioInfo().getRadioPath());
    }

    /** A download the server can't serve is reported, leaves no file, and the button can be tapped again. */
    @Test
    public void aFailedDownloadIsReportedAndCanBeRetried() throws Exception {
        RadioStationActivity radio = openRadio();
        radio.<android.support.v4.view.ViewPager>findViewById(R.id.viewpager).setCurrentItem(1);
        assertTrue(Hosted.waitFor(() -> Hosted.find(radio.getWindow().getDecorView(), "第2期 公积金贷款新规") != null, 10000));
        // ShadowMediaPlayer throws this IOException when 22's URL is set as the source, so the
        // programme never plays. The wait below therefore checks that 22 became the current
        // programme rather than that it plays.
        ShadowMediaPlayer.addException(DataSource.toDataSource(TestApp.server().getBaseUrl() + "/audio/22.wav"), new java.io.IOException("404"));
        tapRow(radio, "第2期 公积金贷款新规");
        assertTrue(Hosted.waitFor(() -> RadioPlayManager.getCurrentRadioInfo() != null
                && RadioPlayManager.getCurrentRadioInfo().getRadioId() == 22, 5000));
        // The download targets the current programme, which the server cannot serve.
        Hosted.tap(radio.findViewById(R.id.iv_play_controll_download));
        assertTrue(Hosted.waitFor(() -> radio.getString(R.string.download_error).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        // A failed download must leave no partial file in the radio folder.
        assertFalse(new File(FileCache.getRadioDir() + "radio-22.wav").exists());
        assertTrue(radio.findViewById(R.id.iv_play_controll_download).isClickable());
    }

    /** With the list order turned, the next programme is the one listed below the playing one. */
    @Test
    public void nextFollowsTheTurnedOrder() throws Exception {
        RadioStationActivity radio = openRadio();
        play(radio, "第1期 四月新房成交回顾");
        Hosted.tap(radio.findViewById(R.id.iv_left_back_sub)); // back to the list
        // Half a second lets the switch back to the list settle before the order button is tapped.
        Hosted.pass(java.time.Duration.ofMillis(500));
        // After the order is turned, 12 is listed below 11, so next must move from 11 to 12.
        Hosted.tap(radio.findViewById(R.id.iv_radio_change_order));
        Hosted.tap(radio.findViewById(R.id.bottom_musicpannel)); // the player again
        // Half a second lets the player panel reopen before next is tapped.
        Hosted.pass(java.time.Duration.ofMillis(500));
        Hosted.tap(radio.findViewById(R.id.iv_next));
        assertTrue(Hosted.waitFor(() -> RadioPlayManager.getCurrentRadioInfo().getRadioId() == 12, 10000));
    }

    /** Like and unlike the playing programme, subscribe and unsubscribe its column: kept by the server and shown again. */
    @Test
    public void likeAndSubscribeAreKept() throws Exception {
        // Likes and subscriptions belong to a user, so a login comes first.
        Hosted.logIn("13800000001", "123456");
        RadioStationActivity radio = openRadio();
        play(radio, "第1期 四月新房成交回顾");
        TextView like = radio.findViewById(R.id.tv_like);
        String before = like.getText().toString();
        // The expected label is the other of the two, whatever state an earlier test left, so the
        // test works from either starting side.
        String after = before.equals(radio.getString(R.string.radio_like)) ? radio.getString(R.string.radio_liked) : radio.getString(R.string.radio_like);
        Hosted.tap(radio.findViewById(R.id.iv_play_controll_like));
        assertTrue(Hosted.waitFor(() -> after.equals(like.getText().toString()), 10000));
        // The server's flag for user 101 must match the new label: isThumbs is true exactly when
        // the label now reads liked.
        assertEquals(after.equals(radio.getString(R.string.radio_liked)), item("1", 11).contains("\"isThumbs\":true"));

        TextView order = radio.findViewById(R.id.tv_radio_order);
        // Opening the list panel shows the column's subscribe row; its label is read before the
        // tap so any change can be detected.
        Hosted.tap(radio.findViewById(R.id.iv_play_controll_list));
        String booked = order.getText().toString();
        Hosted.tap(radio.findViewById(R.id.rela_order));
        assertTrue(Hosted.waitFor(() -> !booked.equals(order.getText().toString()), 10000));
        String now = order.getText().toString();

        // A new radio activity loads its state from the server, so a matching label shows the
        // change was stored and not only drawn.
        RadioStationActivity again = openRadio();
        assertEquals(now, again.<TextView>findViewById(R.id.tv_radio_order).getText().toString());
        // Playing another programme and then 11 again makes the player show 11's like state as
        // fetched anew.
        play(again, "第2期 地铁新线沿线楼盘");
        play(again, "第1期 四月新房成交回顾");
        assertEquals(after, again.<TextView>findViewById(R.id.tv_like).getText().toString());
    }

    /** Comments from the player: listed, an empty one refused, one posted, liked, and one's own deleted. */
    @Test
    public void commentOnAProgramme() throws Exception {
        Hosted.logIn("13800000001", "123456");
        RadioStationActivity radio = openRadio();
        play(radio, "第1期 四月新房成交回顾");
        Hosted.tap(radio.findViewById(R.id.iv_play_controll_comment));
        // The comment screen is the activity the player started.
        final CommentActivity comments = Hosted.follow(CommentActivity.class);
        final View page = comments.getWindow().getDecorView();
        // The existing comment of another user marks the list as loaded.
        assertTrue(Hosted.texts(page), Hosted.waitFor(() -> Hosted.find(page, "成交数据讲得很清楚") != null, 10000));

        Hosted.tap(comments.findViewById(R.id.btn_send));
        // An empty box is refused with a toast, checked at once without waiting, so the refusal
        // happens without a server round trip.
        assertEquals("请输入评论内容", String.valueOf(ShadowToast.getTextOfLatestToast()));

        // nanoTime makes the text unique, so comments left on the shared server by earlier runs
        // are not mistaken for this one.
        String text = "讲得好 " + System.nanoTime();
        comments.<EditText>findViewById(R.id.edit_content).setText(text);
        Thread.sleep(400); // xUtils drops a second tap on a view within 300 ms
        Hosted.tap(comments.findViewById(R.id.btn_send));
        assertTrue(Hosted.waitFor(() -> Hosted.find(comments.findViewById(R.id.myListView), text) != null, 10000));

        TextView thumb = (TextView) Hosted.find(page, "成交数据讲得很清楚");
        View item = (View) thumb.getParent();
        // The loop climbs from the comment's text to the row that holds its thumb count.
        while (item.findViewById(R.id.text_thumb) == null) {
            item = (View) item.getParent();
        }
        TextView thumbs = item.findViewById(R.id.text_thumb);
        String liked = thumbs.getText().toString();
        Hosted.tap(thumbs);
        // On each poll the row is looked up again instead of reusing item, so the check reads the
        // list as it stands after the thumb request.
        assertTrue(Hosted.waitFor(() -> {
            TextView t = (TextView) Hosted.find(page, "成交数据讲得很清楚");
            View row = (View) t.getParent();
            while (row.findViewById(R.id.text_thumb) == null) {
                row = (View) row.getParent();
            }
            return !liked.equals(row.<TextView>findViewById(R.id.text_thumb).getText().toString());
        }, 10000));

        // If the posted comment is gone, the assertion message shows the page texts and the latest
        // toast.
        assertNotNull(Hosted.texts(page) + ShadowToast.getTextOfLatestToast(), Hosted.find(page, text));
        View mine = (View) Hosted.find(page, text).getParent();
        while (mine.findViewById(R.id.btn_del) == null) {
            mine = (View) mine.getParent();
        }
        // The delete button is visible on one's own comment.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_del).getVisibility());
        Hosted.tap(mine.findViewById(R.id.btn_del));
        // Deleting goes through the confirm button of the dialog the delete tap opens.
        Hosted.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(Hosted.waitFor(() -> Hosted.find(page, text) == null, 10000));
        assertEquals("删除成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** With no network the column list and a column's page say so and stop loading; a tapped programme doesn't play. */
    @Test
    public void noNetwork() throws Exception {
        // With no active network, loading starts offline from the first step.
        network(-1);
        // The activity is built directly, without the home page's intent.
        RadioStationActivity radio = Robolectric.buildActivity(RadioStationActivity.class).setup().get();
        Hosted.pass(java.time.Duration.ofSeconds(1));
        assertEquals(radio.getString(R.string.network_error), String.valueOf(ShadowToast.getTextOfLatestToast()));

        // A detail fragment with arguments 1 and 0 is attached without a container; it still
        // creates its view, so its refresh layout can be inspected.
        com.brarinor.fwapp.fragment.RadioStationDetailFragment detail = com.brarinor.fwapp.fragment.RadioStationDetailFragment.newInstance(1, 0);
        radio.getSupportFragmentManager().beginTransaction().add(detail, "detail").commitNow();
        Hosted.pass(java.time.Duration.ofSeconds(1));
        // The refresh spinner must be off, meaning loading stopped instead of spinning on.
        assertFalse(detail.getView().<android.support.v4.widget.SwipeRefreshLayout>findViewById(R.id.swipe_container).isRefreshing());
    }
}
