package com.weltedex.snrd.warrant.usecase;

import com.weltedex.snrd.location.LocationService;
import com.weltedex.snrd.sync.WarrantRepository;

import dagger.internal.Factory;

/**
 * Builds a status use case from a repository and a location service.
 */
public final class UpdateStatusUseCaseFactory implements Factory<UpdateStatusUseCase> {
    public static UpdateStatusUseCase create(WarrantRepository warrantRepository, LocationService locationProvider) {
        return new UpdateStatusUseCase(warrantRepository, locationProvider);
    }
}
