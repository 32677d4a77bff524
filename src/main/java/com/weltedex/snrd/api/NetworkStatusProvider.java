/*
 * Exposes network connectivity as an Observable stream of NetworkStatus values, each telling
 * whether the device is connected.
 */
package com.weltedex.snrd.api;

import rx.Observable;

public interface NetworkStatusProvider {
    class NetworkStatus {
        public final boolean connected;

        public NetworkStatus(boolean locationsServiceEnabled, boolean connected) {
            this.connected = connected;
        }
    }

    Observable<NetworkStatus> getStatus();
}
