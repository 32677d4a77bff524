package com.weltedex.snrd.android.network;

import com.weltedex.snrd.core.util.callback.LogWriter;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new HttpTransport around the injected log writer on every get call.
 */
public final class HttpTransportFactory implements Factory<HttpTransport> {
    private final Provider<LogWriter> client;

    public HttpTransportFactory(Provider<LogWriter> client) {
        this.client = client;
    }

    public static HttpTransportFactory create(Provider<LogWriter> client) {
        return new HttpTransportFactory(client);
    }

    @Override
    public HttpTransport get() {
        return new HttpTransport(client.get());
    }
}
