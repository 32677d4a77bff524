/*
 * Binds Outcome for injection by taking an FcmPushSource from the injected Provider and passing it
 * through NetworkModule.providePushSource on each get.
 */
package com.weltedex.snrd.android.network;

import com.weltedex.snrd.api.Outcome;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PushSourceModuleFactory implements Factory<Outcome> {
    private final NetworkModule module;
    private final Provider<FcmPushSource> provider;

    public PushSourceModuleFactory(NetworkModule module, Provider<FcmPushSource> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static PushSourceModuleFactory create(NetworkModule module, Provider<FcmPushSource> provider) {
        return new PushSourceModuleFactory(module, provider);
    }

    /**
     * The parameter is Object while FcmPushSource is package-private; any other type fails the
     * cast with ClassCastException, and a null from the module fails checkNotNull with
     * NullPointerException.
     */
    public static Outcome providePushSource(NetworkModule instance, Object provider) {
        Outcome result = instance.providePushSource((FcmPushSource) provider);
        return Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Outcome get() {
        return providePushSource(module, provider.get());
    }
}
