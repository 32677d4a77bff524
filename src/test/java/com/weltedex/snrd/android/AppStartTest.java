/*
 * Runs the app under Robolectric through StartApp, from launch to the sign-in form. Each test
 * starts it with both allow steps answered, then checks the splash timing, or walks the form's
 * validation one missing field at a time, or signs in against a local FieldServiceServer and waits
 * for its answer. Errors are read from the TextInputLayouts and compared with the app's string
 * resources.
 */
package com.weltedex.snrd.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.weltedex.snrd.android.ui.activities.StartActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FieldServiceServer;

/** The app as the start command runs it: its application, the launcher activity, the sign-in form. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * JUnit makes a new test instance per method, so each test drives its own StartApp.
     */
    private final StartApp app = new StartApp();

    private CharSequence error(String layout) {
        // getError is null while a layout shows no error, which the assertNull checks rely on.
        return ((TextInputLayout) app.view(layout)).getError();
    }

    private String string(int id) {
        return app.activity().getString(id);
    }

    /** Started as on a fresh install, the user allowing what the app asks for. */
    private void startAndAllow() throws Exception {
        app.launch();
        app.step("allow");
        app.step("allow");
    }

    private void startPastTheSplash() throws Exception {
        startAndAllow();
        // Waits 200 ms past the splash, the same margin the timing test checks.
        app.waitFor(StartApp.SPLASH_MS + 200);
    }

    @Test
    public void showsTheSignInFormAfterTheSplash() throws Exception {
        startAndAllow();
        assertTrue(app.activity() instanceof StartActivity);
        assertEquals(View.VISIBLE, app.view("start_progress_bar").getVisibility());
        // The first wait stops at SPLASH_MS − 600 with the form still hidden; 800 ms more reach
        // SPLASH_MS + 200, when the form must show and the progress bar must be gone.
        app.waitFor(StartApp.SPLASH_MS - 600);
        assertFalse(app.view("server_url").isShown());
        app.waitFor(800);
        assertTrue(app.view("server_url").isShown());
        assertTrue(app.view("sign_in_button").isShown());
        assertEquals(View.GONE, app.view("start_progress_bar").getVisibility());
    }

    @Test
    public void checksTheFormBeforeSigningIn() throws Exception {
        startPastTheSplash();
        app.step("click:sign_in_button");
        assertEquals(string(R.string.missingCredentials), error("user_name_layout"));
        // Only the first missing field is flagged: the password error stays null while the user
        // name is empty.
        assertNull(error("password_layout"));

        app.step("type:user_name=ivanov");
        app.step("click:sign_in_button");
        assertNull(error("user_name_layout"));
        assertEquals(string(R.string.missingCredentials), error("password_layout"));

        app.step("type:password=spring24");
        app.step("type:server_url=127.0.0.1:8080");
        app.step("click:sign_in_button");
        assertNull(error("password_layout"));
        assertEquals(string(R.string.checkServerUrl), error("server_url_layout"));
    }

    @Test
    public void signingInAtTheStandInShowsTheLicenceRefusal() throws Exception {
        // The server is asked for port 0, and its real port is read back with getPort to build the
        // URL.
        FieldServiceServer server = FieldServiceServer.start(0, new File("stubs/standin/field-service-data.json"));
        try {
            startPastTheSplash();
            app.step("type:server_url=http://127.0.0.1:" + server.getPort());
            app.step("type:user_name=ivanov");
            app.step("type:password=spring24");
            app.step("click:sign_in_button");
            // Polls in 100 ms steps, up to 10 000 ms, for the asynchronous reply; on timeout the
            // assertion below fails with a null error.
            for (int waited = 0; error("user_name_layout") == null && waited < 10_000; waited += 100) {
                app.waitFor(100);
            }
            assertEquals(string(R.string.subscriptionHasUsers), error("user_name_layout"));
            assertTrue(app.activity() instanceof StartActivity);
        } finally {
            // Runs even when an assertion fails, so the server never outlives the test.
            server.stop();
        }
    }
}
