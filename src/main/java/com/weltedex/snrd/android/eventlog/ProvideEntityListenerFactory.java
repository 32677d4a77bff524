/*
 * On each get(), an EntityLogger is fetched from the provider and handed to
 * LoggerModule.provideEntityListener, and Preconditions.checkNotNull throws with the given message
 * if the module returns null. proxyProvideEntityListener repeats that check for a logger supplied
 * directly by the caller.
 */
package com.weltedex.snrd.android.eventlog;

import com.weltedex.snrd.core.util.callback.EntityListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Exposes the EntityLogger as an EntityListener, rejecting a null result from the module.
 */
public final class ProvideEntityListenerFactory implements Factory<EntityListener> {
  private final LoggerModule module;

  private final Provider<EntityLogger> entityLoggerProvider;

  public ProvideEntityListenerFactory(LoggerModule module, Provider<EntityLogger> entityLoggerProvider) {  
    this.module = module;
    this.entityLoggerProvider = entityLoggerProvider;
  }

  @Override
  public EntityListener get() {  
    return Preconditions.checkNotNull(
        module.provideEntityListener(entityLoggerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideEntityListenerFactory create(LoggerModule module, Provider<EntityLogger> entityLoggerProvider) {  
    return new ProvideEntityListenerFactory(module, entityLoggerProvider);
  }

  /**
   * The parameter is typed Object and cast to EntityLogger, so a wrong type fails with
   * ClassCastException before the module is consulted.
   */
  public static EntityListener proxyProvideEntityListener(LoggerModule instance, Object logger) {  
    return Preconditions.checkNotNull(
        instance.provideEntityListener((EntityLogger) logger), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
