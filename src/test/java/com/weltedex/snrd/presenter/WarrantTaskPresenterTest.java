/*
 * Tests the warrant screen presenter on real SQLite storage, with a view stub that records only
 * the actions offered for the warrant shown. Setup stores warrant 2 in progress and in jeopardy,
 * and warrant 3 committed. It then builds the warrant repository through its generated factories
 * with only storage, a provider of 200L and the scheduler supplied; the rest are null. The
 * presenter gets the use cases built on that repository. The test attaches the presenter to
 * warrant 3, pumps the main looper until the recorded actions are what it expects, then detaches.
 */
package com.weltedex.snrd.presenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.common.collect.ImmutableList;
import com.weltedex.snrd.android.storage.LocalDataSourceFactory;
import com.weltedex.snrd.android.storage.StorageModule;
import com.weltedex.snrd.android.storage.WarrantScreenFactory;
import com.weltedex.snrd.sync.impl.DeviceSessionSyncTest;
import com.weltedex.snrd.sync.impl.RepositoryModule_ProvideWarrantRepositoryFactory;
import com.weltedex.snrd.sync.impl.RepositoryModule;
import com.weltedex.snrd.sync.impl.WarrantRepositoryImplFactory;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;
import com.weltedex.snrd.entities.model.warrant.WarrantDetails;
import com.weltedex.snrd.location.LocationService;
import com.weltedex.snrd.sync.SyncScheduler;
import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.task.AddTaskPhotoFactory;
import com.weltedex.snrd.task.UpdateTaskStatusFactory;
import com.weltedex.snrd.usecase.WarrantByIdUseCaseFactory;
import com.weltedex.snrd.view.TaskView;
import com.weltedex.snrd.warrant.usecase.ActiveWarrantsLoaderFactory;
import com.weltedex.snrd.warrant.usecase.JeopardyUseCaseFactory;
import com.weltedex.snrd.warrant.usecase.UpdateStatusUseCaseFactory;
import com.weltedex.snrd.warrant.usecase.WarrantDetailsFetcherFactory;

import java.util.Calendar;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The warrant screen's presenter on the app's use cases, warrant repository and SQLite storage,
 * with warrants stored as a past sync leaves them.
 */
@RunWith(RobolectricTestRunner.class)
public class WarrantTaskPresenterTest {
    private WarrantScreen storage;
    private WarrantTaskPresenter presenter;
    /** What the screen was last told: warrant actions under the warrant key. */
    private final Map<String, EnumSet<?>> shown = new TreeMap<>();

    /**
     * Only showWarrant records anything; every other callback is a no-op, so only the offered
     * warrant actions are checked.
     */
    private final TaskView view = new TaskView() {
        @Override
        public void showWarrant(Warrant warrant, EnumSet<WarrantAction> actions) {
            // Clearing first keeps just the last warrant shown, so a later call for another
            // warrant replaces the earlier entry.
            shown.clear();
            shown.put(warrant.getKey(), actions);
        }

        @Override public void showTaskItems(Collection<TaskItem> items) { }
        @Override public void requestMaterials(Task task, TaskBudgetCallback callback, boolean finishTask) { }
        @Override public void close() { }
        @Override public void showDetails(WarrantDetails details) { }
        @Override public void pickSource(TaskCallback callback) { }
        @Override public void showNoTasks() { }
        @Override public void showSuccess() { }
        @Override public void showTaskPhoto(long id, String warrantKey, String taskKey) { }
        @Override public void showTasksDone() { }
        @Override public void showStatusChanged() { }
    };

    /**
     * Dated now by Calendar.getInstance, with the number "W-" plus the key.
     */
    private static Warrant warrant(String key, WarrantBase.Status status, boolean jeopardy) {
        Warrant warrant = new Warrant(key, false);
        warrant.setNumber("W-" + key);
        warrant.setStatus(status);
        warrant.setJeopardy(jeopardy);
        warrant.setDate(Calendar.getInstance());
        return warrant;
    }

    @Before
    public void setUp() throws Exception {
        storage = WarrantScreenFactory.create(new StorageModule(),
                LocalDataSourceFactory.create(RuntimeEnvironment::getApplication, () -> (stamp, action) -> { })).get();
        storage.saveWarrants(ImmutableList.of(
                warrant("2", WarrantBase.Status.InProgress, true),
                warrant("3", WarrantBase.Status.Committed, false)), 8_000_000);
        // A scheduler that ignores both sync requests and enable switches.
        SyncScheduler scheduler = DeviceSessionSyncTest.scheduler(() -> { }, enabled -> { });
        // The shared location service, whose fetch never emits.
        LocationService location = DeviceSessionSyncTest.location;
        // only the local side of the repository is used here: no server, session or surveys
        WarrantRepository warrants = RepositoryModule_ProvideWarrantRepositoryFactory.create(new RepositoryModule(), WarrantRepositoryImplFactory.create(
                () -> storage, () -> () -> 200L, () -> scheduler, () -> null, () -> null, () -> null, () -> null)).get();
        // Each use case is built on the same repository, so all of them see the two warrants
        // stored above.
        presenter = new WarrantTaskPresenter(WarrantByIdUseCaseFactory.create(() -> warrants).get(),
                WarrantDetailsFetcherFactory.create(() -> warrants).get(), ActiveWarrantsLoaderFactory.create(warrants),
                UpdateStatusUseCaseFactory.create(warrants, location), JeopardyUseCaseFactory.create(warrants),
                UpdateTaskStatusFactory.create(warrants, location), AddTaskPhotoFactory.create(warrants));
    }

    /** The use cases run on background threads and answer on the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with a 10 ms sleep, about five seconds in all. After each sleep
        // it idles the main looper so that results posted from background threads get delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the condition still does not hold after the last poll.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void anotherWarrantCannotAdvanceWhileOneIsInProgress() throws Exception {
        // while warrant 2 is in progress, another warrant cannot move on to the road
        presenter.attach(view, "3");
        // EnumSet equality requires exactly MakeJeopardy and no other action. Until showWarrant
        // runs for "3", the map lookup returns null and the poll keeps going.
        await(() -> EnumSet.of(TaskView.WarrantAction.MakeJeopardy).equals(shown.get("3")));
        presenter.detach();
    }
}
