/*
 * Builds AccountRepositoryImpl objects from providers of ServerApi and WarrantScreen, giving the
 * repository lazy handles so neither dependency is created until the repository first uses it.
 */
package com.weltedex.snrd.sync.impl;

import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.core.storage.WarrantScreen;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for AccountRepositoryImpl; wraps providers in DoubleCheck so each dependency is
 * created at most once per repository.
 */
public final class AccountRepositoryImplFactory implements Factory<AccountRepositoryImpl> {
  private final Provider<ServerApi> serverApiProvider;

  private final Provider<WarrantScreen> storageProvider;

  public AccountRepositoryImplFactory(Provider<ServerApi> serverApiProvider, Provider<WarrantScreen> storageProvider) {
    this.serverApiProvider = serverApiProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public AccountRepositoryImpl get() {
    // Each get makes a new repository with its own lazy handles, so two repositories do not share
    // a memoized instance unless the providers themselves return one.
    return new AccountRepositoryImpl(
        DoubleCheck.lazy(serverApiProvider), DoubleCheck.lazy(storageProvider));
  }

  public static AccountRepositoryImplFactory create(
      Provider<ServerApi> serverApiProvider,
      Provider<WarrantScreen> storageProvider) {
    return new AccountRepositoryImplFactory(serverApiProvider, storageProvider);
  }
}
