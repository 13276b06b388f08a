// Stand-in for the Maps SDK's CameraUpdateFactory (not served here): the camera moves the app makes.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    /** Width, in dp, of the whole world at zoom 0. */
    private static final double WORLD_DP = 256.0;

    private CameraUpdateFactory() {
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        if (latLng == null) throw new NullPointerException("latLng");
        return new CameraUpdate((current, density) -> new CameraPosition(latLng, clampZoom(zoom)));
    }

    /**
     * Centres on the bounds, at the largest zoom that shows them whole in a width x height (px)
     * area less padding on each side (Web Mercator).
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        if (bounds == null) throw new NullPointerException("bounds");
        return new CameraUpdate((current, density) -> {
            double south = mercatorY(bounds.southwest.latitude);
            double north = mercatorY(bounds.northeast.latitude);
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            if (lngSpan < 0) lngSpan += 360.0;
            double xFraction = lngSpan / 360.0;
            double yFraction = (north - south) / (2 * Math.PI);
            double worldPx = WORLD_DP * density;
            double w = Math.max(1, width - 2 * padding);
            double h = Math.max(1, height - 2 * padding);
            double zoomX = xFraction > 0 ? log2(w / (worldPx * xFraction)) : MAX_ZOOM;
            double zoomY = yFraction > 0 ? log2(h / (worldPx * yFraction)) : MAX_ZOOM;
            LatLng centre = new LatLng(
                    latitudeOf((south + north) / 2),
                    bounds.southwest.longitude + lngSpan / 2);
            return new CameraPosition(centre, clampZoom((float) Math.min(zoomX, zoomY)));
        });
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp(mercatorY)) - Math.PI / 2);
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
