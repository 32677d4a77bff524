/*
 * Supplies the ErrorHandler binding. get() takes an ErrorLogger from its provider, routes it
 * through LoggerModule.provideErrorListener, and throws a NullPointerException with the message
 * shown if that yields null. The static proxy performs the same call and check on a logger the
 * caller passes in.
 */
package com.weltedex.snrd.android.eventlog;

import com.weltedex.snrd.core.util.callback.ErrorHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideErrorListenerFactory implements Factory<ErrorHandler> {
  private final LoggerModule module;

  private final Provider<ErrorLogger> errorLoggerProvider;

  public ProvideErrorListenerFactory(LoggerModule module, Provider<ErrorLogger> errorLoggerProvider) {  
    this.module = module;
    this.errorLoggerProvider = errorLoggerProvider;
  }

  @Override
  public ErrorHandler get() {  
    return Preconditions.checkNotNull(
        module.provideErrorListener(errorLoggerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideErrorListenerFactory create(LoggerModule module, Provider<ErrorLogger> errorLoggerProvider) {  
    return new ProvideErrorListenerFactory(module, errorLoggerProvider);
  }

  /**
   * Casting the Object argument means anything but an ErrorLogger throws ClassCastException before
   * provideErrorListener is reached.
   */
  public static ErrorHandler proxyProvideErrorListener(LoggerModule instance, Object logger) {  
    return Preconditions.checkNotNull(
        instance.provideErrorListener((ErrorLogger) logger), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
