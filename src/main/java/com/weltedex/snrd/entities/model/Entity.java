package com.weltedex.snrd.entities.model;

/**
 * A base for identified objects. It starts inactive, and the key may be replaced by subclasses.
 */
public class Entity<TId> {

    protected TId key;
    private boolean active = false;

    public Entity(TId key) {

        this.key = key;
    }

    public void setActive(boolean value) {

        active = value;
    }

    public TId getKey() {

        return key;
    }

    public boolean isActive() {

        return active;
    }
}
