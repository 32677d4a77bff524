/*
 * Dagger factory that constructs a fresh ErrorLogger per get() call from whatever EventLogger the
 * provider hands back; the static create() only forwards to the constructor.
 */
package com.weltedex.snrd.android.eventlog;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ErrorLoggerFactory implements Factory<ErrorLogger> {
  private final Provider<EventLogger> loggerProvider;

  public ErrorLoggerFactory(Provider<EventLogger> loggerProvider) {  
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ErrorLogger get() {  
    return new ErrorLogger(loggerProvider.get());
  }

  public static ErrorLoggerFactory create(Provider<EventLogger> loggerProvider) {  
    return new ErrorLoggerFactory(loggerProvider);
  }
}
