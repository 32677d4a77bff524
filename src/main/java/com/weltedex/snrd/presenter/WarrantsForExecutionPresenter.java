/*
 * Shows all warrants in a WarrantsListView and calls the view's updateTimeZone on each time zone
 * emission. bind cancels any earlier pair of subscriptions before starting new ones, and unbind
 * cancels both.
 */
package com.weltedex.snrd.presenter;

import com.weltedex.snrd.usecase.AllWarrantsUseCase;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.view.WarrantsListView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.TimeZone;

public class WarrantsForExecutionPresenter {

    private final AllWarrantsUseCase allWarrantsUseCase;
    private Subscription subscription;
    private Subscription timeZoneSubscription;
    private WarrantsListView view;

    public WarrantsForExecutionPresenter(AllWarrantsUseCase allWarrantsUseCase) {
        this.allWarrantsUseCase = allWarrantsUseCase;
    }

    /**
     * Cancels both subscriptions and sets them to null, so a second call finds nothing to cancel.
     */
    private void cancelSubscription() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (timeZoneSubscription != null) {
            timeZoneSubscription.unsubscribe();
            timeZoneSubscription = null;
        }
    }

    public void bind(final WarrantsListView view, Observable<TimeZone> timeZoneObserver) {
        // Cancelling before the view is replaced stops the old streams before the new view is
        // stored.
        this.cancelSubscription();
        this.view = view;
        // observeOn moves each list to the main thread, and onBackpressureLatest keeps only the
        // newest list when the view falls behind. The warrants stream has no error action.
        this.subscription = allWarrantsUseCase.execute()
            .observeOn(AndroidSchedulers.mainThread())
            .onBackpressureLatest()
            .subscribe(new rx.functions.Action1<List<Warrant>>() {
                @Override
                public void call(List<Warrant> warrants) {
                    WarrantsForExecutionPresenter.this.view.showWarrants(warrants);
                }
            });
        this.timeZoneSubscription = timeZoneObserver
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new rx.functions.Action1<TimeZone>() {
                @Override
                public void call(TimeZone timeZone) {
                    // The emitted TimeZone itself is not passed on; the view only learns that the
                    // zone changed.
                    WarrantsForExecutionPresenter.this.view.updateTimeZone();
                }
            });
    }

    /**
     * Cancels the warrants and the time zone subscriptions.
     */
    public void unbind() {
        this.cancelSubscription();
    }
}
