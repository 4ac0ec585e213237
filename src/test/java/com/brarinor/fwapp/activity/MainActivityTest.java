package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.R;
import com.brarinor.fwapp.utils.MyCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** A push opens the mine tab (index 4); an experts link (PROJECT_TGD) jumps to the experts tab. */
    @Test
    public void indexAndExpertsLinkChooseTheTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 4)).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals(4, pager.getCurrentItem());
        new MyCallBack(main).set("PROJECT_TGD", "", "", "", "", "", 0);
        assertEquals(R.id.radio2, MainActivity.radioGroup.getCheckedRadioButtonId());
        assertEquals(2, pager.getCurrentItem());
    }

    /** A notice pushed while the main screen is in front comes as an in-app notice, not a notification. */
    @Test
    public void pushedNoticeShowsInAppWhileInFront() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(MainActivity.isFouces);
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "TZ{\"ISDEV\":1,\"MSGTYPE\":\"notification\",\"MESSAGE\":\"新盘开售\","
                        + "\"DESCRIPTION\":\"天河云景花园今日开盘\",\"TOTYPE\":\"PROJECT_DETAIL\",\"OBJID\":\"101\",\"MSGNUM\":0}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        assertTrue(Hosted.waitFor(() -> {
            for (Dialog notice : ShadowDialog.getShownDialogs()) {
                if (notice.isShowing() && Hosted.find(notice.getWindow().getDecorView(), "新盘开售") != null) {
                    return true;
                }
            }
            return false;
        }, 10000));
    }
}
