package com.weltedex.snrd.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.TimeZone;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Registered for the time zone and time change broadcasts; passes the zone on after each of them.
 */
public class TimeZoneReceiver extends BroadcastReceiver {
    private final PublishSubject<TimeZone> changes = PublishSubject.create();

    /**
     * A zone change names the new zone; a time change keeps the default one.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra(Intent.EXTRA_TIMEZONE);
        changes.onNext(id != null ? TimeZone.getTimeZone(id) : TimeZone.getDefault());
    }

    /**
     * Starts with the current zone, so a subscriber can set itself up before any change comes.
     */
    public Observable<TimeZone> timeZoneChanges() {
        // defer reads the default zone at each subscription, not when this is built; the subject
        // replays nothing, so broadcasts before subscribing are lost.
        return Observable.defer(() -> changes.startWith(TimeZone.getDefault()));
    }
}
