/*
 * Reverse-geocodes a point with Android's Geocoder and returns a GeoPosition that carries the same
 * coordinates plus the first match's address lines, joined by commas.
 */
package com.weltedex.snrd.android.location.impl;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.weltedex.snrd.entities.model.surveys.GeoPosition;
import com.weltedex.snrd.location.GeoLookup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * GeoLookup with Android's Geocoder: the address of the nearest known place, or null when the
 * geocoder knows none.
 */
class AndroidGeoLookup implements GeoLookup {
    private final Context context;

    AndroidGeoLookup(Context context) {
        this.context = context;
    }

    @Override
    public GeoPosition findRegion(double latitude, double longitude) throws IOException {
        // Asks for at most one match; an I/O failure from the geocoder propagates to the caller as
        // the declared IOException.
        List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        Address address = addresses.get(0);
        List<String> lines = new ArrayList<>();
        // The max index is inclusive and is -1 for an address without lines, so the text is then
        // empty; two lines give "line0, line1".
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            lines.add(address.getAddressLine(i));
        }
        return new GeoPosition(latitude, longitude, TextUtils.join(", ", lines));
    }
}
