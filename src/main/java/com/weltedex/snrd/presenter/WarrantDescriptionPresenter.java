/*
 * Loads one warrant and its details into a detail view as two independent streams started
 * together. The warrant stream shows the warrant or an empty state, and the details stream fills
 * the description or clears it. Both subscriptions are kept, so a new loadWarrant or
 * unsubscribeAll cancels them and results for an earlier warrant no longer reach the view. Both
 * streams deliver on the Android main thread.
 */
package com.weltedex.snrd.presenter;

import com.weltedex.snrd.exception.UseCaseException;
import com.weltedex.snrd.usecase.WarrantByIdUseCase;
import com.weltedex.snrd.warrant.usecase.WarrantFetcher;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantRecord;
import com.weltedex.snrd.view.WarrantDetailView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WarrantDescriptionPresenter {

    private final WarrantByIdUseCase warrantByIdUseCase;

    private final WarrantFetcher warrantFetcher;

    private WarrantDetailView view;

    private Subscription warrantDetailSubscription;

    /**
     * Holds the warrant stream; warrantDetailSubscription holds the details stream. Both are
     * nulled when cancelled.
     */
    private Subscription warrantSubscription;

    WarrantDescriptionPresenter(final WarrantByIdUseCase warrantByIdUseCase,
                                final WarrantFetcher warrantFetcher) {
        this.warrantByIdUseCase = warrantByIdUseCase;
        this.warrantFetcher = warrantFetcher;
    }

    /**
     * Nulling the field makes a repeated call do nothing.
     */
    private void unsubscribeDetail() {
        if (warrantDetailSubscription != null) {
            warrantDetailSubscription.unsubscribe();
            warrantDetailSubscription = null;
        }
    }

    private void unsubscribeWarrant() {
        if (warrantSubscription != null) {
            warrantSubscription.unsubscribe();
            warrantSubscription = null;
        }
    }

    /**
     * The warrant and its details arrive in no fixed order, so the view has to accept showDetails
     * before or after showWarrant or showEmpty.
     */
    public void loadWarrant(final WarrantDetailView view, final String warrantName) {
        // cancel any previous subscriptions
        unsubscribeWarrant();
        unsubscribeDetail();
        // remember view
        this.view = view;
        try {
            // load warrant
            Observable<Warrant> warrantObservable = warrantByIdUseCase.executeWith(warrantName);
            warrantSubscription = warrantObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<Warrant>() {
                                @Override
                                public void call(Warrant warrant) {
                                    // A deleted warrant shows the empty state instead of its
                                    // content.
                                    if (warrant.isDeleted()) {
                                        view.showEmpty();
                                    } else {
                                        view.showWarrant(warrant);
                                    }
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // A warrant that cannot be read shows the empty state too.
                                    view.showEmpty();
                                }
                            }
                    );
            // load details
            Observable<WarrantRecord> detailRecordObservable =
                    warrantFetcher.executeWith(warrantName);
            // Unlike the warrant stream, this lookup is explicitly subscribed on the io scheduler.
            warrantDetailSubscription = detailRecordObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<WarrantRecord>() {
                                @Override
                                public void call(WarrantRecord warrantDetails) {
                                    // Only the record's details field is passed on to the view.
                                    view.showDetails(warrantDetails.details);
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Details that cannot be read leave the description empty.
                                    view.showDetails(null);
                                }
                            }
                    );
        } catch (UseCaseException e) {
            // If building either request fails, the exception is rethrown unchecked. When the
            // failure comes from the details request, the warrant subscription already started
            // stays active.
            throw new RuntimeException(e);
        }
    }

    public void unsubscribeAll() {
        unsubscribeWarrant();
        unsubscribeDetail();
    }
}
