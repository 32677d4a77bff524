package com.weltedex.snrd.android.network;

import android.content.Context;
import android.net.NetworkInfo;

import com.weltedex.snrd.api.NetworkStatusProvider;

import h.o.m;
import h.o.n;

/**
 * Exposes one shared stream of connectivity states built once per instance, so every caller of
 * observeStatus sees the same subscription.
 */
class ConnectivityStatusProvider implements NetworkStatusProvider {
    private final h.e_2<NetworkStatus> status;

    ConnectivityStatusProvider(final Context context) {
        status = h.e_2.a(new m<h.e_2<d.b.a.a.a.a_2>>() {
            @Override
            public h.e_2<d.b.a.a.a.a_2> call() {
                // The application context is used so the stream does not hold on to whatever
                // context was injected.
                return d.b.a.a.a.c_2.a(context.getApplicationContext());
            }
        })
                .b(h.t.a_2.d())
                .f(new n<d.b.a.a.a.a_2, NetworkStatus>() {
                    @Override
                    public NetworkStatus b(d.b.a.a.a.a_2 info) {
                        return toStatus(info);
                    }
                })
                .a(1)
                .r()
                .j();
    }

    /**
     * A null info counts as fully offline; otherwise both flags follow whether the state is
     * exactly CONNECTED, so CONNECTING reports false.
     */
    private static NetworkStatus toStatus(d.b.a.a.a.a_2 info) {
        if (info == null)
            return new NetworkStatus(false, false);
        NetworkInfo.State state = info.a();
        boolean connected = state == NetworkInfo.State.CONNECTED;
        return new NetworkStatus(connected, connected);
    }

    @Override
    public h.e_2<NetworkStatus> observeStatus() {
        return status;
    }
}
