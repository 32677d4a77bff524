/*
 * A Dagger factory for KeyValueStore: each get asks the provider for an AndroidKeyValueStore and
 * passes it to StorageModule.provideKeyValueStore, which returns it unchanged.
 */
package com.weltedex.snrd.android.storage;

import com.weltedex.snrd.core.storage.KeyValueStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KeyValueStoreFactory implements Factory<KeyValueStore> {
  private final StorageModule module;
  private final Provider<AndroidKeyValueStore> provider;

  public KeyValueStoreFactory(StorageModule module, Provider<AndroidKeyValueStore> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override public KeyValueStore get() {
    return provideKeyValueStore(module, provider.get());
  }

  public static KeyValueStoreFactory create(StorageModule module,
      Provider<AndroidKeyValueStore> provider) {
    return new KeyValueStoreFactory(module, provider);
  }

  /**
   * Static, so this step can run without a factory instance; a null from the module throws
   * NullPointerException with the message below.
   */
  public static KeyValueStore provideKeyValueStore(StorageModule instance,
      AndroidKeyValueStore data) {
    return Preconditions.checkNotNull(instance.provideKeyValueStore(data),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
