package com.weltedex.snrd.core.api.snapshot.records;

import java.util.Calendar;

/**
 * Date with attached text; both start null.
 */
public class CalendarValue {
    public Calendar date;
    public String text;
}
