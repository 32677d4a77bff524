/*
 * Public entry through which the object graph gets the package-private SyncStatusReporter. create
 * only stores the provider, and each get wraps whatever EventLogger the provider returns at that
 * moment in a new reporter.
 */
package com.weltedex.snrd.android.eventlog;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new SyncStatusReporter on each call from the provided EventLogger.
 */
public final class SyncStatusReporterFactory implements Factory<SyncStatusReporter> {
  private final Provider<EventLogger> loggerProvider;

  public SyncStatusReporterFactory(Provider<EventLogger> loggerProvider) {  
    this.loggerProvider = loggerProvider;
  }

  @Override
  public SyncStatusReporter get() {  
    return new SyncStatusReporter(loggerProvider.get());
  }

  public static SyncStatusReporterFactory create(Provider<EventLogger> loggerProvider) {  
    return new SyncStatusReporterFactory(loggerProvider);
  }
}
