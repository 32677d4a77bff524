package com.weltedex.snrd.android.requirements;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.StartApp;
import com.weltedex.snrd.android.ui.activities.ResolveRequirementsActivity;
import com.weltedex.snrd.android.ui.activities.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first start on a fresh install: the splash's navigation waits in the queue for the requirements. */
@RunWith(RobolectricTestRunner.class)
public class PendingActionQueueTest {
    private final StartApp app = new StartApp();

    @Test
    public void theFirstStartAsksForWhatIsMissingAndGoesOnOnceGranted() throws Exception {
        app.launch();
        // The 200 ms past the splash delay let the splash's navigation fire and be held in the
        // queue.
        app.waitFor(StartApp.SPLASH_MS + 200);
        // the splash's call is held, and the user is asked (once)
        ResolveRequirementsActivity resolver = (ResolveRequirementsActivity) app.activity();
        app.step("allow"); // the permissions
        // After the permissions are granted the resolver stays open, because location is still
        // off.
        assertTrue(app.activity() == resolver && !resolver.isFinishing());
        app.step("allow"); // location on, on the settings screen the app opens
        assertTrue(resolver.isFinishing());
        // With everything granted, the held navigation runs and the start screen is shown.
        assertTrue(app.activity() instanceof StartActivity);
        app.waitFor(500); // the stored session is read off the main thread
        assertTrue(app.view("server_url").isShown());
    }

    @Test
    public void aRefusalSaysSoAndTheSplashKeepsWaiting() throws Exception {
        app.launch();
        app.waitFor(StartApp.SPLASH_MS + 200);
        app.step("deny");
        assertTrue(app.visibleTexts().contains("toast: " + app.activity().getString(R.string.requirements_not_met)));
        assertTrue(app.activity() instanceof StartActivity);
        app.waitFor(500);
        // After a refusal the held navigation never ran, so the session form stays hidden.
        assertFalse(app.view("server_url").isShown());
    }
}
