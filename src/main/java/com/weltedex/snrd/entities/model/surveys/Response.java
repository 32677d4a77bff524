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
 * Survey response with its entries.
 */
public class Response extends Entity<Integer> implements Cloneable {
    /**
     * Held lazily; getPayload rebuilds through the holder on each call.
     */
    private AbstractHolder<JSONObject> payload;

    private Calendar date;

    private Long id;

    private long sequence;

    private Location location;

    private Collection<SurveyPhoto> entries = new ArrayList<SurveyPhoto>();
    private SyncStatus status;

    public Response() {
        // The key starts as null until setScore is called.
        super(null);
    }

    /**
     * The score is stored as the entity key, so it shares storage with the key from Entity.
     */
    public void setScore(Integer score) {
        key = score;
    }

    public Integer getScore() {
        return key;
    }

    public Calendar getDate() {
        return date;
    }

    public JSONObject getPayload() {
        // Returns null when no holder is set, otherwise whatever the holder builds.
        return payload != null ? payload.get() : null;
    }

    public Location getLocation() {
        return location;
    }

    public Collection<SurveyPhoto> getEntries() {
        return entries;
    }

    public Long getId() {
        return id;
    }

    public long getSequence() {
        return sequence;
    }

    public SyncStatus getStatus() {
        return status;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    @Override
    public Response clone() throws CloneNotSupportedException {
        return (Response) super.clone();
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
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
