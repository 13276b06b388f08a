// Stand-in for ReactiveLocation2's ReactiveLocationProvider (Play services' fused location is not
// served here): the calls the app makes, answered from android.location.LocationManager, so a
// Robolectric test sets the device's location and providers with ShadowLocationManager.
//
// A high-accuracy request is served by the GPS and network providers, any other by the network
// provider; the settings check asks that those providers be enabled.
package pl.charmas.android.reactivelocation2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

public class ReactiveLocationProvider {
    private final Context context;

    public ReactiveLocationProvider(Context context) {
        if (context == null) throw new NullPointerException("context");
        this.context = context;
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static List<String> providersFor(LocationRequest request) {
        return request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                : Arrays.asList(LocationManager.NETWORK_PROVIDER);
    }

    /** The newest last-known fix of the enabled providers, if any, then completes. */
    public Observable<Location> getLastKnownLocation() {
        return Observable.defer(() -> {
            LocationManager lm = locationManager();
            Location best = null;
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
            return best == null ? Observable.<Location>empty() : Observable.just(best);
        });
    }

    /**
     * Every fix the providers report (a test's ShadowLocationManager.simulateLocation included), on
     * the main looper; completes after the request's number of updates. Disposing stops them.
     */
    public Observable<Location> getUpdatedLocation(LocationRequest request) {
        return Observable.create(emitter -> {
            LocationManager lm = locationManager();
            List<String> providers = new ArrayList<>(providersFor(request));
            providers.retainAll(lm.getAllProviders());
            LocationListener listener = new LocationListener() {
                private int count;

                @Override
                public void onLocationChanged(Location location) {
                    if (emitter.isDisposed() || count >= request.getNumUpdates()) return;
                    count++;
                    emitter.onNext(location);
                    if (count >= request.getNumUpdates()) emitter.onComplete();
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            emitter.setCancellable(() -> lm.removeUpdates(listener));
            for (String provider : providers) {
                lm.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
            }
        });
    }

    /**
     * Succeeds when every request's providers are enabled; otherwise the status asks for a
     * resolution that opens the system's location settings.
     */
    public Observable<LocationSettingsResult> checkLocationSettings(LocationSettingsRequest request) {
        return Observable.fromCallable(() -> {
            LocationManager lm = locationManager();
            boolean satisfied = true;
            for (LocationRequest r : request.getLocationRequests()) {
                for (String provider : providersFor(r)) {
                    satisfied &= lm.isProviderEnabled(provider);
                }
            }
            Status status = satisfied
                    ? new Status(LocationSettingsStatusCodes.SUCCESS, null)
                    : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, PendingIntent.getActivity(
                    context, 0, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return new LocationSettingsResult(status);
        });
    }
}
