/*
 * Dagger factory for WarrantDetailsFetcher. Unlike the use case factories, whose create() returns
 * a use case, create() here wraps a Provider in a new factory, and each get() builds a new
 * fetcher.
 */
package com.weltedex.snrd.warrant.usecase;

import com.weltedex.snrd.sync.WarrantRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WarrantDetailsFetcherFactory implements Factory<WarrantDetailsFetcher> {
    private final Provider<WarrantRepository> repositoryProvider;

    public WarrantDetailsFetcherFactory(Provider<WarrantRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static WarrantDetailsFetcherFactory create(Provider<WarrantRepository> repositoryProvider) {
        return new WarrantDetailsFetcherFactory(repositoryProvider);
    }

    @Override
    public WarrantDetailsFetcher get() {
        return new WarrantDetailsFetcher(repositoryProvider.get());
    }
}
