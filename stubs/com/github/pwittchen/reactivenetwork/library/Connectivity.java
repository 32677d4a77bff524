// Stand-in for ReactiveNetwork's Connectivity (com.github.pwittchen:reactivenetwork, RxJava 1 line,
// which no registry here serves): the network state at one moment, with only what the app reads.
package com.github.pwittchen.reactivenetwork.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class Connectivity {
    private final NetworkInfo.State state;

    private Connectivity(NetworkInfo.State state) {
        this.state = state;
    }

    /** The active network's state now; DISCONNECTED when there is no active network. */
    static Connectivity create(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return new Connectivity(info != null ? info.getState() : NetworkInfo.State.DISCONNECTED);
    }

    public NetworkInfo.State getState() {
        return state;
    }
}
