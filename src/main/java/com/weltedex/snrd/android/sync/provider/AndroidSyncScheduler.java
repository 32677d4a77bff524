package com.weltedex.snrd.android.sync.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.weltedex.snrd.android.sync.SyncService;
import com.weltedex.snrd.sync.SyncScheduler;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Runs sync in SyncService and replays the phases the service broadcasts back, starting at Idle.
 */
class AndroidSyncScheduler extends SyncScheduler {
    private final Context context;
    private final BehaviorSubject<SyncStatusValue> status =
            BehaviorSubject.create(new SyncStatusValue(SyncPhase.Idle));
    private volatile boolean enabled = true;

    AndroidSyncScheduler(Context context) {
        this.context = context;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                status.onNext((SyncStatusValue) intent.getSerializableExtra(SyncService.EXTRA_STATUS));
            }
        };
        IntentFilter filter = new IntentFilter(SyncService.ACTION_STATUS);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public Observable<SyncStatusValue> observeStatus() {
        return status.asObservable();
    }

    /**
     * While sync is disabled the request is dropped. Otherwise the status is IdleWaiting until the
     * service takes the request up.
     */
    @Override
    public void startSync() {
        if (!enabled) {
            return;
        }
        status.onNext(new SyncStatusValue(SyncPhase.IdleWaiting));
        context.startService(new Intent(context, SyncService.class));
    }

    /**
     * The service logs the change and, when disabled, stops a sync that is running.
     */
    @Override
    public void setEnabled(boolean value) {
        enabled = value;
        context.startService(new Intent(context, SyncService.class).putExtra(SyncService.EXTRA_ENABLED, value));
    }
}
