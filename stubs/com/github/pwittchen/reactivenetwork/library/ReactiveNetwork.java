// Stand-in for ReactiveNetwork (com.github.pwittchen:reactivenetwork, RxJava 1 line, which no
// registry here serves): connectivity changes as an rx.Observable, read from the real
// ConnectivityManager each time the system's connectivity broadcast arrives.
package com.github.pwittchen.reactivenetwork.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import rx.Emitter;
import rx.Observable;

public final class ReactiveNetwork {

    private ReactiveNetwork() {
    }

    /**
     * Emits the current connectivity on subscription (after the receiver is registered, so no
     * change is missed), then again on every connectivity broadcast; the receiver is unregistered
     * when the subscriber leaves.
     */
    public static Observable<Connectivity> observeNetworkConnectivity(final Context context) {
        return Observable.create(emitter -> {
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    emitter.onNext(Connectivity.create(context));
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            emitter.setCancellation(() -> context.unregisterReceiver(receiver));
            emitter.onNext(Connectivity.create(context));
        }, Emitter.BackpressureMode.LATEST);
    }
}
