/*
 * Dagger factory that builds a new TrackStateLogger each time get() is called, taking the
 * EventLogger from the provider; create() is a static shortcut to the constructor.
 */
package com.weltedex.snrd.android.eventlog;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class TrackStateLoggerFactory implements Factory<TrackStateLogger> {
  private final Provider<EventLogger> loggerProvider;

  public TrackStateLoggerFactory(Provider<EventLogger> loggerProvider) {  
    this.loggerProvider = loggerProvider;
  }

  @Override
  public TrackStateLogger get() {  
    return new TrackStateLogger(loggerProvider.get());
  }

  public static TrackStateLoggerFactory create(Provider<EventLogger> loggerProvider) {  
    return new TrackStateLoggerFactory(loggerProvider);
  }
}
