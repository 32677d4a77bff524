/*
 * Matches warrants whose date lies in a half-open range, with from inclusive and to exclusive. It
 * is built through WarrantSpecification.withDateRange because the constructor is package-private.
 */
package com.weltedex.snrd.specification.warrant;

import com.weltedex.snrd.entities.model.warrant.Warrant;

import java.util.Calendar;

public final class WarrantDateRangeSpecification extends WarrantSpecification {

    private final Calendar from;

    private final Calendar to;

    WarrantDateRangeSpecification(Calendar from, Calendar to) {
        this.from = from;
        this.to = to;
    }

    public Calendar getFrom() {
        return from;
    }

    @Override
    public boolean isSatisfiedBy(Warrant warrant) {
        // A date equal to from passes and one equal to to fails, so two ranges sharing a bound
        // never both match. When from is not before to, nothing matches.
        return warrant != null
                && warrant.getDate().compareTo(this.getFrom()) >= 0
                && warrant.getDate().compareTo(this.getTo()) < 0;
    }

    public Calendar getTo() {
        return to;
    }
}
