package com.weltedex.snrd.core.api.snapshot.records;

import com.weltedex.snrd.entities.model.Task;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Mutable record whose child collections are final and start empty, so callers add to them rather
 * than replace them.
 */
public class TaskRecord {
    public Long parentId, ownerId;
    public String title, description;
    public Task.Status status;
    public int priority, count;

    public final Collection<CalendarValue> items = new ArrayList<>();
    public final Collection<VersionedRecord> attachments = new ArrayList<>();
    public final Collection<SurveyRecord> comments = new ArrayList<>();
}
