/*
 * Matches warrants whose status numeric value lies between two optional bounds, both inclusive.
 */
package com.weltedex.snrd.specification.warrant;

import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;

public final class WarrantStatusRangeSpecification extends WarrantSpecification {

    private final WarrantBase.Status from;

    private final WarrantBase.Status to;

    public WarrantStatusRangeSpecification(WarrantBase.Status from, WarrantBase.Status to) {
        this.from = from;
        this.to = to;
    }

    public WarrantBase.Status getTo() {
        return to;
    }

    @Override
    public boolean isSatisfiedBy(Warrant warrant) {
        if (warrant == null)
            return false;
        // Statuses are compared by getValue, not by enum declaration order.
        int value = warrant.getStatus().getValue();
        // A null bound disables that side. With from null and a to whose value is 3, every value
        // up to 3 passes, while a from value above the to value matches nothing.
        return (this.from == null || value >= this.from.getValue())
                && (this.to == null || value <= this.to.getValue());
    }

    public WarrantBase.Status getFrom() {
        return from;
    }
}
