/*
 * Supplies LocalDataSource instances for dependency injection. Each get() asks the Context
 * provider for a value and passes the EntityListener provider on in lazy form, so the listener is
 * not requested while the data source is being built.
 */
package com.weltedex.snrd.android.storage;

import android.content.Context;

import com.weltedex.snrd.core.util.callback.EntityListener;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalDataSourceFactory implements Factory<LocalDataSource> {
  private final Provider<Context> contextProvider;

  private final Provider<EntityListener> entityListenerProvider;

  public LocalDataSourceFactory(Provider<Context> contextProvider, Provider<EntityListener> entityListenerProvider) {
    this.contextProvider = contextProvider;
    this.entityListenerProvider = entityListenerProvider;
  }

  @Override
  public LocalDataSource get() {
    // Wraps the EntityListener provider in DoubleCheck.lazy, so it is resolved only on first use
    // and then cached per LocalDataSource instance.
    return new LocalDataSource(contextProvider.get(), DoubleCheck.lazy(entityListenerProvider));
  }

  /**
   * Static entry point that only wraps the constructor; the factory keeps no data source instance
   * of its own.
   */
  public static LocalDataSourceFactory create(Provider<Context> contextProvider, Provider<EntityListener> entityListenerProvider) {
    return new LocalDataSourceFactory(contextProvider, entityListenerProvider);
  }
}
