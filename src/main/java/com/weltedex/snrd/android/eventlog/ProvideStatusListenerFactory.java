/*
 * Each get() pulls a StatusLogger from the provider and feeds it to
 * LoggerModule.provideStatusListener, and a null return becomes a NullPointerException with the
 * fixed message. proxyProvideStatusListener performs that same call and check when the caller
 * already has a logger instance.
 */
package com.weltedex.snrd.android.eventlog;

import com.weltedex.snrd.core.util.callback.StatusListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Exposes the StatusLogger as a StatusListener, rejecting a null result from the module.
 */
public final class ProvideStatusListenerFactory implements Factory<StatusListener> {
  private final LoggerModule module;

  private final Provider<StatusLogger> statusLoggerProvider;

  public ProvideStatusListenerFactory(LoggerModule module, Provider<StatusLogger> statusLoggerProvider) {  
    this.module = module;
    this.statusLoggerProvider = statusLoggerProvider;
  }

  @Override
  public StatusListener get() {  
    return Preconditions.checkNotNull(
        module.provideStatusListener(statusLoggerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideStatusListenerFactory create(LoggerModule module, Provider<StatusLogger> statusLoggerProvider) {  
    return new ProvideStatusListenerFactory(module, statusLoggerProvider);
  }

  /**
   * Because the argument is declared as Object and cast, any object that is not a StatusLogger
   * fails with ClassCastException before the module is called.
   */
  public static StatusListener proxyProvideStatusListener(LoggerModule instance, Object logger) {  
    return Preconditions.checkNotNull(
        instance.provideStatusListener((StatusLogger) logger), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
