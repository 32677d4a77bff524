/*
 * Resolves LocationService by fetching a PlayLocationService from its provider on each get and
 * passing it through the module unchanged. Whether callers share one service, and with it the
 * single setListener request the service tracks, depends on how that provider is scoped.
 */
package com.weltedex.snrd.android.location.impl;

import com.weltedex.snrd.location.LocationService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides LocationService through LocationModule from a newly resolved PlayLocationService on
 * every get call.
 */
public final class LocationModule_ProvideLocationServiceFactory implements Factory<LocationService> {
    private final LocationModule module;
    private final Provider<PlayLocationService> provider;

    private LocationModule_ProvideLocationServiceFactory(LocationModule module, Provider<PlayLocationService> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static LocationModule_ProvideLocationServiceFactory create(LocationModule module, Provider<PlayLocationService> provider) {
        return new LocationModule_ProvideLocationServiceFactory(module, provider);
    }

    @Override
    public LocationService get() {
        return module.provideLocationService(provider.get());
    }
}
