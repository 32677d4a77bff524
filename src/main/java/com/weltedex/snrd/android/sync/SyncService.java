package com.weltedex.snrd.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.weltedex.snrd.android.Application;
import com.weltedex.snrd.api.NetworkStatusProvider;
import com.weltedex.snrd.core.util.callback.StateListener;
import com.weltedex.snrd.errors.LicenseException;
import com.weltedex.snrd.http.error.RequestFailedException;
import com.weltedex.snrd.sync.SyncManager;
import com.weltedex.snrd.sync.SyncScheduler.SyncFailure;
import com.weltedex.snrd.sync.SyncScheduler.SyncPhase;
import com.weltedex.snrd.sync.SyncScheduler.SyncStatusValue;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs the sync steps the sync manager chains together, once the network is connected. An error
 * the manager gives a retry delay for is tried once more after that many seconds, waiting for the
 * network again; an error after that, or any other, ends the run as failed. Every phase is
 * broadcast to the sync scheduler.
 */
public class SyncService extends Service {
    public static final String ACTION_STATUS = "com.weltedex.snrd.SYNC_STATUS";
    public static final String EXTRA_STATUS = "status";
    /**
     * A start intent carrying this only switches sync on or off; it never starts a run itself.
     */
    public static final String EXTRA_ENABLED = "enabled";

    /**
     * Set by the component in onCreate, which the platform always calls before onStartCommand.
     */
    SyncManager syncManager;
    StateListener syncLogger;
    NetworkStatusProvider networkStatusProvider;

    // Touched only on the main thread.
    private Subscription run;
    /**
     * Set when a start arrives during a run; endRun then starts one more run instead of stopping.
     */
    private boolean requestedAgain;
    /**
     * Reset by each startRun, so a run is retried at most once.
     */
    private boolean retried;

    @Override
    public void onCreate() {
        super.onCreate();
        ((Application) getApplication()).getComponent().inject(this);
    }

    /**
     * A sync asked for while one runs starts again once that run ends, so no change is missed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_ENABLED)) {
            boolean enabled = intent.getBooleanExtra(EXTRA_ENABLED, true);
            syncLogger.onState(enabled ? StateListener.State.Enabled : StateListener.State.Disabled);
            if (!enabled && run != null) {
                run.unsubscribe();
                run = null;
                requestedAgain = false;
                // Unsubscribing calls neither the error nor the completion callback, so the idle
                // phase is published here.
                publish(new SyncStatusValue(SyncPhase.Idle));
            }
        } else if (run == null) {
            startRun();
        } else {
            requestedAgain = true;
        }
        // With nothing running the service stops now; otherwise endRun stops it once the run ends.
        if (run == null) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Ends a run still going so its callbacks no longer reach the destroyed service.
        if (run != null) {
            run.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * Every step runs to its end; what the steps emit is not read.
     */
    private void startRun() {
        retried = false;
        // doOnSubscribe sits above retryWhen, so a retry publishes the waiting phase again and
        // waits for a connected network anew.
        run = networkStatusProvider.getStatus()
                .doOnSubscribe(() -> publish(new SyncStatusValue(SyncPhase.IdleWaiting)))
                .filter(status -> status.connected)
                .first()
                .doOnNext(status -> publish(new SyncStatusValue(SyncPhase.SynchronizationInProgress)))
                .concatMap(status -> syncManager.synchronize().count())
                .retryWhen(errors -> errors.flatMap(this::retryDelay))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        steps -> publish(new SyncStatusValue(SyncPhase.SynchronizationCompleted)),
                        error -> {
                            // The client hands the server's licence errors on wrapped in RequestFailedException.
                            Throwable answer = error instanceof RequestFailedException ? error.getCause() : error;
                            publish(answer instanceof LicenseException
                                    ? new SyncFailure((LicenseException) answer)
                                    : new SyncStatusValue(SyncPhase.SynchronizationFailed));
                            endRun();
                        },
                        this::endRun);
    }

    private Observable<Long> retryDelay(Throwable error) {
        // Only an Exception can be retried, and only with a delay of 0 or more; an error returned
        // here reaches the error callback.
        long delay = error instanceof Exception ? syncManager.computeRetryDelay((Exception) error) : -1;
        if (delay < 0 || retried) {
            return Observable.error(error);
        }
        retried = true;
        publish(new SyncStatusValue(SyncPhase.IdleForRetry));
        return Observable.timer(delay, TimeUnit.SECONDS);
    }

    private void endRun() {
        run = null;
        if (requestedAgain) {
            requestedAgain = false;
            startRun();
        } else {
            stopSelf();
        }
    }

    private void publish(SyncStatusValue status) {
        // setPackage limits delivery to receivers in this app.
        sendBroadcast(new Intent(ACTION_STATUS).setPackage(getPackageName()).putExtra(EXTRA_STATUS, status));
    }
}
