/*
 * Builds a warrant query from a status range starting at Approved. When a date is given, the query
 * is narrowed to that day before matching warrants are streamed.
 */
package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.specification.Specification;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;

import java.util.Calendar;

import rx.Observable;

/**
 * Получает наряды в диапазоне статусов от Approved; если дата задана — только за этот день
 */
public class WarrantsByDateUseCase extends BaseUseCase<Warrant, Calendar> {
    private final WarrantRepository repository;

    public WarrantsByDateUseCase(final WarrantRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<Warrant> buildObservable(final Calendar targetDate) {
        Specification specification = WarrantSpecification.withStatusRange(WarrantBase.Status.Approved, null);

        // A null date, which is what execute passes through executeWith(null), skips the date
        // condition so that only the status range applies. Otherwise both day bounds are derived
        // from targetDate.
        if(targetDate != null) {
            final Calendar startDate = com.weltedex.snrd.android.util.DayBounds.startOfDay(targetDate);
            final Calendar endDate = com.weltedex.snrd.android.util.DayBounds.startOfNextDay(targetDate);

            specification = specification.and(WarrantSpecification.withDateRange(startDate, endDate));
        }

        return repository.observeWarrant(specification);
    }
}
