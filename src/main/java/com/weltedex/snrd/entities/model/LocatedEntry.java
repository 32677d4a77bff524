package com.weltedex.snrd.entities.model;

/**
 * An entity with an Integer key that pairs that key with a fixed location.
 */
public class LocatedEntry extends Entity<Integer> {

    private final Location location;

    public LocatedEntry(Integer key, Location location) {

        super(key);
        this.location = location;
    }

    public Location getLocation() {

        return location;
    }
}
