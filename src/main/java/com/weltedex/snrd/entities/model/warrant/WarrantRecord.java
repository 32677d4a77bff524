package com.weltedex.snrd.entities.model.warrant;

public class WarrantRecord {

    public final String number;
    public final String details;

    /**
     * number is the warrant number and details its full description; neither is checked for
     * null.
     */
    public WarrantRecord(String number, String details) {
        this.number = number;
        this.details = details;
    }
}
