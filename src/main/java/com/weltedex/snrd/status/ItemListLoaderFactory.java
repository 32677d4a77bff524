package com.weltedex.snrd.status;

import com.weltedex.snrd.sync.DeviceSession;

/**
 * Only a static creator is shown; instances come from the caller-supplied session.
 */
public final class ItemListLoaderFactory implements dagger.internal.Factory<ItemListLoader> {
  private final javax.inject.Provider<DeviceSession> sourceProvider;

  public ItemListLoaderFactory(javax.inject.Provider<DeviceSession> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public ItemListLoader get() {
    return new ItemListLoader(sourceProvider.get());
  }

  public static ItemListLoader create(DeviceSession source) {
    return new ItemListLoader(source);
  }
}
