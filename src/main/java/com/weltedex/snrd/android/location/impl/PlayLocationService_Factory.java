/*
 * Constructs the package-private PlayLocationService around whatever FusedLocationClient the
 * provider gives at each get; every result is a new service with its own listener subscription.
 */
package com.weltedex.snrd.android.location.impl;

import com.weltedex.snrd.android.gms.location.fused.FusedLocationClient;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new PlayLocationService on every get call.
 */
public final class PlayLocationService_Factory implements Factory<PlayLocationService> {
    private final Provider<FusedLocationClient> client;

    private PlayLocationService_Factory(Provider<FusedLocationClient> client) {
        this.client = client;
    }

    public static PlayLocationService_Factory create(Provider<FusedLocationClient> client) {
        return new PlayLocationService_Factory(client);
    }

    @Override
    public PlayLocationService get() {
        return new PlayLocationService(client.get());
    }
}
