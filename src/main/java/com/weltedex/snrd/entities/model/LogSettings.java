package com.weltedex.snrd.entities.model;

/**
 * Global log settings from the server: how many days of logs to keep, and the server timestamp
 * they were read at.
 */
public class LogSettings {

    private final int maxHistory;
    private final long timestamp;

    public LogSettings(int maxHistory, long timestamp) {

        this.maxHistory = maxHistory;
        this.timestamp = timestamp;
    }

    public int getMaxHistory() {

        return maxHistory;
    }

    public long getTimestamp() {

        return timestamp;
    }
}
