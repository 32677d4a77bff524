/*
 * Static factories for warrant filters by key, by status range, by date range, or by any contained
 * task. Each returns a WarrantSpecification subtype that combines with others through and, andNot
 * and or.
 */
package com.weltedex.snrd.specification.warrant;

import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;
import com.weltedex.snrd.specification.Specification;

import java.util.Calendar;

public abstract class WarrantSpecification extends Specification<Warrant> {

    protected WarrantSpecification() {
    }

    public static WarrantCodeSpecification withCodes(String... codes) {
        return new WarrantCodeSpecification(codes);
    }

    public static WarrantAnyTaskSpecification withAnyTask(Specification<Task> specification) {
        return new WarrantAnyTaskSpecification(specification);
    }

    /**
     * Both bounds are inclusive on the status getValue, and either may be null to leave that side
     * open.
     */
    public static WarrantStatusRangeSpecification withStatusRange(WarrantBase.Status from, WarrantBase.Status to) {
        return new WarrantStatusRangeSpecification(from, to);
    }

    /**
     * from is inclusive and to is exclusive.
     */
    public static WarrantDateRangeSpecification withDateRange(Calendar from, Calendar to) {
        return new WarrantDateRangeSpecification(from, to);
    }
}
