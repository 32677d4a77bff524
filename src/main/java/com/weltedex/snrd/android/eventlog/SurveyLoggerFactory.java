/*
 * Wraps the EventLogger that its provider returns at that moment in a new SurveyLogger on each
 * get. Whether loggers share one EventLogger therefore follows how that provider is scoped.
 */
package com.weltedex.snrd.android.eventlog;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new SurveyLogger on each call from the provided EventLogger.
 */
public final class SurveyLoggerFactory implements Factory<SurveyLogger> {
  private final Provider<EventLogger> loggerProvider;

  public SurveyLoggerFactory(Provider<EventLogger> loggerProvider) {  
    this.loggerProvider = loggerProvider;
  }

  @Override
  public SurveyLogger get() {  
    return new SurveyLogger(loggerProvider.get());
  }

  public static SurveyLoggerFactory create(Provider<EventLogger> loggerProvider) {  
    return new SurveyLoggerFactory(loggerProvider);
  }
}
