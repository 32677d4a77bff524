/*
 * A Dagger factory: each get asks the provider for an AndroidBlobStorage and hands it to
 * StorageModule.provideFileStore, which returns it as the FileStore.
 */
package com.weltedex.snrd.android.storage;

import com.weltedex.snrd.core.storage.FileStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides FileStore through StorageModule, from the AndroidBlobStorage the provider gives.
 */
public final class FileStoreFactory implements Factory<FileStore> {
  private final StorageModule module;
  private final Provider<AndroidBlobStorage> provider;

  public FileStoreFactory(StorageModule module, Provider<AndroidBlobStorage> provider) {
    this.module = module;
    this.provider = provider;
  }

  /**
   * A null from the module throws NullPointerException with this message instead of being
   * injected.
   */
  @Override public FileStore get() {
    return Preconditions.checkNotNull(module.provideFileStore(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FileStoreFactory create(StorageModule module, Provider<AndroidBlobStorage> provider) {
    return new FileStoreFactory(module, provider);
  }
}
