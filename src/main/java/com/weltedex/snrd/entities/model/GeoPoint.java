package com.weltedex.snrd.entities.model;

import java.io.Serializable;

/**
 * Coordinates compared with exact double equality; no tolerance is applied.
 */
public class GeoPoint implements Serializable {

    private static final long serialVersionUID = 5428591289696737801L;

    private final double _latitude;
    private final double _longitude;

    public GeoPoint(double latitude, double longitude) {

        _latitude = latitude;
        _longitude = longitude;
    }

    public double getLatitude() {

        return _latitude;
    }

    public double getLongitude() {

        return _longitude;
    }

    /**
     * hashCode is not overridden to match, so equal points can still land in different hash
     * buckets.
     */
    @Override
    public boolean equals(Object o) {

        if (!(o instanceof GeoPoint)) {
            return false;
        }

        GeoPoint castedPoint = (GeoPoint) o;

        return getLatitude() == castedPoint.getLatitude() &&
                getLongitude() == castedPoint.getLongitude();
    }
}
