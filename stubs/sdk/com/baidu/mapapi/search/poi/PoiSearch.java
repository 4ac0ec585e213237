/*
 * Stand-in for Baidu's POI search, which no registry serves. The places around are the world's,
 * so a test or driver gives them (setPlaces), as the places a device would find around it; a
 * nearby search answers, on the main thread and after the call returns, with the places whose
 * name holds the keyword within the radius of the centre, nearest first, or as a search that
 * found nothing (RESULT_NOT_FOUND, no places) when none is there, to the listener set at that time.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private static final List<PoiInfo> sPlaces = Collections.synchronizedList(new ArrayList<PoiInfo>());
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    /** The places there are to be found (given by a test or driver); none at first. */
    public static void setPlaces(List<PoiInfo> places) {
        sPlaces.clear();
        sPlaces.addAll(places);
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    /**
     * pageNum and sortType are not read, so every match comes in one answer, nearest first, while
     * the real search returns the asked page in the asked order.
     */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        final List<PoiInfo> found = new ArrayList<PoiInfo>();
        synchronized (sPlaces) {
            for (PoiInfo p : sPlaces) {
                if (p.name != null && p.name.contains(option.keyword == null ? "" : option.keyword)
                        && DistanceUtil.getDistance(option.location, p.location) <= option.radius) {
                    found.add(p);
                }
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(option.location, a.location),
                        DistanceUtil.getDistance(option.location, b.location));
            }
        });
        mMain.post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener listener = mListener;
                if (listener != null) {
                    listener.onGetPoiResult(found.isEmpty() ? new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null)
                            : new PoiResult(SearchResult.ERRORNO.NO_ERROR, found, null));
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
        mMain.removeCallbacksAndMessages(null);
    }
}
