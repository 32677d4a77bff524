/*
 * Holds one filled-in survey: its answer payload, date, ids, location, sync status and photos. The
 * local id lives in the key inherited from Entity. The payload is held behind an AbstractHolder,
 * so it is produced only when read. Objects are built empty and filled through setters.
 */
package com.weltedex.snrd.entities.model.surveys;

import com.weltedex.snrd.entities.model.Entity;
import com.weltedex.snrd.entities.model.Location;
import com.weltedex.snrd.entities.model.SyncStatus;
import com.weltedex.snrd.entities.model.io.holders.AbstractHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

import org.json.JSONObject;

/**
 * A filled-in survey with its photos.
 */
public class Survey extends Entity<Integer> implements Cloneable {
    /**
     * Null until setPayload is called; getPayload then returns null.
     */
    private AbstractHolder<JSONObject> payload;

    private Calendar date;

    private Long remoteId;

    private long templateId;

    private Location location;

    /**
     * Starts as an empty list and has no setter, so callers add photos through the collection that
     * getPhotos returns.
     */
    private Collection<SurveyPhoto> photos = new ArrayList<SurveyPhoto>();
    private SyncStatus status;

    public Survey() {
        // The key starts as null until setLocalId is called.
        super(null);
    }

    /**
     * The local id is stored as the entity key, so it shares storage with the key from Entity.
     */
    public void setLocalId(Integer localId) {
        key = localId;
    }

    public Integer getLocalId() {
        return key;
    }

    public Calendar getDate() {
        return date;
    }

    /**
     * Calls get on the holder on every read, so whether repeated reads return the same object
     * depends on the holder; a ConstantHolder always returns one instance.
     */
    public JSONObject getPayload() {
        return payload != null ? payload.get() : null;
    }

    public Location getLocation() {
        return location;
    }

    public Collection<SurveyPhoto> getPhotos() {
        return photos;
    }

    public Long getRemoteId() {
        return remoteId;
    }

    public long getTemplateId() {
        return templateId;
    }

    public SyncStatus getStatus() {
        return status;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    @Override
    public Survey clone() throws CloneNotSupportedException {
        return (Survey) super.clone();
    }

    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public void setPayload(AbstractHolder<JSONObject> payload) {
        this.payload = payload;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setStatus(SyncStatus status) {
        this.status = status;
    }

}
