package com.weltedex.snrd.android.location.impl;

import com.weltedex.snrd.location.GeoLookup;
import com.weltedex.snrd.location.LocationService;

/**
 * Binds the Android location classes to their domain interfaces; each method returns its argument.
 */
public class LocationModule {
    /**
     * Callers ask for the interfaces; these methods fix which Android class stands behind each.
     */
    GeoLookup provideGeoLookup(AndroidGeoLookup geoLookup) {
        return geoLookup;
    }

    LocationService provideLocationService(PlayLocationService locationService) {
        return locationService;
    }
}
