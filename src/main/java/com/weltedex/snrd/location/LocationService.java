package com.weltedex.snrd.location;

import com.weltedex.snrd.entities.model.Location;

import h.e_2;

public interface LocationService {
    void setListener(LocationListener locationListener);
    /**
     * The wait for a location is bounded by timeoutMs, given in milliseconds.
     */
    e_2<Location> fetchLocation(long timeoutMs);

    interface LocationListener {
        void onLocationChanged(Location location);
    }
}
