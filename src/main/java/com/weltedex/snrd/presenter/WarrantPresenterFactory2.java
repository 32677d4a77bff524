package com.weltedex.snrd.presenter;

import com.weltedex.snrd.usecase.WarrantByIdUseCase;
import com.weltedex.snrd.warrant.usecase.WarrantFetcher;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for WarrantPresenter2; get() builds a new presenter each time.
 */
public final class WarrantPresenterFactory2 implements Factory<WarrantPresenter2> {

    @Override
    public WarrantPresenter2 get() {
        return create(warrantRepositoryProvider.get(), warrantDetailRepositoryProvider.get());
    }

    public static WarrantPresenterFactory2 create(
            Provider<WarrantByIdUseCase> warrantRepositoryProvider,
            Provider<WarrantFetcher> warrantDetailRepositoryProvider
    ) {
        return new WarrantPresenterFactory2(warrantRepositoryProvider, warrantDetailRepositoryProvider);
    }

    /**
     * Gives outside callers a way to build the presenter, whose constructor is package-private.
     */
    public static WarrantPresenter2 create(
            WarrantByIdUseCase warrantRepository, WarrantFetcher warrantDetailRepository) {
        return new WarrantPresenter2(warrantRepository, warrantDetailRepository);
    }

    private final Provider<WarrantByIdUseCase> warrantRepositoryProvider;

    private final Provider<WarrantFetcher> warrantDetailRepositoryProvider;

    private WarrantPresenterFactory2(
            Provider<WarrantByIdUseCase> warrantRepositoryProvider,
            Provider<WarrantFetcher> warrantDetailRepositoryProvider) {
        this.warrantRepositoryProvider = warrantRepositoryProvider;
        this.warrantDetailRepositoryProvider = warrantDetailRepositoryProvider;
    }
}
