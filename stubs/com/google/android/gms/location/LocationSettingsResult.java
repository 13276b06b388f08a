// Stand-in for Play services' LocationSettingsResult (not served here): what
// ReactiveLocationProvider.checkLocationSettings emits; the app reads its status.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public final class LocationSettingsResult {
    private final Status status;

    public LocationSettingsResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
