package com.weltedex.snrd.presenter;

import com.weltedex.snrd.usecase.AllWarrantsUseCase;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.view.WarrantsListView;

import h.e_2;
import h.l;
import h.m.b.a_2;

import java.util.List;
import java.util.TimeZone;

/**
 * Shows all warrants and refreshes the view when the time zone changes.
 */
public class TimeZonePresenter {

    private final AllWarrantsUseCase repository;
    private l subscription;
    private WarrantsListView view;

    public TimeZonePresenter(AllWarrantsUseCase repository) {
        this.repository = repository;
    }

    private void cancelSubscription() {
        if (subscription != null) {
            subscription.g();
            subscription = null;
        }
    }

    /**
     * Drops any earlier subscription first so a rebind never delivers warrants to two views.
     */
    public void bind(final WarrantsListView view, e_2<TimeZone> timeZoneObserver) {
        this.cancelSubscription();
        this.view = view;
        this.subscription = repository.execute()
            .a(a_2.b())
            .j()
            .c(new h.o.b_2<List<Warrant>>() {
                @Override
                public void b(List<Warrant> warrants) {
                    TimeZonePresenter.this.view.showWarrants(warrants);
                }
            });
        // This subscription is not stored, so unbind does not cancel it and it lives as long as
        // the observer.
        timeZoneObserver
            .a(a_2.b())
            .c(new h.o.b_2<TimeZone>() {
                @Override
                public void b(TimeZone timeZone) {
                    TimeZonePresenter.this.view.updateTimeZone();
                }
            });
    }

    /**
     * Cancels only the warrants subscription.
     */
    public void unbind() {
        this.cancelSubscription();
    }
}
