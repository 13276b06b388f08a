// Stand-in for the Maps SDK's Marker (not served here): a marker the stand-in map holds.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        if (options.position == null) throw new IllegalArgumentException("Marker needs a position");
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
    }

    @Override
    public String toString() {
        return "Marker{" + position + ", title=" + title + ", icon=" + (icon != null) + "}";
    }
}
