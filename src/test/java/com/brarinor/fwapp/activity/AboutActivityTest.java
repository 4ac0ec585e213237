/*
 * Opens the about screen in Robolectric and checks that ViewUtils.inject both filled the injected
 * title view and wired the back view's click.
 */
package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** ViewUtils.inject sets the @ViewInject fields (the title the screen writes shows) and wires @OnClick: back finishes it. */
    @Test
    public void injectedTitleShowsAndBackFinishes() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The message argument lists every text in the window, so a missing title shows what the
        // screen did show.
        assertNotNull(Hosted.texts(about.getWindow().getDecorView()), Hosted.find(about.findViewById(R.id.title_bar_centre), "关于我们"));
        assertFalse(about.isFinishing());
        Hosted.tap(about.findViewById(R.id.title_bar_leftback));
        assertTrue(about.isFinishing());
    }
}
