/*
 * Maps the concrete network classes to the API types the rest of the code depends on; each method
 * returns its argument unchanged, only widening its type.
 */
package com.weltedex.snrd.android.network;

import com.weltedex.snrd.api.AbstractHttpClient;
import com.weltedex.snrd.api.NetworkStatusProvider;
import com.weltedex.snrd.api.Outcome;

public class NetworkModule {
    NetworkStatusProvider provideConnectivityStatus(ConnectivityStatusProvider provider) {
        return provider;
    }

    Outcome providePushSource(FcmPushSource source) {
        return source;
    }

    AbstractHttpClient provideTransport(HttpTransport transport) {
        return transport;
    }
}
