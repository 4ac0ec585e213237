package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HouseDetailTest {

    /** Map tab, list side, the house's row tapped: its detail page, once the server has answered. */
    static activity_detail openHouse(String name) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio1).performClick();
        Hosted.pass(Duration.ofSeconds(1));
        final ListView list = (ListView) main.findViewById(R.id.listView_searchHouse);
        main.findViewById(R.id.title_bar_right_icon3).performClick();
        assertTrue(Hosted.waitFor(() -> list.getCount() > 1, 10000));
        for (int i = 0; i < list.getCount() && Hosted.find(list, name) == null; i++) {
            list.setSelection(i);
            Hosted.pass(Duration.ofMillis(100));
        }
        View row = Hosted.find(list, name);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.getPositionForView(row), 0);
        final activity_detail detail = Hosted.follow(activity_detail.class);
        assertTrue(Hosted.waitFor(() -> detail.findViewById(R.id.activity_detail_layout_loading).getVisibility() == View.GONE, 10000));
        Hosted.pass(Duration.ofSeconds(1));
        return detail;
    }

    /** The text of every shown TextView under root, scrolled into view or not, one per line. */
    static String shown(View root) {
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (root instanceof TextView) {
            out.append(((TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(shown(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void houseRowOpensDetailWithItsSections() throws Exception {
        activity_detail detail = openHouse("天河云景花园");
        String page = shown(detail.getWindow().getDecorView());
        for (String shown : new String[] {"天河云景花园", "珠江新城核心，一线江景三房", "65000元/㎡", "陈志明", "购房立减2万元", "江景视野很好，地铁步行五分钟，适合自住。"}) {
            assertTrue(shown + " in\n" + page, page.contains(shown));
        }
    }
}
