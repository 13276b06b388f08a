// Stand-in for the Maps SDK's Marker (not served here): a marker the stand-in map holds. Nothing is
// drawn, so only its position is checked, as the real map requires one.
package com.google.android.gms.maps.model;

public final class Marker {
    public Marker(MarkerOptions options) {
        if (options.position == null) throw new IllegalArgumentException("Marker needs a position");
    }
}
