package com.weltedex.snrd.presenter;

import com.weltedex.snrd.status.ItemListLoader;

import e.b.c_2;

/**
 * Static factory for the package-private ProfilePresenter constructor.
 */
public final class ProfilePresenterFactory implements c_2<ProfilePresenter> {
  public static ProfilePresenter newInstance(ItemListLoader itemListLoader) {
    return new ProfilePresenter( itemListLoader );
  }
}
