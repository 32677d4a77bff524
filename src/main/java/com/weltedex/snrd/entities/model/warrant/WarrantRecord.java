package com.weltedex.snrd.entities.model.warrant;

public class WarrantRecord {

    public final String number;
    public final String details;

    /**
     * number keeps showingString (the warrant number) and details keeps realString (its full
     * description); neither is checked for null.
     */
    public WarrantRecord(String showingString, String realString) {
        this.number = showingString;
        this.details = realString;
    }
}
