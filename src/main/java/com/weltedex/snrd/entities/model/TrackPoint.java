package com.weltedex.snrd.entities.model;

/**
 * A track point: an entity with an Integer key that pairs that key with a fixed location.
 */
public class TrackPoint extends Entity<Integer> {

    private final Location location;

    /**
     * Neither the key nor the location is checked, so either may be null.
     */
    public TrackPoint(Integer key, Location location) {

        super(key);
        this.location = location;
    }

    public Location getLocation() {

        return location;
    }
}
