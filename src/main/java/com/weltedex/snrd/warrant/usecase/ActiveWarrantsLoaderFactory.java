/*
 * Follows Dagger's Factory contract: each get() call asks the provider again and returns a new
 * loader, so callers never share a loader instance.
 */
package com.weltedex.snrd.warrant.usecase;

import com.weltedex.snrd.sync.WarrantRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the loader from a repository provider, or straight from a repository.
 */
public final class ActiveWarrantsLoaderFactory implements Factory<ActiveWarrantsLoader> {
    private final Provider<WarrantRepository> warrantRepositoryProvider;

    public ActiveWarrantsLoaderFactory(Provider<WarrantRepository> warrantRepositoryProvider) {
        this.warrantRepositoryProvider = warrantRepositoryProvider;
    }

    @Override
    public ActiveWarrantsLoader get() {
        return new ActiveWarrantsLoader(warrantRepositoryProvider.get());
    }

    /**
     * Static and needs no provider, for building a loader where a repository is already at hand.
     */
    public static ActiveWarrantsLoader create(WarrantRepository warrantRepository) {
        return new ActiveWarrantsLoader(warrantRepository);
    }
}
