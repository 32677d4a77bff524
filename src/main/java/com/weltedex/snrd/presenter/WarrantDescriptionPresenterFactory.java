/*
 * Supplies WarrantDescriptionPresenter instances for dependency injection. The provider-taking
 * create wraps both providers in a factory, and each get() resolves them and builds a presenter
 * through the package-private constructor.
 */
package com.weltedex.snrd.presenter;

import com.weltedex.snrd.usecase.WarrantByIdUseCase;
import com.weltedex.snrd.warrant.usecase.WarrantFetcher;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for WarrantDescriptionPresenter; get() builds a new presenter each time.
 */
public final class WarrantDescriptionPresenterFactory implements Factory<WarrantDescriptionPresenter> {

    @Override
    public WarrantDescriptionPresenter get() {
        return create(warrantByIdUseCaseProvider.get(), warrantFetcherProvider.get());
    }

    /**
     * Returns a fresh factory on every call; the providers are stored and not resolved until get()
     * runs.
     */
    public static WarrantDescriptionPresenterFactory create(
            Provider<WarrantByIdUseCase> warrantByIdUseCaseProvider,
            Provider<WarrantFetcher> warrantFetcherProvider
    ) {
        return new WarrantDescriptionPresenterFactory(warrantByIdUseCaseProvider, warrantFetcherProvider);
    }

    /**
     * Lets code outside the package build a presenter, since its constructor is package-private.
     */
    public static WarrantDescriptionPresenter create(
            WarrantByIdUseCase warrantByIdUseCase, WarrantFetcher warrantFetcher) {
        return new WarrantDescriptionPresenter(warrantByIdUseCase, warrantFetcher);
    }

    private final Provider<WarrantByIdUseCase> warrantByIdUseCaseProvider;

    private final Provider<WarrantFetcher> warrantFetcherProvider;

    private WarrantDescriptionPresenterFactory(
            Provider<WarrantByIdUseCase> warrantByIdUseCaseProvider,
            Provider<WarrantFetcher> warrantFetcherProvider) {
        this.warrantByIdUseCaseProvider = warrantByIdUseCaseProvider;
        this.warrantFetcherProvider = warrantFetcherProvider;
    }
}
