/*
 * Drives the app's expert and chat screens under Robolectric against the test backend. Each test
 * logs in when it needs to, starts screens with start, and picks up the screens the app launches
 * itself with follow or forResult. It then checks three things: what the screen shows, what the
 * chat table in the app's database holds, and what the server answers over HTTP. Every screen
 * started goes into opened, and the after-step closes those screens newest first. The before- and
 * after-steps both empty the image loader's memory cache. Long waits poll Hosted.waitFor with a
 * 30-second limit inside assertTrue, so a timeout fails the test instead of hanging it.
 */
package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.TestApp;
import com.brarinor.fwapp.bean.ChatSortBean;
import com.brarinor.fwapp.picoperation.AlbumHelper;
import com.brarinor.fwapp.utils.MyCallBack;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import java.util.ArrayList;
import java.util.List;

/** Experts and chat, my brokers and the chat picture screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {

    /**
     * Controllers of every screen started through start, in start order. closeScreens walks this
     * list backwards, so later screens are paused and stopped before the ones beneath them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /**
     * Pictures that the image loader keeps in memory were made in another test's run of the app, which a fresh
     * process would not have; drawn again, they keep a screen from being laid out.
     */
    @Before
    public void freshImageCache() {
        // The guard keeps a run in which no screen has yet initialised the loader from touching
        // its cache.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    /**
     * Runs after each test. It stops each opened screen newest first, destroys only the chats,
     * then empties the image cache again so the next test starts without this one's pictures.
     */
    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop();
            if (opened.get(i).get() instanceof ChatActivity) {
                opened.get(i).destroy(); // a chat left open keeps later chats with the same user from opening
            }
        }
        freshImageCache();
    }

    /**
     * Builds the screen with the intent and takes it through create, start and resume via setup.
     * It records the controller for closeScreens and lets 100 ms pass, so the first frame is drawn
     * before the caller reads any views.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        Hosted.pass(Duration.ofMillis(100)); // its first frame, as Hosted.follow gives
        return c.get();
    }

    /** Opens the screen that the app starts next (waiting for it), as Hosted.follow does, and closes it after the test. */
    private <T extends Activity> T follow(Class<T> type) throws Exception {
        // Polls for up to 30 seconds until the application has a started intent queued. Peeking
        // leaves the intent in place so the next line can take it off the queue.
        Hosted.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 30000);
        // getNextStartedActivity removes the intent, so each call to follow consumes exactly one
        // launch from the queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        // Compares by class name, so a launch of any other screen fails the test instead of being
        // started as the wrong type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /**
     * All text in the screen's view tree as one string, as Hosted.texts gathers it. It is used
     * both for contains checks and as a failure message.
     */
    private static String texts(Activity a) {
        return Hosted.texts(a.getWindow().getDecorView());
    }

    private static void waitText(Activity a, String text) throws Exception {
        // The message argument is evaluated before the wait begins, so a failure reports the text
        // that was shown when waiting started.
        assertTrue(texts(a), Hosted.waitFor(() -> texts(a).contains(text), 30000));
    }

    /** The row of a list or grid that shows the text. */
    private static View rowOf(View root, String text) {
        // Finds the view showing the text, then climbs parents until the next parent is an
        // AdapterView, so the result is the whole row item. For example, a TextView inside a row's
        // LinearLayout returns that LinearLayout. The text must therefore sit inside a list or
        // grid.
        View v = Hosted.find(root, text);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void tapRow(Activity a, String text) {
        View row = rowOf(a.getWindow().getDecorView(), text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // The position comes from getPositionForView, which counts header rows, so it matches the
        // position the list itself would report for a real tap on that row.
        Hosted.tapItem(list, row, list.getPositionForView(row), 0);
    }

    private MainActivity expertsTab() throws Exception {
        // Starts the main screen, switches to the tab behind radio2, and waits for one fixed team
        // name as the sign that the team list has arrived from the server.
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Hosted.tap(main.findViewById(R.id.radio2));
        assertTrue(Hosted.waitFor(() -> Hosted.find(main.getWindow().getDecorView(), "天河板块") != null, 30000));
        return main;
    }

    /** The team's experts, opened from the experts tab, once the expert shows. */
    private ChatSortActivity team(String name, String expert) throws Exception {
        // Taps the team's row in the experts tab and takes the team screen the app starts. It then
        // waits for the named expert, so the rows exist before the test reaches into them.
        tapRow(expertsTab(), name);
        ChatSortActivity team = follow(ChatSortActivity.class);
        waitText(team, expert);
        return team;
    }

    /** A photo as a camera or the album has it: a JPEG of the given size and colour. */
    private static void writePhoto(String path, int width, int height, int colour) throws Exception {
        // An ARGB_8888 bitmap filled with one colour and saved as a JPEG at quality 90. The width
        // is what the upload tests later read back from the server's copy, e.g. 64 by 48 blue in
        // the camera test.
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The experts tab lists the teams; a team lists its experts; an expert opens the profile. */
    @Test
    public void expertsTabTeamExpertsAndProfile() throws Exception {
        ChatSortActivity team = team("天河板块", "李晓文");
        // The wait in team was for a different expert of the same team. Once that expert is shown
        // the list is filled, so this row is expected to exist when its info button is tapped.
        Hosted.tap(rowOf(team.getWindow().getDecorView(), "陈志明").findViewById(R.id.tv_info_chat));
        FileOfExpertsActivity profile = follow(FileOfExpertsActivity.class);
        waitText(profile, "熟悉天河各板块楼盘");
        String shown = texts(profile);
        // All four pieces must be present together, so a profile that loaded only partly fails.
        assertTrue(shown, shown.contains("陈志明") && shown.contains("从事天河新房销售十年") && shown.contains("天河区珠江新城")
                && shown.contains("天河云景花园"));
        assertNotNull(Hosted.find(profile.getWindow().getDecorView(), "天河云景花园加推江景单位"));
    }

    /** Follow is kept by the server and shown when the profile opens again; unfollow after confirming. */
    @Test
    public void followExpertIsKeptAndUndone() throws Exception {
        // Logs in first. When logged out, the follow button leads to the login screen instead, as
        // expertPagingAndLookupRules shows.
        Hosted.logIn("13800000001", "123456");
        // The same intent opens the profile three times. Each later screen is fresh, so it reads
        // the follow state back from the server and not from the first screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileOfExpertsActivity.class)
                .putExtra("agentTeamId", "3").putExtra("agentid", "9003");
        FileOfExpertsActivity profile = start(FileOfExpertsActivity.class, intent);
        waitText(profile, "+关注");
        Hosted.tap(profile.findViewById(R.id.tv_attention));
        waitText(profile, "取消关注");
        // A second, fresh profile shows the followed label, which proves the follow was kept by
        // the server.
        FileOfExpertsActivity again = start(FileOfExpertsActivity.class, intent);
        waitText(again, "已关注");
        // For an expert who is already followed, the tap asks for confirmation in a dialog instead
        // of unfollowing at once.
        Hosted.tap(again.findViewById(R.id.tv_attention));
        Hosted.pass(Duration.ofMillis(100)); // the question's first frame
        // The newest dialog is read once 100 ms have passed, so its views are laid out before they
        // are searched.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Hosted.find(dialog, "确认取消关注合记专家吗？"));
        Hosted.tap(Hosted.find(dialog, "确定"));
        waitText(again, "+关注");
        // A third fresh profile confirms that the unfollow reached the server as well.
        waitText(start(FileOfExpertsActivity.class, intent), "+关注");
    }

    /** A chat as a chat list row opens it, once its history shows. */
    private ChatActivity chatWith(String userId, String name) throws Exception {
        // Carries the same extras a chat list row would pass. UID and USERID both hold the other
        // side's id, and the remaining empty extras are fields the chat opens without.
        ChatActivity chat = start(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("STATUS", "").putExtra("WXNO", "").putExtra("NAME", name).putExtra("ICO", "")
                .putExtra("UID", userId).putExtra("USERID", userId).putExtra("USER_WEISTOREPPTID", "天河板块专家")
                .putExtra("APPTYPE", ""));
        // The adapter is set once the history has been read, so its presence is the ready signal.
        // Waiting for a particular text would fail when the history is empty.
        assertTrue(Hosted.waitFor(() -> ((android.widget.ListView) chat.findViewById(R.id.listview)).getAdapter() != null, 30000));
        return chat;
    }

    /** Types the text and taps send. */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        Hosted.tap(chat.findViewById(R.id.btn_send));
    }

    /** A chat message pushed by JPush to the app's receiver. */
    private static void push(String fromId, String fromName, String msgType, String message) {
        // Builds the message body the receiver parses. CUSTOMERUID and CUSTOMERNAME name the
        // sender, and MESSAGE carries the text or URL. MSGTYPE picks the kind; these tests send 1
        // for text, 2 for a voice URL and 3 for a picture URL. Values are pasted in without JSON
        // escaping, so they must contain no quote or backslash.
        String json = "{\"ISDEV\":1,\"APPTYPE\":\"1\",\"COMPANY\":\"天河地产\",\"DEPARTMENTNAME\":\"天河分行\",\"CUSTOMERUID\":\""
                + fromId + "\",\"CUSTOMEROPENID\":\"\",\"CUSTOMERNAME\":\"" + fromName + "\",\"CUSTOMERHEADURL\":\"\","
                + "\"HOUSENAME\":\"天河板块专家\",\"PHONE\":\"13900000002\",\"MSGTYPE\":\"" + msgType + "\",\"MESSAGE\":\"" + message + "\"}";
        // Sent as the push library's message-received broadcast, limited to the app's own package
        // and with the body prefixed by CM, so the app's registered receiver handles it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "CM" + json));
    }

    /** The next screen started for a result with this action or class. */
    private static Intent forResult(Activity a, String what) {
        // Takes started-for-result intents off the queue one by one and drops any that match
        // neither the action nor the component's class name. It returns the first intent that
        // matches either one.
        while (true) {
            Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
            if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
    }

    /** The backend's answer to a GET of the path. */
    private static String server(String pathAndQuery) throws Exception {
        // A plain GET to the test server's base URL plus the path, read fully with the app's
        // toByteArray and decoded as UTF-8. It checks state the server keeps, independent of any
        // screen.
        java.net.URLConnection c = new java.net.URL(TestApp.server().getBaseUrl() + pathAndQuery).openConnection();
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(ChatActivity.toByteArray(in), "UTF-8");
        }
    }

    /** Rows of the app's chat table: info of each message between the user and the other side. */
    private static List<String> chatRows(String otherId, String itype) {
        List<String> rows = new ArrayList<String>();
        // Opens the app's database directly by its configured name, so the check sees what the app
        // stored and not what a screen shows. fromid is the other side's id. In these tests itype
        // 2 rows are messages the user sent and itype 1 rows are messages received.
        android.database.sqlite.SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getString(R.string.dbname), 0, null);
        try (android.database.Cursor c = db.rawQuery("select info from chatmsg where fromid=? and itype=?",
                new String[] {otherId, itype})) {
            while (c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        // The try block has already closed the cursor before the database is closed here.
        db.close();
        return rows;
    }

    /** The bubble showing the text shows no resend button, i.e. it was sent. */
    private static boolean sentBubble(Activity a, String text) {
        View bubble = Hosted.find(a.getWindow().getDecorView(), text);
        // A bubble counts as sent only when its text is shown and its row's resend icon is not
        // visible. If the text is absent, the result is false.
        return bubble != null && rowOf(a.getWindow().getDecorView(), text).findViewById(R.id.iv_resend).getVisibility() != View.VISIBLE;
    }

    /** An expert's call button finds the online expert, and the chat opens with the expert's greeting. */
    @Test
    public void callExpertOpensChatWithGreeting() throws Exception {
        // Calling an expert who is online makes the app look the expert up and open a chat. That
        // chat's first message is the expert's greeting from the server.
        Hosted.logIn("13800000001", "123456");
        ChatSortActivity team = team("天河板块", "陈志明");
        Hosted.tap(rowOf(team.getWindow().getDecorView(), "陈志明").findViewById(R.id.btn_call_chat));
        ChatActivity chat = follow(ChatActivity.class);
        waitText(chat, "您好，我是天河板块专家陈志明，十年天河置业经验");
        assertTrue(texts(chat), texts(chat).contains("陈志明"));
    }

    /** A text is posted, kept by the server (the broker's client list shows it), stored and shown as sent. */
    @Test
    public void sendTextIsKeptAndShownSent() throws Exception {
        Hosted.logIn("13800000001", "123456");
        ChatActivity chat = chatWith("9001", "陈志明");
        send(chat, "周六上午十点看房可以吗");
        // The bubble check below does not wait, so it runs only after the stored row has appeared.
        assertTrue(Hosted.waitFor(() -> chatRows("9001", "2").contains("周六上午十点看房可以吗"), 30000));
        assertTrue(texts(chat), sentBubble(chat, "周六上午十点看房可以吗"));
        // The server's client list for enc-9001 carries the text as its content field, which shows
        // the server kept the message and not only the app.
        assertTrue(server("/ihkmsyf/fwapp/chat/getMyClientsAppUsers.htm?userEncrypt=enc-9001&page=1&pagesize=10")
                .contains("\"content\":\"周六上午十点看房可以吗\""));
    }

    /** A photo: taken with the camera, confirmed in the preview, uploaded; the server keeps the file at the URL it answers. */
    @Test
    public void sendPhotoFromCameraIsUploaded() throws Exception {
        Hosted.logIn("13800000001", "123456");
        ChatActivity chat = chatWith("9001", "陈志明");
        // The row count taken before sending lets the wait below spot the new row, whatever
        // history with 9001 is already stored.
        int before = chatRows("9001", "2").size();
        Hosted.tap(chat.findViewById(R.id.img_pic));
        AlbumGridActivity album = follow(AlbumGridActivity.class);
        android.widget.GridView grid = (android.widget.GridView) album.findViewById(R.id.gridview);
        // Grid cell 0 is the camera entry. Tapping it starts a camera capture for a result.
        Hosted.tapItem(grid, null, 0, 0);
        // The shadow only records the capture intent. The test itself writes the photo to the file
        // named in EXTRA_OUTPUT before the result is delivered.
        Intent camera = forResult(album, "android.media.action.IMAGE_CAPTURE");
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        writePhoto(output.getPath(), 64, 48, android.graphics.Color.BLUE);
        // The result is OK with no data, as a camera that writes to EXTRA_OUTPUT returns it. The
        // album then starts the preview for a result.
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        Intent preview = forResult(album, ImagePagerActivity.class.getName());
        // The preview is started by hand from its recorded intent. Its result goes back to the
        // album, and the album's result goes to the chat, so results travel back up the chain in
        // the order the screens were launched.
        ImagePagerActivity pager = start(ImagePagerActivity.class, preview);
        Hosted.tap(pager.findViewById(R.id.btn_image_pager_send));
        shadowOf(album).receiveResult(preview, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
        // album.getIntent() is passed as the request the chat made, so the chat takes the album's
        // result as the answer to its own start.
        shadowOf(chat).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertTrue(Hosted.waitFor(() -> chatRows("9001", "2").size() > before, 30000));
        List<String> rows = chatRows("9001", "2");
        // The newest stored row is the picture's URL on the server. Decoding that file and reading
        // a width of 64 shows the upload is the photo that was written.
        String url = rows.get(rows.size() - 1);
        assertTrue(url, url.endsWith(".jpg"));
        android.graphics.Bitmap kept = android.graphics.BitmapFactory.decodeStream(new java.net.URL(url).openStream());
        assertEquals(64, kept.getWidth());
    }

    /** A picture from the album: picked in the album's grid, sent, and kept by the server. */
    @Test
    public void sendAlbumPictureIsUploaded() throws Exception {
        // Puts an 80x60 photo where a phone's camera keeps its pictures. It then registers
        // CommentTest's picture provider under the media authority, so the album finds exactly
        // this one file.
        File picture = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg");
        picture.getParentFile().mkdirs();
        writePhoto(picture.getPath(), 80, 60, android.graphics.Color.BLUE);
        CommentTest.PhonePictures.files = new File[] {picture};
        Robolectric.setupContentProvider(CommentTest.PhonePictures.class, "media");
        AlbumHelper.getHelper().init(RuntimeEnvironment.getApplication()); // the app's process keeps the albums it read:
        AlbumHelper.getHelper().getImagesBucketList(true); // this one starts with the new store
        Hosted.logIn("13800000001", "123456");
        ChatActivity chat = chatWith("9001", "陈志明");
        int before = chatRows("9001", "2").size();
        Hosted.tap(chat.findViewById(R.id.img_pic));
        AlbumGridActivity album = follow(AlbumGridActivity.class);
        // Grid cell 1 is the first album after the camera entry. Tapping it starts the picture
        // grid for a result.
        Hosted.tapItem(((android.widget.GridView) album.findViewById(R.id.gridview)), null, 1, 1);
        Intent pick = forResult(album, ImageGridActivity.class.getName());
        ImageGridActivity grid = start(ImageGridActivity.class, pick);
        // Picks the first picture and taps done, so the grid's result holds that one picture.
        Hosted.tapItem(((android.widget.GridView) grid.findViewById(R.id.gv_image_grid)), null, 0, 0);
        Hosted.tap(grid.findViewById(R.id.tv_image_grid_done));
        shadowOf(album).receiveResult(pick, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        shadowOf(chat).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertTrue(Hosted.waitFor(() -> chatRows("9001", "2").size() > before, 30000));
        List<String> rows = chatRows("9001", "2");
        android.graphics.Bitmap kept = android.graphics.BitmapFactory.decodeStream(new java.net.URL(rows.get(rows.size() - 1)).openStream());
        // A width of 80 tells this picture apart from the 64-wide camera photo.
        assertEquals(80, kept.getWidth());
    }

    /** A voice note: held to record (the host's recorder gets the sound into the file the app names), released to send. */
    @Test
    public void sendVoiceNoteIsUploaded() throws Exception {
        Hosted.logIn("13800000001", "123456");
        // The player shadow reports every source as 3000 ms long, so a recorded note has a known
        // duration without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ChatActivity chat = chatWith("9001", "陈志明");
        int before = chatRows("9001", "2").size();
        Hosted.tap(chat.findViewById(R.id.btn_sound));
        Hosted.pass(Duration.ofMillis(100)); // the hold button shows in the bar's next frame
        View hold = chat.findViewById(R.id.btn_Task);
        // The long press starts recording into mRecorder. The test then writes the bytes the file
        // should hold to the output path the app set, so the upload can be compared byte for byte.
        hold.performLongClick();
        MediaRecorder recorder = ReflectionHelpers.getField(chat, "mRecorder");
        byte[] voice = "#!AMR\n spoken words".getBytes("UTF-8");
        Files.write(Paths.get(shadowOf(recorder).getOutputPath()), voice);
        // Keeps the hold going for 1.5 seconds of wall time before the release.
        Thread.sleep(1500);
        long t = SystemClock.uptimeMillis();
        // A real ACTION_UP at the current uptime, delivered through the hold button's touch
        // handling. That handling ends the recording and sends the note.
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(Hosted.waitFor(() -> chatRows("9001", "2").size() > before, 30000));
        List<String> rows = chatRows("9001", "2");
        String url = rows.get(rows.size() - 1);
        assertTrue(url, url.endsWith(".amr"));
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            // The server's copy must equal the written bytes exactly, so the note was passed on
            // unchanged.
            assertArrayEquals(voice, ChatActivity.toByteArray(in));
        }
    }

    /** What the expert pushes shows in the open chat and is stored: a text, a voice note fetched from its URL, which plays when tapped, and a picture, which opens in the viewer when tapped. */
    @Test
    public void pushedMessagesShowInOpenChat() throws Exception {
        Hosted.logIn("13800000001", "123456");
        // A duration of 5000 ms makes the voice bubble show five seconds, which is the label the
        // test looks for below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ChatActivity chat = chatWith("9001", "陈志明");
        push("9001", "陈志明", "1", "资料已发您，请查收");
        waitText(chat, "资料已发您，请查收");
        File recorded = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reply.amr");
        Files.write(recorded.toPath(), "#!AMR\n reply".getBytes("UTF-8"));
        // Uploads a note as expert 9001 to user 101 through the app's own post helper. The push
        // can then carry a URL the server really serves.
        String sent = ChatActivity.doHttpPostFile(TestApp.server().getBaseUrl()
                + "/ihkmsyf/fwapp/chat/chat.htm?msgType=VOICE&message=&sendUsersId=9001&receiverUserId=101", "accessory", recorded);
        String voice = new org.json.JSONObject(sent).getString("data");
        push("9001", "陈志明", "2", voice);
        // itype 1 rows are received messages. The voice row must be stored, and then the bubble
        // shows the five-second label.
        assertTrue(Hosted.waitFor(() -> chatRows("9001", "1").contains(voice), 30000));
        waitText(chat, "5''");
        // the voice bubble, tapped, plays the note with its playing picture running
        Hosted.tap(rowOf(chat.getWindow().getDecorView(), "5''").findViewById(R.id.iv_sound));
        View playing = rowOf(chat.getWindow().getDecorView(), "5''").findViewById(R.id.iv_playsound);
        assertTrue(Hosted.waitFor(() -> playing.getVisibility() == View.VISIBLE
                && ((android.graphics.drawable.AnimationDrawable) playing.getBackground()).isRunning(), 10000));
        File green = new File(RuntimeEnvironment.getApplication().getCacheDir(), "green.jpg");
        writePhoto(green.getPath(), 64, 48, android.graphics.Color.GREEN);
        String picture = new org.json.JSONObject(ChatActivity.doHttpPostFile(TestApp.server().getBaseUrl()
                + "/ihkmsyf/fwapp/chat/chat.htm?msgType=PIC&message=&sendUsersId=9001&receiverUserId=101", "accessory", green)).getString("data");
        push("9001", "陈志明", "3", picture);
        assertTrue(Hosted.waitFor(() -> chatRows("9001", "1").contains(picture), 30000));
        // Three received rows: the text, the voice note and the picture.
        assertEquals(3, chatRows("9001", "1").size());
        // the picture shows in its bubble; tapped, it opens the viewer with that picture
        android.widget.ListView rows = (android.widget.ListView) chat.findViewById(R.id.listview);
        // A one-element array lets the lambda hand the found bubble out. Each poll checks every
        // visible row's thumbnail and keeps the row whose centre is green.
        View[] bubble = new View[1];
        assertTrue(Hosted.waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                android.graphics.drawable.Drawable thumb = ((android.widget.ImageView) rows.getChildAt(i).findViewById(R.id.iv_picture)).getDrawable();
                if (thumb instanceof android.graphics.drawable.BitmapDrawable && green(((android.graphics.drawable.BitmapDrawable) thumb).getBitmap())) {
                    bubble[0] = rows.getChildAt(i).findViewById(R.id.ll_picture);
                }
            }
            return bubble[0] != null;
        }, 30000));
        Hosted.tap(bubble[0]);
        ImagePagerActivity viewer = follow(ImagePagerActivity.class);
        android.widget.ImageView shown = (android.widget.ImageView) viewer.findViewById(R.id.image);
        assertTrue(Hosted.waitFor(() -> shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 30000));
        android.graphics.Bitmap seen = ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap();
        // A width of 64 and a green centre show the viewer loaded the same picture that was
        // pushed.
        assertEquals(64, seen.getWidth());
        assertTrue(green(seen));
        // a voice note whose file can't be fetched is still kept
        String gone = TestApp.server().getBaseUrl() + "/ihkmsyf/upload/gone.amr";
        push("9001", "陈志明", "2", gone);
        assertTrue(Hosted.waitFor(() -> chatRows("9001", "1").contains(gone), 30000));
    }

    /** Jobs 5 and 6: a push with no chat open gives a notification to the chat list, which shows the last message and unread count; the row opens the history. */
    @Test
    public void pushWhileAwayNotifiesAndChatListOpensHistory() throws Exception {
        Hosted.logIn("13800000001", "123456");
        // A main screen is set up and then stopped, so the app is in the background when the push
        // arrives.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop(); // the user leaves the app
        push("9001", "陈志明", "1", "明天下午有空看房吗");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Hosted.waitFor(() -> shadowOf(nm).size() > 0, 30000));
        // The notification's pending intent is read back as the intent it wraps, and that intent
        // is started as the chat list.
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        ChatListActivity list = start(ChatListActivity.class, open);
        waitText(list, "明天下午有空看房吗");
        View row = rowOf(list.getWindow().getDecorView(), "陈志明");
        // The row must show an unread count of 1 for the single pushed message.
        assertNotNull(Hosted.texts(row), Hosted.find(row, "1"));
        tapRow(list, "陈志明");
        ChatActivity chat = follow(ChatActivity.class);
        waitText(chat, "明天下午有空看房吗");
    }

    /** A broker's clients, from the chats kept by the server. */
    @Test
    public void brokerSeesClients() throws Exception {
        // Broker login with the broker's id and password. Success is seen through the saved
        // userEncrype value and not through any screen.
        BrokerLoginActivity login = start(BrokerLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), BrokerLoginActivity.class));
        ((EditText) login.findViewById(R.id.edittext_phone)).setText("agent01");
        ((EditText) login.findViewById(R.id.edittext_note)).setText("654321");
        Hosted.tap(login.findViewById(R.id.button_login));
        assertTrue(Hosted.waitFor(() -> !com.brarinor.fwapp.utils.SharedPreferencesUtil.getString(login, "userEncrype").isEmpty(), 30000));
        // Drops the launches the login queued, so the queue holds only what later steps start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MyclientActivity clients = start(MyclientActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyclientActivity.class));
        waitText(clients, "李明");
    }

    /** My brokers lists the brokers the user chatted with; a row opens the broker's card page, its chat button a chat. */
    @Test
    public void myBrokersOpensCardAndChat() throws Exception {
        Hosted.logIn("13800000001", "123456");
        // The title extra is the my-brokers title. After login, the list shows the brokers the
        // user has chatted with.
        RoleActivity role = start(RoleActivity.class, new Intent(RuntimeEnvironment.getApplication(), RoleActivity.class).putExtra("title", "我的经纪人"));
        waitText(role, "陈志明");
        tapRow(role, "陈志明");
        // The row opens the broker's card as a web page, and its URL must carry the broker's
        // encrypted id.
        Intent card = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), card.getComponent().getClassName());
        String url = card.getStringExtra("url");
        assertTrue(url, url.contains("saleUserEncrypt=enc-9001"));
        // The part of the URL from /ihkmsyf on is fetched from the test server, to check that the
        // card shows the broker's company and branch.
        assertTrue(server(url.substring(url.indexOf("/ihkmsyf"))).contains("天河地产 天河分行"));
        // The row's chat button asks in a dialog first. Confirming opens the chat with the broker.
        Hosted.tap(rowOf(role.getWindow().getDecorView(), "陈志明").findViewById(R.id.rWechat));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Hosted.find(dialog, "添加合记先生建立微聊？");
        Hosted.tap(dialog.findViewById(R.id.textview_confirm));
        ChatActivity chat = follow(ChatActivity.class);
        assertTrue(texts(chat), Hosted.waitFor(() -> texts(chat).contains("陈志明"), 30000));
    }

    /** The chat picture screen shows the picture at the URL it is given. */
    @Test
    public void chatPictureShowsGivenPicture() throws Exception {
        // The URL points at a picture the test server serves. The wait passes once the view holds
        // a decoded bitmap of nonzero width.
        ChatPictureShowActivity show = start(ChatPictureShowActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatPictureShowActivity.class).putExtra("url", TestApp.server().getBaseUrl() + "/img/house-101.png"));
        android.widget.ImageView pic = (android.widget.ImageView) show.findViewById(R.id.showpic);
        assertTrue(Hosted.waitFor(() -> pic.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() > 0, 30000));
    }

    /** The picture's centre is green, as the pushed picture is. */
    private static boolean green(android.graphics.Bitmap picture) {
        // Reads only the centre pixel, so JPEG edges and any scaling don't matter. The thresholds
        // allow for JPEG colour shift: pure green 0,255,0 passes, while blue 0,0,255 fails.
        int centre = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        return android.graphics.Color.green(centre) > 200 && android.graphics.Color.red(centre) < 60 && android.graphics.Color.blue(centre) < 60;
    }

    private static String toast() {
        // String.valueOf turns a missing toast into the text null, so equals checks against it
        // fail instead of throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Experts list and chat lookup: load-more brings the next page once; logged out, follow and chat lead to login; an
     * offline expert is refused with the server's words; the floating expert icon finds the team's first expert.
     */
    @Test
    public void expertPagingAndLookupRules() throws Exception {
        // This team has 11 experts, and the first page shows 10 of them.
        ChatSortActivity team = team("新房顾问", "张丽");
        ListView list = (ListView) team.findViewById(R.id.refreshListView_chat_sort);
        // Counts data rows only: the adapter count minus the header and footer views of the
        // refresh list.
        Callable<Integer> rows = () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        assertEquals(10, (int) rows.call());
        // Calling onLoadMore directly asks for the next page, which adds the eleventh expert.
        team.onLoadMore();
        assertTrue(Hosted.waitFor(() -> rows.call() == 11, 30000));
        // A further second passes before the counts are taken again. Eleven distinct names and
        // still eleven rows mean the page was added once, with nothing repeated.
        Hosted.pass(Duration.ofSeconds(1));
        Set<String> experts = new HashSet<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ChatSortBean.Data.Team) {
                experts.add(((ChatSortBean.Data.Team) list.getAdapter().getItem(i)).agentName);
            }
        }
        assertEquals(11, experts.size());
        assertEquals(11, (int) rows.call());

        // Logged out, the call button starts the login dialog screen instead of a chat.
        Hosted.tap(rowOf(team.getWindow().getDecorView(), "张丽").findViewById(R.id.btn_call_chat));
        assertEquals(DialogLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        FileOfExpertsActivity profile = start(FileOfExpertsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FileOfExpertsActivity.class).putExtra("agentTeamId", "1").putExtra("agentid", "9001"));
        waitText(profile, "+关注");
        Hosted.tap(profile.findViewById(R.id.tv_attention));
        assertEquals(DialogLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        Hosted.logIn("13800000001", "123456");
        Hosted.tap(rowOf(team.getWindow().getDecorView(), "张丽").findViewById(R.id.btn_call_chat));
        // Logged in, calling this expert shows the server's offline message as a toast, and no
        // screen is started.
        assertTrue(toast(), Hosted.waitFor(() -> toast().equals("该专家暂不在线，请稍后再试"), 30000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        new MyCallBack(team).set(1L, "floatIcon_hits", "微聊", "合计特工队"); // the floating expert icon: the team's first expert
        waitText(follow(ChatActivity.class), "您好，我是天河板块专家陈志明");
    }

    /** A text the server refuses (no such receiver), or sent with no network, is marked failed and not stored. */
    @Test
    public void failedSendsAreMarked() throws Exception {
        Hosted.logIn("13800000001", "123456");
        // Receiver 9999 is refused by the server, so the send fails and shows the failure toast.
        ChatActivity chat = chatWith("9999", "王先生");
        send(chat, "在吗");
        assertTrue(Hosted.waitFor(() -> toast().equals("发送失败！"), 30000));
        assertTrue(Hosted.waitFor(() -> !sentBubble(chat, "在吗"), 15000));
        // Nothing is stored for a refused send.
        assertTrue(chatRows("9999", "2").isEmpty());

        ChatActivity expert = chatWith("9001", "陈志明");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app see no connection when it next sends.
        shadowOf(cm).setActiveNetworkInfo(null);
        send(expert, "信号不好");
        // Here the bubble must be shown and also unsent, which tells a failed send apart from a
        // bubble that has not yet appeared.
        assertTrue(Hosted.waitFor(() -> Hosted.find(expert.getWindow().getDecorView(), "信号不好") != null
                && !sentBubble(expert, "信号不好"), 30000));
        assertTrue(!chatRows("9001", "2").contains("信号不好"));
    }

    /** My brokers needs a login; my clients is for brokers only: the server's words are shown. */
    @Test
    public void brokerListsNeedTheRightUser() throws Exception {
        // Logged out, my brokers shows the server's login prompt as a toast.
        start(RoleActivity.class, new Intent(RuntimeEnvironment.getApplication(), RoleActivity.class));
        assertTrue(toast(), Hosted.waitFor(() -> toast().equals("请先登录"), 30000));
        Hosted.logIn("13800000001", "123456");
        // Logged in as an ordinary user, my clients shows the server's not-a-broker toast.
        start(MyclientActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyclientActivity.class));
        assertTrue(toast(), Hosted.waitFor(() -> toast().equals("您还不是经纪人"), 30000));
    }
}
