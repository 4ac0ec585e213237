/*
 * Stand-in for Baidu's location client, which no registry serves. The position is a device's, so
 * this reports, to the registered listeners on the main thread, the device's newest last known
 * location from Android's LocationManager (which a run or test sets as a device would), as given
 * (no datum shift). The address parts come from Android's Geocoder where one is present and
 * answers, or from the address a run or test gives with setDeviceAddress (as the device's own
 * reverse lookup would); otherwise they are empty. While there is no known location nothing is reported; a
 * repeating client (scan span of 1000 ms or more) looks again every span until stopped.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static volatile Address deviceAddress;
    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private volatile boolean mStarted;

    private final Runnable mFix = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = read();
            if (location != null) {
                for (BDLocationListener l : mListeners) {
                    l.onReceiveLocation(location);
                }
            }
            if (mStarted && mOption.scanSpan >= 1000) {
                mMain.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    /** The address that the device's reverse lookup gives for its location (null: ask Geocoder). */
    public static void setDeviceAddress(Address address) {
        deviceAddress = address;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mMain.post(mFix);
    }

    public void stop() {
        mStarted = false;
        mMain.removeCallbacks(mFix);
    }

    public boolean isStarted() {
        return mStarted;
    }

    private BDLocation read() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (lm != null) {
            // The fix is the newest last known location over all providers, so no fresh
            // positioning is ever requested, unlike Baidu's client.
            for (String provider : lm.getAllProviders()) {
                try {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // no permission for, or no such, provider: it knows nothing here
                }
            }
        }
        // With no last known location, nothing is reported here, whereas Baidu's client calls back
        // with a location whose type marks the failure.
        if (best == null) {
            return null;
        }
        Address a = !mOption.needAddress ? null : deviceAddress != null ? deviceAddress : address(best);
        // Coordinates are Android's WGS84 values as given, whereas Baidu's client reports them in
        // the coordinate type set in its options.
        return new BDLocation(best.getLatitude(), best.getLongitude(), best.getAccuracy(),
                a == null ? "" : text(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null),
                a == null ? "" : text(a.getAdminArea()),
                a == null ? "" : text(a.getLocality()),
                a == null ? "" : text(a.getSubLocality()),
                a == null ? "" : text(a.getThoroughfare()));
    }

    private Address address(Location l) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> list = new Geocoder(mContext).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
