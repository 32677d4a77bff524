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
    private final boolean pendingActions;

    public Warrant(String id, boolean hasPendingActions) {
        super(id);
        pendingActions = hasPendingActions;
    }

    public boolean hasPendingActions() {
        return pendingActions;
    }

    public Collection<WarrantAction> getActions() {
        return actions;
    }

    public void addAction(WarrantAction warrantAction) {
        this.actions.add(warrantAction);
    }

    /**
     * Equality covers id and the fields listed below. Tasks, actions, location, distance and
     * time to the object are ignored, and a Warrant subclass can compare equal.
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
                Objects.equals(this.getNumber(), other.getNumber()) &&
                this.getStatus() == other.getStatus() &&
                this.isJeopardy() == other.isJeopardy() &&
                this.isCritical() == other.isCritical() &&
                Objects.equals(this.getDate(), other.getDate()) &&
                Objects.equals(getTitle(), other.getTitle()) &&
                Objects.equals(getAddress(), other.getAddress()) &&
                Objects.equals(getClientName(), other.getClientName()) &&
                Objects.equals(getClientPhone(), other.getClientPhone()) &&
                Objects.equals(getServiceObjectName(), other.getServiceObjectName()) &&
                this.getTimestamp() == other.getTimestamp();
    }

}
