/*
 * Provides locations two ways: a listener set through setListener receives changes, and
 * fetchLocation returns an Observable of Location for a timeout given in milliseconds.
 */
package com.weltedex.snrd.location;

import com.weltedex.snrd.entities.model.Location;

import rx.Observable;

public interface LocationService {
    void setListener(LocationListener locationListener);
    Observable<Location> fetchLocation(long timeoutMs);

    interface LocationListener {
        void onLocationChanged(Location location);
    }
}
