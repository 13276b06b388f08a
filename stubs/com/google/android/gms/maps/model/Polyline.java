// Stand-in for the Maps SDK's Polyline (not served here): a line the stand-in map holds. Its getters
// let tests see what the app drew.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final List<PatternItem> pattern;
    private final float width;
    private final int color;

    public Polyline(PolylineOptions options) {
        this.points = Collections.unmodifiableList(new ArrayList<>(options.points));
        this.pattern = Collections.unmodifiableList(new ArrayList<>(options.pattern));
        this.width = options.width;
        this.color = options.color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
