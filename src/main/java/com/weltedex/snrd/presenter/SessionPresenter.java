/*
 * Binds a WarrantView to four streams: active warrants, license events, the selected warrant and
 * the employee status. License events decide between a delayed-data-loss sign-out, an empty view,
 * an error, closing the view and a loading state. The selected warrant is shown only while it is
 * New or Approved. Status notes go to the view, and their errors are routed to the StatusListener.
 * bind keeps none of the Subscriptions it creates, and the class has no method that cancels them.
 */
package com.weltedex.snrd.presenter;

import com.weltedex.snrd.errors.AggregateLicenseException;
import com.weltedex.snrd.errors.LicenseAbsentException;
import com.weltedex.snrd.errors.LicenseException;
import com.weltedex.snrd.errors.LicenseStateException;
import com.weltedex.snrd.errors.LicenseUsingException;
import com.weltedex.snrd.errors.LicensingException;
import com.weltedex.snrd.errors.SyncException;
import com.weltedex.snrd.http.error.ClientErrorException;
import com.weltedex.snrd.http.error.ServerErrorException;
import com.weltedex.snrd.core.util.callback.StatusListener;
import com.weltedex.snrd.exception.UseCaseException;
import com.weltedex.snrd.usecase.WarrantEventUseCase;
import com.weltedex.snrd.usecase.SelectedWarrantUseCase;
import com.weltedex.snrd.session.usecase.SignOutUseCase;
import com.weltedex.snrd.status.StatusLoader;
import com.weltedex.snrd.warrant.usecase.ActiveWarrantsLoader;
import com.weltedex.snrd.entities.model.details.EmployeeStatus;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;
import com.weltedex.snrd.view.WarrantView;
import com.google.common.collect.FluentIterable;

import rx.Subscriber;
import rx.functions.Func1;

import java.util.concurrent.atomic.AtomicBoolean;

public class SessionPresenter {
    private final ActiveWarrantsLoader activeWarrants;
    private final WarrantEventUseCase warrantEvents;
    private final SignOutUseCase signOutUseCase;
    private final SelectedWarrantUseCase warrants;
    private final StatusLoader statusLoader;
    private final StatusListener statusListener;
    /**
     * Replaced by each bind. Callbacks read it through SessionPresenter.this.view, so they reach
     * the most recently bound view.
     */
    private WarrantView view;

    SessionPresenter(ActiveWarrantsLoader activeWarrants, WarrantEventUseCase warrantEvents,
                     SignOutUseCase signOutUseCase, SelectedWarrantUseCase warrants, StatusLoader statusLoader,
                     StatusListener statusListener) {
        this.activeWarrants = activeWarrants;
        this.warrantEvents = warrantEvents;
        this.signOutUseCase = signOutUseCase;
        this.warrants = warrants;
        this.statusLoader = statusLoader;
        this.statusListener = statusListener;
    }

    public void bind(final WarrantView view){
        this.view = view;
        // startWith null makes the view's first update a null warrant, sent before the loader
        // emits. onBackpressureLatest keeps only the newest warrant. There is no observeOn, so
        // updateWarrant runs on whatever thread the loader emits on.
        activeWarrants.execute()
                .startWith((Warrant) null)
                .onBackpressureLatest()
                .doOnNext(new rx.functions.Action1<Warrant>() {
                    @Override
                    public void call(Warrant warrant) {
                        SessionPresenter.this.view.updateWarrant(warrant);
                    }
                })
                .subscribe();
        warrantEvents
                .execute()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LicenseException>() {
                    // One flag per subscriber, so at most one delayed-data-loss sign-out runs at a
                    // time for this stream.
                    private final AtomicBoolean inProgress = new AtomicBoolean(false);

                    private void delayDataLoss() {
                        try {
                            // getAndSet returns the old value. For two LicenseStateException
                            // events in a row, the first sets true and starts the sign-out; the
                            // second sees true and returns.
                            if (inProgress.getAndSet(true))
                                return;
                            // onErrorReturn turns a sign-out error into a null value and lets the
                            // stream complete. doOnCompleted therefore still hides loading and
                            // clears the flag when sign-out fails.
                            signOutUseCase
                                    .executeWith(SignOutUseCase.DataLossPolicy.DelayDataLoss)
                                    .onErrorReturn(new Func1<Throwable, Void>() {
                                        @Override
                                        public Void call(Throwable throwable) {
                                            return null;
                                        }
                                    })
                                    .doOnCompleted(new rx.functions.Action0() {
                                        @Override
                                        public void call() {
                                            SessionPresenter.this.view.hideLoading();
                                            inProgress.set(false);
                                        }
                                    })
                                    .subscribe();
                        } catch (UseCaseException e) {
                            // The checked use-case failure surfaces as a RuntimeException thrown
                            // from inside onNext.
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onNext(LicenseException t) {
                        // The type checks form an else-if chain, so only the first matching type
                        // is handled; other LicenseException types do nothing.
                        if (t instanceof LicenseStateException) {
                            delayDataLoss();
                        } else if (t instanceof LicenseAbsentException) {
                            SessionPresenter.this.view.showEmpty();
                        } else if (t instanceof AggregateLicenseException) {
                            // The three checks below are independent. For example, an aggregate
                            // holding both client and server errors first shows the error and then
                            // closes the view.
                            FluentIterable<Exception> exceptions =
                                    FluentIterable.from(((AggregateLicenseException)t).getExceptions());
                            if (!exceptions.filter(ClientErrorException.class).isEmpty()) {
                                SessionPresenter.this.view.showError();
                            }
                            if (!exceptions.filter(ServerErrorException.class).isEmpty()) {
                                SessionPresenter.this.view.close();
                            }
                            if (!exceptions.filter(SyncException.class).isEmpty()) {
                                SessionPresenter.this.view.showLoading();
                            }
                        } else if (t instanceof LicensingException) {
                            // Only the LicensingError type leads to sign-out; other licensing
                            // error types are ignored.
                            if (((LicensingException)t).getError()
                                    == LicensingException.LicensingErrorType.LicensingError) {
                                delayDataLoss();
                            }
                        } else if ((t instanceof LicenseUsingException)) {
                            // ignore
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Once onError runs, this subscriber gets no further license events. The
                        // trace is printed and nothing is shown to the user.
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
        warrants
                .execute()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Warrant>() {
                    // Errors from the selected-warrant stream are dropped without notice.
                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(Warrant warrant) {
                        // Warrants in any other status are ignored.
                        if (warrant.getStatus() == WarrantBase.Status.New
                                || warrant.getStatus() == WarrantBase.Status.Approved) {
                            SessionPresenter.this.view.showWarrant(warrant);
                        }
                    }
                });
        // onBackpressureDrop discards statuses while the main thread falls behind, so the view may
        // skip intermediate notes but still shows later ones.
        statusLoader
                .execute()
                .onBackpressureDrop()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<EmployeeStatus>() {
                    @Override
                    public void call(EmployeeStatus note) {
                        SessionPresenter.this.view.showNote(note);
                    }
                }, statusListener::onError);
    }

}
