/*
 * Walks a first launch from the splash through the guide to the main screen and checks that the
 * home tab shows data from the server. launch is package-visible, so other tests can start from
 * the same path.
 */
package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.brarinor.fwapp.Hosted;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** A first run from the launcher: the splash hands over to the guide, the guide (paged to its end) to the main screen. */
    static MainActivity launch() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Five one-second passes give the splash time to start the guide.
        for (int i = 0; i < 5; i++) {
            Hosted.pass(Duration.ofSeconds(1));
        }
        GuideActivity guide = Hosted.follow(GuideActivity.class);
        // The pager is the first child of the guide's content root.
        ViewGroup root = (ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        ViewPager pages = (ViewPager) root.getChildAt(0);
        // Jumps without animation to page index 2, the last page, which holds the start button.
        pages.setCurrentItem(2, false);
        Hosted.pass(Duration.ofSeconds(1));
        Hosted.tap(Hosted.find(pages, "立即体验"));
        return Hosted.follow(MainActivity.class);
    }

    /** First run: the splash hands over to the guide, the guide to the main screen, whose home tab shows the server's data. */
    @Test
    public void launcherHandsOverToHomeTabWithServerData() throws Exception {
        final MainActivity main = launch();
        boolean shown = Hosted.waitFor(() -> Hosted.texts(main.getWindow().getDecorView()).contains("一键找房"), 10000);
        assertTrue(Hosted.texts(main.getWindow().getDecorView()), shown);
    }
}
