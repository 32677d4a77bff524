/*
 * Public mutable task record whose scalar fields start null or zero; photo, tool and material
 * records go into three final lists that start empty.
 */
package com.weltedex.snrd.core.api.snapshot.records;

import com.weltedex.snrd.entities.model.Task;

import java.util.ArrayList;
import java.util.Collection;

public class TaskRecord {
    public Long surveyId, surveyTemplateId;
    public String id, title;
    public Task.Status status;
    public int order, duration;

    public final Collection<PhotoRecord> photoRecords = new ArrayList<>();
    public final Collection<ToolRecord> toolRecords = new ArrayList<>();
    public final Collection<MaterialRecord> materialRecords = new ArrayList<>();
}
