/*
 * Dagger factory for UpdateStatusUseCase: get() takes a WarrantRepository and a LocationService
 * from their providers on each call and builds a new use case, and the static create() takes both
 * directly.
 */
package com.weltedex.snrd.warrant.usecase;

import com.weltedex.snrd.location.LocationService;
import com.weltedex.snrd.sync.WarrantRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateStatusUseCaseFactory implements Factory<UpdateStatusUseCase> {
    private final Provider<WarrantRepository> warrantRepositoryProvider;
    private final Provider<LocationService> locationProviderProvider;

    public UpdateStatusUseCaseFactory(Provider<WarrantRepository> warrantRepositoryProvider, Provider<LocationService> locationProviderProvider) {
        this.warrantRepositoryProvider = warrantRepositoryProvider;
        this.locationProviderProvider = locationProviderProvider;
    }

    @Override
    public UpdateStatusUseCase get() {
        // Both providers are queried on every get(), so whether instances repeat depends on their
        // bindings, not on this factory.
        return new UpdateStatusUseCase(warrantRepositoryProvider.get(), locationProviderProvider.get());
    }

    public static UpdateStatusUseCase create(WarrantRepository warrantRepository, LocationService locationProvider) {
        return new UpdateStatusUseCase(warrantRepository, locationProvider);
    }
}
