/*
 * Checks the profile screen twice: once opened from the working screen's drawer with no server to
 * reach, and once started as the drawer header starts it, against a local FieldServiceServer under
 * StandInApplication. The second test picks a status and changes its duration in a bottom dialog.
 * It then stops the server and checks that a failed change and a failed read of the next status
 * raise the error banner without crashing. Uncaught exceptions are stored in one-slot arrays,
 * which must stay null.
 */
package com.weltedex.snrd.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltedex.snrd.android.ui.activities.ProfileActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.FieldServiceServer;

/** The profile as a user reaches it: the working screen's drawer header. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private final StartApp app = new StartApp();

    private void openTheProfile() throws Exception {
        app.launchSignedIn("ivanov", "spring24");
        app.step("open:material_drawer_layout");
        app.step("click:wrapper_container");
        // 1.5 s lets the activity switch finish before the instanceof check; the same wait follows
        // each action that talks to the server.
        app.waitFor(1500);
        assertTrue(app.activity() instanceof ProfileActivity);
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** The rows' texts: each row's own, or its first child's. */
    private static List<String> texts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row that is neither a TextView nor a group whose first child is one throws
            // ClassCastException.
            texts.add(((TextView) (row instanceof TextView ? row : ((ViewGroup) row).getChildAt(0))).getText().toString());
        }
        return texts;
    }

    private static View row(ViewGroup list, String text) {
        // An unknown label gives index −1, for which getChildAt returns null, so the caller's
        // performClick fails with a NullPointerException.
        return list.getChildAt(texts(list).indexOf(text));
    }

    /** The event log the status logger writes. */
    private static String log(Context context) throws IOException {
        StringBuilder log = new StringBuilder();
        // listFiles returns null when the directory is missing, which fails here with a
        // NullPointerException; matching files are read in listing order, which is not sorted.
        for (File file : context.getExternalFilesDir(null).listFiles((directory, name) -> name.startsWith("snrd."))) {
            log.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return log.toString();
    }

    @Test
    public void opensFromTheDrawerHeaderWithTheServerOutOfReach() throws Exception {
        Throwable[] crash = new Throwable[1];
        // Only exceptions that escape this test thread land here, in a one-element array the
        // lambda can write to.
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> crash[0] = error);
        openTheProfile();
        assertEquals("Ivan Ivanov", text("profile_name"));
        // neither the status nor the statuses can be read: the list stays empty, the app runs on
        assertEquals(0, ((ViewGroup) app.view("choose_employee_status_fragment")).getChildCount());
        assertNull(crash[0]);
    }

    @Test
    @Config(application = StandInApplication.class)
    public void choosesAStatusAndItsDurationAndShowsAFailedChange() throws Exception {
        FieldServiceServer server = FieldServiceServer.start(0, new File("stubs/standin/field-service-data.json"));
        // Saved so the finally block can put back the default handler that this test replaces.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            StandInApplication application = (StandInApplication) RuntimeEnvironment.getApplication();
            // Seeded before restart, so the restarted app starts signed in against this server's
            // URL.
            SignedIn.seed(application, "http://127.0.0.1:" + server.getPort(), "ivanov", "spring24");
            app.restart();
            // as the drawer header starts it
            application.startActivity(new Intent(application, ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            app.waitFor(1500);
            assertEquals("Ivan Ivanov", text("profile_name"));
            assertEquals("At work", text("profile_status"));
            assertEquals("Next: Lunch", text("profile_next_status"));
            assertEquals(View.GONE, app.view("profile_status_duration").getVisibility());
            ViewGroup statuses = (ViewGroup) app.view("choose_employee_status_fragment");
            assertEquals(List.of("At work", "Lunch", "Off duty"), texts(statuses));

            // Lunch lasts 60 minutes: the server keeps it, and the profile reads it back
            row(statuses, "Lunch").performClick();
            app.waitFor(1500);
            assertEquals("Lunch", text("profile_status"));
            // The actual text is passed as the assertion message, so a failure shows what the
            // screen held.
            assertTrue(text("profile_status_time"), text("profile_status_time").endsWith(", for 60 min"));
            assertEquals("Next: At work", text("profile_next_status"));
            // Checks the logger's entry for this change, read from its files through log.
            assertTrue(log(application).contains("[2]'Lunch' -> (60 min.) -> [1]'At work';track=off;"));

            app.step("click:profile_status_duration");
            Dialog sheet = ShadowDialog.getLatestDialog();
            // item_list is looked up by name inside the dialog, because the sheet's views are not
            // in the activity's hierarchy.
            row(sheet.findViewById(app.activity().getResources().getIdentifier("item_list", "id", app.activity().getPackageName())), "15 min").performClick();
            app.waitFor(1500);
            // Choosing a duration closes the sheet and keeps the status, changing only its time.
            assertFalse(sheet.isShowing());
            assertEquals("Lunch", text("profile_status"));
            assertTrue(text("profile_status_time"), text("profile_status_time").endsWith(", for 15 min"));
            assertEquals(View.GONE, app.view("profile_status_error").getVisibility());

            // the server out of reach: the change fails, and the profile says so until tapped
            server.stop();
            row(statuses, "Off duty").performClick();
            app.waitFor(1500);
            assertEquals(View.VISIBLE, app.view("profile_status_error").getVisibility());
            assertEquals("Lunch", text("profile_status"));
            app.step("click:profile_status_error");
            assertEquals(View.GONE, app.view("profile_status_error").getVisibility());
            // so does the next status, whose statuses can't be read: on the main thread, no crash
            Throwable[] crash = new Throwable[1];
            // The default handler catches exceptions on any thread that has no handler of its own,
            // which is wider than the per-thread handler in the first test.
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crash[0] = error);
            app.step("click:profile_next_status");
            app.waitFor(1500);
            assertEquals(View.VISIBLE, app.view("profile_status_error").getVisibility());
            assertNull(crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            // Stops the server if an assertion failed before the mid-test stop; on the passing
            // path this is its second stop.
            server.stop();
        }
    }
}
