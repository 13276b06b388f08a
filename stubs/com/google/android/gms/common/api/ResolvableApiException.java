// Stand-in for Play services' ResolvableApiException (not served here): a failed status that the
// user can resolve, with the members the app reads (statusCode, resolution).
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public class ResolvableApiException extends Exception {
    private final Status status;

    public ResolvableApiException(Status status) {
        super(status.getStatusCode() + ": resolution required");
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }

    public PendingIntent getResolution() {
        return status.getResolution();
    }
}
