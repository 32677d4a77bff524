package com.weltedex.snrd.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.weltedex.snrd.android.sync.provider.SyncModule;
import com.weltedex.snrd.android.sync.provider.SyncModule_ProvideSyncSchedulerFactory;
import com.weltedex.snrd.android.sync.provider.AndroidSyncScheduler_Factory;
import com.weltedex.snrd.api.NetworkStatusProvider.NetworkStatus;
import com.weltedex.snrd.sync.SyncManager;
import com.weltedex.snrd.sync.SyncScheduler;
import com.weltedex.snrd.sync.SyncScheduler.SyncPhase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import rx.Observable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> steps = new ArrayList<>();
    private final List<Exception> failures = new ArrayList<>();

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    private final SyncManager policy = new SyncManager() {
        @Override
        public Observable<Boolean> synchronize() {
            return Observable.defer(() -> {
                steps.add("run");
                // the first step emits false when the server had no changes; the later steps run all the same
                return failures.isEmpty()
                        ? Observable.concat(Observable.just(false), Observable.defer(() -> {
                            steps.add("later step");
                            return Observable.just(true);
                        }))
                        : Observable.error(failures.remove(0));
            });
        }

        @Override
        public long computeRetryDelay(Exception e) {
            return 0;
        }
    };

    /** Starts the sync through the scheduler and runs the service it asked for; returns the phases seen. */
    private List<SyncScheduler.SyncStatusValue> sync() {
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        RxJavaHooks.setOnComputationScheduler(scheduler -> Schedulers.immediate());
        SyncScheduler scheduler = SyncModule_ProvideSyncSchedulerFactory.create(
                new SyncModule(), AndroidSyncScheduler_Factory.create(() -> app)).get();
        List<SyncScheduler.SyncStatusValue> seen = new ArrayList<>();
        scheduler.observeStatus().subscribe(seen::add);
        scheduler.startSync();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), started.getComponent().getClassName());

        ServiceController<SyncService> controller = Robolectric.buildService(SyncService.class, started).create();
        SyncService service = controller.get();
        service.syncManager = policy;
        service.syncLogger = state -> { };
        service.networkStatusProvider = () -> Observable.just(new NetworkStatus(true, false), new NetworkStatus(true, true));
        controller.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        return seen;
    }

    private static List<SyncPhase> phases(List<SyncScheduler.SyncStatusValue> values) {
        List<SyncPhase> phases = new ArrayList<>();
        for (SyncScheduler.SyncStatusValue value : values) {
            phases.add(value.getPhase());
        }
        return phases;
    }

    @Test
    public void runsTheStepsOnceConnectedAndReportsTheirStatus() {
        assertEquals(List.of(SyncPhase.Idle, SyncPhase.IdleWaiting, SyncPhase.IdleWaiting,
                SyncPhase.SynchronizationInProgress, SyncPhase.SynchronizationCompleted), phases(sync()));
        assertEquals(List.of("run", "later step"), steps);
    }

    @Test
    public void retriesWhatThePolicyRetriesAfterItsDelay() {
        failures.add(new RuntimeException("no route"));
        assertEquals(List.of(SyncPhase.Idle, SyncPhase.IdleWaiting, SyncPhase.IdleWaiting,
                SyncPhase.SynchronizationInProgress, SyncPhase.IdleForRetry, SyncPhase.IdleWaiting,
                SyncPhase.SynchronizationInProgress, SyncPhase.SynchronizationCompleted), phases(sync()));
        assertEquals(List.of("run", "run", "later step"), steps);
    }
}
