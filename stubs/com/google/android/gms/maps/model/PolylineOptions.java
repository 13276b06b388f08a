// Stand-in for the Maps SDK's PolylineOptions (not served here): the builder calls the app makes.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    final List<PatternItem> pattern = new ArrayList<>();
    float width = 10f;
    int color = 0xff000000;

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points) this.points.add(p);
        return this;
    }

    public PolylineOptions pattern(List<PatternItem> pattern) {
        this.pattern.clear();
        if (pattern != null) this.pattern.addAll(pattern);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
