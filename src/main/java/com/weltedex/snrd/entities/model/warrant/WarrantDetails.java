package com.weltedex.snrd.entities.model.warrant;

/**
 * Plain-text summary of a warrant's description, keyed by the warrant number.
 */
public class WarrantDetails {

    public final String number;
    public final String text;

    /**
     * Both fields are final; the arguments are stored unchecked, nulls included.
     */
    public WarrantDetails(String number, String text) {
        this.number = number;
        this.text = text;
    }
}
