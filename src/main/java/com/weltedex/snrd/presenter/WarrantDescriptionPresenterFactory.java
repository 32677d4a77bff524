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
        return create(warrantRepositoryProvider.get(), warrantDetailRepositoryProvider.get());
    }

    public static WarrantDescriptionPresenterFactory create(
            Provider<WarrantByIdUseCase> warrantRepositoryProvider,
            Provider<WarrantFetcher> warrantDetailRepositoryProvider
    ) {
        return new WarrantDescriptionPresenterFactory(warrantRepositoryProvider, warrantDetailRepositoryProvider);
    }

    /**
     * Gives outside callers a way to build the presenter, whose constructor is package-private.
     */
    public static WarrantDescriptionPresenter create(
            WarrantByIdUseCase warrantRepository, WarrantFetcher warrantDetailRepository) {
        return new WarrantDescriptionPresenter(warrantRepository, warrantDetailRepository);
    }

    private final Provider<WarrantByIdUseCase> warrantRepositoryProvider;

    private final Provider<WarrantFetcher> warrantDetailRepositoryProvider;

    private WarrantDescriptionPresenterFactory(
            Provider<WarrantByIdUseCase> warrantRepositoryProvider,
            Provider<WarrantFetcher> warrantDetailRepositoryProvider) {
        this.warrantRepositoryProvider = warrantRepositoryProvider;
        this.warrantDetailRepositoryProvider = warrantDetailRepositoryProvider;
    }
}
