package com.weltedex.snrd.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.StartApp;
import com.weltedex.snrd.sync.impl.RepositoryGraph;
import com.weltedex.snrd.entities.model.SyncStatus;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.actions.AttachSurveyToTaskAction;
import com.weltedex.snrd.entities.model.actions.DoneWarrantStatusAction;
import com.weltedex.snrd.entities.model.actions.FinishTaskStatusAction;
import com.weltedex.snrd.entities.model.actions.MakeWarrantJeopardyAction;
import com.weltedex.snrd.entities.model.actions.UpdateWarrantStatusAction;
import com.weltedex.snrd.entities.model.actions.WarrantAction;
import com.weltedex.snrd.entities.model.surveys.Survey;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;
import com.weltedex.snrd.presentation.model.records.NamedIdRecord;
import com.weltedex.snrd.specification.survey.SurveySpecification;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.sync.WarrantRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The warrant screens as a user reaches them from the working screen, with what they store. */
@RunWith(RobolectricTestRunner.class)
public class WarrantScreensTest {
    private final StartApp app = new StartApp();

    private void step(String step, long waitMs) {
        app.step(step);
        app.waitFor(waitMs);
    }

    /** Whether the text shows within a few seconds: the app stores and loads off the main thread. */
    private boolean shown(String text) {
        for (int waited = 0; !app.visibleTexts().contains(text) && waited < 5000; waited += 100) {
            app.waitFor(100);
        }
        return app.visibleTexts().contains(text);
    }

    /** Types the text into the dialog's field and confirms it. */
    private void answer(String text) {
        app.step("type:=" + text);
        step("tap:OK", 1500);
    }

    /** The user picks the gallery, which holds a picture. */
    private void pickFromGallery() throws Exception {
        app.picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(app.picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        step("tap:" + app.activity().getString(R.string.photo_source_gallery), 1500);
    }

    /** Clicks that action of the task with that title, which must be offered. */
    private void taskAction(String title, String button, long waitMs) {
        android.view.ViewGroup tasks = (android.view.ViewGroup) app.view("task_list");
        for (int i = 0; i < tasks.getChildCount(); i++) {
            View row = tasks.getChildAt(i);
            if (title.contentEquals(((android.widget.TextView) row.findViewById(R.id.task_title)).getText())) {
                View action = row.findViewById(app.activity().getResources().getIdentifier(button, "id", app.activity().getPackageName()));
                assertTrue(button, action.isShown());
                action.performClick();
                app.waitFor(waitMs);
                return;
            }
        }
        throw new AssertionError("no task " + title);
    }

    private Task task(String title) throws Exception {
        for (Task task : stored().getTasks()) {
            if (title.equals(task.getTitle())) {
                return task;
            }
        }
        throw new AssertionError("no task " + title);
    }

    @Test
    public void warrantsForExecutionDetailsDescriptionJeopardyAndNextStatus() throws Exception {
        app.launchSignedIn("ivanov", "spring24");
        step("tap:" + app.activity().getString(R.string.favorites_title_2), 1000);
        assertTrue(app.activity() instanceof WarrantsForExecutionActivity);
        assertTrue(shown("warrant_title: Boiler service"));
        assertFalse(app.visibleTexts().contains("warrant_title: Water leak"));

        step("tap:Boiler service", 1000);
        assertTrue(app.activity() instanceof WarrantDetailsActivity);
        assertTrue(shown("warrant_status: Approved"));
        assertTrue(app.view("warrant_next_status").isShown());
        assertTrue(app.view("warrant_jeopardy").isShown());
        assertFalse(app.view("warrant_done").isShown());
        assertTrue(shown("task_title: Check burner"));
        assertFalse(app.visibleTexts().contains("task_start: START"));

        step("tap:Gate code 4711", 1000);
        assertTrue(app.activity() instanceof WarrantDescriptionActivity);
        assertTrue(shown("warrant_summary: Boiler service"));
        android.widget.TextView description = (android.widget.TextView) app.view("warrant_description");
        for (int waited = 0; description.length() == 0 && waited < 5000; waited += 100) {
            app.waitFor(100);
        }
        assertEquals("Gate code 4711", description.getText().toString().trim());
        step("back", 200);

        step("click:warrant_jeopardy", 100);
        answer("No access");
        assertFalse(app.view("warrant_jeopardy").isShown());
        Warrant stored = stored();
        assertTrue(stored.isJeopardy());
        assertEquals("No access", ((MakeWarrantJeopardyAction) lastQueued()).getReason());

        step("click:warrant_next_status", 100);
        step("tap:OK", 1500);
        assertTrue(shown("warrant_status: Committed"));
        stored = stored();
        assertEquals(WarrantBase.Status.Committed, stored.getStatus());
        assertEquals(WarrantBase.Status.Committed, ((UpdateWarrantStatusAction) lastQueued()).getStatus());
    }

    @Test
    public void currentWarrantPhotoDoneThenNextWarrantsTasksSurveyAndMaterials() throws Exception {
        RepositoryGraph repositories = app.launchSignedIn("ivanov", "spring24");
        step("tap:" + app.activity().getString(R.string.current_warrant_title_2), 1000);
        assertTrue(app.activity() instanceof WarrantDetailsActivity);
        assertTrue(shown("warrant_title: Water leak"));
        assertTrue(app.view("warrant_done").isShown());
        assertFalse(app.view("warrant_next_status").isShown());
        assertFalse(app.view("warrant_jeopardy").isShown());
        assertTrue(app.view("task_photo").isShown());
        assertFalse(app.view("task_survey").isShown());

        step("click:warrant_summary", 1000);
        assertTrue(app.activity() instanceof WarrantDescriptionActivity);
        assertTrue(shown("warrant_summary: Water leak"));
        assertEquals(0, ((android.widget.TextView) app.view("warrant_description")).length());
        step("back", 200);

        step("click:task_photo", 100);
        pickFromGallery();
        Task task = stored().getTasks().iterator().next();
        assertEquals(1, task.getNotes().size());
        assertTrue(app.view("task_photos").isShown());
        step("click:image", 1000);
        assertTrue(app.activity() instanceof TaskPhotoActivity);
        step("tap:" + app.activity().getString(R.string.task_photo_delete), 1500);
        assertTrue(app.activity() instanceof WarrantDetailsActivity);
        assertEquals(0, stored().getTasks().iterator().next().getNotes().size());
        assertFalse(app.view("task_photos").isShown());

        taskAction("Find the leak", "task_done", 1500);
        assertTrue(app.activity() instanceof WarrantDetailsActivity);
        assertEquals(Task.Status.Done, task("Find the leak").getStatus());

        step("click:warrant_done", 100);
        answer("Leak fixed");
        assertEquals(WarrantBase.Status.Done, stored().getStatus());
        assertEquals("Leak fixed", ((DoneWarrantStatusAction) lastQueued()).getReport());

        // With no other warrant under way, the next one goes through its statuses to its tasks.
        step("back", 200);
        step("tap:" + app.activity().getString(R.string.favorites_title_2), 1000);
        step("tap:Boiler service", 1000);
        for (int i = 0; i < 3; i++) {
            assertTrue(app.view("warrant_next_status").isShown());
            step("click:warrant_next_status", 100);
            step("tap:OK", 1500);
        }
        assertTrue(shown("warrant_status: In progress"));
        assertFalse(app.view("warrant_next_status").isShown());

        taskAction("Check burner", "task_start", 1500);
        assertEquals(Task.Status.InProgress, task("Check burner").getStatus());
        taskAction("Check burner", "task_survey", 1000);
        assertTrue(app.activity() instanceof FillSurveyActivity);
        NamedIdRecord survey = (NamedIdRecord) app.activity().getIntent().getSerializableExtra("SurveyModel");
        assertEquals(31, survey.id);
        assertEquals("5001", survey.description);
        // saved, the survey is attached to its task: the task offers Done instead of its survey and
        // holds the survey's id, sent at the next sync
        app.step("type:text=1.8");
        step("click:fill_menu_apply", 1500);
        assertTrue(app.activity() instanceof WarrantDetailsActivity);
        assertTrue(app.visibleTexts().stream().anyMatch(text -> text.startsWith("task_done:")));
        assertFalse(app.visibleTexts().stream().anyMatch(text -> text.startsWith("task_survey:")));
        Survey saved = repositories.surveys.observeSurveys(SurveySpecification.withStatus(SyncStatus.LocalOnly)).toBlocking().first();
        assertEquals(saved.getKey(), task("Check burner").getSurveyId());
        AttachSurveyToTaskAction attach = (AttachSurveyToTaskAction) lastQueued();
        assertEquals("5001", attach.getTaskId());
        assertEquals(saved.getKey().intValue(), attach.getSurveyLocalId());

        taskAction("Replace filter", "task_start", 1500);
        taskAction("Replace filter", "task_done", 1000);
        assertTrue(app.activity() instanceof MaterialsWithdrawalActivity);
        assertTrue(shown("material_need_amount: 1/1 pcs"));
        step("click:materials_confirm", 1500);
        assertTrue(app.activity() instanceof WarrantDetailsActivity);
        assertEquals(Task.Status.Done, task("Replace filter").getStatus());
        assertEquals(Task.Status.Done, ((FinishTaskStatusAction) lastQueued()).getStatus());

        taskAction("Check burner", "task_cancel", 1000);
        step("click:materials_confirm", 1500);
        assertEquals(Task.Status.Failed, task("Check burner").getStatus());
    }

    private static WarrantRepository repository() throws Exception {
        return StartApp.inGraph("warrantRepositoryProvider");
    }

    /** The warrant on screen as stored. */
    private Warrant stored() throws Exception {
        String key = app.activity().getIntent().getStringExtra("WarrantId");
        return repository().observeWarrant(WarrantSpecification.withCodes(new String[]{key})).toBlocking().first();
    }

    /** The last action stored to be sent at the next sync. */
    private static WarrantAction lastQueued() throws Exception {
        Field field = repository().getClass().getDeclaredField("warrantStore");
        field.setAccessible(true);
        WarrantAction last = null;
        for (WarrantAction action : ((WarrantScreen) field.get(repository())).pendingActions()) {
            last = action;
        }
        return last;
    }

}
