/*
 * Produces the LogWriter binding. get() obtains a RequestLogger from the provider, passes it to
 * LoggerModule.provideRequestListener, and refuses a null return with a NullPointerException
 * carrying the stated message. proxyProvideRequestListener applies the same module call and null
 * check to a caller-supplied logger.
 */
package com.weltedex.snrd.android.eventlog;

import com.weltedex.snrd.core.util.callback.LogWriter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideRequestListenerFactory implements Factory<LogWriter> {
  private final LoggerModule module;

  private final Provider<RequestLogger> requestLoggerProvider;

  public ProvideRequestListenerFactory(LoggerModule module, Provider<RequestLogger> requestLoggerProvider) {  
    this.module = module;
    this.requestLoggerProvider = requestLoggerProvider;
  }

  @Override
  public LogWriter get() {  
    return Preconditions.checkNotNull(
        module.provideRequestListener(requestLoggerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideRequestListenerFactory create(LoggerModule module, Provider<RequestLogger> requestLoggerProvider) {  
    return new ProvideRequestListenerFactory(module, requestLoggerProvider);
  }

  /**
   * The Object argument is cast to RequestLogger, so passing another type ends in
   * ClassCastException before the module method runs.
   */
  public static LogWriter proxyProvideRequestListener(LoggerModule instance, Object logger) {  
    return Preconditions.checkNotNull(
        instance.provideRequestListener((RequestLogger) logger), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
