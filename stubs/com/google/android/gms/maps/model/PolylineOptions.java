// Stand-in for the Maps SDK's PolylineOptions (not served here): the builder calls the app makes.
// Nothing is drawn, so none of them is kept.
package com.google.android.gms.maps.model;

import java.util.List;

public final class PolylineOptions {
    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolylineOptions pattern(List<PatternItem> pattern) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }
}
