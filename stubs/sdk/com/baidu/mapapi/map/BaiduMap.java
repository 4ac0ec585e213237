/*
 * Stand-in for Baidu's map controller, which no registry serves. The map is a renderer, so this
 * keeps what the app puts on it (overlays with their extra info, the info window, the "my
 * location" data, the map status and the listeners) for its own code to read back, and tells the
 * listeners what happens: the map has a size (loaded), the status moved (by a call or a drag),
 * a marker or the map was tapped. Calls may come from any thread; listeners hear on the main one.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    private final MapViewBase mView;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<Overlay> mOverlays = new CopyOnWriteArrayList<Overlay>();
    private final UiSettings mUiSettings = new UiSettings();
    private volatile MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12f, 0f, null);
    private volatile float mMaxZoom = 21f, mMinZoom = 3f;
    private volatile InfoWindow mInfoWindow;
    private volatile MyLocationData mLocationData;
    private volatile boolean mLocationEnabled, mLoaded;
    private volatile OnMapClickListener mMapClickListener;
    private volatile OnMarkerClickListener mMarkerClickListener;
    private volatile OnMapLoadedCallback mLoadedCallback;
    private volatile OnMapStatusChangeListener mStatusListener;

    BaiduMap(MapViewBase view) {
        mView = view;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        mOverlays.add(overlay);
        mView.postInvalidate();
        return overlay;
    }

    public final void clear() {
        mOverlays.clear();
        mInfoWindow = null;
        mView.postInvalidate();
    }

    public final MapStatus getMapStatus() {
        return mStatus;
    }

    /** Moves at once (the stand-in does not animate) and reports the move to the listener. */
    public final void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public final void setMapStatus(MapStatusUpdate update) {
        MapStatus to = update.status;
        MapStatus now = mStatus;
        float zoom = Float.isNaN(to.zoom) ? now.zoom : Math.max(mMinZoom, Math.min(mMaxZoom, to.zoom));
        final MapStatus s = new MapStatus(to.target != null ? to.target : now.target, zoom,
                Float.isNaN(to.overlook) ? now.overlook : to.overlook,
                to.targetScreen != null ? to.targetScreen : now.targetScreen);
        mStatus = s;
        mView.postInvalidate();
        mMain.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = mStatusListener;
                if (l != null) {
                    l.onMapStatusChangeStart(s);
                    l.onMapStatusChange(s);
                    l.onMapStatusChangeFinish(s);
                }
            }
        });
    }

    public final Projection getProjection() {
        return new Projection(mStatus, mView.getWidth(), mView.getHeight(),
                mView.getResources().getDisplayMetrics().density);
    }

    public final UiSettings getUiSettings() {
        return mUiSettings;
    }

    public final void setMaxAndMinZoomLevel(float max, float min) {
        mMaxZoom = max;
        mMinZoom = min;
    }

    /** Only the normal map is drawn by the stand-in. */
    public final void setMapType(int type) {
    }

    public final void setMyLocationEnabled(boolean enabled) {
        mLocationEnabled = enabled;
        mView.postInvalidate();
    }

    public final void setMyLocationData(MyLocationData data) {
        mLocationData = data;
        mView.postInvalidate();
    }

    /** The stand-in draws the default "my location" dot whatever the configuration. */
    public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public final void showInfoWindow(InfoWindow window) {
        mInfoWindow = window;
        mView.postInvalidate();
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    // ---- used by the view and the overlays of this stand-in ----

    void remove(Overlay overlay) {
        mOverlays.remove(overlay);
        mView.postInvalidate();
    }

    List<Marker> markersByZIndex() {
        List<Marker> list = new ArrayList<Marker>();
        for (Overlay o : mOverlays) {
            if (o instanceof Marker) {
                list.add((Marker) o);
            }
        }
        Collections.sort(list, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return a.zIndex - b.zIndex;
            }
        });
        return list;
    }

    InfoWindow infoWindow() {
        return mInfoWindow;
    }

    MyLocationData myLocation() {
        return mLocationEnabled ? mLocationData : null;
    }

    void onViewSized() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                OnMapLoadedCallback c = mLoadedCallback;
                if (c != null) {
                    c.onMapLoaded();
                }
            }
        });
    }

    void markerClicked(Marker marker) {
        OnMarkerClickListener l = mMarkerClickListener;
        if (l != null) {
            l.onMarkerClick(marker);
        }
    }

    void mapClicked(LatLng latLng) {
        OnMapClickListener l = mMapClickListener;
        if (l != null) {
            l.onMapClick(latLng);
        }
    }

    void dragStarted() {
        OnMapStatusChangeListener l = mStatusListener;
        if (l != null) {
            l.onMapStatusChangeStart(mStatus);
        }
    }

    /** Moves the map with the finger: the target shifts against the drag. */
    void dragBy(float dx, float dy) {
        MapStatus now = mStatus;
        Projection p = getProjection();
        android.graphics.Point at = p.toScreenLocation(now.target);
        LatLng target = p.fromScreenLocation(new android.graphics.Point(Math.round(at.x - dx), Math.round(at.y - dy)));
        mStatus = new MapStatus(target, now.zoom, now.overlook, now.targetScreen);
        mView.invalidate();
        OnMapStatusChangeListener l = mStatusListener;
        if (l != null) {
            l.onMapStatusChange(mStatus);
        }
    }

    void dragFinished() {
        OnMapStatusChangeListener l = mStatusListener;
        if (l != null) {
            l.onMapStatusChangeFinish(mStatus);
        }
    }
}
