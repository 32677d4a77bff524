/*
 * Returns copies of a calendar set to midnight at the start of its day or of the following day,
 * keeping the original's time zone.
 */
package com.weltedex.snrd.android.util;

import java.util.Calendar;

public final class DayBounds {
    public static Calendar startOfDay(Calendar date) {
        Calendar result = (Calendar)date.clone();
        result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result;
    }

    public static Calendar startOfNextDay(Calendar date) {
        Calendar result = (Calendar)date.clone();
        // Lenient calendar fields carry the overflow, so January 31 plus one gives midnight on
        // February 1.
        result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH) + 1, 0, 0, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result;
    }
}
