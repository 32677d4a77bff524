package com.weltedex.snrd.fsm.api;

import com.weltedex.snrd.api.AbstractHttpClient;
import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.core.storage.WarrantScreen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for the provided ServerApi; each get() resolves both providers again and calls
 * the module method anew.
 */
public final class ProvideSurveyHistoryFactory implements Factory<ServerApi> {
    private final SurveyHistoryFactory factory;
    private final Provider<WarrantScreen> componentProvider;
    private final Provider<AbstractHttpClient> contextProvider;

    public ProvideSurveyHistoryFactory(SurveyHistoryFactory factory,
                                   Provider<WarrantScreen> componentProvider,
                                   Provider<AbstractHttpClient> contextProvider) {
        this.factory = factory;
        this.componentProvider = componentProvider;
        this.contextProvider = contextProvider;
    }

    public static ProvideSurveyHistoryFactory create(
            SurveyHistoryFactory factory,
            Provider<WarrantScreen> componentProvider,
            Provider<AbstractHttpClient> contextProvider){
        // Static creation keeps the constructor call in one place for generated wiring code.
        return new ProvideSurveyHistoryFactory(factory, componentProvider, contextProvider);
    }

    public static ServerApi provideSurveyHistory(
            SurveyHistoryFactory factory,
            WarrantScreen component,
            AbstractHttpClient context) {
        // A null from createHistory fails here with this message instead of reaching injection
        // sites, since the provide method is not declared nullable.
        return Preconditions.checkNotNull(factory.createHistory(component, context),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ServerApi get() {
        // Dependencies are pulled lazily at each get(), not captured at construction.
        return provideSurveyHistory(factory, componentProvider.get(),
                contextProvider.get());
    }
}
