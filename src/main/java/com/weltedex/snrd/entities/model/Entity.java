package com.weltedex.snrd.entities.model;

/**
 * A base for identified objects. It starts not deleted, and the key may be replaced by subclasses.
 */
public class Entity<TId> {

    protected TId key;
    private boolean deleted = false;

    public Entity(TId key) {

        this.key = key;
    }

    public void setDeleted(boolean value) {

        deleted = value;
    }

    public TId getKey() {

        return key;
    }

    public boolean isDeleted() {

        return deleted;
    }
}
