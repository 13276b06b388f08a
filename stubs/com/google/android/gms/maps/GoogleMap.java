// Stand-in for the Maps SDK's GoogleMap (the Play services renderer is not served here): keeps the
// camera position, markers, lines and settings the app sets, and tells the app's listeners of
// camera idles and map clicks as a real map would. Nothing is drawn.
//
// Camera: moveCamera applies at once; animateCamera applies on the next main-looper turn, then
// calls the callback's onFinish (a newer move first cancels it: onCancel). After either, once the
// camera has settled, the camera-idle listener is called on the main looper.
//
// Test hooks (what a user would do on a real map): performMapClick(LatLng), and
// getMarkers()/getPolylines() to read what is on the map.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final float density;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnCameraIdleListener cameraIdleListener;
    private OnMapClickListener mapClickListener;
    private Runnable animation;
    private CancelableCallback animationCallback;
    private boolean idlePending;

    /** density: the screen's pixels per dp, used to fit bounds. */
    GoogleMap(float density) {
        this.density = density;
    }

    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not on the main thread");
        }
    }

    public CameraPosition getCameraPosition() {
        checkMainThread();
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        checkMainThread();
        cancelAnimation();
        camera = update.move.from(camera, density);
        scheduleIdle();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        checkMainThread();
        cancelAnimation();
        CameraPosition target = update.move.from(camera, density);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (animation != this) return;
                animation = null;
                animationCallback = null;
                camera = target;
                if (callback != null) callback.onFinish();
                scheduleIdle();
            }
        };
        animation = run;
        animationCallback = callback;
        main.post(run);
    }

    private void cancelAnimation() {
        if (animation == null) return;
        main.removeCallbacks(animation);
        CancelableCallback callback = animationCallback;
        animation = null;
        animationCallback = null;
        if (callback != null) callback.onCancel();
    }

    private void scheduleIdle() {
        if (idlePending) return;
        idlePending = true;
        main.post(() -> {
            idlePending = false;
            // Still moving: the idle comes when the running animation ends.
            if (animation == null && cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        checkMainThread();
        cameraIdleListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        checkMainThread();
        mapClickListener = listener;
    }

    /** No marker is tapped on the stand-in map, so the listener is never called. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        checkMainThread();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        checkMainThread();
        mapType = type;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        checkMainThread();
        myLocationEnabled = enabled;
    }

    public Marker addMarker(MarkerOptions options) {
        checkMainThread();
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        checkMainThread();
        Polyline polyline = new Polyline();
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and line. */
    public void clear() {
        checkMainThread();
        markers.clear();
        polylines.clear();
    }

    // ---- Test hooks: what a user does on a real map ----

    /** A tap on the map at point (not on a marker): calls the map-click listener, if any. */
    public void performMapClick(LatLng point) {
        checkMainThread();
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** The lines on the map, oldest first. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }
}
