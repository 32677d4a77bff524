/*
 * Builds a ChooseEmployeeStatusPresenter around an EmployeeStatusesLoader; get takes a loader from
 * the provider each time, while newInstance lets a caller pass one it already has.
 */
package com.weltedex.snrd.presenter;

import com.weltedex.snrd.status.EmployeeStatusesLoader;

import dagger.internal.Factory;

/**
 * Static factory for the package-private ChooseEmployeeStatusPresenter constructor.
 */
public final class ChooseEmployeeStatusPresenterFactory implements Factory<ChooseEmployeeStatusPresenter> {
  private final javax.inject.Provider<EmployeeStatusesLoader> itemListLoaderProvider;

  public ChooseEmployeeStatusPresenterFactory(javax.inject.Provider<EmployeeStatusesLoader> itemListLoaderProvider) {
    this.itemListLoaderProvider = itemListLoaderProvider;
  }

  @Override
  public ChooseEmployeeStatusPresenter get() {
    // Each call creates a new presenter; nothing is cached here.
    return newInstance(itemListLoaderProvider.get());
  }

  public static ChooseEmployeeStatusPresenter newInstance(EmployeeStatusesLoader itemListLoader) {
    return new ChooseEmployeeStatusPresenter( itemListLoader );
  }
}
