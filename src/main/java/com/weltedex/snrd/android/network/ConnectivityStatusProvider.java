/*
 * Exposes device connectivity as an RxJava stream of NetworkStatus values built from
 * ReactiveNetwork updates. The constructor assembles one shared Observable that getStatus returns
 * to every caller. The ReactiveNetwork subscription starts only when the first subscriber arrives,
 * and later subscribers get the last status replayed at once.
 */
package com.weltedex.snrd.android.network;

import android.content.Context;
import android.net.NetworkInfo;

import com.weltedex.snrd.api.NetworkStatusProvider;

import com.github.pwittchen.reactivenetwork.library.Connectivity;
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class ConnectivityStatusProvider implements NetworkStatusProvider {
    private final Observable<NetworkStatus> status;

    ConnectivityStatusProvider(final Context context) {
        // defer postpones touching the Context until subscription time, and the application
        // context is used rather than the passed one.
        status = Observable.defer(new Func0<Observable<Connectivity>>() {
            @Override
            public Observable<Connectivity> call() {
                return ReactiveNetwork.observeNetworkConnectivity(context.getApplicationContext());
            }
        })
                .subscribeOn(Schedulers.computation())
                .map(new Func1<Connectivity, NetworkStatus>() {
                    @Override
                    public NetworkStatus call(Connectivity info) {
                        return toStatus(info);
                    }
                })
                .replay(1)
                .refCount()
                .onBackpressureLatest();
    }

    /**
     * A null Connectivity counts as disconnected; otherwise both flags are true only for
     * CONNECTED, so CONNECTING gives (false, false).
     */
    private static NetworkStatus toStatus(Connectivity info) {
        if (info == null)
            return new NetworkStatus(false, false);
        NetworkInfo.State state = info.getState();
        boolean connected = state == NetworkInfo.State.CONNECTED;
        return new NetworkStatus(connected, connected);
    }

    @Override
    public Observable<NetworkStatus> getStatus() {
        return status;
    }
}
