/*
 * Drives the working screen. start subscribes to the profile, the current status, surveys, the
 * active warrant, the approved-warrants flag and the time zone, then loads the warrants of a date.
 * Each time zone emission reloads the calendar periods. Each stream's Subscription lives in its
 * own field, and its cancel method unsubscribes it and sets it to null. start, stop, refresh and
 * the loaders therefore cancel whatever they replace first. Results that reach the view are
 * delivered on the Android main thread. Menu choices arrive through onSectionSelected, and
 * sign-out runs through signOut with a DataLossPolicy chosen by the caller.
 */
package com.weltedex.snrd.presenter;

import android.content.res.Resources;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.core.util.callback.StatusListener;
import com.weltedex.snrd.exception.UseCaseException;
import com.weltedex.snrd.usecase.HasApprovedWarrantsUseCase;
import com.weltedex.snrd.usecase.ProfileUseCase;
import com.weltedex.snrd.usecase.SyncWhenIdleUseCase;
import com.weltedex.snrd.usecase.WarrantPeriodsUseCase;
import com.weltedex.snrd.usecase.WarrantsByDateUseCase;
import com.weltedex.snrd.session.usecase.SignOutUseCase;
import com.weltedex.snrd.status.StatusLoader;
import com.weltedex.snrd.survey.SurveysLoader;
import com.weltedex.snrd.warrant.usecase.ActiveWarrantsLoader;
import com.weltedex.snrd.entities.model.UserInfo;
import com.weltedex.snrd.entities.model.surveys.IdentifiedLabel;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantPeriod;
import com.weltedex.snrd.view.WorkingView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Drives the working screen; each subscription has its own cancel method so a stream can be
 * restarted alone.
 */
public class WorkingPresenter {

    /**
     * Set by the active-warrants stream, including its initial null, and read by the
     * CurrentWarrant menu entry. That entry opens nothing until a warrant arrives.
     */
    private final AtomicReference<Warrant> currentWarrant = new AtomicReference<>();
    private final WarrantsByDateUseCase warrantsByDateUseCase;
    private final SignOutUseCase signOutUseCase;
    private final ProfileUseCase settingsUseCase;
    private final StatusLoader statusLoader;
    private final ActiveWarrantsLoader activeWarrantsLoader;
    private final HasApprovedWarrantsUseCase hasApprovedUseCase;
    private final SurveysLoader surveysLoader;
    private final WarrantPeriodsUseCase periodsUseCase;
    private final SyncWhenIdleUseCase syncWhenIdleUseCase;
    private final Resources resources;
    private final StatusListener statusListener;
    /**
     * Each Subscription field is null when its stream is not running; the cancel methods restore
     * that after unsubscribing.
     */
    private Subscription warrantsByDateSubscription;
    private Subscription settingsSubscription;
    private Subscription surveysSubscription;
    private Subscription syncSubscription;
    private Subscription activeWarrantsSubscription;
    private Subscription approvedSubscription;
    /**
     * Set by start. refresh, onSurveySelected, onDateSelected and onSectionSelected all use it, so
     * start must run before any of them.
     */
    private WorkingView view;
    private Subscription periodsSubscription;
    private Subscription statusSubscription;
    private Subscription timeZoneSubscription;

    /**
     * Stores the dependencies only; no stream starts until start is called.
     */
    WorkingPresenter(WarrantsByDateUseCase warrantsByDateUseCase, WarrantPeriodsUseCase periodsUseCase,
                     SignOutUseCase signOutUseCase, ProfileUseCase settingsUseCase, StatusLoader statusLoader,
                     ActiveWarrantsLoader activeWarrantsLoader, HasApprovedWarrantsUseCase hasApprovedUseCase,
                     SurveysLoader surveysLoader, SyncWhenIdleUseCase syncWhenIdleUseCase, Resources resources,
                     StatusListener statusListener) {
        this.warrantsByDateUseCase = warrantsByDateUseCase;
        this.signOutUseCase = signOutUseCase;
        this.settingsUseCase = settingsUseCase;
        this.statusLoader = statusLoader;
        this.activeWarrantsLoader = activeWarrantsLoader;
        this.hasApprovedUseCase = hasApprovedUseCase;
        this.surveysLoader = surveysLoader;
        this.periodsUseCase = periodsUseCase;
        this.syncWhenIdleUseCase = syncWhenIdleUseCase;
        this.resources = resources;
        this.statusListener = statusListener;
    }

    /**
     * Cancels the approved-warrants subscription.
     */
    private void cancelApproved() {
        if (approvedSubscription != null) {
            approvedSubscription.unsubscribe();
            approvedSubscription = null;
        }
    }

    /**
     * Cancels the active-warrants subscription.
     */
    private void cancelActiveWarrants() {
        if (activeWarrantsSubscription != null) {
            activeWarrantsSubscription.unsubscribe();
            activeWarrantsSubscription = null;
        }
    }

    /**
     * Called by loadPeriods before each reload, and by start and stop.
     */
    private void cancelPeriods() {
        if (periodsSubscription != null) {
            periodsSubscription.unsubscribe();
            periodsSubscription = null;
        }
    }

    /**
     * Shared by refresh and the Sync menu entry, so a new sync request always replaces the tracked
     * one.
     */
    private void cancelSync() {
        if (syncSubscription != null) {
            syncSubscription.unsubscribe();
            syncSubscription = null;
        }
    }

    /**
     * Cancels the surveys subscription.
     */
    private void cancelSurveys() {
        if (surveysSubscription != null) {
            surveysSubscription.unsubscribe();
            surveysSubscription = null;
        }
    }

    /**
     * Cancels the settings subscription.
     */
    private void cancelSettings() {
        if (settingsSubscription != null) {
            settingsSubscription.unsubscribe();
            settingsSubscription = null;
        }
    }

    /**
     * Cancels the status subscription.
     */
    private void cancelStatus() {
        if (statusSubscription != null) {
            statusSubscription.unsubscribe();
            statusSubscription = null;
        }

    }

    /**
     * Cancels the time zone stream, which also stops further period reloads.
     */
    private void cancelTimeZone() {
        if (timeZoneSubscription != null) {
            timeZoneSubscription.unsubscribe();
            timeZoneSubscription = null;
        }
    }

    /**
     * Also called at the start of each loadWarrantsByDate.
     */
    private void cancelWarrantsByDate() {
        if (warrantsByDateSubscription != null) {
            warrantsByDateSubscription.unsubscribe();
            warrantsByDateSubscription = null;
        }
    }

    /**
     * Forces data loss, unlike the SignOut menu entry, which uses PreventDataLoss.
     */
    public void onSignOut() {
        signOut(SignOutUseCase.DataLossPolicy.ForceDataLoss);
    }

    /**
     * Cancels every stored subscription, the time zone subscription from start among them.
     */
    public void stop() {
        // The view and currentWarrant are left as they are; the next start replaces the view.
        cancelTimeZone();
        cancelPeriods();
        cancelWarrantsByDate();
        cancelSettings();
        cancelStatus();
        cancelSurveys();
        cancelSync();
        cancelActiveWarrants();
        cancelApproved();
    }

    /**
     * Restarts the idle sync, cancelling any sync still tracked.
     */
    public void refresh() {
        cancelSync();
        // hideRefresh runs only when the sync completes, not when it fails.
        syncSubscription = syncWhenIdleUseCase.execute().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.hideRefresh();
                    }
                })
                .subscribe();
    }

    /**
     * Cancels every stream first, so calling start again leaves no duplicate subscriptions feeding
     * the view.
     */
    public void start(WorkingView view, Calendar cal, Observable<TimeZone> timeZoneObserver) {
        cancelWarrantsByDate();
        cancelTimeZone();
        cancelPeriods();
        cancelSettings();
        cancelStatus();
        cancelSurveys();
        cancelSync();
        cancelActiveWarrants();
        cancelApproved();
        this.view = view;
        settingsSubscription =
                settingsUseCase.execute()
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnNext(new rx.functions.Action1<UserInfo>() {
                            @Override
                            public void call(UserInfo value) {
                                // A null UserInfo shows an empty profile name.
                                WorkingPresenter.this.view.setProfileName(value != null ? value.userName : "");
                            }
                        }).subscribe();
        // Status errors go to statusListener.onError. The other streams started here have no error
        // action.
        statusSubscription =
                statusLoader.execute().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(value -> {
                    WorkingPresenter.this.view.setProfileInfo(value);
                }, statusListener::onError);
        // Cleared before the surveys stream starts, so updateSurveyItem fills an empty list.
        view.resetSurveyItems();

        surveysSubscription =
                surveysLoader.execute().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(new rx.functions.Action1<IdentifiedLabel>() {
                    @Override
                    public void call(IdentifiedLabel label) {
                        WorkingPresenter.this.view.updateSurveyItem(label);
                    }
                }).subscribe();
        // startWith null gives the view an empty current-warrant item at once.
        // onBackpressureLatest keeps only the newest warrant.
        activeWarrantsSubscription =
                activeWarrantsLoader.execute().startWith((Warrant) null).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).onBackpressureLatest().subscribe(new rx.functions.Action1<Warrant>() {
                    @Override
                    public void call(Warrant warrant) {
                        // Each warrant, null included, replaces the stored one.
                        currentWarrant.set(warrant);
                        WorkingPresenter.this.view.updateCurrentWarrantItem(warrant);
                    }
                });
        // startWith false shows the label as not approved until the use case emits.
        approvedSubscription =
                hasApprovedUseCase.execute().startWith(false).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).onBackpressureLatest().subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean approved) {
                        WorkingPresenter.this.view.updateLabelItem(approved);
                    }
                });
        // Each time zone emission reloads the periods.
        timeZoneSubscription = timeZoneObserver
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<TimeZone>() {
                    @Override
                    public void call(TimeZone timeZone) {
                        // The emitted zone is passed to loadPeriods, which restarts the periods
                        // stream for that zone.
                        WorkingPresenter.this.loadPeriods(timeZone);
                    }
                });
        // A null calendar means the current date and time.
        loadWarrantsByDate(null == cal ? Calendar.getInstance() : cal);
    }

    /**
     * Opens the survey directly; nothing is loaded here.
     */
    public void onSurveySelected(IdentifiedLabel label) {
        view.openSurvey(label);
    }

    private void loadWarrantsByDate(Calendar cal) {
        cancelWarrantsByDate();
        // The date shown is the calendar's instant, displayed before any warrants arrive.
        view.showDate(new Date(cal.getTimeInMillis()));
        // Cleared first, so the date's warrants are added to an empty list with one
        // toggleWarrantFavorite call per emitted warrant. onBackpressureBuffer keeps every warrant
        // rather than dropping any.
        view.clearWarrants();
        try {
            warrantsByDateSubscription =
                    warrantsByDateUseCase
                            .executeWith(cal)
                            .onBackpressureBuffer()
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.functions.Action1<Warrant>() {
                                @Override
                                public void call(Warrant warrant) {
                                    view.toggleWarrantFavorite(warrant);
                                }
                            });
        } catch (UseCaseException e) {
            // The checked use-case failure is rethrown unchecked, so callers of onDateSelected and
            // start see a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Reloads the warrants for the given calendar. A null calendar fails here, since only start
     * substitutes the current date.
     */
    public void onDateSelected(Calendar cal) {
        loadWarrantsByDate(cal);
    }

    /**
     * A null item throws NullPointerException at the switch. CurrentWarrant with no warrant yet
     * does nothing.
     */
    public void onSectionSelected(MenuSection item) {
        switch (item) {
            case Settings:
                view.openSettings();
                break;
            case WarrantsForExecution:
                view.openWarrantsForExecution();
                break;
            case SurveyJournal:
                view.openSurveyJournal();
                break;
            case About:
                view.openAbout();
                break;
            // Unlike refresh, this sync does not call view.hideRefresh.
            case Sync:
                cancelSync();
                // No observeOn and no callbacks, so the sync result is not shown.
                syncSubscription = syncWhenIdleUseCase.execute().subscribe();
                break;
            case CurrentWarrant: {
                // Read from the AtomicReference that the active-warrants stream writes.
                Warrant warrant = currentWarrant.get();
                if (warrant != null) {
                    view.openWarrant(warrant);
                }
                break;
            }
            case SignOut:
                // If sign-out fails with SignOutDataLossException, signOut shows the sign-out
                // dialog instead of a toast.
                signOut(SignOutUseCase.DataLossPolicy.PreventDataLoss);
                break;
        }
    }

    /**
     * Runs for each time zone emission. The previous periods stream is cancelled and the calendar
     * cleared before the new periods are marked.
     */
    private void loadPeriods(TimeZone timeZone) {
        cancelPeriods();
        view.clearCalendarEvents();
        try {
            // onBackpressureBuffer keeps every emitted period list; each list marks its days on
            // the view.
            periodsSubscription =
                    periodsUseCase.executeWith(timeZone)
                            .onBackpressureBuffer()
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.functions.Action1<Iterable<WarrantPeriod>>() {
                                @Override
                                public void call(Iterable<WarrantPeriod> periods) {
                                    view.markWarrantDays(periods);
                                }
                            });
        } catch (UseCaseException e) {
            // Rethrown unchecked from inside the time zone callback.
            throw new RuntimeException(e);
        }
    }

    /**
     * The progress dialog is dismissed only on error. On completion the view navigates to the
     * start screen instead.
     */
    private void signOut(SignOutUseCase.DataLossPolicy dataLossPolicy) {
        view.showProgress(resources.getString(R.string.sign_out_progress));
        try {
            signOutUseCase
                    .executeWith(dataLossPolicy)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Void>() {
                        @Override
                        public void onCompleted() {
                            view.navigateToStart();
                        }

                        @Override
                        public void onError(Throwable t) {
                            view.dismissProgress();
                            // A SignOutDataLossException shows the sign-out dialog; any other
                            // error shows a toast.
                            if (t instanceof SignOutUseCase.SignOutDataLossException)
                                view.showSignOutDialog();
                            else
                                view.showToast();
                        }

                        @Override
                        public void onNext(Void aVoid) {
                        }
                    });
        } catch (UseCaseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Menu entries handled by onSectionSelected, where each constant has its own case.
     */
    public enum MenuSection {
        CurrentWarrant,
        WarrantsForExecution,
        SurveyJournal,
        Sync,
        Settings,
        About,
        SignOut
    }
}
