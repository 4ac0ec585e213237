/*
 * Checks three behaviours of the main screen under Robolectric: which tab an intent extra or an
 * in-app link selects, how a pushed message is shown while the screen is in front, and that the
 * headline ticker stops once the screen is left with back.
 */
package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.utils.MyCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** A push opens the mine tab (index 4); an experts link (PROJECT_TGD) jumps to the experts tab. */
    @Test
    public void indexAndExpertsLinkChooseTheTab() {
        // The "index" extra is read while the activity is set up, so the pager must already be on
        // that page when setup() returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 4)).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals(4, pager.getCurrentItem());
        // Calls the link callback directly with only the link type filled in (empty strings and 0
        // for the rest), so the tab switch cannot depend on any other argument.
        new MyCallBack(main).set("PROJECT_TGD", "", "", "", "", "", 0);
        // radioGroup is a static field, so this reads the group of the activity built last in this
        // JVM, which is the one just created.
        assertEquals(R.id.radio2, MainActivity.radioGroup.getCheckedRadioButtonId());
        assertEquals(2, pager.getCurrentItem());
    }

    /** A notice pushed while the main screen is in front comes as an in-app notice, not a notification. */
    @Test
    public void pushedNoticeShowsInAppWhileInFront() throws Exception {
        // Only setup() is needed; the activity is not kept, and the assertion reads the static
        // isFouces flag.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(MainActivity.isFouces);
        // The payload is a "TZ" prefix followed by a JSON body, with "MESSAGE" carrying the title
        // the dialog must later show. The intent is bound to the app's own package so only its
        // receivers get it.
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "TZ{\"ISDEV\":1,\"MSGTYPE\":\"notification\",\"MESSAGE\":\"新盘开售\","
                        + "\"DESCRIPTION\":\"天河云景花园今日开盘\",\"TOTYPE\":\"PROJECT_DETAIL\",\"OBJID\":\"101\",\"MSGNUM\":0}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        assertTrue(Hosted.waitFor(() -> {
            // Looks at every dialog shown so far, not only the latest, and counts one only if it
            // is still showing and its window holds the title text.
            for (Dialog notice : ShadowDialog.getShownDialogs()) {
                if (notice.isShowing() && Hosted.find(notice.getWindow().getDecorView(), "新盘开售") != null) {
                    return true;
                }
            }
            return false;
        }, 10000));
    }

    /** Leaving the main screen with back stops the home tab's headline ticker, whose next tick would find no screen. */
    @Test
    public void leavingMainScreenStopsHeadlines() throws Exception {
        MapTest.cityChosen();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the home tab's headline view to exist and to show text containing 热门, which
        // marks the first headline as loaded.
        assertTrue(Hosted.waitFor(() -> c.get().findViewById(R.id.fragment_frist_item3_tv1) != null
                && ((TextView) c.get().findViewById(R.id.fragment_frist_item3_tv1)).getText().toString().contains("热门"), 20000));
        TextView headline = (TextView) c.get().findViewById(R.id.fragment_frist_item3_tv1);
        View scroll = c.get().findViewById(R.id.linear_scroll);
        String first = headline.getText().toString();
        // the next headline (every 4.5 s) has come and slid in; its slide-out waits 3.5 s
        assertTrue(Hosted.waitFor(() -> !first.equals(headline.getText().toString())
                && scroll.getAnimation() != null && scroll.getAnimation().getStartOffset() > 0, 10000));
        // Back is pressed before the lifecycle is driven, so the activity is already finishing
        // when pause, stop and destroy run.
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // The condition is never true, so the wait runs its full 6 s. The test has no assertion
        // after this; it fails only if a tick that lands in this time throws.
        Hosted.waitFor(() -> false, 6000); // past the time of the next headline
    }
}
