/*
 * Provides the ProgressListener binding. get() takes a SyncStatusReporter from its provider, hands
 * it to LoggerModule.provideSessionListener, and checkNotNull throws a NullPointerException with
 * the message shown when the module returns null. The static proxy wraps the same call and check
 * for a logger the caller already has.
 */
package com.weltedex.snrd.android.eventlog;

import com.weltedex.snrd.core.util.callback.ProgressListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideSessionListenerFactory implements Factory<ProgressListener> {
  private final LoggerModule module;

  private final Provider<SyncStatusReporter> sessionLoggerProvider;

  public ProvideSessionListenerFactory(LoggerModule module, Provider<SyncStatusReporter> sessionLoggerProvider) {  
    this.module = module;
    this.sessionLoggerProvider = sessionLoggerProvider;
  }

  @Override
  public ProgressListener get() {  
    return Preconditions.checkNotNull(
        module.provideSessionListener(sessionLoggerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideSessionListenerFactory create(LoggerModule module, Provider<SyncStatusReporter> sessionLoggerProvider) {  
    return new ProvideSessionListenerFactory(module, sessionLoggerProvider);
  }

  /**
   * The logger parameter is an Object cast to SyncStatusReporter, so another type throws
   * ClassCastException before provideSessionListener runs.
   */
  public static ProgressListener proxyProvideSessionListener(LoggerModule instance, Object logger) {  
    return Preconditions.checkNotNull(
        instance.provideSessionListener((SyncStatusReporter) logger), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
