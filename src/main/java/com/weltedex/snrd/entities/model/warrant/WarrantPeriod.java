/*
 * Pairs a non-null Calendar day with a strictly positive int value; the constructor throws
 * IllegalArgumentException otherwise, so every instance holds both.
 */
package com.weltedex.snrd.entities.model.warrant;

import java.util.Calendar;

public final class WarrantPeriod {
    public final Calendar day;
    public final int value;

    public WarrantPeriod(Calendar day, int value) {
        if (day == null) {
            throw new IllegalArgumentException("Day should not be null");
        }
        if (value <= 0) {
            throw new IllegalArgumentException("Value should be greater than zero");
        }
        this.day = day;
        this.value = value;
    }
}
