/*
 * Supplies ServerApi instances by pulling a WarrantScreen and an AbstractHttpClient from their
 * providers on each get and passing them to the module's provideServerApi method. The static
 * create and proxy methods give the same construction and call without going through an instance.
 */
package com.weltedex.snrd.fsm.api;

import com.weltedex.snrd.api.AbstractHttpClient;
import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.core.storage.WarrantScreen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServerApiModule_ProvideServerApiFactory implements Factory<ServerApi> {
    private final ServerApiModule module;
    /**
     * Both providers are asked anew on every get and this factory keeps no instance of its own, so
     * whether the same ServerApi comes back depends on provideServerApi and on the providers.
     */
    private final Provider<WarrantScreen> storageProvider;
    private final Provider<AbstractHttpClient> httpClientProvider;

    public ServerApiModule_ProvideServerApiFactory(ServerApiModule module,
                                   Provider<WarrantScreen> storageProvider,
                                   Provider<AbstractHttpClient> httpClientProvider) {
        this.module = module;
        this.storageProvider = storageProvider;
        this.httpClientProvider = httpClientProvider;
    }

    public static ServerApiModule_ProvideServerApiFactory create(
            ServerApiModule module,
            Provider<WarrantScreen> storageProvider,
            Provider<AbstractHttpClient> httpClientProvider){
        return new ServerApiModule_ProvideServerApiFactory(module, storageProvider, httpClientProvider);
    }

    public static ServerApi proxyProvideServerApi(
            ServerApiModule module,
            WarrantScreen storage,
            AbstractHttpClient httpClient) {
        // A null from provideServerApi fails here with this message instead of reaching injection
        // sites, since the provide method is not declared nullable.
        return Preconditions.checkNotNull(module.provideServerApi(storage, httpClient),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ServerApi get() {
        // Storage is fetched before the HTTP client, in the parameter order of provideServerApi.
        return proxyProvideServerApi(module, storageProvider.get(),
                httpClientProvider.get());
    }
}
