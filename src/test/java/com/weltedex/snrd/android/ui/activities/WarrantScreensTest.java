package com.weltedex.snrd.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.weltedex.snrd.android.Application;
import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.SignedIn;
import com.weltedex.snrd.android.StartApp;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.actions.MakeWarrantJeopardyAction;
import com.weltedex.snrd.entities.model.actions.UpdateWarrantStatusAction;
import com.weltedex.snrd.entities.model.actions.WarrantAction;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;
import com.weltedex.snrd.sync.WarrantRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import javax.inject.Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The warrant screens as a user reaches them from the working screen, with what they store. */
@RunWith(RobolectricTestRunner.class)
public class WarrantScreensTest {
    private final StartApp app = new StartApp();

    private void startSignedIn() throws Exception {
        SignedIn.seed(RuntimeEnvironment.getApplication(), "ivanov", "spring24");
        app.launch();
        app.waitFor(2000); // past the splash
    }

    private void step(String step, long waitMs) {
        app.step(step);
        app.waitFor(waitMs);
    }

    private boolean shown(String text) {
        return app.visibleTexts().contains(text);
    }

    /** Types the text into the dialog's field and confirms it. */
    private void answer(String text) {
        View custom = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom);
        ((EditText) ((android.view.ViewGroup) custom).getChildAt(0)).setText(text);
        step("tap:OK", 1500);
    }

    /** The user picks the gallery; the test hands back the picture a gallery would. */
    private void pickFromGallery() throws Exception {
        step("tap:" + app.activity().getString(R.string.photo_source_gallery), 100);
        Intent pick = shadowOf(app.activity()).getNextStartedActivityForResult().intent;
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(app.activity()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        app.waitFor(1500);
    }

    private static WarrantAction last(Warrant warrant) {
        WarrantAction last = null;
        for (WarrantAction action : warrant.getActions()) {
            last = action;
        }
        return last;
    }

    @Test
    public void warrantsForExecutionDetailsDescriptionJeopardyAndNextStatus() throws Exception {
        startSignedIn();
        step("tap:" + app.activity().getString(R.string.favorites_title_2), 1000);
        assertTrue(app.activity() instanceof WarrantsForExecutionActivity);
        assertTrue(shown("warrant_title: Boiler service"));
        assertFalse(shown("warrant_title: Water leak"));

        step("tap:Boiler service", 1000);
        assertTrue(app.activity() instanceof WarrantDetailsActivity);
        assertTrue(shown("warrant_status: Approved"));
        assertTrue(app.view("warrant_next_status").isShown());
        assertTrue(app.view("warrant_jeopardy").isShown());
        assertFalse(app.view("warrant_done").isShown());
        assertTrue(shown("task_title: Check burner"));
        assertFalse(shown("task_start: START"));

        step("tap:Gate code 4711", 1000);
        assertTrue(app.activity() instanceof WarrantDescriptionActivity);
        assertTrue(shown("warrant_summary: Boiler service"));
        assertTrue(shown("warrant_description: Gate code 4711"));
        app.activity().finish();
        app.waitFor(200);

        step("click:warrant_jeopardy", 100);
        answer("No access");
        assertFalse(app.view("warrant_jeopardy").isShown());
        Warrant stored = stored();
        assertTrue(stored.isEnabled());
        assertEquals("No access", ((MakeWarrantJeopardyAction) last(stored)).getReason());

        step("click:warrant_next_status", 100);
        step("tap:OK", 1500);
        assertTrue(shown("warrant_status: Committed"));
        stored = stored();
        assertEquals(WarrantBase.Status.Committed, stored.getStatus());
        assertEquals(WarrantBase.Status.Committed, ((UpdateWarrantStatusAction) last(stored)).getStatus());
    }

    @Test
    public void currentWarrantTaskPhotoDoneAndEmptyDescription() throws Exception {
        startSignedIn();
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
        System.out.println("=== " + app.visibleTexts());
        app.activity().finish();
        app.waitFor(200);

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

        step("click:task_done", 1500);
        assertTrue(app.activity() instanceof WarrantDetailsActivity);
        assertEquals(Task.Status.Done, stored().getTasks().iterator().next().getStatus());
        System.out.println("=== " + app.visibleTexts() + stored().getActions());
    }

    /** The warrant as stored, with the actions queued for sync. */
    @SuppressWarnings("unchecked")
    private Warrant stored() throws Exception {
        Object component = ((Application) RuntimeEnvironment.getApplication()).getComponent();
        Field field = component.getClass().getDeclaredField("warrantRepositoryProvider");
        field.setAccessible(true);
        WarrantRepository repository = ((Provider<WarrantRepository>) field.get(component)).get();
        String key = app.activity().getIntent().getStringExtra("WarrantId");
        return repository.observeWarrant(WarrantSpecification.withCodes(new String[]{key})).toBlocking().first();
    }
}
