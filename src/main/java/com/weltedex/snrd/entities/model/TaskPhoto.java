package com.weltedex.snrd.entities.model;

import com.weltedex.snrd.entities.model.io.StreamSource;

import java.util.Calendar;

/**
 * A task photo whose key can be reassigned after creation through setKey.
 */
public class TaskPhoto extends Entity<String> implements Cloneable {

    private String remoteId;
    private String taskId;
    private Calendar updatedAt;
    private Calendar createdAt;
    private StreamSource attachment;

    public TaskPhoto(String key) {

        super(key);
    }

    public void setAttachment(StreamSource attachment) {

        this.attachment = attachment;
    }

    public void setRemoteId(String remoteId) {

        this.remoteId = remoteId;
    }

    public void setTaskId(String taskId) {

        this.taskId = taskId;
    }

    public StreamSource getAttachment() {

        return attachment;
    }

    public Calendar getUpdatedAt() {

        return updatedAt;
    }

    public Calendar getCreatedAt() {

        return createdAt;
    }

    public String getRemoteId() {

        return remoteId;
    }

    public String getTaskId() {

        return taskId;
    }

    /**
     * Changes the inherited key in place, so getSignature changes too; anything stored under the
     * old key must be updated.
     */
    public void setKey(String newKey) {

        key = newKey;
    }

    public void setCreatedAt(Calendar createdAt) {

        this.createdAt = createdAt;
    }

    /**
     * Only updatedAt is copied deeply. The attachment and createdAt are shared with the original,
     * so changing createdAt in place affects both photos. The deleted flag is not copied.
     */
    @Override
    public TaskPhoto clone() {

        // The copy has its own key field, so a later setKey on either photo does not affect the
        // other.
        TaskPhoto copy = new TaskPhoto(getKey());
        copy.setAttachment(getAttachment());
        Calendar updatedAt = getUpdatedAt();
        if (updatedAt != null) {
            copy.setUpdatedAt((Calendar) updatedAt.clone());
        }
        else {
            copy.setUpdatedAt(null);
        }
        copy.setRemoteId(getRemoteId());
        copy.setCreatedAt(getCreatedAt());
        copy.setTaskId(getTaskId());

        return copy;
    }

    public void setUpdatedAt(Calendar value) {

        updatedAt = value;
    }

    /**
     * Identifies this photo as last written: the key and the attachment's modification
     * time, so a replaced photo gets a new signature.
     */
    public String getSignature() {

        // For example, key "p1" with updatedAt at 1500 ms gives "p1@1500", and a null updatedAt
        // gives "p1@0".
        return getKey() + "@" + (updatedAt != null ? updatedAt.getTimeInMillis() : 0);
    }
}
