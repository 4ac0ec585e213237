/*
 * Exercises four screens reached from the main activity or started directly: the experts tab and
 * its pull-to-refresh team list, the information tab's category pager, the login form's field
 * checks and the image viewer's position label. Most tests build their own MainActivity through
 * mainOn, which taps a bottom tab and lets a second pass. They then wait for texts served by the
 * test server.
 */
package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.TestApp;
import com.brarinor.fwapp.fragment.InformationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    private static MainActivity mainOn(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Hosted.tap(main.findViewById(tab));
        Hosted.pass(Duration.ofSeconds(1));
        return main;
    }

    /** Experts tab lists the server's teams; a team opens its experts, whose list reloads when pulled down. */
    @Test
    public void expertsTabOpensTeamWhoseListRefreshesWhenPulled() throws Exception {
        final MainActivity main = mainOn(R.id.radio2);
        assertTrue(Hosted.texts(main.getWindow().getDecorView()),
                Hosted.waitFor(() -> Hosted.find(main.getWindow().getDecorView(), "天河板块") != null, 10000));
        View cell = Hosted.find(main.getWindow().getDecorView(), "天河板块");
        // The found view is a text inside a grid cell; climbing to the AdapterView's direct child
        // gives the cell whose position the item click needs.
        while (!(cell.getParent() instanceof AdapterView)) {
            cell = (View) cell.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) cell.getParent();
        Hosted.tapItem(grid, cell, grid.getPositionForView(cell), 0);
        final ChatSortActivity team = Hosted.follow(ChatSortActivity.class);
        final View page = team.getWindow().getDecorView();
        assertTrue(Hosted.texts(page), Hosted.waitFor(() -> Hosted.texts(page).contains("陈志明"), 10000));

        ListView list = (ListView) team.findViewById(R.id.refreshListView_chat_sort);
        // All events share t as their down time, and each move is stamped y ms later. The finger
        // travels from y 20 to 420 in 20-pixel steps, a 400-pixel pull, before lifting at t + 500.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 420; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 420, 0));
        // The refreshing label must be there right after the release and then vanish within 10 s
        // once the reload ends, with the team still listed.
        assertTrue(Hosted.texts(list), Hosted.find(list, "正在刷新...") != null);
        assertTrue(Hosted.texts(list), Hosted.waitFor(() -> Hosted.find(list, "正在刷新...") == null, 10000));
        assertTrue(Hosted.texts(page), Hosted.texts(page).contains("陈志明"));
    }

    /** Information tab: the server's categories as tabs over each category's articles; a tab tapped shows its own. */
    @Test
    public void informationTabShowsArticlesOfTappedCategory() throws Exception {
        MainActivity main = mainOn(R.id.radio3);
        View info = null;
        // The information tab's fragment is found among the activity's fragments; if several
        // matched, the last one's view would be used.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InformationFragment) {
                info = f.getView();
            }
        }
        final View tab = info;
        assertTrue(Hosted.texts(tab), Hosted.waitFor(() -> Hosted.texts(tab).contains("广州四月新房成交环比上升"), 10000));
        Hosted.tap(Hosted.find(tab, "购房指南"));
        // frames drawn as time passes carry the pager's scroll to the tapped page
        final Canvas frame = new Canvas(Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), Bitmap.Config.ARGB_8888));
        assertTrue(Hosted.texts(tab), Hosted.waitFor(() -> {
            tab.draw(frame);
            // The tapped category's article is present, and the first category's article has left
            // the view tree.
            return Hosted.texts(tab).contains("首次置业如何计算首付") && !Hosted.texts(tab).contains("广州四月新房成交环比上升");
        }, 10000));
    }

    /** Mine tab -> login: the account tab's typed account is what the login button reads. */
    @Test
    public void loginReadsTypedAccount() throws Exception {
        MainActivity main = mainOn(R.id.radio4);
        Hosted.tap(main.findViewById(R.id.button_login));
        LoginActivity login = Hosted.follow(LoginActivity.class);
        Hosted.pass(Duration.ofSeconds(1));
        EditText account = (EditText) login.findViewById(R.id.edittext_member_username);
        account.setText("13800000000");
        Hosted.tap(login.findViewById(R.id.button_login));
        // The account is typed and the password is not, so a refusal about the password shows the
        // account field was read as filled.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** The image viewer, opened with the extras its callers pass, shows which picture of how many. */
    @Test
    public void imagePagerShowsPositionOfPassedIndex() throws Exception {
        String base = TestApp.server().getBaseUrl() + "/img/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
        intent.putExtra("image_urls", new String[] {base + "house-1.png", base + "house-2.png", base + "house-3.png"});
        // image_index counts from zero, so index 1 of three images is shown as 2/3.
        intent.putExtra("image_index", 1);
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        Hosted.pass(Duration.ofSeconds(1));
        assertTrue(Hosted.texts(pager.getWindow().getDecorView()), Hosted.find(pager.getWindow().getDecorView(), "2/3") != null);
    }
}
