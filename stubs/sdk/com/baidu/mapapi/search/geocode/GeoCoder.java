/*
 * Stand-in for Baidu's geocoder, which no registry serves. Geocoding runs on Baidu's servers,
 * which the stand-in cannot reach, so a reverse geocoding is answered, on the main thread and
 * after the call returns, as one that found nothing (RESULT_NOT_FOUND, no address).
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener listener = mListener;
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(
                            new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null));
                }
            }
        });
        return true;
    }
}
