package com.weltedex.snrd.entities.model;

/**
 * The employee's app settings from the server: the interval of track updates, and the server
 * timestamp they were read at.
 */
public class TrackingSettings {

    private final long timestamp;
    private final long trackUpdateInterval;

    public TrackingSettings(long timestamp, long trackUpdateInterval) {

        this.timestamp = timestamp;
        this.trackUpdateInterval = trackUpdateInterval;
    }

    public long getTimestamp() {

        return timestamp;
    }

    public long getTrackUpdateInterval() {

        return trackUpdateInterval;
    }
}
