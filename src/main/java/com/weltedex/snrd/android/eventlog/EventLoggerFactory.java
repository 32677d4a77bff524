/*
 * Dagger factory that builds a new EventLogger on each get() from the current Context and
 * AccountRepository. Because the EventLogger constructor subscribes to log settings, every get()
 * also adds a settings subscription, and that subscription resets logback on each emission.
 */
package com.weltedex.snrd.android.eventlog;

import android.content.Context;

import com.weltedex.snrd.sync.AccountRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class EventLoggerFactory implements Factory<EventLogger> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountRepository> eventSourceProvider;

  public EventLoggerFactory(Provider<Context> contextProvider, Provider<AccountRepository> eventSourceProvider) {  
    this.contextProvider = contextProvider;
    this.eventSourceProvider = eventSourceProvider;
  }

  @Override
  public EventLogger get() {  
    return new EventLogger(contextProvider.get(), eventSourceProvider.get());
  }

  public static EventLoggerFactory create(Provider<Context> contextProvider, Provider<AccountRepository> eventSourceProvider) {  
    return new EventLoggerFactory(contextProvider, eventSourceProvider);
  }
}
