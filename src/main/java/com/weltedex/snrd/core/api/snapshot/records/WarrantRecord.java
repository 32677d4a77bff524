package com.weltedex.snrd.core.api.snapshot.records;

import com.weltedex.snrd.entities.model.GeoPoint;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

/**
 * Mutable warrant record; distanceToObject and timeToObject are boxed and may stay null, unlike
 * timestamp which defaults to zero.
 */
public class WarrantRecord {
    public String id;
    public Calendar plannedDate;
    public String address;
    public WarrantBase.Status status;
    public boolean jeopardy, critical;
    public String number, title, comments;

    public String clientName, clientPhone, serviceObjectName;
    public GeoPoint coordinates;
    public Integer distanceToObject, timeToObject;
    public long timestamp;

    /**
     * Task records are appended to this final, initially empty list.
     */
    public final Collection<TaskRecord> taskRecords = new ArrayList<>();
}
