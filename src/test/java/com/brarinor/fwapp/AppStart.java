/*
 * Walks the app from a cold start to its main screen the way a user would, using Hosted to run the
 * main thread and open each screen the app starts. The welcome screen gets five seconds of looper
 * time, then the guide is followed and turned to its last page, whose button leads to the main
 * activity. Only once the main screen shows its expected text does the output step begin.
 */
package com.brarinor.fwapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brarinor.fwapp.activity.GuideActivity;
import com.brarinor.fwapp.activity.MainActivity;
import com.brarinor.fwapp.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start (README): the app's launcher under Robolectric, its host here, against the backend replacement
 * (TestApp points the app's "myIP" setting at it). Follows the splash and the first-run guide to the main screen,
 * prints what the main screen shows and saves a screenshot as target/main-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Five seconds of main-thread time; Hosted.follow below fails unless the guide has been
        // started by then.
        for (int i = 0; i < 5; i++) {
            Hosted.pass(Duration.ofSeconds(1));
        }
        GuideActivity guide = Hosted.follow(GuideActivity.class);
        // Takes the pager to be the first child of the content root's first view; another guide
        // layout breaks these casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        ViewPager pages = (ViewPager) root.getChildAt(0);
        // Jumps without animation to the last page, where the button is looked up by its text.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        Hosted.pass(Duration.ofSeconds(1));
        // find returns null if no view under the pager shows that text, which ends the run with a
        // NullPointerException.
        Hosted.find(pages, "立即体验").performClick();
        MainActivity main = Hosted.follow(MainActivity.class);
        final View screen = main.getWindow().getDecorView();
        // Waits up to 15 s of wall time, since the main screen's text may depend on answers from
        // the backend.
        Hosted.waitFor(() -> Hosted.texts(screen).contains("一键找房"), 15000);
        Hosted.pass(Duration.ofSeconds(2));

        System.out.println("---- main screen (backend " + TestApp.server().getBaseUrl() + ") ----");
        System.out.print(Hosted.texts(screen));
        // The bitmap takes the decor view's laid-out size under the configured screen qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", "main-screen.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screenshot: " + png.getAbsolutePath());
    }
}
