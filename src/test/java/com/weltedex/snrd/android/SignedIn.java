package com.weltedex.snrd.android;

import android.content.Context;

import com.weltedex.snrd.sync.impl.DeviceSessionSyncTest;
import com.weltedex.snrd.sync.impl.RepositoryGraph;
import com.weltedex.snrd.core.util.callback.LogWriter;
import com.weltedex.snrd.core.util.callback.ProgressListener;
import com.weltedex.snrd.core.util.callback.AuthListener;
import com.weltedex.snrd.fsm.api.FsmServiceApiTest;

import java.io.File;

import standin.FieldServiceServer;

/**
 * Leaves the app's storage as a sign-in and a past sync leave it: the employee's token, profile,
 * warrants, survey templates and statuses. The stand-in server grants no licence, so this signs in
 * and syncs from behind the licence check, through the app's own session and sync steps, at a
 * stand-in started for it; the stand-in is stopped after, so the app's own requests then fail as
 * they would with the server out of reach.
 */
public final class SignedIn {
    /**
     * Holds only static helpers.
     */
    private SignedIn() {
    }

    /** The app's repositories on that storage (its server calls go to the stopped stand-in). */
    public static RepositoryGraph seed(Context context, String login, String password) throws Exception {
        FieldServiceServer server = FieldServiceServer.start(0, new File("stubs/standin/field-service-data.json"));
        try {
            return seed(context, "http://127.0.0.1:" + server.getPort(), login, password);
        } finally {
            server.stop();
        }
    }

    /** The same at a stand-in the caller runs (and stops). */
    public static RepositoryGraph seed(Context context, String url, String login, String password) throws Exception {
            RepositoryGraph repositories = new RepositoryGraph(context, FsmServiceApiTest.withoutLicenceCheck(new LogWriter() {
                @Override
                public void logRequest(String name, String method, int status, String message) {
                }

                @Override
                public void logFailure(String name, String method, Throwable error) {
                }
            }), DeviceSessionSyncTest.scheduler(() -> { }, enabled -> { }), new AuthListener() {
                @Override
                public void onAuthAttempt(String userName, String url) {
                }

                @Override
                public void onAuthenticated(String userName) {
                }

                @Override
                public void onLogout(String userName) {
                }
            }, error -> { }, new ProgressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(Throwable t) {
                }

                @Override
                public void onProgress() {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onCancel() {
                }
            });
            // signIn comes first, and the sync after it is of the employee signed in there.
            repositories.signIn(url, login, password);
            repositories.sync();
            // Returned so the caller can drive the same repositories. They keep the url given
            // here.
            return repositories;
    }
}
