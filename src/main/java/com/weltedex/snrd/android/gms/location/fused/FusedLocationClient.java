package com.weltedex.snrd.android.gms.location.fused;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.weltedex.snrd.android.requirements.PendingActionQueue;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * Asks Play services' fused location provider for a fix once the location requirements are met.
 */
public class FusedLocationClient {
    private final Context context;
    private final PendingActionQueue queue;

    FusedLocationClient(Context context, PendingActionQueue queue) {
        this.context = context;
        this.queue = queue;
    }

    /**
     * Emits the next fix and completes, or fails with the provider's error (for example when Play
     * services are missing). The request waits in the queue, without asking the user, until the
     * permissions and location settings allow it; unsubscribing drops it.
     */
    public Observable<Location> requestLocation() {
        // silently is false, so unmet requirements also start ResolveRequirementsActivity unless a
        // resolution is already running.
        return Observable.create((Subscriber<? super Location> subscriber) -> queue.runWhenSatisfied(() -> {
            // The queued action may run long after subscribing; a subscriber gone by then gets no
            // request.
            if (subscriber.isUnsubscribed()) {
                return;
            }
            final FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
            final LocationCallback callback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult result) {
                    subscriber.onNext(result.getLastLocation());
                    subscriber.onCompleted();
                }
            };
            // One high-accuracy update: the callback fires once, and the stream completes after
            // that single fix.
            LocationRequest request = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setNumUpdates(1);
            // Results arrive on the main looper; a request that fails to start reaches onError
            // instead of the callback.
            client.requestLocationUpdates(request, callback, Looper.getMainLooper())
                    .addOnFailureListener(subscriber::onError);
            // Unsubscribing removes the callback, so the provider stops delivering once the
            // subscriber goes away.
            subscriber.add(Subscriptions.create(() -> client.removeLocationUpdates(callback)));
        }, false));
    }
}
