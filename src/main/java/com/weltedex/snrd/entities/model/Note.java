package com.weltedex.snrd.entities.model;

import com.weltedex.snrd.entities.model.io.StreamSource;

import java.util.Calendar;

/**
 * A note whose key can be reassigned after creation through setKey.
 */
public class Note extends Entity<String> implements Cloneable {

    private String author;
    private String source;
    private Calendar updatedAt;
    private Calendar createdAt;
    private StreamSource attachment;

    public Note(String key) {

        super(key);
    }

    public void setAttachment(StreamSource attachment) {

        this.attachment = attachment;
    }

    public void setAuthor(String author) {

        this.author = author;
    }

    public void setSource(String source) {

        this.source = source;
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

    public String getAuthor() {

        return author;
    }

    public String getSource() {

        return source;
    }

    public void setKey(String newKey) {

        key = newKey;
    }

    public void setCreatedAt(Calendar createdAt) {

        this.createdAt = createdAt;
    }

    /**
     * Only updatedAt is copied deeply. The attachment and createdAt are shared with the original,
     * so changing createdAt in place affects both notes. The deleted flag is not copied.
     */
    @Override
    public Note clone() {

        Note copy = new Note(getKey());
        copy.setAttachment(getAttachment());
        Calendar attachment = getUpdatedAt();
        if (attachment != null) {
            copy.setUpdatedAt((Calendar) attachment.clone());
        }
        else {
            copy.setUpdatedAt(null);
        }
        copy.setAuthor(getAuthor());
        copy.setCreatedAt(getCreatedAt());
        copy.setSource(getSource());

        return copy;
    }

    public void setUpdatedAt(Calendar value) {

        updatedAt = value;
    }

    /**
     * Identifies this note's photo as last written: the key and the attachment's modification
     * time, so a replaced photo gets a new signature.
     */
    public String getSignature() {

        return getKey() + "@" + (updatedAt != null ? updatedAt.getTimeInMillis() : 0);
    }
}
