/*
 * Stand-in for Baidu's geocoder, which no registry serves. The addresses of places are the
 * world's, so a test or driver gives them (setAddresses, each with its position), as a device's
 * map service would know them; a reverse geocoding is answered, on the main thread and after the
 * call returns, with the nearest of them (its first address line, province and city), or as one
 * that found nothing (RESULT_NOT_FOUND, no address) while none is given.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoCoder {

    private static final List<Address> sAddresses = Collections.synchronizedList(new ArrayList<Address>());
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    /** The addresses there are to be found (given by a test or driver); none at first. */
    public static void setAddresses(List<Address> addresses) {
        sAddresses.clear();
        sAddresses.addAll(addresses);
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener listener = mListener;
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(find(option.location));
                }
            }
        });
        return true;
    }

    private static ReverseGeoCodeResult find(LatLng at) {
        Address nearest = null;
        synchronized (sAddresses) {
            for (Address a : sAddresses) {
                if (at != null && (nearest == null || distance(at, a) < distance(at, nearest))) {
                    nearest = a;
                }
            }
        }
        if (nearest == null) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
        }
        ReverseGeoCodeResult.AddressComponent parts = new ReverseGeoCodeResult.AddressComponent();
        parts.province = nearest.getAdminArea() == null ? "" : nearest.getAdminArea();
        parts.city = nearest.getLocality() == null ? "" : nearest.getLocality();
        String line = nearest.getMaxAddressLineIndex() >= 0 ? nearest.getAddressLine(0) : "";
        return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, line, parts);
    }

    private static double distance(LatLng at, Address a) {
        return DistanceUtil.getDistance(at, new LatLng(a.getLatitude(), a.getLongitude()));
    }
}
