/*
 * Subclasses supply the overlay options and the click handlers that the two BaiduMap listener
 * interfaces require. addToMap keeps mOverlayList in step with what this manager has drawn, so
 * calling it again replaces the earlier overlays instead of adding duplicates.
 */
package com.brarinor.fwapp.utils.mappoi;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a set of overlays that a subclass describes in getOverlayOptions onto a BaiduMap, replacing
 * the ones it drew before, and takes the clicks on them.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    protected BaiduMap mBaiduMap;
    /** The overlays this manager has on the map now. */
    protected List<Overlay> mOverlayList = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /** The overlays to draw. */
    public abstract List<OverlayOptions> getOverlayOptions();

    /** Removes what this manager drew before and draws getOverlayOptions(). */
    public final void addToMap() {
        // With no map, nothing is removed or drawn, and the list stays as it was.
        if (mBaiduMap == null) {
            return;
        }
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        // Cleared after removal so the list holds only what this call draws.
        mOverlayList.clear();
        List<OverlayOptions> options = getOverlayOptions();
        // A null result leaves this manager with nothing on the map.
        if (options != null) {
            for (OverlayOptions option : options) {
                // Keeps the Overlay that addOverlay returns, which the next call needs in order to
                // remove it.
                mOverlayList.add(mBaiduMap.addOverlay(option));
            }
        }
    }
}
