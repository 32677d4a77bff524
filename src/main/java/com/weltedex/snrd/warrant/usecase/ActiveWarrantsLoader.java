/*
 * Streams the earliest-dated warrant among those matched by a status-range specification from
 * OnWay to InProgress, and null once none is left. Each subscription builds its own map keyed by
 * warrant number. Matching warrants from the repository are put into it, and a number not yet in
 * the map also gets a watcher that waits for that warrant to leave the range and then removes it.
 * After every put or removal the map is reduced to its minimum by warrantOrdering.
 */
package com.weltedex.snrd.warrant.usecase;

import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;
import com.weltedex.snrd.specification.warrant.WarrantStatusRangeSpecification;
import com.weltedex.snrd.usecase.NoParamUseCase;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ActiveWarrantsLoader extends NoParamUseCase<Warrant> {

    private final WarrantRepository warrantRepository;

    /**
     * Built once in the constructor; used as is to observe active warrants, and negated to detect
     * a warrant leaving the range.
     */
    private final WarrantStatusRangeSpecification activeStatuses;

    // Orders by scheduled time, warrants without one go last
    private final Ordering<Warrant> warrantOrdering = new Ordering<Warrant>() {
        @Override
        public int compare(Warrant a, Warrant b) {
            if (a == null && b == null) {
                return 0;
            }

            Calendar wacA = a != null ? a.getDate() : null;
            Calendar wacB = b != null ? b.getDate() : null;

            if (wacA == null && wacB == null) {
                return 0;
            } else if (wacA != null && wacB != null) {
                return wacA.compareTo(wacB);
            } else {
                // Exactly one date is missing: a undated with b at 09:00 gives 1, so a sorts after
                // b.
                return wacA == null ? 1 : -1;
            }
        }
    };

    /**
     * Turns a removal into a null item so the min step still runs and recomputes from the reduced
     * map.
     */
    private final Func1<Warrant, Warrant> nullWarrantMapper = new Func1<Warrant, Warrant>() {
        @Override
        public Warrant call(Warrant warrant) {
            return null;
        }
    };

    private final Func1<Warrant, Boolean> nonNullFilter = new Func1<Warrant, Boolean>() {
        @Override
        public Boolean call(Warrant item) {
            return item != null;
        }
    };

    ActiveWarrantsLoader(WarrantRepository warrantRepository) {
        this.warrantRepository = warrantRepository;
        activeStatuses = WarrantSpecification.withStatusRange(WarrantBase.Status.OnWay, WarrantBase.Status.InProgress);
    }

    @Override
    protected Observable<Warrant> createObservable() {
        // defer gives each subscriber a fresh map and fresh actions, so no cache state is shared
        // between subscriptions.
        return Observable.defer((Func0<Observable<Warrant>>) new Func0<Observable<Warrant>>() {
            @Override
            public Observable<Warrant> call() {
                final Map<String, Warrant> activeWarrants = Collections.synchronizedMap(new HashMap<String, Warrant>());

                final Action1<Warrant> putAction = new Action1<Warrant>() {
                    @Override
                    public void call(Warrant warrant) {
                        if (warrant != null) {
                            // Keyed by number, so a newer copy of the same warrant replaces the
                            // stored one.
                            activeWarrants.put(warrant.getNumber(), warrant);
                        }
                    }
                };

                final Action1<Warrant> removeAction = new Action1<Warrant>() {
                    @Override
                    public void call(Warrant warrant) {
                        if (warrant != null) {
                            activeWarrants.remove(warrant.getNumber());
                        }
                    }
                };

                // Ignores its argument and returns the minimum of the whole map, or null when it
                // is empty, since Ordering.min throws on an empty collection.
                final Func1<Warrant, Warrant> minSelector = new Func1<Warrant, Warrant>() {
                    @Override
                    public Warrant call(Warrant warrant) {
                        // Held while the values are read: the removal stream may write meanwhile.
                        synchronized (activeWarrants) {
                            Collection<Warrant> warrants = activeWarrants.values();
                            return Iterables.isEmpty(warrants) ? null : warrantOrdering.min(warrants);
                        }
                    }
                };

                // The first distinctUntilChanged drops repeated warrants before they reach the
                // map, and the last one drops repeated minima: with A at 09:00 and B at 11:00
                // cached, an update to B leaves A as minimum and emits nothing.
                return warrantRepository
                    .observeWarrant(activeStatuses)
                    .filter(nonNullFilter)
                    .distinctUntilChanged()
                    .flatMap(new Func1<Warrant, Observable<Warrant>>() {
                        @Override
                        public Observable<Warrant> call(Warrant warrant) {
                            // Read before the put, so only the first sighting of a number starts a
                            // watcher; after removal the number is absent again, and a later
                            // return starts a new one.
                            boolean containsInCache = activeWarrants.containsKey(warrant.getNumber());
                            Observable<Warrant> addOrUpdate = Observable
                                .just(warrant)
                                .doOnNext(putAction);

                            // Watch a newly seen warrant until it leaves the active statuses
                            Observable<Warrant> handleRemove = Observable.empty();
                            if (!containsInCache) {
                                // first() takes the first warrant matching this code outside the
                                // range and completes, so each watcher removes at most once.
                                handleRemove = warrantRepository
                                    .observeWarrant(WarrantSpecification.withCodes(warrant.getKey()).andNot(activeStatuses))
                                    .first()
                                    .doOnNext(removeAction)
                                    .map(nullWarrantMapper);
                            }

                            return addOrUpdate.concatWith(handleRemove);
                        }
                    })
                    .map(minSelector)
                    .distinctUntilChanged();
            }
        });
    }
}
