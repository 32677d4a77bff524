/*
 * On each handled intent, blocks the worker thread on Firebase's token task and passes the token
 * to the device session. A failed or interrupted fetch is only logged, and the session's token is
 * left untouched.
 */
package com.weltedex.snrd.android.google.play.services.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.weltedex.snrd.android.Application;
import com.weltedex.snrd.sync.DeviceSession;

import java.util.concurrent.ExecutionException;

/**
 * Gets the push registration token off the main thread and hands it to the device session as the
 * device id.
 */
public class FcmRegistrationIntentService extends IntentService {
    DeviceSession deviceSession;

    public FcmRegistrationIntentService() {
        super("FcmRegistrationIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((Application) getApplication()).getComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            deviceSession.setPushToken(Tasks.await(FirebaseMessaging.getInstance().getToken()));
        } catch (ExecutionException | InterruptedException e) {
            Log.w("FcmRegistration", "No push registration token", e);
        }
    }
}
