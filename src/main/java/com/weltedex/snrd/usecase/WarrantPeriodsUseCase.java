/*
 * Converts the repository's stream of millisecond timestamps into per-day counts, recomputing the
 * whole list for each emission. Calendars are created in the given time zone, which is also passed
 * to the repository, so day boundaries follow that zone.
 */
package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.entities.model.warrant.WarrantPeriod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import rx.Observable;

/**
 * Группирует отметки времени из репозитория по дням: для каждого дня выдается период
 * с началом этого дня и числом отметок, попавших в него.
 */
public final class WarrantPeriodsUseCase extends BaseUseCase<Iterable<WarrantPeriod>,TimeZone> {
    private final WarrantRepository repository;

    public WarrantPeriodsUseCase(final WarrantRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<Iterable<WarrantPeriod>> buildObservable(final TimeZone timeZone) {
        return repository.observeWarrantIds(timeZone).map(
                ids -> {
                    final List<WarrantPeriod> items = new ArrayList<>();
                    final Iterator<Long> idsIterator = ids.iterator();
                    // An empty input yields an empty list, with no periods.
                    if (!idsIterator.hasNext()) {
                        return items;
                    }

                    long itemCode = idsIterator.next();
                    final Calendar first = Calendar.getInstance(timeZone);
                    first.setTimeInMillis(itemCode);

                    Calendar startDate = com.weltedex.snrd.android.util.DayBounds.startOfNextDay(first);
                    int count = 1;

                    while (idsIterator.hasNext()) {
                        itemCode = idsIterator.next();
                        // Values are treated as ascending. A value at or after the next-day bound
                        // closes the current day, while an earlier value is counted into it. Days
                        // with no values produce no period.
                        if (itemCode >= startDate.getTimeInMillis()) {
                            if( count > 0 ) {
                                items.add(new WarrantPeriod(com.weltedex.snrd.android.util.DayBounds.startOfDay(first), count));
                            }

                            first.setTimeInMillis(itemCode);
                            startDate = com.weltedex.snrd.android.util.DayBounds.startOfNextDay(first);
                            count = 0;
                        }

                        count += 1;

                    }

                    // The last open day is added after the loop. For example, if startOfNextDay
                    // gives the following midnight, the values day 1 09:00, day 1 15:00 and day 3
                    // 10:00 give (day 1, 2) and then (day 3, 1).
                    items.add(new WarrantPeriod(com.weltedex.snrd.android.util.DayBounds.startOfDay(first), count));

                    return items;
                });
    }
}
