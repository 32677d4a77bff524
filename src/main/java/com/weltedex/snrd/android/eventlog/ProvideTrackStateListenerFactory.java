/*
 * get() asks the provider for a TrackStateLogger and hands it to
 * LoggerModule.provideTrackStateListener, and checkNotNull throws a NullPointerException with the
 * fixed message if the module yields null. The static proxy runs the same module call and check on
 * a logger passed in by the caller.
 */
package com.weltedex.snrd.android.eventlog;

import com.weltedex.snrd.core.util.callback.StateListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideTrackStateListenerFactory implements Factory<StateListener> {
  private final LoggerModule module;

  private final Provider<TrackStateLogger> trackStateLoggerProvider;

  public ProvideTrackStateListenerFactory(LoggerModule module, Provider<TrackStateLogger> trackStateLoggerProvider) {  
    this.module = module;
    this.trackStateLoggerProvider = trackStateLoggerProvider;
  }

  @Override
  public StateListener get() {  
    return Preconditions.checkNotNull(
        module.provideTrackStateListener(trackStateLoggerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideTrackStateListenerFactory create(LoggerModule module, Provider<TrackStateLogger> trackStateLoggerProvider) {  
    return new ProvideTrackStateListenerFactory(module, trackStateLoggerProvider);
  }

  /**
   * The Object argument is cast to TrackStateLogger, so any other type throws ClassCastException
   * before the module method is invoked.
   */
  public static StateListener proxyProvideTrackStateListener(LoggerModule instance, Object logger) {  
    return Preconditions.checkNotNull(
        instance.provideTrackStateListener((TrackStateLogger) logger), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
