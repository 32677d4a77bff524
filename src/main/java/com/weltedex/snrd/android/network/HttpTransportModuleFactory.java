/*
 * Binds AbstractHttpClient for injection by passing an HttpTransport from the injected Provider
 * through NetworkModule.provideTransport on each get.
 */
package com.weltedex.snrd.android.network;

import com.weltedex.snrd.api.AbstractHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HttpTransportModuleFactory implements Factory<AbstractHttpClient> {
    private final NetworkModule module;
    private final Provider<HttpTransport> provider;

    public HttpTransportModuleFactory(NetworkModule module, Provider<HttpTransport> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static HttpTransportModuleFactory create(NetworkModule module, Provider<HttpTransport> provider) {
        return new HttpTransportModuleFactory(module, provider);
    }

    /**
     * The argument is typed HttpTransport, so no cast is needed; a null result from the module
     * makes checkNotNull throw NullPointerException with the given message.
     */
    public static AbstractHttpClient provideTransport(NetworkModule instance, HttpTransport provider) {
        AbstractHttpClient result = instance.provideTransport(provider);
        return Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AbstractHttpClient get() {
        return provideTransport(module, provider.get());
    }
}
