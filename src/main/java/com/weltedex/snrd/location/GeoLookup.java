/*
 * Maps a latitude and longitude to a GeoPosition region, reporting lookup failures as IOException.
 */
package com.weltedex.snrd.location;

import com.weltedex.snrd.entities.model.surveys.GeoPosition;

import java.io.IOException;

public interface GeoLookup {
    GeoPosition findRegion(double latitude, double longitude) throws IOException;
}
