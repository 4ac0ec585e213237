package com.brarinor.fwapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.TextureMapView;
import com.brarinor.fwapp.Hosted;
import com.brarinor.fwapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The leftovers of the map tab and of the older house screens: the name search and the voice search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapLeftoverTest {

    @Before
    public void freshProcess() {
        new MapTest().freshProcess();
    }

    /** A name typed in the map tab's search lists the matching house; picking it centres the map on it and opens its card. */
    @Test
    public void mapTabNameSearchCentresOnTheHouse() throws Exception {
        MainActivity main = MapTest.mapTab();
        main.findViewById(R.id.map_search).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View search = popup.getContentView();
        ((TextView) search.findViewById(R.id.et_search_map)).setText("湖畔");
        ListView list = (ListView) search.findViewById(R.id.search_listView);
        assertTrue(Hosted.waitFor(() -> MapTest.rows(list).contains("海珠湖畔名苑"), 10000));
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        TextureMapView map = (TextureMapView) main.findViewById(R.id.bmapView1);
        assertTrue(Hosted.waitFor(() -> map.getMap().getMapStatus().zoom == 15f, 5000));
        assertEquals(23.1003, map.getMap().getMapStatus().target.latitude, 1e-4);
        View card = main.findViewById(R.id.map_detail);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("海珠湖畔名苑", ((TextView) card.findViewById(R.id.name)).getText().toString());
    }
}
