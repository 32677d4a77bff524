/*
 * Creates a new AndroidBlobStorage around the injected Context on each get call; the storage keeps
 * no state beyond that Context, so separate instances behave alike.
 */
package com.weltedex.snrd.android.storage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AndroidBlobStorageFactory implements Factory<AndroidBlobStorage> {
    private final Provider<Context> context;

    public AndroidBlobStorageFactory(Provider<Context> context) {
        this.context = context;
    }

    public static AndroidBlobStorageFactory create(Provider<Context> context) {
        return new AndroidBlobStorageFactory(context);
    }

    @Override
    public AndroidBlobStorage get() {
        return new AndroidBlobStorage(context.get());
    }
}
