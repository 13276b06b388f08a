// Stand-in for the Maps SDK's Dot (not served here): the dotted stroke the app draws routes with.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
    public Dot() {
    }

    @Override
    public String toString() {
        return "Dot";
    }
}
