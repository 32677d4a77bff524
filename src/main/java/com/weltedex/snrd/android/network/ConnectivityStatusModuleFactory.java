/*
 * Supplies the NetworkStatusProvider binding for injection: get pulls a ConnectivityStatusProvider
 * from the injected Provider and passes it through NetworkModule.provideConnectivityStatus,
 * returning the result only if it is non-null.
 */
package com.weltedex.snrd.android.network;

import com.weltedex.snrd.api.NetworkStatusProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectivityStatusModuleFactory implements Factory<NetworkStatusProvider> {
    private final NetworkModule module;
    private final Provider<ConnectivityStatusProvider> provider;

    public ConnectivityStatusModuleFactory(NetworkModule module, Provider<ConnectivityStatusProvider> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ConnectivityStatusModuleFactory create(NetworkModule module, Provider<ConnectivityStatusProvider> provider) {
        return new ConnectivityStatusModuleFactory(module, provider);
    }

    /**
     * The parameter is typed Object while ConnectivityStatusProvider is package-private; any other
     * type fails the cast with ClassCastException, and a null from the module makes checkNotNull
     * throw NullPointerException with the given message.
     */
    public static NetworkStatusProvider provideConnectivityStatus(NetworkModule instance, Object provider) {
        NetworkStatusProvider result = instance.provideConnectivityStatus((ConnectivityStatusProvider) provider);
        return Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public NetworkStatusProvider get() {
        // The Provider is asked anew on each call, so whether instances are shared depends on its
        // scoping.
        return provideConnectivityStatus(module, provider.get());
    }
}
