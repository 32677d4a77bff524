package com.weltedex.snrd.presenter;

import com.weltedex.snrd.status.ItemListLoader;

import dagger.internal.Factory;

/**
 * Static factory for the package-private ProfilePresenter constructor.
 */
public final class ProfilePresenterFactory implements Factory<ProfilePresenter> {
  public static ProfilePresenter newInstance(ItemListLoader itemListLoader) {
    return new ProfilePresenter( itemListLoader );
  }
}
