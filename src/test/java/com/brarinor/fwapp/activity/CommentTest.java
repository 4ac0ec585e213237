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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentTest {

    /** The house's detail page, then its review header tapped: the list of all reviews, loaded. */
    private static AllCommentActivity reviewsOf(String house) throws Exception {
        activity_detail detail = HouseDetailTest.openHouse(house);
        detail.findViewById(R.id.detail_item9).findViewById(R.id.item_titlte).performClick();
        final AllCommentActivity all = Hosted.follow(AllCommentActivity.class);
        assertTrue(Hosted.waitFor(() -> !all.findViewById(R.id.refreshLayout).isInLayout() && !shown(all.getWindow().getDecorView()).isEmpty(), 10000));
        Hosted.pass(Duration.ofSeconds(2));
        return all;
    }

    /** The review row (under root) that shows this text. */
    private static View rowOf(View root, String text) {
        View v = Hosted.find(root, text);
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
        assertTrue(shown(all.getWindow().getDecorView()), showsAfterWait(all, "江景视野很好，地铁步行五分钟，适合自住。"));
        assertTrue(shown(all.getWindow().getDecorView()), shown(all.getWindow().getDecorView()).contains("请问几号线？"));
        Hosted.find(all.getWindow().getDecorView(), "江景视野很好，地铁步行五分钟，适合自住。").performClick();
        Hosted.pass(Duration.ofMillis(500));
        CommentDetailsActivity one = Hosted.follow(CommentDetailsActivity.class);
        showsAfterWait(one, "请问几号线？");
        String page = shown(one.getWindow().getDecorView());
        assertTrue(page, page.contains("点评详情") && page.contains("江景视野很好") && page.contains("请问几号线？"));
    }
}
