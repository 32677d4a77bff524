/*
 * Dependency-injection factory whose get builds a new WarrantByIdUseCase from whatever the
 * repository provider returns at that moment.
 */
package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.WarrantRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class WarrantByIdUseCaseFactory implements Factory<WarrantByIdUseCase> {
  private final Provider<WarrantRepository> repositoryProvider;

  public WarrantByIdUseCaseFactory(Provider<WarrantRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public WarrantByIdUseCase get() {
    return new WarrantByIdUseCase(repositoryProvider.get());
  }

  /**
   * Static entry point that creates the factory around a given provider.
   */
  public static WarrantByIdUseCaseFactory create(Provider<WarrantRepository> repositoryProvider) {
    return new WarrantByIdUseCaseFactory(repositoryProvider);
  }
}
