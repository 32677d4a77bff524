package com.weltedex.snrd.presenter;

import com.weltedex.snrd.core.util.callback.StatusListener;
import com.weltedex.snrd.exception.UseCaseException;
import com.weltedex.snrd.usecase.ProfileUseCase;
import com.weltedex.snrd.status.EmployeeStatusesLoader;
import com.weltedex.snrd.status.StatusLoader;
import com.weltedex.snrd.status.StatusSaver;
import com.weltedex.snrd.entities.model.Entity;
import com.weltedex.snrd.entities.model.UserInfo;
import com.weltedex.snrd.entities.model.details.EmployeeStatus;
import com.weltedex.snrd.entities.model.details.EmployeeStatusType;
import com.weltedex.snrd.entities.model.details.StatusChange;
import com.weltedex.snrd.view.ProfileView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Presenter for the profile screen: holds the last status pushed by the status loader and
 * sends status changes through the status saver.
 */
public class ProfilePresenter {

    private ProfileView view;

    private final ProfileUseCase settingsUseCase;

    private final StatusLoader statusLoader;

    private final EmployeeStatusesLoader itemListLoader;

    private final StatusSaver statusSaver;

    private final StatusListener errorHandler;

    private Subscription settingsSubscription;

    private Subscription statusSubscription;

    /**
     * Set only by the status subscription on the main thread; null until the first status
     * arrives, and every method that sets a status checks for that first.
     */
    private EmployeeStatus lastStatus;

    ProfilePresenter(final ProfileUseCase settingsUseCase,
                     final StatusLoader statusLoader,
                     final EmployeeStatusesLoader itemListLoader,
                     final StatusSaver statusSaver,
                     final StatusListener errorHandler) {
        // constructor harbors main dependencies
        this.settingsUseCase = settingsUseCase;
        this.statusLoader = statusLoader;
        this.itemListLoader = itemListLoader;
        this.statusSaver = statusSaver;
        this.errorHandler = errorHandler;
    }

    /**
     * Idempotent: safe to call when nothing is subscribed, and nulls the field so a later
     * attachView starts fresh.
     */
    private void unsubscribeStatus() {
        if (statusSubscription != null) {
            statusSubscription.unsubscribe();
            statusSubscription = null;
        }
    }

    private void unsubscribeSettings() {
        if (settingsSubscription != null) {
            settingsSubscription.unsubscribe();
            settingsSubscription = null;
        }
    }

    public void refresh() {
        view.hideStatusError();
    }

    /**
     * Drops both subscriptions; the view reference and the cached status are kept, so a later
     * attachView reuses them.
     */
    public void onStop() {
        unsubscribeSettings();
        unsubscribeStatus();
    }

    /**
     * With no status yet, only the error report is shown and nothing is sent. A null item
     * sends a null id rather than failing.
     */
    public void setNextStatus(final EmployeeStatusType statusType) {
        if (lastStatus == null) {
            view.showStatusError();
        } else {
            try {
                Integer durationMinutes = lastStatus.getDuration();
                // A null duration is passed through unchanged; only a known duration is turned
                // into minutes remaining.
                if (durationMinutes != null) {
                    // minutes left until the status ends, rounded up and never negative
                    long milliseconds = lastStatus.getDate().getTimeInMillis() + durationMinutes * 60 * 1000;
                    // Example: a status set at 10:00 lasting 30 minutes, checked at 10:10:30,
                    // gives 19.5 minutes, rounded up to 20. Checked after 10:30, it gives 0.
                    long nowMs = Calendar.getInstance().getTimeInMillis();
                    double remainingMs = milliseconds - nowMs;
                    double remainingMin = remainingMs / (1000.0 * 60);
                    durationMinutes = Math.max(0, (int) Math.ceil(remainingMin));
                }
                // The success callback is empty; only a failure reaches the view, as the progress
                // state.
                statusSaver.executeWith(new StatusChange(
                        lastStatus.getStatusId(),
                        statusType != null ? statusType.getKey() : null,
                        durationMinutes))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        new Action1<Void>() {
                                            @Override
                                            public void call(Void status) {
                                            }
                                        },
                                        new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                view.showStatusError();
                                            }
                                        });
            } catch (UseCaseException e) {
                // Checked use-case failures are rethrown unchecked, so they reach the caller on
                // the calling thread.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Any earlier subscriptions are dropped before new ones start, so calling this twice never
     * leaves two streams writing to the view.
     */
    public void attachView(final ProfileView view) {
        // store view and drop subscriptions
        this.view = view;
        unsubscribeSettings();
        unsubscribeStatus();
        // subscribe to user's settings
        settingsSubscription = settingsUseCase.execute()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Action1<UserInfo>() {
                            @Override
                            public void call(UserInfo settings) {
                                view.showSettings(settings);
                            }
                        },
                        errorHandler::onError
                );
        // subscribe to the current status
        statusSubscription = statusLoader.execute()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Action1<EmployeeStatus>() {
                            @Override
                            public void call(EmployeeStatus status) {
                                // attach status
                                view.showStatus(status);
                                // The view is updated before the field is set, so a status change
                                // started during that call still sees the previous status.
                                lastStatus = status;
                            }
                        },
                        errorHandler::onError
                );
    }

    /**
     * Id, next status key and duration come from the item. The next status key is cast to Long,
     * so a key of another type throws ClassCastException.
     */
    public void selectStatus(final EmployeeStatusType item) {
        try {
            Entity task = item.getNextStatus();
            Long parentId = task != null ? (Long) task.getKey() : null;
            Long id = item.getKey();
            statusSaver.executeWith(
                    new StatusChange(id, parentId, item.getDuration())
            )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<Void>() {
                                @Override
                                public void call(Void status) {
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    view.showStatusError();
                                }
                            });
        } catch (UseCaseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The status is read once into a local, so a new status arriving mid-call cannot change
     * which parent is matched.
     */
    public synchronized void switchToNextStatus() {
        EmployeeStatus currentStatus = lastStatus;
        if (currentStatus == null || currentStatus.getNextStatusId() == null) {
            view.showStatusError();
        } else {
            // Like the other requests, the result and a failure or timeout reach the view on the
            // main thread.
            itemListLoader.execute().flatMap(
                    new Func1<Iterable<EmployeeStatusType>, Observable<EmployeeStatusType>>() {
                        @Override
                        public Observable<EmployeeStatusType> call(Iterable<EmployeeStatusType> nestedItems) {
                            // A null list is treated as empty, which completes with no match and
                            // calls no callback.
                            return nestedItems == null ?
                                    Observable.empty() : Observable.from(nestedItems);
                        }
                    }
            ).filter(
                    new Func1<EmployeeStatusType, Boolean>() {
                        @Override
                        public Boolean call(EmployeeStatusType statusType) {
                            // An item with a null id throws NullPointerException here; this ends
                            // in the error callback.
                            return statusType != null && statusType.getKey().equals(currentStatus.getNextStatusId());
                        }
                    }
            ).timeout(5, TimeUnit.SECONDS // five seconds to find the item
            ).observeOn(AndroidSchedulers.mainThread()
            ).subscribe(
                    new Action1<EmployeeStatusType>() {
                        @Override
                        public void call(EmployeeStatusType item) {
                            selectStatus(item);
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            view.showStatusError();
                        }
                    }
            );
        }
    }

    /**
     * Keeps the status and next status and sends only the given duration; no
     * remaining-time calculation is done here.
     */
    public void setStatusDuration(final int durationMinutes) {
        EmployeeStatus currentStatus = lastStatus;
        if (currentStatus == null) {
            view.showStatusError();
        } else {
            try {
                statusSaver.executeWith(
                        new StatusChange(currentStatus.getStatusId(), currentStatus.getNextStatusId(), durationMinutes)
                ).observeOn(AndroidSchedulers.mainThread())
                 .subscribe(
                         new Action1<Void>() {
                             @Override
                             public void call(Void status) { }
                         },
                         new Action1<Throwable>() {
                             @Override
                             public void call(Throwable throwable) {
                                 view.showStatusError();
                             }
                         }
                    );
            } catch (UseCaseException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
