package com.weltedex.snrd.core.api.snapshot.records;

import com.weltedex.snrd.entities.model.GeoPoint;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

/**
 * Mutable warrant record; attempts and limit are boxed and may stay null, unlike expiresAt which
 * defaults to zero.
 */
public class WarrantRecord {
    public String number;
    public Calendar issueDate;
    public String phone;
    public WarrantBase.Status status;
    public boolean active, closed;
    public String reason, comment, notes;

    public String holder, address, email;
    public GeoPoint owner;
    public Integer attempts, limit;
    public long expiresAt;

    /**
     * Task lines are appended to this final, initially empty list.
     */
    public final Collection<TaskRecord> lines = new ArrayList<>();
}
