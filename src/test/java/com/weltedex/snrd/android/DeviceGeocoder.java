package com.weltedex.snrd.android;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's geocoder, which needs the platform's location services: it knows the
 * address of the one place it is told of ({@link DeviceLocation#at}, the start command's
 * {@code -Daddress}) and none of any other. Applied as a Robolectric shadow with {@link DeviceLocation}.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    /**
     * Static, so that DeviceLocation.at can set it before any geocoder exists.
     */
    private static Address place;

    static void knows(double latitude, double longitude, String address) {
        // Cleared first, so a null address forgets the place set before.
        place = null;
        if (address != null) {
            place = new Address(Locale.getDefault());
            place.setLatitude(latitude);
            place.setLongitude(longitude);
            place.setAddressLine(0, address);
        }
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Uses exact double equality, so only the coordinates given to knows match. maxResults is
        // not applied, and at most one address comes back.
        return place != null && latitude == place.getLatitude() && longitude == place.getLongitude()
                ? Collections.singletonList(place) : Collections.emptyList();
    }
}
