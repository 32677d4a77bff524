package com.weltedex.snrd.android;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Play services' fused location provider, which this machine lacks: the device
 * reports the fix it is given ({@link #at}, the start command's {@code -Dlocation}); without one no
 * fix comes, as here without Play services. The start command and the tests that need the
 * device's location apply it as a Robolectric shadow.
 */
@Implements(FusedLocationProviderClient.class)
public class DeviceLocation {
    /**
     * Null until at is called. After that, every update request gets this same fix.
     */
    private static Location fix;

    /** The device is at that place, whose address its geocoder knows (none: a place it can't name). */
    public static void at(double latitude, double longitude, String address) {
        fix = new Location("fused");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        DeviceGeocoder.knows(latitude, longitude, address);
    }

    @Implementation
    protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (fix != null) {
            // Posted to the looper the app named and not called directly, so the callback runs
            // after requestLocationUpdates returns. Each request delivers one fix and no more.
            new Handler(looper).post(() -> callback.onLocationResult(LocationResult.create(Collections.singletonList(fix))));
        }
        // Succeeds at once whether or not there is a fix. Without one, the callback is never
        // called.
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeLocationUpdates(LocationCallback callback) {
        // Nothing is registered here, so removal only reports success.
        return Tasks.forResult(null);
    }
}
