/*
 * Dagger factory that builds a WarrantScreen by taking a LocalDataSource from the provider on each
 * get call and passing it to the module's provideWarrantScreen.
 */
package com.weltedex.snrd.android.storage;

import com.weltedex.snrd.core.storage.WarrantScreen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WarrantScreenFactory implements Factory<WarrantScreen> {
  private final StorageModule module;
  private final Provider<LocalDataSource> provider;

  public WarrantScreenFactory(StorageModule module, Provider<LocalDataSource> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override public WarrantScreen get() {
    return provideWarrantScreen(module, provider.get());
  }

  public static WarrantScreenFactory create(StorageModule module,
      Provider<LocalDataSource> provider) {
    return new WarrantScreenFactory(module, provider);
  }

  /**
   * Casts data to LocalDataSource, so an argument of another type fails with ClassCastException; a
   * null result from the module fails with NullPointerException carrying the message.
   */
  public static WarrantScreen provideWarrantScreen(StorageModule instance,
      Object data) {
    LocalDataSource source = (LocalDataSource) data;
    return Preconditions.checkNotNull(instance.provideWarrantScreen(source),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
