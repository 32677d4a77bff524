package com.weltedex.snrd.android.location.impl;

import android.util.Log;

import com.weltedex.snrd.android.gms.location.fused.FusedLocationClient;
import com.weltedex.snrd.entities.model.Location;
import com.weltedex.snrd.location.LocationService;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * LocationService over the fused location client.
 */
class PlayLocationService implements LocationService {
    private final FusedLocationClient client;
    private Subscription listenerRequest;

    PlayLocationService(FusedLocationClient client) {
        this.client = client;
    }

    /**
     * Requests one fix for the listener. A later call replaces the listener and drops its request;
     * a failed request is only logged, the listener hears nothing.
     */
    @Override
    public synchronized void setListener(final LocationListener locationListener) {
        // Unsubscribing the earlier request removes its location callback, or keeps it from being
        // sent if it still waits in the queue.
        if (listenerRequest != null) {
            listenerRequest.unsubscribe();
        }
        // synchronized keeps two concurrent calls from each storing a subscription, which would
        // leave one request never unsubscribed.
        listenerRequest = client.requestLocation().map(PlayLocationService::toLocation).subscribe(
                locationListener::onLocationChanged,
                error -> Log.w("PlayLocationService", "No location: " + error));
    }

    @Override
    public Observable<Location> fetchLocation(long timeoutMs) {
        // The timeout spans the whole wait, including time held in the requirement queue; on
        // expiry a TimeoutException is emitted.
        return client.requestLocation().timeout(timeoutMs, TimeUnit.MILLISECONDS).map(PlayLocationService::toLocation);
    }

    private static Location toLocation(android.location.Location fix) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(fix.getTime());
        // The fix time is milliseconds since the epoch; accuracy is null, not 0, when the fix has
        // none.
        return new Location(time, fix.getLatitude(), fix.getLongitude(), fix.hasAccuracy() ? fix.getAccuracy() : null);
    }
}
