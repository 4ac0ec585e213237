/*
 * Robolectric tests that drive the app's review screens through the shared test server via Hosted.
 * reviewsOf opens a house's detail page and follows its review header to the full list. rowOf
 * climbs from a shown text to the row that holds it, and reread rebuilds the list from the same
 * intent so it fetches again. Tests log in when a flow needs an account, then post replies and
 * reviews or delete one, and check the list and detail page afterwards. PhonePictures.files and
 * Bimp.drr are static, so their contents outlast a single screen within a test.
 */
package com.brarinor.fwapp.activity;

import static com.brarinor.fwapp.activity.HouseDetailTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.picoperation.Bimp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * NATIVE graphics mode makes bitmaps really encode and decode, which the photo test needs when it
 * reads pixel colours back from the served pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentTest {

    /** The house's detail page, then its review header tapped: the list of all reviews, loaded. */
    private static AllCommentActivity reviewsOf(String house) throws Exception {
        activity_detail detail = HouseDetailTest.openHouse(house);
        // The review block of the detail page is detail_item9, and its item_titlte header is what
        // opens the full list.
        Hosted.tap(detail.findViewById(R.id.detail_item9).findViewById(R.id.item_titlte));
        final AllCommentActivity all = Hosted.follow(AllCommentActivity.class);
        // The list counts as loaded once the refresh layout is out of its layout pass and the
        // window shows some text, checked for up to 10 seconds.
        assertTrue(Hosted.waitFor(() -> !all.findViewById(R.id.refreshLayout).isInLayout() && !shown(all.getWindow().getDecorView()).isEmpty(), 10000));
        // Two more seconds are let pass so that loads still running settle before callers read
        // rows.
        Hosted.pass(Duration.ofSeconds(2));
        return all;
    }

    /** The review row (under root) that shows this text. */
    private static View rowOf(View root, String text) {
        View v = Hosted.find(root, text);
        // The loop climbs from the matched text to the first ancestor holding the reply icon. If
        // there is none, it reaches the decor view, whose parent is not a View, and the cast
        // throws ClassCastException.
        while (v.findViewById(R.id.imageView_comment) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static boolean showsAfterWait(Activity a, String text) throws Exception {
        return Hosted.waitFor(() -> shown(a.getWindow().getDecorView()).contains(text), 10000);
    }

    @Test
    public void reviewsListedWithRepliesAndOneOpensWithAll() throws Exception {
        AllCommentActivity all = reviewsOf("天河云景花园");
        // The assertion message is the whole shown text, so a failure prints what was actually on
        // screen.
        assertTrue(shown(all.getWindow().getDecorView()), showsAfterWait(all, "江景视野很好，地铁步行五分钟，适合自住。"));
        assertTrue(shown(all.getWindow().getDecorView()), shown(all.getWindow().getDecorView()).contains("请问几号线？"));
        // Tapping the review text itself, not its reply icon, opens that review's own page.
        Hosted.tap(Hosted.find(all.getWindow().getDecorView(), "江景视野很好，地铁步行五分钟，适合自住。"));
        Hosted.pass(Duration.ofMillis(500));
        CommentDetailsActivity one = Hosted.follow(CommentDetailsActivity.class);
        // The result is ignored here because the next assertion checks the same reply with a
        // fuller message.
        showsAfterWait(one, "请问几号线？");
        String page = shown(one.getWindow().getDecorView());
        assertTrue(page, page.contains("点评详情") && page.contains("江景视野很好") && page.contains("请问几号线？"));
    }

    /** Reopens the review list the way its caller opened it, so it reads the server again. */
    private static AllCommentActivity reread(AllCommentActivity all) {
        // A fresh activity built from the same intent runs onCreate again and so requests the list
        // anew. The old instance is left running and is still used by later steps.
        return Robolectric.buildActivity(AllCommentActivity.class, all.getIntent()).setup().get();
    }

    @Test
    public void replyIsKeptUnderItsReviewWhileEmptyOrOfflineRepliesAreNot() throws Exception {
        // Replying needs a logged-in account, so login comes before the list opens.
        Hosted.logIn("13800000001", "123456");
        AllCommentActivity all = reviewsOf("天河云景花园");
        assertTrue(showsAfterWait(all, "江景视野很好，地铁步行五分钟，适合自住。"));
        Hosted.tap(rowOf(all.getWindow().getDecorView(), "江景视野很好，地铁步行五分钟，适合自住。").findViewById(R.id.imageView_comment));
        // the reply bar shows; the host's keyboard never says it is active, so the app closes the bar again
        // 100 ms later, where a device keeps it: the bar is used before then
        Hosted.pass(Duration.ofMillis(20));
        Hosted.tap(all.findViewById(R.id.textView_sent));
        // Sending with an empty field stops at this toast, and nothing is posted.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) all.findViewById(R.id.editText_content)).setText("五号线猎德站");
        Hosted.tap(all.findViewById(R.id.textView_sent));
        Hosted.pass(Duration.ofSeconds(2));
        // The reply only counts as kept if a newly built list, which read the server again, shows
        // it.
        AllCommentActivity again = reread(all);
        assertTrue(shown(again.getWindow().getDecorView()), showsAfterWait(again, "五号线猎德站"));
        // a plus sign in the text is kept as typed
        Hosted.tap(rowOf(again.getWindow().getDecorView(), "江景视野很好，地铁步行五分钟，适合自住。").findViewById(R.id.imageView_comment));
        Hosted.pass(Duration.ofMillis(20));
        ((EditText) again.findViewById(R.id.editText_content)).setText("3号线+5号线");
        Hosted.tap(again.findViewById(R.id.textView_sent));
        Hosted.pass(Duration.ofSeconds(2));
        AllCommentActivity plus = reread(again);
        assertTrue(shown(plus.getWindow().getDecorView()), showsAfterWait(plus, "3号线+5号线"));

        // With no active network the send fails before reaching the server. The bar is reopened on
        // the older instance, again, not on plus.
        shadowOf(again.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        Hosted.tap(rowOf(again.getWindow().getDecorView(), "江景视野很好，地铁步行五分钟，适合自住。").findViewById(R.id.imageView_comment));
        Hosted.pass(Duration.ofMillis(20));
        ((EditText) again.findViewById(R.id.editText_content)).setText("离线的回复");
        Hosted.tap(again.findViewById(R.id.textView_sent));
        // Two toasts appear in turn: showedToast finds the network one among all shown, and the
        // failure text is the last one.
        assertTrue(ShadowToast.showedToast("请检查网络！"));
        assertEquals("回复失败", ShadowToast.getTextOfLatestToast());
        // going back with the failed reply asks whether to send it again, and stays
        Hosted.pass(Duration.ofMillis(200));
        // Back is sent as a down and up pair, as a hardware key gives it.
        again.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        Hosted.pass(Duration.ofMillis(100));
        assertTrue(Hosted.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发表评论失败，是否重发?"));
        // The dialog holds the screen open, so the activity must not be finishing.
        assertTrue(!again.isFinishing());
    }

    @Test
    public void ownReviewDeletedIsGoneFromDetailPageAndList() throws Exception {
        Hosted.logIn("13800000001", "123456");
        // The detail page is read again after the delete, so it is kept in a final variable for
        // the lambda.
        final activity_detail detail = HouseDetailTest.openHouse("天河云景花园");
        final String mine = "样板间做工不错，就是价格偏高。";
        // The user's own review is opened straight from the detail page's review block.
        Hosted.tap(Hosted.find(detail.findViewById(R.id.detail_item9), mine));
        final CommentDetailsActivity one = Hosted.follow(CommentDetailsActivity.class);
        assertTrue(showsAfterWait(one, mine));
        Hosted.tap(Hosted.find(one.getWindow().getDecorView(), "删除"));
        // The confirm dialog gets 300 ms to show before its button is looked up.
        Hosted.pass(Duration.ofMillis(300));
        Hosted.tap(Hosted.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定删除"));
        assertTrue(Hosted.waitFor(one::isFinishing, 10000));
        // Requiring another review to still show means an empty or unloaded block cannot pass as
        // "deleted".
        assertTrue(Hosted.waitFor(() -> !shown(detail.getWindow().getDecorView()).contains(mine)
                && shown(detail.getWindow().getDecorView()).contains("江景视野很好"), 10000));
        // The full list is opened afterwards from the same detail page, so it loads after the
        // delete.
        Hosted.tap(detail.findViewById(R.id.detail_item9).findViewById(R.id.item_titlte));
        AllCommentActivity all = Hosted.follow(AllCommentActivity.class);
        assertTrue(showsAfterWait(all, "江景视野很好"));
        assertTrue(!shown(all.getWindow().getDecorView()).contains(mine));
    }

    @Test
    public void writingLoggedOutAsksForLoginThenOpensTheEditor() throws Exception {
        AllCommentActivity all = reviewsOf("天河云景花园");
        // While logged out the write button starts the login screen rather than the editor.
        Hosted.tap(all.findViewById(R.id.title_bar_right_cancel));
        Hosted.follow(DialogLoginActivity.class);
        Hosted.logIn("13800000001", "123456");
        // The same button, tapped after logging in, now starts the editor.
        Hosted.tap(all.findViewById(R.id.title_bar_right_cancel));
        Hosted.follow(PublishCommentActivity.class);
    }

    /** The phone's pictures as the host's media store gives them: one folder, "Camera", of the files given. */
    public static class PhonePictures extends ContentProvider {
        static File[] files = new File[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asks for, but every row has three
            // values: id, path and folder. MatrixCursor.addRow throws if the caller asked for a
            // different number of columns.
            MatrixCursor c = new MatrixCursor(columns);
            // Only the external images URI gives rows. Any other URI gets an empty cursor with the
            // requested columns.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (int i = 0; i < files.length; i++) {
                    // Ids start at 1, so file index 0 gets id "1".
                    c.addRow(new Object[] {String.valueOf(i + 1), files[i].getPath(), "Camera"});
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as PNG, matching what picture() writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * This writes a 40 by 30 PNG of one solid colour into the app's cache directory, replacing any
     * file with the same name.
     */
    private static File picture(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void reviewWithPickedPhotosIsPostedAndListedWithItsPhotos() throws Exception {
        Hosted.logIn("13800000001", "123456");
        AllCommentActivity all = reviewsOf("天河东站雅苑");
        // The files are set before the provider is created, because query reads them on each call.
        PhonePictures.files = new File[] {picture("a.png", Color.RED), picture("b.png", Color.BLUE), picture("c.png", Color.GREEN)};
        // Registered under the "media" authority, the provider answers the app's queries to
        // MediaStore's external images URI.
        Robolectric.buildContentProvider(PhonePictures.class).create("media");
        Hosted.tap(all.findViewById(R.id.title_bar_right_cancel));
        // The editor is built with its own controller instead of being followed, so the test can
        // pause and resume it later.
        final ActivityController<PublishCommentActivity> edit = Robolectric.buildActivity(PublishCommentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertTrue(Hosted.waitFor(() -> edit.get().findViewById(R.id.gv_comment_pic) != null
                && ((GridView) edit.get().findViewById(R.id.gv_comment_pic)).getChildCount() > 0, 5000));
        final GridView pics = (GridView) edit.get().findViewById(R.id.gv_comment_pic);
        // With nothing picked, the grid's only cell is the one that opens the album picker.
        Hosted.tap(pics.getChildAt(0).findViewById(R.id.item_grid_image));

        AlbumGridActivity albums = Hosted.follow(AlbumGridActivity.class);
        final GridView folders = (GridView) albums.findViewById(R.id.gridview);
        assertTrue(Hosted.waitFor(() -> folders.getChildCount() > 1, 15000));
        // The folder list must hold more than one cell before the second is tapped at position 1.
        Hosted.tapItem(folders, folders.getChildAt(1), 1, 1);
        ImageGridActivity grid = Hosted.follow(ImageGridActivity.class);
        final GridView images = (GridView) grid.findViewById(R.id.gv_image_grid);
        assertTrue(Hosted.waitFor(() -> images.getChildCount() > 2, 15000));
        for (int i = 0; i < 3; i++) {
            Hosted.tapItem(images, images.getChildAt(i), i, i);
        }
        Hosted.tap(grid.findViewById(R.id.tv_image_grid_done));
        // The three picks are held in Bimp.drr once Done is tapped.
        assertEquals(3, Bimp.drr.size());
        // Pausing and resuming the editor makes it rebuild its grid from the picks: three pictures
        // plus the add cell make 4 children.
        edit.pause().resume();
        assertTrue(Hosted.waitFor(() -> pics.getChildCount() == 4, 15000));

        Hosted.tap(pics.getChildAt(1).findViewById(R.id.item_grid_image));
        PhotoViewerActivity viewer = Hosted.follow(PhotoViewerActivity.class);
        Hosted.tap(viewer.findViewById(R.id.title_bar_right_delete));
        // Resuming again rebuilds the grid after the viewer deleted one, leaving two pictures plus
        // the add cell.
        edit.pause().resume();
        assertTrue(Hosted.waitFor(() -> pics.getChildCount() == 3, 15000));

        ((EditText) edit.get().findViewById(R.id.et_comment)).setText("学位房，离地铁近，值得一看。");
        Hosted.tap(edit.get().findViewById(R.id.btn_publish_comment));
        final CommentDetailsActivity posted = Hosted.follow(CommentDetailsActivity.class);
        // The posted review's page has finished loading once its loading image is gone.
        assertTrue(Hosted.waitFor(() -> posted.findViewById(R.id.loading_img).getVisibility() == View.GONE, 15000));

        AllCommentActivity again = reread(all);
        assertTrue(showsAfterWait(again, "学位房，离地铁近，值得一看。"));
        View row = rowOf(again.getWindow().getDecorView(), "学位房，离地铁近，值得一看。");
        // The adapter's items are the picture URLs the server returned for this review.
        android.widget.Adapter shownPics = ((AdapterView<?>) row.findViewById(R.id.mygridView)).getAdapter();
        assertEquals(2, shownPics.getCount());
        // the pictures served are the ones picked and kept (red and green; blue was taken out), as the app sent them
        String colours = "";
        for (int i = 0; i < 2; i++) {
            try (java.io.InputStream in = new java.net.URL((String) shownPics.getItem(i)).openStream()) {
                // Every picture is one solid colour, so any pixel gives it. For example, pure red
                // reads as 255,0,0 and passes red > 200 with green < 50.
                int p = android.graphics.BitmapFactory.decodeStream(in).getPixel(5, 5);
                colours += Color.red(p) > 200 && Color.green(p) < 50 ? "red " : Color.green(p) > 200 && Color.red(p) < 50 ? "green " : "other ";
            }
        }
        assertTrue(colours, colours.contains("red") && colours.contains("green"));
    }

    /** A house with more reviews than a page: scrolling to the end of the list loads the rest. */
    @Test
    public void scrollingToTheEndLoadsTheNextPageOfReviews() throws Exception {
        // The house is opened by its id, and its reviews fill more than one page.
        activity_detail detail = HouseDetailTest.detailOf("106");
        Hosted.tap(detail.findViewById(R.id.detail_item9).findViewById(R.id.item_titlte));
        final AllCommentActivity all = Hosted.follow(AllCommentActivity.class);
        final android.widget.ListView list = ((com.brarinor.fwapp.view.RefreshLayout) all.findViewById(R.id.refreshLayout)).getmListView();
        // The first page shows 10 review rows, not counting footer views.
        assertTrue(Hosted.waitFor(() -> list.getCount() - list.getFooterViewsCount() == 10 && list.getChildCount() > 0, 10000));
        final String oldest = "山脚下空气清新，早上可以去爬白云山。";
        // The drag is repeated on each poll until the oldest review shows. For a 1000-pixel-tall
        // list it goes down at 990, moves through 970, 950 … 30, and lifts at 10.
        assertTrue(Hosted.waitFor(() -> {
            // a finger drags the list up, from near its bottom to near its top
            long t = android.os.SystemClock.uptimeMillis();
            int x = list.getWidth() / 2;
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, list.getHeight() - 10, 0));
            for (int y = list.getHeight() - 30; y > 10; y -= 20) {
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            }
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x, 10, 0));
            return Hosted.find(list, oldest) != null;
        }, 15000));
        // Loading the next page added exactly two rows.
        assertEquals(12, list.getCount() - list.getFooterViewsCount());
    }
}
