package com.weltedex.snrd.presenter;

import com.weltedex.snrd.status.ItemListLoader;

import dagger.internal.Factory;

/**
 * Static factory for the package-private ProfilePresenter constructor.
 */
public final class ProfilePresenterFactory implements Factory<ProfilePresenter> {
  private final javax.inject.Provider<ItemListLoader> itemListLoaderProvider;

  public ProfilePresenterFactory(javax.inject.Provider<ItemListLoader> itemListLoaderProvider) {
    this.itemListLoaderProvider = itemListLoaderProvider;
  }

  @Override
  public ProfilePresenter get() {
    return newInstance(itemListLoaderProvider.get());
  }

  public static ProfilePresenter newInstance(ItemListLoader itemListLoader) {
    return new ProfilePresenter( itemListLoader );
  }
}
