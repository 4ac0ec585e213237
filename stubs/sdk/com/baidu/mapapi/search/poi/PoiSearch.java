/*
 * Stand-in for Baidu's POI search, which no registry serves. The search runs on Baidu's servers,
 * which the stand-in cannot reach, so every query is answered, on the main thread and after the
 * call returns, as a search that found nothing (RESULT_NOT_FOUND, no places), to the listener
 * set at that time.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener listener = mListener;
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null));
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
