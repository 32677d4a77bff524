package com.weltedex.snrd.core.api.snapshot.records;

import java.util.Calendar;

/**
 * A task photo's file id and capture date; both start null.
 */
public class PhotoRecord {
    /**
     * Holders share this Calendar instance, so changing it in place affects all of them.
     */
    public Calendar date;
    public String fileId;
}
