/*
 * A geographic point with a fix time and an optional accuracy, converted to and from
 * Java-serialized byte arrays. serialize writes this object and deserialize reads it back as a
 * Location. Both print the stack trace and return null on failure, so callers must check for null.
 */
package com.weltedex.snrd.entities.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Objects;

public class Location extends GeoPoint {

    private static final long serialVersionUID = -5780433679327255442L;

    private final Calendar _time;
    /**
     * May be null, and equals treats two null accuracies as matching.
     */
    private final Float _accuracy;

    public Location(Calendar time, double latitude, double longitude,
                    Float accuracy) {

        super(latitude, longitude);
        _time = time;
        _accuracy = accuracy;
    }

    /**
     * Any failure ends in null, including a stream that holds another class, which fails the cast
     * with ClassCastException.
     */
    public static Location deserialize(byte[] bytes) {

        try (ByteArrayInputStream b = new ByteArrayInputStream(bytes)) {
            try (ObjectInput oi = new ObjectInputStream(b)) {
                return (Location) oi.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Float getAccuracy() {

        return _accuracy;
    }

    public Calendar getTime() {

        return _time;
    }

    public byte[] serialize() {

        try (ByteArrayOutputStream b = new ByteArrayOutputStream()) {
            try (ObjectOutput oo = new ObjectOutputStream(b)) {
                oo.writeObject(this);
                return b.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {

        // GeoPoint checks the coordinates first. The hashCode inherited from GeoPoint stays
        // consistent because equal locations always share coordinates.
        if (super.equals(o) && (o instanceof Location)) {

            Location castedLocation = (Location) o;

            // Times are compared as epoch milliseconds, so two calendars in different time zones
            // for the same instant match. Accuracies match when both are null or both hold the
            // same float.
            return _time.getTimeInMillis() == castedLocation._time.getTimeInMillis() &&
                    (Objects.equals(_accuracy, castedLocation._accuracy) ||
                    _accuracy != null && castedLocation._accuracy != null &&
                    Float.compare(_accuracy, castedLocation._accuracy) == 0);
        }

        return false;
    }
}
