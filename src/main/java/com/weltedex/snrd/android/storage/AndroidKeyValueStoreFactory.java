package com.weltedex.snrd.android.storage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new AndroidKeyValueStore on every get call; the component caches the binding.
 */
public final class AndroidKeyValueStoreFactory implements Factory<AndroidKeyValueStore> {
  private final Provider<Context> context;

  /**
   * Private: instances come only from create.
   */
  private AndroidKeyValueStoreFactory(Provider<Context> context) {
    this.context = context;
  }

  public static AndroidKeyValueStoreFactory create(Provider<Context> context) {
    return new AndroidKeyValueStoreFactory(context);
  }

  @Override
  public AndroidKeyValueStore get() {
    // The context is taken from the provider on each call, not held from construction.
    return new AndroidKeyValueStore(context.get());
  }
}
