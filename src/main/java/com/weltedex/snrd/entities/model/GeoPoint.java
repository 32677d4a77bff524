/*
 * Immutable latitude/longitude pair that can be serialized and used as a hash key. equals compares
 * both coordinates exactly, and hashCode stays consistent with it.
 */
package com.weltedex.snrd.entities.model;

import java.io.Serializable;
import java.util.Objects;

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

    @Override
    public boolean equals(Object o) {

        // instanceof rejects null and non-points but accepts any subclass, such as Location.
        if (!(o instanceof GeoPoint)) {
            return false;
        }

        GeoPoint castedPoint = (GeoPoint) o;

        // The coordinates are compared with ==, so 0.0 matches -0.0 and a NaN coordinate matches
        // nothing, not even itself.
        return getLatitude() == castedPoint.getLatitude() &&
                getLongitude() == castedPoint.getLongitude();
    }

    /**
     * Adding 0.0 turns -0.0 into 0.0, which equals compares as the same coordinate.
     */
    @Override
    public int hashCode() {

        return Objects.hash(getLatitude() + 0.0, getLongitude() + 0.0);
    }
}
