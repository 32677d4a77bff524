/*
 * Dagger factory that builds a new AuthLogger on every get(), using the EventLogger its provider
 * returns at that moment; create() is a static shortcut for the constructor.
 */
package com.weltedex.snrd.android.eventlog;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AuthLoggerFactory implements Factory<AuthLogger> {
  private final Provider<EventLogger> loggerProvider;

  public AuthLoggerFactory(Provider<EventLogger> loggerProvider) {  
    this.loggerProvider = loggerProvider;
  }

  @Override
  public AuthLogger get() {  
    return new AuthLogger(loggerProvider.get());
  }

  public static AuthLoggerFactory create(Provider<EventLogger> loggerProvider) {  
    return new AuthLoggerFactory(loggerProvider);
  }
}
