/*
 * Supplies a new HttpTransport built with the injected LogWriter on every get call, reaching the
 * package-private constructor from the injection graph.
 */
package com.weltedex.snrd.android.network;

import com.weltedex.snrd.core.util.callback.LogWriter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HttpTransportFactory implements Factory<HttpTransport> {
    private final Provider<LogWriter> logWriter;

    public HttpTransportFactory(Provider<LogWriter> logWriter) {
        this.logWriter = logWriter;
    }

    public static HttpTransportFactory create(Provider<LogWriter> logWriter) {
        return new HttpTransportFactory(logWriter);
    }

    @Override
    public HttpTransport get() {
        // The LogWriter is fetched on each call, so its scoping decides whether transports share
        // one.
        return new HttpTransport(logWriter.get());
    }
}
