// Stand-in for the Maps SDK's Polyline (not served here): a line the stand-in map holds.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.points);
    }

    @Override
    public String toString() {
        return "Polyline" + points;
    }
}
