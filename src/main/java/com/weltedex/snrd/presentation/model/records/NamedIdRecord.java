/*
 * IdRecord that adds a public, mutable name and description, both set by the constructor alongside
 * the id.
 */
package com.weltedex.snrd.presentation.model.records;

public class NamedIdRecord extends IdRecord {
    public String name;
    public String description;

    public NamedIdRecord(long id, String name, String description) {
        super(id);
        this.name = name;
        this.description = description;
    }
}
