package com.weltedex.snrd.entities.model;

/**
 * Global log settings of the account: how many days of event log files are kept, and the server
 * timestamp of these settings.
 */
public class LogSettings {

    /**
     * Counted in days; the constructor accepts any int, including zero or negative, without a
     * check.
     */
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
