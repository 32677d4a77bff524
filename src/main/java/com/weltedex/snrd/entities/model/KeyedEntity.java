/*
 * Fixes the entity key type to String for keyed subclasses such as Task.
 */
package com.weltedex.snrd.entities.model;

public abstract class KeyedEntity extends Entity<String> {

    protected KeyedEntity(String key) {

        super(key);
    }
}
