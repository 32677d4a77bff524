/*
 * Turns local broadcasts carrying push message data into an Outcome stream. Construction registers
 * a receiver for the message action and hands a start of FcmRegistrationIntentService to the
 * PendingActionQueue. Each received broadcast with a data bundle becomes a ValueOutcome pushed
 * through a PublishSubject, which getResult exposes.
 */
package com.weltedex.snrd.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.weltedex.snrd.android.google.play.services.fcm.FcmRegistrationIntentService;
import com.weltedex.snrd.android.requirements.PendingActionQueue;
import com.weltedex.snrd.api.Outcome;

import java.util.Objects;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import rx.Observable;
import rx.functions.Action0;
import rx.subjects.PublishSubject;

class FcmPushSource extends Outcome {
    /**
     * PublishSubject keeps no history: subscribers see only messages that arrive after they
     * subscribe.
     */
    private final PublishSubject<OutcomeBase> messages = PublishSubject.create();
    private final Context context;

    FcmPushSource(final Context context, PendingActionQueue queue) {
        this.context = context;
        // Registration happens in the constructor, so broadcasts sent before this object exists
        // are not delivered.
        LocalBroadcastManager.getInstance(context).registerReceiver(new MessageReceiver(), new IntentFilter("com.weltedex.snrd.fcmmessagereceived"));
        // The service start is not run here but deferred to the queue until its conditions are
        // satisfied.
        queue.runWhenSatisfied(new Action0() {
            @Override
            public void call() {
                context.startService(new Intent(context, FcmRegistrationIntentService.class));
            }
        }, false);
    }

    @Override
    public Observable<OutcomeBase> getResult() {
        return messages;
    }

    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getBundleExtra("data");
            // Broadcasts without a data bundle are dropped; a missing ToId gives a null id, and a
            // missing Event gives a null outcome.
            if (bundle == null) return;
            String id = bundle.getString("ToId");
            String event = bundle.getString("Event");
            // Event code "0" maps to FAILED, "1" to ABORTED, anything else to no outcome
            OutcomeBase result = new ValueOutcome(id, Objects.equals(event, "0") ? FAILED : Objects.equals(event, "1") ? ABORTED : null);
            messages.onNext(result);
        }
    }
}
