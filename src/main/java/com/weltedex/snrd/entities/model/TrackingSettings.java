package com.weltedex.snrd.entities.model;

/**
 * Application settings of the employee: how often the track is updated, and the server timestamp
 * of these settings.
 */
public class TrackingSettings {

    /**
     * Used until the server has sent its own interval: one minute, in milliseconds.
     */
    public static final long DEFAULT_TRACK_UPDATE_INTERVAL = 60_000L;

    private final long timestamp;
    private final long trackUpdateInterval;

    /**
     * Timestamp comes first, then the interval in milliseconds. Both are longs, so swapping them
     * still compiles.
     */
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
