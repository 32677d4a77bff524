/*
 * get() asks the provider for an AuthLogger and passes it through
 * LoggerModule.provideAuthListener. A null result is rejected with a NullPointerException carrying
 * the given message. The static proxy does the same for a caller that already holds a logger
 * instance.
 */
package com.weltedex.snrd.android.eventlog;

import com.weltedex.snrd.core.util.callback.AuthListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Exposes the singleton AuthLogger as an AuthListener.
 */
public final class ProvideAuthListenerFactory implements Factory<AuthListener> {
  private final LoggerModule module;

  private final Provider<AuthLogger> authLoggerProvider;

  public ProvideAuthListenerFactory(LoggerModule module, Provider<AuthLogger> authLoggerProvider) {  
    this.module = module;
    this.authLoggerProvider = authLoggerProvider;
  }

  @Override
  public AuthListener get() {  
    return Preconditions.checkNotNull(
        module.provideAuthListener(authLoggerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideAuthListenerFactory create(LoggerModule module, Provider<AuthLogger> authLoggerProvider) {  
    return new ProvideAuthListenerFactory(module, authLoggerProvider);
  }

  /**
   * The logger arrives as Object and is cast, so anything other than an AuthLogger fails with
   * ClassCastException before the module method runs.
   */
  public static AuthListener proxyProvideAuthListener(LoggerModule instance, Object logger) {  
    return Preconditions.checkNotNull(
        instance.provideAuthListener((AuthLogger) logger), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
