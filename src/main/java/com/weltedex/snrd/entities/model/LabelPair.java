package com.weltedex.snrd.entities.model;

/**
 * Keeps String snapshots of two labels, so mutable CharSequences passed in later cannot change
 * them. A null label stays null.
 */
public class LabelPair {

    private String first;
    private String second;

    public void setLabels(CharSequence first, CharSequence second) {

        this.first = first != null ? first.toString() : null;
        this.second = second != null ? second.toString() : null;
    }

    public String getFirst() {

        return first;
    }

    public String getSecond() {

        return second;
    }
}
