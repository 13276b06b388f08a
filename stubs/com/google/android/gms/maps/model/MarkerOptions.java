// Stand-in for the Maps SDK's MarkerOptions (not served here): the builder calls the app makes
// (title and snippet for Util.createMarker(map, lat, lng, title, snippet, icon)). Only the position
// is kept; nothing is drawn.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng position) {
        if (position == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }
}
