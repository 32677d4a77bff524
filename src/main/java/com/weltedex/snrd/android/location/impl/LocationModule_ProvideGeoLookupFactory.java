/*
 * Resolves GeoLookup by fetching an AndroidGeoLookup from its provider on each get and passing it
 * through LocationModule.provideGeoLookup, which returns it unchanged. The module is fixed at
 * create, and the lookup's lifetime follows that provider.
 */
package com.weltedex.snrd.android.location.impl;

import com.weltedex.snrd.location.GeoLookup;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides GeoLookup through LocationModule from a newly resolved AndroidGeoLookup on every get call.
 */
public final class LocationModule_ProvideGeoLookupFactory implements Factory<GeoLookup> {
    private final LocationModule module;
    private final Provider<AndroidGeoLookup> provider;

    private LocationModule_ProvideGeoLookupFactory(LocationModule module, Provider<AndroidGeoLookup> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static LocationModule_ProvideGeoLookupFactory create(LocationModule module, Provider<AndroidGeoLookup> provider) {
        return new LocationModule_ProvideGeoLookupFactory(module, provider);
    }

    @Override
    public GeoLookup get() {
        return module.provideGeoLookup(provider.get());
    }
}
