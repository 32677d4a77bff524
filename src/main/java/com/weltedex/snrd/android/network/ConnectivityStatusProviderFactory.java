/*
 * Builds a new ConnectivityStatusProvider from the injected Context on each get call, giving the
 * injection graph a way to reach its package-private constructor.
 */
package com.weltedex.snrd.android.network;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectivityStatusProviderFactory implements Factory<ConnectivityStatusProvider> {
    private final Provider<Context> context;

    public ConnectivityStatusProviderFactory(Provider<Context> context) {
        this.context = context;
    }

    public static ConnectivityStatusProviderFactory create(Provider<Context> context) {
        return new ConnectivityStatusProviderFactory(context);
    }

    @Override
    public ConnectivityStatusProvider get() {
        // Nothing is cached here, so every call creates a provider with its own status stream.
        return new ConnectivityStatusProvider(context.get());
    }
}
