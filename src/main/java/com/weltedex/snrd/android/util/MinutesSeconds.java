/*
 * Splits a whole number of seconds into minutes and remaining seconds; 125 gives 2 and 5, and -125
 * gives -2 and -5.
 */
package com.weltedex.snrd.android.util;

public class MinutesSeconds {
    private long minutes;
    private long seconds;

    private MinutesSeconds() {
    }

    public long getMinutes() {
        return minutes;
    }

    public long getSeconds() {
        return seconds;
    }

    public static MinutesSeconds fromSeconds(int seconds) {
        MinutesSeconds ms = new MinutesSeconds();
        ms.minutes = seconds / 60;
        ms.seconds = seconds % 60;
        return ms;
    }
}
