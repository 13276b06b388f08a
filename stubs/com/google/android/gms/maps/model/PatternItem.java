// Stand-in for the Maps SDK's PatternItem (not served here): one element of a line's stroke pattern.
package com.google.android.gms.maps.model;

public abstract class PatternItem {
    PatternItem() {
    }
}
