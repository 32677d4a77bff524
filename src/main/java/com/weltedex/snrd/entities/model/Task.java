/*
 * Holds one task's title, order, duration, status and optional survey ids, plus three collections
 * the task owns: photo notes, tool quantities and materials. The constructor creates the
 * collections empty and they are never reassigned, so callers fill them through the getters. clone
 * copies their contents into the new task's own collections.
 */
package com.weltedex.snrd.entities.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * A keyed task that owns mutable notes, tool quantities and materials. The getters return
 * the live collections, not copies.
 */
public class Task extends KeyedEntity {

    private final Collection<TaskPhoto> notes;
    /**
     * Maps each Tool object to its quantity for this task. A later put for the same Tool replaces
     * its count.
     */
    private final HashMap<Tool, Integer> quantities;
    private final Collection<Material> materials;

    private String title;
    private int order;
    private int duration;
    /**
     * Null until setStatus is called, because the constructor sets no default.
     */
    private Status status;
    /**
     * Both survey ids are boxed and stay null until they are set.
     */
    private Long surveyTemplateId;
    private Integer surveyId;

    public enum Status {

        New(0),
        InProgress(1),
        Done(2),
        Failed(3);

        private final int _val;

        Status(int value) {

            this._val = value;
        }

        public int getValue() {

            return _val;
        }

        /**
         * Maps a stored code back to a status by scanning the values, so 2 gives Done. An unknown
         * code such as 4 throws UnsupportedOperationException.
         */
        public static Status fromValue(int val) {

            for (Status s : Status.values()) {
                if (s.getValue() == val) {
                    return s;
                }
            }

            throw new UnsupportedOperationException();
        }
    }

    /**
     * The lists are ArrayLists, so notes and materials keep insertion order and may hold
     * duplicates.
     */
    public Task(String key) {

        super(key);
        notes = new ArrayList<>();
        quantities = new HashMap<>();
        materials = new ArrayList<>();
    }

    public void setTitle(String value) {

        title = value;
    }

    public void setDuration(int value) {

        duration = value;
    }

    /**
     * This copy is shallow. The new collections hold the same TaskPhoto, Material and Tool
     * objects, so changing an element inside one task shows in the other. The deleted flag is not
     * copied and stays false.
     */
    @Override
    public Object clone() {

        // The copy reuses the same key, and the constructor gives it fresh empty collections that
        // the next lines fill.
        Task output = new Task(getKey());
        output.setTitle(getTitle());
        output.setDuration(getDuration());
        // The new task has its own lists, so later adding or removing notes or materials in one
        // task leaves the other's lists unchanged.
        output.getNotes().addAll(getNotes());
        output.getMaterials().addAll(getMaterials());
        output.getQuantities().putAll(getQuantities());
        output.setOrder(getOrder());
        // The status is copied as is, so a task with no status yields a clone whose status is also
        // null.
        output.setStatus(getStatus());
        output.setSurveyTemplateId(getSurveyTemplateId());
        output.setSurveyId(getSurveyId());

        return output;
    }

    public int getOrder() {

        return order;
    }

    public Integer getSurveyId() {

        return surveyId;
    }

    public Collection<Material> getMaterials() {

        return materials;
    }

    public int getDuration() {

        return duration;
    }

    public Collection<TaskPhoto> getNotes() {

        return notes;
    }

    public Status getStatus() {

        return status;
    }

    public Long getSurveyTemplateId() {

        return surveyTemplateId;
    }

    public String getTitle() {

        return title;
    }

    public HashMap<Tool, Integer> getQuantities() {

        return quantities;
    }

    public void setOrder(int order) {

        this.order = order;
    }

    public void setStatus(Status status) {

        this.status = status;
    }

    public void setSurveyTemplateId(Long surveyTemplateId) {

        this.surveyTemplateId = surveyTemplateId;
    }

    public void setSurveyId(Integer surveyId) {

        this.surveyId = surveyId;
    }
}
