/*
 * Dagger factory that returns a new EntityLogger on each get(), wired to the EventLogger supplied
 * by the provider at call time; create() just wraps the constructor.
 */
package com.weltedex.snrd.android.eventlog;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class EntityLoggerFactory implements Factory<EntityLogger> {
  private final Provider<EventLogger> loggerProvider;

  public EntityLoggerFactory(Provider<EventLogger> loggerProvider) {  
    this.loggerProvider = loggerProvider;
  }

  @Override
  public EntityLogger get() {  
    return new EntityLogger(loggerProvider.get());
  }

  public static EntityLoggerFactory create(Provider<EventLogger> loggerProvider) {  
    return new EntityLoggerFactory(loggerProvider);
  }
}
