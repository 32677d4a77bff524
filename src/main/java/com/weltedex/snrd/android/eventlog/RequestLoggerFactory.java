/*
 * Dagger factory that creates a new RequestLogger on each get() from the provider's current
 * EventLogger; create() is a static wrapper around the constructor.
 */
package com.weltedex.snrd.android.eventlog;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RequestLoggerFactory implements Factory<RequestLogger> {
  private final Provider<EventLogger> loggerProvider;

  public RequestLoggerFactory(Provider<EventLogger> loggerProvider) {  
    this.loggerProvider = loggerProvider;
  }

  @Override
  public RequestLogger get() {  
    return new RequestLogger(loggerProvider.get());
  }

  public static RequestLoggerFactory create(Provider<EventLogger> loggerProvider) {  
    return new RequestLoggerFactory(loggerProvider);
  }
}
