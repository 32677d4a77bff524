/*
 * Dagger factory that returns a new StatusLogger per get() call, bound to the EventLogger the
 * provider supplies; the static create() only forwards its argument to the constructor.
 */
package com.weltedex.snrd.android.eventlog;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class StatusLoggerFactory implements Factory<StatusLogger> {
  private final Provider<EventLogger> loggerProvider;

  public StatusLoggerFactory(Provider<EventLogger> loggerProvider) {  
    this.loggerProvider = loggerProvider;
  }

  @Override
  public StatusLogger get() {  
    return new StatusLogger(loggerProvider.get());
  }

  public static StatusLoggerFactory create(Provider<EventLogger> loggerProvider) {  
    return new StatusLoggerFactory(loggerProvider);
  }
}
