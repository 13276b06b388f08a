// Stand-in for the Maps SDK's Polyline (not served here): a line the stand-in map holds. Nothing is
// drawn, so nothing of the line is kept.
package com.google.android.gms.maps.model;

public final class Polyline {
}
