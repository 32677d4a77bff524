package com.weltedex.snrd.warrant.usecase;

import com.weltedex.snrd.sync.WarrantRepository;

import dagger.internal.Factory;

/**
 * Builds the loader straight from a repository, with no provider.
 */
public final class ActiveWarrantsLoaderFactory implements Factory<ActiveWarrantsLoader> {
    public static ActiveWarrantsLoader create(WarrantRepository warrantRepository) {
        return new ActiveWarrantsLoader(warrantRepository);
    }
}
