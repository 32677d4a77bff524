/*
 * Creates a new AndroidGeoLookup, a package-private class, from the context its provider returns.
 * Each lookup builds its own Geocoder per call, so separate instances share nothing but the
 * context.
 */
package com.weltedex.snrd.android.location.impl;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new AndroidGeoLookup on every get call.
 */
public final class AndroidGeoLookup_Factory implements Factory<AndroidGeoLookup> {
    private final Provider<Context> context;

    private AndroidGeoLookup_Factory(Provider<Context> context) {
        this.context = context;
    }

    public static AndroidGeoLookup_Factory create(Provider<Context> context) {
        return new AndroidGeoLookup_Factory(context);
    }

    @Override
    public AndroidGeoLookup get() {
        return new AndroidGeoLookup(context.get());
    }
}
