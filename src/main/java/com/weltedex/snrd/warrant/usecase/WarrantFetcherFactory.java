/*
 * Dagger factory for WarrantFetcher: the static create() wraps a Provider in a new factory, and
 * each get() takes a repository from the provider and builds a new fetcher.
 */
package com.weltedex.snrd.warrant.usecase;

import com.weltedex.snrd.sync.WarrantRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WarrantFetcherFactory implements Factory<WarrantFetcher> {
    private final Provider<WarrantRepository> repositoryProvider;

    public WarrantFetcherFactory(Provider<WarrantRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static WarrantFetcherFactory create(Provider<WarrantRepository> repositoryProvider) {
        return new WarrantFetcherFactory(repositoryProvider);
    }

    @Override
    public WarrantFetcher get() {
        return new WarrantFetcher(repositoryProvider.get());
    }
}
