/*
 * Serves the ThrowableHandler binding. get() obtains a SurveyLogger from the provider, routes it
 * through LoggerModule.provideSurveyListener, and checkNotNull turns a null result into a
 * NullPointerException with the given message. The static proxy repeats this for a caller-held
 * logger.
 */
package com.weltedex.snrd.android.eventlog;

import com.weltedex.snrd.core.util.callback.ThrowableHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideSurveyListenerFactory implements Factory<ThrowableHandler> {
  private final LoggerModule module;

  private final Provider<SurveyLogger> surveyLoggerProvider;

  public ProvideSurveyListenerFactory(LoggerModule module, Provider<SurveyLogger> surveyLoggerProvider) {  
    this.module = module;
    this.surveyLoggerProvider = surveyLoggerProvider;
  }

  @Override
  public ThrowableHandler get() {  
    return Preconditions.checkNotNull(
        module.provideSurveyListener(surveyLoggerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideSurveyListenerFactory create(LoggerModule module, Provider<SurveyLogger> surveyLoggerProvider) {  
    return new ProvideSurveyListenerFactory(module, surveyLoggerProvider);
  }

  /**
   * Unlike the other proxies, this one takes the logger already typed as SurveyLogger, so no cast
   * happens here.
   */
  public static ThrowableHandler proxyProvideSurveyListener(LoggerModule instance, SurveyLogger logger) {  
    return Preconditions.checkNotNull(
        instance.provideSurveyListener(logger), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
