// Stand-in for Play services' Status (not served here): the outcome of a location-settings check,
// with the members the app reads (isSuccess, hasResolution, resolution).
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {
    private final int statusCode;
    private final PendingIntent resolution;

    public Status(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    /** What the user can be shown to fix the problem, or null. */
    public PendingIntent getResolution() {
        return resolution;
    }
}
