package com.weltedex.snrd.entities.model.warrant;

import com.weltedex.snrd.entities.model.actions.WarrantAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public class Warrant extends WarrantBase {

    /**
     * Final and returned live by getActions; addAction appends without checking for null or
     * duplicates.
     */
    private final Collection<WarrantAction> actions = new ArrayList<>();

    /**
     * True when the stored warrant still has actions waiting to be sent (storage passes it); a
     * warrant read from the server has none.
     */
    private final boolean highlighted;

    public Warrant(String id, boolean isNotCreatedByCurrentUser) {
        super(id);
        highlighted = isNotCreatedByCurrentUser;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public Collection<WarrantAction> getActions() {
        return actions;
    }

    public void addAction(WarrantAction warrantAction) {
        this.actions.add(warrantAction);
    }

    /**
     * Equality covers id and the fields listed below. Tasks, actions, owner, rank and count are
     * ignored, and a Warrant subclass can compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Warrant)) {
            return false;
        }
        final Warrant other = (Warrant) obj;
        // Calendar.equals also compares the time zone and other calendar settings, so two dates at
        // the same instant can differ.
        return Objects.equals(key, other.key) &&
                Objects.equals(this.getCode(), other.getCode()) &&
                this.getStatus() == other.getStatus() &&
                this.isEnabled() == other.isEnabled() &&
                this.isDone() == other.isDone() &&
                Objects.equals(this.getDate(), other.getDate()) &&
                Objects.equals(getTitle(), other.getTitle()) &&
                Objects.equals(getDescription(), other.getDescription()) &&
                Objects.equals(getComment(), other.getComment()) &&
                Objects.equals(getNote(), other.getNote()) &&
                Objects.equals(getLabel(), other.getLabel()) &&
                this.getTimestamp() == other.getTimestamp();
    }

}
