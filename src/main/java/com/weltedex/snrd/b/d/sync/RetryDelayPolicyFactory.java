package com.weltedex.snrd.b.d.sync;

import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.sync.AccountRepository;
import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.sync.WarrantRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that creates a new RetryDelayPolicy on each call, resolving all five dependencies
 * eagerly.
 */
public final class RetryDelayPolicyFactory implements Factory<RetryDelayPolicy> {
  private final Provider<WarrantRepository> connectivityProvider;

  private final Provider<DeviceSession> sessionProvider;

  private final Provider<RefreshTrigger> preferencesProvider;

  private final Provider<SurveyRepository> timeSourceProvider;

  private final Provider<AccountRepository> authStateProvider;

  public RetryDelayPolicyFactory(
      Provider<WarrantRepository> connectivityProvider,
      Provider<DeviceSession> sessionProvider,
      Provider<RefreshTrigger> preferencesProvider,
      Provider<SurveyRepository> timeSourceProvider,
      Provider<AccountRepository> authStateProvider) {
    this.connectivityProvider = connectivityProvider;
    this.sessionProvider = sessionProvider;
    this.preferencesProvider = preferencesProvider;
    this.timeSourceProvider = timeSourceProvider;
    this.authStateProvider = authStateProvider;
  }

  @Override
  public RetryDelayPolicy get() {
    // Argument order must match the RetryDelayPolicy constructor exactly: connectivity, session,
    // preferences, time source, then auth state.
    return new RetryDelayPolicy(
        connectivityProvider.get(), sessionProvider.get(), preferencesProvider.get(), timeSourceProvider.get(), authStateProvider.get());
  }

  /**
   * Static entry point that the generated component uses to wire this factory.
   */
  public static RetryDelayPolicyFactory create(
      Provider<WarrantRepository> connectivityProvider,
      Provider<DeviceSession> sessionProvider,
      Provider<RefreshTrigger> preferencesProvider,
      Provider<SurveyRepository> timeSourceProvider,
      Provider<AccountRepository> authStateProvider) {
    return new RetryDelayPolicyFactory(connectivityProvider, sessionProvider, preferencesProvider, timeSourceProvider, authStateProvider);
  }
}
