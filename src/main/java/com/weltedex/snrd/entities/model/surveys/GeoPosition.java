/*
 * Holds a point as latitude, longitude and a text address. There are no setters, so values come
 * only from the three-argument constructor. The no-argument constructor leaves the address null
 * and both coordinates at 0.0.
 */
package com.weltedex.snrd.entities.model.surveys;

public class GeoPosition {

    private String address;

    private double latitude;

    private double longitude;

    public GeoPosition() {
    }


    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public GeoPosition(double latitude, double longitude, String address) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

}
