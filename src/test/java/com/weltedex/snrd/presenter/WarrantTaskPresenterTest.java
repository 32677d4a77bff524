package com.weltedex.snrd.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.weltedex.snrd.android.storage.DatabaseHelperFactory;
import com.weltedex.snrd.android.storage.StorageModule;
import com.weltedex.snrd.android.storage.SurveyEntityFactory;
import com.weltedex.snrd.b.d.sync.DeviceSessionSyncTest;
import com.weltedex.snrd.b.d.sync.ProvideFirstFactory;
import com.weltedex.snrd.b.d.sync.RepositoryModule;
import com.weltedex.snrd.b.d.sync.WarrantRepositoryImplFactory;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.entities.model.Material;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;
import com.weltedex.snrd.entities.model.warrant.WarrantDetails;
import com.weltedex.snrd.location.LocationService;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;
import com.weltedex.snrd.sync.SyncStatus;
import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.task.AddTaskNoteFactory;
import com.weltedex.snrd.task.UpdateTaskStatusFactory;
import com.weltedex.snrd.usecase.WarrantByIdUseCaseFactory;
import com.weltedex.snrd.view.TaskView;
import com.weltedex.snrd.warrant.usecase.ActiveWarrantsLoaderFactory;
import com.weltedex.snrd.warrant.usecase.JeopardyUseCaseFactory;
import com.weltedex.snrd.warrant.usecase.UpdateStatusUseCaseFactory;
import com.weltedex.snrd.warrant.usecase.WarrantDetailsFetcherFactory;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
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
    private volatile int syncRequests;
    /** What the screen was last told: warrant actions under the warrant key, task actions under the task key. */
    private final Map<String, EnumSet<?>> shown = new TreeMap<>();
    private Task materialsAskedFor;
    private TaskView.TaskBudgetCallback materialsCallback;

    private final TaskView view = new TaskView() {
        @Override
        public void showWarrant(Warrant warrant, EnumSet<WarrantAction> actions) {
            shown.clear();
            shown.put(warrant.getKey(), actions);
        }

        @Override
        public void showTaskItems(Collection<TaskItem> items) {
            for (TaskItem item : items) shown.put(item.task.getKey(), item.actions);
        }

        @Override
        public void requestMaterials(Task task, TaskBudgetCallback callback, boolean finishTask) {
            materialsAskedFor = task;
            materialsCallback = callback;
        }

        @Override public void close() { }
        @Override public void showDetails(WarrantDetails details) { }
        @Override public void pickSource(TaskCallback callback) { }
        @Override public void showNoTasks() { }
        @Override public void showSuccess() { }
        @Override public void showTaskPhoto(long id, String warrantKey, String taskKey) { }
        @Override public void showTasksDone() { }
        @Override public void showStatusChanged() { }
    };

    private static Warrant warrant(String key, WarrantBase.Status status, boolean jeopardy, Task... tasks) {
        Warrant warrant = new Warrant(key, false);
        warrant.setCode("W-" + key);
        warrant.setStatus(status);
        warrant.setEnabled(jeopardy);
        warrant.setDate(Calendar.getInstance());
        warrant.getTasks().addAll(ImmutableList.copyOf(tasks));
        return warrant;
    }

    private static Task task(String key, Task.Status status, Long surveyTemplate, Material... materials) {
        Task task = new Task(key);
        task.setTitle("Task " + key);
        task.setStatus(status);
        task.setDeadline(surveyTemplate);
        task.getMaterials().addAll(ImmutableList.copyOf(materials));
        return task;
    }

    @Before
    public void setUp() throws Exception {
        storage = SurveyEntityFactory.create(new StorageModule(),
                DatabaseHelperFactory.create(RuntimeEnvironment::getApplication, () -> (stamp, action) -> { })).get();
        storage.saveWarrants(ImmutableList.of(
                warrant("1", WarrantBase.Status.Approved, false, task("11", Task.Status.New, null)),
                warrant("2", WarrantBase.Status.InProgress, true,
                        task("21", Task.Status.InProgress, null),
                        task("22", Task.Status.InProgress, null, new Material(7, "Cable", 0f, "m", new BigDecimal(5), null)),
                        task("23", Task.Status.InProgress, 31L)),
                warrant("3", WarrantBase.Status.Committed, false)), 8_000_000);
        SyncStatus scheduler = DeviceSessionSyncTest.scheduler(() -> syncRequests++, enabled -> { });
        LocationService location = DeviceSessionSyncTest.location;
        // only the local side of the repository is used here: no server, session or surveys
        WarrantRepository warrants = ProvideFirstFactory.create(new RepositoryModule(), WarrantRepositoryImplFactory.create(
                () -> storage, () -> () -> 200L, () -> scheduler, () -> null, () -> null, () -> null, () -> null)).get();
        presenter = new WarrantTaskPresenter(WarrantByIdUseCaseFactory.create(() -> warrants).get(),
                WarrantDetailsFetcherFactory.create(() -> warrants).get(), ActiveWarrantsLoaderFactory.create(warrants),
                UpdateStatusUseCaseFactory.create(warrants, location), JeopardyUseCaseFactory.create(warrants),
                UpdateTaskStatusFactory.create(warrants, location), AddTaskNoteFactory.create(warrants));
    }

    /** The use cases run on background threads and answer on the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private Warrant stored(String key) {
        return Iterables.getOnlyElement(storage.queryWarrants(WarrantSpecification.withCodes(key)));
    }

    private static Task task(Warrant warrant, String key) {
        return Iterables.find(warrant.getTasks(), t -> t.getKey().equals(key));
    }

    @Test
    public void actionsFollowTheWarrantAndTaskStatusAndTheActiveWarrant() throws Exception {
        presenter.attach(view, "1");
        await(() -> shown.containsKey("11"));
        assertEquals(EnumSet.of(TaskView.WarrantAction.MakeJeopardy, TaskView.WarrantAction.NextStatus), shown.get("1"));
        // tasks wait for the warrant to be in progress
        assertEquals(EnumSet.noneOf(TaskView.TaskAction.class), shown.get("11"));

        presenter.attach(view, "2");
        await(() -> shown.containsKey("23"));
        // already in jeopardy: only the report is left
        assertEquals(EnumSet.of(TaskView.WarrantAction.DoneWithReport), shown.get("2"));
        assertEquals(EnumSet.of(TaskView.TaskAction.Done, TaskView.TaskAction.Cancel, TaskView.TaskAction.MakePhoto), shown.get("21"));
        // a task with a survey template and no survey yet is done by attaching one
        assertEquals(EnumSet.of(TaskView.TaskAction.AttachSurvey, TaskView.TaskAction.Cancel, TaskView.TaskAction.MakePhoto), shown.get("23"));

        // while warrant 2 is in progress, another warrant cannot move on to the road
        presenter.attach(view, "3");
        await(() -> EnumSet.of(TaskView.WarrantAction.MakeJeopardy).equals(shown.get("3")));
        presenter.detach();
    }

    @Test
    public void aTaskWithoutMaterialsIsDoneAtOnceAndOneWithMaterialsAsksForThem() throws Exception {
        presenter.attach(view, "2");
        await(() -> shown.containsKey("21"));

        // stored, then queued for sync
        presenter.openTask(task(stored("2"), "21"));
        await(() -> syncRequests == 1);
        assertEquals(Task.Status.Done, task(stored("2"), "21").getStatus());
        assertNull(materialsAskedFor);
        assertEquals(1, Iterables.size(storage.pendingActions()));
        // a warrant with actions waiting to be sent is highlighted in the day's list
        assertTrue(stored("2").isHighlighted());
        assertFalse(stored("1").isHighlighted());

        presenter.closeTask(task(stored("2"), "22"));
        await(() -> materialsAskedFor != null);
        assertEquals("22", materialsAskedFor.getKey());
        assertEquals(Task.Status.InProgress, task(stored("2"), "22").getStatus());
        HashMap<Long, BigDecimal> used = new HashMap<>();
        used.put(7L, new BigDecimal(3));
        materialsCallback.onMaterialsEntered(used);
        await(() -> syncRequests == 2);
        assertEquals(Task.Status.Failed, task(stored("2"), "22").getStatus());
        assertEquals(new BigDecimal(3), Iterables.getOnlyElement(task(stored("2"), "22").getMaterials()).getCost());
        assertEquals(2, Iterables.size(storage.pendingActions()));
        presenter.detach();
    }
}
